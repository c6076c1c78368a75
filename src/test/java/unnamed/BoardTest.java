/*
 * Checks the xiangqi rules in Board and the moves SearchEngine picks. It covers move legality for
 * each piece type, refusal of self-check and facing kings, and how repetition and perpetual check
 * are scored. It also checks that every stored endgame is a forced mate by checks and that the
 * engine mates and plays only legal moves. Positions are either the opening Board or a sparse
 * board built from (file, rank, piece) triples. Moves are packed through Board.square and
 * Board.move.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class BoardTest {
    /**
     * Runs once before any test in the class.
     */
    @BeforeClass
    public static void host() {
        Host.setUp();
    }

    private static int mv(int file, int rank, int toFile, int toRank) {
        return Board.move(Board.square(file, rank), Board.square(toFile, toRank));
    }

    /** A board holding only the given (file, rank, piece) triples, red to move. */
    private static Board board(int[] pieces) {
        Board board = new Board();
        // A fresh 256-byte array replaces the opening position, so only the listed pieces remain.
        // refresh runs after every piece is written.
        board.squares = new byte[256];
        // The array is read in steps of three, so its length must be a multiple of 3.
        for (int index = 0; index < pieces.length; index += 3) {
            board.squares[Board.square(pieces[index], pieces[index + 1])] = (byte)pieces[index + 2];
        }
        board.refresh();
        return board;
    }

    private static void play(Board board, int[] moves) {
        for (int index = 0; index < moves.length; ++index) {
            assertTrue(board.makeMove(moves[index]));
        }
    }

    @Test
    public void eachPieceMovesByItsRules() {
        Board b = new Board();
        // legal[i] and illegal[i] are checked in pairs, so both arrays need at least legal.length
        // entries.
        int[] legal = {mv(7, 12, 7, 11), mv(6, 12, 7, 11), mv(5, 12, 7, 10), mv(4, 12, 5, 10),
            mv(3, 12, 3, 10), mv(4, 10, 4, 6), mv(4, 10, 4, 3), mv(3, 9, 3, 8)};
        int[] illegal = {mv(7, 12, 8, 12), mv(6, 12, 6, 11), mv(4, 12, 6, 11), mv(3, 12, 3, 8),
            mv(4, 10, 4, 5), mv(3, 9, 4, 9), mv(4, 3, 5, 5), mv(3, 12, 2, 12)};
        for (int index = 0; index < legal.length; ++index) {
            assertTrue("move " + index, b.legalMove(legal[index]));
            assertFalse("move " + index, b.legalMove(illegal[index]));
        }
        // Elephant at home only, with its eye free; a crossed pawn steps sideways, never back;
        // the king stays in the palace.
        b = board(new int[] {6, 12, 9, 8, 3, 17, 5, 8, 11, 5, 7, 15});
        assertTrue(b.legalMove(mv(5, 8, 7, 10)) && b.legalMove(mv(5, 7, 4, 7)) && b.legalMove(mv(5, 7, 5, 6)));
        assertFalse(b.legalMove(mv(5, 8, 3, 6)) || b.legalMove(mv(5, 8, 7, 6)) || b.legalMove(mv(5, 7, 5, 8)));
        assertFalse(b.legalMove(mv(6, 12, 5, 12)) || b.legalMove(mv(6, 12, 7, 11)));
        // (6,9) is the midpoint of (5,8) and (7,10). A piece there blocks the elephant's eye, so
        // that same move is now refused.
        b.squares[Board.square(6, 9)] = 12;
        assertFalse(b.legalMove(mv(5, 8, 7, 10)));
        assertEquals(44, new Board().generateMoves(new int[128]));
    }

    @Test
    public void checkAndFacingKingsAreRefused() {
        Board b = board(new int[] {7, 12, 9, 7, 9, 13, 7, 3, 17});
        // The red piece on (7,9) is the only piece between the kings on file 7. Moving it aside to
        // (3,9) would leave them facing.
        assertFalse(b.makeMove(mv(7, 9, 3, 9)));
        assertTrue(b.makeMove(mv(7, 9, 7, 5)));
        assertTrue(b.inCheck());
        // Black's king is in check from (7,5) and cannot stay on file 7. Stepping to (8,3) is
        // accepted, after which red's king may not step to (8,12) and face it.
        assertFalse(b.makeMove(mv(7, 3, 7, 4)));
        assertTrue(b.makeMove(mv(7, 3, 8, 3)));
        assertFalse(b.makeMove(mv(7, 12, 8, 12)));
        b.undoMove();
        assertEquals(1, b.side);
        assertTrue(b.inCheck());
    }

    @Test
    public void perpetualCheckLosesAndOtherRepetitionDraws() {
        Board b = board(new int[] {7, 12, 9, 11, 4, 13, 6, 3, 17});
        // Red's piece on file 11 checks along rank 3 and then rank 4, following the black king as
        // it shuttles between (6,3) and (6,4).
        int[] cycle = {mv(11, 4, 11, 3), mv(6, 3, 6, 4), mv(11, 3, 11, 4), mv(6, 4, 6, 3)};
        for (int index = 0; index < 3; ++index) {
            assertEquals(0, b.repStatus(3));
            play(b, cycle);
        }
        // After three full cycles red is to move and has given every check. The repetition scores
        // below -900 for red, and one more ply flips it to above 900 for black.
        assertEquals(3, b.repStatus(3));
        assertTrue(b.repValue(b.repStatus(3)) < -900);
        play(b, new int[] {cycle[0]});
        assertTrue(b.repValue(b.repStatus(2)) > 900);

        b = new Board();
        // Both rooks step out and back without checking, so the repetition scores 0.
        play(b, new int[] {mv(3, 12, 3, 11), mv(3, 3, 3, 4), mv(3, 11, 3, 12), mv(3, 4, 3, 3)});
        assertEquals(1, b.repStatus(1));
        assertEquals(0, b.repValue(1));
    }

    @Test
    public void endgamesAreLegalAndRedMatesByChecks() {
        Board b = new Board();
        // Endgames 0 to 26 are each required to leave neither side in check. Each must also let
        // red force mate within 5 moves, checking every move. The double switchSide restores red
        // to move.
        for (int index = 0; index < 27; ++index) {
            b.loadEndgame(index);
            assertFalse(b.inCheck());
            b.switchSide();
            assertFalse(b.inCheck());
            b.switchSide();
            assertTrue("endgame " + index, matesByChecks(b, 5));
        }
    }

    /**
     * Tries every move that makeMove accepts. A move succeeds only if it checks and either mates
     * or, with moves left, leaves every reply losing. undoMove runs before returning, so the board
     * ends unchanged.
     */
    private static boolean matesByChecks(Board b, int moves) {
        int[] mvs = new int[128];
        for (int index = b.generateMoves(mvs) - 1; index >= 0; --index) {
            if (b.makeMove(mvs[index])) {
                boolean mates = b.inCheck() && (b.isMate() || moves > 1 && allRepliesLose(b, moves - 1));
                b.undoMove();
                if (mates) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every accepted reply must still allow a mate by checks within the same move budget. If no
     * reply is accepted, the result is true.
     */
    private static boolean allRepliesLose(Board b, int moves) {
        int[] mvs = new int[128];
        for (int index = b.generateMoves(mvs) - 1; index >= 0; --index) {
            if (b.makeMove(mvs[index])) {
                boolean lost = matesByChecks(b, moves);
                b.undoMove();
                if (!lost) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void computerMatesInOneAfterARepetitionAndPlaysOnlyLegalMoves() {
        SearchEngine engine = new SearchEngine();
        engine.board = new Board();
        engine.board.loadEndgame(0);
        assertFalse(engine.board.isMate());
        // These four plies return to the endgame's position. The engine must still find the mate
        // in one despite the repetition.
        play(engine.board, new int[] {mv(10, 8, 10, 7), mv(5, 3, 3, 5), mv(10, 7, 10, 8), mv(3, 5, 5, 3)});
        engine.think();
        assertTrue(engine.board.makeMove(engine.bestMove));
        assertTrue(engine.board.isMate());

        engine.board = new Board();
        for (int index = 0; index < 10; ++index) {
            engine.think();
            assertTrue(engine.board.legalMove(engine.bestMove));
            assertTrue(engine.board.makeMove(engine.bestMove));
        }
        // moveNum starts at 1 and each of the ten plies adds one.
        assertEquals(11, engine.board.moveNum);
    }
}
