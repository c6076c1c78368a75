package unnamed;

public final class ShowSecondPageThread extends Thread {
    private SharingScreen sharingScreen;

    public ShowSecondPageThread(SharingScreen sharingScreen) {
        this.sharingScreen = sharingScreen;
    }

    /**
     * The old menu and form are removed before the login form is built, so only one stays
     * registered. State 1 marks the login sharingScreen.
     */
    public final void run() {
        if(sharingScreen.menuForm != null) {
            sharingScreen.components.removeElement(sharingScreen.menuForm);
            sharingScreen.menuForm.active = false;
        }

        if(sharingScreen.loginForm != null) {
            sharingScreen.components.removeElement(sharingScreen.loginForm);
            sharingScreen.loginForm.active = false;
        }

        sharingScreen.buildLoginForm();
        sharingScreen.addComponent(sharingScreen.loginForm);
        sharingScreen.loginForm.active = true;
        sharingScreen.loginForm.layout();
        SharingScreen.setState(sharingScreen, 1);
        Game.hideWaiting();
    }
}
