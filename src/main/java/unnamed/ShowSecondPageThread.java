package unnamed;

public final class ShowSecondPageThread extends Thread {
    private SharingScreen page;

    public ShowSecondPageThread(SharingScreen page) {
        this.page = page;
    }

    /**
     * The old menu and form are removed before the login form is built, so only one stays
     * registered. State 1 marks the login page.
     */
    public final void run() {
        if(page.menuForm != null) {
            page.components.removeElement(page.menuForm);
            page.menuForm.active = false;
        }

        if(page.loginForm != null) {
            page.components.removeElement(page.loginForm);
            page.loginForm.active = false;
        }

        page.buildLoginForm();
        page.addComponent(page.loginForm);
        page.loginForm.active = true;
        page.loginForm.layout();
        SharingScreen.setState(page, 1);
        Game.hideWaiting();
    }
}
