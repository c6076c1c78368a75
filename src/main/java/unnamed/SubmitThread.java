/*
 * Sends the sharing screen's name, password text and source to its share url, stores the outcome
 * in shared, hides waiting, and completes the submit only on success.
 */
package unnamed;

public final class SubmitThread extends Thread {
    private SharingScreen sharingScreen;

    public SubmitThread(SharingScreen sharingScreen) {
        this.sharingScreen = sharingScreen;
    }

    public final void run() {
        sharingScreen.shared = SharingScreen.updateUserSetting(SharingScreen.getShareUrl(sharingScreen), sharingScreen.nameField.text, sharingScreen.passwordText, SharingScreen.getSource(sharingScreen));
        Game.hideWaiting();
        if(sharingScreen.shared) {
            sharingScreen.completeSubmit();
        }

    }
}
