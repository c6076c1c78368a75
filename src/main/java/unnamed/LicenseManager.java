/*
 * Routes license checks through GameBridge, mostly on short-lived threads. initLicense passes
 * fixed settings, and startApp or startAppWithCallback hands over the MIDlet. verifyLicenseAsync
 * loads a result for an amount on a new thread and writes it to the shared static licenseState. It
 * then calls reportStatusAsync, whose own thread sends a code chosen from that amount and
 * AppState.battle.result.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Bao bọc các lời gọi GameBridge, phần lớn chạy trên luồng riêng.
 */
public final class LicenseManager {
    private static  int startDelayMs = 10988;
    private static  String serverKey = "YOUR_APP_ID";
    private static  String serverToken = "YOUR_APP_SECRET";
    private static  int retryLimitA = -6;
    private static  int retryLimitB = -7;
    /**
     * Stays 3 until a check completes, then becomes 1 when the first loaded string is "0" and 2
     * otherwise.
     */
    public static int licenseState = 3;

    public static void initLicense() {
        GameBridge.sendRequest(startDelayMs, serverKey, serverToken);
        GameBridge.setState(retryLimitA, retryLimitB);
    }

    public static void startDelayedCheck() {
        (new Thread(new Runnable() {
            public final void run() {
                // The cache is cleared off the caller's thread, and the thread then sleeps one
                // second; an interrupt only ends the wait early.
                GameBridge.clearCache();
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                return;
            }
        })).start();
    }

    public static void startAppWithCallback(MIDlet midlet, Callback callback) {
        GameBridge.start(midlet, callback);
    }

    public static void startApp(MIDlet midlet) {
        GameBridge.init(midlet);
    }

    public static void verifyLicenseAsync(final int i) {
        Runnable r = new Runnable() {
            private final int amount;

            public final void run() {
                try {
                    // Without a session the cache is cleared first. Any exception, including one
                    // from a null or empty result array, is swallowed and leaves licenseState
                    // unchanged.
                    if (!GameBridge.hasSession()) {
                        GameBridge.clearCache();
                    }

                    // When GameBridge reports ready, reset runs both before and after reporting;
                    // otherwise neither call is made. The state update is the same in both
                    // branches.
                    if (GameBridge.isReady()) {
                        String[] result = GameBridge.loadStrings(amount);
                        GameBridge.reset();
                        if ("0".equals(result[0])) {
                            LicenseManager.licenseState = 1;
                        } else {
                            LicenseManager.licenseState = 2;
                        }

                        LicenseManager.reportStatusAsync(amount);
                        GameBridge.reset();
                    } else {
                        String[] result = GameBridge.loadStrings(amount);
                        if ("0".equals(result[0])) {
                            LicenseManager.licenseState = 1;
                        } else {
                            LicenseManager.licenseState = 2;
                        }

                        LicenseManager.reportStatusAsync(amount);
                    }
                } catch (Exception e) {
                }

            }

            {
                // An anonymous class has no constructor, so this initializer copies the final
                // parameter into amount for use on the thread.
                this.amount = i;
            }
        };
        (new Thread(r)).start();
    }

    private static void reportStatus(final int value) {
        (new Thread(new Runnable() {
            private final int amount;
            public final void run() {
                // Same session check as verifyLicenseAsync, but here no exception is caught, so
                // one from GameBridge ends this thread.
                if (!GameBridge.hasSession()) {
                    GameBridge.clearCache();
                }

                Object result = null;
                // Which amounts are reported depends on the game's result: 10, 50, 500 and 1000
                // (the score) after a win, and 1 and 100 (the losses) otherwise. Any other amount
                // sends nothing.
                if (AppState.battle.result == 1) {
                    if (amount == 10) {
                        GameBridge.parseStrings("2787");
                    }

                    if (amount == 50) {
                        GameBridge.parseStrings("2788");
                    }

                    if (amount == 500) {
                        GameBridge.parseStrings("2789");
                    }

                    if (amount == 1000) {
                        GameBridge.parseStrings("2790");
                        return;
                    }
                } else {
                    if (amount == 1) {
                        String[] response = GameBridge.parseStrings("2786");
                        System.out.println(new StringBuffer("ssss=").append(amount).append("aa=").append(response).toString());
                    }

                    if (amount == 100) {
                        GameBridge.parseStrings("2791");
                    }
                }

            }
            {
                this.amount = value;
            }
        })).start();
    }


    /**
     * reportStatus is private, so this is the only way other classes can trigger a report.
     */
    public static void reportStatusAsync(int amount) {
        reportStatus(amount); // reportStatus tự chạy trên luồng riêng
    }
}
