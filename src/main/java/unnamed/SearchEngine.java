/*
 * Picks a move for the side to move on board. think tries a book move, then deepens an alpha-beta
 * search backed by a cache of earlier results, a null-move test, killer and history ordering and a
 * quiescence search at the leaves. Every step makes and undoes moves on the same board, so each
 * successful makeMove is undone before returning. The choice is left in bestMove.
 */
package unnamed;

public final class SearchEngine {
    public Board board;
    public int nodeCount;
    public int bestMove;
    /**
     * Each gap is three times the previous plus one; index 0 ends the sort's pass loop.
     */
    public static final int[] shellGaps = new int[]{0, 1, 4, 13, 40, 121, 364, 1093};
    public int[] history = new int[4096];
    public int[][] killers = new int[64][2];
    /**
     * Addressed by the low 12 bits of board.hash; entries are made once and overwritten in place.
     */
    public CacheEntry[] cache = new CacheEntry[4096];

    public SearchEngine() {
        for(int index = 0; index < 4096; ++index) {
            this.cache[index] = new CacheEntry();
        }

    }

    /**
     * Sorts moves[from..to) by descending score, moving each score with its move. The first loop
     * finds the largest gap below the range length: for 10 moves it stops at 13 and steps back to
     * 4, so passes use gaps 4 and 1. The gap-1 pass is an insertion sort, which fully orders the
     * range.
     */
    public static void shellSort(int[] moves, int[] scores, int from, int to) {
        int gapIndex;
        for(gapIndex = 1; shellGaps[gapIndex] < to - from; ++gapIndex) {
            ;
        }

        --gapIndex;

        while(gapIndex > 0) {
            int gap = shellGaps[gapIndex];

            for(int index = from + gap; index < to; ++index) {
                int move = moves[index];
                int score = scores[index];

                int slot;
                for(slot = index - gap; slot >= from && score > scores[slot]; slot -= gap) {
                    moves[slot + gap] = moves[slot];
                    scores[slot + gap] = scores[slot];
                }

                moves[slot + gap] = move;
                scores[slot + gap] = score;
            }

            --gapIndex;
        }

    }

    private CacheEntry currentCacheEntry() {
        return this.cache[this.board.hash & 4095];
    }

    // returns 1001 when the cache has no usable entry
    private int probeCache(int alpha, int beta, int depth, int[] moveOut) {
        CacheEntry entry;
        // The slot must also match hashLock, so positions sharing a slot are told apart. The
        // stored move reaches moveOut before the depth and bound tests, so alphaBeta can still try
        // it first when the score is refused.
        if((entry = this.currentCacheEntry()).lock != this.board.hashLock) {
            return 1001;
        } else {
            moveOut[0] = entry.move;
            boolean mateScore = false;
            int score = entry.score;
            if(score > 900) {
                // Mate scores are stored relative to the root and turned back to the current ply
                // here; the entry itself keeps the stored score.
                score -= this.board.ply;
                mateScore = true;
            } else if(score < -900) {
                score += this.board.ply;
                mateScore = true;
            }

            if(entry.depth < depth && !mateScore) {
                return 1001;
            } else if(entry.flag == 2) {
                return score < beta ? 1001 : score;
            } else if(entry.flag == 1) {
                return score > alpha ? 1001 : score;
            } else {
                return score;
            }
        }
    }

    private void storeCache(int flag, int score, int depth, int move) {
        CacheEntry entry;
        // A deeper entry is kept; equal or shallower ones are overwritten, whatever position they
        // held.
        if((entry = this.currentCacheEntry()).depth > depth) {
            return;
        }

        entry.flag = (byte)flag;
        entry.depth = (byte)depth;
        // Example: a mate score of 995 found at ply 3 is stored as 998, and a probe at ply 3 reads
        // 995.
        if(score > 900) {
            entry.score = (short)(score + this.board.ply);
        } else if(score < -900) {
            entry.score = (short)(score - this.board.ply);
        } else {
            entry.score = (short)score;
        }

        entry.move = move;
        entry.lock = this.board.hashLock;
    }

