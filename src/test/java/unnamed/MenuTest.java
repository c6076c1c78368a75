package unnamed;

import static org.junit.Assert.*;
import static unnamed.CanvasTest.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.microedition.rms.RecordStore;

import community.CommunityServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's entries, each driven by keys to its end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static CommunityServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.setUp();
        server = new CommunityServer(new ArrayList<String>());
        System.setProperty("community.server", "http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void until(int screen) throws Exception {
        for (int i = 0; i < 80 && AppState.current.screen != screen; i++) {
            press(-5);
        }
        assertEquals(screen, AppState.current.screen);
    }

    /** Ends the running battle as a win and takes the key that leaves its banner. */
    static void win() throws Exception {
        ChessGame game = AppState.battle;
        for (int i = 0; i < 100 && get(game, "phase") == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        game.result = 1;
        Field phase = ChessGame.class.getDeclaredField("phase");
        phase.setAccessible(true);
        phase.setInt(game, 3);
        press(-5);
        await(930711);
    }

    static DataInputStream record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
    }

    @Test
    public void a_storyWinsOpenTheNextChapterSaveItAndSubmitTheScore() throws Exception {
        toMenu();
        int[] marks = AppState.current.chapterUnlocked;
        marks[1] = 0;
        AppState.current.storyStage = 2; // the chapter picked last
        entry(0);
        until(99); // the prologue's lines, then stage 0
        assertEquals(6, AppState.dialogIndex);
        assertEquals(0, get(AppState.battle, "endgameIndex"));
        win();
        press(-7); // no submission: the closing lines, then the chapter list
        until(75);
        press(-2);
        press(48); // chapter 2 is locked: its line, then the list stays
        for (int i = 0; i < 10; i++) {
            press(-5);
        }
        assertEquals(75, AppState.current.screen);
        assertEquals(10, AppState.dialogIndex);
        assertEquals(0, marks[1]);
        press(-1);
        press(48);
        until(99);
        assertEquals(16, AppState.dialogIndex); // chapter 1's scene from its first line to its battle
        win();
        Game.session = null;
        LicenseManager.licenseState = 3;
        press(-6); // submit: no session, so the connect prompt first
        press(-6);
        for (int i = 0; i < 100 && get(AppState.current, "submitStage") != 0; i++) {
            Thread.sleep(50);
        }
        press(-6);
        for (int i = 0; i < 100 && LicenseManager.licenseState != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(AppState.current.winPoints), server.scores.get("0").get(Game.session.userId));
        press(-6);
        until(75);
        assertEquals(1, marks[1]); // chapter 2 is open
        DataInputStream in = record("xiangqi");
        assertEquals(1, in.readInt());
        assertEquals(1, in.readInt());
        marks[1] = 0;
        Method load = AppState.class.getDeclaredMethod("loadData");
        load.setAccessible(true);
        load.invoke(AppState.current);
        assertEquals(1, marks[1]);
        press(-7);
        await(3);
        entry(0); // an opened chapter 2 skips the prologue
        await(75);
        press(-7);
        await(3);
    }

    @Test
    public void b_arenaOpponentOptionsAndWonMarksAreStored() throws Exception {
        toMenu();
        entry(4);
        await(15);
        press(-5);
        await(13);
        for (int i = 0; i < 40 && AppState.battleId != 1; i++) {
            press(-4); // the next place on the map, once the map is there: opponent 1
        }
        await12();
        press(49);
        await(8);
        press(-2);
        press(-4); // the second row, the computer's level, one step on
        press(-6);
        await(99);
        DataInputStream in = record("chinachessoption"); // cheat, level slot, computer's level
        in.readInt();
        in.readInt();
        assertEquals(1, in.readInt());
        ChessGame.stageWins[0][1] = true; // a won mark, stored as a mate stores it
        RecordStorage.saveStageWins();
        ChessGame.stageWins[0][1] = false;
        AppState.current.screen = -1; // the program starts again on the same stores
        AppState.current = null;
        toMenu();
        assertTrue(ChessGame.stageWins[0][1]);
        ChessGame.stageWins[0][1] = false;
    }

    @Test
    public void c_endgameListStartsTheLastEndgame() throws Exception {
        toMenu();
        entry(5);
        await(21);
        for (int i = 0; i < 26; i++) {
            press(-2);
        }
        press(-5);
        await(99);
        Board board = new Board();
        board.loadEndgame(26);
        assertArrayEquals(board.squares, AppState.battle.engine.board.squares);
        AppState.current.setScreen(3);
    }

    @Test
    public void d_optionsLeadToATwoPlayerGame() throws Exception {
        toMenu();
        entry(6);
        await(8);
        press(-4); // black
        assertTrue(AppState.playerBlack);
        press(-6);
        await(99);
        assertTrue(AppState.twoPlayer);
        AppState.playerBlack = false; // the other tests play red
        AppState.current.setScreen(3);
    }

    @Test
    public void e_pagesCommunityPromptAndExitConfirmReturnToTheMenu() throws Exception {
        toMenu();
        entry(8); // help, then the two about pages
        await(5);
        press(-4);
        press(-4);
        assertEquals(2, get(AppState.current, "aboutPage"));
        press(-7);
        await(3);
        entry(7); // sound setting
        await(16);
        press(-5);
        await(3);
        Game.session = null;
        entry(1); // the community asks to connect first
        await(930001);
        press(-7);
        await(3);
        entry(9);
        await(33);
        press(-7);
        await(3);
    }
}
