/*
 * Drives the community challenge pages against a local CommunityServer seeded with five players,
 * three levels and challenge records. The midlet's canvas implements Callback and records the
 * level it is asked to play. Tests run in name order and share server state: b creates a challenge
 * that appears first in c, and c then accepts, declines and deletes the seeded rows A, C and B.
 * Screens are switched by setting Game.displayState.nextState, and keys go through
 * CommunityTest.key, which waits for the UI to go idle.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommunityTest.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import community.CommunityServer;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeTest {
    /** Stands for the game: its canvas is the callback that plays a level. */
    public static class Midlet extends CommunityTest.Midlet {
        /**
         * Stays at -1 until playLevel is called; waitPlayed polls it.
         */
        static int played = -1;
        final Canvas game = new Game2();

        class Game2 extends Canvas implements Callback {
            protected void paint(Graphics g) {
            }

            public void playLevel(int level) {
                played = level;
            }
        }

        protected void startApp() {
            Display.getDisplay(this).setCurrent(game);
        }
    }

    static CommunityServer server;
    static Midlet midlet;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.setUp();
        // Each challenge row reads challenger, opponent, level, hours, then the two scores, as the
        // texts asserted below show. Row B, for example, is 1001 to 1003 on level 1 for 12 hours.
        List<String> seed = new ArrayList<String>();
        String[] names = {"甲", "乙", "丙", "丁", "戊"};
        for (int i = 0; i < names.length; i++) {
            seed.add("player|100" + (i + 1) + "|" + names[i] + "|||");
        }
        seed.add("level|1|彭城之战");
        seed.add("level|2|暗渡陈仓");
        seed.add("level|3|月下追韩信");
        // This row (甲 100 against 丁's 90) and the ten rows below (40 against 50) make the 11
        // finished results, of which 1001 won one: 1/11 rounds to 9%.
        seed.add("challenge|1004|1001|1|6|90|100");
        for (int i = 0; i < 10; i++) {
            seed.add("challenge|1003|1001|1|6|50|40");
        }
        seed.add("challenge|1002|1001|2|24|120|"); // A: accepted in c
        seed.add("challenge|1001|1003|1|12||"); // B: deleted in c
        seed.add("challenge|1004|1001|3|48||"); // C: declined in c
        server = new CommunityServer(seed);
        // The client finds the server through this property, using the port that start returns.
        System.setProperty("community.server", "http://127.0.0.1:" + server.start(0));
        // Any session left by an earlier test class is dropped before this class signs in.
        Game.session = null;
        GameBridge.sendRequest(10988, "id", "secret");
        midlet = (Midlet) Host.start(Midlet.class.getName());
        // The midlet's canvas becomes current only after a delay, so the test waits for it.
        waitCurrent(midlet.game);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static ChallengePage openPage() throws Exception {
        // GameBridge.start opens the community only when it is not already showing. nextState 3
        // then opens the challenge page, which becomes screens[0] once waitIdle sees no pending
        // state.
        if (Display.getDisplay(midlet).getCurrent() != Game.instance) {
            GameBridge.start(midlet, (Callback) midlet.game);
            waitForScreen();
        }
        Game.displayState.nextState = 3;
        waitIdle();
        return (ChallengePage) Game.screens[0];
    }

    /**
     * Joins each panel part's text and puts "|" before focusable parts, then strips spaces. A row
     * with two buttons reads like "...|继续|删除".
     */
    static String texts(Container list, int row) {
        ActionRow panel = ((TextAreaListItem) list.items.elementAt(row)).panel;
        String out = "";
        for (int i = 0; i < panel.items.size(); i++) {
            FormItem part = (FormItem) panel.items.elementAt(i);
            out += (panel.focusables.contains(part) ? "|" : "") + part.text;
        }
        return out.replace(" ", "");
    }

    static void waitPlayed(int level) throws InterruptedException {
        // Polls for up to 40 × 50 ms.
        for (int i = 0; i < 40 && Midlet.played != level; i++) {
            Thread.sleep(50);
        }
        assertEquals(level, Midlet.played);
    }

    static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
    }

    @Test
    public void aPageShowsRecordArenaAndPagedResults() throws Exception {
        GameBridge.start(midlet, (Callback) midlet.game);
        waitForScreen();
        keys(99, 1, 5, 8); // the menu's 挑战
        ChallengePage page = (ChallengePage) waitForScreen();
        assertEquals("胜率:9%", ((FormItem) page.components.elementAt(1)).text); // 1 won of 11
        assertEquals("荣誉点数:10", ((FormItem) page.components.elementAt(2)).text);
        // Three open rows: A and C wait for 甲's answer, and B waits for 甲 to finish.
        assertEquals(3, page.ownList.items.size());
        assertTrue(texts(page.ownList, 0).endsWith("|应战|拒绝"));
        assertEquals("向丙发起的挑战,尚未完成(彭城之战,12小时)|继续|删除", texts(page.ownList, 1));
        key(5); // 查看战果: 11 results, ten a page
        // Ten results fill the first page and the pager row makes 11.
        assertEquals(11, page.otherList.items.size());
        assertTrue(page.components.contains(page.otherList) && !page.components.contains(page.ownList));
        for (int i = 0; i < 12; i++) { // into the list, down to the pager
            key(6);
        }
        FormItem pager = (FormItem) page.otherList.items.elementAt(10);
        // The touch point is converted to screen coordinates: the list's top, plus the pager's
        // offset, minus the scroll, plus 2 px into the row.
        Game.instance.pointerPressed(5, page.otherList.y + pager.y - page.otherList.scrollY + 2);
        assertEquals(11, page.otherList.items.size()); // a touch with no pager button chosen does nothing
        key(8); // 下一页
        // The eleventh result alone fills the second page.
        assertEquals(2, page.otherList.items.size()); // the row and the pager
        assertEquals("丁90分:甲100分,甲胜(彭城之战)|查看", texts(page.otherList, 0));
        keys(6, 8); // 查看
        ChallengeDetail detail = (ChallengeDetail) waitForScreen();
        assertTrue(((FormItem) ((ActionRow) detail.components.elementAt(0)).items.elementAt(0)).text.startsWith("丁 90分"));
        // Returns from the detail screen to the challenge page.
        key(98);
        assertTrue(waitForScreen() instanceof ChallengePage);
    }

    @Test
    public void bChallengeScreenSendsPlaysOrShowsTheRefusal() throws Exception {
        openPage();
        ChallengeScreen.returnState = 12; // as a ranking row's 发起挑战 sets it
        ChallengeScreen.opponentId = "1005";
        ChallengeScreen.selectedLevelId = "2";
        // nextState 32 opens ChallengeScreen, which reads the static opponent, level and return
        // state set above.
        Game.displayState.nextState = 32;
        ChallengeScreen screen = (ChallengeScreen) waitForScreen();
        keys(5, 8, 6, 5, 8); // 12 hours, the next level
        assertEquals("12", screen.durationField.text);
        assertEquals(2, screen.levelIndex);
        keys(6, 8); // 确定: the game plays the level
        // Starting at level id 2 and taking the next level gives id 3, which sits at levelIndex 2.
        waitPlayed(3);
        assertEquals("0", GameBridge.loadStrings(150)[0]); // the game's own score submission
        // The newest server record is the one just sent. Test c finds it as the first own row, 150
        // points against 戊.
        CommunityServer.Challenge made = server.challenges.get(server.challenges.size() - 1);
        assertEquals("1005", made.opponent);
        assertEquals(Integer.valueOf(150), made.challengerScore);

        openPage();
        ChallengeScreen.opponentId = "1004"; // C is still open between them: 3001
        Game.displayState.nextState = 32;
        waitForScreen();
        keys(6, 6, 8);
        assertTrue(Game.dialogs[1] instanceof MessageDialog2);
        // The wait lets the dialog's soft keys be set without any key press.
        Thread.sleep(300);
        assertArrayEquals(new String[]{"查看", "返回"}, Game.dialogs[1].softKeys); // drawn with no key
        key(8); // 查看
        assertTrue(waitForScreen() instanceof ChallengePage);
        ChallengeScreen.opponentId = "1001"; // oneself: an error
        Game.displayState.nextState = 32;
        waitForScreen();
        keys(6, 6, 8);
        // An error comes up as MessageDialog, whereas an open challenge comes up as
        // MessageDialog2.
        assertTrue(Game.dialogs[1] instanceof MessageDialog);
        key(8);
        Game.levelsReady = false; // no levels: duration, then 确定 and 取消
        Game.displayState.nextState = 32;
        screen = (ChallengeScreen) waitForScreen();
        keys(6, 6);
        Game.levelsReady = true;
        // Two downs leave the focus on index 2.
        assertEquals(2, ((Container) screen.components.elementAt(0)).selectedIndex); // still 确定
    }

    @Test
    public void cRowsAcceptDeclineAndDelete() throws Exception {
        ChallengePage page = openPage();
        assertTrue(texts(page.ownList, 0).startsWith("向戊发起的挑战,你的成绩150分,等待应战"));
        keys(6, 6, 6, 6, 6, 8); // A's 应战: the game plays its level
        waitPlayed(2);
        // Server records 0 to 10 are the finished results, 11 to 13 are A, B and C, and 14 is b's
        // challenge. A's opponent score is stored on record 11.
        GameBridge.loadStrings(200);
        assertTrue(server.challenges.get(11).opponentScore == 200);

        page = openPage();
        // With A answered, the rows are b's challenge, B and C.
        assertEquals(3, page.ownList.items.size());
        keys(6, 6, 6, 5, 8); // C's 拒绝
        assertTrue(server.challenges.get(13).declined);
        keys(5, 8); // B's 删除 (B took C's place)
        assertEquals(1, page.ownList.items.size());
        // The 14 seeded records plus b's challenge, less the deleted B, leave 14.
        assertEquals(14, server.challenges.size());
    }
}
