/*
 * Yields one search node's moves in order: the cached move, then the two killers stored for the
 * current ply, then every generated move sorted by history score. stage keeps the position between
 * calls, so each nextMove resumes where the previous one stopped. Killers are copied when the
 * iterator is built. nextMove returns 0 when nothing is left.
 */
package unnamed;

public final class MoveIterator {
    public int[] moves;
    public int[] moveScores;
    public int moveIndex;
    public int moveCount;
    public int stage;
    public int hashMove;
    public int killer1;
    public int killer2;
    public final SearchEngine owner;

    public final int nextMove() {
        if(this.stage == 0) {
            this.stage = 1;
            if(this.hashMove > 0) {
                return this.hashMove;
            }
        }

        if(this.stage == 1) {
            this.stage = 2;
            // A killer was stored by another node at this ply, so it must differ from the hash
            // move and pass legalMove here.
            if(this.killer1 != this.hashMove && this.killer1 > 0 && this.owner.board.legalMove(this.killer1)) {
                return this.killer1;
            }
        }

        if(this.stage == 2) {
            this.stage = 3;
            if(this.killer2 != this.hashMove && this.killer2 > 0 && this.owner.board.legalMove(this.killer2)) {
                return this.killer2;
            }
        }

        if(this.stage == 3) {
            this.stage = 4;
            // Generation waits until both killers are tried, so an early cutoff skips it.
            this.moves = new int[128];
            this.moveScores = new int[128];
            this.moveCount = this.owner.board.generateMoves(this.moves);

            for(int index = 0; index < this.moveCount; ++index) {
                this.moveScores[index] = this.owner.history[this.owner.board.historyIndex(this.moves[index])];
            }

            SearchEngine.shellSort(this.moves, this.moveScores, 0, this.moveCount);
            this.moveIndex = 0;
        }

        int move;
        // Skips the hash move and both killers, even a killer that was refused earlier.
        do {
            if(this.moveIndex >= this.moveCount) {
                return 0;
            }

            move = this.moves[this.moveIndex];
            ++this.moveIndex;
        } while(move == this.hashMove || move == this.killer1 || move == this.killer2);

        return move;
    }

    public MoveIterator(SearchEngine owner, int hashMove) {
        this.owner = owner;
        this.hashMove = hashMove;
        this.killer1 = owner.killers[owner.board.ply][0];
        this.killer2 = owner.killers[owner.board.ply][1];
    }
}
