package unnamed;

public final class SubmitThread extends Thread {
    private SharingScreen page;

    public SubmitThread(SharingScreen page) {
        this.page = page;
    }

    public final void run() {
        // The busy state ends before completeSubmit, and completeSubmit runs only when the update
        // returns true.
        page.loaded = SharingScreen.updateUserSetting(SharingScreen.getTitle(page), page.nameField.text, page.sourceId, SharingScreen.getSource(page));
        Game.hideWaiting();
        if(page.loaded) {
            page.completeSubmit();
        }

    }
}
