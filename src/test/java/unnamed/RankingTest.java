/*
 * Checks the ranking and achievement screens by key presses against an in-memory CommunityServer
 * seeded with two players, the score list "0" and two achievements. The one-time setup makes the
 * calls with 1150 and "2786" return code "0" before the MIDlet starts, then waits for the
 * community screen. Each test opens its menu entry through open and reads rows back through text.
 * All tests share one client and one server, so state such as RankingScreen.currentPage and
 * unlocked achievements carries over from test to test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import community.CommunityServer;

/** Rankings and achievements, driven through Game's key routing against a stand-in server. */
public class RankingTest {
    static CommunityServer server;

    @BeforeClass
    public static void startCommunity() throws Exception {
        Host.setUp();
        List<String> seed = new ArrayList<String>();
        seed.add("player|1001|甲|广东|广州|开心");
        seed.add("player|1002|乙|北京|北京|开心");
        seed.add("friend|1001|1002");
        // Scores go to uids 1002 to 1012: 1200 for 乙 and i*10 for the rest, so 1003 gets 30 and
        // 1012 gets 120. Only 1001 and 1002 are players, so the server sends an empty name for
        // every other row.
        for (int i = 2; i <= 12; i++) {
            seed.add("score|0|" + (1000 + i) + "|" + (i == 2 ? 1200 : i * 10));
        }
        seed.add("achievement|2786|初出茅庐|成绩达到1分|10");
        seed.add("achievement|2787|小试牛刀|成绩达到10分|20");
        server = new CommunityServer(seed);
        System.setProperty("community.server", "http://127.0.0.1:" + server.start(0));
        GameBridge.sendRequest(10988, "id", "secret");
        Game.session = null;
        GameBridge.clearCache();
        assertEquals("0", GameBridge.loadStrings(1150)[0]);
        assertEquals("0", GameBridge.parseStrings("2786")[0]);
        CommunityTest.Midlet midlet = (CommunityTest.Midlet) Host.start(CommunityTest.Midlet.class.getName());
        CommunityTest.waitCurrent(midlet.canvas);
        GameBridge.start(midlet, null);
        CommunityTest.waitForScreen();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens a menu entry: from the centre cell, the given moves, then fire. */
    static BaseScreen open(int... moves) throws InterruptedException {
        key(99);
        for (int i = 0; i < moves.length; i++) {
            key(moves[i]);
        }
        key(8);
        return (BaseScreen) Game.screens[0];
    }

    static void key(int code) throws InterruptedException {
        CommunityTest.key(code);
    }

    static String text(Container list, int row) {
        return CommunityTest.firstLine(list, row);
    }

    @Test
    public void submittedScoreReachesOverallAndFriendsRanking() throws Exception {
        assertTrue(open(1, 2) instanceof RankMenu); // 排行
        key(8); // 总排名
        RankingScreen ranking = (RankingScreen) Game.screens[0];
        // ranking sorts best first, so 乙's 1200 leads. 甲 in second place means its score lies
        // between 120 and 1200.
        assertEquals("1.乙", text(ranking.overallList, 0));
        assertEquals("2.甲", text(ranking.overallList, 1));
        // Only the other players' rows offer a challenge.
        assertEquals(0, ((TextAreaListItem) ranking.overallList.items.elementAt(1)).panel.focusables.size());
        assertEquals(1, ((TextAreaListItem) ranking.overallList.items.elementAt(0)).panel.focusables.size());
        key(6); // into the list, down to the pager, 下一页: OverallRankingLoader
        for (int i = 0; i < 10; i++) {
            key(6);
        }
        key(8);
        // Twelve scores make two pages. Page 2 holds the 11th and 12th, 1004's 40 and 1003's 30;
        // these have no player, hence 游客. With the pager row, that makes three items.
        assertEquals("11.游客", text(ranking.overallList, 0));
        assertEquals(3, ranking.overallList.items.size()); // two rows and the pager
        for (int i = 0; i < 3; i++) {
            key(1); // back up to the tabs, then 好友排名: FriendRankingLoader
        }
        key(5);
        // rankFriends ranks only 1001 and its one friend 1002 among themselves, so there are two
        // rows.
        assertEquals(2, ranking.friendList.items.size());
        assertEquals("2.甲", text(ranking.friendList, 1));
    }

    @Test
    public void unlockShowsAsDone() throws Exception {
        AchievementScreen screen = (AchievementScreen) open(1, 2, 5); // 成就
        assertEquals(1, AchievementScreen.doneList.size());
        TitleBar first = (TitleBar) ((Container) screen.components.elementAt(0)).items.elementAt(0);
        assertSame(Game.doneBanner, first.icon);
        assertEquals("初出茅庐", ((FormItem) first.menu.items.elementAt(0)).text);
        assertEquals("小试牛刀", ((AchievementEntry) AchievementScreen.pendingList.elementAt(0)).title);
        GameBridge.parseStrings("2787"); // a later unlock shows when the screen opens again
        open(1, 2, 5);
        assertEquals(2, AchievementScreen.doneList.size());
    }

    @Test
    public void pagingPastTheLastPageServesTheLastOne() throws Exception {
        // Asking for page 5 of 2 makes page clamp to the last page and report it in the head line,
        // so page 2 comes back and the pager reads 2/2.
        RankingScreen.currentPage = 5;
        open(1, 2);
        key(8);
        RankingScreen ranking = (RankingScreen) Game.screens[0];
        assertEquals("11.游客", text(ranking.overallList, 0));
        TextAreaListItem pager = (TextAreaListItem) ranking.overallList.items.elementAt(2);
        assertEquals("2/2", ((FormItem) pager.panel.items.elementAt(0)).text);
        for (int i = 0; i < 3; i++) {
            key(6);
        }
        key(8); // 上一页 steps back from the page served, not from the one asked
        assertEquals("1.乙", text(ranking.overallList, 0));
    }
}
