/*
 * Runs the friends screen together with its refresh threads and confirmation dialogs. The
 * constructor loads the first friend page synchronously, then lays out the button, tab bar and
 * friend list downward from listTop. onSelect routes keys to whichever area holds focus, and
 * onCallback reacts to their actions. Paging, accepting and ignoring start FriendListRefreshThread
 * or RequestListRefreshThread, which call the static loaders, rebuild the list with
 * buildFriendList or buildRequestList and put it back in components. The static selectedFriend
 * carries the chosen profile from onCallback to the delete and ignore dialogs.
 */
package unnamed;

import java.util.Vector;

import app.game.GameCanvas;

/**
 * Friends screen with an add-friend button, a two-tab bar and one list view below it. Friends and
 * requests page separately, and page reloads run on worker threads bracketed by showLoading and
 * hideLoading.
 */
public final class FriendScreen extends MenuScreen {

    /**
     * The page asked of ConfigLoader. Each load overwrites it with the page the loader reports, so
     * next and previous steps start from the page actually shown.
     */
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private int currentPage;
    /**
     * Request-tab counterparts of the four fields above. Nothing is loaded into them until the
     * request tab is first chosen.
     */
    private int requestPageIndex;
    private int requestPageSize;
    private int requestTotalCount;
    private int requestCurrentPage;
    /**
     * A new object is made on every build, so the refresh threads read this field again after
     * buildFriendList instead of keeping an earlier reference.
     */
    public Panel2 friendListView;
    public Vector friends;
    /**
     * Stays null until the first request load, which is why several branches check it before use.
     */
    public Panel2 requestListView;
    private Vector requests;
    private Button addFriendButton;
    private Panel2 tabBar;
    private int listTop;
    /**
     * Static, so it holds the last chosen profile across FriendScreen instances.
     * DeleteConfirmListener and IgnoreConfirmListener read it when confirmed.
     */
    public static PlayerProfile selectedFriend = null;

    public FriendScreen() {
        this.pageIndex = 1;
        this.pageSize = 10;
        this.requestPageIndex = 1;
        this.requestPageSize = 10;
        this.title = "好友";
        this.state = 2;
        // Must run before buildFriendList below, which iterates friends. This load runs on the
        // constructing thread with no loading indicator.
        this.loadFriends();
        this.font = UiStyle.smallFont;
        // listTop walks down the content area below the title bar: a 2 px margin, the 21 px
        // button, 2 px, then the 25 px tab bar. With a content top of 28 the list starts at
        // 28 + 2 + 21 + 2 + 25 = 78.
        this.listTop = super.contentY;
        this.listTop += 2;
        this.addFriendButton = new Button("添加好友", UiStyle.largeFont, UiStyle.largeFont.stringWidth("添加好友"));
        // Centres the button: with width 240 and a button 80 wide it sits 80 px right of x.
        this.addFriendButton.x = this.x + (this.width - this.addFriendButton.width) / 2;
        this.addFriendButton.y = this.listTop;
        this.addFriendButton.height = 21;
        this.addFriendButton.focused = false;
        this.addFriendButton.style = 1;
        this.addFriendButton.font = UiStyle.largeFont;
        this.addItem(this.addFriendButton);
        this.listTop += this.addFriendButton.height;
        this.listTop += 2;
        this.tabBar = this.addRow("好友列表", "好友请求", this.x, this.listTop, this.width, 25, 6);
        this.tabBar.active = true;
        // The tab bar starts with focus, so the first key goes to it, while the friend list is
        // added inactive.
        this.tabBar.activate();
        this.listTop += 25;
        this.buildFriendList();
        this.addItem(this.friendListView);
        this.friendListView.active = false;
    }

    /**
     * totalCount and currentPage are read from ConfigLoader straight after the load, so they
     * describe this page.
     */
    private void loadFriends() {
        this.friends = ConfigLoader.loadFriends(this.pageIndex, this.pageSize);
        this.totalCount = ConfigLoader.totalCount;
        this.currentPage = ConfigLoader.currentPage;
        this.pageIndex = this.currentPage;
    }

