/*
 * Shows a two-tab ranking screen, with an overall list and a friend list, where each row gives
 * rank, name, icon, score and, for other users, a challenge button. Overall records and their
 * paging are static, so they outlive a screen instance, while friend records and paging belong to
 * each instance. Pages are fetched by OverallRankingLoader or FriendRankingLoader threads under a
 * waiting indicator, and those threads call back through reloadRankings/reloadFriends and
 * refreshOverall/refreshFriends to rebuild the lists. handleEvent switches tabs, turns pages and
 * starts challenges, and update moves key focus between the tab bar and the active list.
 */
package unnamed;

import java.util.Vector;

public final class RankingScreen extends BaseScreen {

    /**
     * Friend page asked for in the next fetch; the pager steps it by one, and reloadFriends then
     * resets it to the page the server served.
     */
    private int friendPage = 1;

   private int friendPageSize = 10;

    /**
     * Page count from the last friend fetch; it is handed to the pager along with
     * friendServedPage.
     */
    private int friendTotalPages;

    private int friendServedPage;

    /**
     * Overall page asked for in the next fetch; being static, it is kept when the screen is left
     * and entered again.
     */
    public static int currentPage = 1;

    private static int pageSize = 10;

    public static int totalPages;

    public static int servedPage;

    /**
     * Passed to ChallengeScreen as the level id when a challenge starts from either list.
     */
    public static String listKey;

    /**
     * UserInfo rows of the shown friend page; null means not loaded, and the friend tab then
     * starts a fetch instead of building the list.
     */
    public Vector friendRecords;

    /**
     * UserInfo rows of the shown overall page, shared by every instance; the overall tab checks it
     * for null to decide whether to fetch.
     */
    public static Vector overallRecords;

    public Container overallList;

    public Container friendList;

    private Container tabBar;

    /**
     * Used as the screen title when the screen is built.
     */
    public static String listName;

    /**
     * Top edge for both lists: it starts at contentTop and is moved below the tab bar in the
     * constructor.
     */
    private int listY = 0;

    private int tabBarHeight = 25;

    public RankingScreen() {
        title = RankingScreen.listName;

        titleStyle = 3;

        // The first overall page is fetched before the list is built, because buildOverallList
        // reads overallRecords.
        loadRankings();

        this.font = Theme.font;
        this.listY = this.contentTop;

        this.tabBar = this.createTabBar("总排名", "好友排名", this.screenLeft, this.listY, this.screenWidth, this.tabBarHeight, 0);
        this.tabBar.listener = this;
        this.tabBar.active = true;

        // Key focus starts on the tab bar with the overall tab selected; the list below starts
        // inactive.
        this.tabBar.selectFirst();

        this.listY += this.tabBarHeight;

        this.buildOverallList();
        this.addComponent(this.overallList);
        this.overallList.listener = this;
        this.overallList.active = false;
    }

    private void buildFriendList() {

        this.friendList = new NavigableList();
        this.friendList.setWidth(this.contentWidth);
        this.friendList.scrollable = true;
        this.friendList.active = false;
        this.friendList.listener = this;
        // The list height is the content height minus the tab bar and another 28 pixels.
        this.friendList.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight - this.tabBarHeight - 25 - 3);

        int total = this.friendRecords.size();
        for (int i = 0; i < total; i++) {
            UserInfo rec = (UserInfo) this.friendRecords.elementAt(i);

            TextAreaListItem item = new TextAreaListItem();

            Theme.log(new StringBuffer("++++++++++++============").append(this.friendRecords.size()).toString());

            item.width = this.overallList.innerWidth;

            ActionRow action = new ActionRow();
            action.padX = 5;
            action.gapY = 2;

            action.font = Theme.font;

            item.attachPanel(action);

            // The placeholder name is written into the record itself, so later rebuilds of this
            // page show it without checking again.
            if (rec.name == null || rec.name.length() == 0) {
                rec.name = "游客";
            }

            action.addText(String.valueOf(rec.rank) + "." + rec.name, 0);

            action.addPart(new IconItem(Theme.loadImage(rec.iconKey)));

            action.addText("  分数:" + rec.score, 0);

            // No challenge button appears on the current user's own row, so that row has no
            // focusables.
            if (!rec.userId.equals(Game.session.userId)) {
                // The challenge button is the row's only focusable, which is why handleEvent
                // treats panel index 0 as the challenge.
                action.addButton("发起挑战", 5876190);
            }

            item.attachPanel(action);

            this.friendList.addItem(item);
            item.attachPanel(action);
        }

