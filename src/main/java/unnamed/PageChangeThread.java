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
        this.screen.components.removeElement(this.screen.myMsgPage);
        this.screen.components.removeElement(this.screen.sysMsgPage);
        this.screen.buildMyList();
        this.screen.addComponent(this.screen.myMsgPage);
        this.screen.myMsgPage.active = true;
        this.screen.myMsgPage.selectFirst();
        Game.hideWaiting();
    }
}
