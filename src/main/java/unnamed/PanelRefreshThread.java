/*
 * Worker thread that refreshes a FriendScreen's request list. It loads the request page, removes
 * both lists from components, builds and adds a new request list, makes it active, deactivates any
 * friend list, lays it out and then hides the waiting indicator.
 */
package unnamed;

public final class PanelRefreshThread extends Thread {
    private FriendScreen friendScreen;

    public PanelRefreshThread(FriendScreen friendScreen) {
        this.friendScreen = friendScreen;
    }

    public final void run() {
        FriendScreen.loadRequestPage(this.friendScreen);
        this.friendScreen.components.removeElement(this.friendScreen.friendList);
        this.friendScreen.components.removeElement(this.friendScreen.requestList);
        this.friendScreen.buildRequestList();
        this.friendScreen.addComponent(this.friendScreen.requestList);
        this.friendScreen.requestList.active = true;
        if (this.friendScreen.friendList != null) {
            this.friendScreen.friendList.active = false;
        }

        this.friendScreen.requestList.layout();
        Game.hideWaiting();
    }
}
