package unnamed;

import java.util.Vector;

/**
 * Screen listing finished achievements first, then pending ones, in one non-focused list.
 */
public final class AchievementScreen extends BaseScreen{

	public static Vector doneList;

	public static Vector pendingList;

	/* 用户获得的成就列表 */
	private Container listView;
	
	public AchievementScreen(){
		title = "我的成就";
		this.screenType = 2;
		// Split lists are static, so they are built once from Game.getAchievements and reused by
		// later screens, until an unlock (Game.parseStrings) sets doneList to null.
		if (doneList == null || pendingList == null){
			Vector achievements = Game.getAchievements();
			int size = achievements.size();
			pendingList = new Vector();
			doneList = new Vector();
			for (int i= 0; i < size; i++){
				AchievementEntry entry = (AchievementEntry)achievements.elementAt(i);
				if (!entry.done){
					pendingList.addElement(entry);
				}else{
					doneList.addElement(entry);
				}
			}
		}
		tabFont = Theme.smallFont;
		buildList();
		addComponent(listView);
		// Owner and layout are set after addComponent(), so the list is measured inside this screen.
		listView.listener = this;
		listView.active = false;
		listView.layout();
	}
	
	private void buildList() {
		listView = new NavigableList();
		listView.setFont(font);
		listView.active = false;
		listView.setBounds(left, top, width, bottom);
		listView.listener = this;
		// Done rows show title, score and date; pending rows show title and description.
		int doneSize = doneList.size();
		for (int i= 0; i < doneSize; i++){
			AchievementEntry entry = (AchievementEntry)doneList.elementAt(i);
			TitleBar bar = new TitleBar();
			bar.rowHeight = 6;
			bar.stretch = true;
			bar.setIcon(Game.doneBanner);
			bar.width = listView.width;
			ActionRow row = new ActionRow();
			row.padX = screenWidth/40;
			row.gapY = 6;
			row.gapX = 6;
			row.font = Theme.smallFont;
			row.wrap = false;
			bar.addRow(row);
			row.addText(entry.title, 0);
			row.addPart(new IconItem(Game.doneIcon));
			row.addText(entry.score + "", 0);
			// Above 200 pixels wide, the date icon is placed just left of the right-aligned date
			// text; narrower screens put icon and date in sequence.
			if (screenWidth>200){
				FormItem dateIcon = new IconItem(Game.dateIcon);
				row.addPart(dateIcon);
				dateIcon.x = row.addRight(Theme.formatDate(entry.date), 0).x - dateIcon.width;
			}else{
				row.addPart(new IconItem(Game.dateIcon));
				row.addEnd(Theme.formatDate(entry.date), 0);
			}
			row.active = false;
			bar.addRow(row);
			listView.addItem(bar);
			bar.addRow(row);
		}
		int pendingSize = pendingList.size();
		for (int i=0; i< pendingSize; i++){
			AchievementEntry entry = (AchievementEntry)pendingList.elementAt(i);
			TitleBar bar = new TitleBar();
			bar.stretch = true;
			bar.setIcon(Game.pendingBanner);
			bar.width = listView.width;
			ActionRow row = new ActionRow();
			row.padX = screenWidth/40;
			row.gapY = 2;
			row.gapX = 2;
			row.font = Theme.smallFont;
			row.wrap = false;
			bar.addRow(row);
			row.addText(entry.title, 0);
			Theme.addWrappedText(row, entry.description, row.width, 0);
			bar.addRow(row);
			listView.addItem(bar);
			bar.addRow(row);
			row.active = false;
		}
		// Only when both lists are empty is the empty notice the sole entry.
		if (doneSize+pendingSize==0){
			listView.addItem(Theme.emptyNotice(listView.width, (byte)(screenWidth/40)));
		}
	}
	
	public final void handleEvent(Object object, int id) {
		super.handleEvent(object, id);
	}
	
	public final void update() {
		super.update();
		if (listView!=null && listView.active){
			// Pressing game action 1 on the first row leaves the list, clears selection in the
			// list and the selected bar's menu, and hands focus back; anything else goes to the
			// list.
			if (KeyState.keyCode != 1 || listView.selectedIndex != 0) {
				listView.update();
			}else{
				if (listView.getSelectedItem() instanceof TitleBar){
					TitleBar bar = (TitleBar)listView.getSelectedItem();
					bar.menu.active = false;
					bar.menu.select(-1);
				}
				listView.active = false;
				listView.select(-1);
			}
		}
	}
	
	public final void onBack() {
		Game.displayState.nextState = 0;
	}

}
