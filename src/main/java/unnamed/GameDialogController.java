package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import app.game.GameCanvas;

/**
 * Hosts the platform client inside the shooter's canvas: while it shows, AppScreenManager hands it
 * every frame, key and tap, and it runs ConfigLoader as GameCanvas would. The platform's ways back
 * into the game, startGame() and goBack(), end it with the listener's onConfirmed or onCancelled,
 * always on the loop thread.
 */
public final class GameDialogController implements Runnable {
    // Raised by SessionTimeoutChecker when the platform got no answer from its server in time.
    public static boolean requestFailed;
    public static boolean dialogShowing;
    // Whether the right soft key may leave the platform ("返回游戏" on the hub).
    public static boolean cancelable;

    private static GameDialogController instance;

    private ConfigLoader platform;
    private GameEventListener listener;
    // A challenge started from the platform is being played.
    private boolean active;
    // Set from any thread by startGame/goBack, acted on in handleKey.
    private boolean confirmPending;
    private boolean cancelPending;
    // The arena ranking shown at a stage clear; leaving it ends the dialog.
    private MenuScreen transition;
    private long failTime;
    private SessionTimeoutChecker checker = new SessionTimeoutChecker();

    public static GameDialogController getInstance() {
        if (instance == null) {
            instance = new GameDialogController();
        }
        return instance;
    }

    /**
     * Gives the platform the host's screen size and soft keys and builds its controller.
     */
    public final void init(MIDlet midlet, int width, int height, int leftSoftKey, int rightSoftKey, int itemHeight) {
        GameCanvas.width = (short) width;
        GameCanvas.height = (short) height;
        GameCanvas.leftSoftKey = leftSoftKey;
        GameCanvas.rightSoftKey = rightSoftKey;
        ConfigLoader.midletInstance = midlet;
        platform = new ConfigLoader();
    }

    /**
     * The host's levels, one {id, name} row each, offered by the challenge form.
     */
    public final void setLevels(String[][] levels) {
        ConfigLoader.levels = levels;
        ConfigLoader.levelSelectEnabled = true;
    }

    public final boolean isDialogShowing() {
        return dialogShowing;
    }

    public final boolean isDialogActive() {
        return active;
    }

    /**
     * Opens the hub; it is left by starting a challenge. Without a listener there is nothing to
     * confirm to, so the right soft key may leave it too.
     */
    public final void showDialog(GameEventListener listener) {
        open(listener, listener == null);
    }

    public final void showCancelableDialog(GameEventListener listener) {
        open(listener, true);
    }

    private void open(GameEventListener listener, boolean cancel) {
        this.listener = listener;
        cancelable = cancel;
        transition = null;
        requestFailed = false;
        failTime = 0;
        ConfigLoader.loadedConfig = null;
        ConfigLoader.screens[1] = null;
        ConfigLoader.dialogs[1] = null;
        ConfigLoader.settings.nextScreen = 0;
        dialogShowing = true;
        checker.refreshTimestamp(System.currentTimeMillis());
        new Thread(this).start();
    }

    /**
     * Asks the server once when the platform opens; no answer means the request failed.
     */
    public final void run() {
        ConfigLoader.getAchievementRecords();
        if (!ResourceCheck.isLoaded()) {
            requestFailed = true;
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.graphics = g;
        platform.render(g);
    }

    /**
     * One frame of the platform: the key becomes GameCanvas's action statics, ConfigLoader
     * updates, then a pending way back into the game is taken.
     */
    public final void handleKey(int key) {
        int action = mapKey(key);
        GameCanvas.pressedAction = action;
        GameCanvas.repeatAction = action;
        GameCanvas.gameAction = action;
        GameCanvas.heldAction = action;
        platform.update();
        GameCanvas.pointerDown = false;

        if (requestFailed && !ResourceCheck.isLoaded()) {
            if (failTime == 0) {
                failTime = System.currentTimeMillis();
                ConfigLoader.showNotice("连接服务器失败");
            } else if (System.currentTimeMillis() - failTime > 2000L) {
                cancelPending = true;
            }
        }
        if (transition != null && ConfigLoader.screens[0] != transition) {
            cancelPending = true;
        }
        if (confirmPending || cancelPending) {
            boolean confirm = confirmPending;
            if (confirm || transition == null) {
                active = confirm;
            }
            GameEventListener told = listener;
            dialogShowing = false;
            confirmPending = false;
            cancelPending = false;
            transition = null;
            listener = null;
            if (told != null && confirm) {
                told.onConfirmed();
            } else if (told != null) {
                told.onCancelled();
            }
        }
    }

    private int mapKey(int key) {
        switch (key) {
            case -1:
                return Canvas.UP;
            case -2:
                return Canvas.DOWN;
            case -3:
                return Canvas.LEFT;
            case -4:
                return Canvas.RIGHT;
            case -5:
                return Canvas.FIRE;
            case -6:
                return 99;
            case -7:
                return 98;
            default:
                return 0;
        }
    }

    public final void handlePointer(int x, int y) {
        GameCanvas.pointerDown = true;
        GameCanvas.pointerX = GameCanvas.anchorX = x;
        GameCanvas.pointerY = GameCanvas.anchorY = y;
    }

    /**
     * Sends the score of a stage cleared in a challenge game to the challenge.
     */
    public final void setScore(int score) {
        if (active) {
            ConfigLoader.submitScore(ConfigLoader.currentName, score);
        }
    }

    /**
     * In a challenge game, shows the challenge's arena ranking; leaving it continues the game. Any
     * other game continues at once.
     */
    public final void showTransition(GameEventListener listener) {
        if (!active) {
            listener.onCancelled();
            return;
        }
        this.listener = listener;
        cancelable = true;
        BattleResultScreen.challenge = new ShopItem();
        BattleResultScreen.challenge.name = ConfigLoader.currentName;
        ConfigLoader.screens[1] = null;
        ConfigLoader.dialogs[1] = null;
        ConfigLoader.screens[0] = transition = new BattleResultScreen();
        dialogShowing = true;
    }

    /**
     * A challenge was created: the host starts its game. The stand-alone platform has no game and
     * shows its hub again.
     */
    public final void startGame() {
        if (dialogShowing) {
            confirmPending = true;
        } else {
            ConfigLoader.settings.nextScreen = 0;
        }
    }

    /**
     * "返回游戏": back into the host game, where the platform may be left.
     */
    public final void goBack() {
        if (dialogShowing && cancelable) {
            cancelPending = true;
        }
    }
}
