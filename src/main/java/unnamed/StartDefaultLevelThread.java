package unnamed;

/**
 * Starts a challenge when no level list is available, requesting level id "0".
 */
public final class StartDefaultLevelThread extends Thread
{
	private ChallengeScreen challengeScreen;
	public StartDefaultLevelThread(ChallengeScreen challengeScreen)
	{
		this.challengeScreen=challengeScreen;//挑战页面
	}
	public final void run()
	{
		String levelId="0";
		DataRecord reply=Game.fetchChallenge(ChallengeScreen.getMode(challengeScreen),
											 challengeScreen.durationField.text.trim(),
											 ChallengeScreen.opponentId,levelId);
		// The waiting indicator is hidden before the result is handled, whatever the outcome.
		Game.hideWaiting();
		if(reply!=null)
		{
			// note "0" means success and title carries the level id, "3001" gets the result
			// dialog, and anything else shows tag as an error.
			if("0".equals(reply.note))
			{
				Game.levelId=reply.title;
				Game.enterLevel();
				Theme.log("....................levelId:"+levelId);
				Game.level.start();
			}
			else if("3001".equals(reply.note))
				ChallengeScreen.showResultDialog(challengeScreen,reply.tag);
			else Game.showMessage(reply.tag);
		}
	}
}
