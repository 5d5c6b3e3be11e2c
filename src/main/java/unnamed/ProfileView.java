package unnamed;

/**
 * Screens 9 and 111: one page about a player, titled with the given title or else the player's
 * name. Back returns to the screen it was opened from.
 */
final class ProfileView extends MenuScreen {
    /**
     * The player for screen 9.
     */
    public static PlayerProfile profile;
    private MenuScreen previous;

    ProfileView(PlayerProfile player, String pageTitle) {
        this.previous = ConfigLoader.screens[0];
        this.state = 2;
        this.title = pageTitle != null ? pageTitle : player.name;
        this.font = UiStyle.smallFont;
        MenuList lines = new MenuList();
        lines.font = UiStyle.smallFont;
        lines.addLine(player.name, 0);
        lines.addLine("地区：" + player.province + player.city, 0);
        lines.addLine("签名：" + player.sig, 0);
        lines.layout(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        addItem(lines);
    }

    public final void onCancel() {
        ConfigLoader.screens[0] = this.previous;
    }
}
