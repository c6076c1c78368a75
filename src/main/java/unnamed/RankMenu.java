/*
 * Shows a tree of rank categories one level at a time. The constructor fetches rank data, then
 * lists the entries in the static categories vector whose parentId is "-1". Choosing an entry that
 * has children rebuilds the list from those children. Choosing a leaf fills the static fields of
 * RankingScreen (id "0") or RankPage (any other id) and requests state 12 or 11. Back always
 * requests state 0.
 */
package unnamed;

import java.util.Vector;

public final class RankMenu extends BaseScreen {
	private Container listForm;
	/**
	 * Holds LevelInfo records linked by parentId; it is static, so it is shared by every instance
	 * and is not assigned in this file.
	 */
	public static Vector categories;
	/**
	 * The entries now on screen, in row order, so listForm.selectedIndex can index it directly.
	 */
	private Vector filteredItems;

	public RankMenu() {
		title = "排行";
		screenType = 2;
		// The rank fetch is tried a second time on failure; a second failure is printed and shown,
		// and categories may stay null.
		try {
			Game.fetchRanks();
		} catch (Exception e) {
			try {
				Game.fetchRanks();
			} catch (Exception e1) {
				e1.printStackTrace();
				Game.showMessage(e1.getMessage());
			}

		}

		// When categories is null, no list is built and update returns early, so the screen stays
		// empty.
		if (categories != null) {
			filteredItems = filterItems("-1");
		}

		if (categories != null) {
			buildItems();
			addComponent(listForm);
			listForm.active = true;
			listForm.select(0);

		}
	}

	private void buildItems() {
		listForm = new NavigableList();
		listForm.setWidth(screenWidth);
		listForm.scrollable = false;
		listForm.setBounds(left, top, width, height);
		int size = filteredItems.size();
		for (int i = 0; i < size; i++) {
			LevelInfo level = (LevelInfo) filteredItems.elementAt(i);
			TextAreaListItem cell = new TextAreaListItem();
			cell.width = listForm.width;
			ActionRow card = new ActionRow();
			// The gap scales with the screen, e.g. a width of 240 gives 6.
			card.gapX = screenWidth / 40;
			card.gapY = 3;
			card.padX = 3;
			card.font = Theme.font;
			cell.attachPanel(card);
			card.addText(level.name, 5876190);
			// Marks the title as focusable so that panel.selectedIndex 0, checked in handleEvent,
			// means the title is focused.
			card.focusables.addElement(card.items.lastElement());
			cell.attachPanel(card);
			listForm.addItem(cell);
			cell.attachPanel(card);
		}
	}

	/**
	 * Keeps the order of categories and returns an empty Vector when nothing matches, which
	 * handleEvent treats as a leaf; categories must be non-null.
	 */
	private static Vector filterItems(String parentId) {
		Vector v = new Vector();
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			LevelInfo info = (LevelInfo) categories.elementAt(i);
			if (info.parentId.equals(parentId)) {
				v.addElement(info);
			}
		}
		return v;
	}

	public final void update() {
		super.update();
		if (categories == null)
			return;
		listForm.update();
	}

	public final void handleEvent(Object object, int keyCode) {
		super.handleEvent(object, keyCode);

		if (object == listForm) {
			FormItem label = listForm.getSelectedItem();
			if (label instanceof TextAreaListItem) {
				TextAreaListItem cell = (TextAreaListItem) label;
				if (cell.panel.selectedIndex == 0) {
					// Valid because buildItems added one row per filteredItems entry, in the same
					// order.
					LevelInfo level = (LevelInfo) filteredItems.elementAt(listForm.selectedIndex);
					Vector subitems = filterItems(level.id);
					if (subitems.size() == 0) {
						
						if(level.id.equals("0")){
						
							RankingScreen.listName = level.name;
							RankingScreen.overallRecords = null;
							RankingScreen.listKey = level.id;
							Game.displayState.nextState = 12;
						}else{
							RankPage.listKey = level.id;
							RankPage.listTitle = level.listTitle;
							RankPage.listName = level.name;
							Game.displayState.nextState = 11;
						}
					} else {
						
						// The old list is removed before the rebuild so that components holds a
						// single list.
						filteredItems = subitems;
						components.removeElement(listForm);
						buildItems();
						listForm.active = true;
						listForm.layout();
						addComponent(listForm);
					}
				}
			}
		}
	}

	public final void onBack() {
		Game.displayState.nextState = 0;
	}
}
