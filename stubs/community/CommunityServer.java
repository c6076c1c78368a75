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
import java.util.ArrayList;
import java.util.Collections;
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
    /** Settings: {group, key, rating ("0" toggle, "1" account binding), default, description}. */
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
    // Records: title|message|author|label|path|rating|genre, then form fields key|caption|value.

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
