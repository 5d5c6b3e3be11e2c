/*
 * Confirmation dialog for ignoring a friend request: a result of 1 ignores
 * FriendScreen.selectedFriend and reloads the request page.
 */
package unnamed;

final class IgnoreConfirmListener extends MessageDialog {

    private FriendScreen screen;

    IgnoreConfirmListener(FriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onConfirmed() {
        if (this.resultCode == 1) {
            FriendScreen.ignoreRequest(this.screen, FriendScreen.selectedFriend);
        }
    }
}
