/*
 * Calls ConfigLoader's server methods directly, with no screens, under a bare MIDlet. The JAD
 * properties Platform-Server and Platform-Test-Number point it at the server from
 * Emulator.startServer and at the player ME. Each test checks the parsed objects and the paging
 * statics totalCount and currentPage. The tests run in order because order 3 scores on the
 * challenge created in order 2, passed on through challengeName.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * ConfigLoader's answer parsers, one test each, against the platform server stand-in
 * (stubs/PlatformServer.java) started on a free port; the emulator hosts a bare MIDlet so that
 * Connector and getAppProperty work. The tests share the stand-in's state and run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerCallsTest {
    static final String ME = "13800000000";

    /** A MIDlet that only gives ConfigLoader its JAD properties. */
    public static final class HostMidlet extends MIDlet {
        /**
         * Set by the constructor so that startUp can hand the instance to
         * ConfigLoader.midletInstance once Emulator.start has created it.
         */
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
        // The server URL from the JAD carries the port chosen by startServer and ends with "/".
        assertEquals("http://127.0.0.1:" + port + "/", HostMidlet.instance.getAppProperty("Platform-Server"));
    }

    @BeforeEach
    void asTestPlayer() {
        // testNumber is read again from the JAD before each test, so every request goes out as ME
        // whatever an earlier test left there.
        ConfigLoader.testNumber = HostMidlet.instance.getAppProperty("Platform-Test-Number");
        assertEquals(ME, ConfigLoader.testNumber);
    }

    /** total pages in totalCount; the returned page in currentPage. */
    static void assertPaging(int total, int current) {
        // totalCount holds the number of pages, not players: 11 friends at 10 per page gives 2,
        // and page 2 holds the eleventh.
        assertEquals(total, ConfigLoader.totalCount, "totalCount");
        assertEquals(current, ConfigLoader.currentPage, "currentPage");
    }

    @Test
    @Order(1)
    void pagedProfiles_fieldsAndPaging() {
        Vector page1 = ConfigLoader.loadFriends(1, 10);
        assertEquals(10, page1.size());
        assertPaging(2, 1);
        // After the first call, loadedConfig holds the server URL from the JAD.
        assertEquals(HostMidlet.instance.getAppProperty("Platform-Server"), ConfigLoader.loadedConfig);
        PlayerProfile first = (PlayerProfile) page1.elementAt(0);
        assertEquals("13800000001", first.userId);
        assertEquals("李雷", first.name);
        assertEquals("广东", first.province);
        assertEquals("广州", first.city);
        Vector page2 = ConfigLoader.loadFriends(2, 10);
        assertEquals(1, page2.size());
        assertEquals("13800000011", ((PlayerProfile) page2.elementAt(0)).userId);
        assertPaging(2, 2);
    }

    static String challengeName;

    @Test
    @Order(2)
    void challenge_createdThenAlreadyRunning() {
        // The hub names the player by the test number.
        ShopItem first = ConfigLoader.requestChallenge(1, "6", ConfigLoader.testNumber, "0");
        // The first request creates a challenge (tip "0") and returns its name. A second request
        // for the same player gets tip "3001", a non-empty note and the same challenge name.
        assertEquals("0", first.tip);
        assertNotNull(first.name);
        challengeName = first.name;
        ShopItem second = ConfigLoader.requestChallenge(1, "12", ConfigLoader.testNumber, "2");
        assertEquals("3001", second.tip);
        assertTrue(second.note.length() > 0);
        assertEquals(challengeName, second.name);
    }

    @Test
    @Order(3)
    void arenaRanking_afterAScore() {
        // After one score, the ranking for that challenge holds only ME at rank 1 with 8800, on a
        // single page.
        assertTrue(ConfigLoader.submitScore(challengeName, 8800));
        Vector rank = ConfigLoader.fetchRankList(1, 10, challengeName);
        assertEquals(1, rank.size());
        assertPaging(1, 1);
        PlayerProfile me = (PlayerProfile) rank.elementAt(0);
        assertEquals(1, me.rank);
        assertEquals(ME, me.userId);
        assertEquals("小明", me.name);
        assertEquals(8800, me.score);
    }

    @Test
    @Order(4)
    void achievements_ranking() {
        // With "-1" as the first argument, the achievement ranking spans 2 pages at 10 per page,
        // and the top row carries achieveCount and gameFeint as strings.
        Vector page1 = ConfigLoader.loadRanking("-1", 1, 10);
        assertEquals(10, page1.size());
        assertPaging(2, 1);
        PlayerProfile top = (PlayerProfile) page1.elementAt(0);
        assertEquals(1, top.rank);
        assertEquals("5", top.achieveCount);
        assertEquals("150", top.gameFeint);
    }

    @Test
    @Order(5)
    void achievements_records() {
        // The six records each have a title, a text and a positive score. unlockTime is non-empty
        // exactly when a record is unlocked, and three of them are.
        Vector records = ConfigLoader.getAchievementRecords();
        assertEquals(6, records.size());
        int unlocked = 0;
        for (Object o : records) {
            ScoreRecord r = (ScoreRecord) o;
            assertTrue(r.title.length() > 0 && r.text.length() > 0 && r.score > 0);
            assertEquals(r.unlocked, r.unlockTime.length() > 0);
            unlocked += r.unlocked ? 1 : 0;
        }
        assertEquals(3, unlocked);
        assertEquals("2024-05-01 12:00", ((ScoreRecord) records.elementAt(0)).unlockTime);
    }
}
