package community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN, not the real community server (which cannot be had): a small HTTP server on
 * 127.0.0.1 for the MIDlet's community part. State is kept in memory, seeded from seed.txt, and
 * every answer is computed from it and from what the client sends.
 *
 * Start: java stubs/community/CommunityServer.java [port] [seed file]   (port 8765 by default)
 *
 * Protocol (as parsed by unnamed.Game): POST /<operation> with a form body; the reply is UTF-8
 * text, a head line "code|message|pages|page" ("0" = ok, "-2" = session expired; pages and page
 * on paged replies only), then one line a record with fields split by '|'. Each operation is a
 * method of this class with the operation's name taking a Request; add an operation by adding
 * such a method.
 */
public final class CommunityServer {
    /** A signed-in player, or any other player. */
    public static final class Player {
        public String uid, name, province, city, signature, device;
        String phone = "";
        /** Ids of the system messages this player has been served. */
        final Set<String> seenSystem = new LinkedHashSet<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> requests = new LinkedHashSet<>();
        final Set<String> achievements = new LinkedHashSet<>();
        /** Setting key to "1" (allowed) or "0" (refused); bound accounts: source to name. */
        public final Map<String, String> settings = new HashMap<>();
        public final Map<String, String> accounts = new HashMap<>();
    }

    /** What the client sent: its fields and, once signed in, its player. */
    public static final class Request {
        final Map<String, String> form;
        Player user;

        Request(Map<String, String> form) {
            this.form = form;
        }

        String get(String key) {
            String value = form.get(key);
            return value == null ? "" : value;
        }

        int number(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** Feed lines, oldest first: {uid, text}. */
    public final List<String[]> feed = new ArrayList<>();
    /** Messages: {id, from uid, to uid, time, content, unread}. */
    public final List<String[]> messages = new ArrayList<>();
    /** System messages: {id, time, content}. */
    public final List<String[]> systemMessages = new ArrayList<>();
    /** Ranking lists: list key to uid to best score. */
    public final Map<String, Map<String, Integer>> scores = new HashMap<>();
    /** Settings: {group, key, kind ("0" toggle, "1" account binding), default, description}. */
    public final List<String[]> settingDefs = new ArrayList<>();
    /** Sharing menu entries: {title, source}; shares made: {gameId, source, account name}. */
    public final List<String[]> sharingMenu = new ArrayList<>();
    public final List<String[]> shares = new ArrayList<>();
    private HttpServer http;
    private int sessionCount;

    public CommunityServer(List<String> seed) {
        for (String line : seed) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "player":
                    Player p = new Player();
                    p.uid = f[1];
                    p.name = f[2];
                    p.province = f[3];
                    p.city = f[4];
                    p.signature = f[5];
                    players.put(p.uid, p);
                    break;
                case "friend":
                    players.get(f[1]).friends.add(f[2]);
                    players.get(f[2]).friends.add(f[1]);
                    break;
                case "request":
                    players.get(f[2]).requests.add(f[1]);
                    break;
                case "feed":
                    feed.add(new String[]{f[1], f[2]});
                    break;
                case "message":
                    messages.add(new String[]{f[1], f[2], f[3], f[4], f[5], f[6]});
                    break;
                case "system":
                    systemMessages.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "phone":
                    players.get(f[1]).phone = f[2];
                    break;
                case "score":
                    scores.computeIfAbsent(f[1], k -> new HashMap<>()).put(f[2], Integer.valueOf(f[3]));
                    break;
                case "level":
                    levels.put(f[1], f[2]);
                    break;
                case "achievement":
                    achievementList.add(new String[]{f[1], f[2], f[3], f[4]});
                    break;
                case "challenge":
                    Challenge c = newChallenge(f[1], f[2], f[3], f[4]);
                    c.challengerScore = f[5].isEmpty() ? null : Integer.valueOf(f[5]);
                    c.opponentScore = f[6].isEmpty() ? null : Integer.valueOf(f[6]);
                    break;
                case "setting":
                    settingDefs.add(new String[]{f[1], f[2], f[3], f[4], f[5]});
                    break;
                case "sharing":
                    sharingMenu.add(new String[]{f[1], f[2]});
                    break;
                default:
                    throw new IllegalArgumentException("seed line: " + line);
            }
        }
    }

