package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Hosts the platform client inside the shooter's canvas. (Being written: bridge issue.)
 */
public final class GameDialogController {
    public static boolean requestFailed;
    public static boolean dialogShowing;

    private static GameDialogController instance;

    public static GameDialogController getInstance() {
        if (instance == null) {
            instance = new GameDialogController();
        }
        return instance;
    }

    public final void init(MIDlet midlet, int width, int height, int leftSoftKey, int rightSoftKey, int itemHeight) {
    }

    public final void setLevels(String[][] levels) {
    }

    public final boolean isDialogShowing() {
        return dialogShowing;
    }

    public final boolean isDialogActive() {
        return false;
    }

    public final void showDialog(GameEventListener listener) {
    }

    public final void showCancelableDialog(GameEventListener listener) {
    }

    public final void paint(Graphics g) {
    }

    public final void handleKey(int key) {
    }

    public final void handlePointer(int x, int y) {
    }

    public final void setScore(int score) {
    }

    public final void showTransition(GameEventListener listener) {
        listener.onCancelled();
    }

    public final void startGame() {
    }

    public final void goBack() {
    }
}
