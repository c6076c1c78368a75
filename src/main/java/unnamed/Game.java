package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The community hub: its canvas, navigation, busy state and network side.
 */
public final class Game {
    public static UserInfo session;
    public static String appId;
    public static String appSecret;
    public static String gameId;
    public static int leftSoftKey;
    public static int rightSoftKey;

    public static void start(MIDlet midlet, Callback callback) {
    }

    public static void init(MIDlet midlet) {
        start(midlet, null);
    }

    public static String[] loadStrings(int score, String listKey) {
        return new String[] {"1"};
    }

    public static boolean isReady() {
        return session != null;
    }

    public static void reset() {
    }

    public static String[] parseStrings(String id) {
        return new String[] {"1"};
    }

    public static void clearCache() {
    }

    public static void sendRequest(int game, String id, String secret) {
        gameId = String.valueOf(game);
        appId = id;
        appSecret = secret;
    }

    public static void setState(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;
    }
}
