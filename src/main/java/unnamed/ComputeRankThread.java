package unnamed;

public final class ComputeRankThread extends Thread {

    private SettingPage menu;

    public ComputeRankThread(SettingPage menu) {
        this.menu = menu;
    }

    /**
     * Saves the user setting and starts the follow-up load thread only if the update succeeds.
     */
    public final void run() {
        this.menu.confirmed = SettingPage.updateUserSetting(SettingPage.getGroupTitle(this.menu),
                this.menu.nameField.text,
                this.menu.passwordText,
                SettingPage.getSourceValue(this.menu),
                SettingPage.getConfigId(this.menu));

        // The loading indicator is hidden before the next load thread starts.
        Game.hideWaiting();

        if (this.menu.confirmed){
            SettingPage.triggerRefresh(this.menu);
        }

    }
}
