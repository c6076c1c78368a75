package unnamed;

/**
 * Navigation holder: a screen sets nextState to the id of the screen to show next; Game builds
 * that screen and resets nextState to -1.
 */
public final class DisplayState {
    public int nextState = -1;
}
