package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CanvasTest {
    /** Waits until the canvas shows the screen, up to 20 s. */
    static void await(int screen) throws InterruptedException {
        for (int i = 0; i < 400 && AppState.current.screen != screen; i++) {
            Thread.sleep(50);
        }
        assertEquals(screen, AppState.current.screen);
    }

    /** One key a frame pair: the canvas latches keys once per 80 ms frame. */
    static void press(int code) throws InterruptedException {
        Host.key(code);
        Thread.sleep(200);
    }

    static int get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).intValue();
    }

    /** Starts the MIDlet once and answers the logo's sound prompt and the network prompt with no. */
    static void toMenu() throws Exception {
        if (AppState.current == null || !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof com.Tmpmidlet)) {
            if (AppState.current != null) {
                AppState.current.screen = -1; // another test's MIDlet took the display: this one idles
                AppState.hidden = false; // set when it lost the display
            }
            Host.start("com.Tmpmidlet");
            await(112);
            for (int i = 0; i < 100 && !AppState.current.cursorVisible; i++) {
                Thread.sleep(50);
            }
            press(-7);
            await(930710);
            press(-7);
        }
        await(3);
    }

    /** Moves the main menu's highlight to the entry and selects it. */
    static void entry(int n) throws Exception {
        for (int i = 0; i < 10 && get(AppState.current, "dialogIndex2") != n; i++) {
            press(-2);
        }
        press(-5);
    }

    static int presses(ChessGame game, int sq) throws Exception {
        return Math.abs(get(game, "cursorCol") + 3 - Board.fileOf(sq))
                + Math.abs(get(game, "cursorRow") + 3 - Board.rankOf(sq));
    }

    /** Moves ChessGame's cursor onto the square with the arrow keys and selects it. */
    static void select(ChessGame game, int sq) throws Exception {
        for (int i = 0; i < 40 && presses(game, sq) > 0; i++) {
            int col = get(game, "cursorCol") + 3 - Board.fileOf(sq);
            press(col < 0 ? -4 : col > 0 ? -3 : get(game, "cursorRow") + 3 < Board.rankOf(sq) ? -2 : -1);
        }
        press(-5);
    }

    /** Confirms the map's place once the map has scrolled there, which opens the opponent's page. */
    static void await12() throws Exception {
        for (int i = 0; i < 40 && AppState.current.screen == 13; i++) {
            press(-5);
        }
        await(12);
    }

    @Test
    public void a_startGoesThroughLogoAndSoundPromptToMainMenu() throws Exception {
        toMenu();
        assertFalse(AppState.debugLogged);
    }

    @Test
    public void b_gameAgainstTheComputerIsPlayedToItsEnd() throws Exception {
        toMenu();
        entry(4); // character, map, opponent, options, game: character, map, opponent, options, game
        await(15);
        press(-5);
        await(13);
        await12();
        assertTrue(AppState.current.board.text.indexOf("擂台") > 0); // the opponent's text
        press(49); // 1: a game against this opponent
        await(8);
        press(-6);
        await(99);
        ChessGame game = AppState.battle;
        Board board = game.game.board;
        int[] moves = new int[128];
        int misses = 0;
        for (int turn = 0; turn < 200 && get(game, "phase") != 3; turn++) {
            // Red moves at odd counts; the reply's pause and result check end before the board is read.
            for (int i = 0; i < 600 && (board.moveNum % 2 == 0 || game.computerMoving || get(game, "introFrame") != 0); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(700);
            if (get(game, "phase") == 3) {
                break;
            }
            int best = 0;
            for (int i = board.generateMoves(moves) - 1; i >= 0; i--) {
                if (board.makeMove(moves[i])) {
                    board.undoMove();
                    if (best == 0 || presses(game, Board.source(moves[i])) < presses(game, Board.source(best))) {
                        best = moves[i];
                    }
                }
            }
            int plies = board.moveNum;
            select(game, Board.source(best));
            select(game, Board.dest(best));
            for (int i = 0; i < 40 && board.moveNum == plies; i++) {
                Thread.sleep(50);
            }
            misses = board.moveNum == plies ? misses + 1 : 0;
            assertTrue(misses < 3); // a key lost now and then is retried, a refused move is not
        }
        assertEquals(3, get(game, "phase"));
        press(-5);
        await(930711);
        press(-7);
        await(3);
    }
}
