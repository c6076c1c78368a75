package unnamed;

import java.util.Random;

/**
 * A xiangqi position on a 16x16 array: files 3 to 11 and ranks 3 to 12 are on the board, red sits
 * on ranks 8 to 12. A piece is its side tag (8 red, 16 black) plus its type: 1 king, 2 advisor,
 * 3 elephant, 4 horse, 5 rook, 6 cannon, 7 pawn. A move is src | dst << 8. The move stack starts
 * with an empty entry, so moveNum is 1 before the first move.
 */
public final class Board {
    /** A repetition that the side to move forced by checking every move loses by this much. */
    private static final int BAN = 950;
    private static final int[] KING_STEPS = {-16, 16, -1, 1};
    private static final int[] DIAGONALS = {-17, -15, 15, 17};
    private static final int[] HORSE_STEPS = {-33, -31, -18, 14, -14, 18, 31, 33};
    private static final int[] HORSE_LEGS = {-16, -16, -1, -1, 1, 1, 16, 16};
    /** Capture weights by type, for ordering captures (king, advisor, ... pawn). */
    private static final int[] CAPTURE_WEIGHT = {0, 5, 1, 1, 3, 4, 3, 2};
    private static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR";
    /** Red squares given up by a handicap, in order: horses, rooks, cannons. */
    private static final int[] HANDICAP = {196, 202, 195, 203, 164, 170};
    /**
     * The endgames, one FEN board a line (upper case red, rank 3 first). Red moves first and mates
     * by force, checking on every move, in the moves noted.
     */
    private static final String[] ENDGAMES = {
        "2b6/9/3kb4/9/9/7C1/8R/9/1r7/5K3", // mate in 1
        "3a1a3/9/3kb3b/9/1N1C5/9/9/5K3/4A4/3A4c", // mate in 1
        "2ba5/3k5/1n1a4b/5P3/9/9/9/9/9/R4K3", // mate in 1
        "9/5k3/6P1b/9/9/9/3R5/4K1p2/4A4/9", // mate in 1
        "9/3k5/5a3/R8/2b6/9/9/5A3/4K1pC1/3A5", // mate in 1
        "9/3k5/b4a2b/8R/9/9/9/8N/4K4/3p5", // mate in 1
        "3a5/9/3a1k3/4p4/2b6/9/1CR6/3A5/9/3K5", // mate in 2
        "9/5k3/1N5c1/6R2/9/9/9/9/4K4/8p", // mate in 2
        "R4a3/9/b2a1k3/7n1/4p1b2/9/5C3/5A3/3K5/5A3", // mate in 2
        "3a5/5k3/4b4/3N5/4p4/4C4/3c5/3K5/R8/5A3", // mate in 2
        "5a3/4ak3/b8/8C/1C4N2/9/4c4/5A3/9/p2A1K3", // mate in 2
        "2r2a3/9/4k4/1P7/9/9/6p2/R8/9/1R3K3", // mate in 2
        "3a3c1/4a4/5k2b/8p/9/4N4/8P/9/4K4/2R6", // mate in 3
        "6R2/9/5k3/9/6n2/9/9/9/RN1KA1r2/3A5", // mate in 3
        "1P1k1r3/9/6c2/9/9/9/5R3/3Ap3R/3K5/3A5", // mate in 3
        "2P6/9/3k1aR2/9/9/1N7/9/6r2/3nA4/5K1p1", // mate in 3
        "2bak1b2/4a4/4N1P2/9/9/3R5/8p/3K1A3/4A4/6pp1", // mate in 3
        "P2a2r2/4k4/N8/9/9/1p7/9/9/5K1p1/8R", // mate in 3
        "8R/7P1/b4k3/4p4/6r2/6c2/9/C1R1K4/4A4/3A5", // mate in 4
        "2P1k4/C8/5aN2/9/4p4/9/2R6/2n6/4AK3/8c", // mate in 4
        "2Pa5/4k4/5a3/9/2b1C1R2/9/8C/r7p/1p1K5/9", // mate in 4
        "6b2/9/3k5/6R1R/6b1C/4p4/6p2/3N1A3/2n2K1c1/9", // mate in 4
        "9/9/b3k4/9/4P4/6P2/2C6/3K5/4Rn3/pp4r2", // mate in 4
        "9/5k3/n4a3/9/8R/7C1/4R1P1c/3K5/4p4/2p6", // mate in 4
        "3nk3c/2R6/3a5/6p2/7N1/2R6/6p2/5A3/3KC4/9", // mate in 5
        "5a3/3ka4/3rb4/9/5P2C/9/1p7/3p3C1/2R5p/5K3", // mate in 5
        "2rk5/4a4/2P4c1/2R6/9/3C5/2N6/p6p1/4AK3/9", // mate in 5
    };
    private static final int[] VALUE = new int[8 * 256];
    private static final int[] KEYS = new int[16 * 256];
    private static final int[] LOCKS = new int[16 * 256];
    private static final int SIDE_KEY;
    private static final int SIDE_LOCK;

