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


        SettingPage.buildLoginForm(menu);

        this.menu.addComponent(this.menu.loginForm);

        this.menu.loginForm.focused = true;

        this.menu.loginForm.focusFirst();






        // The pending action is set and the loading indicator hidden only after the form is shown.
        SettingPage.setPendingAction();

        Game.hideWaiting();


    }

}
