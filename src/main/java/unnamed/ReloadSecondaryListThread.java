/*
 * Reloads ChallengePage's other list off the UI thread, dropping both lists from components before
 * rebuilding. The other list is added and activated, and the own list, if built, is deactivated.
 * The waiting indicator is hidden after layout.
 */
package unnamed;

public final class ReloadSecondaryListThread extends Thread{
	private ChallengePage challengePage;
	public ReloadSecondaryListThread(ChallengePage challengePage){this.challengePage=challengePage;}
	public final void run(){
		ChallengePage.loadOtherPage(challengePage);
		challengePage.components.removeElement(challengePage.ownList);
		challengePage.components.removeElement(challengePage.otherList);
		challengePage.buildOtherList();
		challengePage.addComponent(challengePage.otherList);
		challengePage.otherList.active=true;
		if(challengePage.ownList!=null)
			challengePage.ownList.active=false;
		challengePage.otherList.layout();
		Game.hideWaiting();
	}
}
