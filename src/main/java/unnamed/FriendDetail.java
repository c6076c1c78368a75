package unnamed;

/**
 * Screen 111: a player's profile. friend is the player shown, openerTitle the title of the page it was opened from
 * ("好友首页" the friend list, else the search results), where back returns.
 */
public final class FriendDetail extends BaseScreen {
    public static UserInfo friend;
    public static String openerTitle;

    public FriendDetail() {
        super.title = openerTitle;
        ActionRow row = new ActionRow();
        row.setBounds(this.contentLeft + 5, this.contentTop + 10, this.contentWidth - 10, this.contentHeight - 10);
        row.gapY = 6;
        row.addText("昵称: " + friend.name, 0);
        row.addText("地区: " + friend.province + friend.city, 0);
        addComponent(row);
    }

    public void onBack() {
        Game.displayState.nextState = "好友首页".equals(openerTitle) ? 5 : 53;
    }
}