    /** Starts serving on 127.0.0.1 (port 0 takes a free one); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            body = buffer.toString("UTF-8");
        }
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = parseForm(query == null ? body : query + "&" + body);
        String path = ex.getRequestURI().getPath();
        byte[] reply = handle(path.substring(path.lastIndexOf('/') + 1), form).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Runs one operation by name and returns the reply text. */
    public synchronized String handle(String operation, Map<String, String> form) {
        Request request = new Request(form);
        Method method;
        try {
            method = CommunityServer.class.getDeclaredMethod(operation, Request.class);
        } catch (NoSuchMethodException e) {
            return head("404", "unknown operation " + operation);
        }
        if (!operation.equals("login") && !operation.equals("sharing_menu_list") && !operation.equals("share")) {
            String uid = sessions.get(request.get("sid"));
            if (uid == null) {
                return head("-2", "会话已失效,请重新登录");
            }
            request.user = players.get(uid);
        }
        try {
            return (String) method.invoke(this, request);
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            return head("500", String.valueOf(e.getCause()));
        }
    }

    // ------------------------------------------------------------------ operations

    /** Signs a device in: its own player, else the first player no device holds, else a new one. */
    String login(Request r) {
        if (r.get("appId").isEmpty() || r.get("gameId").isEmpty()) {
            return head("1", "缺少应用信息");
        }
        String device = r.get("device");
        Player user = null;
        for (Player p : players.values()) {
            if (device.equals(p.device)) {
                user = p;
                break;
            }
        }
        for (Player p : players.values()) {
            if (user == null && p.device == null) {
                user = p;
            }
        }
        if (user == null) {
            user = new Player();
            user.uid = String.valueOf(1001 + players.size());
            user.name = "棋友" + user.uid;
            user.province = user.city = "";
            user.signature = "开心";
            players.put(user.uid, user);
        }
        user.device = device;
        String sid = "s" + (++sessionCount) + "-" + user.uid;
        sessions.put(sid, user.uid);
        return head("0", "ok") + row(user.uid, sid, user.name, user.province, user.city, "", user.signature);
    }

    String profile(Request r) {
        if (r.get("name").trim().isEmpty()) {
            return head("1", "昵称不能为空");
        }
        r.user.name = r.get("name").trim();
        return head("0", "ok");
    }

    /** Keeps the best score per player and list; a new best enters the feed. */
    String submitScore(Request r) {
        int score = r.number("score", -1);
        if (score < 0) {
            return head("1", "成绩无效");
        }
        recordChallenge(r.user.uid, score);
        Map<String, Integer> list = scores.computeIfAbsent(r.get("key"), k -> new HashMap<>());
        Integer best = list.get(r.user.uid);
        if (best == null || score > best) {
            list.put(r.user.uid, score);
            feed.add(new String[]{r.user.uid, r.user.name + " 提交了新成绩 " + score + " 分"});
        }
        return head("0", "成绩已提交");
    }

