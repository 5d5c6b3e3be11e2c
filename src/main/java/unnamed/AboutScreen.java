package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * About page in the help page's frame: the name, version and vendor from the application
 * descriptor. Soft key -7 goes back to the screen set by setReturnTarget.
 */
public final class AboutScreen extends BaseScreen {
    private Image topBar;
    private Image bottomBar;
    private Image leftArrow;
    private Image rightArrow;
    private Image titleImage;
    private Image innerBackground;
    private String[] aboutLines;
    private int returnScreen = 0;

    public final void paint(Graphics g) {
        for (int i = 0; i < 320 / this.innerBackground.getHeight() + 1; ++i) {
            g.drawImage(this.innerBackground, 0, i * this.innerBackground.getHeight(), 20);
        }
        g.drawImage(this.topBar, 0, 0, 20);
        g.drawImage(this.leftArrow, 0, 0, 20);
        g.drawImage(this.rightArrow, 240, 0, 24);
        g.drawImage(this.bottomBar, 0, 320, 36);
        // Row 3 of the four-row title strip.
        int rowHeight = this.titleImage.getHeight() / 4;
        GameUtil.drawSpriteFrame(g, this.titleImage, 0, 3 * rowHeight, this.titleImage.getWidth(), rowHeight, 0, 118, 12, 17);
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 24, 45, 24, 0, 237, 317, 40);
        g.setColor(0xFFFFFF);
        int top = this.topBar.getHeight() / 2 + 35;
        for (int i = 0; i < this.aboutLines.length; i++) {
            g.drawString(this.aboutLines[i], 25, top + GameConfig.lineHeight * i, 20);
        }
    }

    public final void load() {
        try {
            this.topBar = GameUtil.orLoadImage(this.topBar, "/setting/top_bar.png");
            this.bottomBar = GameUtil.orLoadImage(this.bottomBar, "/game_menu/bottom.png");
            this.titleImage = GameUtil.orLoadImage(this.titleImage, "/game_menu/title.png");
            this.innerBackground = GameUtil.orLoadImage(this.innerBackground, "/main_menu/inner_bg.png");
            this.rightArrow = GameUtil.orLoadImage(this.rightArrow, "/game_menu/right.png");
            this.leftArrow = GameUtil.orLoadImage(this.leftArrow, "/game_menu/left.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameMIDlet midlet = GameMIDlet.instance;
        this.aboutLines = GameUtil.wrapText(midlet.getAppProperty("MIDlet-Name")
                + "$版本：" + midlet.getAppProperty("MIDlet-Version")
                + "$" + midlet.getAppProperty("MIDlet-Vendor"), GameConfig.font, new char[]{'$'}, 190);
    }

    public final void update() {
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
