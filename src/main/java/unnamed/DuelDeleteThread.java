package unnamed;

public final class DuelDeleteThread extends Thread {
    private PlayerFeedScreen panel;

    public DuelDeleteThread(PlayerFeedScreen panel) {
        this.panel = panel;
    }

    /**
     * Rebuilds the friend view off the UI thread; the friend items are dropped first so the fetch
     * repopulates them.
     */
    public final void run() {
        this.panel.friendItems = null;
        PlayerFeedScreen.fetchFriendPage(this.panel);
        // Both lists are removed before one is added back, so neither is left in components twice.
        this.panel.components.removeElement(this.panel.playerList);
        this.panel.components.removeElement(this.panel.friendList);
        PlayerFeedScreen.rebuildFriendList(this.panel);
        this.panel.addComponent(this.panel.friendList);
        // The player list may never have been built, hence the null check.
        if (this.panel.playerList != null) {
            this.panel.playerList.active = false;
        }

        this.panel.friendList.active = true;
        this.panel.friendList.layout();
        Game.hideWaiting();
    }
}