    static {
        Random random = new Random(20061218L);
        for (int index = 0; index < 4096; ++index) {
            KEYS[index] = random.nextInt();
            LOCKS[index] = random.nextInt();
        }
        SIDE_KEY = random.nextInt();
        SIDE_LOCK = random.nextInt();
        // Material plus a small positional bonus, seen from red; black reads the flipped square.
        for (int sq = 0; sq < 256; ++sq) {
            if (!inBoard(sq)) {
                continue;
            }
            int centre = 4 - Math.abs(fileOf(sq) - 7);
            int advance = 12 - rankOf(sq);
            VALUE[2 * 256 + sq] = 4;
            VALUE[3 * 256 + sq] = 4;
            VALUE[4 * 256 + sq] = 12 + centre / 2 + (advance >= 4 && advance <= 7 ? 3 : advance > 1 ? 1 : 0);
            VALUE[5 * 256 + sq] = 30 + (advance >= 5 ? 2 : 0) + (centre >= 3 ? 1 : 0);
            VALUE[6 * 256 + sq] = 13 + (centre == 4 ? 2 : 0) + (advance >= 5 ? 1 : 0);
            VALUE[7 * 256 + sq] = advance < 5 ? 3 : advance == 9 ? 4 : 7 + (centre >= 2 && advance >= 6 ? 2 : 0);
        }
    }

    public byte[] squares = new byte[256];
    public int side;
    public int ply;
    public int moveNum;
    /** Zobrist key of the position; its low 12 bits pick the search cache slot. */
    public int hash;
    /** Second Zobrist key, which the cache entry's lock must match. */
    public int hashLock;
    /** Saved and restored with a game slot. */
    public int stepCount;
    private final int[] material = new int[2];
    private final int[] moves = new int[256];
    private final byte[] captured = new byte[256];
    private final boolean[] checks = new boolean[256];
    private final int[] keys = new int[256];
    private final int[] locks = new int[256];

    public Board() {
        setup(0, 0, 0, 0);
    }

    public static int square(int file, int rank) {
        return file + (rank << 4);
    }

    public static int fileOf(int sq) {
        return sq & 15;
    }

    public static int rankOf(int sq) {
        return sq >> 4;
    }

    public static int flip(int sq) {
        return 254 - sq;
    }

    public static boolean inBoard(int sq) {
        int file = sq & 15;
        int rank = sq >> 4;
        return file >= 3 && file <= 11 && rank >= 3 && rank <= 12;
    }

    private static boolean inPalace(int sq) {
        int file = sq & 15;
        int rank = sq >> 4;
        return file >= 6 && file <= 8 && (rank >= 3 && rank <= 5 || rank >= 10 && rank <= 12);
    }

    /** True when sq lies on side sd's own half of the board. */
    public static boolean onOwnHalf(int sq, int sd) {
        return ((sq & 0x80) != 0) == (sd == 0);
    }

    public static int sideTag(int sd) {
        return 8 + (sd << 3);
    }

    public static int source(int mv) {
        return mv & 255;
    }

    public static int dest(int mv) {
        return mv >> 8;
    }

    public static int move(int src, int dst) {
        return src | dst << 8;
    }

    /**
     * Standard opening. Each handicap gives up that many of the side's pieces: horses, then
     * rooks, then cannons. The layouts select nothing else yet: 0 is the standard one.
     */
    public void setup(int redLayout, int blackLayout, int redHandicap, int blackHandicap) {
        load(START);
        for (int index = 0; index < HANDICAP.length; ++index) {
            if (index < redHandicap) {
                removePiece(HANDICAP[index]);
            }
            if (index < blackHandicap) {
                removePiece(flip(HANDICAP[index]));
            }
        }
    }

