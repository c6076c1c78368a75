/*
 * Runs FriendSearchScreen's page load on a background thread, replaces the result list, activates
 * it, lays it out, and hides the waiting indicator last.
 */
package unnamed;

public final class ReloadSearchResultsThread extends Thread
{
   private FriendSearchScreen searchScreen;
   
   public ReloadSearchResultsThread(FriendSearchScreen searchScreen)
   {
      this.searchScreen=searchScreen;}
   
   public final void run()
   {
	   FriendSearchScreen.refreshResults(searchScreen);
      // Removal comes before the rebuild, since rebuildResultList replaces the resultList field
      // and the old reference would be lost.
      searchScreen.components.removeElement(searchScreen.resultList);
       FriendSearchScreen.rebuildResultList(searchScreen);
      searchScreen.addComponent(searchScreen.resultList);
      searchScreen.resultList.active=true;
      searchScreen.resultList.layout();
      
      Game.hideWaiting();
   }
}
