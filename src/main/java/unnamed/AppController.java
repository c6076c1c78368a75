package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/** The names SharingScreen, RankMenu and RankPage use for Game's members. */
public final class AppController {
    public static DisplayState gameState = Game.displayState;

    public static void showBusy() {
        Game.showWaiting();
    }

    public static void showAlert(String text) {
        Game.showMessage(text);
    }

    public static TextEditor getSettings() {
        return Game.getSettings();
    }

    public static Vector parseMenu(InputStream in) throws IOException {
        return Game.parseSettings(in);
    }

    public static void checkResponse(String reply) {
        Game.storeResponse(reply);
    }

    public static String parseCode(String reply) {
        return Game.parseResult(reply);
    }

    public static void fetchRanks() {
        Game.fetchRanks();
    }

    public static Vector loadRankPage(String key, String title, int page, int size) {
        return Game.loadRankPage(key, title, page, size);
    }
}
