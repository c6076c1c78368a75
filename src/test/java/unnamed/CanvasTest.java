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
        if (AppState.current == null || !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof com.Tmpmidlet)) {
            if (AppState.current != null) {
                AppState.current.screen = -1; // another test's MIDlet took the display: this one idles
            }
            Host.start("com.Tmpmidlet");
            AppState.hidden = false; // set when the old canvas lost the display
            await(112);
            for (int i = 0; i < 100 && !AppState.current.soundPromptShown; i++) {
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
        for (int i = 0; i < 10 && get(AppState.current, "menuSelection") != n; i++) {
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
        assertFalse(AppState.soundOn);
        AppState.soundOn = true; // with sound on, a loaded track that is not playing stays loaded
        AppState.current.playMusic("sound", true, 1);
        javax.microedition.media.Player player = AppState.player;
        player.stop();
        AppState.current.playMusic("sound", true, 1);
        assertSame(player, AppState.player);
        AppState.stopMusic();
        AppState.soundOn = false;
    }

    @Test
    public void b_gameAgainstTheComputerIsPlayedToItsEnd() throws Exception {
        ChessGame game = start(4, false); // entry 4: opponent, options, game
        Board board = game.engine.board;
        int[] moves = new int[128];
        for (int turn = 0; turn < 200 && get(game, "phase") != 3; turn++) {
            // The reply ran inside the frame that handled the last press; moves are tried on a copy.
            board = copy(game.engine.board);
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

    // Actions in a game, by keys, from the main menu: entry 4 against the computer, 6 two players.
    static ChessGame start(int entry, boolean black) throws Exception {
        toMenu();
        for (int i = 0; i < 10 && get(AppState.current, "menuSelection") != entry; i++) {
            press(-2);
        }
        press(-5);
        if (entry == 4) {
            await(15);
            press(-5);
            await(13);
            await12();
            assertTrue(AppState.current.opponentText.text.indexOf("擂台") > 0); // the opponent's text
            press(49); // 1: a game against this opponent
        }
        await(8);
        for (int i = 0; i < 3 && AppState.playerBlack != black; i++) {
            press(-4); // the first option row: red or black
        }
        press(-6);
        await(99);
        intro(AppState.battle);
        return AppState.battle;
    }

    /** Menu, row 4 (exit), confirm: back to the main menu. */
    static void leave(ChessGame game) throws Exception {
        if (!ChessGame.menuOpen) {
            press(-6);
        }
        for (int i = 0; i < 6 && get(game, "menuIndex") != 4; i++) {
            press(-2);
        }
        press(-5);
        await(111);
        press(-5);
        await(3);
    }

    static void special(ChessGame game, int choice) throws Exception {
        press(-7);
        assertTrue(flag(game, "toolsOpen"));
        for (int i = 0; i < 3 && get(game, "toolChoice") != choice; i++) {
            press(-4);
        }
        press(-5);
    }

    static void move(ChessGame game, int from, int to) throws Exception {
        select(game, from);
        select(game, to);
    }

    static boolean flag(ChessGame game, String name) throws Exception {
        Field f = ChessGame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(game);
    }

    @Test
    public void c_againstTheComputer_dotsReplyHintRemoveUndoMenuAndPause() throws Exception {
        ChessGame game = start(4, false);
        Board board = game.engine.board;
        int cannon = Board.square(10, 10);
        select(game, cannon);
        assertEquals(cannon, get(game, "pickedSquare"));
        assertEquals(1, game.highlights[7][6]); // a dot one step up
        select(game, Board.square(10, 9));
        assertEquals(3, board.moveNum); // the move and the computer's reply
        special(game, 0); // hint: a move is shown, not played
        assertTrue(get(game, "shownMove") > 0);
        assertEquals(3, board.moveNum);
        special(game, 2); // undo both plies
        assertEquals(1, board.moveNum);
        assertEquals(14, board.squares[cannon]);
        int rook = Board.square(3, 3);
        special(game, 1); // remove a black piece; the computer replies
        select(game, rook);
        assertEquals(0, board.squares[rook]);
        assertEquals(2, ChessGame.removalsLeft);
        assertEquals(2, board.moveNum);
        special(game, 2); // undo puts the reply back and the piece too
        assertEquals(21, board.squares[rook]);
        assertEquals(1, board.moveNum);
        assertEquals(0, board.side);
        press(-6); // menu: sound on and off, restart
        press(-2);
        press(-5);
        assertTrue(AppState.soundOn);
        press(-5);
        assertFalse(AppState.soundOn);
        press(-1);
        press(-5); // resume
        move(game, cannon, Board.square(10, 9));
        press(-6);
        press(-2);
        press(-2);
        press(-5);
        assertEquals(1, board.moveNum);
        intro(game);
        AppState.current.hideNotify();
        AppState.current.showNotify();
        press(-1); // any key wakes the hidden game, in its menu
        assertEquals(99, AppState.current.screen);
        assertTrue(ChessGame.menuOpen);
        leave(game);
    }

    @Test
    public void f_asBlack_computerOpens_removeAndUndo() throws Exception {
        ChessGame game = start(4, true);
        Board board = game.engine.board;
        assertEquals(2, board.moveNum); // the computer opened
        assertEquals(1, board.side);
        int rook = Board.square(3, 12);
        special(game, 1);
        select(game, Board.flip(rook)); // the board is drawn turned
        assertEquals(0, board.squares[rook]);
        assertEquals(3, board.moveNum);
        special(game, 2); // the reply is taken back before the piece is put back
        assertEquals(13, board.squares[rook]);
        assertEquals(2, board.moveNum);
        assertEquals(1, board.side);
        leave(game);
    }

    @Test
    public void d_selfCheckRefusedMateWinsAndIsCounted() throws Exception {
        RecordStorage.recordResult(0, false);
        int played = RecordStorage.getStats(0)[0];
        ChessGame game = start(4, false);
        Field stats = RecordStorage.class.getDeclaredField("statsRecords");
        stats.setAccessible(true);
        stats.set(null, null); // the stored counts must be read, not started from zeros
        Board board = game.engine.board;
        byte[] squares = new byte[256];
        squares[Board.square(6, 12)] = 9;
        squares[Board.square(6, 8)] = 13; // pinned by the black rook
        squares[Board.square(6, 5)] = 21;
        squares[Board.square(3, 4)] = 13;
        squares[Board.square(11, 6)] = 13;
        squares[Board.square(7, 3)] = 17;
        board.squares = squares;
        board.refresh();
        move(game, Board.square(6, 8), Board.square(5, 8));
        assertTrue(ChessGame.moveRefused); // the warning pop-up
        assertEquals(1, board.moveNum);
        move(game, Board.square(11, 6), Board.square(11, 3));
        assertEquals(3, get(game, "phase"));
        assertEquals(1, game.result);
        press(-5);
        await(930711);
        stats.set(null, null);
        assertEquals(played + 1, RecordStorage.getStats(0)[0]);
        press(-7);
        await(3);
    }

    @Test
    public void e_twoPlayers_undoByConsent_saveAndLoadWithSideToMove() throws Exception {
        ChessGame game = start(6, false);
        Board board = game.engine.board;
        move(game, Board.square(10, 10), Board.square(10, 9));
        move(game, Board.square(10, 5), Board.square(10, 4));
        special(game, 2);
        assertTrue(flag(game, "askRetract"));
        press(-6); // the other player agrees
        assertEquals(1, board.moveNum);
        move(game, Board.square(10, 10), Board.square(10, 9));
        assertEquals(1, board.side);
        byte[] saved = (byte[]) board.squares.clone();
        press(48); // key 0: the slots; confirm saves slot 1
        assertTrue(flag(game, "recordsOpen"));
        press(-5);
        press(-7);
        leave(game);
        press(48);
        await(19);
        press(-5);
        await(99);
        board = AppState.battle.engine.board;
        assertArrayEquals(saved, board.squares);
        assertEquals(1, board.side);
        assertTrue(AppState.twoPlayer);
        leave(AppState.battle);
    }
}
