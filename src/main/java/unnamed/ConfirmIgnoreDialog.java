package unnamed;

public final class ConfirmIgnoreDialog extends Dialog
{
	private FriendScreen friendScreen;
	public ConfirmIgnoreDialog(FriendScreen friendScreen)
	{
		this.friendScreen=friendScreen;
	}
	/**
	 * Choice 1 confirms. It calls ignoreRequest with the static selectedFriend, which was set when
	 * the row was chosen.
	 */
	public final void onConfirm(){
		if(this.result==1)
		{
			FriendScreen.ignoreRequest(friendScreen,FriendScreen.selectedFriend);
		}
	}
}
