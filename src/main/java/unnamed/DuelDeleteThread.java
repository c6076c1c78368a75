/*
 * Worker thread that reloads the friend page of a PlayerFeedScreen. It clears friendItems, fetches
 * the page, swaps in a rebuilt friend list as the only list in components, makes it active,
 * deactivates any player list and lays it out.
 */
package unnamed;

public final class DuelDeleteThread extends Thread {
    private PlayerFeedScreen feedScreen;

    public DuelDeleteThread(PlayerFeedScreen feedScreen) {
        this.feedScreen = feedScreen;
    }

    public final void run() {
        this.feedScreen.friendItems = null;
        PlayerFeedScreen.fetchFriendPage(this.feedScreen);
        this.feedScreen.components.removeElement(this.feedScreen.playerList);
        this.feedScreen.components.removeElement(this.feedScreen.friendList);
        PlayerFeedScreen.rebuildFriendList(this.feedScreen);
        this.feedScreen.addComponent(this.feedScreen.friendList);
        if (this.feedScreen.playerList != null) {
            this.feedScreen.playerList.active = false;
        }

        this.feedScreen.friendList.active = true;
        this.feedScreen.friendList.layout();
        // The waiting indicator is hidden only after the new list is laid out.
        Game.hideWaiting();
    }
}
