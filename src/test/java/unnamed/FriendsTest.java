/*
 * Drives the community's friend and message screens with key presses in the emulated MIDlet, and
 * checks each step both on screen and in the in-memory CommunityServer, which ask queries
 * directly. The five tests run in name order and share one server and one client, so each starts
 * from what the last one left: a makes 丙 a friend and removes 乙, b ignores 丁's request, c adds 丁
 * by phone, and d and e then work on 1001's resulting friends and messages.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommunityTest.key;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import community.CommunityServer;

/** Friends, adding a friend, messages: driven by keys through the screens, against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {
    static CommunityServer server;

    @BeforeClass
    public static void start() throws Exception {
        Host.setUp();
        // Seeds players 1001 to 1004, with 1001 and 1002 already friends, requests from 1003 and
        // 1004 waiting on 1001, 丁's phone number for the search, one unread message from 1002 to
        // 1001 and one system message. The server's login gives a device the first player that no
        // device holds, 1001 here, so the game acts as 甲.
        server = new CommunityServer(Arrays.asList("player|1001|甲|广东|广州|开心", "player|1002|乙|北京|北京|开心",
                "player|1003|丙|江苏|南京|开心", "player|1004|丁|四川|成都|开心", "phone|1004|13900000004",
                "friend|1001|1002", "request|1003|1001", "request|1004|1001", "message|1|1002|1001|2026-12-01 10:00|下一盘?|1",
                "system|1|2026-12-01 09:00|欢迎"));
        System.setProperty("community.server", "http://127.0.0.1:" + server.start(0));
        GameBridge.sendRequest(10988, "id", "secret");
        Game.session = null;
        CommunityTest.Midlet midlet = (CommunityTest.Midlet) Host.start(CommunityTest.Midlet.class.getName());
        CommunityTest.waitCurrent(midlet.canvas);
        GameBridge.start(midlet, null);
        CommunityTest.waitForScreen();
    }

    @AfterClass
    public static void stop() {
        Game.goBack();
        server.stop();
    }

    /**
     * Sets the screen the game should show next, waits for the game to go idle, then returns the
     * top screen; callers cast it, so a wrong id shows up as a ClassCastException.
     */
    static BaseScreen open(int id) throws InterruptedException {
        Game.displayState.nextState = id;
        CommunityTest.waitIdle();
        return (BaseScreen) Game.screens[0];
    }

    /**
     * Presses each key in turn and returns whatever screen is on top after the last one.
     */
    static BaseScreen keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
        return (BaseScreen) Game.screens[0];
    }

    /** Types into the text box the editor opened and confirms it. */
    static void type(String text) throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Polls up to 40 times at 50 ms, about 2 s; if no TextBox is current by then, the lines
        // below fail with an exception.
        for (int i = 0; i < 40 && !(display.getCurrent() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        // The editor's OK command is a private field, so it is read by reflection and passed to
        // commandAction as a real press would pass it.
        java.lang.reflect.Field ok = TextEditor.class.getDeclaredField("ok");
        ok.setAccessible(true);
        Game.getEditor().commandAction((Command) ok.get(Game.getEditor()), box);
    }

    /**
     * Text of the first FormItem in a TextAreaListItem row's panel, such as 乙 in the friend list.
     */
    static String row(Container list, int index) {
        return ((FormItem) ((TextAreaListItem) list.items.elementAt(index)).panel.items.elementAt(0)).text;
    }

    /** The reply of an operation run as the player. */
    static String ask(String operation, String uid) {
        // Maps a made-up session id straight to the uid, so handle accepts it without a login and
        // without HTTP. For ask("friends", "1001") the sid is "t1001", and the reply is the paged
        // head line followed by one uid|name|province|city row per friend, so "\n1003|丙|" matches
        // only 丙's row.
        server.sessions.put("t" + uid, uid);
        Map<String, String> form = new HashMap<String, String>();
        form.put("sid", "t" + uid);
        return server.handle(operation, form);
    }

    /**
     * For rows that are a bare FormItem, such as the 暂无内容 line an empty list shows.
     */
    static String text(Container list, int index) {
        return ((FormItem) list.items.elementAt(index)).text;
    }

    @Test
    public void a_friendsProfileAcceptAndRemove() throws Exception {
        FriendScreen friends = (FriendScreen) open(5);
        assertEquals("乙", row(friends.friendList, 0));
        assertTrue(keys(6, 6, 5, 8) instanceof FriendDetail); // 查看
        assertEquals("乙", FriendDetail.friend.name);
        friends = (FriendScreen) keys(98, 5, 6, 6, 8); // 好友请求: 添加 丙
        assertTrue(ask("friends", "1001").contains("\n1003|丙|"));
        assertEquals("丁", row(friends.requestList, 0));
        friends = (FriendScreen) open(5);
        // 1001's friends keep insertion order, so 乙 stays first and the newly accepted 丙 comes
        // second.
        assertEquals("丙", row(friends.friendList, 1));
        keys(6, 6, 5, 5, 8); // 删除 乙
        assertTrue(Game.dialogs[1] instanceof ActionRemover);
        keys(8);
        assertFalse(ask("friends", "1001").contains("乙"));
        assertEquals("丙", row(friends.friendList, 0));
        assertEquals(1, friends.friends.size());
    }

    @Test
    public void b_ignoreRequest() throws Exception {
        FriendScreen friends = (FriendScreen) open(5);
        keys(5, 6, 6, 5, 8); // 拒绝 丁
        assertTrue(Game.dialogs[1] instanceof ConfirmIgnoreDialog);
        keys(8);
        assertFalse(ask("friendRequests", "1001").contains("丁"));
        assertEquals("暂无内容", text(friends.requestList, 0));
    }

    @Test
    public void c_searchAndAddFriend() throws Exception {
        open(5);
        AddFriendScreen add = (AddFriendScreen) keys(1, 8); // 添加好友
        keys(8); // 手机号码
        type("13900000004");
        assertEquals("13900000004", add.phoneField.text);
        FriendSearchScreen found = (FriendSearchScreen) keys(6, 6, 8); // 搜索
        assertEquals("丁", row(found.resultList, 0));
        keys(8); // 添加好友
        assertTrue(ask("friends", "1001").contains("丁"));
        assertTrue(Game.dialogs[1] instanceof MessageDialog);
        // An empty search finds nobody.
        found = (FriendSearchScreen) keys(8, 98, 6, 6, 8);
        assertEquals("暂无内容", text(found.resultList, 0));
    }

    @Test
    public void d_sendMessageToFriend() throws Exception {
        open(5);
        assertTrue(keys(6, 6, 8) instanceof SendMessageScreen); // 发信息 to 丙
        keys(8);
        type("你好");
        assertTrue(keys(6, 8) instanceof FriendScreen); // 发送
        // Reading 1003's messages through ask also clears the server's unread flag on every row
        // that reply serves.
        assertTrue(ask("messages", "1003").contains("|甲|"));
        assertTrue(Game.dialogs[1] instanceof MessageDialog);
        keys(8);
    }

    @Test
    public void e_readAndDeleteMessages() throws Exception {
        MessageScreen messages = (MessageScreen) open(6);
        // The unread marker is kept on the client: the IconItem at panel index 1 shows while id 1
        // is among Theme's unread ids, and it goes once the view has removed that id.
        assertTrue(Theme.loadUnreadIds().containsKey("1"));
        assertTrue(((TextAreaListItem) messages.myMsgList.items.elementAt(0)).panel.items.elementAt(1) instanceof IconItem);
        assertTrue(keys(6, 8) instanceof MessageView); // 查看
        assertEquals("下一盘?", MessageView.message.content);
        assertFalse(Theme.loadUnreadIds().containsKey("1"));
        messages = (MessageScreen) keys(98);
        assertFalse(((TextAreaListItem) messages.myMsgList.items.elementAt(0)).panel.items.elementAt(1) instanceof IconItem);
        keys(6, 5, 8); // 删除
        assertTrue(Game.dialogs[1] instanceof TimeoutTask);
        keys(8);
        assertFalse(ask("messages", "1001").contains("下一盘"));
        assertEquals("暂无内容", text(messages.myMsgList, 0));
        // System messages: the new one, then the history behind 查看更多.
        keys(1, 5);
        assertEquals("欢迎", text(((TextAreaListItem) messages.sysMsgList.items.elementAt(0)).panel, 2));
        assertEquals(2, messages.sysMsgList.items.size());
        keys(6, 6, 8);
        assertEquals(1, messages.sysMsgList.items.size());
        assertEquals("欢迎", text(((TextAreaListItem) messages.sysMsgList.items.elementAt(0)).panel, 2));
    }
}
