/*
 * Builds the challenge screen: a start button, win-rate and honor-point labels taken from
 * Game.getStats, a two-tab bar, and below it the list for the selected tab, placed in the same
 * area. In update, key codes move focus between the button, the tab bar and whichever list is
 * active, and handleEvent reacts to button presses, tab changes and list selections. Page data
 * comes from Game through loadOwnPage and loadOtherPage. Reloads first call Game.showWaiting and
 * then start a thread. Each list is rebuilt from its record vector, so list entry i corresponds to
 * record i.
 */
package unnamed;

import java.util.Vector;

/**
 * Two paged challenge lists: ownList with ownPage and ownPageSize, otherList with otherPage and otherPageSize.
 */
public final class ChallengePage extends BaseScreen {
    /**
     * Requested page number, starting at 1. After every fetch it is overwritten with the page Game
     * reports.
     */
    private int ownPage = 1;
    private int ownPageSize = 10;
    /**
     * Total page count read from Game.challengePageCount and passed to Theme.addPager together
     * with ownCurrentPage.
     */
    private int ownPageCount;
    private int ownCurrentPage;
    private int otherPage = 1;
    private int otherPageSize = 10;
    private int otherPageCount;
    private int otherCurrentPage;
    private Vector ownChallenges;
    private Vector otherChallenges;
    private String winRate = "";
    private String winPoints = "";
    public Container ownList;
    public Container otherList;
    private Button startButton;
    private Container tabBar;
    /**
     * Running vertical layout cursor. Once the constructor finishes, it holds the top edge of the
     * list area, which both build methods use in setBounds.
     */
    private int nextY;
    /**
     * After the fetch Game.challengePage becomes the current page, so a requested page out of range is
     * corrected by whatever Game reports.
     */
    private void loadOwnPage() {
       this.ownChallenges = Game.fetchOwnChallenges(this.ownPage, this.ownPageSize);
       this.ownPageCount = Game.challengePageCount;
       this.ownCurrentPage = Game.challengePage;
       this.ownPage = this.ownCurrentPage;
    }

    private void reloadOwnPage() {
        Game.showWaiting();
        (new ReloadPrimaryListThread(this)).start();
    }

    private void reloadOtherPage() {
        Game.showWaiting();
        (new ReloadSecondaryListThread(this)).start();
    }

    public ChallengePage() {
        this.title = "挑战";
        this.screenType = 2;
        String[] stats = Game.getStats();
        this.winRate = stats[2];
        this.winPoints = stats[3];
        // Must run before buildOwnList, because that method iterates ownChallenges.
        this.loadOwnPage();
        this.font = Theme.font;
        // Layout trace with contentTop 20 and a 14-pixel label: 22 for the button, 22+21+2 = 45
        // for the labels, 45+14+2 = 61 for the tab bar, and 61+25 = 86 for the list.
        this.nextY = this.contentTop;
        this.nextY += 2;
        this.startButton = new Button("发起挑战", Theme.boldFont, Theme.boldFont.stringWidth("发起挑战"));
        this.startButton.align = 1;
        // Centres the button. For example, contentWidth 240 and a button width of 60 give
        // contentLeft + 90.
        this.startButton.x = this.contentLeft + (this.contentWidth - this.startButton.width) / 2;
        this.startButton.y = this.nextY;
        this.startButton.height = 21;
        this.startButton.focused = false;
        this.addComponent(this.startButton);
        this.nextY += this.startButton.height;
        this.nextY += 2;
        FormItem winRateLabel = new FormItem(0, (new StringBuffer("胜率:")).append(this.winRate).toString(), Theme.font);
        FormItem pointsLabel = new FormItem(0, (new StringBuffer("荣誉点数:")).append(this.winPoints).toString(), Theme.font);
        winRateLabel.x = this.contentLeft + 6;
        winRateLabel.y = this.nextY;
        // Right-aligns the points label so that it sits 6 pixels inside the right edge, mirroring
        // the 6-pixel inset of the win-rate label.
        pointsLabel.x = this.contentLeft + this.contentWidth - pointsLabel.width - 6;
        pointsLabel.y = this.nextY;
        this.addComponent(winRateLabel);
        this.addComponent(pointsLabel);
        this.nextY += winRateLabel.height;
        this.nextY += 2;
        this.tabBar = this.createTabBar("竞技场", "查看战果", this.contentLeft, this.nextY, this.contentWidth, 25, 6);
        this.tabBar.active = true;
        this.tabBar.layout();
        // Advances by 25, the same height passed to createTabBar.
        this.nextY += 25;
        this.buildOwnList();
        this.addComponent(this.ownList);
        // The initial focus is the tab bar: the button is unfocused and the list is inactive.
        this.startButton.focused = false;
        this.ownList.active = false;
    }

