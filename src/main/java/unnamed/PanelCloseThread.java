package unnamed;

public final class PanelCloseThread extends Thread {
    private FriendScreen panel;

    public PanelCloseThread(FriendScreen panel) {
        this.panel = panel;
    }

    /**
     * Refetches and rebuilds the friend list, then makes it the only active list.
     */
    public final void run() {
        FriendScreen.refreshFriendPage(this.panel);
        this.panel.components.removeElement(this.panel.friendList);
        this.panel.components.removeElement(this.panel.requestList);
        this.panel.buildFriendList();
        this.panel.addComponent(this.panel.friendList);
        this.panel.friendList.active = true;
        // The request list is null until first built.
        if (this.panel.requestList != null) {
            this.panel.requestList.active = false;
        }

        this.panel.friendList.layout();
        Game.hideWaiting();
    }
}
