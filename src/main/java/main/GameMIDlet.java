/*
 * Starts the game and shows its screens. The constructor stores itself as the shared instance,
 * registers with the screen manager, creates the splash canvas and sets up the dialog controller
 * with a 240x320 area, key codes -6 and -7, the item height and a level table. showScreen then
 * makes the screen manager the current display, and pauseApp passes the pause on to it.
 */
package main;

import controller.AppScreenManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConfig;
import unnamed.GameDialogController;

public class GameMIDlet extends MIDlet {
    private Display display = null;

    public static GameMIDlet instance;

    public GameMIDlet() {
        instance = this;
        AppScreenManager.getInstance().setMidlet(this);
        new SplashCanvas(this, AppScreenManager.getInstance());

        GameDialogController.getInstance().init(this, 240, 320, -6, -7, GameConfig.itemHeight);
        String levels[][] = new String[][]{
            {"1111", "10000"},
            {"1111", "20000"},
            {"1111", "30000"},
            {"1111", "40000"},
            {"1111", "50000"},
            {"1111", "60000"},
            {"1111", "70000"},
            {"1111", "80000"}
        };
        GameDialogController.getInstance().setLevels(levels);
    }

    public final void showScreen() {
        // The null check makes the manager's start() run only on the first call; later calls just
        // make the manager current again.
        if (display == null) {
            display = Display.getDisplay(this);
            AppScreenManager.getInstance().start();
        }
        display.setCurrent(AppScreenManager.getInstance());

    }

    public final void quit() {
        try {
            // destroyApp here is empty, so this order only adds its empty call after the platform
            // is told the MIDlet ended.
            this.notifyDestroyed();
            this.destroyApp(true);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    protected void startApp() {
    }

    protected void pauseApp() {
        AppScreenManager.getInstance().hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
    }
}
