/*
 * Boots once with the left soft key and checks the shell in order: the loading ring between splash
 * and menu, music on with the main track, the three-row menu window with its scroll arrows, item 3
 * handing an address to the host, then settings, help, about and exit's confirmation. Each test
 * returns to the main menu for the next one, and window() turns the menu's visible items and
 * arrows into a short string the asserts compare.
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
import main.GameMIDlet;
import unnamed.AboutScreen;
import unnamed.HelpScreen;
import unnamed.MainMenuScreen;
import unnamed.MenuItem;
import unnamed.MusicPlayer;
import unnamed.OptionMenu;
import unnamed.ProgressScreen;
import unnamed.SettingScreen;

/** Jobs 1, 2 and 4 to 8 of the shell: boot, the main menu and the screens it opens. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShellMenuTest {
    static boolean ringShown;

    @BeforeAll
    static void start() {
        boot(-6);
        // Checked right after boot, before the ring gives way to the menu.
        ringShown = current() instanceof ProgressScreen;
    }

    @Test
    @Order(1)
    void splashYesShowsRingThenMenuWithMusic() {
        assertTrue(ringShown, "the loading ring comes between splash and menu");
        waitScreen(MainMenuScreen.class);
        assertSame(asm, javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance).getCurrent());
        assertTrue(AppScreenManager.isMusicOn());
        assertEquals("main", get(MusicPlayer.getInstance(), "currentTrack"));
    }

    /** Visible item ids, top to bottom, and the two arrows. */
    private static String window(MainMenuScreen menu) {
        // Builds strings such as "^123v": a caret when the up arrow shows, the indices of visible
        // items, then v when the down arrow shows.
        Vector items = (Vector) get(menu, "items");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.elementAt(i)).visible) {
                s.append(i);
            }
        }
        return (get(menu, "showUpArrow").equals(true) ? "^" : "") + s
                + (get(menu, "showDownArrow").equals(true) ? "v" : "");
    }

    @Test
    @Order(2)
    void menuShowsThreeRowsAndArrowsFollowTheSelection() {
        MainMenuScreen menu = waitScreen(MainMenuScreen.class);
        // Entry i is the window after i downs: it stays on rows 0 to 2 until the selection reaches
        // 3, then slides so the selection is the bottom row, and at 7 the down arrow goes.
        String[] down = {"012v", "012v", "012v", "^123v", "^234v", "^345v", "^456v", "^567"};
        assertEquals("012v", window(menu));
        for (int i = 1; i < 8; i++) {
            press(-2);
            assertEquals(i, selectedMenuItem(menu));
            assertEquals(down[i], window(menu), "after " + i + " downs");
        }
        // Down on the last item keeps it at 7; the selection does not wrap.
        press(-2);
        assertEquals(7, selectedMenuItem(menu));
        // Three ups from 7 reach 4 while the window stays on 4 to 6, since it only moves when the
        // selection leaves it; five more ups reach 0 and rows 0 to 2.
        press(-1);
        press(-1);
        press(-1);
        assertEquals(4, selectedMenuItem(menu));
        assertEquals("^456v", window(menu));
        for (int i = 0; i < 5; i++) {
            press(-1);
        }
        assertEquals(0, selectedMenuItem(menu));
        assertEquals("012v", window(menu));
    }

    @Test
    @Order(3)
    void moreGamesHandsTheAddressToTheHostAndMenuStaysUsable() {
        StringBuilder seen = new StringBuilder();
        // The host's message listener collects text, and item 3 has done its job once an http
        // address appears there.
        org.microemu.app.ui.Message.addListener((level, title, text, t) -> seen.append(text));
        openMenuItem(3);
        Emulator.waitFor(() -> seen.indexOf("http://") >= 0, 5000);
        MainMenuScreen menu = waitScreen(MainMenuScreen.class);
        // One down moving from item 3 to 4 shows the menu still takes keys.
        press(-2);
        assertEquals(4, selectedMenuItem(menu));
    }

    @Test
    @Order(4)
    void settingsTogglesSoundAndGoesBack() {
        openMenuItem(4);
        waitScreen(SettingScreen.class);
        // Right turns the music off, OK turns it back on, and the right soft key returns to the
        // menu with item 4 still selected.
        press(-4);
        assertFalse(AppScreenManager.isMusicOn());
        press(-5);
        assertTrue(AppScreenManager.isMusicOn());
        press(-7);
        assertEquals(4, selectedMenuItem(waitScreen(MainMenuScreen.class)));
    }

    @Test
    @Order(5)
    void helpScrollsByThreeLinesAndGoesBack() {
        openMenuItem(5);
        HelpScreen help = waitScreen(HelpScreen.class);
        // textY starts at viewTop and each down moves the text up three lines: two downs give top
        // - 6 * lineHeight, one up brings it back to top - 3 * lineHeight.
        int top = (Integer) get(help, "viewTop");
        assertEquals(top, get(help, "textY"));
        press(-2);
        press(-2);
        assertEquals(top - 6 * unnamed.GameConfig.lineHeight, get(help, "textY"));
        press(-1);
        assertEquals(top - 3 * unnamed.GameConfig.lineHeight, get(help, "textY"));
        press(-7);
        waitScreen(MainMenuScreen.class);
    }

    @Test
    @Order(6)
    void aboutShowsTheDescriptorAndGoesBack() {
        openMenuItem(6);
        AboutScreen about = waitScreen(AboutScreen.class);
        // The first about line must equal the descriptor's MIDlet-Name.
        assertEquals(GameMIDlet.instance.getAppProperty("MIDlet-Name"), ((String[]) get(about, "aboutLines"))[0]);
        press(-7);
        assertEquals(6, selectedMenuItem(waitScreen(MainMenuScreen.class)));
    }

    @Test
    @Order(7)
    void exitAsksFirstRightClosesLeftQuits() {
        // Exit asks first; right closes the question without quitting, the left soft key on the
        // menu reopens it for the selected item 7, and a second left press ends the MIDlet.
        openMenuItem(7);
        assertTrue(OptionMenu.getInstance().isVisible());
        press(-7);
        assertFalse(OptionMenu.getInstance().isVisible());
        assertSame(GameMIDlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
        press(-6);
        assertTrue(OptionMenu.getInstance().isVisible(), "left soft key on the menu confirms item 7");
        press(-6);
        Emulator.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance, 5000);
    }
}
