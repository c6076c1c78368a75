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
		SettingPage.loadDetailSettings(menu);
	
		if (this.menu.detailList != null) {
			this.menu.components.removeElement(this.menu.detailList);
			this.menu.detailList.focused = false;
		}

		if (this.menu.settingList != null) {
			this.menu.components.removeElement(this.menu.settingList);
			this.menu.settingList.focused = false;
		}

		if (this.menu.loginForm != null) {
			this.menu.components.removeElement(this.menu.loginForm);
			this.menu.loginForm.focused = false;
		}
		
		SettingPage.buildDetailList(menu);
		this.menu.addComponent(this.menu.detailList);
		this.menu.detailList.focused = true;
		this.menu.detailList.focusFirst();
		// The pending action is set only after the detail list is visible.
		SettingPage.setPendingAction();
	    Game.hideWaiting();
		      
		
	}

}
