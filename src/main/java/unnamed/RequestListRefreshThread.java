package unnamed;

final class RequestListRefreshThread extends Thread {

    private FriendScreen screen;

    RequestListRefreshThread(FriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        FriendScreen.loadRequests(this.screen);
        // Both views leave components so only the rebuilt request list stays. hideLoading pairs with
        // showLoading in reloadRequestPage.
        this.screen.components.removeElement(this.screen.friendListView);
        this.screen.components.removeElement(this.screen.requestListView);
        this.screen.buildRequestList();
        this.screen.addItem(this.screen.requestListView);
        this.screen.requestListView.active = true;
        if (this.screen.friendListView != null) {
            this.screen.friendListView.active = false;
        }
        this.screen.requestListView.activate();
        ConfigLoader.hideLoading();
    }
}
