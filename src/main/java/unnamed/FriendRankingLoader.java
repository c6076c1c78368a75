/*
 * Loads the friend ranking on a background thread: clears the cached friend records, fetches a
 * fresh page through RankingScreen.reloadFriends, swaps both lists out for a rebuilt friend list,
 * and hides the waiting indicator.
 */
package unnamed;

public final class FriendRankingLoader extends Thread {

    private RankingScreen screen;

    public FriendRankingLoader(RankingScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.friendRecords = null;

        RankingScreen.reloadFriends(this.screen);

        this.screen.components.removeElement(this.screen.overallList);
        this.screen.components.removeElement(this.screen.friendList);

        RankingScreen.refreshFriends(screen);
        this.screen.addComponent(this.screen.friendList);

        if (this.screen.overallList != null) {
            this.screen.overallList.active = false;
        }
        // Both lists are left inactive, unlike the overall loader, which moves focus into its
        // list.
        this.screen.friendList.active = false;
        Game.hideWaiting();

    }

}