    public void loadEndgame(int index) {
        load(ENDGAMES[index]);
    }

    private void load(String fen) {
        for (int sq = 0; sq < 256; ++sq) {
            squares[sq] = 0;
        }
        int sq = square(3, 3);
        for (int index = 0; index < fen.length(); ++index) {
            char c = fen.charAt(index);
            if (c == '/') {
                sq = square(3, rankOf(sq) + 1);
            } else if (c >= '1' && c <= '9') {
                sq += c - '0';
            } else {
                int type = "KABNRCP".indexOf(Character.toUpperCase(c)) + 1;
                squares[sq++] = (byte)((Character.isUpperCase(c) ? 8 : 16) + type);
            }
        }
        side = 0;
        ply = 0;
        moveNum = 1;
        refresh();
    }

    private void removePiece(int sq) {
        delPiece(sq, squares[sq]);
    }

    /**
     * Recomputes the keys and the material from squares, which the game also writes directly.
     */
    public void refresh() {
        hash = side == 0 ? 0 : SIDE_KEY;
        hashLock = side == 0 ? 0 : SIDE_LOCK;
        material[0] = 0;
        material[1] = 0;
        for (int sq = 0; sq < 256; ++sq) {
            int pc = squares[sq];
            if (pc != 0) {
                squares[sq] = 0;
                addPiece(sq, pc);
            }
        }
    }

    private void addPiece(int sq, int pc) {
        squares[sq] = (byte)pc;
        hash ^= KEYS[(pc - 8) << 8 | sq];
        hashLock ^= LOCKS[(pc - 8) << 8 | sq];
        if (pc < 16) {
            material[0] += VALUE[(pc & 7) << 8 | sq];
        } else {
            material[1] += VALUE[(pc & 7) << 8 | flip(sq)];
        }
    }

    private void delPiece(int sq, int pc) {
        squares[sq] = 0;
        hash ^= KEYS[(pc - 8) << 8 | sq];
        hashLock ^= LOCKS[(pc - 8) << 8 | sq];
        if (pc < 16) {
            material[0] -= VALUE[(pc & 7) << 8 | sq];
        } else {
            material[1] -= VALUE[(pc & 7) << 8 | flip(sq)];
        }
    }

    private int movePiece(int mv) {
        int src = mv & 255;
        int dst = mv >> 8;
        int cap = squares[dst];
        if (cap != 0) {
            delPiece(dst, cap);
        }
        int pc = squares[src];
        delPiece(src, pc);
        addPiece(dst, pc);
        return cap;
    }

    private void unmovePiece(int mv, int cap) {
        int src = mv & 255;
        int dst = mv >> 8;
        int pc = squares[dst];
        delPiece(dst, pc);
        addPiece(src, pc);
        if (cap != 0) {
            addPiece(dst, cap);
        }
    }

    /** Plays mv; a move that leaves the mover's king attacked is taken back and refused. */
    public boolean makeMove(int mv) {
        int key = hash;
        int lock = hashLock;
        int cap = movePiece(mv);
        if (checked(side)) {
            unmovePiece(mv, cap);
            hash = key;
            hashLock = lock;
            return false;
        }
        switchSide();
        push(mv, cap, key, lock);
        checks[moveNum - 1] = checked(side);
        return true;
    }

    private void push(int mv, int cap, int key, int lock) {
        moves[moveNum] = mv;
        captured[moveNum] = (byte)cap;
        keys[moveNum] = key;
        locks[moveNum] = lock;
        checks[moveNum] = false;
        ++moveNum;
        ++ply;
    }

    public void undoMove() {
        if (moveNum <= 1) {
            return;
        }
        --moveNum;
        --ply;
        side ^= 1;
        if (moves[moveNum] != 0) {
            unmovePiece(moves[moveNum], captured[moveNum]);
        }
        hash = keys[moveNum];
        hashLock = locks[moveNum];
    }

    /** Passes the turn inside a search; the empty stack entry stops the repetition scan. */
    public void makeNullMove() {
        push(0, 0, hash, hashLock);
        switchSide();
    }

