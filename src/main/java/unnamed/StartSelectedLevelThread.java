package unnamed;

/**
 * Starts a challenge on the level chosen in the challenge screen.
 */
public final class StartSelectedLevelThread extends Thread
{
   private ChallengeScreen challengeScreen;

   public StartSelectedLevelThread(ChallengeScreen challengeScreen)
   {
      this.challengeScreen=challengeScreen;
   }

   public final void run()
   {
      // levelIndex is valid here because ChallengeScreen keeps it within 0..levels.size()-1.
      String levelId=((LevelInfo)ChallengeScreen.levels.elementAt(challengeScreen.levelIndex)).id;
      DataRecord reply=Game.fetchChallenge(ChallengeScreen.getMode(challengeScreen),
					  challengeScreen.durationField.text.trim(),
					  ChallengeScreen.opponentId, levelId);
      // Hidden before branching, so every outcome clears the waiting indicator.
      Game.hideWaiting();
      if(reply!=null)
      {
         // note "0" means success and title holds the level id. "3001" shows the result dialog,
         // and anything else shows tag as an error.
         if("0".equals(reply.note))
         {
            Game.levelId=reply.title;
            Game.enterLevel();
            Theme.log("....................levelId:"+levelId);
		    Game.level.start();
         }
         else if("3001".equals(reply.note))
         {
            ChallengeScreen.showResultDialog(challengeScreen,reply.tag);
         }
         else
         {
            Game.showMessage(reply.tag);
         }
	      }
   }
}
