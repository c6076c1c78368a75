package unnamed;

public final class PageRefreshThread extends Thread {

    private PlayerFeedScreen feedScreen;

    public PageRefreshThread(PlayerFeedScreen feedScreen) {
        this.feedScreen = feedScreen;
    }

    /**
     * Runs off the UI thread: fetch, swap the player list into components, then focus it and repaint.
     * The old friend list is removed but not re-added.
     */
    public final void run() {
        this.feedScreen.playerItems = null;
        PlayerFeedScreen.fetchPlayerPage(this.feedScreen);
        this.feedScreen.components.removeElement(this.feedScreen.playerList);
        this.feedScreen.components.removeElement(this.feedScreen.friendList);
        PlayerFeedScreen.rebuildPlayerList(this.feedScreen);
        this.feedScreen.addComponent(this.feedScreen.playerList);
        this.feedScreen.playerList.active = true;
        if (this.feedScreen.friendList != null) {
            this.feedScreen.friendList.active = false;
        }
        this.feedScreen.playerList.layout();
        Game.hideWaiting();
    }
}