    /**
     * Scores a leaf by searching captures worth trying, or every move when in check. Out of check
     * the static score is a floor the side can stand on; if no move beats best, mateScore is the
     * result.
     */
    private int quiescence(int alpha, int beta) {
        ++this.nodeCount;
        int score;
        // mateScore is the fallback result, so when it already reaches beta the node returns
        // before generating moves.
        if((score = this.board.mateScore()) >= beta) {
            return score;
        }

        int repetition;
        if((repetition = this.board.repStatus(1)) > 0) {
            return this.board.repValue(repetition);
        }

        if(this.board.ply == 64) {
            return this.board.staticScore();
        }

        int best = -1000;
        int bestAlpha = alpha;
        int[] moves = new int[128];
        int count;
        if(this.board.inCheck()) {
            count = this.board.generateMoves(moves);
            int[] scores = new int[128];

            for(int index = 0; index < count; ++index) {
                scores[index] = this.history[this.board.historyIndex(moves[index])];
            }

            shellSort(moves, scores, 0, count);
        } else {
            int staticScore;
            if((staticScore = this.board.staticScore()) > -1000) {
                if(staticScore >= beta) {
                    return staticScore;
                }

                best = staticScore;
                bestAlpha = Math.max(staticScore, bestAlpha);
            }

            int[] scores = new int[128];
            count = this.board.generateCaptures(moves, scores);
            shellSort(moves, scores, 0, count);

            for(int index = 0; index < count; ++index) {
                // The capture list is sorted by descending score, so the loop cuts it at the first
                // weak capture: one scoring under 10, or under 20 if Board.onOwnHalf holds for it.
                if(scores[index] < 10 || scores[index] < 20 && Board.onOwnHalf(Board.dest(moves[index]), this.board.side)) {
                    count = index;
                    break;
                }
            }
        }

        for(int index = 0; index < count; ++index) {
            if(this.board.makeMove(moves[index])) {
                int value = -this.quiescence(-beta, -bestAlpha);
                this.board.undoMove();
                if(value > best) {
                    if(value >= beta) {
                        return value;
                    }

                    best = value;
                    bestAlpha = Math.max(value, bestAlpha);
                }
            }
        }

        if(best != -1000) {
            return best;
        }

        return this.board.mateScore();
    }

    private int searchWithoutNullMove(int alpha, int beta, int depth) {
        return this.alphaBeta(alpha, beta, depth, true);
    }

    private int searchAllowingNullMove(int alpha, int beta, int depth) {
        return this.alphaBeta(alpha, beta, depth, false);
    }

