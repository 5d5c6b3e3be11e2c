/*
 * Shows the level select screen. load reads the highest unlocked stage from save data and resets a
 * three-row window of level numbers. update reads keys to move the selection, scroll that window,
 * toggle difficulty or switch screens, then recomputes the scroll flags and arrow bounce that
 * paint reads. paint draws the frame, the three rows, lock icons past the unlocked stage and the
 * arrows.
 */
package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 Level select screen
 */
public final class LevelSelectScreen extends BaseScreen {

    private Image topBar;
    private Image bottomBar;
    private Image leftPanel;
    private Image rightPanel;
    private Image title;
    private Image innerBg;
    private Image stageBar;
    private Image lockIcon;
    private Image arrowIcon;
    private int titleWidth;
    private int titleFrameHeight;
    /**
     * Level numbers shown in the three rows, always consecutive; scrolling adds or subtracts one
     * from every entry together.
     */
    private int[] levelIds;
    private boolean canScrollDown;
    private boolean canScrollUp;
    private int bounceOffset = 0;   // arrow bounce offset
    /**
     * Zero-based level number under the cursor, compared with levelIds entries rather than with a
     * row position.
     */
    private int selectedIndex = 0;

    public final void paint(Graphics g) {
        // Tiles the background down the 320-pixel height; the +1 covers the remainder, e.g. a
        // 100-pixel tile gives 4 rows reaching 400.
        for (int i = 0; i < 320 / innerBg.getHeight() + 1; i++) {
            g.drawImage(innerBg, 0, i * innerBg.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(leftPanel, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(rightPanel, 240, 0, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(bottomBar, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.drawSpriteFrame(g, title, 0, 0 * titleFrameHeight, titleWidth, titleFrameHeight,
                0, 118, 12, Graphics.TOP | Graphics.HCENTER);
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 24, 45, 24, 0, 237, 317, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 0, 45, 24, 0, 3, 317, Graphics.BOTTOM | Graphics.LEFT);

        for (int i = 0; i < 3; i++) {
            // The selected row uses the stage bar frame 40 pixels down in the image.
            GameUtil.drawSpriteFrame(g, stageBar, 0, levelIds[i] == selectedIndex ? 40 : 0, 123, 40, 0, 120, 110 + i * 50, 3);
            String s = LevelManager.getInstance().getDifficulty() == 1 ? "\u96be" : "\u6613";
            int highColor = s.equals("\u96be") ? 0xFF0000 : 0xFF00;
            if (levelIds[i] == selectedIndex) {
                GameUtil.drawOutlinedString(g, s, 80, 110 + i * 50 - GameConfig.itemHeight / 2, Graphics.TOP | Graphics.HCENTER, 0, highColor);
            }
            if (levelIds[i] == selectedIndex) {
                GameUtil.drawSpriteFrame(g, arrowIcon, 0, 0, 8, 13, 0, 49 - bounceOffset, 110 + i * 50 - GameConfig.itemHeight / 2, Graphics.TOP | Graphics.HCENTER);
                GameUtil.drawSpriteFrame(g, arrowIcon, 8, 0, 8, 13, 0, 191 + bounceOffset, 110 + i * 50 - GameConfig.itemHeight / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }

        for (int i = 0; i < 3; i++) {
            GameUtil.drawOutlinedString(g, "\u7b2c " + (levelIds[i] + 1) + " \u5173", 
                                        120, 110 + i * 50 - GameConfig.itemHeight / 2, Graphics.TOP | Graphics.HCENTER, 0, 0xFFFFFF);
            // Rows at or below the highest unlocked stage skip the lock icon.
            if (levelIds[i] <= LevelManager.getInstance().getMaxStage()) {
                continue;
            }
            g.drawImage(lockIcon, 169, 110 + i * 50 - GameConfig.itemHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (canScrollUp) {
            GameUtil.drawSpriteFrame(g, AppScreenManager.arrowImage, 0, 0, 20, 19, 0, 120, 80 - bounceOffset, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (canScrollDown) {
            GameUtil.drawSpriteFrame(g, AppScreenManager.arrowImage, 0, 19, 20, 19, 0, 120, 240 + bounceOffset, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void load() {
        try {
            topBar = GameUtil.orLoadImage(topBar, "/setting/top_bar.png");
            bottomBar = GameUtil.orLoadImage(bottomBar, "/game_menu/bottom.png");
            title = GameUtil.orLoadImage(title, "/game_menu/title.png");
            innerBg = GameUtil.orLoadImage(innerBg, "/main_menu/inner_bg.png");
            rightPanel = GameUtil.orLoadImage(rightPanel, "/game_menu/right.png");
            leftPanel = GameUtil.orLoadImage(leftPanel, "/game_menu/left.png");
            stageBar = GameUtil.orLoadImage(stageBar, "/game_menu/stage_bar.png");
            lockIcon = GameUtil.orLoadImage(lockIcon, "/main_menu/lock.png");
            arrowIcon = GameUtil.orLoadImage(arrowIcon, "/pictures/arrow.png");
            titleWidth = title.getWidth();
            // The title image is a vertical strip of four equal frames, and paint draws the first.
            titleFrameHeight = title.getHeight() / 4;
        } catch (Exception error) {
            error.printStackTrace();
        }
        ProgressScreen.addProgress(10);
        // The saved byte becomes the highest unlocked stage, and the screen always opens on stage
        // 0 with the window at the top.
        LevelManager.getInstance().setMaxStage(SaveData.getInstance().loadByte());
        LevelManager.getInstance().setCurrentStage(0);
        levelIds = new int[]{0, 1, 2};
        selectedIndex = 0;
        ProgressScreen.addProgress(100);
    }

    public final void update() {
        // Key -7 goes back to screen 0.
        if (KeyInput.getInstance().removeKey(-7)) {
            AppScreenManager.getInstance().switchScreen(0, true);
        }
        // The non-short-circuit | runs both removeKey calls, so either -6 or -5 clears both keys
        // before the selected stage starts on screen 7.
        if (KeyInput.getInstance().removeKey(-6) | KeyInput.getInstance().removeKey(-5)) {
            LevelManager.getInstance().setCurrentStage(selectedIndex);
            AppScreenManager.getInstance().switchScreen(7, true);
        }
        // Moving up past the top row shifts the window: with levelIds {2,3,4} and selection 2, the
        // selection becomes 1 and the window {1,2,3}.
        if (KeyInput.getInstance().removeKey(-1)) {
            if (selectedIndex > 0) {
                selectedIndex--;
            }
            if (canScrollUp && selectedIndex < levelIds[0]) {
                for (int i = 0; i < levelIds.length; i++) {
                    levelIds[i]--;
                }
            }
        }
        if (KeyInput.getInstance().removeKey(-2)) {
            // Down stops at the highest unlocked stage and at level 5, the window's bottom limit.
            if (selectedIndex < LevelManager.getInstance().getMaxStage()) {
                if (selectedIndex < 5) {
                    selectedIndex++;
                }
                if (canScrollDown && selectedIndex > levelIds[2]) {
                    for (int i = 0; i < levelIds.length; i++) {
                        levelIds[i]++;
                    }
                }
            }
        }
        if (KeyInput.getInstance().removeKey(-3) | KeyInput.getInstance().removeKey(-4)) {
            LevelManager.getInstance().toggleDifficulty();
        }
        // These flags are set after the keys are handled, so scrolling uses the previous update's
        // values; both start false.
        canScrollDown = true;
        canScrollUp = true;
        // The window stops at {3,4,5} going down and at {0,1,2} going up.
        if (levelIds[2] == 5) {
            canScrollDown = false;
        }
        if (levelIds[0] == 0) {
            canScrollUp = false;
        }
        // Cycles 0,1,2,3,0, one step per update, to make the arrows bounce.
        bounceOffset = bounceOffset < 3 ? bounceOffset + 1 : 0;
    }

    /**
     * Drops only the image references; levelIds and the selection stay until load resets them.
     */
    public final void release() {
        topBar = null;
        bottomBar = null;
        title = null;
        leftPanel = null;
        rightPanel = null;
        innerBg = null;
        stageBar = null;
        lockIcon = null;
        arrowIcon = null;
    }

    public final void setReturnTarget(int id) {
    }
}
