package unnamed;

public final class PageRefreshThread extends Thread {

    private PlayerFeedScreen owner;

    public PageRefreshThread(PlayerFeedScreen aOwner) {
        this.owner = aOwner;
    }

    /**
     * Runs off the UI thread: fetch, swap the player list into items, then focus it and repaint.
     * The old friend list is removed but not re-added.
     */
    public final void run() {
        this.owner.playerItems = null;
        PlayerFeedScreen.fetchPlayerPage(this.owner);
        this.owner.items.removeElement(this.owner.playerList);
        this.owner.items.removeElement(this.owner.friendList);
        PlayerFeedScreen.rebuildPlayerList(this.owner);
        this.owner.add(this.owner.playerList);
        this.owner.playerList.active = true;
        if (this.owner.friendList != null) {
            this.owner.friendList.active = false;
        }
        this.owner.playerList.layout();
        Game.hideWaiting();
    }
}
