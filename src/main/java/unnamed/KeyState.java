package unnamed;

/**
 * The key or touch being handled by the community screens, set by Game's canvas before it calls
 * the top screen's update() or handlePointer(). keyCode: 1 up, 2 left, 5 right, 6 down, 8 fire,
 * 99 left soft key, 98 right soft key, 0 none.
 */
public final class KeyState {
    public static int keyCode;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int pointerX;
    public static int pointerY;
}
