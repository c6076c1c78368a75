package unnamed;

/**
 * Refetches the page of my messages and swaps the rebuilt list in, off the UI thread.
 */
public final class PageChangeThread extends Thread {
    private MessageScreen screen;

    public PageChangeThread(MessageScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        MessageScreen.reloadMessages();
        this.screen.components.removeElement(this.screen.myMsgList);
        this.screen.components.removeElement(this.screen.sysMsgList);
        this.screen.buildMyList();
        this.screen.addComponent(this.screen.myMsgList);
        this.screen.myMsgList.active = true;
        this.screen.myMsgList.selectFirst();
        Game.hideWaiting();
    }
}