    public void undoNullMove() {
        undoMove();
    }

    /** Only hands the turn to the other side. */
    public void switchSide() {
        side ^= 1;
        hash ^= SIDE_KEY;
        hashLock ^= SIDE_LOCK;
    }

    /** Horses, rooks and cannons of the side to move, a rook counting twice. */
    private int attackers() {
        int tag = sideTag(side);
        int count = 0;
        for (int sq = 51; sq < 204; ++sq) {
            int pc = squares[sq];
            if ((pc & tag) != 0 && (pc & 7) >= 4 && (pc & 7) <= 6) {
                count += (pc & 7) == 5 ? 2 : 1;
            }
        }
        return count;
    }

    public boolean canNullMove() {
        return attackers() >= 2;
    }

    public boolean nullMoveSafe() {
        return attackers() >= 4;
    }

    /** True when side by attacks sq (facing kings left out). */
    private boolean attacked(int sq, int by) {
        int tag = sideTag(by);
        for (int index = 0; index < 4; ++index) {
            int step = KING_STEPS[index];
            int next = sq + step;
            if (squares[next] == tag + 1 && inPalace(sq)) {
                return true;
            }
            while (inBoard(next) && squares[next] == 0) {
                next += step;
            }
            if (inBoard(next) && squares[next] == tag + 5) {
                return true;
            }
            for (next += step; inBoard(next) && squares[next] == 0; next += step) {
                ;
            }
            if (inBoard(next) && squares[next] == tag + 6) {
                return true;
            }
            step = DIAGONALS[index];
            if (squares[sq + step] == tag + 2 && inPalace(sq)
                || squares[sq + 2 * step] == tag + 3 && squares[sq + step] == 0 && onOwnHalf(sq, by)) {
                return true;
            }
        }
        for (int index = 0; index < 8; ++index) {
            int from = sq - HORSE_STEPS[index];
            if (inBoard(from) && squares[from] == tag + 4 && squares[from + HORSE_LEGS[index]] == 0) {
                return true;
            }
        }
        int forward = by == 0 ? -16 : 16;
        return squares[sq - forward] == tag + 7
            || !onOwnHalf(sq, by) && (squares[sq - 1] == tag + 7 || squares[sq + 1] == tag + 7);
    }

    /** True when side sd's king is attacked or faces the other king. */
    private boolean checked(int sd) {
        int king = 0;
        for (int sq = sd == 0 ? 166 : 54; king == 0 && sq < (sd == 0 ? 205 : 93); ++sq) {
            if (squares[sq] == sideTag(sd) + 1) {
                king = sq;
            }
        }
        if (king == 0) {
            return false;
        }
        int step = sd == 0 ? -16 : 16;
        int next = king + step;
        while (inBoard(next) && squares[next] == 0) {
            next += step;
        }
        return inBoard(next) && squares[next] == sideTag(1 - sd) + 1 || attacked(king, 1 - sd);
    }

    public boolean inCheck() {
        return checked(side);
    }

    private int add(int[] mvs, int count, int src, int dst, int tag) {
        if (inBoard(dst) && (squares[dst] & tag) == 0) {
            mvs[count++] = move(src, dst);
        }
        return count;
    }

    /** Adds the pseudo-legal moves of the piece on src to mvs from count on. */
    private int generateFrom(int src, int[] mvs, int count) {
        int pc = squares[src];
        int tag = pc & 24;
        int sd = tag == 8 ? 0 : 1;
        for (int index = 0; index < 8; ++index) {
            int step = index < 4 ? KING_STEPS[index] : DIAGONALS[index - 4];
            switch (pc & 7) {
                case 1:
                case 2:
                    if (((pc & 7) == 1) == (index < 4) && inPalace(src + step)) {
                        count = add(mvs, count, src, src + step, tag);
                    }
                    break;
                case 3:
                    if (index >= 4 && squares[src + step] == 0 && onOwnHalf(src + 2 * step, sd)) {
                        count = add(mvs, count, src, src + 2 * step, tag);
                    }
                    break;
                case 4:
                    if (squares[src + HORSE_LEGS[index]] == 0) {
                        count = add(mvs, count, src, src + HORSE_STEPS[index], tag);
                    }
                    break;
                case 5:
                case 6:
                    if (index >= 4) {
                        break;
                    }
                    int dst = src + step;
                    for (; inBoard(dst) && squares[dst] == 0; dst += step) {
                        mvs[count++] = move(src, dst);
                    }
                    if ((pc & 7) == 6) {
                        for (dst += step; inBoard(dst) && squares[dst] == 0; dst += step) {
                            ;
                        }
                    }
                    if (inBoard(dst) && (squares[dst] & (24 - tag)) != 0) {
                        mvs[count++] = move(src, dst);
                    }
                    break;
                case 7:
                    if (index == (sd == 0 ? 0 : 1) || index >= 2 && index < 4 && !onOwnHalf(src, sd)) {
                        count = add(mvs, count, src, src + step, tag);
                    }
                    break;
                default:
                    break;
            }
        }
        return count;
    }

