package unnamed;

public final class PanelRefreshThread extends Thread {
    private FriendScreen panel;

    public PanelRefreshThread(FriendScreen panel) {
        this.panel = panel;
    }

    /**
     * Mirror of PanelCloseThread for the request list: fetch, rebuild, swap and activate.
     */
    public final void run() {
        FriendScreen.loadRequestPage(this.panel);
        this.panel.components.removeElement(this.panel.friendList);
        this.panel.components.removeElement(this.panel.requestList);
        this.panel.buildRequestList();
        this.panel.addComponent(this.panel.requestList);
        this.panel.requestList.active = true;
        // The friend list may not exist yet, hence the null check.
        if (this.panel.friendList != null) {
            this.panel.friendList.active = false;
        }

        this.panel.requestList.layout();
        Game.hideWaiting();
    }
}