        // An empty page gets a notice row and no pager; otherwise the pager shows the total pages
        // and served page from the last friend fetch.
        if (total == 0) {
            this.friendList.addItem(Theme.emptyNotice(this.friendList.innerWidth, (byte) (this.screenWidth / 40)));
        } else {
            Theme.addPager(this.friendList, this.screenWidth, this.friendTotalPages, this.friendServedPage);
        }

    }

    /**
     * Builds the overall list in the same row layout as the friend list, but from the static
     * overallRecords and paging fields.
     */
    private void buildOverallList() {
        this.overallList = new NavigableList();
        this.overallList.setWidth(this.contentWidth);
        this.overallList.scrollable = true;
        this.overallList.active = false;
        this.overallList.listener = this;
        this.overallList.setBounds(this.contentLeft, this.listY, this.contentWidth, this.contentHeight - this.tabBarHeight - 25 - 3);

        int totalRecords = overallRecords.size();

        for (int i = 0; i < totalRecords; ++i) {

            UserInfo rec = (UserInfo) overallRecords.elementAt(i);

            TextAreaListItem item = new TextAreaListItem();

            item.width = this.overallList.innerWidth;

            ActionRow action = new ActionRow();
            action.padX = 5;
            action.gapY = 2;

            action.font = Theme.font;

            item.attachPanel(action);

            // The placeholder name is stored back into the shared record, so it persists for later
            // rebuilds.
            if (rec.name == null || rec.name.length() == 0) {
                rec.name = "游客";
            }

            action.addText(String.valueOf(rec.rank) + "." + rec.name, 0);

            action.addPart(new IconItem(Theme.loadImage(rec.iconKey)));

            action.addText("  分数:" + rec.score, 0);

            if (!rec.userId.equals(Game.session.userId)) {

                action.addButton("发起挑战", 5876190);
            }

            item.attachPanel(action);

            this.overallList.addItem(item);
            item.attachPanel(action);

        }

        if (totalRecords == 0) {

            this.overallList.addItem(Theme.emptyNotice(this.overallList.innerWidth, (byte) (this.screenWidth / 40)));
        } else {
            // The pager takes totalPages and servedPage as set by the last loadRankings.
            Theme.addPager(this.overallList, this.screenWidth, totalPages, servedPage);
        }

    }

    /**
     * Shows the waiting indicator first; the loader thread hides it when the new list is in place.
     */
    private void loadOverallPage() {
        Game.showWaiting();

        new OverallRankingLoader(this).start();
    }

    private void loadFriendPage() {
        Game.showWaiting();

        new FriendRankingLoader(this).start();
    }

    /**
     * Tab changes, row selections and pager presses all arrive here; the source tells which
     * component sent the event.
     */
    public final void handleEvent(Object source, int key) {
        super.handleEvent(source, key);

        if (source == this.tabBar) {
            if (this.tabBar.selectedIndex == 0) {
                // A fetch starts only when no overall page is cached; a cached page is rebuilt
                // here without a network call.
                if (RankingScreen.overallRecords == null) {
                    this.loadOverallPage();
                }

                // Both lists are removed before the add, so the components never hold two lists,
                // whichever tab was shown.
                this.components.removeElement(this.friendList);

                this.components.removeElement(this.overallList);

                this.buildOverallList();

                this.components.addElement(this.overallList);

                if (this.friendList != null) {
                    this.friendList.active = false;
                }
                // The list is left inactive with no selection, so key focus stays on the tab bar.
                this.overallList.active = false;
                this.overallList.select(-1);
                return;
            }

            if (this.tabBar.selectedIndex == 1) {
                // With no friend records cached, the loader thread fetches and builds the list
                // itself, so nothing more is done here.
                if (this.friendRecords == null) {
                    this.loadFriendPage();
                    return;
                }

                this.components.removeElement(this.overallList);

                this.components.removeElement(this.friendList);

                this.buildFriendList();

                this.components.addElement(this.friendList);

                this.friendList.active = false;

                if (this.overallList != null) {
                    this.overallList.active = false;
                }
                this.friendList.select(-1);
            }
        } else {
            if (source == this.friendList) {
                FormItem item = this.friendList.getSelectedItem();
                switch (item.kind) {

                    case 0:
                        if (item instanceof TextAreaListItem) {
                            TextAreaListItem listItem = (TextAreaListItem) item;

                            if (listItem.panel.focusables.size() != 0) {
                                if (listItem.panel.selectedIndex == 0) {
                                    // The row's position in the list indexes friendRecords, which
                                    // holds because rows are added in record order before the
                                    // pager.
                                    UserInfo rec = (UserInfo) this.friendRecords.elementAt(this.friendList.selectedIndex);

                                    // The opponent and level id are set on ChallengeScreen before
                                    // nextState changes, with returnState 12 as the state the
                                    // challenge comes back to.
                                    ChallengeScreen.returnState = 12;

                                    ChallengeScreen.opponentId = rec.userId;

                                    ChallengeScreen.selectedLevelId = listKey;

                                    Game.displayState.nextState = 32;

                                    return;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (item instanceof TextAreaListItem) {
                            TextAreaListItem listItem = (TextAreaListItem) item;

                            // Ignores the press when no pager button is selected.
                            if (listItem.panel.selectedIndex == -1) {
                                return;
                            }

                            String text = ((FormItem) listItem.panel.focusables.elementAt(listItem.panel.selectedIndex)).text;

                            // Any button other than previous page counts as next; for example,
                            // next on page 2 asks for page 3, and reloadFriends then sets
                            // friendPage to the page actually served.
                            if (text.equals("上一页")) {
                                this.friendPage--;

                                this.loadFriendPage();
                                return;
                            } else {
                                this.friendPage++;

                                this.loadFriendPage();
                                return;
                            }
                        }
                }
            }
        }
        // The friend branch above can fall through to this check, but the source cannot be both
        // lists.
        if (source == this.overallList) {
            // The friend branch above returns for every event it acts on, so only events from this
            // list get here.
            FormItem item = this.overallList.getSelectedItem();

            switch (item.kind) {

                case 0:

                    if (item instanceof TextAreaListItem) {
                        TextAreaListItem listItem = (TextAreaListItem) item;
                        Theme.log(new StringBuffer("##################:").append(listItem.panel.selectedIndex).toString());

                        if (listItem.panel.focusables.size() != 0) {

                            // Only the challenge button, at panel index 0, starts a challenge; the
                            // row index then indexes overallRecords, as rows follow record order.
                            if (listItem.panel.selectedIndex == 0) {
                                UserInfo rec = (UserInfo) RankingScreen.overallRecords.elementAt(this.overallList.selectedIndex);

                                ChallengeScreen.returnState = 12;

                                ChallengeScreen.opponentId = rec.userId;
                                ChallengeScreen.selectedLevelId = RankingScreen.listKey;
                                Game.displayState.nextState = 32;
                            }
                        }

                    }
                    // Returns even when no button was chosen, so a row without a challenge button
                    // does nothing.
                    return;
                case 1:
                    if (item instanceof TextAreaListItem) {
                        TextAreaListItem listItem;
                        if ((listItem = (TextAreaListItem) item).panel.selectedIndex == -1) {
                            return;
                        }

                        String text = ((FormItem) listItem.panel.focusables.elementAt(listItem.panel.selectedIndex)).text;

                        // Steps the static currentPage; loadRankings later overwrites it with the
                        // page the server served.
                        if (text.equals("上一页")) {
                            RankingScreen.currentPage--;

                            this.loadOverallPage();
                        } else {


                            RankingScreen.currentPage++;

                            this.loadOverallPage();
                        }
                    }
                    return;
                default:
                    return;
            }

        }
    }

    /**
     * Routes keys: while the tab bar has focus, key code 6 moves focus into the selected tab's
     * list; while a list has focus, key code 1 on its first row returns focus to the tab bar.
     */
    public final void update() {
        super.update();

        if (this.tabBar.active) {
            this.tabBar.update();

            switch (KeyState.keyCode) {

                case 6:

                    if (this.tabBar.selectedIndex == 0) {
                        this.tabBar.active = false;
                        this.overallList.active = true;
                        this.overallList.selectFirst();
                    } else {

                        if (this.tabBar.selectedIndex == 1) {
                            this.tabBar.active = false;
                            this.friendList.active = true;
                            this.friendList.selectFirst();
                        } else {
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        } else {

            if (this.overallList != null && this.overallList.active) {
                // Any other key, or key 1 on a later row, goes to the list so it can scroll and
                // select.
                if (KeyState.keyCode != 1 || this.overallList.selectedIndex != 0) {
                    this.overallList.update();
                    return;
                }

                // The row's inner panel is deactivated and cleared first, so no button stays
                // highlighted once focus leaves the list.
                if (this.overallList.getSelectedItem() instanceof TextAreaListItem) {
                    TextAreaListItem listItem;
                    (listItem = (TextAreaListItem) this.overallList.getSelectedItem()).panel.active = false;
                    listItem.panel.select(-1);
                }
                this.tabBar.active = true;
                this.overallList.active = false;
                this.overallList.select(-1);
            } else if (this.friendList != null && this.friendList.active) {

                if (KeyState.keyCode != 1 || this.friendList.selectedIndex != 0) {
                    this.friendList.update();
                } else {
                    if (this.friendList.getSelectedItem() instanceof TextAreaListItem) {
                        TextAreaListItem listItem;
                        (listItem = (TextAreaListItem) this.friendList.getSelectedItem()).panel.active = false;
                        listItem.panel.select(-1);
                    }
                    this.tabBar.active = true;
                    this.friendList.active = false;
                    this.friendList.select(-1);
                }
            }
        }
    }

    public final void onShow() {
        super.onShow();
    }

    public final void onHide() {
        super.onHide();
    }

    /**
     * Goes back to the ranking menu while online (signed in), else to the home screen.
     */
    public final void onBack() {
        if (Game.isSignedIn()) {
            Game.displayState.nextState = 1;
        } else {
            Game.displayState.nextState = 0;
        }
    }

    /**
     * These static wrappers let the loader threads reach the private load and build steps.
     */
    public static void reloadRankings() {
        loadRankings();
    }

    public static void refreshOverall(RankingScreen screen) {
        screen.buildOverallList();
    }

    /**
     * Sets the page to the page the server served, so the next fetch steps from that page.
     */
    public static void reloadFriends(RankingScreen screen) {
        // Game.pageCount and Game.currentPage are read right after this fetch, so they describe
        // this friend page.
        screen.friendRecords = Game.fetchFriendRanking(screen.friendPage, screen.friendPageSize);
        screen.friendTotalPages = Game.pageCount;
        screen.friendServedPage = Game.currentPage;
        screen.friendPage = screen.friendServedPage;
    }

    public static void refreshFriends(RankingScreen screen) {
        screen.buildFriendList();
    }

    /**
     * Fetches pageSize overall rows for currentPage and copies the page count and served page from
     * Game.
     */
    private static void loadRankings() {
        // For example, asking for page 4 and being served page 3 leaves currentPage at 3, so the
        // next press of next asks for page 4 again.
        overallRecords = Game.fetchTopRanking(currentPage, pageSize);
        totalPages = Game.pageCount;
        // The current page and servedPage both take the page the server served after each fetch.
        currentPage = servedPage = Game.currentPage;

        Theme.log(new StringBuffer("TOP>SIZE+++++++").append(overallRecords.size()).toString());
    }
}
