/*
 * Drives the shooter's platform entries in a fixed order, each test starting where the previous
 * one stopped: the hub opened and closed from menu item 2, a challenge started from item 1, a
 * stage clear that submits the score and moves to the next stage, the hub reopening from the main
 * menu, and the failure path once the server is stopped. A platform screen is recognised by the
 * simple class name of ConfigLoader.screens[0] while the dialog controller is showing.
 */
package controller;

import static controller.ShellSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import harness.Emulator;
import unnamed.AircraftInfoScreen;
import unnamed.BattleResultScreen;
import unnamed.ConfigLoader;
import unnamed.GameDialogController;
import unnamed.GameScreen;
import unnamed.HeroPlane;
import unnamed.LevelManager;
import unnamed.MainMenuScreen;
import unnamed.PlayerProfile;

/** The platform inside the shooter: main-menu items 1 and 2, a challenge game, the server down. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BridgeTest {
    static GameDialogController gdc = GameDialogController.getInstance();

    @BeforeAll
    static void start() {
        // The server is started before boot because ShellSupport.boot passes this port to
        // Emulator.start.
        port = Emulator.startServer();
        boot(-7);
        waitScreen(MainMenuScreen.class);
    }

    /**
     * Returns an empty string when no platform screen is set, so the comparison in waitPlatform
     * never meets null.
     */
    static String platformScreen() {
        return ConfigLoader.screens[0] == null ? "" : ConfigLoader.screens[0].getClass().getSimpleName();
    }

    static Object notice() {
        // Reads the static notice field; the null target is how Emulator.field is asked for a
        // static.
        return Emulator.field(ConfigLoader.class, null, "notice");
    }

    static void waitPlatform(String screen) {
        Emulator.waitFor(() -> gdc.isDialogShowing() && platformScreen().equals(screen), 5000);
    }

    @Test
    @Order(1)
    void itemTwoOpensTheHubAndTheRightSoftKeyReturnsToTheMenu() {
        // The first right soft key only closes the popup; the second leaves the platform, so the
        // dialog is neither showing nor active and the main menu is current again.
        openMenuItem(2);
        waitPlatform("HubScreen");
        press(-6);
        assertNotNull(ConfigLoader.screens[1], "left soft key opens the platform's popup");
        press(-7);
        assertNull(ConfigLoader.screens[1], "right soft key closes it");
        assertTrue(gdc.isDialogShowing());
        press(-7);
        assertFalse(gdc.isDialogShowing());
        assertFalse(gdc.isDialogActive());
        assertTrue(current() instanceof MainMenuScreen);
    }

    @Test
    @Order(2)
    void itemOneChallengeWithTipZeroStartsANewGameThroughAircraftSelect() {
        // Stage 3 is set beforehand so that the later check for stage 0 proves the challenge start
        // reset it.
        LevelManager.getInstance().setCurrentStage(3);
        openMenuItem(1);
        waitPlatform("HubScreen");
        press(-7);
        assertTrue(gdc.isDialogShowing(), "item 1 is not left with the right soft key");
        press(-2);
        press(-2);
        press(-5);
        waitPlatform("ChallengeMenu");
        press(-2);
        press(-2);
        press(-5);
        waitScreen(AircraftInfoScreen.class);
        assertFalse(gdc.isDialogShowing());
        // The dialog is hidden but still active: the challenge keeps the platform in play behind
        // the game.
        assertTrue(gdc.isDialogActive());
        assertEquals(0, LevelManager.getInstance().getCurrentStage());
        // Test 3 uses this name to fetch the ranking and to match the challenge record.
        assertNotNull(ConfigLoader.currentName);
    }

    @Test
    @Order(3)
    void stageClearInTheChallengeSendsTheScoreShowsTheRankingThenTheNextStage() {
        press(-5);
        waitScreen(GameScreen.class);
        // Waits until the hero's entry animation is over before sending the message, with up to
        // ten seconds allowed.
        Emulator.waitFor(() -> !(Boolean) get(HeroPlane.getInstance(), "appearing"), 10000);
        // The score is set directly so the ranking check can look for exactly 4321.
        GameScreen.score = 4321;
        // What the boss's death sends the hero.
        HeroPlane.getInstance().onMessage("heroEscaping");
        waitPlatform("BattleResultScreen");
        // A single rank entry carrying 4321 shows the stage clear submitted the score once under
        // the current name.
        Vector ranks = ConfigLoader.fetchRankList(1, 10, ConfigLoader.currentName);
        assertEquals(1, ranks.size());
        assertEquals(4321, ((PlayerProfile) ranks.elementAt(0)).score);
        assertEquals(ConfigLoader.currentName, BattleResultScreen.challenge.name);
        // The right soft key closes the result; play continues at stage 1, one after the stage 0
        // the challenge started on.
        press(-7);
        Emulator.waitFor(() -> !gdc.isDialogShowing(), 3000);
        waitScreen(GameScreen.class);
        assertEquals(1, LevelManager.getInstance().getCurrentStage());
    }

    @Test
    @Order(4)
    void backOnTheMainMenuTheRunningChallengeReopensThePlatform() {
        // This key sequence leaves the game for the main menu; because the challenge is still
        // running, the hub reopens on its own with a return entry as its second label.
        press(-7);
        press(-1);
        press(-5);
        press(-6);
        waitScreen(MainMenuScreen.class);
        waitPlatform("HubScreen");
        assertEquals("返回游戏", ConfigLoader.screens[0].menuItems[1]);
        press(-7);
        assertFalse(gdc.isDialogShowing());
        assertFalse(gdc.isDialogActive());
    }

    @Test
    @Order(5)
    void withTheServerStoppedOpeningEndsInANoticeAndBackOnTheMenu() {
        // With the server stopped, opening item 1 must set the failure notice, then close the
        // dialog by itself within five seconds and leave the main menu current.
        Emulator.stopServer();
        openMenuItem(1);
        Emulator.waitFor(() -> "连接服务器失败".equals(notice()), 3000);
        Emulator.waitFor(() -> !gdc.isDialogShowing(), 5000);
        assertTrue(current() instanceof MainMenuScreen);
    }
}
