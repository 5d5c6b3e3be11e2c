/*
 * Runs one play session. load resets the shared singletons for the current stage, loads the HUD
 * images, builds a five-entry pause menu and starts the stage banner, music and input. On each
 * tick, update dispatches EventBus events and then, by state, steps the world from key input,
 * drives the pause menu, or waits after game over. paint draws the world layers and HUD, then
 * overlays the banner and fog, the menu, or the fail image. EventBus messages reach onMessage to
 * slide the banner or end the game, and OptionMenu answers come back through onCommand. release
 * drops the images and singletons, so load must run again before the next paint.
 */
package unnamed;

import controller.AppScreenManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements MessageReceiver, OptionListener {

    // UI resources
    private Image bloodBarImage, bloodImage, heartImage;
    /**
     * Static because the static drawNumber reads it. release sets it to null, so drawNumber needs
     * load to have run first.
     */
    private static Image digitImage;
    private Image bottomImage, roleScaleImage, powerImage, bombImage;
    private Image failImage, backgroundImage;
    private Image popMenuBg, stageBarImage, unselectedTextImage;
    private static Image selectedTextImage;

    /**
     * Vertical centre of the first pause-menu entry. load sets it to 90, and each later entry sits
     * 35 pixels lower.
     */
    private int menuY = 0;
    /**
     * MenuItem entries of the pause menu in display order. load selects the first one, and the up
     * and down handlers in update move that single selected flag.
     */
    private Vector items = new Vector();

    /**
     * Shared by all instances and raised through addScore. load does not reset it, and paintHud
     * draws it at x 175, y 9.
     */
    public static int score = 0;

    // 0 = playing, 1 = pause menu, 2 = game over
    private int state = 0;

    /**
     * Vertical offset of the bouncing arrow, stepped once per paintHud call.
     */
    private int bounceOffset = 0;
    private int bounceStep = 1;

    // Stage banner animation
    private boolean showingStage;
    /**
     * Positive while the banner clip grows. It turns negative once displayStageInfoIn flips it,
     * and from then on the clip slides right instead of growing.
     */
    private int slideSpeed = 2;
    /**
     * Width and left shift of the banner clip. Both advance in paint rather than update, so the
     * banner moves at the paint rate.
     */
    private int clipWidth;
    private int clipX;

    /**
     * Draws the frame for the current state. Every state paints the HUD first, so the bounce
     * animation advances in every state.
     */
    public final void paint(Graphics g) {
        switch (state) {
        case 0:
            paintHud(g);

            if (showingStage) {
                // The window starts at 120 - unit*3/2 - 1 plus clipX and is clipWidth wide. With
                // unit 20 it starts at x 89, and after 10 paints at speed 2 it is 20 pixels wide,
                // uncovering the centred text from its left edge.
                g.setClip(120 - GameConfig.unit * 3 / 2 - 1 + clipX,
                        160,
                        clipWidth,
                        GameConfig.stageInfoHeight);
                // Draws the stage label through the clip above, centred on the screen, with the
                // stage number shifted to count from 1.
                GameUtil.drawOutlinedString(
                        g,
                        "\u7b2c "
                        + (LevelManager.getInstance().getCurrentStage() + 1)
                        + " \u5173",
                        120,
                        160,
                        Graphics.HCENTER | Graphics.TOP,
                        0, 0xFFFFFF
                );
                // Restores the full 240x320 clip so the layers drawn after this are not cut to the
                // banner window.
                g.setClip(0, 0, 240, 320);

                // In the grow phase the window widens. After the flip, clipX -= -2 moves the
                // window's left edge right by 2 per paint, wiping the text away from the left.
                if (slideSpeed > 0) {
                    clipWidth += slideSpeed;
                } else {
                    clipX -= slideSpeed;
                }
            }
            // Fog is drawn last so it covers both the world and the banner.
            FogManager.getInstance().paint(g);
            break;

        case 1:
            paintHud(g);
            paintMenu(g);
            break;

        case 2:
            paintHud(g);
            // Covers the HUD just drawn with a tiled background or black, then places the fail
            // image on top.
            if (RenderFlags.tiled) {
                GameUtil.drawBackground(g);
            } else {
                clearScreen(g);
            }
            g.drawImage(failImage,
                    120,
                    160,
                    Graphics.HCENTER | Graphics.VCENTER);
            break;
        }
    }

    /**
     * Draws the world layers bottom to top and then the HUD. Each clipped bar resets the clip to
     * the full screen afterwards so later draws are not cut.
     */
    private void paintHud(Graphics g) {
        // World layers (bottom to top)
        StageMap.getInstance().paint(g);
        EntityManager.getInstance().render(g);
        HeroPlane.getInstance().draw(g);
        ParticleManager.getInstance().render(g);
        BulletManager.getInstance().draw(g);

        // Health bar
        g.drawImage(bloodBarImage, 40, 2, Graphics.LEFT | Graphics.TOP);
        // The clip width is the fill fraction of the bar. With a 100-pixel-wide bloodImage and 60
        // hp it is 100*60/100 = 60 pixels, and its height is a third of the image.
        g.setClip(
                47, 4,
                bloodImage.getWidth() * HeroPlane.getInstance().getHp() / 100,
                bloodImage.getHeight() / 3
        );
        // Inside the clip, this draw shows the image's second third, and the next draw lays the
        // image's top third over it.
        g.drawImage(bloodImage, 47,
                4 - bloodImage.getHeight() / 3,
                Graphics.LEFT | Graphics.TOP);
        g.drawImage(bloodImage, 47, 4,
                Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 240, 320);

        // Lives
        g.drawImage(heartImage, 2, 2, Graphics.LEFT | Graphics.TOP);
        // Draws a fixed 13x11 region at x 130 of digitImage just right of the heart, then the
        // lives count after it.
        GameUtil.drawSpriteFrame(
                g, digitImage,
                130, 0, 13, 11, 0,
                heartImage.getWidth() - 2, 4,
                Graphics.LEFT | Graphics.TOP
        );
        drawNumber(g,
                HeroPlane.getInstance().getLives(),
                9 + heartImage.getWidth(), 9);

        // Bottom HUD bar
        g.drawImage(bottomImage,
                0,
                320,
                Graphics.LEFT | Graphics.BOTTOM);

        // Role icon
        GameUtil.drawSpriteFrame(
                g, roleScaleImage,
                0, 18 * (HeroPlane.getInstance().getPowerLevel() - 1),
                33, 18, 0,
                24, 298,
                Graphics.LEFT | Graphics.TOP);

        // Power bar
        GameUtil.drawSpriteFrame(
                g, powerImage,
                0, 8, 90, 8, 0,
                59, 303,
                Graphics.LEFT | Graphics.TOP);
        g.setClip(59, 303,
                90 * (HeroPlane.getInstance().getScore() % 100) / 100,
                8);
        GameUtil.drawRegionRaw(g, powerImage, 0, 0, 90, 8, 0,
                59, 303, Graphics.LEFT | Graphics.TOP, true);
        g.setClip(0, 0, 240, 320);

        // Bombs
        g.drawImage(bombImage,
                175,
                320 - bottomImage.getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        // The same fixed digitImage region as beside the lives, here placed before the bomb count.
        GameUtil.drawSpriteFrame(
                g, digitImage,
                130, 0, 13, 11, 0,
                183, 301,
                Graphics.LEFT | Graphics.TOP);
        drawNumber(g,
                HeroPlane.getInstance().getBombs(),
                195, 306);

        // Bouncing indicator
        bounceOffset += bounceStep;
        // Reverses after passing 3 or 0. Starting at 0 with step 1, the offset runs 1, 2, 3, 4,
        // then 3, 2, 1, 0, -1 and back, so it spans -1 to 4.
        if (bounceOffset > 3 || bounceOffset < 0) {
            bounceStep = -bounceStep;
        }
        GameUtil.drawSpriteFrame(
                g, AppScreenManager.arrowImage,
                0, 19, 20, 19, 0,
                240,
                314 + bounceOffset,
                Graphics.RIGHT | Graphics.BOTTOM);

        // Score
        drawNumber(g, score, 175, 9);
    }

    /**
     * Draws value left to right from x, vertically centred on y. It treats digitImage as 11
     * equal-width cells, with cell n used for digit n. Digits are counted by repeated division,
     * and each one is found by dividing by 10 the right number of times. For 305 there are three
     * digits: 305/10/10 gives 3, 305/10 = 30 gives 0, and 305 gives 5.
     */
    private static void drawNumber(Graphics g, int value, int x, int y) {
        int spriteWidth = digitImage.getWidth() / 11;
        int spriteHeight = digitImage.getHeight();

        int digitCount = 0;
        int rest = value;
        while (rest != 0) {
            rest /= 10;
            digitCount++;
        }
        // The counting loop yields 0 digits for value 0, so one digit is forced to draw a single
        // 0.
        if (value == 0) digitCount = 1;

        for (int i = 0; i < digitCount; i++) {
            rest = value;
            for (int j = 0; j < digitCount - i - 1; j++) {
                rest /= 10;
            }
            int digit = rest % 10;
            GameUtil.drawSprite(g, digitImage,
                    digit * spriteWidth, 0,
                    spriteWidth, spriteHeight, 0,
                    x + spriteWidth * i,
                    y - spriteHeight / 2);
        }
    }

    /**
     * Redraws the whole screen, then the menu background, then one row per item 35 pixels apart.
     * The selected flag picks the bar half at y 40 or y 0, and picks the selected or unselected
     * text image.
     */
    private void paintMenu(Graphics g) {
        if (RenderFlags.tiled) {
            GameUtil.drawBackground(g);
        } else {
            clearScreen(g);
        }

        g.drawImage(popMenuBg,
                120,
                160,
                Graphics.HCENTER | Graphics.VCENTER);

        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            // The bar is drawn only when MenuItem.background is set. Its cell size comes from
            // stageBarImage: the full width and half the height.
            if (MenuItem.background != null) {
                GameUtil.drawSpriteFrame(
                        g, MenuItem.background,
                        0, item.selected ? 40 : 0,
                        stageBarImage.getWidth(),
                        stageBarImage.getHeight() / 2, 0,
                        120,
                        menuY + i * 35,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            Image img = item.selected ? selectedTextImage : unselectedTextImage;
            // Each item's x and y pick its 73x20 cell of the text image.
            GameUtil.drawSpriteFrame(
                    g, img,
                    item.x, item.y, 73, 20, 0,
                    120,
                    menuY + i * 35,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private static void clearScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * Order matters here. Pending EventBus events are cleared first so none from an earlier
     * session fire, and the managers are emptied before the images and menu are rebuilt.
     * ProgressScreen gets 5 after each of the two halves.
     */
    public final void load() {
        EventBus.getInstance().clear();

        LevelManager.getInstance().loadStage();
        Dispatcher.getInstance().refresh();

        // A controllable hero is restarted; otherwise it is respawned.
        if (HeroPlane.getInstance().isControllable()) {
            HeroPlane.getInstance().restart();
        } else {
            HeroPlane.getInstance().respawn();
        }

        CollisionChecker.getInstance().initBoxes();
        BulletManager.getInstance().clearBullets();
        EntityManager.getInstance().clearEntities();
        ParticleManager.getInstance().clear();
        ProgressScreen.addProgress(5);

        loadImages();
        ProgressScreen.addProgress(5);

        // Rebuilds the five pause entries with ids 0 to 4 on every load, then selects the first
        // one.
        items.removeAllElements();
        menuY = 90;
        items.addElement(new MenuItem(0, 0, 0, stageBarImage));
        items.addElement(new MenuItem(1, 0, 20, stageBarImage));
        items.addElement(new MenuItem(2, 0, 40, stageBarImage));
        items.addElement(new MenuItem(3, 0, 60, stageBarImage));
        items.addElement(new MenuItem(4, 0, 80, stageBarImage));
        ((MenuItem) items.elementAt(0)).selected = true;

        // Returns to the playing state with the banner clip empty and growing by 2 per paint. The
        // displayStageInfoIn event scheduled with delay 30 reverses that growth later.
        state = 0;
        showingStage = true;
        clipWidth = 0;
        clipX = 0;
        slideSpeed = 2;
        EventBus.getInstance().schedule(30, "displayStageInfoIn", this);

        MusicPlayer.getInstance().play("game", -1);
        if (MusicPlayer.getInstance().playing) {
            MusicPlayer.getInstance().start();
        }

        // Clears stale keys before enabling input, so no press left over from the previous screen
        // acts in the first tick.
        KeyInput.getInstance().clearKeys();
        KeyInput.getInstance().enable();
        FogManager.getInstance().load();
    }

    /**
     * Loads every HUD and menu image inside one try. If one load throws, the fields after it keep
     * their previous values and only the stack trace is printed.
     */
    private void loadImages() {
        try {
            bloodBarImage = GameUtil.orLoadImage(bloodBarImage, "/myplane/blood_bar.png");
            bloodImage = GameUtil.orLoadImage(bloodImage, "/myplane/blood.png");
            heartImage = GameUtil.orLoadImage(heartImage, "/myplane/heart.png");
            digitImage = GameUtil.orLoadImage(digitImage, "/game_menu/num.png");
            bottomImage = GameUtil.orLoadImage(bottomImage, "/myplane/game_btm.png");
            roleScaleImage = GameUtil.orLoadImage(roleScaleImage, "/myplane/role_scale.png");
            powerImage = GameUtil.orLoadImage(powerImage, "/myplane/power.png");
            bombImage = GameUtil.orLoadImage(bombImage, "/myplane/bomb.png");
            failImage = GameUtil.orLoadImage(failImage, "/game_menu/fail.png");
            popMenuBg = GameUtil.orLoadImage(popMenuBg, "/game_menu/pop_menu_bg.png");
            stageBarImage = GameUtil.orLoadImage(stageBarImage, "/game_menu/stage_bar.png");
            selectedTextImage = GameUtil.orLoadImage(selectedTextImage, "/game_menu/menu_txt_sel.png");
            unselectedTextImage = GameUtil.orLoadImage(unselectedTextImage, "/game_menu/menu_txt_unsel.png");
            backgroundImage = GameUtil.orLoadImage(backgroundImage, "/game_menu/game_bg.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops most image references, including the static digitImage, and resets the shared
     * singletons, so load has to run again before paint.
     */
    public final void release() {
        bloodBarImage = null;
        bloodImage = null;
        heartImage = null;
        digitImage = null;
        bottomImage = null;
        roleScaleImage = null;
        powerImage = null;
        bombImage = null;
        failImage = null;
        backgroundImage = null;
        popMenuBg = null;

        Dispatcher.release();
        CollisionChecker.reset();
        BulletManager.resetInstance();
        EntityManager.resetInstance();
        ParticleManager.resetInstance();
        StageMap.clearInstance();
        SpriteManager.release();
        GameUtil.clearCaches();

        FogManager.getInstance().release();
    }

    public static void addScore(int points) {
        score += points;
    }

    /**
     * Advances one tick for the current state. Both the playing and game-over states dispatch
     * EventBus events and clear attack boxes before the world steps, so banner and gameOver
     * messages take effect in the same tick.
     */
    public final void update() {
        switch (state) {
        case 0:
            EventBus.getInstance().dispatch();
            CollisionChecker.getInstance().clearAttackBoxes();

            // Diagonal movement
            if (KeyInput.getInstance().consumeKey(49)) {
                HeroPlane.getInstance().moveUpLeft();
            }
            if (KeyInput.getInstance().consumeKey(51)) {
                HeroPlane.getInstance().moveUpRight();
            }
            if (KeyInput.getInstance().consumeKey(55)) {
                HeroPlane.getInstance().moveDownLeft();
            }
            if (KeyInput.getInstance().consumeKey(57)) {
                HeroPlane.getInstance().moveDownRight();
            }

            // Fire mode
            if (KeyInput.getInstance().removeKey(53)) {
                HeroPlane.getInstance().toggleMode();
            }

            // Bomb
            if (KeyInput.getInstance().removeKey(-5)) {
                HeroPlane.getInstance().dropBomb();
            }

            // Directional input
            if (KeyInput.getInstance().consumeKey(-1)) {
                HeroPlane.getInstance().moveUp();
            }
            if (KeyInput.getInstance().consumeKey(-2)) {
                HeroPlane.getInstance().moveDown();
            }
            if (KeyInput.getInstance().consumeKey(-3)) {
                HeroPlane.getInstance().moveLeft();
            }
            if (KeyInput.getInstance().consumeKey(-4)) {
                HeroPlane.getInstance().moveRight();
            }

            // Assigns state directly rather than through setState, so keys are not cleared when
            // the menu opens.
            if (KeyInput.getInstance().consumeKey(-7)) {
                state = 1;
            }

            // The world updates in this order: map scroll, sprites, entities, hero frame, bullet
            // collisions, particles, then fog.
            StageMap.getInstance().scroll();
            SpriteManager.getInstance().update();
            EntityManager.getInstance().update();
            HeroPlane.getInstance().updateFrame();
            BulletManager.getInstance().updateCollisions();
            ParticleManager.getInstance().update();
            FogManager.getInstance().update();
            break;

        case 1:
            // Moves the selection up with wrap-around: with five items, selected 0 goes to 4.
            if (KeyInput.getInstance().removeKey(-1)) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem entry = (MenuItem) items.elementAt(i);
                    if (entry.selected) {
                        entry.selected = false;
                        if (i == 0) {
                            ((MenuItem) items.elementAt(
                                    items.size() - 1)).selected = true;
                        } else {
                            ((MenuItem) items.elementAt(i - 1)).selected = true;
                        }
                        break;
                    }
                }
            }

            // Moves the selection down with wrap-around: selected 4 goes to 0.
            if (KeyInput.getInstance().removeKey(-2)) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem entry = (MenuItem) items.elementAt(i);
                    if (entry.selected) {
                        entry.selected = false;
                        if (i == items.size() - 1) {
                            ((MenuItem) items.elementAt(0)).selected = true;
                        } else {
                            ((MenuItem) items.elementAt(i + 1)).selected = true;
                        }
                        break;
                    }
                }
            }

            // The || stops after a successful removeKey(-5), so in that case -6 stays pending.
            if (KeyInput.getInstance().removeKey(-5)
                    || KeyInput.getInstance().removeKey(-6)) {
                // Stays -1 if no item is selected, which matches no case below.
                int selectedId = -1;
                for (int i = 0; i < items.size(); i++) {
                    MenuItem entry = (MenuItem) items.elementAt(i);
                    if (entry.selected) {
                        selectedId = entry.id;
                        break;
                    }
                }

                switch (selectedId) {
                case 0: // Resume
                    setState(0);
                    break;
                case 1: // Restart level
                    // Opens a confirm dialog with id 1. A result of 0 in onCommand restarts the
                    // stage.
                    OptionMenu.getInstance().open(
                            1, 0,
                            "\u79ef\u5206\u5c06\u6e05\u96f6\uff0c\u662f\u5426\u91cd\u65b0\u5f00\u59cb\u672c\u5173\uff1f",
                            this);
                    break;
                case 2:
                    AppScreenManager.getInstance().showScreen(1, 3);
                    break;
                case 3:
                    AppScreenManager.getInstance().showScreen(1, 2);
                    break;
                case 4: // Return to main menu
                    // Opens a confirm dialog with id 0. A result of 0 in onCommand resets the
                    // speed and level state and switches to screen 0.
                    OptionMenu.getInstance().open(
                            0, 0,
                            "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f",
                            this);
                    break;
                }
            }
            break;

        // After game over the hero and fog are no longer updated, but the map, sprites, entities,
        // bullets and particles keep moving behind the fail image.
        case 2:
            EventBus.getInstance().dispatch();
            CollisionChecker.getInstance().clearAttackBoxes();

            // Resets LevelManager, loads its max stage and switches to screen 0.
            if (KeyInput.getInstance().removeKey(-5)) {
                LevelManager.resetInstance();
                LevelManager.getInstance().loadMaxStage();
                AppScreenManager.getInstance().switchScreen(0, true);
            }

            StageMap.getInstance().scroll();
            SpriteManager.getInstance().update();
            EntityManager.getInstance().update();
            BulletManager.getInstance().updateCollisions();
            ParticleManager.getInstance().update();
            break;
        }
    }

    /**
     * Clears keys on every change, and enables input again only when returning to play.
     */
    private void setState(int newState) {
        state = newState;
        KeyInput.getInstance().clearKeys();
        if (newState == 0) {
            KeyInput.getInstance().enable();
        }
    }

    public final void setReturnTarget(int targetMenuId) {
    }

    /**
     * Drives the banner timeline. displayStageInfoIn flips slideSpeed negative and schedules
     * displayStageInfoOut after unit*3/2 + 1, and that event hides the banner; gameOver moves to
     * state 2.
     */
    public final void onMessage(String eventName) {
        if (eventName.equals("displayStageInfoIn")) {
            slideSpeed = -slideSpeed;
            EventBus.getInstance().schedule(
                    GameConfig.unit * 3 / 2 + 1,
                    "displayStageInfoOut", this);
        } else if (eventName.equals("displayStageInfoOut")) {
            showingStage = false;
        } else if (eventName.equals("gameOver")) {
            setState(2);
        }
    }

    /**
     * commandId uses the same values as the first argument passed to OptionMenu.open in update,
     * and only result 0 acts.
     */
    public final void onCommand(int commandId, int result) {
        switch (commandId) {
        case 0:
            if (result == 0) {
                // The speed rate is set back to 1.0 and the difficulty to easy before leaving the
                // game.
                GameSpeed.getInstance().setSpeedRate(1.0F);
                LevelManager.resetInstance();
                LevelManager.getInstance().loadMaxStage();
                KeyInput.getInstance().clearKeys();
                AppScreenManager.getInstance().switchScreen(0, true);
            }
            break;
        case 1:
            if (result == 0) {
                LevelManager.getInstance();
                // Restarts the stage through the static LevelManager.startStage.
                LevelManager.startStage();
            }
            break;
        }
    }
}
