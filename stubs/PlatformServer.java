/*
 * Stand-in for the game platform's server. It is NOT the real server: a plain test double for the
 * platform client (unnamed.ConfigLoader's server calls), with all state in memory and lost on exit.
 *
 * Start:  java stubs/PlatformServer.java PORT      (binds 127.0.0.1:PORT)
 *
 * Protocol: plain GET requests, query parameters URL-encoded in UTF-8; answers are UTF-8 text,
 * one record a line, fields separated by a TAB. The first line of every answer is a status line
 * whose first field is the tip: "0" means done; anything else is an error and the second field a
 * note. Paged answers have the status line "0 TAB totalPages TAB currentPage" (page index from 1;
 * a page past either end is clamped; an empty list has 0 pages and current page 1).
 * Every call names its player with user=ID (the player's phone number; the seeded test player
 * is 13800000000).
 *
 *   /friends?user&page&size                 -> paged; records: userId name province city
 *   /requests?user&page&size                -> paged; the players asking user for friendship
 *   /search?user&keyword&type&page&size     -> paged; other players whose field contains keyword:
 *                                              type "0" the name, "1" the number (userId)
 *   /add?user&to=ID                         -> 0 note; user's request appears in to's requests
 *   /accept?user&from=ID                    -> 0 note; both become friends, the request is gone
 *   /ignore?user&from=ID                    -> 0 note; the request is gone
 *   /delete?user&friend=ID                  -> 0 note; the friendship is gone on both sides
 *   /challenge?user&flag&hours&player&level -> tip note name: "0" with the new challenge's name;
 *                                              "3001" when the player (a userId) already has a
 *                                              running challenge (name = that challenge);
 *                                              flag (the client's 1) is not used
 *   /score?user&challenge&score             -> 0 note; keeps user's best score in a running challenge
 *   /ranklist?user&challenge&page&size      -> paged; records: rank userId name score (score desc)
 *   /achievementrank?user&type&page&size    -> paged; records: rank userId name achieveCount points;
 *                                              type "-1" counts every achievement, else that id
 *   /achievements?user                      -> records: title text points unlocked(1/0) unlockTime
 *                                              (unlockTime "yyyy-MM-dd HH:mm", empty when locked)
 * Other errors: "1000" missing parameter, "1003" unknown player, "2001" unknown challenge,
 * "2002" challenge over, "4001".."4005" friend request / friendship errors, "404" unknown path.
 *
 * Seed: 16 players 13800000000..13800000015. The test player has 11 friends (2 pages of 10),
 * requests from ...12, ...13, ...14, and 3 of the 6 achievements; ...15 is a stranger. Challenge
 * "ch1" (player ...01) runs for 48 hours from start-up with 12 scores; new ones are "ch2", "ch3"...
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class PlatformServer {

    static final class Player {
        final String id, name, province, city;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> requests = new LinkedHashSet<>(); // ids of players asking this one
        final Map<String, Long> unlocked = new LinkedHashMap<>(); // achievement id -> time

        Player(String id, String name, String province, String city) {
            this.id = id;
            this.name = name;
            this.province = province;
            this.city = city;
        }
    }

    record Achievement(String id, String title, String text, int points) {
    }

    static final class Challenge {
        final String name, host, player, level; // host and player: userIds
        final long end;
        final Map<String, Integer> scores = new HashMap<>(); // player id -> best score

        Challenge(String name, String host, String player, String level, long end) {
            this.name = name;
            this.host = host;
            this.player = player;
            this.level = level;
            this.end = end;
        }
    }

    static final Map<String, Player> players = new LinkedHashMap<>();
    static final List<Achievement> achievements = new ArrayList<>();
    static final Map<String, Challenge> challenges = new LinkedHashMap<>();
    static int challengeSeq = 0;

    static void seed() {
        String[][] p = {
            {"小明", "北京", "北京"}, {"李雷", "广东", "广州"}, {"韩梅梅", "广东", "深圳"},
            {"王强", "上海", "上海"}, {"张伟", "浙江", "杭州"}, {"刘洋", "四川", "成都"},
            {"陈静", "湖北", "武汉"}, {"杨帆", "江苏", "南京"}, {"赵磊", "山东", "济南"},
            {"黄蕾", "福建", "厦门"}, {"周杰", "湖南", "长沙"}, {"吴昊", "广东", "佛山"},
            {"郑爽", "辽宁", "大连"}, {"孙悦", "陕西", "西安"}, {"马超", "河南", "郑州"},
            {"朱琳", "浙江", "宁波"}};
        for (int i = 0; i < p.length; i++) {
            String id = String.valueOf(13800000000L + i);
            players.put(id, new Player(id, p[i][0], p[i][1], p[i][2]));
        }
        String[][] a = {
            {"初次登场", "完成第一关", "10"}, {"百发百中", "一局内击落100架敌机", "20"},
            {"击败首领", "击败第一个首领", "30"}, {"满血通关", "不损失生命通过一关", "40"},
            {"擂台新星", "在擂台中得到10000分", "50"}, {"全部通关", "通过所有关卡", "100"}};
        for (int i = 0; i < a.length; i++) {
            achievements.add(new Achievement(String.valueOf(i + 1), a[i][0], a[i][1], Integer.parseInt(a[i][2])));
        }
        Player me = player(13800000000L);
        for (long i = 1; i <= 11; i++) {
            befriend(me, player(13800000000L + i));
        }
        for (long i = 12; i <= 14; i++) {
            me.requests.add(String.valueOf(13800000000L + i));
        }
        long t = 1714536000000L; // 2024-05-01 12:00 (+08:00)
        int k = 0;
        for (Player pl : players.values()) {
            // Player k has unlocked the first (k % 5) + 1 achievements, the test player the first 3.
            int n = pl == me ? 3 : k % 5 + 1;
            for (int j = 0; j < n; j++) {
                pl.unlocked.put(achievements.get(j).id(), t + (k * 24 + j) * 3600000L);
            }
            k++;
        }
        // A running challenge hosted by player ...01 with scores from twelve players.
        Challenge c = newChallenge(player(13800000001L).id, player(13800000001L).id, "1", 48);
        for (long i = 1; i <= 12; i++) {
            c.scores.put(String.valueOf(13800000000L + i), (int) (1000 * ((i * 7) % 13) + 500));
        }
    }

    static Player player(long id) {
        return players.get(String.valueOf(id));
    }

    static void befriend(Player a, Player b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    static Challenge newChallenge(String host, String player, String level, int hours) {
        Challenge c = new Challenge("ch" + (++challengeSeq), host, player, level,
                System.currentTimeMillis() + hours * 3600000L);
        challenges.put(c.name, c);
        return c;
    }

    /** Thrown for an error answer: tip and note. */
    static final class Fail extends Exception {
        final String tip;

        Fail(String tip, String note) {
            super(note);
            this.tip = tip;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
        System.out.println("platform server stand-in on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            synchronized (PlatformServer.class) {
                body = answer(ex.getRequestURI().getPath(), q);
            }
        } catch (Fail f) {
            body = f.tip + "\t" + f.getMessage() + "\n";
        } catch (RuntimeException e) {
            body = "1000\t" + e + "\n";
        }
        System.out.println(ex.getRequestURI() + " -> " + body.replace("\n", " | "));
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8).replace('\t', ' ').replace('\n', ' ').trim());
            }
        }
        return q;
    }

    static String answer(String path, Map<String, String> q) throws Fail {
        Player me = known(need(q, "user"));
        switch (path) {
            case "/friends":
                return page(q, profiles(me.friends));
            case "/requests":
                return page(q, profiles(me.requests));
            case "/search": {
                String kw = q.getOrDefault("keyword", "");
                String type = q.getOrDefault("type", "");
                List<String> rows = new ArrayList<>();
                for (Player p : players.values()) {
                    boolean hit = type.equals("0") ? p.name.contains(kw) : p.id.contains(kw);
                    if (hit && p != me) {
                        rows.add(profile(p));
                    }
                }
                return page(q, rows);
            }
            case "/add": {
                Player to = known(need(q, "to"));
                if (to == me) {
                    throw new Fail("4003", "不能添加自己");
                }
                if (me.friends.contains(to.id)) {
                    throw new Fail("4001", to.name + "已是你的好友");
                }
                if (to.requests.contains(me.id)) {
                    throw new Fail("4002", "已向" + to.name + "发过请求");
                }
                to.requests.add(me.id);
                return "0\t已向" + to.name + "发送好友请求\n";
            }
            case "/accept": {
                Player from = known(need(q, "from"));
                if (!me.requests.remove(from.id)) {
                    throw new Fail("4004", "没有" + from.name + "的请求");
                }
                from.requests.remove(me.id);
                befriend(me, from);
                return "0\t" + from.name + "已成为你的好友\n";
            }
            case "/ignore": {
                Player from = known(need(q, "from"));
                if (!me.requests.remove(from.id)) {
                    throw new Fail("4004", "没有" + from.name + "的请求");
                }
                return "0\t已忽略" + from.name + "的请求\n";
            }
            case "/delete": {
                Player friend = known(need(q, "friend"));
                if (!me.friends.remove(friend.id)) {
                    throw new Fail("4005", friend.name + "不是你的好友");
                }
                friend.friends.remove(me.id);
                return "0\t已删除" + friend.name + "\n";
            }
            case "/challenge": {
                int hours = Integer.parseInt(q.get("hours"));
                Player named = known(need(q, "player"));
                long now = System.currentTimeMillis();
                for (Challenge c : challenges.values()) {
                    if (c.end > now && c.player.equals(named.id)) {
                        return "3001\t" + named.name + "已有进行中的挑战" + c.name + "\t" + c.name + "\n";
                    }
                }
                Challenge c = newChallenge(me.id, named.id, q.get("level"), hours);
                return "0\t挑战" + c.name + "已发起，持续" + hours + "小时\t" + c.name + "\n";
            }
            case "/score": {
                Challenge c = challenge(q);
                int score = Integer.parseInt(q.get("score"));
                if (c.end <= System.currentTimeMillis()) {
                    throw new Fail("2002", "挑战" + c.name + "已结束");
                }
                c.scores.merge(me.id, score, Math::max);
                return "0\t" + me.name + "在" + c.name + "的最好成绩" + c.scores.get(me.id) + "\n";
            }
            case "/ranklist": {
                Challenge c = challenge(q);
                List<Map.Entry<String, Integer>> e = new ArrayList<>(c.scores.entrySet());
                e.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < e.size(); i++) {
                    rows.add((i + 1) + "\t" + e.get(i).getKey() + "\t" + players.get(e.get(i).getKey()).name + "\t" + e.get(i).getValue());
                }
                return page(q, rows);
            }
            case "/achievementrank": {
                String type = q.getOrDefault("type", "-1");
                List<Player> ps = new ArrayList<>(players.values());
                ps.sort(Comparator.comparingInt((Player p) -> -count(p, type)).thenComparingInt(p -> -points(p, type)).thenComparing(p -> p.id));
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < ps.size(); i++) {
                    Player p = ps.get(i);
                    rows.add((i + 1) + "\t" + p.id + "\t" + p.name + "\t" + count(p, type) + "\t" + points(p, type));
                }
                return page(q, rows);
            }
            case "/achievements": {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                StringBuilder sb = new StringBuilder("0\n");
                for (Achievement a : achievements) {
                    Long t = me.unlocked.get(a.id());
                    sb.append(a.title()).append('\t').append(a.text()).append('\t').append(a.points()).append('\t')
                            .append(t != null ? "1" : "0").append('\t').append(t != null ? f.format(new Date(t)) : "").append('\n');
                }
                return sb.toString();
            }
            default:
                throw new Fail("404", "没有这个调用" + path);
        }
    }

    static int count(Player p, String type) {
        int n = 0;
        for (String id : p.unlocked.keySet()) {
            if (type.equals("-1") || type.equals(id)) {
                n++;
            }
        }
        return n;
    }

    static int points(Player p, String type) {
        int n = 0;
        for (Achievement a : achievements) {
            if (p.unlocked.containsKey(a.id()) && (type.equals("-1") || type.equals(a.id()))) {
                n += a.points();
            }
        }
        return n;
    }

    static String need(Map<String, String> q, String key) throws Fail {
        String v = q.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail("1000", "缺少参数" + key);
        }
        return v;
    }

    static Player known(String id) throws Fail {
        Player p = players.get(id);
        if (p == null) {
            throw new Fail("1003", "没有玩家" + id);
        }
        return p;
    }

    static Challenge challenge(Map<String, String> q) throws Fail {
        Challenge c = challenges.get(need(q, "challenge"));
        if (c == null) {
            throw new Fail("2001", "没有挑战" + q.get("challenge"));
        }
        return c;
    }

    static int number(String v, String tip, String note) throws Fail {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail(tip, note);
        }
    }

    static String profile(Player p) {
        return p.id + "\t" + p.name + "\t" + p.province + "\t" + p.city;
    }

    static List<String> profiles(Set<String> ids) {
        List<String> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(profile(players.get(id)));
        }
        return rows;
    }

    /** Status line "0 TAB totalPages TAB currentPage", then the rows of that page. */
    static String page(Map<String, String> q, List<String> rows) throws Fail {
        int size = number(q.getOrDefault("size", "10"), "1000", "每页条数无效");
        int index = number(q.getOrDefault("page", "1"), "1000", "页码无效");
        if (size < 1) {
            throw new Fail("1000", "每页条数无效");
        }
        int total = (rows.size() + size - 1) / size;
        int current = Math.max(1, Math.min(index, total));
        StringBuilder sb = new StringBuilder("0\t" + total + "\t" + current + "\n");
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            sb.append(rows.get(i)).append('\n');
        }
        return sb.toString();
    }
}
