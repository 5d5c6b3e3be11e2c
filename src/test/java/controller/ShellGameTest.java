/*
 * Checks, in order on one boot, the game side of the shell: stage select with unlocks read from
 * SaveData and a difficulty switch, aircraft select, the pause menu, restart and main-menu
 * confirmations through OptionMenu, hiding the canvas, game over, and an unlock that survives a
 * new record store manager. Each test continues from the screen the previous one left. The game
 * loop's mode is read from the state field of screen 1: the tests expect 0 while playing, 1 with
 * the pause menu open and 2 after game over.
 */
package controller;

import static controller.ShellSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import harness.Emulator;
import unnamed.AircraftInfoScreen;
import unnamed.GameConfig;
import unnamed.GameScreen;
import unnamed.HelpScreen;
import unnamed.HeroPlane;
import unnamed.LevelManager;
import unnamed.LevelSelectScreen;
import unnamed.MainMenuScreen;
import unnamed.OptionMenu;
import unnamed.ProgressScreen;
import unnamed.SaveData;
import unnamed.SettingScreen;

/** Jobs 3 and 9 to 11 of the shell: stage and aircraft select, the pause menu, hiding, game over. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShellGameTest {
    /**
     * Colour of the lock mark on a locked row of the stage select; locked(row) compares one
     * painted pixel with it.
     */
    static final int LOCK = 0xC03030;

    @BeforeAll
    static void start() {
        boot(-6);
        waitScreen(MainMenuScreen.class);
    }

    static int state() {
        return (Integer) get(asm.getScreen(1), "state");
    }

    /** Presses a key that reloads through the ring and waits for the target screen. */
    static <T> T pressThroughRing(int key, Class<T> target) {
        // Unlike press, no sleep follows the key, so the short ProgressScreen is still caught
        // before waiting for the target screen.
        asm.keyPressed(key);
        asm.keyReleased(key);
        Emulator.waitFor(() -> current() instanceof ProgressScreen, 3000);
        return waitScreen(target);
    }

    static boolean locked(int row) {
        Image frame = Emulator.paint(asm);
        // Samples x 169 at the row's lock mark: rows are 50 pixels apart from 110, shifted up by
        // half an item height and down by 8, so row 0 is checked at y = 118 - itemHeight / 2.
        return pixel(frame, 169, 110 + row * 50 - GameConfig.itemHeight / 2 + 8) == LOCK;
    }

    @Test
    @Order(1)
    void stageSelectShowsRecordStoreUnlocksAndSwitchesDifficulty() {
        // The saved byte is the highest unlocked row: 1 opens rows 0 and 1 and leaves row 2
        // locked, as the asserts below check.
        SaveData.getInstance().saveByte((byte) 1);
        openMenuItem(0);
        LevelSelectScreen select = waitScreen(LevelSelectScreen.class);
        assertFalse(locked(0));
        assertFalse(locked(1));
        assertTrue(locked(2));
        // Two downs stop at index 1 because row 2 is locked.
        press(-2);
        press(-2);
        assertEquals(1, get(select, "selectedIndex"), "stage 3 is locked");
        int difficulty = LevelManager.getInstance().getDifficulty();
        // Right flips difficulty between 0 and 1 (1 - difficulty) and left flips it back.
        press(-4);
        assertEquals(1 - difficulty, LevelManager.getInstance().getDifficulty());
        press(-3);
        assertEquals(difficulty, LevelManager.getInstance().getDifficulty());
        pressThroughRing(-7, MainMenuScreen.class);
    }

    @Test
    @Order(2)
    void aircraftSelectStartsTheGameWithThePickedPlane() throws Exception {
        openMenuItem(0);
        waitScreen(LevelSelectScreen.class);
        // Row 1 is picked, which the later check reads as current stage 1.
        press(-2);
        AircraftInfoScreen aircraft = pressThroughRing(-5, AircraftInfoScreen.class);
        // The aircraft screen opens on index 1 and right moves it to 2, which becomes the hero's
        // planeStyle.
        assertEquals(1, get(aircraft, "selectedIndex"));
        press(-4);
        assertEquals(2, get(aircraft, "selectedIndex"));
        pressThroughRing(-5, GameScreen.class);
        assertEquals(1, LevelManager.getInstance().getCurrentStage());
        assertEquals(2, get(HeroPlane.getInstance(), "planeStyle"));
        assertEquals(0, state());
    }

    @Test
    @Order(3)
    void pauseMenuResumesAndItsSettingsAndHelpReturnToIt() {
        // The right soft key opens the pause menu (state 1) and OK on its first row resumes play
        // (state 0).
        press(-7);
        assertEquals(1, state());
        press(-5);
        assertEquals(0, state(), "row 0 resumes");
        press(-7);
        // Two downs then OK open settings; leaving settings returns to the game with the pause
        // menu still open, and one more down then OK opens help, which likewise returns to state
        // 1.
        press(-2);
        press(-2);
        press(-5);
        waitScreen(SettingScreen.class);
        press(-7);
        waitScreen(GameScreen.class);
        assertEquals(1, state());
        press(-2);
        press(-5);
        waitScreen(HelpScreen.class);
        press(-7);
        waitScreen(GameScreen.class);
        assertEquals(1, state());
    }

    @Test
    @Order(4)
    void restartAsksFirstRightClosesLeftReloadsTheSameStage() {
        int difficulty = LevelManager.getInstance().getDifficulty();
        // Two ups then OK choose restart, which asks first; right closes the question but keeps
        // the pause menu, OK asks again and the left soft key reloads through the ring with the
        // same stage and difficulty.
        press(-1);
        press(-1);
        press(-5);
        assertTrue(OptionMenu.getInstance().isVisible());
        press(-7);
        assertFalse(OptionMenu.getInstance().isVisible());
        assertEquals(1, state());
        press(-5);
        assertTrue(OptionMenu.getInstance().isVisible());
        pressThroughRing(-6, GameScreen.class);
        assertEquals(0, state());
        assertEquals(1, LevelManager.getInstance().getCurrentStage());
        assertEquals(difficulty, LevelManager.getInstance().getDifficulty());
    }

    @Test
    @Order(5)
    void hiddenCanvasPausesAndRightSoftKeyResumesPlayWithMusic() {
        // Hiding the canvas pauses the music and paints a black screen; the right soft key clears
        // the paused flag and restarts music, and the asserted state 0 shows it did not also open
        // the pause menu.
        assertTrue(AppScreenManager.isMusicOn());
        asm.hideNotify();
        assertFalse(AppScreenManager.isMusicOn());
        assertEquals(0, pixel(Emulator.paint(asm), 5, 300), "the paused screen is black");
        press(-7);
        assertFalse((Boolean) get(asm, "paused"));
        assertTrue(AppScreenManager.isMusicOn());
        assertEquals(0, state(), "the resume key does not open the pause menu");
    }

    @Test
    @Order(6)
    void mainMenuFromPauseAsksFirst() {
        // One up then OK ask before leaving; right dismisses the question, then OK asks again and
        // the left soft key confirms going to the main menu.
        press(-7);
        press(-1);
        press(-5);
        assertTrue(OptionMenu.getInstance().isVisible());
        press(-7);
        assertEquals(1, state());
        press(-5);
        pressThroughRing(-6, MainMenuScreen.class);
    }

    @Test
    @Order(7)
    void gameOverShowsFailPictureAndOkGoesToMenu() throws Exception {
        openMenuItem(0);
        waitScreen(LevelSelectScreen.class);
        AircraftInfoScreen aircraft = pressThroughRing(-5, AircraftInfoScreen.class);
        // A fresh stage select starts on row 0, and the aircraft screen opens on plane 1 with its
        // first description line.
        assertEquals("afx-03", ((String[]) get(aircraft, "descLines"))[0], "with plane 1's text");
        pressThroughRing(-5, GameScreen.class);
        assertEquals(1, get(HeroPlane.getInstance(), "planeStyle"), "aircraft select starts on plane 1");
        press(-7);
        // The hero's last life ends: three explosions while the loop is held in the pause menu.
        for (int i = 0; i < 3; i++) {
            HeroPlane.getInstance().onMessage("explosiveFrame");
        }
        // OK resumes the loop, which then ends the game; state 2 must follow within three seconds.
        press(-5);
        Emulator.waitFor(() -> state() == 2, 3000);
        // The first pixel of the fail picture must match the screen centre at (120, 160).
        int fail = pixel(Image.createImage("/game_menu/fail.png"), 0, 0);
        assertEquals(fail, pixel(Emulator.paint(asm), 120, 160));
        pressThroughRing(-5, MainMenuScreen.class);
    }

    /** A file record store kept in the given folder, as a device keeps it between runs. */
    static org.microemu.RecordStoreManager fileStore(org.microemu.MicroEmulator host, java.io.File folder) {
        // Overriding getSuiteFolder makes every manager built here read and write the same folder.
        org.microemu.app.util.FileRecordStoreManager store = new org.microemu.app.util.FileRecordStoreManager() {
            protected java.io.File getSuiteFolder() {
                return folder;
            }
        };
        store.init(host);
        return store;
    }

    @Test
    @Order(8)
    void unlockedStageSurvivesARestartOfTheRecordStore() throws Exception {
        org.microemu.app.Common host = (org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator();
        java.io.File folder = java.nio.file.Files.createTempDirectory("rms").toFile();
        // The unlock is written through one manager, then a fresh manager on the same folder is
        // installed, so the value must come back from the files.
        host.setRecordStoreManager(fileStore(host, folder));
        SaveData.getInstance().saveByte((byte) 2);
        host.setRecordStoreManager(fileStore(host, folder));
        openMenuItem(0);
        waitScreen(LevelSelectScreen.class);
        assertEquals(2, LevelManager.getInstance().getMaxStage());
        assertFalse(locked(2));
        // The files go first because File.delete cannot remove a folder that is not empty.
        for (java.io.File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
    }
}
