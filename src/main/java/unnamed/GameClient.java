package unnamed;

import java.util.Vector;

/** The names RankingScreen and the ranking loaders use for Game's members. */
public final class GameClient {
    public static void showLoading() {
        Game.showWaiting();
    }

    public static void hideLoading() {
        Game.hideWaiting();
    }

    public static Vector fetchTopRanking(int page, int size) {
        return Game.fetchTopRanking(page, size);
    }

    public static Vector fetchFriendRanking(int page, int size) {
        return Game.fetchFriendRanking(page, size);
    }
}
