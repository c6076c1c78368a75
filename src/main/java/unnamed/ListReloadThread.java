package unnamed;

/**
 * Fetches the system messages (new ones, or the history once "查看更多" was chosen) and swaps
 * the rebuilt list in, off the UI thread.
 */
public final class ListReloadThread extends Thread {
    private MessageScreen screen;

    public ListReloadThread(MessageScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        MessageScreen.loadLists(this.screen);
        this.screen.components.removeElement(this.screen.myMsgPage);
        this.screen.components.removeElement(this.screen.sysMsgPage);
        MessageScreen.rebuildSysList(this.screen);
        this.screen.addComponent(this.screen.sysMsgPage);
        this.screen.myMsgPage.active = false;
        this.screen.sysMsgPage.active = true;
        this.screen.sysMsgPage.selectFirst();
        Game.hideWaiting();
    }
}
