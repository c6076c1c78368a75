package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Static pass-through so callers depend on this class rather than on Game directly.
 */
public final class GameBridge {
    public static void start(MIDlet midlet, Callback callback) {
        Game.start(midlet, callback);
    }

    public static void init(MIDlet midlet) {
        Game.init(midlet);
    }

    /**
     * Always asks Game with the fixed second argument "0".
     */
    public static String[] loadStrings(int index) {
        return Game.loadStrings(index, "0");
    }

    public static boolean isReady() {
        return Game.isReady();
    }

    public static void reset() {
        Game.reset();
    }

    public static String[] parseStrings(String data) {
        return Game.parseStrings(data);
    }

    public static void clearCache() {
        Game.clearCache();
    }

    public static void sendRequest(int action, String url, String data) {
        Game.sendRequest(action, url, data);
    }

    public static void setState(int state, int value) {
        Game.setState(state, value);
    }

    /**
     * True once Game holds a session; other screens read the session's uid.
     */
    public static boolean hasSession() {
        return Game.session != null;
    }
}
