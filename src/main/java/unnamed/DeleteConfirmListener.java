package unnamed;

final class DeleteConfirmListener extends MessageDialog {

    private FriendScreen screen;

    DeleteConfirmListener(FriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onConfirmed() {
        // The row is removed only when the answer is 1 and the delete succeeds. A page left empty
        // reloads and rebuilds its list.
        if (this.resultCode == 1 && ConfigLoader.deleteFriend(FriendScreen.selectedFriend.userId)) {
            this.screen.friends.removeElementAt(this.screen.friendListView.selectedIndex);
            this.screen.friendListView.refresh();
            if (this.screen.friends.size() == 0) {
                FriendScreen.reloadFriends(this.screen);
                this.screen.buildFriendList();
            }
        }
    }
}
