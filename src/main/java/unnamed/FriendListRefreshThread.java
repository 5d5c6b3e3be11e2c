/*
 * Worker thread that refetches a FriendScreen's friend page, swaps the rebuilt friend list into
 * its components with focus, then hides the loading indicator its starter showed.
 */
package unnamed;

final class FriendListRefreshThread extends Thread {

    private FriendScreen screen;

    FriendListRefreshThread(FriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        FriendScreen.reloadFriends(this.screen);
        // Both views are removed so whichever tab was showing leaves components before the new
        // friend list is added.
        this.screen.components.removeElement(this.screen.friendListView);
        this.screen.components.removeElement(this.screen.requestListView);
        this.screen.buildFriendList();
        this.screen.addItem(this.screen.friendListView);
        this.screen.friendListView.active = true;
        if (this.screen.requestListView != null) {
            this.screen.requestListView.active = false;
        }
        this.screen.friendListView.activate();
        ConfigLoader.hideLoading();
    }
}
