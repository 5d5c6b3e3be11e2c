package unnamed;

/**
 * Screen 0, the first screen: a list that opens friends, achievements, the challenge form and the
 * arena ranking of the last challenge. The right soft key returns to the host game where it may.
 */
final class HubScreen extends MenuScreen {
    private Panel2 menuList;

    HubScreen() {
        this.title = "游戏大厅";
        this.state = 2;
        this.font = UiStyle.smallFont;
        this.menuItems[1] = GameDialogController.cancelable ? "返回游戏" : "";
        this.menuList = new ListContainer();
        this.menuList.setWidth(this.contentWidth);
        this.menuList.wrap = true;
        this.menuList.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        String[] names = {"好友", "成就", "发起挑战", "擂台战况"};
        for (int i = 0; i < names.length; i++) {
            this.menuList.add(new Drawable(0, names[i], this.font));
        }
        addItem(this.menuList);
        this.menuList.active = true;
        this.menuList.setFocusIndex(0);
    }

    public final void onSelect() {
        super.onSelect();
        this.menuList.handleInput();
    }

    /**
     * The challenge form starts on the last level played; the arena ranking shows the last
     * challenge.
     */
    public final void onCallback(Object source, int index) {
        switch (this.menuList.selectedIndex) {
            case 0:
                ConfigLoader.settings.nextScreen = 1;
                break;
            case 1:
                ConfigLoader.settings.nextScreen = 2;
                break;
            case 2:
                ChallengeMenu.playerName = ConfigLoader.testNumber;
                ChallengeMenu.lastLevelId = ConfigLoader.currentLevelId == null ? "" : ConfigLoader.currentLevelId;
                ConfigLoader.settings.nextScreen = 4;
                break;
            case 3:
                BattleResultScreen.challenge = new ShopItem();
                BattleResultScreen.challenge.name = ConfigLoader.currentName;
                ConfigLoader.settings.nextScreen = 5;
                break;
        }
    }
}
