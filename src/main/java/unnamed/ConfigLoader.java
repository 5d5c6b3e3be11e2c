package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.game.GameCanvas;
import app.game.MyMidlet;

/**
 * The platform client's controller (the GameLogic of app.game.GameCanvas) and its calls to the
 * platform server.
 */
public class ConfigLoader implements GameLogic {
    public static boolean useDefaults, enabled;
    public static MIDlet midletInstance;
    // The JAD's test number; GameCanvas paints its notice while it is set.
    public static String testNumber;
    public static Object loadedConfig;
    public static Image icon, scoreIcon, timeIcon, unlockedBackground, lockedBackground;
    // Slot 0 holds the current screen, slot 1 the popup menu.
    public static MenuScreen[] screens = new MenuScreen[2];
    // Slot 1 holds the open dialog, null when none is open.
    public static MessageDialog[] dialogs = new MessageDialog[2];
    // The screen request.
    public static MainController settings;
    // The last challenge started, kept in the record store.
    public static String currentName, currentLevelId;
    // The levels GameDialogController.setLevels hands over, one {id, name} pair a row.
    public static String[][] levels;
    public static boolean levelSelectEnabled;
    public static GameDialogController gameScreen = GameDialogController.getInstance();

    private static boolean loading;
    private static String notice;
    private static long noticeEnd;

