/*
 * Draws the frame shared by the help pages and returns to a chosen screen. A subclass paints
 * through paintFrame only after load has filled the six images, because paintFrame reads their
 * sizes. release drops those images again, so load must run before the next paint. update switches
 * to the screen id given to setReturnTarget, which is 0 until set.
 */
package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A page in the help page's frame (bars, arrows, one row of the four-row title strip); soft key
 * -7 goes back to the screen set by setReturnTarget.
 */
public abstract class FramedScreen extends BaseScreen {
    private Image topBar;
    private Image bottomBar;
    private Image leftArrow;
    private Image rightArrow;
    private Image titleImage;
    private Image innerBackground;
    private int returnScreen = 0;

    /**
     * Paints the frame with the given title row and returns the y where the page's text starts.
     */
    protected final int paintFrame(Graphics g, int titleRow) {
        // Tiles the background down the 320-pixel screen: with a 100-pixel tile, 320 / 100 + 1
        // gives 4 tiles covering 0 to 400.
        for (int i = 0; i < 320 / this.innerBackground.getHeight() + 1; ++i) {
            g.drawImage(this.innerBackground, 0, i * this.innerBackground.getHeight(), 20);
        }
        g.drawImage(this.topBar, 0, 0, 20);
        g.drawImage(this.leftArrow, 0, 0, 20);
        // Anchor 24 is TOP | RIGHT, so the arrow's right edge sits at x 240.
        g.drawImage(this.rightArrow, 240, 0, 24);
        // Anchor 36 is BOTTOM | LEFT, so the bar ends at y 320.
        g.drawImage(this.bottomBar, 0, 320, 36);
        // The title image stacks four rows: an 80-pixel image gives 20-pixel rows, and titleRow 2
        // starts at 40.
        int rowHeight = this.titleImage.getHeight() / 4;
        GameUtil.drawSpriteFrame(g, this.titleImage, 0, titleRow * rowHeight, this.titleImage.getWidth(), rowHeight, 0, 118, 12, 17);
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 24, 45, 24, 0, 237, 317, 40);
        // A 50-pixel top bar puts the text at 25 + 35 = 60.
        return this.topBar.getHeight() / 2 + 35;
    }

    public void load() {
        try {
            this.topBar = GameUtil.orLoadImage(this.topBar, "/setting/top_bar.png");
            this.bottomBar = GameUtil.orLoadImage(this.bottomBar, "/game_menu/bottom.png");
            this.titleImage = GameUtil.orLoadImage(this.titleImage, "/game_menu/title.png");
            this.innerBackground = GameUtil.orLoadImage(this.innerBackground, "/main_menu/inner_bg.png");
            this.rightArrow = GameUtil.orLoadImage(this.rightArrow, "/game_menu/right.png");
            this.leftArrow = GameUtil.orLoadImage(this.leftArrow, "/game_menu/left.png");
        } catch (Exception e) {
            // A failed load is only printed, and its field keeps its old value.
            e.printStackTrace();
        }
    }

    public void update() {
        if (KeyInput.getInstance().removeKey(-7)) {
            AppScreenManager.getInstance().changeScreen(this.returnScreen);
        }
    }

    public final void release() {
        this.topBar = null;
        this.bottomBar = null;
        this.titleImage = null;
        this.innerBackground = null;
        this.leftArrow = null;
        this.rightArrow = null;
    }

    public final void setReturnTarget(int target) {
        this.returnScreen = target;
    }
}
