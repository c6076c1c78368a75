/*
 * Worker thread that refreshes a FriendScreen's friend list. It fetches the friend page, removes
 * both lists from components, builds and adds a new friend list, makes it active, deactivates any
 * request list, lays it out and then hides the waiting indicator.
 */
package unnamed;

public final class PanelCloseThread extends Thread {
    private FriendScreen friendScreen;

    public PanelCloseThread(FriendScreen friendScreen) {
        this.friendScreen = friendScreen;
    }

    public final void run() {
        FriendScreen.refreshFriendPage(this.friendScreen);
        this.friendScreen.components.removeElement(this.friendScreen.friendList);
        this.friendScreen.components.removeElement(this.friendScreen.requestList);
        this.friendScreen.buildFriendList();
        this.friendScreen.addComponent(this.friendScreen.friendList);
        this.friendScreen.friendList.active = true;
        if (this.friendScreen.requestList != null) {
            this.friendScreen.requestList.active = false;
        }

        this.friendScreen.friendList.layout();
        Game.hideWaiting();
    }
}
