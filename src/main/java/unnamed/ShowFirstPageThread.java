/*
 * Worker thread that replaces the sharing screen's visible form with a freshly built menu. Both
 * forms are removed from components before buildMenu runs, so the old and new menu are never
 * registered together, and hideWaiting comes last so the waiting indicator stays until the menu is
 * laid out.
 */
package unnamed;

public final class ShowFirstPageThread extends Thread {
    private SharingScreen sharingScreen;

    public ShowFirstPageThread(SharingScreen sharingScreen) {
        this.sharingScreen = sharingScreen;
    }

    /**
     * The same teardown as the login sharingScreen, then the menu is rebuilt and state 0 is set.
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

        sharingScreen.buildMenu();
        sharingScreen.addComponent(sharingScreen.menuForm);
        sharingScreen.menuForm.active = true;
        sharingScreen.menuForm.layout();
        SharingScreen.setState(sharingScreen, 0);
        Game.hideWaiting();
    }
}
