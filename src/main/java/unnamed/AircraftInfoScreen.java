/*
 * Screen for choosing between two aircraft, numbered 1 and 2 in selectedIndex. load fetches the
 * frame images, clears shared bullet, entity and event state, builds two PlaneGroup previews and
 * then lays out the description for the current choice. Each update consumes key presses, toggles
 * the choice, animates only the chosen preview and advances bullets. paint draws the frame,
 * auto-scrolls the description and clips planes and bullets to the chosen half of the screen. A
 * confirm key starts the stage through LevelManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 机种选择界面。
 *
 * 职责：
 * 1. 展示当前机型画面与详细数据说明。
 * 2. 处理左右切换机体并同步更新下方文字内容。
 * 3. 确认后打开等级菜单。
 */
public final class AircraftInfoScreen extends BaseScreen {
    // Main background and frame.
    private Image bgImage;
    // 左右两侧的竖边框
    private Image verticalTile;
    // 上下两侧的横边框
    private Image horizontalTile;
    // 顶部贴图
    private Image mediumTile;
    // 机种选框
    private Image frameImage;

    // Selection and animated aircraft preview.
    private int selectedIndex = 1; // 1/2
    /**
     * Preview for choice 1, centred in the left half at x 60; it is only ticked while choice 1 is
     * selected.
     */
    private PlaneGroup leftPlane;
    /**
     * Preview for choice 2, centred in the right half at x 180.
     */
    private PlaneGroup rightPlane;

    // Description text and layout state.
    private String[] descLines;
    /**
     * Position value fed back into GameUtil.scrollOffset each time update lets it run; when it is
     * 0, a pause starts in pauseTimer.
     */
    private int scrollPos = 0;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private int textTotalHeight;
    /**
     * Vertical shift applied to every text line, 0 or negative; paint lowers it by one per call
     * and wraps it back to 0.
     */
    private int scrollOffset;
    /**
     * -1 means no pause is running; otherwise it counts frames up to 15 before scrollPos is
     * recomputed.
     */
    private int pauseTimer = -1;

    public final void paint(Graphics graphics) {
        // 背景
        int loopCount = 320 / bgImage.getHeight() + 1;
        for (int i = 0; i < loopCount; i++) {
            graphics.drawImage(bgImage, 0, i * bgImage.getHeight(), 20);
        }

        graphics.setClip(0, 0, 240, 320);
        // 修饰边沿
        for (int i = 0; i < 240 / horizontalTile.getWidth() + 1; i++) {
            graphics.drawImage(horizontalTile, i * horizontalTile.getWidth(), 0, 20);
            // Anchor 36 is BOTTOM|LEFT, so this copy's bottom edge sits on the screen's bottom at
            // y 320.
            graphics.drawImage(horizontalTile, i * horizontalTile.getWidth(), 320, 36);
        }
        for (int i = 0; i < 320 / verticalTile.getHeight() + 1; i++) {
            graphics.drawImage(verticalTile, 0, i * verticalTile.getHeight(), 20);
            // Anchor 24 is TOP|RIGHT, so the right column ends flush with the right edge at x 240.
            graphics.drawImage(verticalTile, 240, i * verticalTile.getHeight(), 24);
        }
        graphics.drawImage(mediumTile, 0, 0, 20);

        // The frame image holds two frames side by side; frame selectedIndex - 1 starts at source
        // x frameW * (selectedIndex - 1), so choice 1 draws at the left inner edge and choice 2 at
        // the right.
        final int frameW = frameImage.getWidth() / 2;
        final int FRAME_X = selectedIndex == 1 ?
                verticalTile.getWidth() : 240 - verticalTile.getWidth();
        final int FRAME_Y = horizontalTile.getHeight();
        // 锚点随选项变化
        final int FRAME_ANCHOR = selectedIndex == 1 ? 20 : 24;

        // 裁剪绘制机种框
        GameUtil.drawSpriteFrame(graphics, frameImage, frameW * (selectedIndex - 1), 0, frameW, frameImage.getHeight(), 0, FRAME_X, FRAME_Y, FRAME_ANCHOR);

        // 绘制说明
        graphics.setClip(textX, textY, textWidth, textHeight);
        for (int i = 0; i < descLines.length; i++) {
            graphics.drawString(descLines[i], textX, textY + i * GameConfig.lineHeight + scrollOffset, 0);
        }
        // Scrolling only happens when the wrapped lines are taller than the box. Example:
        // textHeight 200 and 13 lines of 20 px give 260, so the offset runs from 0 down to -60 and
        // jumps back to 0 on reaching -61. The step happens inside paint, so its speed follows the
        // paint rate.
        if (textTotalHeight > textHeight) {
            // 自动滚动
            scrollOffset--;
            if (scrollOffset < textHeight - textTotalHeight) {
                scrollOffset = 0;
            }
        }
        graphics.setClip(0, 0, 240, 320);

        // 飞机
        final int BOX_OFFSET_X = 12;
        // 裁剪飞机绘制区
        graphics.setClip(BOX_OFFSET_X + (selectedIndex - 1) * 240 / 2, BOX_OFFSET_X, frameW - 10, 125);
        // The clip set above starts at x 12 or 132 (12 + (selectedIndex - 1) * 120) and is frameW
        // - 10 wide and 125 tall, so both previews are drawn but only the chosen box's area shows.
        leftPlane.draw(graphics);
        rightPlane.draw(graphics);

        // 裁剪武器绘制区
        graphics.setClip(BOX_OFFSET_X + (selectedIndex - 1) * 240 / 2, BOX_OFFSET_X, frameW - 10, 125);
        // Bullets get the same clip, so shots stay inside the chosen box.
        BulletManager.getInstance().draw(graphics);

        // 裁剪恢复
        graphics.setClip(0, 0, 240, 320);
    }

