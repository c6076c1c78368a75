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
		DataRecord level=Game.createChallenge(ChallengeScreen.getMode(challengeScreen),
											 challengeScreen.durationField.text.trim(),
											 ChallengeScreen.sessionKey,levelId);
		// The waiting indicator is hidden before the result is handled, whatever the outcome.
		Game.hideWaiting();
		if(level!=null)
		{
			// code "0" means success and id carries the challenge's id, "3001" gets the result
			// dialog, and anything else shows message as an error.
			if("0".equals(level.code))
			{
				Game.challengeId=level.id;
				Game.prepareChallenge();
				Theme.log("....................levelId:"+levelId);
				Game.challengeStarter.start();
			}
			else if("3001".equals(level.code))
				ChallengeScreen.showResultDialog(challengeScreen,level.message);
			else Game.showMessage(level.message);
		}
	}
}
