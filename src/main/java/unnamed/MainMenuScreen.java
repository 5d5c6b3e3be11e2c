/*
 * Main menu that scrolls a three-row window over eight items and acts on the chosen one. load
 * builds the items, makes the first three visible, selects the first and starts the menu music.
 * update moves the selection with keys -1 and -2, shifting the window and the arrow flags when the
 * selection leaves it, and the confirm keys call activateSelected. The screen is also the listener
 * for dialogs and the exit prompt, reacting through onConfirmed and onCommand.
 */
package unnamed;

import controller.AppScreenManager;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * 主菜单界面。
 *
 * 职责：
 * 1. 展示主菜单背景、按钮图与高亮状态。
 * 2. 处理上下选择与确认逻辑，并把结果转发到具体子系统。
 */
public final class MainMenuScreen extends BaseScreen implements GameEventListener, OptionMenuListener {

    // Main menu layer images.
    private Image bgImage;
    private Image menuBarImage;
    private Image selectedItemImage;
    private Image unselectedItemImage;

    // Menu cursor and scrolling state.
    private Vector items;

    // Arrows and blink offsets.
    private boolean showUpArrow = false;
    private boolean showDownArrow = false;
    /**
     * Cycles 0 to 3 on each update; the arrows are pushed that many pixels outwards so they bob.
     */
    private int blinkTick = 0;

    public MainMenuScreen() {
        items = new Vector();
    }