    String unlockAchievement(Request r) {
        if (!r.user.achievements.add(r.get("id"))) {
            return head("1", "成就已解锁");
        }
        unlockTimes.put(r.user.uid + "/" + r.get("id"), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return head("0", "成就已解锁");
    }

    /** Everybody's feed, newest first. */
    String feedPlayers(Request r) {
        return page(r, feedOf(null));
    }

    /** The feed of the user's friends, newest first. */
    String feedFriends(Request r) {
        return page(r, feedOf(r.user.friends));
    }

    private List<String[]> feedOf(Set<String> uids) {
        List<String[]> lines = new ArrayList<>();
        for (String[] line : feed) {
            if (uids == null || uids.contains(line[0])) {
                lines.add(new String[]{line[1]});
            }
        }
        Collections.reverse(lines);
        return lines;
    }

    // ------------------------------------------------------------------ settings and sharing
    // Records: title|formUrl|itemsUrl|description|state|kind|key, then form fields key|caption|value.

    /** The setting groups; each names the URL of its items, which carries the session. */
    String settings(Request r) {
        List<String> groups = new ArrayList<>();
        for (String[] d : settingDefs) {
            if (!groups.contains(d[0])) {
                groups.add(d[0]);
            }
        }
        StringBuilder out = new StringBuilder(head("0", "ok"));
        for (int i = 0; i < groups.size(); i++) {
            out.append(row(groups.get(i), "", "/settingItems?sid=" + r.get("sid") + "&group=" + i, "", "", "", ""));
        }
        return out.toString();
    }

    /** A group's settings with the user's values; an account binding carries its login form. */
    String settingItems(Request r) {
        List<String> groups = new ArrayList<>();
        StringBuilder out = new StringBuilder(head("0", "ok"));
        for (String[] d : settingDefs) {
            if (!groups.contains(d[0])) {
                groups.add(d[0]);
            }
            if (groups.indexOf(d[0]) != r.number("group", -1)) {
                continue;
            }
            String value = r.user.settings.getOrDefault(d[1], d[3]);
            if (d[2].equals("0")) {
                out.append(row(d[0], "", "", d[4], value, "0", d[1]));
            } else {
                out.append(row(d[0], "/bindAccount?sid=" + r.get("sid"), "", d[4], value, d[2], d[1],
                        "name", "账号", "", "password", "密码", "", "source", "", d[1], "config_id", "", d[1],
                        "submit", "绑定", "", "button", "取消", ""));
            }
        }
        return out.toString();
    }

    String saveSetting(Request r) {
        if (!r.get("value").equals("0") && !r.get("value").equals("1")) {
            return head("1", "设置无效");
        }
        r.user.settings.put(r.get("key"), r.get("value"));
        return head("0", "设置已保存");
    }

    /** Keeps the account bound to the source and allows the setting it belongs to. */
    String bindAccount(Request r) {
        if (r.get("name").isEmpty() || r.get("password").isEmpty()) {
            return head("1", "用户名或者密码不能为空");
        }
        r.user.accounts.put(r.get("source"), r.get("name"));
        r.user.settings.put(r.get("config_id"), "1");
        return head("0", "绑定成功");
    }

    /** GET /op/games/<gameId>/sharing/sharing_menu_list: where the game can be shared to. */
    String sharing_menu_list(Request r) {
        StringBuilder out = new StringBuilder(head("0", "ok"));
        for (String[] e : sharingMenu) {
            out.append(row(e[0], "/share?game=@gameId@", "", "", "", "", "", "name", "账号", "",
                    "password", "密码", "", "source", "", e[1], "submit", "分享", "", "button", "返回", ""));
        }
        return out.toString();
    }

    /** Records a share of the game to the source under the account name. */
    String share(Request r) {
        if (r.get("name").isEmpty() || r.get("password").isEmpty() || r.get("game").isEmpty()) {
            return head("1", "分享失败");
        }
        shares.add(new String[]{r.get("game"), r.get("source"), r.get("name")});
        return head("0", "分享成功");
    }

    // ------------------------------------------------------------------ friends and messages

    private List<String[]> users(Set<String> uids) {
        List<String[]> rows = new ArrayList<>();
        for (String uid : uids) {
            Player p = players.get(uid);
            rows.add(new String[]{p.uid, p.name, p.province, p.city});
        }
        return rows;
    }

    String friends(Request r) {
        return page(r, users(r.user.friends));
    }

    String friendRequests(Request r) {
        return page(r, users(r.user.requests));
    }

    /** Players other than the user whose nickname contains the one given and whose phone number is the one given. */
    String searchUsers(Request r) {
        String nickname = r.get("nickname").trim();
        String phone = r.get("phone").trim();
        Set<String> found = new LinkedHashSet<>();
        for (Player p : players.values()) {
            if ((!nickname.isEmpty() || !phone.isEmpty()) && p != r.user
                    && p.name.contains(nickname) && (phone.isEmpty() || phone.equals(p.phone))) {
                found.add(p.uid);
            }
        }
        return page(r, users(found));
    }

    private void befriend(Player a, Player b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
        a.requests.remove(b.uid);
        b.requests.remove(a.uid);
    }

    String acceptFriend(Request r) {
        if (!r.user.requests.contains(r.get("uid"))) {
            return head("1", "没有这个好友请求");
        }
        befriend(r.user, players.get(r.get("uid")));
        return head("0", "已添加好友");
    }

    String addFriend(Request r) {
        Player other = players.get(r.get("uid"));
        if (other == null || other == r.user) {
            return head("1", "无法添加该玩家");
        }
        if (r.user.friends.contains(other.uid)) {
            return head("1", other.name + " 已经是你的好友");
        }
        befriend(r.user, other);
        return head("0", "已添加好友 " + other.name);
    }

    /** Removes a friend (both ways) or ignores a friend request. */
    String removeFriend(Request r) {
        String uid = r.get("uid");
        boolean removed = r.user.friends.remove(uid) | r.user.requests.remove(uid);
        if (players.containsKey(uid)) {
            players.get(uid).friends.remove(r.user.uid);
        }
        return removed ? head("0", "ok") : head("1", "不是好友");
    }

    /** The user's messages, newest first; each is unread (1) only the first time it is served. */
    String messages(Request r) {
        List<String[]> mine = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();
        for (String[] m : messages) {
            if (m[2].equals(r.user.uid)) {
                mine.add(0, m);
                rows.add(0, new String[]{m[0], players.get(m[1]).name, m[3], m[4], m[5]});
            }
        }
        String reply = page(r, rows);
        for (String[] m : mine) {
            if (reply.contains("\n" + m[0] + "|")) {
                m[5] = "0";
            }
        }
        return reply;
    }

    /** System messages, newest first: those not served to the user before, or with more=1 all. */
    String systemMessages(Request r) {
        boolean more = r.get("more").equals("1");
        List<String[]> list = new ArrayList<>();
        for (String[] m : systemMessages) {
            if (more || !r.user.seenSystem.contains(m[0])) {
                list.add(0, m);
            }
        }
        String reply = page(r, list);
        for (String[] m : list) {
            if (reply.contains("\n" + m[0] + "|")) {
                r.user.seenSystem.add(m[0]);
            }
        }
        return reply;
    }

    String deleteMessage(Request r) {
        boolean removed = messages.removeIf(m -> m[0].equals(r.get("id")) && m[2].equals(r.user.uid));
        return removed ? head("0", "已删除") : head("1", "没有这条消息");
    }

    String sendMessage(Request r) {
        Player to = players.get(r.get("uid"));
        if (to == null) {
            return head("1", "没有这个玩家");
        }
        if (r.get("content").trim().isEmpty()) {
            return head("1", "内容不能为空");
        }
        int id = 1;
        for (String[] m : messages) {
            id = Math.max(id, Integer.parseInt(m[0]) + 1);
        }
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        messages.add(new String[]{String.valueOf(id), r.user.uid, to.uid, time, r.get("content").trim(), "1"});
        return head("0", "消息已发送");
    }

    // ------------------------------------------------------------------ challenges

    /** A challenge between two players on a level, with each side's score once played. */
    public static final class Challenge {
        public String id, challenger, opponent, level, hours;
        public long deadline;
        public Integer challengerScore, opponentScore;
        public boolean declined;

        boolean involves(String uid) {
            return uid.equals(challenger) || uid.equals(opponent);
        }

        boolean decided() {
            return challengerScore != null && opponentScore != null;
        }

        boolean open() {
            return !declined && !decided() && System.currentTimeMillis() < deadline;
        }
    }

    /** Levels of the game that challenges are played on: id to name. */
    public final Map<String, String> levels = new LinkedHashMap<>();
    public final List<Challenge> challenges = new ArrayList<>();
    /** The challenge each player is playing (uid to challenge), until the player's next score. */
    public final Map<String, Challenge> playing = new HashMap<>();
    private int challengeCount;

    private Challenge newChallenge(String challenger, String opponent, String level, String hours) {
        Challenge c = new Challenge();
        c.id = String.valueOf(++challengeCount);
        c.challenger = challenger;
        c.opponent = opponent;
        c.level = level;
        c.hours = hours;
        c.deadline = System.currentTimeMillis() + Long.parseLong(hours) * 3600000L;
        challenges.add(c);
        return c;
    }

    private Challenge challenge(Request r) {
        for (Challenge c : challenges) {
            if (c.id.equals(r.get("id")) && c.involves(r.user.uid)) {
                return c;
            }
        }
        return null;
    }

    /** A score the game submits while its player plays a challenge is that player's result in it. */
    private void recordChallenge(String uid, int score) {
        Challenge c = playing.remove(uid);
        if (c != null && c.open()) {
            if (uid.equals(c.challenger)) {
                c.challengerScore = score;
            } else {
                c.opponentScore = score;
            }
        }
    }

    private String winner(Challenge c) {
        int diff = c.challengerScore - c.opponentScore;
        return diff > 0 ? c.challenger : diff < 0 ? c.opponent : null;
    }

    /** The levels challenges can be played on: [id, name]. */
    String levels(Request r) {
        StringBuilder out = new StringBuilder(head("0", "ok"));
        for (Map.Entry<String, String> level : levels.entrySet()) {
            out.append(row(level.getKey(), level.getValue()));
        }
        return out.toString();
    }

    /** The user's record over decided challenges: [played, won, win rate, honour points (10 a win)]. */
    String challengeStats(Request r) {
        int played = 0, won = 0;
        for (Challenge c : challenges) {
            if (c.involves(r.user.uid) && c.decided()) {
                played++;
                won += r.user.uid.equals(winner(c)) ? 1 : 0;
            }
        }
        return head("0", "ok") + row(String.valueOf(played), String.valueOf(won),
                (played == 0 ? 0 : won * 100 / played) + "%", String.valueOf(won * 10));
    }

    /** Open challenges of the user, newest first: [id, status 0, level, text, challenger uid]. */
    String challengesOwn(Request r) {
        List<String[]> rows = new ArrayList<>();
        for (int i = challenges.size() - 1; i >= 0; i--) {
            Challenge c = challenges.get(i);
            if (c.involves(r.user.uid) && c.open()) {
                String text = r.user.uid.equals(c.challenger)
                        ? "向" + players.get(c.opponent).name + "发起的挑战"
                        + (c.challengerScore == null ? ",尚未完成" : ",你的成绩" + c.challengerScore + "分,等待应战")
                        : players.get(c.challenger).name + "向你发起挑战";
                rows.add(new String[]{c.id, "0", c.level, text + " (" + levelName(c.level) + ", " + c.hours + "小时)", c.challenger});
            }
        }
        return page(r, rows);
    }

    /** Finished challenges of the user, newest first: status 5 decided, 9 declined or expired. */
    String challengesResults(Request r) {
        List<String[]> rows = new ArrayList<>();
        for (int i = challenges.size() - 1; i >= 0; i--) {
            Challenge c = challenges.get(i);
            if (!c.involves(r.user.uid) || c.open()) {
                continue;
            }
            String from = players.get(c.challenger).name, to = players.get(c.opponent).name;
            String text;
            if (c.decided()) {
                String w = winner(c);
                text = from + " " + c.challengerScore + "分 : " + to + " " + c.opponentScore + "分, "
                        + (w == null ? "平局" : players.get(w).name + "胜");
            } else {
                text = to + (c.declined ? "拒绝了" : "未在时限内应战") + from + "的挑战";
            }
            rows.add(new String[]{c.id, c.decided() ? "5" : "9", c.level, text + " (" + levelName(c.level) + ")", c.challenger});
        }
        return page(r, rows);
    }

    private String levelName(String id) {
        return levels.getOrDefault(id, "默认关卡");
    }

    /** Challenges a player: "3001" while the two have an open challenge; the reply's record is the id. */
    String createChallenge(Request r) {
        String hours = r.get("hours"), level = r.get("level");
        Player opponent = players.get(r.get("opponent"));
        if (!Arrays.asList("6", "12", "24", "48").contains(hours)) {
            return head("1", "挑战时限无效");
        }
        if (opponent == null || opponent == r.user) {
            return head("2", "不能向这位玩家发起挑战");
        }
        if (!level.equals("0") && !levels.containsKey(level)) {
            return head("3", "关卡不存在");
        }
        for (Challenge c : challenges) {
            if (c.open() && c.involves(r.user.uid) && c.involves(opponent.uid)) {
                return head("3001", "你和" + opponent.name + "还有未完成的挑战,可在挑战页查看");
            }
        }
        Challenge c = newChallenge(r.user.uid, opponent.uid, level, hours);
        feed.add(new String[]{r.user.uid, r.user.name + " 向" + opponent.name + "发起了挑战"});
        return head("0", "挑战已发起") + row(c.id);
    }

    /** Starts the user's play of an open challenge: [the level to play]. */
    String playChallenge(Request r) {
        Challenge c = challenge(r);
        if (c == null || !c.open()) {
            return head("1", "挑战不存在或已结束");
        }
        playing.put(r.user.uid, c);
        return head("0", "ok") + row(c.level);
    }

    /** The challenger deletes the challenge; the opponent declines it. */
    String deleteChallenge(Request r) {
        Challenge c = challenge(r);
        if (c == null) {
            return head("1", "挑战不存在");
        }
        if (r.user.uid.equals(c.challenger)) {
            challenges.remove(c);
        } else {
            c.declined = true;
        }
        return head("0", "ok");
    }

    // ------------------------------------------------------------------ rankings and achievements

    /** Achievements: {id, title, description, score}. */
    public final List<String[]> achievementList = new ArrayList<>();
    /** When a player unlocked an achievement: "uid/id" to time. */
    public final Map<String, String> unlockTimes = new HashMap<>();

    /** Ranking categories [name, key, title, parent key]: the overall list "0", then one a level under "levels". */
    String rankCategories(Request r) {
        StringBuilder out = new StringBuilder(head("0", "ok") + row("总排名", "0", "总排名", "-1"));
        if (!levels.isEmpty()) {
            out.append(row("关卡排行", "levels", "关卡排行", "-1"));
        }
        for (Map.Entry<String, String> level : levels.entrySet()) {
            out.append(row(level.getValue(), level.getKey(), level.getValue() + "排行", "levels"));
        }
        return out.toString();
    }

    /** Everybody's best scores in the overall list "0". */
    String rankTop(Request r) {
        return page(r, ranking("0", null));
    }

    /** The overall list of the user and the user's friends, ranked among themselves. */
    String rankFriends(Request r) {
        Set<String> uids = new LinkedHashSet<>(r.user.friends);
        uids.add(r.user.uid);
        return page(r, ranking("0", uids));
    }

    /** One list (a level's), by its key. */
    String rankList(Request r) {
        return page(r, ranking(r.get("key"), null));
    }

    /** A list's scores, best first, as {uid, rank, name, score, icon}; equal scores share a rank. */
    private List<String[]> ranking(String key, Set<String> uids) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(scores.getOrDefault(key, new HashMap<>()).entrySet());
        entries.removeIf(e -> uids != null && !uids.contains(e.getKey()));
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry<String, Integer> e = entries.get(i);
            boolean tie = i > 0 && e.getValue().equals(entries.get(i - 1).getValue());
            Player p = players.get(e.getKey());
            rows.add(new String[]{e.getKey(), tie ? rows.get(i - 1)[1] : String.valueOf(i + 1),
                    p == null ? "" : p.name, String.valueOf(e.getValue()), ""});
        }
        return rows;
    }

    /** Every achievement as {title, description, score, time unlocked, done "1" / pending "0"}. */
    String achievements(Request r) {
        StringBuilder out = new StringBuilder(head("0", "ok"));
        for (String[] a : achievementList) {
            boolean done = r.user.achievements.contains(a[0]);
            out.append(row(a[1], a[2], a[3], done ? unlockTimes.getOrDefault(r.user.uid + "/" + a[0], "") : "", done ? "1" : "0"));
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ reply format

    static String head(String code, String message) {
        return row(code, message);
    }

    static String row(String... fields) {
        StringBuilder out = new StringBuilder();
        for (String field : fields) {
            if (out.length() > 0) {
                out.append('|');
            }
            out.append(String.valueOf(field).replace('|', '/').replace('\n', ' '));
        }
        return out.append('\n').toString();
    }

    /** The records of the asked page ("page" from 1, "size"), behind a paged head line. */
    static String page(Request r, List<String[]> records) {
        int size = Math.max(1, r.number("size", 10));
        int pages = Math.max(1, (records.size() + size - 1) / size);
        int page = Math.min(Math.max(1, r.number("page", 1)), pages);
        StringBuilder out = new StringBuilder(row("0", "ok", String.valueOf(pages), String.valueOf(page)));
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            out.append(row(records.get(i)));
        }
        return out.toString();
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static CommunityServer fromFile(String path) throws IOException {
        return new CommunityServer(Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String seed = args.length > 1 ? args[1] : "stubs/community/seed.txt";
        CommunityServer server = fromFile(seed);
        System.out.println("Stand-in community server on http://127.0.0.1:" + server.start(port) + "/");
    }
}
