/*
 * Shows one page of a ranking chosen through the static listKey, listTitle and listName, which
 * must be set before construction. Each load gets UserInfo entries plus the page count and the
 * served page from Game, then builds one row per entry and adds either an empty notice or a pager.
 * Selecting an entry row opens a challenge against that user (state 32). The pager moves
 * pageNumber by one and reloads on a RankReloadThread, which reaches loadEntries and buildList
 * through the static helpers.
 */
package unnamed;

import java.util.Vector;

public final class RankPage extends BaseScreen {
	/**
	 * Requested page, starting at 1 and replaced by the served page after every load.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private int totalPages;
	private int servedPage;

	public static String listName;
	public static String listKey;
	public static String listTitle;
	public Container listForm;
	private Vector entries;

	public RankPage() {
		Theme.log("CM_Rank_Single_Page");
		screenType = 2;
		title = listName;
		loadEntries();
		buildList();
		addComponent(listForm);
		listForm.active = true;
		listForm.select(0);
	}

	private void buildList() {
		listForm = new NavigableList();
		listForm.setWidth(width);
		listForm.scrollable = true;
		listForm.setBounds(left, top, width, height);
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			UserInfo info = (UserInfo) entries.elementAt(i);
			TextAreaListItem cell = new TextAreaListItem();
			cell.width = listForm.width;
			ActionRow card = new ActionRow();
			card.gapX = 5;
			card.gapY = 2;
			card.padX = 2;
			card.font = Theme.font;
			cell.attachPanel(card);

			// The guest name is written back into the UserInfo as well as shown.
			if (info.name == null || info.name.length() == 0)
				info.name = "游客";
			// Builds row text such as "3. name".
			card.addText(new StringBuffer(String.valueOf(info.rank)).append(". ").append(info.name).toString(), 0);
			Theme.log(info.avatarUrl);
			card.addPart(new IconItem(Theme.loadImage(info.avatarUrl)));
			card.addText("分数:" + info.score, 0);
			// Only rows for other users get the challenge button.
			if (!(info.userId.equals(Game.session.userId))) {
				card.addButton("发起挑战", 5876190);
			}
			card.active = false;
			card.select(0);
			cell.attachPanel(card);
			listForm.addItem(cell);
			cell.attachPanel(card);
		}
		// An empty page shows a notice in place of the pager.
		if (entries.size() == 0) {
			listForm.addItem(Theme.emptyNotice(listForm.width,(byte)(screenWidth/40)));
		} else {
			Theme.addPager(listForm, screenWidth, totalPages, servedPage);
		}
	}

	private void startReload() {
		// The waiting indicator is hidden by RankReloadThread once the list has been rebuilt.
		Game.showWaiting();
		new RankReloadThread(this).start();
	}

	private void loadEntries() {
		entries = Game.loadRankPage(listKey, listTitle, pageNumber, pageSize);
		totalPages = Game.pageCount;
		servedPage = Game.currentPage;
		// After each load pageNumber is set to the page the server served (kept within the
		// pages), so the next previous/next step starts from that value.
		pageNumber = servedPage;
	}

	public final void update() {
		super.update();
		listForm.active = true;
		listForm.update();
	}

	public final void handleEvent(Object object, int keyCode) {
		super.handleEvent(object, keyCode);

		if (object == listForm) {
			FormItem label;
			TextAreaListItem cell;
			// Kind 0 is treated as an entry row and kind 1 as the paging row.
			switch ((label = listForm.getSelectedItem()).kind) {
			case 0:
				if ((cell = (TextAreaListItem) listForm.getSelectedItem()).panel.focusables.size() != 0 && cell.panel.selectedIndex == 0) {
					// Entry rows come first and in entries order, so the list index selects the
					// user.
					UserInfo info = (UserInfo) entries.elementAt(listForm.selectedIndex);
					// returnState 11 makes the challenge screen come back to this page.
					ChallengeScreen.returnState = 11;
					ChallengeScreen.opponentId = info.userId;
					ChallengeScreen.selectedLevelId = listKey;
					Game.displayState.nextState = 32;
				}
				break;

			case 1:
				if (label instanceof TextAreaListItem && (cell = (TextAreaListItem) label).panel.selectedIndex != -1) {
					// The previous-page caption steps back and any other focused item steps
					// forward; the served page replaces pageNumber on reload.
					if (((FormItem) cell.panel.focusables.elementAt(cell.panel.selectedIndex)).text.equals("上一页")) {
						pageNumber--;
						startReload();
					} else {
						pageNumber++;
						startReload();
					}
				}
				break;
			}
		}
	}

	public final void onHide() {
		super.onHide();
	}

	public final void onShow() {
		super.onShow();
	}

	public final void onBack() {
		Game.displayState.nextState = 1;
	}

	/**
	 * Static helpers let RankReloadThread call the private loader and builder.
	 */
	public static void reloadEntries(RankPage page) {
		page.loadEntries();
	}

	public static void rebuildList(RankPage page) {
		page.buildList();
	}
}
