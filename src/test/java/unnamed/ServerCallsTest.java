package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import harness.Emulator;

/**
 * ConfigLoader's server calls against the platform server stand-in (stubs/PlatformServer.java),
 * started on a free port; the emulator hosts a bare MIDlet so that Connector and getAppProperty
 * work. The tests share the stand-in's state and run in order; the last one stops the stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerCallsTest {
    static final String ME = "13800000000";

    /** A MIDlet that only gives ConfigLoader its JAD properties. */
    public static final class HostMidlet extends MIDlet {
        static HostMidlet instance;

        public HostMidlet() {
            instance = this;
        }

        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    @BeforeAll
    static void startUp() {
        int port = Emulator.startServer();
        Emulator.start(HostMidlet.class.getName(), port);
        ConfigLoader.midletInstance = HostMidlet.instance;
        assertEquals("http://127.0.0.1:" + port + "/", HostMidlet.instance.getAppProperty("Platform-Server"));
    }

    @BeforeEach
    void asTestPlayer() {
        ConfigLoader.configValue = HostMidlet.instance.getAppProperty("Platform-Test-Number");
        assertEquals(ME, ConfigLoader.configValue);
        ConfigLoader.showNotice(null);
    }

    static String notice() {
        return (String) Emulator.field(ConfigLoader.class, null, "notice");
    }

    static List<String> ids(Vector v) {
        List<String> ids = new ArrayList<>();
        for (Object o : v) {
            ids.add(((PlayerProfile) o).userId);
        }
        return ids;
    }

    /** total pages in totalCount and listScroll; the returned page in pageCount, currentPage, listHeight. */
    static void assertPaging(int total, int current) {
        assertEquals(total, ConfigLoader.totalCount, "totalCount");
        assertEquals(total, ConfigLoader.listScroll, "listScroll");
        assertEquals(current, ConfigLoader.pageCount, "pageCount");
        assertEquals(current, ConfigLoader.currentPage, "currentPage");
        assertEquals(current, ConfigLoader.listHeight, "listHeight");
    }

    // ---- friends: loadFriends, loadRequests, addFriend, acceptRequest, ignoreRequest, deleteFriend

    @Test
    @Order(1)
    void friends_loadFriendsPages() {
        Vector page1 = ConfigLoader.loadFriends(1, 10);
        assertEquals(10, page1.size());
        assertPaging(2, 1);
        assertEquals(HostMidlet.instance.getAppProperty("Platform-Server"), ConfigLoader.loadedConfig);
        PlayerProfile first = (PlayerProfile) page1.elementAt(0);
        assertEquals("13800000001", first.userId);
        assertEquals("李雷", first.name);
        assertEquals("广东", first.province);
        assertEquals("广州", first.city);
        assertEquals(Arrays.asList("13800000011"), ids(ConfigLoader.loadFriends(2, 10)));
        assertPaging(2, 2);
        // A page past the end gives the last page.
        assertEquals(1, ConfigLoader.loadFriends(5, 10).size());
        assertPaging(2, 2);
    }

    @Test
    @Order(2)
    void friends_loadRequests() {
        assertEquals(Arrays.asList("13800000012", "13800000013", "13800000014"), ids(ConfigLoader.loadRequests(1, 10)));
        assertPaging(1, 1);
    }

    @Test
    @Order(3)
    void friends_requestSentByOneAcceptedByTheOther() {
        ConfigLoader.configValue = "13800000015";
        ConfigLoader.addFriend(ME);
        assertNull(notice());
        ConfigLoader.addFriend(ME); // a second request is refused with a note
        assertNotNull(notice());
        ConfigLoader.configValue = ME;
        assertTrue(ids(ConfigLoader.loadRequests(1, 10)).contains("13800000015"));
        ConfigLoader.acceptRequest("13800000015");
        assertFalse(ids(ConfigLoader.loadRequests(1, 10)).contains("13800000015"));
        assertEquals(Arrays.asList("13800000011", "13800000015"), ids(ConfigLoader.loadFriends(2, 10)));
        ConfigLoader.configValue = "13800000015";
        assertEquals(Arrays.asList(ME), ids(ConfigLoader.loadFriends(1, 10)));
    }

    @Test
    @Order(4)
    void friends_ignoreRequest() {
        ConfigLoader.ignoreRequest("13800000012");
        assertNull(notice());
        assertEquals(Arrays.asList("13800000013", "13800000014"), ids(ConfigLoader.loadRequests(1, 10)));
        ConfigLoader.configValue = "13800000012";
        assertFalse(ids(ConfigLoader.loadFriends(1, 10)).contains(ME));
    }

    @Test
    @Order(5)
    void friends_deleteFriend() {
        assertTrue(ConfigLoader.deleteFriend("13800000011"));
        assertTrue(ConfigLoader.deleteFriend("13800000015"));
        assertFalse(ConfigLoader.deleteFriend("13800000015"));
        assertNotNull(notice());
        // Page 2 is gone: the same request now answers page 1 of 1.
        assertEquals(10, ConfigLoader.loadFriends(2, 10).size());
        assertPaging(1, 1);
        ConfigLoader.configValue = "13800000011";
        assertFalse(ids(ConfigLoader.loadFriends(1, 10)).contains(ME));
    }

    // ---- search: loadSearchResults

    @Test
    @Order(10)
    void search_pagesThroughEveryOtherPlayer() {
        Vector page1 = ConfigLoader.loadSearchResults("", "", 1, 10);
        assertEquals(10, page1.size());
        assertPaging(2, 1);
        Vector page2 = ConfigLoader.loadSearchResults("", "", 2, 10);
        assertEquals(5, page2.size());
        assertPaging(2, 2);
        assertFalse(ids(page1).contains(ME));
        assertFalse(ids(page2).contains(ME));
    }

    @Test
    @Order(11)
    void search_byKeywordAndType() {
        // The search form's types: "0" by name, "1" by number; any other matches the region too.
        assertEquals(Arrays.asList("13800000001", "13800000002", "13800000011"), ids(ConfigLoader.loadSearchResults("广东", "", 1, 10)));
        assertPaging(1, 1);
        assertEquals(0, ConfigLoader.loadSearchResults("广东", "0", 1, 10).size());
        assertPaging(0, 1);
        Vector byName = ConfigLoader.loadSearchResults("韩梅梅", "0", 1, 10);
        assertEquals("深圳", ((PlayerProfile) byName.elementAt(0)).city);
        assertEquals(Arrays.asList("13800000015"), ids(ConfigLoader.loadSearchResults("00015", "1", 1, 10)));
        assertEquals(0, ConfigLoader.loadSearchResults("00015", "0", 1, 10).size());
    }

    // ---- challenges: requestChallenge, submitScore, fetchRankList

    static String challengeName;

    @Test
    @Order(20)
    void challenge_createdThenAlreadyRunning() {
        // The hub names the player by the test number.
        ShopItem first = ConfigLoader.requestChallenge(1, "6", ConfigLoader.configValue, "0");
        assertEquals("0", first.tip);
        assertNotNull(first.name);
        challengeName = first.name;
        ShopItem second = ConfigLoader.requestChallenge(1, "12", ConfigLoader.configValue, "2");
        assertEquals("3001", second.tip);
        assertTrue(second.note.length() > 0);
        assertEquals("3001", ConfigLoader.requestChallenge(1, "6", null, "0").tip);
        // Player 李雷 (13800000001) has the seeded running challenge.
        assertEquals("3001", ConfigLoader.requestChallenge(1, "6", "李雷", "0").tip);
        assertEquals("3001", ConfigLoader.requestChallenge(1, "6", "13800000001", "0").tip);
        ShopItem other = ConfigLoader.requestChallenge(1, "24", "韩梅梅", "1");
        assertEquals("0", other.tip);
        assertFalse(other.name.equals(challengeName));
    }

    @Test
    @Order(21)
    void challenge_badInput() {
        ShopItem hours = ConfigLoader.requestChallenge(1, "abc", "王强", "0");
        assertFalse("0".equals(hours.tip) || "3001".equals(hours.tip));
        assertTrue(hours.note.length() > 0);
        ShopItem level = ConfigLoader.requestChallenge(1, "6", "王强", "x");
        assertFalse("0".equals(level.tip) || "3001".equals(level.tip));
        ShopItem nobody = ConfigLoader.requestChallenge(1, "6", "nobody", "0");
        assertFalse("0".equals(nobody.tip) || "3001".equals(nobody.tip));
    }

    @Test
    @Order(22)
    void score_submittedAndRanked() {
        assertEquals(0, ConfigLoader.fetchRankList(1, 10, challengeName).size());
        assertTrue(ConfigLoader.submitScore(challengeName, 8800));
        assertTrue(ConfigLoader.submitScore(challengeName, 100)); // the best score is kept
        ConfigLoader.configValue = "13800000005";
        assertTrue(ConfigLoader.submitScore(challengeName, 12000));
        Vector rank = ConfigLoader.fetchRankList(1, 10, challengeName);
        assertPaging(1, 1);
        PlayerProfile top = (PlayerProfile) rank.elementAt(0);
        PlayerProfile me = (PlayerProfile) rank.elementAt(1);
        assertEquals(1, top.rank);
        assertEquals("刘洋", top.name);
        assertEquals(12000, top.score);
        assertEquals(2, me.rank);
        assertEquals(ME, me.userId);
        assertEquals(8800, me.score);
        assertFalse(ConfigLoader.submitScore("no-such-challenge", 1));
        assertNotNull(notice());
    }

    @Test
    @Order(23)
    void rankList_pagesTheSeededChallenge() {
        assertTrue(ConfigLoader.submitScore("ch1", 99999));
        Vector page1 = ConfigLoader.fetchRankList(1, 10, "ch1");
        assertEquals(10, page1.size());
        assertPaging(2, 1);
        assertEquals(ME, ((PlayerProfile) page1.elementAt(0)).userId);
        Vector page2 = ConfigLoader.fetchRankList(2, 10, "ch1");
        assertEquals(3, page2.size());
        assertPaging(2, 2);
        assertEquals(13, ((PlayerProfile) page2.elementAt(2)).rank);
    }

    // ---- achievements: loadRanking, getAchievementRecords

    @Test
    @Order(30)
    void achievements_ranking() {
        Vector page1 = ConfigLoader.loadRanking("-1", 1, 10);
        assertEquals(10, page1.size());
        assertPaging(2, 1);
        PlayerProfile top = (PlayerProfile) page1.elementAt(0);
        assertEquals(1, top.rank);
        assertEquals("5", top.achieveCount);
        assertEquals("150", top.gameFeint);
        assertEquals(6, ConfigLoader.loadRanking("-1", 2, 10).size());
        assertPaging(2, 2);
        // Counting one achievement only: every player has the first one.
        assertEquals("1", ((PlayerProfile) ConfigLoader.loadRanking("1", 1, 10).elementAt(9)).achieveCount);
    }

    @Test
    @Order(31)
    void achievements_records() {
        Vector records = ConfigLoader.getAchievementRecords();
        assertEquals(6, records.size());
        int unlocked = 0;
        for (Object o : records) {
            ScoreRecord r = (ScoreRecord) o;
            assertTrue(r.playerName.length() > 0 && r.text.length() > 0 && r.score > 0);
            assertEquals(r.unlocked, r.extra.length() > 0);
            unlocked += r.unlocked ? 1 : 0;
        }
        assertEquals(3, unlocked);
        assertEquals("2024-05-01 12:00", ((ScoreRecord) records.elementAt(0)).extra);
    }

    // ---- the server stopped: every call gives its caller's empty value and a notice

    @Test
    @Order(99)
    void serverDown_everyCallIsEmptyWithANotice() {
        Emulator.stopServer();
        assertEquals(0, ConfigLoader.loadFriends(2, 10).size());
        assertPaging(0, 2);
        assertNotNull(notice());
        ConfigLoader.showNotice(null);
        assertEquals(0, ConfigLoader.loadRequests(1, 10).size());
        assertEquals(0, ConfigLoader.loadSearchResults("a", "name", 1, 10).size());
        assertEquals(0, ConfigLoader.fetchRankList(1, 10, "ch1").size());
        assertEquals(0, ConfigLoader.loadRanking("-1", 1, 10).size());
        assertEquals(0, ConfigLoader.getAchievementRecords().size());
        assertNotNull(notice());
        ConfigLoader.showNotice(null);
        ConfigLoader.acceptRequest("13800000013");
        ConfigLoader.ignoreRequest("13800000013");
        ConfigLoader.addFriend("13800000013");
        assertFalse(ConfigLoader.deleteFriend("13800000001"));
        assertNull(ConfigLoader.requestChallenge(1, "6", null, "0"));
        assertFalse(ConfigLoader.submitScore("ch1", 1));
        assertNotNull(notice());
    }
}