    public ConfigLoader() {
        if (midletInstance == null) {
            midletInstance = MyMidlet.instance;
        }
        testNumber = midletInstance.getAppProperty("Platform-Test-Number");
        settings = new MainController();
        try {
            icon = Image.createImage("/platform/icon.png");
            scoreIcon = Image.createImage("/platform/score.png");
            timeIcon = Image.createImage("/platform/time.png");
            unlockedBackground = Image.createImage("/platform/unlocked.png");
            lockedBackground = Image.createImage("/platform/locked.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            RecordStore store = RecordStore.openRecordStore("platform", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                currentName = in.readUTF();
                currentLevelId = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.nextScreen = 0;
    }

    /**
     * Input goes to the open dialog, else the popup, else the current screen; then the screen
     * request is served. Nothing takes input while the busy indicator shows.
     */
    public void update() {
        if (!loading) {
            if (dialogs[1] != null) {
                handleInput(dialogs[1]);
            } else if (screens[1] != null) {
                handleInput(screens[1]);
            } else if (screens[0] != null) {
                handleInput(screens[0]);
            }
        }
        if (settings.screenId != -1) {
            settings.nextScreen = settings.screenId;
            settings.screenId = -1;
        }
        if (settings.nextScreen != -1) {
            int id = settings.nextScreen;
            settings.nextScreen = -1;
            showScreen(id);
        }
    }

    private static void handleInput(MenuScreen screen) {
        if (GameCanvas.pointerDown) {
            screen.updateFocus();
        }
        screen.onSelect();
    }

    /**
     * Builds the screen for an id: 0 the hub (3 too), 1 friends, 2 achievements, 4 the challenge
     * form, 5 the arena ranking, 9 and 111 the profile view, 52 the search form, 53 its results.
     */
    private static void showScreen(int id) {
        switch (id) {
            case 0:
            case 3:
                screens[0] = new HubScreen();
                break;
            case 1:
                screens[0] = new FriendScreen();
                break;
            case 2:
                screens[0] = new AchievementScreen();
                break;
            case 4:
                screens[0] = new ChallengeMenu();
                break;
            case 5:
                screens[0] = new BattleResultScreen();
                break;
            case 9:
                screens[0] = new ProfileView(ProfileView.profile, null);
                break;
            case 111:
                screens[0] = new ProfileView(Navigation.selectedProfile, Navigation.pageTitle);
                break;
            case 52:
                new SearchForm();
                break;
            case 53:
                screens[0] = new FriendSearchScreen();
                break;
        }
    }

    /**
     * Paints the screen, the popup, the dialog, then the busy indicator and the notice.
     */
    public void render(Graphics g) {
        MenuScreen screen = screens[0];
        if (screen != null) {
            screen.draw(g);
        }
        screen = screens[1];
        if (screen != null) {
            screen.draw(g);
        }
        screen = dialogs[1];
        if (screen != null) {
            screen.draw(g);
        }
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        if (loading) {
            drawBox(g, "加载中...");
        }
        String text = notice;
        if (text != null && System.currentTimeMillis() < noticeEnd) {
            drawBox(g, text);
        }
    }

    private static void drawBox(Graphics g, String text) {
        g.setFont(UiStyle.smallFont);
        String[] lines = Painter.wrap(text, UiStyle.smallFont, GameCanvas.width - 40);
        int lineHeight = UiStyle.smallFont.getHeight();
        int h = lines.length * lineHeight + 10;
        int y = (GameCanvas.height - h) / 2;
        g.setColor(3315412);
        g.fillRect(10, y, GameCanvas.width - 20, h);
        g.setColor(16777215);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], GameCanvas.width / 2, y + 5 + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public static void showLoading() {
        loading = true;
    }

    public static void hideLoading() {
        loading = false;
    }

    /**
     * Shows the text over the screen for two seconds.
     */
    public static void showNotice(String text) {
        notice = text;
        noticeEnd = System.currentTimeMillis() + 2000L;
    }

    /**
     * Keeps the last challenge's name and level id in the record store.
     */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(currentName == null ? "" : currentName);
            out.writeUTF(currentLevelId == null ? "" : currentLevelId);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("platform", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the host game.
     */
    public static void goBack() {
        GameDialogController.getInstance().goBack();
    }

    /**
     * The levels handed over by GameDialogController.setLevels.
     */
    public static Vector loadLevelList() {
        Vector list = new Vector();
        for (int i = 0; i < levels.length; i++) {
            LevelInfo level = new LevelInfo();
            level.id = levels[i][0];
            level.name = levels[i][1];
            list.addElement(level);
        }
        return list;
    }

    // Paging outputs of the last paged server call.
    public static int totalCount, currentPage;

    // Plain GET requests to the JAD's Platform-Server (stubs/PlatformServer.java describes the
    // calls): UTF-8 text, one record a line, fields split by a tab. The first line's first field
    // is the tip ("0" = done, else the second field is a note); paged lists have the first line
    // "0 <total pages> <current page>".

    public static Vector loadFriends(int page, int size) {
        return loadProfiles("friends", "&page=" + page + "&size=" + size, page);
    }

    public static Vector loadRequests(int page, int size) {
        return loadProfiles("requests", "&page=" + page + "&size=" + size, page);
    }

    public static void acceptRequest(String userId) {
        isDone(serverCall("accept", "&from=" + encode(userId)));
    }

    public static void ignoreRequest(String userId) {
        isDone(serverCall("ignore", "&from=" + encode(userId)));
    }

    public static boolean deleteFriend(String userId) {
        return isDone(serverCall("delete", "&friend=" + encode(userId)));
    }

    public static void addFriend(String userId) {
        isDone(serverCall("add", "&to=" + encode(userId)));
    }

    public static Vector loadSearchResults(String keyword, String type, int page, int size) {
        return loadProfiles("search", "&keyword=" + encode(keyword) + "&type=" + encode(type) + "&page=" + page + "&size=" + size, page);
    }

    public static ShopItem requestChallenge(int flag, String hours, String playerName, String levelId) {
        Vector lines = serverCall("challenge", "&flag=" + flag + "&hours=" + encode(hours) + "&player=" + encode(playerName) + "&level=" + encode(levelId));
        if (lines == null) {
            return null;
        }
        String[] f = fields((String)lines.elementAt(0), 3);
        ShopItem item = new ShopItem();
        item.tip = f[0];
        item.note = f[1];
        item.name = f[2];
        return item;
    }

    /**
     * Submits the player's score for the challenge challengeName; the server keeps the best one.
     */
    public static boolean submitScore(String challengeName, int score) {
        return isDone(serverCall("score", "&challenge=" + encode(challengeName) + "&score=" + score));
    }

    public static Vector fetchRankList(int page, int size, String challengeName) {
        Vector lines = pagedCall("ranklist", "&challenge=" + encode(challengeName) + "&page=" + page + "&size=" + size, page);
        Vector list = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String[] f = fields((String)lines.elementAt(i), 4);
            PlayerProfile p = new PlayerProfile();
            p.rank = Integer.parseInt(f[0]);
            p.userId = f[1];
            p.name = f[2];
            p.score = Integer.parseInt(f[3]);
            list.addElement(p);
        }
        return list;
    }

    public static Vector loadRanking(String type, int page, int size) {
        Vector lines = pagedCall("achievementrank", "&type=" + encode(type) + "&page=" + page + "&size=" + size, page);
        Vector list = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String[] f = fields((String)lines.elementAt(i), 5);
            PlayerProfile p = new PlayerProfile();
            p.rank = Integer.parseInt(f[0]);
            p.userId = f[1];
            p.name = f[2];
            p.achieveCount = f[3];
            p.gameFeint = f[4];
            list.addElement(p);
        }
        return list;
    }

    public static Vector getAchievementRecords() {
        Vector lines = serverCall("achievements", "");
        Vector list = new Vector();
        if (isDone(lines)) {
            for (int i = 1; i < lines.size(); i++) {
                String[] f = fields((String)lines.elementAt(i), 5);
                ScoreRecord r = new ScoreRecord();
                r.title = f[0];
                r.text = f[1];
                r.score = Integer.parseInt(f[2]);
                r.unlocked = "1".equals(f[3]);
                r.unlockTime = f[4];
                list.addElement(r);
            }
        }
        return list;
    }

    private static Vector loadProfiles(String call, String params, int page) {
        Vector lines = pagedCall(call, params, page);
        Vector list = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String[] f = fields((String)lines.elementAt(i), 4);
            PlayerProfile p = new PlayerProfile();
            p.userId = f[0];
            p.name = f[1];
            p.province = f[2];
            p.city = f[3];
            list.addElement(p);
        }
        return list;
    }