    public final void paint(Graphics graphics) {
        // 黑色底
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // 背景图
        graphics.drawImage(bgImage, 0, 0, 20);

        // 最多显示3个菜单项，每项间隔33px
        final int MENU_X = 182;
        final int MENU_Y = 189;
        // 绘制列表菜单项
        int visibleIndex = 0;
        // Visible items form one contiguous run, so rows follow list order; drawing stops after
        // the third row.
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.visible == true) {
                // 使用base menu bar作为背景
                if (MenuItem.background != null) {
                    // background is static and shared by every item. Anchor 3 centres it on the row,
                    // both horizontally and vertically.
                    graphics.drawImage(MenuItem.background, MENU_X, MENU_Y + visibleIndex * 33, 3);
                }

                // 绘制选项
                final int spriteImageWidth = 72;
                final int spriteImageHeight = 18;

                // Each item's label is a 72 x 18 cut at (item.x, item.y) from the selected or
                // unselected sheet; anchor 3 centres it on the same row point as the bar.
                Image spriteImage = item.selected ?
                        selectedItemImage : unselectedItemImage;
                GameUtil.drawSpriteFrame(graphics,
                        spriteImage,
                        item.x, item.y,
                        spriteImageWidth, spriteImageHeight,
                        0, MENU_X, MENU_Y + visibleIndex * 33, 3);

                visibleIndex++;

                if (visibleIndex == 3) {
                    break;
                }
            }
        }
        // 上下箭头
        if (showUpArrow) {
            // Top 20 x 19 cell of the arrow sheet; anchor 33 is BOTTOM|HCENTER, so its bottom sits
            // at y 169 - blinkTick, above the first row.
            GameUtil.drawSpriteFrame(graphics, AppScreenManager.arrowImage, 0, 0, 20, 19, 0, MENU_X, 169 - blinkTick, 33);
        }
        if (showDownArrow) {
            // Cell starting at y 19; anchor 17 is TOP|HCENTER, so its top sits at y 278 +
            // blinkTick, below the third row.
            GameUtil.drawSpriteFrame(graphics, AppScreenManager.arrowImage, 0, 19, 20, 19, 0, MENU_X, 278 + blinkTick, 17);
        }
    }

    public final void load() {
        // 加载图形资源
        loadImages();

        // menuID必须跟顺序相一致，0-7
        items.removeAllElements();
        // Label cells sit 18 px apart in the sheets, so item n uses y n * 18, and its id is also
        // its slot in the list.
        items.addElement(new MenuItem(0, 0, 0, null));
        items.addElement(new MenuItem(1, 0, 18, null));
        items.addElement(new MenuItem(2, 0, 36, null));
        items.addElement(new MenuItem(3, 0, 54, null));
        items.addElement(new MenuItem(4, 0, 72, null));
        items.addElement(new MenuItem(5, 0, 90, null));
        ProgressScreen.addProgress(20);
        items.addElement(new MenuItem(6, 0, 108, null));
        items.addElement(new MenuItem(7, 0, 126, null));

        for (int i = 0; i < items.size(); i++) {
            // Only slots 0 to 2 start visible.
            boolean visible = i < 3;
            MenuItem item = (MenuItem) items.elementAt(i);
            item.visible = visible;

            // The MenuItem constructor resets the static background to null, so it can only be set after
            // every item has been created.
            MenuItem.background = menuBarImage;
        }

        MenuItem item = (MenuItem) items.elementAt(0);
        // The first item starts selected; with eight items, only the down arrow shows.
        item.selected = true;

        showUpArrow = false;
        showDownArrow = false;
        if (items.size() > 3) {
            showDownArrow = true;
        }

        ProgressScreen.addProgress(20);

        // 切换背景音乐为开始画面音乐
        MusicPlayer.getInstance().play("main", -1);
        if (MusicPlayer.getInstance().playing) {
            MusicPlayer.getInstance().start();
        }

        if (GameDialogController.getInstance().isDialogActive()) {
            GameDialogController.getInstance().showDialog(null);
        }

        ProgressScreen.addProgress(100);
    }

    private void loadImages() {
        try {
            bgImage = GameUtil.orLoadImage(bgImage, "/main_menu/main.png");
            menuBarImage = GameUtil.orLoadImage(menuBarImage, "/main_menu/menu_bar.png");

            ProgressScreen.addProgress(10);

            selectedItemImage = GameUtil.orLoadImage(selectedItemImage, "/main_menu/sel_menu.png");
            unselectedItemImage = GameUtil.orLoadImage(unselectedItemImage, "/main_menu/un_sel_menu.png");

            ProgressScreen.addProgress(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        // 上下键，选择
        if (KeyInput.getInstance().removeKey(-1)) {
            // 向上移动
            for (int i = 0; i < items.size(); i++) {
                // Up moves the selection to i - 1, or leaves it in place at 0. If i - 1 was
                // hidden, the window shifts up one row: item i + 2 is hidden and item i - 1 is
                // shown. Example: window 3..5 with 3 selected becomes 2..4.
                MenuItem item = (MenuItem) items.elementAt(i);
                if (item.selected) {
                    item.selected = false;
                    if (i == 0) {
                        item = (MenuItem) items.elementAt(i);
                        item.selected = true;
                        break;
                    }
                    item = (MenuItem) items.elementAt(i - 1);
                    item.selected = true;
                    // Once item 0 is selected there is nothing above, so the up arrow is hidden.
                    if (i == 1) {
                        showUpArrow = false;
                    }

                    item = (MenuItem) items.elementAt(i - 1);
                    if (item.visible == false) {
                        ((MenuItem) items.elementAt(i + 3 - 1)).visible = false;
                        ((MenuItem) items.elementAt(i - 1)).visible = true;
                        showDownArrow = true;
                    }

                    break;
                }
            }
        }
        // 向下
        if (KeyInput.getInstance().removeKey(-2)) {
            for (int i = 0; i < items.size(); i++) {
                // Down mirrors up, and nothing moves at the last item. If i + 1 was hidden, the
                // window was i - 2..i, so item i - 2 is hidden. Example: window 0..2 with 2
                // selected becomes 1..3 and the up arrow appears.
                MenuItem item = (MenuItem) items.elementAt(i);
                if (item.selected) {
                    item.selected = false;
                    if (i == items.size() - 1) {
                        item = (MenuItem) items.elementAt(i);
                        item.selected = true;
                        break;
                    }
                    item = (MenuItem) items.elementAt(i + 1);
                    item.selected = true;

                    // Reaching the last item hides the down arrow.
                    if (i + 1 == items.size() - 1) {
                        showDownArrow = false;
                    }

                    item = (MenuItem) items.elementAt(i + 1);
                    if (item.visible == false) {
                        ((MenuItem) items.elementAt(i - 2)).visible = false;
                        ((MenuItem) items.elementAt(i + 1)).visible = true;
                        showUpArrow = true;
                    }

                    break;
                }
            }
        }

        // Keys -5 and -6 each confirm and are checked separately, so each pending press is
        // consumed.
        if (KeyInput.getInstance().removeKey(-5)) {
            // 确认
            activateSelected();
        }

        if (KeyInput.getInstance().removeKey(-6)) {
            // 确认
            activateSelected();
        }

        // 更新箭头动画
        blinkTick = blinkTick < 3 ? blinkTick + 1 : 0;
    }

    private void activateSelected() {
        // Stays -1 if no item is selected; then no case matches and nothing happens.
        int menuID = -1;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.selected) {
                menuID = item.id;
                break;
            }
        }
        switch (menuID) {
            case 0:
                AppScreenManager.getInstance().switchScreen(4, true);
                break;
            case 1:
                // Passes this screen to the dialog as its listener.
                GameDialogController.getInstance().showDialog(this);
                break;
            case 2:
                GameDialogController.getInstance().showCancelableDialog(this);
                break;
            case 3: // 打开外部链接
                try {
                    // Asks the platform to open a fixed web address; a ConnectionNotFoundException
                    // is only printed.
                    GameMIDlet.instance.platformRequest("http://wap.portal.example/gamecms/wap/game/jpgd?cpId=000000&contentId=000000000000");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                AppScreenManager.getInstance().showScreen(0, 3);
                break;
            case 5:
                AppScreenManager.getInstance().showScreen(0, 2);
                break;
            case 6:
                AppScreenManager.getInstance().showScreen(0, 5);
                break;
            case 7: // 退出
                // Opens the exit prompt with this screen as its listener; onCommand quits on
                // command 0 with id 0.
                OptionMenu.getInstance().open(0, 0, "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", this);
                break;
        }
    }

    public final void release() {
        bgImage = null;
        menuBarImage = null;
        selectedItemImage = null;
        unselectedItemImage = null;

        // Only the items are cleared; the Vector created in the constructor is reused and refilled
        // by load.
        items.removeAllElements();
    }

    public final void setReturnTarget(int type) {
    }

    /**
     * Only command 0 with id 0 acts, by quitting; any other pair is ignored.
     */
    public final void onCommand(int cmd, int id) {
        switch (cmd) {
            case 0:
                if (id == 0) {
                    AppScreenManager.getInstance().quit();
                }
                break;
        }
    }

    public final void onConfirmed() {
        // Resets to stage 0 before switching to screen 7.
        LevelManager.getInstance().setCurrentStage(0);
        AppScreenManager.getInstance().switchScreen(7, true);
    }

    public final void onCancelled() {
    }

}
