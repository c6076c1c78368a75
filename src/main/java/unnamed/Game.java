package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The community hub, static but for its canvas.
 * Opening and leaving: start/init show the community canvas over the game's and run
 * StartupThread, whose home screen arrives in page; goBack shows the game's screen again.
 * Navigation: screens[0] is the current screen, screens[1] the menu overlay, dialogs[1] the
 * dialog; a screen sets displayState.nextState and the canvas thread builds that screen
 * (createScreen). One busy flag (showWaiting/hideWaiting) shows the waiting box and holds keys.
 * Network: every operation is an HTTP POST of a form body to <community.server>/<operation>; the
 * reply is plain UTF-8 text, a head line "code|message|pages|page" ("0" = ok; pages and page
 * only on paged replies), then one line a record, fields split by '|'.
 */
public final class Game extends Canvas implements Runnable {
    public static Game instance;
    public static Display display;
    private static Displayable gameScreen;
    private static Callback callback;
    public static Object assets;
    public static Image avatar;
    /** Marks an unread message; blank placeholder art. */
    public static Image newIcon;
    public BaseScreen page;
    private boolean running;

    public static Object[] screens = new Object[2];
    public static BaseScreen[] dialogs = new BaseScreen[2];
    public static DisplayState displayState = new DisplayState();
    /** The other screens' names for displayState. */
    public static DisplayState state = displayState, canvas = displayState;
    /** Menu entries 排行 成就 挑战 好友 动态 消息 逛逛 设置 分享: enabled once createScreen builds their screen. */
    public static boolean[] unlocked = {true, true, true, true, true, true, false, true, true};
    private static boolean busy;

    public static UserInfo session;
    public static String appId;
    public static String appSecret;
    public static String gameId;
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    /** Set by every paged reply: the number of pages, then the page the server served. */
    public static int pageCount;
    public static int currentPage;
    public static String lastCode;
    public static String lastMessage;
    public static String lastReply;
    private static TextEditor editor;

    private Game() {
        setFullScreenMode(true);
    }

    // ---------------------------------------------------------------- opening and leaving

    public static void start(MIDlet midlet, Callback callback) {
        display = Display.getDisplay(midlet);
        gameScreen = display.getCurrent();
        Game.callback = callback;
        instance = new Game();
        screens[0] = screens[1] = null;
        dialogs[1] = null;
        displayState.nextState = -1;
        instance.running = true;
        display.setCurrent(instance);
        showWaiting();
        new Thread(instance).start();
        new StartupThread(instance).start();
    }

    public static void init(MIDlet midlet) {
        start(midlet, null);
    }

    /** Blank placeholder art: the server sends no images. */
    public static void loadAssets() {
        avatar = Image.createImage(35, 35);
        newIcon = Image.createImage(12, 12);
        assets = avatar;
    }

    /** Signs in unless signed in already; a failure is shown and leaves no screen to build. */
    public static void initialize() {
        if (session == null) {
            clearCache();
        }
        if (session == null) {
            hideWaiting();
            showMessage(lastMessage);
        } else if (!levelsReady) {
            levelsReady = loadLevels().size() > 0;
        }
    }

    /** Shows the game's screen again (the callback's, if it is one). */
    public static void goBack() {
        if (instance != null) {
            instance.running = false;
        }
        screens[0] = screens[1] = null;
        dialogs[1] = null;
        busy = false;
        display.setCurrent(callback instanceof Displayable ? (Displayable) callback : gameScreen);
    }

    // ---------------------------------------------------------------- navigation