    public final void load() {
        try {
            // Images must load before loadDescription, which reads mediumTile's height; a load
            // failure is only printed.
            bgImage = GameUtil.orLoadImage(bgImage, "/main_menu/inner_bg.png");
            verticalTile = GameUtil.orLoadImage(verticalTile, "/main_menu/select_v.png");
            horizontalTile = GameUtil.orLoadImage(horizontalTile, "/main_menu/select_h.png");
            mediumTile = GameUtil.orLoadImage(mediumTile, "/main_menu/select_m.png");
            frameImage = GameUtil.orLoadImage(frameImage, "/main_menu/select_kuang.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shared event, bullet and entity state is cleared before the hero's style is set, so
        // nothing from the previous screen appears in the previews.
        EventBus.getInstance().clear();

        BulletManager.getInstance().reset();
        EntityManager.getInstance().clear();

        selectedIndex = 1;
        // Entering the screen always starts on choice 1.
        HeroPlane.getInstance().setPlaneStyle(selectedIndex);

        loadDescription();

        // 初始化上面的机种
        this.leftPlane = new PlaneGroup();
        this.rightPlane = new PlaneGroup();
        // Variants 1 and 2 match the selectedIndex values; x 60 and 180 are the centres of the two
        // 120 px halves.
        this.leftPlane.setVariant(1);
        this.rightPlane.setVariant(2);
        this.leftPlane.x = 60;
        this.leftPlane.y = 106;
        this.rightPlane.x = 180;
        this.rightPlane.y = 106;
    }

    // 说明文本
    private void loadDescription() {
        final int LEFT_MARGIN = 10;
        final int TEXT_OFFSET_Y = 2;

        // The text depends on selectedIndex; each '$' marks a forced line break for wrapText
        // below.
        String text = selectedIndex == 1
                ? "afx-03$afx\u7cfb\u5217\u7684\u6700\u65b0\u673a\u79cd\u3002$\u88c5\u5907\u6709\u5927\u91cf\u7684\u653b\u51fb\u6b66\u5668\uff0c\u53ef\u4ee5\u5b9e\u73b0\u5e7f\u57df\u706b\u529b\u8986\u76d6\u3002$\u540c\u65f6\u53c8\u4e0d\u5931\u673a\u52a8\u6027\u3002$\u662f\u4e00\u67b6\u5e73\u8861\u6027\u5f88\u597d\u7684\u6218\u673a\u3002"
                : "afx-04$afx\u7cfb\u5217\u4e2d\u8bbe\u8ba1\u6700\u4e3a\u4fdd\u5b88\u7684\u673a\u578b\u3002$\u642d\u8f7d\u4e86\u5927\u91cf\u7684\u91cd\u578b\u6b66\u5668\uff0c\u53ef\u4ee5\u63d0\u4f9b\u5f3a\u5927\u7684\u706b\u529b\u8f93\u51fa\u3002$\u4f46\u662f\u76f8\u5bf9\u7684\u727a\u7272\u4e86\u673a\u52a8\u6027\u4e0e\u706b\u529b\u7684\u8986\u76d6\u8303\u56f4\u3002";

        char[] wrapChars = new char[]{'$'};
        // The wrap width is 240 - 2 * 10 = 220 px, the same as textWidth, so no line runs past the
        // clip.
        descLines = GameUtil.wrapText(
                text,
                GameConfig.font,
                wrapChars,
                240 - LEFT_MARGIN * 2);

        // 从上面的贴图的高度之后
        int clipOffsetY = mediumTile.getHeight();
        // 绘制说明文本
        textX = LEFT_MARGIN;
        textY = clipOffsetY + TEXT_OFFSET_Y;
        textWidth = 240 - LEFT_MARGIN * 2;
        // The box ends at y 310; with a 40 px top tile, textY is 42 and textHeight is 268.
        textHeight = 310 - textY;
        textTotalHeight = descLines.length * GameConfig.lineHeight;
        // Reset so that newly loaded text starts at its top line.
        scrollOffset = 0;
    }

    public final void update() {
        // When scrollPos is 0, a 15-frame pause begins: pauseTimer goes 0, 1, and so on up to 15,
        // and only then is scrollPos recomputed and the timer set back to -1. While no pause runs,
        // scrollPos is recomputed every frame.
        if (scrollPos == 0 && pauseTimer == -1) {
            pauseTimer = 0;
        }
        if (pauseTimer >= 15 || pauseTimer == -1) {
            scrollPos = GameUtil.scrollOffset(
                    descLines,
                    GameConfig.lineHeight,
                    5,
                    scrollPos,
                    2,
                    135);

            pauseTimer = -1;
        }
        if (pauseTimer != -1) {
            pauseTimer++;
        }

        if (leftPlane != null && rightPlane != null) {
            // Only the chosen preview runs; the other is stopped, so its animation freezes.
            if (selectedIndex == 1) {
                leftPlane.start();
                rightPlane.stop();

                leftPlane.tick();
            } else {
                rightPlane.start();
                leftPlane.stop();

                rightPlane.tick();
            }
        }

        BulletManager.getInstance().update();

        // 换机种
        if (KeyInput.getInstance().removeKey(-3)
                | KeyInput.getInstance().removeKey(-4)) {
            // Keys -3 and -4 are read with a non-short-circuit |, so both pending presses are
            // removed and the choice toggles once, from 1 to 2 or from 2 to 1.
            selectedIndex = selectedIndex == 1 ? 2 : 1;
            HeroPlane.getInstance().setPlaneStyle(selectedIndex);
            // Bullets from the previous plane are cleared, then the description is rebuilt with
            // its scroll reset.
            BulletManager.getInstance().reset();

            loadDescription();
        }

        if (KeyInput.getInstance().removeKey(-5)
                || KeyInput.getInstance().removeKey(-6)) {
            // 进入等级菜单
            LevelManager.getInstance();
            // Either confirm key, -5 or -6, hands control to LevelManager.startStage.
            LevelManager.startStage();
        }
    }

    /**
     * Drops the image and preview references and clears the shared animation and utility caches;
     * load must run again before the next paint.
     */
    public final void release() {
        bgImage = null;
        verticalTile = null;
        horizontalTile = null;
        mediumTile = null;
        frameImage = null;
        leftPlane = null;
        rightPlane = null;

        AnimationManager.getInstance().clearAnimations();
        GameUtil.clearCaches();
    }

    /**
     * Has no effect on this screen.
     */
    public final void setReturnTarget(int type) {
    }

}