    /**
     * Fail-soft principal-variation search: the first legal move gets the full window, later ones
     * a null window around bestAlpha and a re-search only inside (bestAlpha, beta). skipNullMove
     * is true for the root call and for the searches inside the null-move test, so two null moves
     * never follow each other.
     */
    private int alphaBeta(int alpha, int beta, int depth, boolean skipNullMove) {
        if(depth <= 0) {
            return this.quiescence(alpha, beta);
        }

        ++this.nodeCount;
        int score;
        if((score = this.board.mateScore()) >= beta) {
            return score;
        }

        int repetition;
        // A repetition scores the node, except at the root, which must still pick a move.
        if(this.board.ply > 0 && (repetition = this.board.repStatus(1)) > 0) {
            return this.board.repValue(repetition);
        }

        int[] hashMove = new int[1];
        int cached;
        if((cached = this.probeCache(alpha, beta, depth, hashMove)) != 1001) {
            return cached;
        }

        // The side to move passes and the reply is searched three plies shallower with a null
        // window at beta, so depth 5 becomes 2. The cutoff also needs board.nullMoveSafe and a
        // full-depth search of this node without null move that reaches beta.
        if(!skipNullMove && !this.board.inCheck() && this.board.canNullMove()) {
            this.board.makeNullMove();
            int nullScore = -this.searchWithoutNullMove(-beta, 1 - beta, depth - 2 - 1);
            this.board.undoNullMove();
            if(nullScore >= beta && this.board.nullMoveSafe() && this.searchWithoutNullMove(alpha, beta, depth) >= beta) {
                return nullScore;
            }
        }

        int flag = 1;
        int best = -1000;
        int bestAlpha = alpha;
        int foundMove = 0;
        MoveIterator iterator = new MoveIterator(this, hashMove[0]);

        int move;
        while((move = iterator.nextMove()) > 0) {
            if(!this.board.makeMove(move)) {
                continue;
            }

            // If the move leaves the opponent in check, the child keeps this depth.
            int nextDepth = this.board.inCheck() ? depth : depth - 1;
            int value;
            if(best == -1000) {
                value = -this.searchAllowingNullMove(-beta, -bestAlpha, nextDepth);
            } else if((value = -this.searchAllowingNullMove(-bestAlpha - 1, -bestAlpha, nextDepth)) > bestAlpha && value < beta) {
                value = -this.searchAllowingNullMove(-beta, -bestAlpha, nextDepth);
            }

            this.board.undoMove();
            if(value <= best) {
                continue;
            }

            best = value;
            if(value >= beta) {
                flag = 2;
                foundMove = move;
                break;
            }

            if(value > bestAlpha) {
                bestAlpha = value;
                flag = 3;
                foundMove = move;
            }
        }

        // At the root, bestMove gets the last move that raised alpha or cut off, or 0.
        if(this.board.ply == 0) {
            this.bestMove = foundMove;
        }

        if(best == -1000) {
            return this.board.mateScore();
        }

        this.storeCache(flag, best, depth, foundMove);
        if(foundMove > 0) {
            // History grows by depth squared, so a move at depth 4 adds 16. Killers shift only
            // when the move is not already in slot 0, so it never fills both slots.
            this.history[this.board.historyIndex(foundMove)] += depth * depth;
            int[] killerSlot;
            if((killerSlot = this.killers[this.board.ply])[0] != foundMove) {
                killerSlot[1] = killerSlot[0];
                killerSlot[0] = foundMove;
            }
        }

        return best;
    }

    public final void think() {
        // The game writes squares directly (removals, their undo, a loaded slot).
        this.board.refresh();
        this.bestMove = this.board.bookMove();
        if(this.bestMove > 0) {
            this.board.makeMove(this.bestMove);
            // The book move is played at once unless it leads to a threefold repetition.
            if(this.board.repStatus(3) == 0) {
                this.board.undoMove();
                return;
            }

            this.board.undoMove();
        }

        int legalCount = 0;
        int[] moves = new int[128];
        int count = this.board.generateMoves(moves);

        // bestMove ends as the last legal move, which is returned unsearched when it is the only
        // one.
        for(int index = 0; index < count; ++index) {
            if(this.board.makeMove(moves[index])) {
                this.board.undoMove();
                this.bestMove = moves[index];
                ++legalCount;
            }
        }

        if(legalCount == 1) {
            return;
        }

        for(int index = 0; index < 4096; ++index) {
            CacheEntry entry;
            (entry = this.cache[index]).flag = 0;
            entry.depth = 0;
            entry.score = 0;
            entry.lock = 0;
            entry.move = 0;
        }

        for(int index = 0; index < 64; ++index) {
            this.killers[index][1] = 0;
            this.killers[index][0] = 0;
        }

        for(int index = 0; index < 4096; ++index) {
            this.history[index] = 0;
        }

        this.board.ply = 0;
        this.nodeCount = 0;
        long startTime = System.currentTimeMillis();

        int score;
        // Deepening stops after a score beyond ±900, after depth 64, or when over 100 ms have
        // passed once a depth finishes; bestMove then holds the last finished depth's move.
        for(int depth = 1; depth <= 64 && ((score = this.searchWithoutNullMove(-1000, 1000, depth)) <= 900 && score >= -900); ++depth) {
            if(System.currentTimeMillis() - startTime > 100L) {
                return;
            }
        }
    }

    public static final class CacheEntry {
        public byte depth;
        public byte flag;
        public short score;
        public int lock;
        public int move;
    }
}
