/*
 * Loads the overall ranking on a background thread: clears the shared static records, fetches the
 * page at RankingScreen.currentPage, replaces both lists with a rebuilt overall list, and hides
 * the waiting indicator once the list has focus.
 */
package unnamed;

public final class OverallRankingLoader extends Thread {

    private RankingScreen screen;

    public OverallRankingLoader(RankingScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        RankingScreen.overallRecords = null;

        RankingScreen.reloadRankings();

        this.screen.components.removeElement(this.screen.friendList);
        this.screen.components.removeElement(this.screen.overallList);

        RankingScreen.refreshOverall(this.screen);
        this.screen.addComponent(this.screen.overallList);

        if (this.screen.friendList != null) {
            this.screen.friendList.active = false;
        }
        // Focus moves into the rebuilt list at its first item, so the user stays in the list after
        // paging.
        this.screen.overallList.active = true;
        this.screen.overallList.selectFirst();
        Game.hideWaiting();
    }

}
