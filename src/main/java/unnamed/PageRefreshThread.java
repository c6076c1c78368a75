package unnamed;

public final class PageRefreshThread extends Thread {

    private PlayerFeedScreen feedScreen;

    public PageRefreshThread(PlayerFeedScreen feedScreen) {
        this.feedScreen = feedScreen;
    }

    /**
     * Runs off the UI thread: fetch, swap the player list into items, then focus it and repaint.
     * The old friend list is removed but not re-added.
     */
    public final void run() {
        this.feedScreen.playerItems = null;
        PlayerFeedScreen.fetchPlayerPage(this.feedScreen);
        this.feedScreen.items.removeElement(this.feedScreen.playerList);
        this.feedScreen.items.removeElement(this.feedScreen.friendList);
        PlayerFeedScreen.rebuildPlayerList(this.feedScreen);
        this.feedScreen.add(this.feedScreen.playerList);
        this.feedScreen.playerList.active = true;
        if (this.feedScreen.friendList != null) {
            this.feedScreen.friendList.active = false;
        }
        this.feedScreen.playerList.layout();
        Game.hideWaiting();
    }
}
