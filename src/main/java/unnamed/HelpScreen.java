/*
 * Shows a page of wrapped help text that scrolls between a top bar and a bottom bar on a 240 by
 * 320 screen. load must run first: it fetches the images, wraps the text and derives the text
 * window from the bar heights. update reads keys once per frame, sets the arrow flags and moves
 * textY three lines per press. paint draws from those fields. release drops the images but keeps
 * the wrapped lines, so load has to run again before the next paint.
 */
package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends BaseScreen {
    private Image topBar;
    private Image bottomBar;
    private Image leftArrow;
    private Image rightArrow;
    private Image titleImage;
    private Image innerBackground;
    private int textX = 0;
    /**
     * Screen y of the first help line; down presses lower it and up presses raise it, three lines
     * at a time.
     */
    private int textY = 0;
    /**
     * Top of the text window in screen pixels; load also uses it as the starting textY.
     */
    private int viewTop = 0;
    private boolean showUpArrow = false;
    private boolean showDownArrow = false;
    private int titleWidth;
    private int titleRowHeight;
    /**
     * Cycles 0, 1, 2, 3 in update; paint shifts the up arrow up and the down arrow down by it, so
     * the arrows bob.
     */
    private int bounceOffset = 0;
    private int viewHeight;
    /**
     * Screen id passed to changeScreen when key code -7 is read; it is 0 until setReturnTarget is
     * called.
     */
    private int returnScreen = 0;
    private String[] helpLines;

    public final void paint(Graphics g) {
        // Stacks the inner background down the 320-pixel height, with +1 to cover a partial last
        // copy; a 100-pixel image gives 320/100+1 = 4 copies.
        for (int i = 0; i < 320 / this.innerBackground.getHeight() + 1; ++i) {
            g.drawImage(this.innerBackground, 0, i * this.innerBackground.getHeight(), 20);
        }
        // Anchors 20, 24 and 36 are TOP|LEFT, TOP|RIGHT and BOTTOM|LEFT, so the right arrow ends
        // at x 240 and the bottom bar rests on y 320.
        g.drawImage(this.topBar, 0, 0, 20);
        g.drawImage(this.leftArrow, 0, 0, 20);
        g.drawImage(this.rightArrow, 240, 0, 24);
        g.drawImage(this.bottomBar, 0, 320, 36);
        // Cuts the third of the title image's four equal rows, at source y 2*titleRowHeight.
        GameUtil.drawSpriteFrame(g, this.titleImage, 0, 2 * this.titleRowHeight, this.titleWidth, this.titleRowHeight, 0, 118, 12, 17);
        this.textX = 25;
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 24, 45, 24, 0, 237, 317, 40);
        // The clip keeps text inside the 190-pixel-wide window, so a line that runs past the
        // window's bottom is cut off.
        g.setClip(this.textX, this.viewTop, 190, this.viewHeight);
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        int i = 0;
        while (i < this.helpLines.length) {
            // Only each line's top y is tested, so a line that starts inside the window is drawn
            // and then trimmed by the clip.
            if (this.textY + GameConfig.lineHeight * i >= this.viewTop && this.textY + GameConfig.lineHeight * i <= this.viewTop + this.viewHeight) {
                g.drawString(this.helpLines[i], this.textX, this.textY + GameConfig.lineHeight * i, 20);
            }
            ++i;
        }
        // Restores the full-screen clip before the arrows are drawn outside the text window.
        g.setClip(0, 0, 240, 320);
        if (this.showUpArrow) {
            // The up arrow is the 20x19 frame at the top of arrowImage, placed at viewTop minus
            // bounceOffset.
            GameUtil.drawSpriteFrame(g, AppScreenManager.arrowImage, 0, 0, 20, 19, 0, 120, this.topBar.getHeight() / 2 + 35 - this.bounceOffset, 33);
        }
        if (this.showDownArrow) {
            // The down arrow is the frame 19 pixels lower in arrowImage; adding bounceOffset moves
            // it down while the up arrow moves up.
            GameUtil.drawSpriteFrame(g, AppScreenManager.arrowImage, 0, 19, 20, 19, 0, 120, 320 - this.bottomBar.getHeight() + 35 + 8 + this.bounceOffset, 17);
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
            // title.png holds four equal rows, and paint cuts its frame using this row height.
            this.titleWidth = this.titleImage.getWidth();
            this.titleRowHeight = this.titleImage.getHeight() / 4;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // '$' forces a line break. wrapText also wraps at 190 pixels, which matches the clip
        // width used in paint.
        this.helpLines = GameUtil.wrapText("\u6e38\u620f\u7b80\u4ecb:$\u4f60\u9700\u8981\u9a7e\u9a76AFX\u7cfb\u5217\u6218\u673a\uff0c\u6467\u6bc1\u654c\u4eba\u7684\u9634\u8c0b\u3002$\u64cd\u4f5c\u65b9\u6cd5:$\u65b9\u5411\u952e\u5de6/\u53f3 \u6216 \u6570\u5b57\u952e4/6\uff1a\u5411\u5de6\u6216\u53f3\u79fb\u52a8/\u63a7\u5236\u9009\u9879$\u65b9\u5411\u952e\u4e0a/\u4e0b \u6216 \u6570\u5b57\u952e2/8\uff1a\u5411\u4e0a\u6216\u4e0b\u79fb\u52a8/\u63a7\u5236\u83dc\u5355\u9009\u9879/\u63a7\u5236\u663e\u793a\u6587\u5b57\u7ffb\u9875$\u6570\u5b57\u952e1\uff1a\u5411\u5de6\u4e0a\u65b9\u79fb\u52a8$\u6570\u5b57\u952e3\uff1a\u5411\u53f3\u4e0a\u65b9\u79fb\u52a8$\u6570\u5b57\u952e7\uff1a\u5411\u5de6\u4e0b\u65b9\u79fb\u52a8$\u6570\u5b57\u952e9\uff1a\u5411\u53f3\u4e0b\u65b9\u79fb\u52a8$\u5de6\u8f6f\u952e\uff1a\u5bf9\u5e94\u5de6\u4e0b\u89d2\u529f\u80fd$\u53f3\u8f6f\u952e\uff1a\u5bf9\u5e94\u53f3\u4e0b\u89d2\u529f\u80fd$\u83dc\u5355\u4e2d\uff1a$\u786e\u5b9a\u952e \u6216 \u6570\u5b57\u952e5\uff1a\u786e\u5b9a$\u6e38\u620f\u4e2d\uff1a$\u786e\u5b9a\u952e\uff1a\u653e\u70b8\u5f39$\u6570\u5b57\u952e5\uff1a\u5207\u6362\u6218\u673a\u653b\u51fb\u6a21\u5f0f$\u6e38\u620f\u5206\u4e3a\u7b80\u5355\u548c\u56f0\u96be\u6a21\u5f0f\uff0c\u53ef\u4ee5\u901a\u8fc7\u9009\u5173\u754c\u9762\u5de6\u53f3\u9009\u62e9\u96be\u5ea6\u3002\u666e\u901a\u96be\u5ea6\u4e2d\uff0c\u4f4e\u901f\u653b\u51fb\u6a21\u5f0f\u80fd\u591f\u5f88\u597d\u7684\u89c4\u907f\u5b50\u5f39\u3002\u56f0\u96be\u6a21\u5f0f\u4e2d\uff0c\u89c4\u907f\u5b50\u5f39\u5c06\u53d8\u5f97\u4e0d\u90a3\u4e48\u5bb9\u6613\u3002\u4e3a\u751f\u5b58\u800c\u6218\u5427\uff01$\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6", GameConfig.font, new char[]{'$'}, 190);
        this.textX = 25;
        // Example: a 40-pixel top bar and a 30-pixel bottom bar give viewTop 20+35 = 55 and
        // viewHeight 320-65-55 = 200.
        this.viewTop = this.topBar.getHeight() / 2 + 35;
        // Each load starts the text again at the first line.
        this.textY = this.viewTop;
        this.viewHeight = 320 - (this.bottomBar.getHeight() + 35) - this.viewTop;
        this.bounceOffset = 0;
    }

    public final void update() {
        // The arrow flags come from textY before the keys are handled, so a scroll made in this
        // frame first shows in the next frame's flags.
        this.showDownArrow = false;
        this.showUpArrow = false;
        // Down scrolling stays possible while the text bottom, textY plus all lines, reaches the
        // window's bottom edge.
        if (this.textY + this.helpLines.length * GameConfig.lineHeight >= this.viewTop + this.viewHeight) {
            this.showDownArrow = true;
        }
        if (this.textY < this.viewTop) {
            this.showUpArrow = true;
        }
        // removeKey deletes the pending key, so each press acts only once.
        if (KeyInput.getInstance().removeKey(-7)) {
            AppScreenManager.getInstance().changeScreen(this.returnScreen);
        }
        if (KeyInput.getInstance().removeKey(-1) && this.showUpArrow) {
            // Example: with lineHeight 20 and viewTop 55, textY goes from -5 to 55, and the up
            // arrow then goes away.
            this.textY = this.textY == this.viewTop ? this.textY : this.textY + GameConfig.lineHeight * 3;
        }
        if (KeyInput.getInstance().removeKey(-2) && this.showDownArrow) {
            // This runs only while showDownArrow was set above, so scrolling stops once the text
            // bottom rises above the window bottom.
            this.textY -= GameConfig.lineHeight * 3;
        }
        this.bounceOffset = this.bounceOffset < 3 ? this.bounceOffset + 1 : 0;
    }

    /**
     * Drops the six images so they can be collected; helpLines and the scroll position remain.
     */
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