    /** Builds the screen with the given id; later issues add their screens here. */
    static BaseScreen createScreen(int id) {
        switch (id) {
            case 0:
                return new PlayerFeedScreen();
            case 8:
                return new SettingPage();
            case 10:
                return new SharingScreen();
            // friends and messages
            case 5:
                return new FriendScreen();
            case 6:
                return new MessageScreen();
            case 9:
                return new SendMessageScreen();
            case 16:
                return new MessageView();
            case 52:
                return new AddFriendScreen();
            case 53:
                return new FriendSearchScreen();
            case 111:
                return new FriendDetail();
            case 3:
                return new ChallengePage();
            case 32:
                return new ChallengeScreen();
            case 112:
                return new ChallengeDetail();
            case 1:
                return new RankMenu();
            case 2:
                return new AchievementScreen();
            case 11:
                return new RankPage();
            case 12:
                return new RankingScreen();
        }
        return null;
    }

    private static void show(BaseScreen screen) {
        if (screens[0] != null) {
            ((BaseScreen) screens[0]).onHide();
        }
        screens[0] = screen;
        screen.onShow();
    }

    /**
     * The canvas thread: installs the home screen, builds each screen a screen asks for, and
     * draws what the loader threads set (a dialog, a list) without waiting for a key.
     */
    public void run() {
        while (this.running) {
            if (this.page != null) {
                BaseScreen home = this.page;
                this.page = null;
                if (session != null) {
                    show(home);
                    hideWaiting();
                }
            }
            int id = displayState.nextState;
            if (id >= 0) {
                showWaiting();
                displayState.nextState = -1;
                BaseScreen screen = createScreen(id);
                if (screen != null) {
                    show(screen);
                }
                hideWaiting();
            }
            repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    /** The other screens' names for showWaiting. */
    public static void showLoading() {
        showWaiting();
    }

    public static void beginLoading() {
        showWaiting();
    }

    public static void showWaiting() {
        busy = true;
        refreshScreen();
    }

    public static void hideWaiting() {
        busy = false;
        refreshScreen();
    }

    public static boolean isBusy() {
        return busy;
    }

    private static void refreshScreen() {
        if (instance != null) {
            instance.repaint();
        }
    }

    public static void showMessage(String text) {
        MessageDialog dialog = new MessageDialog();
        dialog.setText(text);
        dialogs[1] = dialog;
        refreshScreen();
    }

    /** ChallengeScreen's name for getSettings. */
    public static TextEditor getNetwork() {
        return getSettings();
    }

    /** The object that opens a text editor for a field, by field code. */
    public static TextEditor getSettings() {
        if (editor == null) {
            editor = new TextEditor();
        }
        return editor;
    }

    private static BaseScreen topScreen() {
        if (dialogs[1] != null) {
            return dialogs[1];
        }
        return (BaseScreen) (screens[1] != null ? screens[1] : screens[0]);
    }

    /** Routes one key (KeyState codes) to the top screen; with no screen, 98 leaves. */
    public static void dispatchKey(int key) {
        if (busy) {
            return;
        }
        KeyState.keyCode = key;
        BaseScreen top = topScreen();
        if (top != null) {
            top.update();
        } else if (key == 98) {
            goBack();
        }
        KeyState.keyCode = 0;
        refreshScreen();
    }

    protected void keyPressed(int code) {
        int key;
        if (code == leftSoftKey) {
            key = 99;
        } else if (code == rightSoftKey) {
            key = 98;
        } else {
            try {
                key = getGameAction(code);
            } catch (IllegalArgumentException e) {
                key = 0;
            }
        }
        dispatchKey(key);
    }

    protected void keyRepeated(int code) {
        keyPressed(code);
    }

    protected void pointerPressed(int x, int y) {
        BaseScreen top = topScreen();
        if (!busy && top != null) {
            KeyState.pointerX = x;
            KeyState.pointerY = y;
            top.handlePointer();
            KeyState.keyCode = 0;
            repaint();
        }
    }

    protected void paint(Graphics g) {
        int w = KeyState.screenWidth;
        int h = KeyState.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(16777215);
        g.fillRect(0, 0, w, h);
        Object[] layers = {screens[0], screens[1], dialogs[1]};
        String[] keys = {"", "返回游戏"};
        for (int i = 0; i < layers.length; i++) {
            BaseScreen screen = (BaseScreen) layers[i];
            if (screen != null) {
                screen.paint(g);
                screen.paintContent(g);
                g.setClip(0, 0, w, h);
                if (screen.softKeys != null) {
                    keys = screen.softKeys;
                }
            }
        }
        g.setColor(3315412);
        g.fillRect(0, h - 25, w, 25);
        g.setColor(16777215);
        g.setFont(Theme.font);
        int ty = h - 25 + (25 - Theme.font.getHeight()) / 2;
        g.drawString(keys[0], 4, ty, Graphics.LEFT | Graphics.TOP);
        g.drawString(keys[1], w - 4, ty, Graphics.RIGHT | Graphics.TOP);
        if (busy) {
            g.setColor(0);
            g.fillRect(w / 2 - 50, h / 2 - 15, 100, 30);
            g.setColor(16777215);
            g.drawString("请稍候...", w / 2, h / 2 - Theme.font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    // ---------------------------------------------------------------- game side (GameBridge)

    public static void sendRequest(int game, String id, String secret) {
        gameId = String.valueOf(game);
        appId = id;
        appSecret = secret;
    }

    public static void setState(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;
    }

    /** Connects and signs in; on success session holds the user. */
    public static void clearCache() {
        String[][] rows = call("login", "appId=" + encode(appId) + "&secret=" + encode(appSecret) + "&gameId="
                + gameId + "&device=" + encode(System.getProperty("microedition.platform")));
        if ("0".equals(lastCode) && rows.length > 0 && rows[0].length >= 7) {
            String[] r = rows[0];
            UserInfo user = new UserInfo();
            user.userId = r[0];
            user.sessionKey = r[1];
            user.name = r[2];
            user.province = r[3];
            user.city = r[4];
            user.avatarUrl = r[5];
            user.signature = r[6];
            session = user;
        }
    }

    public static boolean isReady() {
        return session != null;
    }

    /** Forgets the last reply. */
    public static void reset() {
        lastReply = null;
        lastMessage = null;
    }

    /** Submits a score to a ranking list ("0" overall); [0] is the code, "0" on success. */
    public static String[] loadStrings(int score, String listKey) {
        call("submitScore", "score=" + score + "&key=" + encode(listKey));
        return new String[]{lastCode, lastMessage};
    }

    /** Unlocks an achievement; [0] is the code, [1] the message. The achievement lists are fetched again. */
    public static String[] parseStrings(String id) {
        call("unlockAchievement", "id=" + encode(id));
        AchievementScreen.doneList = null;
        return new String[]{lastCode, lastMessage};
    }

    // ---------------------------------------------------------------- operations of the screens

    public static Vector fetchPlayers(int page, int size) {
        return tokens(call("feedPlayers", "page=" + page + "&size=" + size));
    }

    public static Vector fetchFriends(int page, int size) {
        return tokens(call("feedFriends", "page=" + page + "&size=" + size));
    }

    private static Vector tokens(String[][] rows) {
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            list.addElement(new Token(rows[i][0]));
        }
        return list;
    }

    /** Renames the signed-in user; true when the server took it. */
    public static boolean updateProfile(String name) {
        call("profile", "name=" + encode(name));
        if ("0".equals(lastCode)) {
            session.name = name;
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- settings and sharing

    /** The user's setting groups: title (heading) and the URL of their items (author). */
    public static Vector readSettings() {
        return bundles(call("settings", ""));
    }

    /** Allows ("1") or refuses ("0") a setting, by its key. */
    public static void saveSetting(String genre, String value) {
        call("saveSetting", "key=" + encode(genre) + "&value=" + encode(value));
    }

    /** A reply of settings or sharing entries, read from a stream. */
    public static Vector parseSettings(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[512];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return bundles(records(Theme.split(new String(buffer.toByteArray(), "UTF-8"), "\n")));
    }

    /**
     * Records "title|message|author|label|path|rating|genre" followed by the form's fields, three
     * each (key|caption|value); a record without fields has no items.
     */
    private static Vector bundles(String[][] rows) {
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i];
            ServerResponse bundle = new ServerResponse();
            bundle.title = r[0];
            bundle.message = r[1];
            bundle.author = r[2];
            bundle.label = r[3];
            bundle.path = r[4];
            bundle.rating = r[5];
            bundle.genre = r[6];
            for (int f = 7; f + 2 < r.length; f += 3) {
                Credentials field = new Credentials();
                field.key = r[f];
                field.secret = r[f + 1];
                field.region = r[f + 2];
                if (bundle.items == null) {
                    bundle.items = new Vector();
                }
                bundle.items.addElement(field);
            }
            list.addElement(bundle);
        }
        return list;
    }

    // ---------------------------------------------------------------- friends and messages

    /** The user's friends: userId, name, province, city. */
    public static Vector loadFriends(int page, int size) {
        return users(call("friends", "page=" + page + "&size=" + size));
    }

    /** The players asking to be the user's friends. */
    public static Vector loadRequests(int page, int size) {
        return users(call("friendRequests", "page=" + page + "&size=" + size));
    }

    /** Players by nickname and/or phone number. */
    public static Vector searchFriends(String nickname, String phone, int page, int size) {
        return users(call("searchUsers", "nickname=" + encode(nickname) + "&phone=" + encode(phone) + "&page=" + page + "&size=" + size));
    }

    private static Vector users(String[][] rows) {
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            UserInfo user = new UserInfo();
            user.userId = rows[i][0];
            user.name = rows[i][1];
            user.province = rows[i][2];
            user.city = rows[i][3];
            list.addElement(user);
        }
        return list;
    }

    // ---------------------------------------------------------------- challenges

    /** Paging of the last challenge list: the number of pages, then the page the server served. */
    public static int listX;
    public static int listY;
    /** True once the server lists levels of this game (ChallengeScreen then offers them). */
    public static boolean levelsReady;
    /** The challenge to play, and what plays it (enterLevel makes it; start() runs it). */
    public static String levelId;
    public static Thread level;

    /** The user's challenge record: [0] played, [1] won, [2] win rate, [3] honour points. */
    public static String[] getStats() {
        String[][] rows = call("challengeStats", "");
        return rows.length > 0 && rows[0].length >= 4 ? rows[0] : new String[]{"", "", "", ""};
    }

    /** The user's open challenges (the arena tab). */
    public static Vector fetchOwnChallenges(int page, int size) {
        return challenges(call("challengesOwn", "page=" + page + "&size=" + size));
    }

    /** The user's decided, declined and expired challenges (the results tab). */
    public static Vector fetchOtherChallenges(int page, int size) {
        return challenges(call("challengesResults", "page=" + page + "&size=" + size));
    }

    private static Vector challenges(String[][] rows) {
        listX = pageCount;
        listY = currentPage;
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            DataRecord record = new DataRecord();
            record.title = rows[i][0];
            record.count = Integer.parseInt(rows[i][1]);
            record.source = rows[i][2];
            record.description = rows[i][3];
            record.link = rows[i][4];
            list.addElement(record);
        }
        return list;
    }

    /** Challenges a player on a level ("0": the default one) for some hours; the reply's note is its code. */
    public static DataRecord fetchChallenge(int mode, String hours, String opponent, String level) {
        String[][] rows = call("createChallenge", "mode=" + mode + "&hours=" + encode(hours) + "&opponent="
                + encode(opponent) + "&level=" + encode(level));
        DataRecord reply = new DataRecord();
        reply.note = lastCode;
        reply.tag = lastMessage;
        reply.title = rows.length > 0 ? rows[0][0] : null;
        return reply;
    }

    /** Deletes the user's own challenge, or declines one made to the user. */
    public static void deleteChallenge(String id) {
        call("deleteChallenge", "id=" + encode(id));
    }

    /** The levels the game can play (id, name). */
    public static Vector loadLevels() {
        String[][] rows = call("levels", "");
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            LevelInfo info = new LevelInfo();
            info.id = rows[i][0];
            info.name = rows[i][1];
            list.addElement(info);
        }
        return list;
    }

    /**
     * Makes level for the challenge in levelId: started, it gets the challenge's level from the
     * server, shows the game again and hands the level to the game's callback, which plays it.
     * The game's own score submission at the end of that battle gives the challenge its result.
     */
    public static void enterLevel() {
        level = new Thread() {
            public void run() {
                showWaiting();
                String[][] rows = call("playChallenge", "id=" + encode(levelId));
                if (!"0".equals(lastCode) || rows.length == 0) {
                    hideWaiting();
                    showMessage(lastMessage);
                    return;
                }
                goBack();
                if (callback != null) {
                    callback.playLevel(Integer.parseInt(rows[0][0]));
                }
            }
        };
    }

    // ---------------------------------------------------------------- rankings and achievements

    /** Blank placeholder art of the achievement list: the server sends no images. */
    public static Image dateIcon = Image.createImage(12, 12);
    public static Image doneIcon = Image.createImage(16, 16);
    public static Image doneBanner = Image.createImage(6, 30);
    public static Image pendingBanner = Image.createImage(6, 30);

    /** Fills RankMenu.categories with the ranking categories; throws when the server fails. */
    public static void fetchRanks() {
        String[][] rows = call("rankCategories", "");
        if (!"0".equals(lastCode)) {
            throw new RuntimeException(lastMessage);
        }
        Vector items = new Vector();
        for (int i = 0; i < rows.length; i++) {
            LevelInfo category = new LevelInfo();
            category.name = rows[i][0];
            category.id = rows[i][1];
            category.listTitle = rows[i][2];
            category.parentId = rows[i][3];
            items.addElement(category);
        }
        RankMenu.categories = items;
    }

    /** A page of the overall ranking. */
    public static Vector fetchTopRanking(int page, int size) {
        return rankers(call("rankTop", "page=" + page + "&size=" + size));
    }

    /** A page of the ranking of the user and the user's friends. */
    public static Vector fetchFriendRanking(int page, int size) {
        return rankers(call("rankFriends", "page=" + page + "&size=" + size));
    }

    /** A page of one ranking list (a level's). */
    public static Vector loadRankPage(String key, String title, int page, int size) {
        return rankers(call("rankList", "key=" + encode(key) + "&title=" + encode(title) + "&page=" + page + "&size=" + size));
    }

    /** Ranking records uid|rank|name|score|icon; the icon is both the icon key and the avatar. */
    private static Vector rankers(String[][] rows) {
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            UserInfo user = new UserInfo();
            user.userId = rows[i][0];
            user.rank = Integer.parseInt(rows[i][1]);
            user.name = rows[i][2];
            user.score = Integer.parseInt(rows[i][3]);
            user.extraInfo = user.avatarUrl = rows[i][4];
            list.addElement(user);
        }
        return list;
    }