    /**
     * Focus is in exactly one of three places, checked in this order: the start button when it is
     * focused, the tab bar when it is active, and otherwise whichever list is active. Each branch
     * reads only KeyState.keyCode.
     */
    public final void update() {
        super.update();
        if (this.startButton.focused) {
            switch(KeyState.keyCode) {
                // Key 6 on the button hands focus back to the tab bar, and key 8 fires the button
                // through handleEvent.
                case 6:
                    this.startButton.focused = false;
                    this.tabBar.active = true;
                    return;
                case 8:
                    this.handleEvent(this.startButton, 8);
                    return;
                default:
                    break;
            }
        } else if (this.tabBar.active) {
            // The tab bar processes the key before the switch below, so the same key code can
            // change the tab and move focus in one frame.
            this.tabBar.update();
            switch(KeyState.keyCode) {
                case 1:
                    this.startButton.focused = true;
                    this.tabBar.active = false;
                    break;
                // Key 6 enters the list of the selected tab and lays it out so that its selection
                // shows.
                case 6:
                    if (this.tabBar.selectedIndex == 0) {
                        this.startButton.focused = false;
                        this.tabBar.active = false;
                        this.ownList.active = true;
                        this.ownList.layout();
                    } else if (this.tabBar.selectedIndex == 1) {
                        this.startButton.focused = false;
                        this.tabBar.active = false;
                        this.otherList.active = true;
                        this.otherList.layout();
                    }
            }
        } else {
            if (this.ownList != null && this.ownList.active) {
                // Key 1 returns to the tab bar only from the first entry or from an empty list.
                // Otherwise the list handles the key itself.
                if (KeyState.keyCode == 1 && (this.ownList.selectedIndex == 0 || this.ownList.items.size() == 0)) {
                    this.tabBar.active = true;
                    this.ownList.active = false;
                    if (this.ownList.getSelectedItem() instanceof TextAreaListItem) {
                        ((TextAreaListItem)this.ownList.getSelectedItem()).panel.active = false;
                    }
                    // Clearing the selection to -1 means no entry appears selected while the tab
                    // bar has focus.
                    this.ownList.selectedIndex = -1;
                    this.ownList.layout();
                    return;
                }

                this.ownList.update();
            } else if (this.otherList != null && this.otherList.active) {
                if (KeyState.keyCode == 1 && (this.otherList.selectedIndex == 0 || this.otherList.items.size() == 0)) {
                    this.tabBar.active = true;
                    this.otherList.active = false;
                    if (this.otherList.getSelectedItem() instanceof TextAreaListItem) {
                        ((TextAreaListItem)this.otherList.getSelectedItem()).panel.active = false;
                    }
                    this.otherList.selectedIndex = -1;
                    this.otherList.layout();
                    return;
                }

                this.otherList.update();
            }
        }

    }

