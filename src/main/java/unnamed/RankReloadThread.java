package unnamed;

public final class RankReloadThread extends Thread {
	private RankPage rankPage;

	public RankReloadThread(RankPage page) {
		rankPage = page;
	}

	/**
	 * The old list is removed before rebuilding so that addComponent does not leave the previous
	 * form in the screen's components.
	 */
	public final void run() {
		RankPage.reloadEntries(rankPage);
		rankPage.components.removeElement(rankPage.listForm);
		RankPage.rebuildList(rankPage);
		rankPage.addComponent(rankPage.listForm);
		rankPage.listForm.active = true;
		rankPage.listForm.layout();
		Game.hideWaiting();
	}
}
