package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Feed screen with a profile title bar, a two-tab bar and one visible list (players or friends).
 */
public final class PlayerFeedScreen extends BaseScreen {

    /**
     * Paging state is static, so page numbers and totals persist across screen instances.
     */
    private static int playerPage = 1;
    private static int playerPageSize = 10;
    private static int playerPageCount = 0;
    private static int playerServedPage = 0;
    private static int friendPage = 1;
    private static int friendPageSize = 10;
    private static int friendPageCount = 0;
    private static int friendServedPage = 0;

    public TitleBar titleBar;
    public Container playerList;
    public Container friendList;
    private Container tabBar;

    public Vector playerItems;
    public Vector friendItems;

    private int listTop;

    public PlayerFeedScreen() {
        this.screenType = 1;

        try {
            this.listTop = top;
            initTitleBar();
            this.addComponent(this.titleBar);
            this.listTop = this.titleBar.y + this.titleBar.height;
            this.listTop++;
            // listTop is zeroed during the load and restored afterwards, so loading never sees
            // the title bar offset.
            int savedTop = this.listTop;
            this.listTop = 0;
            this.softKeys = new String[]{"菜单", "返回游戏"};
            loadPlayerPage();
            this.listTop = savedTop;
            this.tabFont = Theme.boldFont;
            this.tabBar = createTabBar("玩家动态", "好友动态", left, this.listTop, width, 25, 6);
            // 25 is the tab bar height passed to createTabBar just above.
            this.listTop += 25;
            buildPlayerList();
            this.addComponent(this.playerList);
            this.titleBar.menu.active = false;
            this.playerList.active = false;
            this.tabBar.active = true;
            this.tabBar.layout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTitleBar() {
        titleBar = new TitleBar(top, font);
        Image head = Theme.scaleImage(Game.avatar, 35, 35);
        titleBar.setIcon(head);
        ActionRow row = new ActionRow();
        row.font = Theme.boldFont;
        row.gapX = 5;
        row.addText(Game.session.name, 0);
        row.addEnd("(修改)", 0x59A9DE);
        row.focusables.addElement(row.items.lastElement());
        row.addText(Game.session.province + Game.session.city, 0);
        this.titleBar.addRow(row);
        this.titleBar.menu.listener = this;
    }

    private void buildPlayerList() {
        this.playerList = new NavigableList();
        this.playerList.setFont(this.font);
        this.playerList.scrollable = true;
        this.playerList.active = false;
        this.playerList.listener = this;
        // Height adds back 25 to bottom, so the list extends past bottom by the tab bar's height.
        this.playerList.setBounds(this.left, this.listTop, this.width, this.bottom + 25 - this.listTop);
        for (int i = 0; i < this.playerItems.size(); i++) {
            Token t = (Token)this.playerItems.elementAt(i);
            TextAreaListItem row = new TextAreaListItem();
            row.width = this.playerList.width;
            ActionRow panel = new ActionRow();
            panel.font = Theme.smallFont;
            row.attachPanel(panel);
            panel.wrap = false;
            panel.gapY = 2;
            panel.gapX = 2;
            Theme.addWrappedText(panel, t.value, panel.width, 0);
            row.attachPanel(panel);
            this.playerList.addItem(row);
            row.attachPanel(panel);
        }
        // An empty page gets a notice instead of paging controls.
        if (this.playerItems.size() == 0) {
            this.playerList.addItem(Theme.emptyNotice(this.playerList.width, (byte)(screenWidth / 40)));
        } else {
            Theme.addPager(this.playerList, screenWidth, playerPageCount, playerServedPage);
        }
    }

    private void buildFriendList() {
        friendList = new NavigableList();
        friendList.setFont(font);
        friendList.scrollable = true;
        friendList.active = false;
        friendList.listener = this;
        friendList.setBounds(left, listTop, width, bottom + 25 - listTop);
        for (int i = 0; i < friendItems.size(); i++) {
            Token t = (Token) friendItems.elementAt(i);
            TextAreaListItem row = new TextAreaListItem();
            row.width = friendList.width;
            ActionRow panel = new ActionRow();
            panel.font = Theme.smallFont;
            row.attachPanel(panel);
            panel.wrap = false;
            panel.gapY = 2;
            panel.gapX = 2;
            Theme.addWrappedText(panel, t.value, panel.width, 0);
            row.attachPanel(panel);
            friendList.addItem(row);
            row.attachPanel(panel);
        }
        if (this.friendItems.size() == 0) {
            this.friendList.addItem(Theme.emptyNotice(this.friendList.width, (byte)(screenWidth / 40)));
        } else {
            Theme.addPager(this.friendList, screenWidth, friendPageCount, friendServedPage);
        }
    }

    private void loadPlayerPage() {
        this.playerItems = new Vector();
        this.playerItems = Game.fetchPlayers(playerPage, playerPageSize);
        this.playerPageCount = Game.pageCount;
        // Chained assignment sets both playerPage and playerServedPage to Game.currentPage.
        playerPage = playerServedPage = Game.currentPage;
    }

    /**
     * Fetch and rebuild happen on a PageRefreshThread; a loading indicator is shown first.
     */
    private void refreshPlayerPage() {
        Game.showLoading();
        new PageRefreshThread(this).start();
    }

    private void refreshFriendPage() {
        Game.showLoading();
        new DuelDeleteThread(this).start();
    }

    public void update() {
        super.update();
        if (this.titleBar.menu.active) {
            // Key code 6 closes the title menu by rebuilding the title bar from current user data
            // and focusing the tab bar.
            if (KeyState.keyCode == 6) {
                this.tabBar.active = true;
                this.components.removeElement(this.titleBar);
                this.titleBar = null;
                initTitleBar();
                this.addComponent(this.titleBar);
                this.titleBar.menu.active = false;
                return;
            }
            if (KeyState.keyCode == 8) {
                this.titleBar.menu.update();
            }
        } else if (this.tabBar.active) {
            this.tabBar.update();
            // From the tab bar, action 1 moves focus up to the title menu; action 6 moves down
            // into the list of the selected tab.
            switch (KeyState.keyCode) {
                case 1:
                    this.tabBar.active = false;
                    this.titleBar.menu.active = true;
                    this.titleBar.menu.select(0);
                    break;
                case 6:
                    this.tabBar.active = false;
                    if (this.tabBar.selectedIndex == 0) {
                        this.playerList.active = true;
                        this.playerList.select(0);
                        break;
                    } else if (this.tabBar.selectedIndex == 1) {
                        this.friendList.active = true;
                        this.friendList.select(0);
                        break;
                    }
                    break;
            }
        } else if (this.playerList.active) {
            // Key code 1 on the first row returns focus to the tab bar and clears the selection;
            // other keys go to the list.
            if (KeyState.keyCode != 1 || this.playerList.selectedIndex != 0) {
                this.playerList.update();
            } else {
                this.playerList.active = false;
                this.tabBar.active = true;
                this.playerList.select(-1);
            }
        } else if (this.friendList != null && this.friendList.active) {
            if (KeyState.keyCode != 1 || this.friendList.selectedIndex != 0) {
                this.friendList.update();
            } else {
                this.friendList.active = false;
                this.tabBar.active = true;
                this.friendList.select(-1);
            }
        }
    }

    public void handleEvent(Object src, int action) {
        super.handleEvent(src, action);
        if (src == this.titleBar.menu) {
            Game.getSettings().openEditor((byte) 1);
        } else if (src == this.tabBar) {
            // Switching tabs swaps which list is in components; both are removed first so only one is
            // ever present.
            if (this.tabBar.selectedIndex == 0) {
                this.components.removeElement(this.friendList);
                this.components.removeElement(this.playerList);
                buildPlayerList();
                this.components.addElement(this.playerList);
                if (this.friendList != null) {
                    this.friendList.active = false;
                }
                this.playerList.active = false;
                this.playerList.select(-1);
            } else if (this.tabBar.selectedIndex == 1) {
                // The first visit to the friend tab loads in the background instead of building
                // from absent data.
                if (this.friendItems == null) {
                    refreshFriendPage();
                } else {
                    this.components.removeElement(this.friendList);
                    this.components.removeElement(this.playerList);
                    buildFriendList();
                    this.components.addElement(this.friendList);
                    this.friendList.active = false;
                    if (this.playerList != null) {
                        this.playerList.active = false;
                    }
                    this.friendList.select(-1);
                }
            }
        }
        if (src == this.playerList) {
            FormItem selectedItem = this.playerList.getSelectedItem();
            switch (selectedItem.kind) {
                case 1:
                    if ((selectedItem instanceof TextAreaListItem)) {
                        TextAreaListItem item = (TextAreaListItem)selectedItem;
                        if (item.panel.selectedIndex != -1) {
                            String label = ((FormItem)item.panel.focusables.elementAt(item.panel.selectedIndex)).text;
                            // Paging rows are told apart by label: the previous-page label steps
                            // back, any other label steps forward.
                            if (label.equals("上一页")) {
                                this.playerPage -= 1;
                                refreshPlayerPage();
                            } else {
                                this.playerPage += 1;
                                refreshPlayerPage();
                                return;
                            }
                        }
                    }
                    return;
            }
        } else if (src == this.friendList) {
            FormItem selectedItem = this.friendList.getSelectedItem();
            switch (selectedItem.kind) {
                case 1:
                    if ((selectedItem instanceof TextAreaListItem)) {
                        TextAreaListItem item = (TextAreaListItem)selectedItem;
                        if (item.panel.selectedIndex != -1) {
                            String label = ((FormItem)item.panel.focusables.elementAt(item.panel.selectedIndex)).text;
                            if (label.equals("上一页")) {
                                this.friendPage -= 1;
                                refreshFriendPage();
                            } else {
                                this.friendPage += 1;
                                refreshFriendPage();
                            }
                        }
                    }
                    return;
            }
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setFont(Theme.smallFont);
        g.setColor(11908533);
        // One-pixel separator under the title bar, across the full screen width.
        g.fillRect(0, this.titleBar.y + this.titleBar.height, screenWidth, 1);
    }

    public void onBack() {
        Game.goBack();
    }

    public void onShow() {
        super.onShow();
    }

    public void onHide() {
        super.onHide();
    }

    public static void fetchPlayerPage(PlayerFeedScreen feedScreen) {
        feedScreen.loadPlayerPage();
    }

    public static void rebuildPlayerList(PlayerFeedScreen feedScreen) {
        feedScreen.buildPlayerList();
    }

    public static void fetchFriendPage(PlayerFeedScreen feedScreen) {
        feedScreen.friendItems = new Vector();
        feedScreen.friendItems = Game.fetchFriends(friendPage, friendPageSize);
        friendPageCount = Game.pageCount;
        // Like the player load, friendPage and friendServedPage both take Game.currentPage.
        friendPage = friendServedPage = Game.currentPage;
    }

    public static void rebuildFriendList(PlayerFeedScreen feedScreen) {
        feedScreen.buildFriendList();
    }
}
