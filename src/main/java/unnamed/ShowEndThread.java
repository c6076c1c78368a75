package unnamed;

public final class ShowEndThread extends Thread {

    private SettingPage menu;

    public ShowEndThread(SettingPage menu) {
        this.menu = menu;
    }

    /**
     * Removes the detail, setting and login panels if they exist, then shows a fresh login form
     * with focus.
     */
    public final void run() {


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


        SettingPage.buildLoginForm(menu);

        this.menu.addComponent(this.menu.loginForm);

        this.menu.loginForm.active = true;

        this.menu.loginForm.selectFirst();






        // The pending action is set and the loading indicator hidden only after the form is shown.
        SettingPage.setPendingAction();

        Game.hideWaiting();


    }

}
