package unnamed;

public final class ActionRemover extends Dialog {
    private FriendScreen panel;

    public ActionRemover(FriendScreen panel) {
        this.panel = panel;
    }

    /**
     * Runs only on result 1 and when the server removal succeeds, so the local list stays
     * unchanged after a failed request.
     */
    public final void onConfirm() {
        if (this.result == 1 && Game.removeFriend(FriendScreen.selectedFriend.userId)) {
            this.panel.friends.removeElementAt(this.panel.friendList.selectedIndex);
            this.panel.friendList.items.removeElementAt(this.panel.friendList.selectedIndex);
            this.panel.friendList.layout();
            // An emptied page is refetched and rebuilt rather than left blank.
            if (this.panel.friends.size() == 0) {
                FriendScreen.refreshFriendPage(this.panel);
                this.panel.components.removeElement(this.panel.friendList);
                this.panel.buildFriendList();
                this.panel.addComponent(this.panel.friendList);
                this.panel.friendList.active = true;
            }
        }

    }
}
