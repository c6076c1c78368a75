package unnamed;

public final class RankReloadThread extends Thread {
	private RankPage rankPage;

	public RankReloadThread(RankPage page) {
		rankPage = page;
	}

	/**
	 * The old list is removed before rebuilding so that setContent does not leave the previous
	 * form in the screen's forms.
	 */
	public final void run() {
		RankPage.reloadEntries(rankPage);
		rankPage.forms.removeElement(rankPage.listForm);
		RankPage.rebuildList(rankPage);
		rankPage.setContent(rankPage.listForm);
		rankPage.listForm.active = true;
		rankPage.listForm.refresh();
		Game.hideWaiting();
	}
}
