/*
 * Rebuilds the settings page's item list on a background thread. It reloads the items, then takes
 * any item list, setting list or login form off the page and deactivates it, so only the new list
 * remains. The rebuilt item list is added with focus on its first entry, and only then are the
 * pending action set and the waiting indicator hidden.
 */
package unnamed;

public final class RestartGameThread extends Thread {

	private SettingPage settingPage;

	public RestartGameThread(SettingPage settingPage) {
		this.settingPage = settingPage;
	}

	public final void run() {
		SettingPage.loadSettingItems(settingPage);
	
		if (this.settingPage.itemList != null) {
			this.settingPage.components.removeElement(this.settingPage.itemList);
			this.settingPage.itemList.active = false;
		}

		if (this.settingPage.settingList != null) {
			this.settingPage.components.removeElement(this.settingPage.settingList);
			this.settingPage.settingList.active = false;
		}

		if (this.settingPage.loginForm != null) {
			this.settingPage.components.removeElement(this.settingPage.loginForm);
			this.settingPage.loginForm.active = false;
		}
		
		SettingPage.buildItemList(settingPage);
		this.settingPage.addComponent(this.settingPage.itemList);
		this.settingPage.itemList.active = true;
		this.settingPage.itemList.selectFirst();
		SettingPage.setPendingAction();
	    Game.hideWaiting();
		      
		
	}

}
