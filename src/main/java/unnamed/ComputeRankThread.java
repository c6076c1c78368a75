/*
 * Sends the settings page's bind URL, name, password, source value and config id to
 * updateUserSetting on a background thread, stores whether the update was confirmed, and hides the
 * waiting indicator.
 */
package unnamed;

public final class ComputeRankThread extends Thread {

    private SettingPage settingPage;

    public ComputeRankThread(SettingPage settingPage) {
        this.settingPage = settingPage;
    }

    public final void run() {
        this.settingPage.confirmed = SettingPage.updateUserSetting(SettingPage.getBindUrl(this.settingPage),
                this.settingPage.nameField.text,
                this.settingPage.passwordText,
                SettingPage.getSourceValue(this.settingPage),
                SettingPage.getConfigId(this.settingPage));

        Game.hideWaiting();

        // The page is refreshed only after a confirmed update; a refused update leaves it as it
        // was.
        if (this.settingPage.confirmed){
            SettingPage.triggerRefresh(this.settingPage);
        }

    }
}
