/*
 * Shows the login form on the settings page from a background thread. Any item list, setting list
 * or existing login form is removed and deactivated first, so only one of them remains in the
 * components. The form is then rebuilt, added and focused on its first field, and only after that
 * are the pending action set and the waiting indicator hidden.
 */
package unnamed;

public final class ShowEndThread extends Thread {

    private SettingPage settingPage;

    public ShowEndThread(SettingPage settingPage) {
        this.settingPage = settingPage;
    }

    public final void run() {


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


        SettingPage.buildLoginForm(settingPage);

        this.settingPage.addComponent(this.settingPage.loginForm);

        this.settingPage.loginForm.active = true;

        this.settingPage.loginForm.selectFirst();






        SettingPage.setPendingAction();

        Game.hideWaiting();


    }

}
