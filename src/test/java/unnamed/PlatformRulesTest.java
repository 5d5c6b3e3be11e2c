/*
 * Boots the client against a port where nothing listens, so every server call fails. Before each
 * test the dialog and popup slots and the pending screen request are cleared and one frame runs,
 * so each test starts on whatever hub is current with nothing over it. The tests check where
 * ConfigLoader sends input when a dialog, popup or busy indicator is up, how screen requests are
 * served, and what the screens show when loading fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.PlatformRig.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.game.GameCanvas;

/**
 * The controller's rules, run from unnamed.MainMidlet with no server at its address: the dialog
 * result codes, where input goes, the screen request, and the screens with the server down.
 */
class PlatformRulesTest {

    @BeforeAll
    static void startUp() throws IOException {
        // Opens a ServerSocket on a port chosen by the system and closes it at once, leaving a
        // port that is likely free with nothing listening.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        boot(port);
    }

    @BeforeEach
    void onTheHub() {
        ConfigLoader.dialogs[1] = null;
        ConfigLoader.screens[1] = null;
        ConfigLoader.settings.nextScreen = 0;
        key(0);
    }

    /**
     * Puts a MessageDialog straight into dialogs[1], as a screen would; its resultCode records how
     * it was closed.
     */
    static MessageDialog open(String text) {
        MessageDialog d = new MessageDialog();
        d.showMessage(text);
        ConfigLoader.dialogs[1] = d;
        return d;
    }

    @Test
    void dialogResultCodesAndInputGoesToTheDialogFirst() {
        // The hub list starts at 0 and DOWN does not move it while the dialog is up. FIRE closes
        // the dialog with code 1, RIGHT then FIRE with code 2, and SOFT_LEFT with code 0, without
        // opening the popup.
        Panel2 hubList = (Panel2) get(current(), "menuList");
        MessageDialog ok = open("确认?");
        key(DOWN);
        assertEquals(0, hubList.selectedIndex, "the screen under a dialog gets no key");
        key(FIRE);
        assertEquals(1, ok.resultCode);
        assertNull(ConfigLoader.dialogs[1]);

        MessageDialog cancel = open("确认?");
        key(RIGHT, FIRE);
        assertEquals(2, cancel.resultCode);
        assertNull(ConfigLoader.dialogs[1]);

        MessageDialog soft = open("确认?");
        key(SOFT_LEFT);
        assertEquals(0, soft.resultCode);
        assertNull(ConfigLoader.dialogs[1]);
        assertNull(ConfigLoader.screens[1], "the left soft key opens no popup under a dialog");

        // While the popup is open, keys go to it and the hub list stays at 0; after SOFT_RIGHT
        // closes it, DOWN moves the hub list to 1.
        key(SOFT_LEFT);
        key(DOWN);
        assertEquals(0, hubList.selectedIndex, "the screen under the popup gets no key");
        key(SOFT_RIGHT);
        assertNull(ConfigLoader.screens[1]);
        key(DOWN);
        assertEquals(1, hubList.selectedIndex);
    }

    /** GameCanvas's own loop for n frames; each frame's pressed action and game action. */
    static List<String> loop(int n) {
        // Installs a GameLogic that records "pressedAction gameAction" for each frame and sets
        // stopped on frame n. It then runs GameCanvas.run on the test thread until it returns and
        // puts the client's logic back.
        List<String> frames = new ArrayList<>();
        GameLogic logic = (GameLogic) get(GameCanvas.class, null, "game");
        GameCanvas.setGame(new GameLogic() {
            public void update() {
                frames.add(GameCanvas.pressedAction + " " + GameCanvas.gameAction);
                GameCanvas.stopped = frames.size() == n;
            }

            public void render(Graphics g) {
            }
        });
        GameCanvas.stopped = false;
        GameCanvas.instance.run();
        GameCanvas.setGame(logic);
        return frames;
    }

    @Test
    void aKeyHeldOverSeveralFramesGivesItsActionOnOneFrameOnly() {
        // While key code -2 is held, the loop reports action 6 on the first frame only and 0 on
        // the next two; after release, a frame again reports 0.
        GameCanvas.instance.keyPressed(-2);
        assertEquals(Arrays.asList("6 6", "0 0", "0 0"), loop(3));
        GameCanvas.instance.keyReleased(-2);
        assertEquals(Arrays.asList("0 0"), loop(1));
    }

    @Test
    void screenRequestIsServedOnceAndScreenIdIsTheSameRequest() {
        MenuScreen hub = current();
        // screenId 3 builds a new hub in one frame, and afterwards both screenId and nextScreen
        // read -1, so the request is served once. An id with no screen, such as 77, is also
        // cleared and leaves the screen as it was.
        ConfigLoader.settings.screenId = 3;
        key(0);
        assertTrue(current() instanceof HubScreen && current() != hub, "3 builds the hub");
        assertEquals(-1, ConfigLoader.settings.screenId);
        assertEquals(-1, ConfigLoader.settings.nextScreen);

        MenuScreen before = current();
        ConfigLoader.settings.nextScreen = 77;
        key(0);
        assertSame(before, current(), "an id without a screen changes nothing");
        assertEquals(-1, ConfigLoader.settings.nextScreen);

        PlayerProfile p = new PlayerProfile();
        p.name = "韩梅梅";
        ProfileView.profile = p;
        // Screen 9 shows ProfileView.profile, titled with its name, and SOFT_RIGHT goes back to
        // the screen that opened it.
        ConfigLoader.settings.nextScreen = 9;
        key(0);
        assertEquals("韩梅梅", current().title);
        key(SOFT_RIGHT);
        assertSame(before, current(), "back from the profile view returns to its opener");
    }

    @Test
    void busyIndicatorHoldsInput() {
        Panel2 hubList = (Panel2) get(current(), "menuList");
        // While the busy indicator is up DOWN is held back; after hideLoading the same key moves
        // the hub list to 1.
        ConfigLoader.showLoading();
        key(DOWN);
        assertEquals(0, hubList.selectedIndex);
        ConfigLoader.hideLoading();
        key(DOWN);
        assertEquals(1, hubList.selectedIndex);
    }

    @Test
    void serverDownGivesEmptyListsAndANotice() {
        // Clears any earlier notice, so a notice after FIRE can only come from the failed friend
        // load. The list then holds one row, the empty row with actionType 2, and FIRE and UP on
        // it change nothing.
        ConfigLoader.showNotice(null);
        key(FIRE);
        FriendScreen f = (FriendScreen) current();
        assertNotNull(notice());
        assertEquals(1, f.friendListView.items.size());
        assertEquals(2, ((Drawable) f.friendListView.items.elementAt(0)).actionType, "the empty row");
        key(DOWN, FIRE, UP);
        assertSame(f, current(), "FIRE and UP on the empty row do nothing");
        key(SOFT_RIGHT);
        key(DOWN, FIRE);
        AchievementScreen a = (AchievementScreen) current();
        // The achievements list also falls back to a single row when the load fails.
        assertEquals(1, a.listPanel.items.size());
        key(SOFT_RIGHT);
        assertTrue(current() instanceof HubScreen);
    }
}
