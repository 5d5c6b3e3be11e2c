package unnamed;

final class DeleteConfirmListener extends MessageDialog {

    private FriendScreen screen;

    DeleteConfirmListener(FriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onConfirmed() {
        // Only when the answer is 1 and the delete succeeds, the page reloads in the background
        // and its list is rebuilt.
        if (this.resultCode == 1 && ConfigLoader.deleteFriend(FriendScreen.selectedFriend.userId)) {
            ConfigLoader.showLoading();
            new FriendListRefreshThread(this.screen).start();
        }
    }
}
