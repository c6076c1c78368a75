/*
 * Tests the community client against a local CommunityServer. It covers sign-in, score upload and
 * session expiry through GameBridge, then the feed screens' paging, tabs, menu and the return to
 * the game's canvas. Tests run in name order, so the 1500-point score uploaded first becomes the
 * first feed line in the second test. The key, waitIdle, waitForScreen, waitCurrent and firstLine
 * helpers are shared with ChallengeTest: each key is dispatched and then followed by a wait until
 * no loader is busy and no screen change is pending.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import community.CommunityServer;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest {
    /** Stands for the game: its canvas is current when the community opens. */
    public static class Midlet extends MIDlet {
        final Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
            }
        };

        protected void startApp() {
            Display.getDisplay(this).setCurrent(canvas);
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    static CommunityServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.setUp();
        List<String> seed = new ArrayList<String>();
        seed.add("player|1001|甲|广东|广州|开心");
        seed.add("player|1002|乙|北京|北京|开心");
        seed.add("friend|1001|1002");
        for (int i = 1; i <= 12; i++) {
            seed.add("feed|" + (i == 2 ? "1002" : "1003") + "|动态" + i);
        }
        seed.add("player|1003|丙|江苏|南京|开心");
        server = new CommunityServer(seed);
        System.setProperty("community.server", "http://127.0.0.1:" + server.start(0));
        // Signs in once for every test in the class.
        GameBridge.sendRequest(10988, "id", "secret");
        GameBridge.setState(-6, -7);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void connectsAndSubmitsScoreThroughGameBridge() {
        GameBridge.clearCache();
        assertTrue(GameBridge.hasSession());
        assertEquals("甲", Game.session.name);
        assertEquals("0", GameBridge.loadStrings(1500)[0]);
        // The server keeps the score under board "0" for the signed-in user.
        assertEquals(Integer.valueOf(1500), server.scores.get("0").get(Game.session.userId));
        // An expired session is reported and dropped, so the next upload signs in again.
        server.sessions.clear();
        assertEquals("-2", GameBridge.loadStrings(10)[0]);
        assertFalse(GameBridge.hasSession());
    }

    @Test
    public void opensFeedPagesSwitchesTabsAndReturnsToGame() throws Exception {
        Midlet midlet = (Midlet) Host.start(Midlet.class.getName());
        waitCurrent(midlet.canvas);
        GameBridge.start(midlet, null);
        PlayerFeedScreen feed = (PlayerFeedScreen) waitForScreen();
        assertEquals(11, feed.playerList.items.size()); // ten lines and the pager row
        assertEquals("甲 提交了新成绩 1500 分", firstLine(feed.playerList, 0)); // the score sent first
        key(6); // from the tabs into the list
        for (int i = 0; i < 10; i++) {
            key(6);
        }
        assertEquals(1, feed.playerList.getSelectedItem().kind);
        key(8); // 下一页
        // Twelve feed lines and the score line make 13. Ten fill page one, so page two holds three
        // lines and the pager.
        assertEquals(4, feed.playerList.items.size());
        assertEquals("动态3", firstLine(feed.playerList, 0));
        key(6);
        key(1); // back up to the tabs, then to the friends' feed
        key(5);
        assertEquals(1, feed.friendList.items.size());
        assertEquals("动态2", firstLine(feed.friendList, 0));
        key(99); // the menu; 动态 rebuilds the home screen
        assertTrue(Game.screens[1] instanceof MenuPage);
        key(8);
        // Choosing 动态 clears the cached home screen, so a new feed screen is built.
        assertNull(Game.screens[1]);
        assertNotSame(feed, waitForScreen());
        key(98); // 返回游戏
        assertSame(midlet.canvas, waitCurrent(midlet.canvas));
    }

    /** Display.setCurrent takes effect later in the emulator. */
    static Object waitCurrent(Object expected) throws InterruptedException {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Polls for up to 40 × 50 ms and returns whatever is current, so callers assert the
        // result.
        for (int i = 0; i < 40 && display.getCurrent() != expected; i++) {
            Thread.sleep(50);
        }
        return display.getCurrent();
    }

    static String firstLine(Container list, int row) {
        return ((FormItem) ((TextAreaListItem) list.items.elementAt(row)).panel.items.elementAt(0)).text;
    }

    static void key(int code) throws InterruptedException {
        // Waiting for idle after each key lets the next assertion see the handled state.
        Game.dispatchKey(code);
        waitIdle();
    }

    /** Idle seen three times running: a loader thread may set the busy flag a moment after a key. */
    static void waitIdle() throws InterruptedException {
        // Any busy check or pending nextState resets the count. Three idle checks 20 ms apart end
        // the wait, and after 250 tries it returns without failing.
        for (int i = 0, idle = 0; i < 250 && idle < 3; i++) {
            idle = Game.isBusy() || Game.displayState.nextState >= 0 ? 0 : idle + 1;
            Thread.sleep(20);
        }
    }

    static Object waitForScreen() throws InterruptedException {
        Thread.sleep(100);
        // Polls for up to 100 × 50 ms for a screen, then waits for idle so the screen's content
        // has loaded.
        for (int i = 0; i < 100 && Game.screens[0] == null; i++) {
            Thread.sleep(50);
        }
        waitIdle();
        return Game.screens[0];
    }
}
