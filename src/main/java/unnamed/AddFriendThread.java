/*
 * Reads and trims the two fields of an AddFriendScreen on a background thread, stores them as
 * FriendSearchScreen's search terms, requests display state 53 and hides the waiting indicator.
 */
package unnamed;

public final class AddFriendThread extends Thread
{
   private AddFriendScreen searchScreen;

   public AddFriendThread(AddFriendScreen searchScreen)
   {
      this.searchScreen=searchScreen;
   }

   public final void run()
   {
	   // A null field text leaves its term empty.
	   String nickname="";
//	手機號
      String phone="";

//	昵称
      if(searchScreen.nicknameField.text!=null){
          nickname=searchScreen.nicknameField.text.trim();
          if(nickname==null){
              nickname="";
          }
      }
      if(searchScreen.phoneField.text!=null){
          phone=searchScreen.phoneField.text.trim();
          if(phone==null){
              phone="";
          }
      }
    
	   FriendSearchScreen.setSearchTerms(nickname,phone);
	   Game.displayState.nextState=53;
	   Game.hideWaiting();
   }
}
