package unnamed;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;
import harness.Emulator;

/**
 * Runs the platform client (unnamed.MainMidlet) for the platform tests. Once the hub shows, the
 * canvas loop is stopped and the tests run its frames themselves: the input statics set as
 * GameCanvas.run sets them for one mapped key, ConfigLoader.update(), the statics cleared, then
 * ConfigLoader.render into an off-screen 240x320 image.
 */
final class PlatformRig {
    static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, SOFT_RIGHT = 98, SOFT_LEFT = 99;

    static ConfigLoader game;
    static Image screen;

    private PlatformRig() {
    }

    /** Starts the MIDlet against the server at 127.0.0.1:port and waits for the hub. */
    static void boot(int port) {
        Emulator.start("unnamed.MainMidlet", port);
        Emulator.waitFor(() -> ConfigLoader.screens[0] instanceof HubScreen, 20000);
        GameCanvas.stopped = true;
        Emulator.sleep(400);
        game = (ConfigLoader) get(GameCanvas.class, null, "game");
        screen = Image.createImage(240, 320);
    }

    /** One frame in which the keys mapped to the given actions were pressed, one frame each. */
    static void key(int... actions) {
        for (int a : actions) {
            GameCanvas.pressedAction = a;
            GameCanvas.repeatAction = a;
            GameCanvas.gameAction = a;
            GameCanvas.heldAction = a;
            game.update();
            GameCanvas.pressedAction = 0;
            GameCanvas.repeatAction = 0;
            GameCanvas.gameAction = 0;
            GameCanvas.heldAction = 0;
            paint();
        }
    }

    /** One frame with a tap at (x, y). */
    static void tap(int x, int y) {
        GameCanvas.pointerDown = true;
        GameCanvas.pointerX = GameCanvas.anchorX = x;
        GameCanvas.pointerY = GameCanvas.anchorY = y;
        game.update();
        GameCanvas.pointerDown = false;
        paint();
    }

    static void paint() {
        Graphics g = screen.getGraphics();
        GameCanvas.graphics = g;
        game.render(g);
    }

    /** Waits until the busy indicator is gone, then runs one idle frame. */
    static void idle() {
        Emulator.waitFor(() -> !loading(), 20000);
        key(0);
    }

    static boolean loading() {
        return ((Boolean) get(ConfigLoader.class, null, "loading")).booleanValue();
    }

    static String notice() {
        return (String) get(ConfigLoader.class, null, "notice");
    }

    static MenuScreen current() {
        return ConfigLoader.screens[0];
    }

    /** A field of the object (or a static one when o is null), whatever its access. */
    static Object get(Class<?> c, Object o, String name) {
        return Emulator.field(c, o, name);
    }

    static Object get(Object o, String name) {
        return Emulator.field(o, name);
    }

    /** The rows of a list, the label of row's cell, as the screen shows them. */
    static String cellText(Panel2 list, int row, int cell) {
        return ((Drawable) ((ItemRow) list.items.elementAt(row)).content.items.elementAt(cell)).text;
    }
}
