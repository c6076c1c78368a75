package unnamed;

public final class ShowFirstPageThread extends Thread {
    private SharingScreen page;

    public ShowFirstPageThread(SharingScreen page) {
        this.page = page;
    }

    /**
     * The same teardown as the login page, then the menu is rebuilt and state 0 is set.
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

        page.buildMenu();
        page.addComponent(page.menuForm);
        page.menuForm.active = true;
        page.menuForm.layout();
        SharingScreen.setState(page, 0);
        Game.hideWaiting();
    }
}
