package unnamed;

public final class SubmitThread extends Thread {
    private SharingScreen sharingScreen;

    public SubmitThread(SharingScreen sharingScreen) {
        this.sharingScreen = sharingScreen;
    }

    public final void run() {
        // The busy state ends before completeSubmit, and completeSubmit runs only when the update
        // returns true.
        sharingScreen.loaded = SharingScreen.updateUserSetting(SharingScreen.getTitle(sharingScreen), sharingScreen.nameField.text, sharingScreen.sourceId, SharingScreen.getSource(sharingScreen));
        Game.hideWaiting();
        if(sharingScreen.loaded) {
            sharingScreen.completeSubmit();
        }

    }
}