    public final void handleEvent(Object source, int key) {
        super.handleEvent(source, key);
        // The start button only sets nextState to 1. The screen change is left to
        // Game.displayState.
        if (source == this.startButton) {
            Game.displayState.nextState = 1;
        } else if (source == this.tabBar) {
            // Both lists are removed from components before one is added back, so at most one list
            // belongs to the screen. Tab 0 rebuilds from the cached ownChallenges without
            // fetching.
            if (this.tabBar.selectedIndex == 0) {
                this.components.removeElement(this.otherList);
                this.components.removeElement(this.ownList);
                this.buildOwnList();
                this.components.addElement(this.ownList);
                this.ownList.active = false;
                if (this.otherList != null) {
                    this.otherList.active = false;
                }
            } else if (this.tabBar.selectedIndex == 1) {
                // On the first visit to tab 1 there is no data yet, so a reload is started and the
                // method returns without building a list here.
                if (this.otherList == null) {
                    this.reloadOtherPage();
                    return;
                }

                this.components.removeElement(this.ownList);
                this.components.removeElement(this.otherList);
                // On later visits the list is rebuilt from the cached otherChallenges without
                // fetching.
                this.buildOtherList();
                this.components.addElement(this.otherList);
                if (this.ownList != null) {
                    this.ownList.active = false;
                }

                this.otherList.active = false;
                // No entry is selected until focus enters the list with key 6.
                this.otherList.select(-1);
            }
        } else {
            FormItem selected;
            if (source == this.ownList) {
                // Kind 0 is handled as a challenge entry. Kind 1 is handled as a pager entry whose
                // panel holds the page buttons.
                switch((selected = this.ownList.getSelectedItem()).kind) {
                    case 0:
                        TextAreaListItem entry = (TextAreaListItem)this.ownList.getSelectedItem();
                        // Entry index matches the ownChallenges vector index, since buildOwnList adds
                        // one entry per record in order.
                        DataRecord challenge = (DataRecord)this.ownChallenges.elementAt(this.ownList.selectedIndex);
                        // Button 0 starts the level; status 5 and status 0 are handled the same way
                        // here.
                        if (entry.panel.selectedIndex == 0) {
                            if (challenge.status == 5) {
                                Game.challengeId = challenge.id;
                                Game.prepareChallenge();
                                Theme.log((new StringBuffer("....................levelId:")).append(challenge.levelId).toString());
                                Game.challengeStarter.start();
                            } else if (challenge.status == 0) {
                                Game.challengeId = challenge.id;
                                Game.prepareChallenge();
                                Theme.log((new StringBuffer("....................levelId:")).append(challenge.levelId).toString());
                                Game.challengeStarter.start();
                            }
                        } else if (entry.panel.selectedIndex == 1) {
                            Theme.log("...............xiang xi ye............");
                            // Button 1 views a status 5 challenge or deletes a status 0 one.
                            if (challenge.status == 5) {
                                Theme.log("this is  challengerType55555555555555555");
                                Selection.selected = challenge;
                                Game.displayState.nextState = 112;
                            } else if (challenge.status == 0) {
                                Game.deleteChallenge(challenge.id);
                                // The record and its list item are dropped at the same index so
                                // the vector and the items stay aligned.
                                this.ownChallenges.removeElementAt(this.ownList.selectedIndex);
                                this.ownList.items.removeElementAt(this.ownList.selectedIndex);
                                this.ownList.layout();
                                // An emptied page steps back one page unless it is the first page,
                                // and the page is then fetched here, on the calling thread. For
                                // example, deleting the last entry on page 3 fetches page 2, while
                                // on page 1 it fetches page 1 again.
                                if (this.ownChallenges.size() == 0) {
                                    if (this.ownPage > 1) {
                                        --this.ownPage;
                                    }

                                    this.loadOwnPage();
                                    this.components.removeElement(this.ownList);
                                    this.buildOwnList();
                                    this.addComponent(this.ownList);
                                    // The rebuilt list keeps focus, with its first entry selected.
                                    this.ownList.select(0);
                                    this.ownList.active = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        TextAreaListItem pagerEntry = (TextAreaListItem)selected;
                        if (pagerEntry.panel.selectedIndex != -1) {
                            FormItem pagerButton = (FormItem) pagerEntry.panel.focusables.elementAt(pagerEntry.panel.selectedIndex);
                            // Only the button labelled for the previous page counts as going back.
                            // Any other pager button is treated as the next page.
                            if (pagerButton.text.equals("上一页")) {
                                Theme.log("...prePage");
                                --this.ownPage;
                                this.reloadOwnPage();
                            } else {
                                Theme.log("...nextPage");
                                ++this.ownPage;
                                this.reloadOwnPage();
                            }
                        }
                }
            } else if (source == this.otherList) {
                switch((selected = this.otherList.getSelectedItem()).kind) {
                    case 0:
                        DataRecord challenge;
                        // Only status 5 entries have a view action on the other list.
                        if ((challenge = (DataRecord) this.otherChallenges.elementAt(this.otherList.selectedIndex)).status == 5) {
                            Selection.selected = challenge;
                            Game.displayState.nextState = 112;
                        }
                        break;
                    case 1:
                        TextAreaListItem pagerEntry = (TextAreaListItem)selected;
                        if (pagerEntry.panel.selectedIndex != -1) {
                            FormItem pagerButton = (FormItem) pagerEntry.panel.focusables.elementAt(pagerEntry.panel.selectedIndex);
                            if (pagerButton.text.equals("上一页")) {
                                Theme.log("...prePage");
                                // otherPage is only a request; loadOtherPage resets it to
                                // Game.challengePage after fetching.
                                --this.otherPage;
                                this.reloadOtherPage();
                            } else {
                                Theme.log("...nextPage");
                                ++this.otherPage;
                                this.reloadOtherPage();
                            }
                        }
                }
            }
        }

    }

    /**
     * One entry per challenge, each with an ActionRow whose buttons depend on status; other statuses
     * get only a title.
     */
    public final void buildOwnList() {
        // A new list is created on every call. Callers remove the old one from components before
        // adding this one.
        this.ownList = new NavigableList();
        this.ownList.setWidth(this.contentWidth);
        this.ownList.setFont(this.font);
        this.ownList.scrollable = true;
        this.ownList.active = false;
        this.ownList.listener = this;

        for(int index = 0; index < this.ownChallenges.size(); ++index) {
            DataRecord challenge = (DataRecord) this.ownChallenges.elementAt(index);
            TextAreaListItem entry;
            (entry = new TextAreaListItem()).width = this.ownList.innerWidth;
            ActionRow row;
            (row = new ActionRow()).padX = 5;
            row.gapX = 2;
            row.gapY = 2;
            row.font = Theme.font;
            entry.attachPanel(row);
            Theme.addWrappedText(row, challenge.description, row.innerWidth, 0);
            Theme.log((new StringBuffer("challenge.challengerUid")).append(challenge.challengerUid).toString());
            Theme.log((new StringBuffer("GameCommunity.user.UID")).append(Game.session.userId).toString());
            String leftLabel;
            String rightLabel;
            FormItem leftButton;
            FormItem rightButton;
            switch(challenge.status) {
                case 0:
                    // The player's own challenges can be continued or deleted, others accepted or declined
                    if (challenge.challengerUid.equals(Game.session.userId)) {
                        leftLabel = "继续";
                        rightLabel = "删除";
                    } else {
                        leftLabel = "应战";
                        rightLabel = "拒绝";
                    }

                    // Status 0 and status 5 records get two buttons. Records with any other status
                    // get only their description text.
                    leftButton = new FormItem(5876190, leftLabel, row.font);
                    rightButton = new FormItem(5876190, rightLabel, row.font);
                    row.addPart(leftButton);
                    // The offsets are added after addPart, so they shift each button 6 or 10
                    // pixels right of where addPart placed it.
                    leftButton.x += 6;
                    row.addPart(rightButton);
                    rightButton.x += 10;
                    // The order of focusables defines panel.selectedIndex: 0 is the left button
                    // and 1 is the right button, which is what handleEvent tests.
                    row.focusables.addElement(leftButton);
                    row.focusables.addElement(rightButton);
                    break;
                case 5:
                    leftButton = new FormItem(5876190, "参加", row.font);
                    rightButton = new FormItem(5876190, "查看", row.font);
                    row.addPart(leftButton);
                    leftButton.x += 6;
                    row.addPart(rightButton);
                    rightButton.x += 10;
                    row.focusables.addElement(leftButton);
                    row.focusables.addElement(rightButton);
            }

            row.active = false;
            // The first button is preselected, so a row that gains focus starts on its left
            // button.
            row.select(0);
            entry.attachPanel(row);
            this.ownList.addItem(entry);
            entry.attachPanel(row);
        }

        // An empty page gets a notice item and no pager. Its second argument is screenWidth / 40,
        // which is 6 on a 240-pixel screen.
        if (this.ownChallenges.size() == 0) {
            this.ownList.addItem(Theme.emptyNotice(this.ownList.innerWidth, (byte)(screenWidth / 40)));
        } else {
            // The pager is built from the page count and the current page reported by the last
            // fetch.
            Theme.addPager(this.ownList, screenWidth, this.ownPageCount, this.ownCurrentPage);
        }

        // The list fills the space from nextY down to contentHeight + 25. For example,
        // contentHeight 280 with nextY 86 gives a height of 219.
        this.ownList.setBounds(this.contentLeft, this.nextY, this.contentWidth, this.contentHeight + 25 - this.nextY);
        // Left inactive. Callers decide when the list gets focus.
        this.ownList.active = false;
    }

    /**
     * Same as buildOwnList for otherChallenges; only status 5 records get a view button.
     */
    public final void buildOtherList() {
        this.otherList = new NavigableList();
        this.otherList.setWidth(this.contentWidth);
        this.otherList.setFont(this.font);
        this.otherList.scrollable = true;
        this.otherList.active = false;
        this.otherList.listener = this;

        for(int index = 0; index < this.otherChallenges.size(); ++index) {
            DataRecord challenge = (DataRecord) this.otherChallenges.elementAt(index);
            TextAreaListItem entry;
            (entry = new TextAreaListItem()).width = this.ownList.innerWidth;
            ActionRow row;
            (row = new ActionRow()).padX = 5;
            row.gapX = 2;
            row.gapY = 2;
            row.font = Theme.font;
            entry.attachPanel(row);
            Theme.addWrappedText(row, challenge.description, row.innerWidth, 0);
            // Records with other statuses get no button, so their row has no focusable parts.
            if (challenge.status == 5) {
                FormItem viewButton = new FormItem(5876190, "查看", row.font);
                viewButton.x += 6;
                row.addPart(viewButton);
                row.focusables.addElement(viewButton);
            }

            row.active = false;
            row.select(0);
            entry.attachPanel(row);
            this.otherList.addItem(entry);
            entry.attachPanel(row);
            this.otherList.listener = this;
        }

        // Empty pages are handled as in buildOwnList: a notice item replaces the pager.
        if (this.otherChallenges.size() == 0) {
            this.otherList.addItem(Theme.emptyNotice(this.otherList.innerWidth, (byte)(screenWidth / 40)));
        } else {
            Theme.addPager(this.otherList, screenWidth, this.otherPageCount, this.otherCurrentPage);
        }

        this.otherList.setBounds(this.contentLeft, this.nextY, this.contentWidth, this.contentHeight + 25 - this.nextY);
        this.otherList.active = false;
    }

    public final void onBack() {
        // Back sets nextState to 0 and leaves the screen change to Game.displayState.
        Game.displayState.nextState = 0;
    }

    /**
     * Static wrapper that lets code outside the class run the private loadOwnPage. It fetches data
     * only and does not rebuild ownList.
     */
    public static void refreshOwnPage(ChallengePage challengePage) {
        challengePage.loadOwnPage();
    }

    /**
     * Called from the loading thread; otherPage is replaced by the page Game reports.
     */
    public static void loadOtherPage(ChallengePage challengePage) {
        challengePage.otherChallenges = Game.fetchChallengeResults(challengePage.otherPage, challengePage.otherPageSize);
        challengePage.otherPageCount = Game.challengePageCount;
        challengePage.otherCurrentPage = Game.challengePage;
        challengePage.otherPage = challengePage.otherCurrentPage;
    }
}
