/*
 * Confirmation dialog for removing the selected friend of a FriendScreen. When result is 1 it
 * calls Game.removeFriend, and it changes the screen only when that call returns true.
 */
package unnamed;

public final class ActionRemover extends Dialog {
    private FriendScreen friendScreen;

    public ActionRemover(FriendScreen friendScreen) {
        this.friendScreen = friendScreen;
    }

    public final void onConfirm() {
        if (this.result == 1 && Game.removeFriend(FriendScreen.selectedFriend.userId)) {
            // The record and its list item are removed at the same selectedIndex before layout
            // runs, which keeps the friends vector and the friendList items aligned.
            this.friendScreen.friends.removeElementAt(this.friendScreen.friendList.selectedIndex);
            this.friendScreen.friendList.items.removeElementAt(this.friendScreen.friendList.selectedIndex);
            this.friendScreen.friendList.layout();
            // When the last friend on the page is removed, the page is fetched again and
            // friendList is rebuilt, re-added and made active.
            if (this.friendScreen.friends.size() == 0) {
                FriendScreen.refreshFriendPage(this.friendScreen);
                this.friendScreen.components.removeElement(this.friendScreen.friendList);
                this.friendScreen.buildFriendList();
                this.friendScreen.addComponent(this.friendScreen.friendList);
                this.friendScreen.friendList.active = true;
            }
        }

    }
}