    /** All pseudo-legal moves of the side to move; makeMove refuses those that leave check. */
    public int generateMoves(int[] mvs) {
        int tag = sideTag(side);
        int count = 0;
        for (int sq = 51; sq < 204; ++sq) {
            if ((squares[sq] & tag) != 0) {
                count = generateFrom(sq, mvs, count);
            }
        }
        return count;
    }

    /**
     * The captures among the moves, each scored: 20 and up wins material (the victim is not
     * defended, or outweighs the attacker), 10 to 19 is about even, below 10 loses.
     */
    public int generateCaptures(int[] mvs, int[] scores) {
        int total = generateMoves(mvs);
        int count = 0;
        for (int index = 0; index < total; ++index) {
            int mv = mvs[index];
            int victim = squares[mv >> 8];
            if (victim != 0) {
                int weight = CAPTURE_WEIGHT[victim & 7];
                mvs[count] = mv;
                scores[count++] = attacked(mv >> 8, 1 - side)
                    ? 10 + 10 * (weight - CAPTURE_WEIGHT[squares[mv & 255] & 7]) : 20 + weight;
            }
        }
        return count;
    }

    /** Whether mv is a pseudo-legal move of the side to move; self-check is not tested. */
    public boolean legalMove(int mv) {
        int src = mv & 255;
        if ((squares[src] & sideTag(side)) == 0) {
            return false;
        }
        int[] mvs = new int[20];
        for (int index = generateFrom(src, mvs, 0) - 1; index >= 0; --index) {
            if (mvs[index] == mv) {
                return true;
            }
        }
        return false;
    }

    /** The side to move has no move that makeMove accepts. */
    public boolean isMate() {
        int[] mvs = new int[128];
        for (int index = generateMoves(mvs) - 1; index >= 0; --index) {
            if (makeMove(mvs[index])) {
                undoMove();
                return false;
            }
        }
        return true;
    }

    /** The mate score for the side to move at this distance from the search root. */
    public int mateScore() {
        return ply - 1000;
    }

    /** Material and position from the side to move's view. */
    public int staticScore() {
        return material[side] - material[1 - side];
    }

    /** No opening book: never a move. */
    public int bookMove() {
        return 0;
    }

    /**
     * 0, or once the position has come back recur times without a capture: 1, plus 2 when the
     * side to move checked on each of its moves, plus 4 when the other side did.
     */
    public int repStatus(int recur) {
        boolean self = false;
        boolean selfCheck = true;
        boolean otherCheck = true;
        for (int index = moveNum - 1; moves[index] != 0 && captured[index] == 0; --index) {
            if (self) {
                selfCheck = selfCheck && checks[index];
                if (keys[index] == hash && locks[index] == hashLock && --recur == 0) {
                    return 1 + (selfCheck ? 2 : 0) + (otherCheck ? 4 : 0);
                }
            } else {
                otherCheck = otherCheck && checks[index];
            }
            self = !self;
        }
        return 0;
    }

    /** A perpetual check loses for the checker; any other repetition is a draw (0). */
    public int repValue(int status) {
        return ((status & 2) != 0 ? ply - BAN : 0) + ((status & 4) != 0 ? BAN - ply : 0);
    }

    public int historyIndex(int mv) {
        return ((squares[mv & 255] - 8) << 8 | mv >> 8) & 4095;
    }
}
