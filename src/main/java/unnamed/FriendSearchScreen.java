/*
 * Shows one page of search results for the static searchKeyword and searchType. These must be set
 * before construction, because the constructor loads synchronously. Each result row offers an
 * add-friend entry and a view entry. Paging runs SearchResultRefreshThread, which calls
 * loadResults and buildList and re-adds the list. Backing out goes to screen 52.
 */
package unnamed;

import java.util.Vector;

import app.game.GameCanvas;

public final class FriendSearchScreen extends MenuScreen {

    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalCount;
    private int currentPage;
    /**
     * Static, so the same query is reused for every page load until something reassigns it.
     */
    static String searchKeyword;
    static String searchType;
    public Panel2 resultList;
    private Vector results;

    public FriendSearchScreen() {
        this.state = 2;
        this.title = "搜索结果";
        this.loadResults();
        this.buildList();
        this.addItem(this.resultList);
        this.resultList.active = true;
        // The list starts with focus on the first row.
        this.resultList.setFocusIndex(0);
    }

    void buildList() {
        this.resultList = new ListContainer();
        this.resultList.setWidth(this.screenWidth);
        this.resultList.wrap = true;
        // Fills the whole content area, since this screen has nothing between the title and the
        // list.
        this.resultList.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        for (int i = 0; i < this.results.size(); i++) {
            PlayerProfile p = (PlayerProfile)this.results.elementAt(i);
            ItemRow row = new ItemRow();
            row.width = this.resultList.width;
            MenuList list = new MenuList();
            list.spacing = 5;
            list.columnCount = 2;
            list.rowCount = 2;
            list.font = UiStyle.smallFont;
            list.wrap = false;
            row.setContent(list);
            list.addLabel(p.name, 0);
            Drawable loc = new Drawable(0, p.province + p.city, list.font);
            list.addDrawable(loc);
            loc.x = this.resultList.width / 2;
            // Add friend becomes inner index 0 and the view button index 1. onCallback treats any
            // index other than 0 as view.
            list.entries.addElement(list.addLabel("添加好友", 5876190));
            Drawable viewBtn = new Drawable(5876190, "查看", list.font);
            list.addDrawable(viewBtn);
            // Both the location and the view button sit at half the list width, for example 120 on
            // a 240 px list.
            viewBtn.x = this.resultList.width / 2;
            list.entries.addElement(list.items.lastElement());
            list.active = false;
            list.layout(0);
            row.setContent(list);
            this.resultList.add(row);
            row.setContent(list);
        }
        // An empty page shows a placeholder sized from screenWidth / 40, so a 240 px screen passes
        // 6. Otherwise rows are laid out using totalCount and currentPage.
        if (this.results.size() == 0) {
            Drawable emptyView = Painter.createEmptyView(this.resultList.width, (byte)(this.screenWidth / 40));
            this.resultList.add(emptyView);
        } else {
            Painter.addPager(this.resultList, this.screenWidth, this.totalCount, this.currentPage);
        }
    }

    private void reloadPage() {
        ConfigLoader.showLoading();
        new SearchResultRefreshThread(this).start();
    }

    void loadResults() {
        // totalCount and currentPage are read from ConfigLoader statics straight after this call, so
        // they describe this load.
        this.results = ConfigLoader.loadSearchResults(searchKeyword, searchType, this.pageIndex, this.pageSize);
        this.totalCount = ConfigLoader.totalCount;
        this.currentPage = ConfigLoader.currentPage;
        this.pageIndex = this.currentPage;
    }

    public final void onSelect() {
        super.onSelect();
        if (this.resultList.active) {
            // Action 1 on the first row moves the selection to the last item, and the list takes no
            // further input this frame. Any other case falls through to default and changes nothing.
            switch (GameCanvas.instance.repeatAction) {
                case 1:
                    if (this.resultList.selectedIndex == 0) {
                        // With 11 items, index 0 jumps to 10.
                        this.resultList.setFocusIndex(this.resultList.items.size() - 1);
                        return;
                    }
                default:
                    break;
            }
        }
        // Reached on every other path, so the list is reactivated and given the key even if it was
        // inactive.
        this.resultList.active = true;
        this.resultList.handleInput();
    }

    public final void onCallback(Object source, int actionId) {
        super.onCallback(source, actionId);
        if (source == this.resultList) {
            Drawable selected = this.resultList.getSelected();
            switch (selected.actionType) {
                case 0: {
                    ItemRow row = (ItemRow)this.resultList.getSelected();
                    if (row.content.selectedIndex == 0) {
                        // Adding only sends the request. The list is not reloaded.
                        ConfigLoader.addFriend(((PlayerProfile)this.results.elementAt(this.resultList.selectedIndex)).userId);
                        break;
                    }
                    // Result rows come before the pager, so selectedIndex indexes results
                    // directly.
                    Navigation.selectedProfile = (PlayerProfile)this.results.elementAt(this.resultList.selectedIndex);
                    Navigation.pageTitle = "好友搜索结果";
                    ConfigLoader.settings.nextScreen = 111;
                    break;
                }
                case 1: {
                    ItemRow row = (ItemRow)selected;
                    Drawable nav = (Drawable)row.content.entries.elementAt(row.content.selectedIndex);
                    // A label equal to this escaped string steps back a page, and any other pager
                    // entry steps forward. loadResults later replaces pageIndex with the page it
                    // reports.
                    if (nav.label.equals("\u4e0a\u4e00\u9875")) {
                        --this.pageIndex;
                        this.reloadPage();
                        break;
                    }
                    ++this.pageIndex;
                    this.reloadPage();
                    break;
                }
            }
        }
    }

    public final void onCancel() {
        ConfigLoader.settings.nextScreen = 52;
    }
}
