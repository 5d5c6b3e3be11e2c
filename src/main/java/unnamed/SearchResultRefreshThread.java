package unnamed;

final class SearchResultRefreshThread extends Thread {

    private FriendSearchScreen screen;

    SearchResultRefreshThread(FriendSearchScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.loadResults();
        // The old list is dropped from components before the rebuild, or both would stay; hideLoading
        // pairs with showLoading in reloadPage.
        screen.components.removeElement(screen.resultList);
        screen.buildList();
        screen.addItem(screen.resultList);
        screen.resultList.active = true;
        screen.resultList.activate();
        ConfigLoader.hideLoading();
    }
}
