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
        MessageScreen.loadSysMessages(this.screen);
        this.screen.components.removeElement(this.screen.myMsgList);
        this.screen.components.removeElement(this.screen.sysMsgList);
        MessageScreen.rebuildSysList(this.screen);
        this.screen.addComponent(this.screen.sysMsgList);
        this.screen.myMsgList.active = false;
        this.screen.sysMsgList.active = true;
        this.screen.sysMsgList.selectFirst();
        Game.hideWaiting();
    }
}
