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

    /**
     * Presses a key and waits for three frame ends: the frame that latches it, the one that handles
     * it (the computer's reply runs inside it) and one more, so the canvas thread is idle again.
     */
    static void press(int code) throws Exception {
        Host.key(code);
        frames();
    }

    static void frames() throws Exception {
        for (int n = 0; n < 3; n++) {
            long t = AppState.current.lastFrameTime;
            for (int i = 0; i < 2000 && AppState.current.lastFrameTime == t; i++) {
                Thread.sleep(5);
            }
        }
    }

    static int get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).intValue();
    }

    /** Starts the MIDlet once and answers the logo's sound prompt and the network prompt with no. */
    static void toMenu() throws Exception {
        if (AppState.current == null) {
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

    /** Waits until the game's intro has played and the board takes keys. */
    static void intro(ChessGame game) throws Exception {
        for (int i = 0; i < 400 && get(game, "introFrame") != 0; i++) {
            Thread.sleep(50);
        }
        frames();
    }

    static Board copy(Board board) {
        Board b = new Board();
        System.arraycopy(board.squares, 0, b.squares, 0, 256);
        b.side = board.side;
        b.refresh();
        return b;
    }

    @Test
    public void a_startGoesThroughLogoAndSoundPromptToMainMenu() throws Exception {
        toMenu();
        assertFalse(AppState.debugLogged);
    }

    @Test
    public void b_gameAgainstTheComputerIsPlayedToItsEnd() throws Exception {
        ChessGame game = GameTest.start(4, false); // entry 4: opponent, options, game
        Board board = game.game.board;
        int[] moves = new int[128];
        for (int turn = 0; turn < 200 && get(game, "phase") != 3; turn++) {
            // The reply ran inside the frame that handled the last press; moves are tried on a copy.
            board = copy(game.game.board);
            int best = 0;
            for (int i = board.generateMoves(moves) - 1; i >= 0; i--) {
                if (board.makeMove(moves[i])) {
                    board.undoMove();
                    if (best == 0 || presses(game, Board.source(moves[i])) < presses(game, Board.source(best))) {
                        best = moves[i];
                    }
                }
            }
            select(game, Board.source(best));
            select(game, Board.dest(best));
        }
        assertEquals(3, get(game, "phase"));
        press(-5);
        await(930711);
        press(-7);
        await(3);
    }
}
