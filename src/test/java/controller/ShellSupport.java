package controller;


import javax.microedition.lcdui.Image;

import harness.Emulator;
import main.GameMIDlet;
import main.SplashCanvas;
import unnamed.MainMenuScreen;

/**
 * Shared steps of the shell tests: boot through the splash, press keys on the real canvas and
 * wait for the loop to show a screen. Keys go through AppScreenManager.keyPressed/keyReleased.
 */
final class ShellSupport {
    static AppScreenManager asm;
    // The platform server stand-in's port; 0 keeps the JAD's address.
    static int port;

    private ShellSupport() {
    }

    /** Starts the shooter and answers the splash's sound question with the given soft key. */
    static SplashCanvas boot(int answer) {
        Emulator.start("main.GameMIDlet", port);
        SplashCanvas splash = (SplashCanvas) javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance).getCurrent();
        Emulator.waitFor(() -> (Boolean) get(splash, "asking"), 5000);
        Emulator.key(splash, answer, 0);
        asm = AppScreenManager.getInstance();
        return splash;
    }

    static Object current() {
        return get(asm, "currentScreen");
    }

    static <T> T waitScreen(Class<T> type) {
        Emulator.waitFor(() -> type.isInstance(current()), 15000);
        return type.cast(current());
    }

    /** One press and release, then a few frames for the loop to take it. */
    static void press(int key) {
        asm.keyPressed(key);
        asm.keyReleased(key);
        Emulator.sleep(250);
    }

    /** Moves the main menu to the given item and confirms it with OK. */
    static void openMenuItem(int id) {
        MainMenuScreen menu = waitScreen(MainMenuScreen.class);
        while (selectedMenuItem(menu) > id) {
            press(-1);
        }
        while (selectedMenuItem(menu) < id) {
            press(-2);
        }
        press(-5);
    }

    static int selectedMenuItem(MainMenuScreen menu) {
        java.util.Vector items = (java.util.Vector) get(menu, "items");
        for (int i = 0; i < items.size(); i++) {
            if (((unnamed.MenuItem) items.elementAt(i)).selected) {
                return i;
            }
        }
        return -1;
    }

    static int pixel(Image img, int x, int y) {
        return Emulator.pixel(img, x, y);
    }

    static Object get(Object o, String name) {
        return Emulator.field(o, name);
    }
}
