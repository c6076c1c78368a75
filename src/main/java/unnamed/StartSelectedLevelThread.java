/*
 * Creates a challenge for the level chosen on a ChallengeScreen, off the UI thread. It reads the
 * level id at the screen's levelIndex. It sends mode, trimmed duration text, opponent id and level
 * id to Game.createChallenge. It hides the waiting indicator before acting on the reply.
 */
package unnamed;

public final class StartSelectedLevelThread extends Thread
{
   private ChallengeScreen challengeScreen;

   public StartSelectedLevelThread(ChallengeScreen challengeScreen)
   {
      this.challengeScreen=challengeScreen;
   }

   public final void run()
   {
      String levelId=((LevelInfo)ChallengeScreen.levels.elementAt(challengeScreen.levelIndex)).id;
      DataRecord reply=Game.createChallenge(ChallengeScreen.getMode(challengeScreen),
					  challengeScreen.durationField.text.trim(),
					  ChallengeScreen.opponentId, levelId);
      Game.hideWaiting();
      // A null reply ends the thread with no message shown.
      if(reply!=null)
      {
         // code "0" means success and id holds the challenge's id. "3001" shows the result dialog,
         // and anything else shows message as an error.
         if("0".equals(reply.code))
         {
            Game.challengeId=reply.id;
            Game.prepareChallenge();
            Theme.log("....................levelId:"+levelId);
		    Game.challengeStarter.start();
         }
         else if("3001".equals(reply.code))
         {
            ChallengeScreen.showResultDialog(challengeScreen,reply.message);
         }
         else
         {
            Game.showMessage(reply.message);
         }
	      }
   }
}
