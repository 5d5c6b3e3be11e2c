package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import controller.AppScreenManager;
import harness.Emulator;

/**
 * Runs the shooter for the gameplay tests. The MIDlet is started and left on its splash, so the
 * screen manager's loop thread never starts; the tests advance the game themselves, one frame
 * being one pass of that loop (AppScreenManager.run) without its 75 ms sleep.
 */
final class GameplayRig {
    private static boolean started;

    private GameplayRig() {
    }

    static void boot() {
        if (!started) {
            Emulator.start("main.GameMIDlet");
            started = true;
        }
    }

    static AppScreenManager manager() {
        return AppScreenManager.getInstance();
    }

    static GameScreen game() {
        return (GameScreen) manager().getScreen(1);
    }

    static HeroPlane hero() {
        return HeroPlane.getInstance();
    }

    static BaseScreen current() {
        return (BaseScreen) get(manager(), "currentScreen");
    }

    private static Image screen;

    /** One pass of the main loop: update, then paint into an off-screen 240x320 image. */
    static void frame() {
        GameDialogController gdc = GameDialogController.getInstance();
        if (gdc.isDialogShowing()) {
            gdc.handleKey(KeyInput.getInstance().pollKey());
        } else if (OptionMenu.getInstance().isVisible()) {
            OptionMenu.getInstance().update();
        } else {
            if (current() != null) {
                current().update();
            }
            KeyInput.getInstance().updateKeys();
        }
        paint();
    }

    static Image paint() {
        if (screen == null) {
            screen = Image.createImage(240, 320);
        }
        try {
            Method m = AppScreenManager.class.getDeclaredMethod("paint", Graphics.class);
            m.setAccessible(true);
            m.invoke(manager(), screen.getGraphics());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause());
        }
        return screen;
    }

    /** The painted colour at (x, y), as 0xRRGGBB. */
    static int pixel(int x, int y) {
        return Emulator.pixel(paint(), x, y);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Frames until the condition holds; fails after max frames. */
    static int until(java.util.function.BooleanSupplier condition, int max) {
        for (int i = 0; i < max; i++) {
            if (condition.getAsBoolean()) {
                return i;
            }
            frame();
        }
        throw new AssertionError("not reached in " + max + " frames");
    }

    /** Starts stage (0-5) on easy or hard the way aircraft select does, and lets it load. */
    static void play(int stage, boolean hard) {
        boot();
        LevelManager lm = LevelManager.getInstance();
        lm.setCurrentStage(stage);
        if ((lm.getDifficulty() == 1) != hard) {
            lm.toggleDifficulty();
        }
        LevelManager.startStage();
        until(() -> current() == game(), 5);
    }

    /** Frames until the hero has flown in and can be steered. */
    static void flyIn() {
        until(() -> !(Boolean) get(hero(), "appearing"), 40);
    }

    /** Presses a key on the canvas, as the emulator does, advances frames, releases it. */
    static void hold(int key, int n) {
        call("keyPressed", key);
        frames(n);
        call("keyReleased", key);
    }

    static void tap(int key) {
        hold(key, 1);
    }

    static Vector enemies() {
        return EntityManager.getInstance().getEntities();
    }

    static BossPlane boss() {
        Vector v = enemies();
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof BossPlane) {
                return (BossPlane) v.elementAt(i);
            }
        }
        return null;
    }

    static Vector bullets() {
        return (Vector) get(BulletManager.getInstance(), "bullets");
    }

    /** Live bullets of one side: ownerType 0 the hero's, 1 the enemies'. */
    static int bullets(int ownerType) {
        Vector v = bullets();
        int n = 0;
        for (int i = 0; i < v.size(); i++) {
            Bullet b = (Bullet) v.elementAt(i);
            if (b.hasType() && !b.outOfBounds && b.ownerType == ownerType) {
                n++;
            }
        }
        return n;
    }

    /** Fixes the game's random numbers (prop drops, fog), so a run repeats exactly. */
    static void seed(long seed) {
        try {
            Field f = GameUtil.class.getDeclaredField("random");
            f.setAccessible(true);
            f.set(null, new java.util.Random(seed));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Object get(Object o, String name) {
        return Emulator.field(o, name);
    }

    private static void call(String name, int key) {
        try {
            Method m = AppScreenManager.class.getDeclaredMethod(name, int.class);
            m.setAccessible(true);
            m.invoke(manager(), key);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