    public static void acceptFriend(String uid) {
        call("acceptFriend", "uid=" + encode(uid));
    }

    /** Adds a player as a friend and shows the server's answer. */
    public static void addFriend(String uid) {
        call("addFriend", "uid=" + encode(uid));
        showMessage(lastMessage);
    }

    /** Removes a friend or ignores a friend request; true when the server did. */
    public static boolean removeFriend(String uid) {
        call("removeFriend", "uid=" + encode(uid));
        return "0".equals(lastCode);
    }

    /** The user's messages: id, sender, time, content, unread (1 the first time it is served). */
    public static Vector fetchMessages(int page, int size) {
        String[][] rows = call("messages", "page=" + page + "&size=" + size);
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            MessageRecord message = new MessageRecord();
            message.id = rows[i][0];
            message.sender = rows[i][1];
            message.time = rows[i][2];
            message.content = rows[i][3];
            message.unread = Integer.parseInt(rows[i][4]);
            list.addElement(message);
        }
        return list;
    }

    /** System messages: the new ones, or with more all of them. */
    public static Vector fetchSystemMessages(int page, int size, boolean more) {
        String[][] rows = call("systemMessages", "page=" + page + "&size=" + size + "&more=" + (more ? 1 : 0));
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            MessageRecord message = new MessageRecord();
            message.id = rows[i][0];
            message.time = rows[i][1];
            message.content = rows[i][2];
            list.addElement(message);
        }
        return list;
    }

    public static boolean deleteMessage(String id) {
        call("deleteMessage", "id=" + encode(id));
        return "0".equals(lastCode);
    }

    /** Sends a message to a player; true when the server took it. */
    public static boolean sendMessage(String uid, String content) {
        call("sendMessage", "uid=" + encode(uid) + "&content=" + encode(content));
        return "0".equals(lastCode);
    }

    /** The user's achievements: records title|description|score|date|done ("1"). */
    public static Vector getAchievements() {
        String[][] rows = call("achievements", "");
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++) {
            AchievementEntry entry = new AchievementEntry();
            entry.title = rows[i][0];
            entry.description = rows[i][1];
            entry.score = Integer.parseInt(rows[i][2]);
            entry.date = rows[i][3];
            entry.done = "1".equals(rows[i][4]);
            list.addElement(entry);
        }
        return list;
    }

    // ---------------------------------------------------------------- transport and reply format

    /** The server's address, from the system property community.server. */
    public static String server() {
        return System.getProperty("community.server");
    }

    /**
     * Runs one operation: posts the query (with the session key once signed in), keeps the head
     * line's code and message in lastCode/lastMessage and its paging in pageCount/currentPage,
     * and returns the records.
     */
    public static String[][] call(String operation, String query) {
        if (session != null) {
            query = "sid=" + encode(session.sessionKey) + "&" + query;
        }
        byte[] data = fetch("/" + operation, query);
        String text = "-1|网络连接失败,请稍后再试";
        if (data != null) {
            try {
                text = new String(data, "UTF-8");
            } catch (IOException e) {
            }
        }
        storeResponse(text);
        String[] lines = Theme.split(text, "\n");
        String[] head = Theme.split(lines[0], "|");
        lastCode = parseResult(text);
        lastMessage = head.length > 1 ? head[1] : "";
        if (head.length > 3) {
            pageCount = Integer.parseInt(head[2]);
            currentPage = Integer.parseInt(head[3]);
        }
        return records(lines);
    }

    /** The records of a reply's lines, the head line left out. */
    private static String[][] records(String[] lines) {
        Vector rows = new Vector();
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].length() > 0) {
                rows.addElement(Theme.split(lines[i], "|"));
            }
        }
        String[][] records = new String[rows.size()][];
        rows.copyInto(records);
        return records;
    }

    /** The code of a reply, its text up to the first '|'. */
    public static String parseResult(String reply) {
        int end = reply.indexOf('|');
        int line = reply.indexOf('\n');
        if (end < 0 || (line >= 0 && line < end)) {
            end = line < 0 ? reply.length() : line;
        }
        return reply.substring(0, end).trim();
    }

    /** Sees every reply first: keeps it, and drops the session when the server says it expired (-2). */
    public static void storeResponse(String reply) {
        lastReply = reply;
        if ("-2".equals(parseResult(reply))) {
            session = null;
        }
    }

    /** Posts a form body to a path of the server; null when the server cannot be reached. */
    public static byte[] fetch(String path, String query) {
        return request(path, query);
    }

    /** Gets a path of the server; null when it cannot be reached. */
    public static byte[] loadBytes(String path) {
        return request(path, null);
    }

    private static byte[] request(String path, String body) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(server() + path);
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                byte[] bytes = body.getBytes("UTF-8");
                OutputStream out = connection.openOutputStream();
                out.write(bytes);
                out.close();
            }
            in = connection.openInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[512];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } catch (Exception e) {
            Theme.log("request " + path + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /** Form-encodes a value as UTF-8. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.') {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (IOException e) {
        }
        return out.toString();
    }
}
