/*
 * Reloads ChallengePage's own list off the UI thread. It fetches the page, drops both lists from
 * components, rebuilds and adds the own list, activates it over the other list, lays it out, and
 * then hides the waiting indicator.
 */
package unnamed;

public final class ReloadPrimaryListThread extends Thread{
	private ChallengePage challengePage;
	public ReloadPrimaryListThread(ChallengePage challengePage){this.challengePage=challengePage;}
	public final void run(){
		ChallengePage.refreshOwnPage(challengePage);
		challengePage.components.removeElement(challengePage.ownList);
		challengePage.components.removeElement(challengePage.otherList);
		challengePage.buildOwnList();
		challengePage.addComponent(challengePage.ownList);
		challengePage.ownList.active=true;
		if(challengePage.otherList!=null)
			challengePage.otherList.active=false;
		challengePage.ownList.layout();
		Game.hideWaiting();
	}
}
