package unnamed;

public final class RestartGameThread extends Thread {

	private SettingPage menu;

	public RestartGameThread(SettingPage menu) {
		this.menu = menu;
	}

	/**
	 * Loads detail settings, removes every other panel, then shows the detail list with focus.
	 */
	public final void run() {
		SettingPage.loadSettingItems(menu);
	
		if (this.menu.itemList != null) {
			this.menu.components.removeElement(this.menu.itemList);
			this.menu.itemList.active = false;
		}

		if (this.menu.settingList != null) {
			this.menu.components.removeElement(this.menu.settingList);
			this.menu.settingList.active = false;
		}

		if (this.menu.loginForm != null) {
			this.menu.components.removeElement(this.menu.loginForm);
			this.menu.loginForm.active = false;
		}
		
		SettingPage.buildItemList(menu);
		this.menu.addComponent(this.menu.itemList);
		this.menu.itemList.active = true;
		this.menu.itemList.selectFirst();
		// The pending action is set only after the detail list is visible.
		SettingPage.setPendingAction();
	    Game.hideWaiting();
		      
		
	}

}
