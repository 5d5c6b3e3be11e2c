/*
 * A two-row popup list near the screen's bottom left. The soft keys arrive as actions 99 and 98
 * from GameDialogController.mapKey and close the popup at once. Other keys go to the list, and a
 * chosen row lands in onCallback.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/**
 * The "菜单" popup in ConfigLoader.screens[1]: "首页" opens the hub, "关闭" or either soft key closes it.
 */
final class MenuPopup extends MenuScreen {
    private Panel2 list;

    MenuPopup() {
        this.font = UiStyle.smallFont;
        int rowHeight = this.font.getHeight() + 6;
        this.list = new ListContainer();
        this.list.setWidth(80);
        this.list.wrap = true;
        // With a 16-pixel font each row is 22 high, so the list is 44 high and ends 25 pixels
        // above the bottom.
        this.list.setBounds(0, this.height - 25 - rowHeight * 2, 80, rowHeight * 2);
        this.list.add(new Drawable(0, "首页", this.font));
        this.list.add(new Drawable(0, "关闭", this.font));
        addItem(this.list);
        this.list.active = true;
        this.list.setFocusIndex(0);
    }

    public final void paint(Graphics g) {
        // Only the white box and its border are drawn here, clipped to the list's bounds.
        g.setClip(this.list.x, this.list.y, this.list.width, this.list.height);
        g.setColor(16777215);
        g.fillRect(this.list.x, this.list.y, this.list.width, this.list.height);
        g.setColor(5876190);
        g.drawRect(this.list.x, this.list.y, this.list.width - 1, this.list.height - 1);
    }

    public final void onSelect() {
        if (GameCanvas.instance.pressedAction == 99 || GameCanvas.instance.pressedAction == 98) {
            ConfigLoader.screens[1] = null;
            return;
        }
        this.list.handleInput();
    }

    public final void onCallback(Object source, int index) {
        // Row 0 also asks for the hub (screen 0). Either row closes the popup.
        if (this.list.selectedIndex == 0) {
            ConfigLoader.settings.nextScreen = 0;
        }
        ConfigLoader.screens[1] = null;
    }
}