    /**
     * A paged call: sets the paging outputs (total pages; the page the server returned) and
     * returns the record lines. On a failure the list is empty, with no pages, on the asked page.
     */
    private static Vector pagedCall(String call, String params, int page) {
        Vector lines = serverCall(call, params);
        totalCount = 0;
        currentPage = page;
        if (!isDone(lines)) {
            return new Vector();
        }
        String[] f = fields((String)lines.elementAt(0), 3);
        totalCount = Integer.parseInt(f[1]);
        currentPage = Integer.parseInt(f[2]);
        lines.removeElementAt(0);
        return lines;
    }

    /**
     * True when the answer's tip is "0"; otherwise shows the answer's note.
     */
    private static boolean isDone(Vector lines) {
        if (lines == null) {
            return false;
        }
        String[] f = fields((String)lines.elementAt(0), 2);
        if (!"0".equals(f[0])) {
            showNotice(f[1]);
            return false;
        }
        return true;
    }

    /**
     * GET server/call?user=testNumber&params and returns the answer's lines (loadedConfig then
     * holds the server address), or null after a notice when the server cannot be reached.
     */
    private static Vector serverCall(String call, String params) {
        Vector lines = new Vector();
        javax.microedition.io.HttpConnection conn = null;
        java.io.Reader in = null;
        try {
            conn = (javax.microedition.io.HttpConnection)javax.microedition.io.Connector.open(midletInstance.getAppProperty("Platform-Server") + call + "?user=" + encode(testNumber) + params);
            conn.setRequestMethod(javax.microedition.io.HttpConnection.GET);
            if (conn.getResponseCode() != javax.microedition.io.HttpConnection.HTTP_OK) {
                throw new java.io.IOException();
            }
            in = new java.io.InputStreamReader(conn.openInputStream(), "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char)c);
                }
            }
            if (lines.size() == 0) {
                throw new java.io.IOException();
            }
            loadedConfig = midletInstance.getAppProperty("Platform-Server");
        } catch (Exception e) {
            showNotice("连接服务器失败");
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (java.io.IOException e) {
            }
        }
        return lines;
    }

    private static String[] fields(String line, int n) {
        String[] f = new String[n];
        int start = 0;
        for (int i = 0; i < n; i++) {
            int end = line.indexOf('\t', start);
            if (end < 0) {
                end = line.length();
            }
            f[i] = start < end ? line.substring(start, end) : "";
            start = end + 1;
        }
        return f;
    }

    private static String encode(String s) {
        StringBuffer sb = new StringBuffer();
        if (s == null) {
            return "";
        }
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            b = s.getBytes();
        }
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_') {
                sb.append((char)c);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }
}
