/*
 * Static facade whose methods each forward to one Game call. Its method names do not describe
 * those calls: loadStrings submits a score, parseStrings unlocks an achievement, clearCache signs
 * in, sendRequest configures Game, setState sets soft keys, and hasSession tests Game.session for
 * null.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameBridge {
    public static void start(MIDlet midlet, Callback callback) {
        Game.start(midlet, callback);
    }

    public static void init(MIDlet midlet) {
        Game.init(midlet);
    }

    public static String[] loadStrings(int index) {
        // Submits the given index with the fixed value "0" and returns Game's string array
        // unchanged.
        return Game.submitScore(index, "0");
    }

    public static boolean isReady() {
        return Game.isSignedIn();
    }

    public static void reset() {
        Game.clearLastReply();
    }

    public static String[] parseStrings(String achievementId) {
        return Game.unlockAchievement(achievementId);
    }

    public static void clearCache() {
        Game.signIn();
    }

    public static void sendRequest(int action, String url, String data) {
        Game.configure(action, url, data);
    }

    public static void setState(int leftSoftKey, int rightSoftKey) {
        Game.setSoftKeys(leftSoftKey, rightSoftKey);
    }

    public static boolean hasSession() {
        return Game.session != null;
    }
}
