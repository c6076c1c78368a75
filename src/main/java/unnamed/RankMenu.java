package unnamed;

import java.util.Vector;

public final class RankMenu extends BaseScreen {
	private Container listForm;
	public static Vector items;
	private Vector filteredItems;

	public RankMenu() {
		caption = "排行";
		kind = 2;
		RankMenu menu = this;
		// The rank fetch is tried a second time on failure; a second failure is only printed, and
		// items may stay null.
		try {
			Game.fetchRanks();
		} catch (Exception e) {
			try {
				Game.fetchRanks();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		// When items is null, no list is built and update returns early, so the screen stays
		// empty.
		if (items != null) {
			menu.filteredItems = filterItems("-1");
		}

		if (items != null) {
			RankMenu menu2 = this;
			buildItems();
			menu2.setContent(menu2.listForm);
			menu2.listForm.active = true;
			menu2.listForm.setCursor(0);

		}
	}

	private void buildItems() {
		listForm = new NavigableList();
		listForm.setWidth(screenWidth);
		listForm.wrap = false;
		listForm.setBounds(x, y, width, height);
		int size = filteredItems.size();
		for (int i = 0; i < size; i++) {
			LevelInfo level = (LevelInfo) filteredItems.elementAt(i);
			TextAreaListItem cell = new TextAreaListItem();
			cell.width = listForm.width;
			ActionRow card = new ActionRow();
			card.cols = 10;
			card.gap = (byte) (screenWidth / 40);
			card.padY = 3;
			card.padX = 3;
			card.fillColor = Theme.textColor;
			card.bordered = false;
			cell.attachPanel(card);
			card.addText(level.entryId, 5876190).color = Theme.textColor;
			card.focusables.addElement(card.items.lastElement());
			cell.attachPanel(card);
			listForm.add(cell);
			cell.attachPanel(card);
		}
	}

	/**
	 * Returns the entries whose parentId equals the given id; "-1" selects the top level.
	 */
	private static Vector filterItems(String parentId) {
		Vector v = new Vector();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			LevelInfo info = (LevelInfo) items.elementAt(i);
			if (info.parentId.equals(parentId)) {
				v.addElement(info);
			}
		}
		return v;
	}

	public final void update() {
		super.update();
		if (items == null)
			return;
		listForm.update();
	}

	public final void onEvent(Object object, int keyCode) {
		super.onEvent(object, keyCode);

		if (object == listForm) {
			FormItem label = listForm.getCurrent();
			if (label instanceof TextAreaListItem) {
				TextAreaListItem cell = (TextAreaListItem) label;
				if (cell.panel.selectedIndex == 0) {
					LevelInfo level = (LevelInfo) filteredItems.elementAt(listForm.selectedIndex);
					Vector subitems = filterItems(level.listKey);
					// An entry with no children opens a page: list key "0" opens the overall
					// ranking (state 12), any other key opens a RankPage (state 11). An entry with
					// children replaces the list with those children in place.
					if (subitems.size() == 0) {
						
						if(level.listKey.equals("0")){
						
							RankingScreen.playerId = level.entryId;
							RankingScreen.overallRecords = null;
							RankingScreen.playerName = level.listKey;
							Game.displayState.nextState = 12;
						}else{
							RankPage.listKey = level.listKey;
							RankPage.listTitle = level.listTitle;
							RankPage.entryId = level.entryId;
							Game.displayState.nextState = 11;
						}
					} else {
						
						filteredItems = subitems;
						forms.removeElement(listForm);
						buildItems();
						listForm.active = true;
						listForm.refresh();
						setContent(listForm);
					}
				}
			}
		}
	}

	public final void onBack() {
		Game.displayState.nextState = 0;
	}
}
