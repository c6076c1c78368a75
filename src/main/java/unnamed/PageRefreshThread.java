package unnamed;

public final class PageRefreshThread extends Thread {

    private PlayerFeedScreen owner;

    public PageRefreshThread(PlayerFeedScreen aOwner) {
        this.owner = aOwner;
    }

    /**
     * Runs off the UI thread: fetch, swap the player list into components, then focus it and repaint.
     * The old friend list is removed but not re-added.
     */
    public final void run() {
        this.owner.playerItems = null;
        PlayerFeedScreen.fetchPlayerPage(this.owner);
        this.owner.components.removeElement(this.owner.playerList);
        this.owner.components.removeElement(this.owner.friendList);
        PlayerFeedScreen.rebuildPlayerList(this.owner);
        this.owner.addComponent(this.owner.playerList);
        this.owner.playerList.active = true;
        if (this.owner.friendList != null) {
            this.owner.friendList.active = false;
        }
        this.owner.playerList.layout();
        Game.hideWaiting();
    }
}
