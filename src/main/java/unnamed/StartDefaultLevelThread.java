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
		DataRecord reply=Game.createChallenge(ChallengeScreen.getMode(challengeScreen),
											 challengeScreen.durationField.text.trim(),
											 ChallengeScreen.opponentId,levelId);
		// The waiting indicator is hidden before the result is handled, whatever the outcome.
		Game.hideWaiting();
		if(reply!=null)
		{
			// code "0" means success and id carries the challenge's id, "3001" gets the result
			// dialog, and anything else shows message as an error.
			if("0".equals(reply.code))
			{
				Game.challengeId=reply.id;
				Game.prepareChallenge();
				Theme.log("....................levelId:"+levelId);
				Game.challengeStarter.start();
			}
			else if("3001".equals(reply.code))
				ChallengeScreen.showResultDialog(challengeScreen,reply.message);
			else Game.showMessage(reply.message);
		}
	}
}