    /**
     * Focus is checked in order: add button, tab bar, friend list, request list, and only the
     * first that holds it gets the key. The button reads repeatAction, the other areas read
     * pressedAction.
     */
    public final void onSelect() {
        super.onSelect();
        if (this.addFriendButton.focused) {
            // Action 6 hands focus back to the tab bar, and action 8 presses the button.
            switch (GameCanvas.instance.repeatAction) {
                case 6:
                    this.addFriendButton.focused = false;
                    this.tabBar.active = true;
                    return;
                case 8:
                    this.addFriendButton.press();
                    return;
                default:
                    return;
            }
        }
        if (this.tabBar.active) {
            // The tab bar handles the key first. Action 1 then moves focus up to the button, and
            // action 6 moves it down into the list matching selectedIndex.
            this.tabBar.handleInput();
            switch (GameCanvas.instance.pressedAction) {
                case 1:
                    this.addFriendButton.focused = true;
                    this.tabBar.active = false;
                    return;
                case 6:
                    if (this.tabBar.selectedIndex == 0) {
                        this.addFriendButton.focused = false;
                        this.tabBar.active = false;
                        this.friendListView.active = true;
                        this.friendListView.activate();
                        return;
                    }
                    if (this.tabBar.selectedIndex == 1) {
                        this.addFriendButton.focused = false;
                        this.tabBar.active = false;
                        this.requestListView.active = true;
                        this.requestListView.activate();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (this.friendListView != null && this.friendListView.active) {
            // Action 1 on the top row, or on an empty list, returns focus to the tab bar,
            // deactivates the row's inner menu and clears the list selection to -1.
            if (GameCanvas.instance.pressedAction == 1 && (this.friendListView.selectedIndex == 0 || this.friendListView.items.size() == 0)) {
                this.tabBar.active = true;
                this.friendListView.active = false;
                ((ItemRow)this.friendListView.getSelected()).content.active = false;
                this.friendListView.selectedIndex = -1;
                this.friendListView.clearSelection();
                return;
            }
            this.friendListView.handleInput();
            return;
        } else {
            if (this.requestListView == null || !this.requestListView.active) {
                return;
            }
            if (GameCanvas.instance.pressedAction == 1 && (this.requestListView.selectedIndex == 0 || this.requestListView.items.size() == 0)) {
                this.tabBar.active = true;
                this.requestListView.active = false;
                ((ItemRow)this.requestListView.getSelected()).content.active = false;
                this.requestListView.selectedIndex = -1;
                this.requestListView.clearSelection();
                return;
            }
            this.requestListView.handleInput();
        }
    }

    public final void onCallback(Object source, int actionId) {
        super.onCallback(source, actionId);
        if (source == this.addFriendButton) {
            // Targets screen 52, the same screen FriendSearchScreen.onCancel returns to.
            ConfigLoader.settings.nextScreen = 52;
            return;
        }
        if (source == this.tabBar) {
            // The friend tab rebuilds its view from the cached friends vector without reloading,
            // and leaves both lists inactive so focus stays on the tab bar.
            if (this.tabBar.selectedIndex == 0) {
                this.components.removeElement(this.requestListView);
                this.components.removeElement(this.friendListView);
                this.buildFriendList();
                this.components.addElement(this.friendListView);
                this.friendListView.active = false;
                if (this.requestListView != null) {
                    this.requestListView.active = false;
                }
                return;
            } else if (this.tabBar.selectedIndex == 1) {
                // On the first visit there is no request data yet, so the page is fetched on a
                // worker thread. Later visits rebuild from the cached requests.
                if (this.requestListView == null) {
                    this.reloadRequestPage();
                    return;
                } else {
                    this.components.removeElement(this.friendListView);
                    this.components.removeElement(this.requestListView);
                    this.buildRequestList();
                    this.components.addElement(this.requestListView);
                    this.friendListView.active = false;
                    this.requestListView.active = false;
                    return;
                }
            }
        } else if (source == this.friendListView) {
            Drawable selected = this.friendListView.getSelected();
            switch (selected.actionType) {
                case 0: {
                    // Friend rows are added in the order of the friends vector and before the
                    // pager, so the list's selectedIndex is also the vector index.
                    selectedFriend = (PlayerProfile)this.friends.elementAt(this.friendListView.selectedIndex);
                    ItemRow row = (ItemRow)this.friendListView.getSelected();
                    // The row's inner menu picks the action: 0 sets ProfileView.profile and screen
                    // 9, 1 sets the Navigation profile and title and screen 111, and 2 asks for
                    // delete confirmation.
                    if (row.content.selectedIndex == 0) {
                        ProfileView.profile = (PlayerProfile)this.friends.elementAt(this.friendListView.selectedIndex);
                        ConfigLoader.settings.nextScreen = 9;
                        break;
                    }
                    if (row.content.selectedIndex == 1) {
                        System.out.println("...............xiang xi ye............");
                        Navigation.selectedProfile = (PlayerProfile)this.friends.elementAt(this.friendListView.selectedIndex);
                        Navigation.pageTitle = "好友首页";
                        ConfigLoader.settings.nextScreen = 111;
                        System.out.println("...............xiang xi ye............");
                        break;
                    }
                    if (row.content.selectedIndex == 2) {
                        selectedFriend = (PlayerProfile)this.friends.elementAt(this.friendListView.selectedIndex);
                        DeleteConfirmListener dialog = new DeleteConfirmListener(this);
                        dialog.showMessage("确认删除?");
                        // The dialog goes into slot 1 of ConfigLoader.dialogs. When confirmed,
                        // DeleteConfirmListener deletes selectedFriend and refreshes the friend
                        // page.
                        ConfigLoader.dialogs[1] = dialog;
                        break;
                    }
                    break;
                }
                case 1: {
                    ItemRow row = (ItemRow)selected;
                    Drawable nav = (Drawable)row.content.entries.elementAt(row.content.selectedIndex);
                    // The entry whose branch logs prePage steps back a page, and any other entry
                    // steps forward. For example, pageIndex 3 becomes 2 before the reload, and the
                    // loader's reported page then replaces it.
                    if (nav.label.equals("上一页")) {
                        System.out.println("...prePage");
                        --this.pageIndex;
                        this.reloadFriendPage();
                        break;
                    }
                    System.out.println("...nextPage");
                    ++this.pageIndex;
                    this.reloadFriendPage();
                    break;
                }
            }
        } else if (source == this.requestListView) {
            Drawable selected = this.requestListView.getSelected();
            switch (selected.actionType) {
                case 0: {
                    // Set before either choice so the ignore dialog can read it later.
                    selectedFriend = (PlayerProfile)this.requests.elementAt(this.requestListView.selectedIndex);
                    ItemRow row = (ItemRow)this.requestListView.getSelected();
                    if (row.content.selectedIndex == 0) {
                        // The accept call finishes on this thread before the reload thread starts.
                        ConfigLoader.acceptRequest(selectedFriend.userId);
                        this.reloadRequestPage();
                        break;
                    }
                    if (row.content.selectedIndex == 1) {
                        IgnoreConfirmListener dialog = new IgnoreConfirmListener(this);
                        dialog.showMessage("确认忽略?");
                        ConfigLoader.dialogs[1] = dialog;
                        break;
                    }
                    break;
                }
                case 1: {
                    ItemRow row = (ItemRow)selected;
                    Drawable nav = (Drawable)row.content.entries.elementAt(row.content.selectedIndex);
                    if (nav.label.equals("上一页")) {
                        System.out.println("...prePage");
                        --this.requestPageIndex;
                        this.reloadRequestPage();
                        break;
                    }
                    System.out.println("...nextPage");
                    ++this.requestPageIndex;
                    this.reloadRequestPage();
                    break;
                }
            }
        }
    }

    /**
     * Builds a fresh ListContainer from the current friends vector and totals and fetches nothing,
     * so loadFriends must have run first. Each friend becomes an ItemRow holding a 2 x 2 MenuList:
     * name and location labels, then three buttons.
     */
    public final void buildFriendList() {
        this.friendListView = new ListContainer();
        this.friendListView.setWidth(this.width);
        this.friendListView.wrap = true;
        this.friendListView.active = false;
        this.friendListView.owner = this;
        for (int i = 0; i < this.friends.size(); i++) {
            PlayerProfile p = (PlayerProfile)this.friends.elementAt(i);
            ItemRow row = new ItemRow();
            row.width = this.friendListView.width;
            MenuList list = new MenuList();
            list.spacing = 5;
            list.columnCount = 2;
            list.rowCount = 2;
            list.font = UiStyle.smallFont;
            list.wrap = false;
            row.setContent(list);
            list.addLabel(p.name, 0);
            // Long names push the location onto its own line.
            if (UiStyle.smallFont.stringWidth(p.name) >= this.screenWidth / 2 - 10) {
                list.addLabel(p.province + p.city, 0);
            } else {
                Drawable loc = list.addAlignedLabel(p.province + p.city, 0);
                loc.x = this.friendListView.width / 2;
            }
            // Only Drawables appended to entries count as choices: this one, the view button and
            // the delete button become inner indexes 0, 1 and 2, as read by onCallback.
            list.entries.addElement(list.addLabel("发信息", 5876190));
            Drawable viewBtn = new Drawable(5876190, "查看", list.font);
            list.addDrawable(viewBtn);
            // Screens narrower than 200 px shift each button 5 px right, and wider ones 10 px.
            if (this.screenWidth < 200) {
                viewBtn.x += 5;
            } else {
                viewBtn.x += 10;
            }
            // items.lastElement() is the button addDrawable just added, which is how it gets into
            // entries.
            list.entries.addElement(list.items.lastElement());
            Drawable delBtn = new Drawable(5876190, "删除", list.font);
            list.addDrawable(delBtn);
            if (this.screenWidth < 200) {
                delBtn.x += 5;
            } else {
                delBtn.x += 10;
            }
            list.entries.addElement(list.items.lastElement());
            list.active = false;
            list.layout(0);
            row.setContent(list);
            this.friendListView.add(row);
            row.setContent(list);
        }
        // An empty page gets a placeholder and no pager. Otherwise the pager goes after every
        // friend row, built from totalCount and currentPage.
        if (this.friends.size() == 0) {
            Drawable emptyView = Painter.createEmptyView(this.friendListView.width, (byte)(this.screenWidth / 40));
            this.friendListView.add(emptyView);
        } else {
            Painter.addPager(this.friendListView, this.screenWidth, this.totalCount, this.currentPage);
        }
        // The list ends at the 25 px footer, so height 320 with listTop 78 gives 217.
        this.friendListView.setBounds(this.x, this.listTop, this.width, this.height - 25 - this.listTop);
        this.friendListView.active = false;
    }

    /**
     * Same construction as buildFriendList but over requests, with two choices per row: inner
     * index 0 accepts and 1 opens the ignore dialog. The location is always placed at half the
     * width, with no long-name check.
     */
    public final void buildRequestList() {
        this.requestListView = new ListContainer();
        this.requestListView.setWidth(this.width);
        this.requestListView.wrap = true;
        this.requestListView.active = false;
        this.requestListView.owner = this;
        for (int i = 0; i < this.requests.size(); i++) {
            PlayerProfile p = (PlayerProfile)this.requests.elementAt(i);
            ItemRow row = new ItemRow();
            row.width = this.friendListView.width;
            MenuList list = new MenuList();
            list.spacing = 5;
            list.columnCount = 2;
            list.rowCount = 2;
            list.font = UiStyle.smallFont;
            list.wrap = false;
            row.setContent(list);
            list.addLabel(p.name, 0);
            Drawable loc = list.addAlignedLabel(p.province + p.city, 0);
            loc.x = this.friendListView.width / 2;
            list.entries.addElement(list.addLabel("添加", 5876190));
            Drawable ignoreBtn = new Drawable(5876190, "拒绝", list.font);
            list.addDrawable(ignoreBtn);
            // Half the request list's width, for example 120 on a 240 px list.
            ignoreBtn.x = this.requestListView.width / 2;
            list.entries.addElement(list.items.lastElement());
            list.active = false;
            list.layout(0);
            row.setContent(list);
            this.requestListView.add(row);
            row.setContent(list);
        }
        if (this.requests.size() == 0) {
            Drawable emptyView = Painter.createEmptyView(this.requestListView.width, (byte)(this.screenWidth / 40));
            this.requestListView.add(emptyView);
        } else {
            Painter.addPager(this.requestListView, this.screenWidth, this.requestTotalCount, this.requestCurrentPage);
        }
        // Same bounds as the friend list, so the two views share one area and callers keep only
        // one of them in components.
        this.requestListView.setBounds(this.x, this.listTop, this.width, this.height - 25 - this.listTop);
        this.requestListView.active = false;
    }

    /**
     * showLoading runs before the thread starts, and the thread calls hideLoading when it finishes.
     */
    private void reloadFriendPage() {
        ConfigLoader.showLoading();
        new FriendListRefreshThread(this).start();
    }

    /**
     * RequestListRefreshThread activates the new request list when it finishes, so focus lands
     * there after every request reload, including the first visit from the tab bar.
     */
    private void reloadRequestPage() {
        ConfigLoader.showLoading();
        new RequestListRefreshThread(this).start();
    }

    /**
     * Backing out targets screen 0.
     */
    public final void onCancel() {
        ConfigLoader.settings.nextScreen = 0;
    }

    /**
     * Lets FriendListRefreshThread reach the private loadFriends. It runs on that worker thread.
     */
    static void reloadFriends(FriendScreen screen) {
        screen.loadFriends();
    }

    /**
     * The same read-back pattern as loadFriends, for the request tab of the given screen. It is
     * called from RequestListRefreshThread.
     */
    static void loadRequests(FriendScreen screen) {
        screen.requests = ConfigLoader.loadRequests(screen.requestPageIndex, screen.requestPageSize);
        screen.requestTotalCount = ConfigLoader.totalCount;
        screen.requestCurrentPage = ConfigLoader.currentPage;
        screen.requestPageIndex = screen.requestCurrentPage;
    }

    /**
     * Called from IgnoreConfirmListener: the ignore call completes on the calling thread, then the
     * request page reloads in the background.
     */
    static void ignoreRequest(FriendScreen screen, PlayerProfile profile) {
        ConfigLoader.ignoreRequest(profile.userId);
        screen.reloadRequestPage();
    }
}
