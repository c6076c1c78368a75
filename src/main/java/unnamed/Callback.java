package unnamed;

/**
 * Whoever opened the community and is returned to when it closes (the game's screen keeps one
 * as its callback field).
 */
public interface Callback {
    /** Plays a level of the game (a challenge's), once the game's screen shows again. */
    void playLevel(int level);
}
