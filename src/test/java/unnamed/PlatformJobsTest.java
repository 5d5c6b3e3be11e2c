/*
 * Drives the platform client's jobs through simulated key presses and taps from PlatformRig, and
 * checks what each screen holds against the server started by Emulator.startServer and against
 * direct ConfigLoader calls. The tests run in a fixed order because each relies on server state
 * left by earlier ones; for example, the friend deleted in order 2 turns up again in the search
 * results in order 4. Every test begins and ends on the hub, so its first keys pick a hub entry by
 * position. ConfigLoader.testNumber is the player that requests go out as, and any helper that
 * changes it sets it back to ME.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.PlatformRig.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import app.game.GameCanvas;
import harness.Emulator;

/**
 * The platform client's jobs, one test each, run from unnamed.MainMidlet against the
 * stand-in (stubs/PlatformServer.java) on a free port. The tests share the stand-in's state and
 * run in order; each starts and ends on the hub.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlatformJobsTest {
    /**
     * The player number the client runs as; the first test checks that boot left
     * ConfigLoader.testNumber equal to it.
     */
    static final String ME = "13800000000";

    @BeforeAll
    static void startUp() {
        // After boot the canvas loop is stopped, so frames advance only when a test calls key, tap
        // or idle.
        boot(Emulator.startServer());
    }

    @AfterAll
    static void tearDown() {
        Emulator.stopServer();
    }

    /**
     * Maps PlayerProfile objects to their userId strings in the same order, so that lists loaded
     * separately can be compared by id.
     */
    static Vector ids(Vector players) {
        Vector ids = new Vector();
        for (int i = 0; i < players.size(); i++) {
            ids.addElement(((PlayerProfile) players.elementAt(i)).userId);
        }
        return ids;
    }

    /** The requests waiting at another player, read as that player. */
    static Vector requestsOf(String player) {
        // Setting testNumber makes loadRequests ask the server as that player (page 1, 20 per
        // page). It is set back to ME right after, so later requests go out as the test player
        // again.
        ConfigLoader.testNumber = player;
        Vector v = ids(ConfigLoader.loadRequests(1, 20));
        ConfigLoader.testNumber = ME;
        return v;
    }

    @Test
    @Order(1)
    void startShowsTheHubWithTheTestNumberNotice() {
        assertTrue(current() instanceof HubScreen);
        assertEquals(ME, ConfigLoader.testNumber);
        // Paints the 240x25 strip from y = 20 once with the test number set and once with it
        // cleared; only the notice can make the two differ. testNumber is restored before the
        // assert, so a failure still leaves the later tests running as ME.
        int[] with = pixels(Emulator.paint(GameCanvas.instance));
        ConfigLoader.testNumber = null;
        int[] without = pixels(Emulator.paint(GameCanvas.instance));
        ConfigLoader.testNumber = ME;
        assertFalse(Arrays.equals(with, without), "the notice paints over rows 20..45");
    }

    static int[] pixels(javax.microedition.lcdui.Image img) {
        // The buffer holds 25 rows of 240 pixels, rows 20..44, with a scan length of 240.
        int[] rgb = new int[240 * 25];
        img.getRGB(rgb, 0, 240, 0, 20, 240, 25);
        return rgb;
    }

    @Test
    @Order(2)
    void friendsPageOpenTheProfileAndDelete() {
        // FIRE on the hub's first entry opens the friends screen with page 1 of the friend list,
        // ten profiles.
        key(FIRE);
        FriendScreen f = (FriendScreen) current();
        assertEquals(10, f.friends.size());
        // Eleven DOWN presses in all bring the selection to row 10, the pager row after the ten
        // friends, and its first cell is checked.
        key(DOWN);
        for (int i = 0; i < 10; i++) {
            key(DOWN);
        }
        assertEquals("下一页", cellText(f.friendListView, 10, 0));
        // FIRE on the pager loads page 2 and idle waits for the load. With 11 friends on the
        // server, page 2 holds one.
        key(FIRE);
        idle();
        assertEquals(1, f.friends.size());
        PlayerProfile last = (PlayerProfile) f.friends.elementAt(0);

        // RIGHT then FIRE picks the row's second cell, which opens the friend's home page.
        // SOFT_RIGHT returns to the same FriendScreen object, and LEFT then FIRE on the first cell
        // opens a view titled with the friend's name.
        key(RIGHT, FIRE);
        assertTrue(current() instanceof ProfileView);
        assertEquals("好友首页", current().title);
        key(SOFT_RIGHT);
        assertSame(f, current());
        key(LEFT, FIRE);
        assertEquals(last.name, current().title);
        key(SOFT_RIGHT);

        // The third cell asks to delete the friend: a DeleteConfirmListener dialog opens in
        // dialogs[1] and FIRE confirms it. After the reload the list is back on page 1 of the ten
        // friends left, one full page, so no pager row is added.
        key(RIGHT, RIGHT, FIRE);
        assertTrue(ConfigLoader.dialogs[1] instanceof DeleteConfirmListener);
        key(FIRE);
        idle();
        assertNull(ConfigLoader.dialogs[1]);
        assertFalse(ids(f.friends).contains(last.userId));
        assertEquals(10, f.friends.size());
        assertEquals(10, f.friendListView.items.size(), "one page: rows, no pager");
        assertTrue(f.components.contains(f.friendListView));
        key(SOFT_RIGHT);
        assertTrue(current() instanceof HubScreen);
    }

    @Test
    @Order(3)
    void requestsAcceptAndIgnore() {
        // FIRE opens the friends screen and RIGHT switches to the requests tab, which loads the
        // three pending requests.
        key(FIRE);
        FriendScreen f = (FriendScreen) current();
        key(RIGHT);
        idle();
        assertEquals(3, f.requestListView.items.size());
        // The first request's sender is read straight from the server before it is accepted, so
        // the friend list can be checked for that id afterwards.
        String first = ((PlayerProfile) ConfigLoader.loadRequests(1, 10).elementAt(0)).userId;
        // DOWN moves into the first request row and FIRE on its first cell accepts it: the list
        // loses a row and the sender appears among the friends.
        key(DOWN, FIRE);
        idle();
        assertEquals(2, f.requestListView.items.size());
        assertTrue(ids(ConfigLoader.loadFriends(1, 20)).contains(first));

        // RIGHT then FIRE on the second cell asks to ignore the request; once confirmed, the row
        // goes and the server has one request left.
        key(RIGHT, FIRE);
        assertTrue(ConfigLoader.dialogs[1] instanceof IgnoreConfirmListener);
        key(FIRE);
        idle();
        assertEquals(1, f.requestListView.items.size());
        assertEquals(1, ConfigLoader.loadRequests(1, 10).size());
        key(SOFT_RIGHT);
    }

    @Test
    @Order(4)
    void searchAddFriendViewAndBackToTheForm() throws Exception {
        // FIRE opens the friends screen, then UP and FIRE open search, which shows an LCDUI Form
        // instead of a canvas screen.
        key(FIRE);
        key(UP, FIRE);
        Form form = currentForm();
        ((TextField) form.get(0)).setString("");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        // With an empty name and choice 0, OK searches all players. command waits for the canvas
        // to return, and key(0) runs one frame so the results screen becomes current.
        command(form, Command.OK);
        key(0);
        FriendSearchScreen s = (FriendSearchScreen) current();
        // 15 players at 10 per page: page 1 shows 10 rows plus the pager, 11 items.
        assertEquals(11, s.resultList.items.size(), "10 of 15 players and the pager");

        key(UP);
        assertEquals(10, s.resultList.selectedIndex, "UP on the first row wraps to the pager");
        // FIRE on the pager loads page 2. On page 1 it offers only the next page, and page 2 has
        // 15 - 10 = 5 players plus the pager.
        key(FIRE);
        idle();
        assertEquals(6, s.resultList.items.size(), "page 2: 5 players and the pager");
        // Row 0 of page 2 is the friend deleted in the friends job.
        PlayerProfile p = (PlayerProfile) ConfigLoader.loadSearchResults("", "0", 2, 10).elementAt(0);
        // The name in row 0, cell 0 must match the server's first player on page 2.
        assertEquals(p.name, cellText(s.resultList, 0, 0));
        // FIRE on the row's first cell sends a friend request. requestsOf then reads p's pending
        // requests as p and finds ME there.
        key(FIRE);
        assertTrue(requestsOf(p.userId).contains(ME), "添加好友 sent the request");
        // The second cell opens the player's profile. The first SOFT_RIGHT returns to the result
        // list and the second goes back to the search Form, whose BACK command returns to the
        // friends screen.
        key(RIGHT, FIRE);
        assertEquals("好友搜索结果", current().title);
        key(SOFT_RIGHT);
        assertSame(s, current());
        key(SOFT_RIGHT);
        command(currentForm(), Command.BACK);
        key(0);
        assertTrue(current() instanceof FriendScreen);
        key(SOFT_RIGHT);
    }

    static Form currentForm() {
        Display display = Display.getDisplay(ConfigLoader.midletInstance);
        // Polls for up to 5000 ms until the MIDlet's display shows a Form, then returns it.
        Emulator.waitFor(() -> display.getCurrent() instanceof Form, 5000);
        return (Form) display.getCurrent();
    }

    /** What a press on the form's command of that type does. */
    static void command(Form form, int type) throws Exception {
        // Reads Displayable's command list and listener by reflection. It then calls the listener
        // with the first command of the given type, as a press on the device would, and waits up
        // to 5000 ms for the canvas to be current again. If the form has no command of that type,
        // it throws AssertionError.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(form);
        CommandListener listener = (CommandListener) PlatformRig.get(Displayable.class, form, "listener");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getCommandType() == type) {
                listener.commandAction(c, form);
                Emulator.waitFor(() -> Display.getDisplay(ConfigLoader.midletInstance).getCurrent() == GameCanvas.instance, 5000);
                return;
            }
        }
        throw new AssertionError("no command of type " + type);
    }

    @Test
    @Order(5)
    void achievementsRecordsRankingPagesAndProfile() {
        // DOWN then FIRE opens achievements. The server holds six records, three unlocked and
        // three not, and the list panel shows all six as ListCell rows.
        key(DOWN, FIRE);
        AchievementScreen a = (AchievementScreen) current();
        assertEquals(3, AchievementScreen.doneItems.size());
        assertEquals(3, AchievementScreen.pendingItems.size());
        assertEquals(6, a.listPanel.items.size());
        assertTrue(a.listPanel.items.elementAt(0) instanceof ListCell);

        // The ranking tab replaces listPanel with detailPanel in the screen's components: 10
        // players plus the pager.
        key(RIGHT);
        idle();
        assertTrue(a.components.contains(a.detailPanel));
        assertFalse(a.components.contains(a.listPanel));
        assertEquals(11, a.detailPanel.items.size());
        // Eleven DOWN presses reach the pager at row 10. Page 2 holds 6 players plus the pager, so
        // the ranking has 16 players.
        key(DOWN);
        for (int i = 0; i < 10; i++) {
            key(DOWN);
        }
        key(FIRE);
        idle();
        assertEquals(7, a.detailPanel.items.size(), "page 2: 6 players and the pager");
        // FIRE on row 0 sets Navigation.selectedProfile to that same object from ranking and opens
        // the profile view titled 成就排行.
        PlayerProfile p = (PlayerProfile) AchievementScreen.ranking.elementAt(0);
        key(FIRE);
        assertSame(p, Navigation.selectedProfile);
        assertEquals("成就排行", current().title);
        key(SOFT_RIGHT);
        assertSame(a, current());
        key(SOFT_RIGHT);
    }

    static ChallengeMenu openChallenge() {
        // Two DOWN presses from the hub's first entry, then FIRE, open the challenge menu, so the
        // caller must be on a hub with its first entry selected.
        key(DOWN, DOWN, FIRE);
        return (ChallengeMenu) current();
    }

    /** The challenge name and level id in the record store. */
    static String[] saved() {
        try {
            // Reads record 1 of the store "platform" as two UTF strings, the challenge name and
            // then the level id. The store is closed before the bytes are parsed, and any failure
            // is rethrown as RuntimeException.
            RecordStore store = RecordStore.openRecordStore("platform", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            return new String[] {in.readUTF(), in.readUTF()};
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    @Order(6)
    void challengeDurationsStartDetailAndNotice() {
        ChallengeMenu m = openChallenge();
        // RIGHT moves to the increase arrow of the duration row and four FIRE presses reach 48;
        // LEFT and FIRE on the decrease arrow bring it back to 24.
        key(RIGHT, FIRE, FIRE, FIRE, FIRE);
        assertEquals("48", ((Drawable) m.durationField).text);
        key(LEFT, FIRE);
        assertEquals("24", ((Drawable) m.durationField).text);
        // DOWN then FIRE on confirm sends the challenge. Running stand-alone, startGame shows the
        // hub, and the new challenge's name, which starts with "ch", is saved as the record's
        // first string.
        key(DOWN, FIRE);
        idle();
        Emulator.waitFor(() -> current() != m, 5000);
        assertTrue(current() instanceof HubScreen, "stand-alone: startGame shows the hub");
        assertTrue(ConfigLoader.currentName.startsWith("ch"));
        assertEquals(ConfigLoader.currentName, saved()[0]);

        // A second request for the same player gets a ResultDialog, and FIRE on its 查看 button goes
        // to screen 3, the hub.
        openChallenge();
        key(DOWN, FIRE);
        Emulator.waitFor(() -> ConfigLoader.dialogs[1] instanceof ResultDialog, 10000);
        key(FIRE);
        assertTrue(current() instanceof HubScreen, "查看 goes to screen 3");

        ChallengeMenu other = openChallenge();
        // For the player "nobody" the server's answer shows a notice and the menu stays current;
        // DOWN, RIGHT and FIRE reach the cancel action.
        ChallengeMenu.playerName = "nobody";
        key(DOWN, FIRE);
        Emulator.waitFor(() -> notice() != null, 10000);
        assertSame(other, current());
        key(DOWN, RIGHT, FIRE);
        assertTrue(current() instanceof HubScreen, "cancel");
    }

    @Test
    @Order(7)
    void challengeLevelRowWhenLevelsAreSet() {
        // With levels set and level select on, the menu gets a level row (six entries), and RIGHT
        // then FIRE steps the level field from the first level to the second.
        ConfigLoader.levels = new String[][] {{"1", "第一关"}, {"2", "第二关"}};
        ConfigLoader.levelSelectEnabled = true;
        ChallengeMenu m = openChallenge();
        ChallengeMenu.playerName = "13800000015";
        MenuList panel = (MenuList) PlatformRig.get(m, "menuPanel");
        assertEquals(6, panel.entries.size());
        key(DOWN, RIGHT, FIRE);
        assertEquals("第二关", ((Drawable) PlatformRig.get(m, "levelField")).text);
        key(DOWN, FIRE);
        idle();
        Emulator.waitFor(() -> current() instanceof HubScreen, 5000);
        // The chosen level id is kept as currentLevelId and saved as the record's second string.
        // Level select is turned off afterwards so later tests see the menu without the level row.
        assertEquals("2", ConfigLoader.currentLevelId);
        assertEquals("2", saved()[1], "the saved challenge keeps its level");
        ConfigLoader.levelSelectEnabled = false;
    }

    @Test
    @Order(8)
    void arenaRankingRows() {
        // currentName picks the challenge whose ranking is loaded. UP then FIRE from the hub opens
        // the arena ranking, which shows 10 of 12 scores plus the pager.
        ConfigLoader.currentName = "ch1";
        key(UP, FIRE);
        BattleResultScreen b = (BattleResultScreen) current();
        Panel2 list = (Panel2) PlatformRig.get(b, "listPanel");
        assertEquals(11, list.items.size(), "10 of 12 scores and the pager");
        // Each row shows the rank as "1. " in its first cell and the score label in its second.
        assertTrue(cellText(list, 0, 0).startsWith("1. "));
        assertTrue(cellText(list, 0, 1).startsWith("分数:"));
        key(SOFT_RIGHT);
        assertTrue(current() instanceof HubScreen, "screen 3 is the hub");
    }

    @Test
    @Order(9)
    void softKeysPopupAndBack() {
        // SOFT_LEFT opens a MenuPopup in screens[1] over the hub. DOWN then FIRE picks a popup
        // entry that only closes the popup and leaves the same hub current.
        MenuScreen hub = current();
        key(SOFT_LEFT);
        assertTrue(ConfigLoader.screens[1] instanceof MenuPopup);
        key(DOWN, FIRE);
        assertNull(ConfigLoader.screens[1]);
        assertSame(hub, current());
        // (10, 310) is near the bottom-left of the 240x320 screen, where a tap opens the same
        // popup. FIRE on its first entry builds a new hub, and FIRE then SOFT_RIGHT check that
        // this hub's first entry opens and returns.
        tap(10, 310);
        assertTrue(ConfigLoader.screens[1] instanceof MenuPopup, "a tap on 菜单");
        key(FIRE);
        assertNull(ConfigLoader.screens[1]);
        assertTrue(current() instanceof HubScreen && current() != hub, "首页 opens a new hub");
        key(FIRE);
        key(SOFT_RIGHT);
        assertTrue(current() instanceof HubScreen);
    }
}
