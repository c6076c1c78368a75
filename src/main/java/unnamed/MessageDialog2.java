package unnamed;

public final class MessageDialog2 extends Dialog
{
	public final void onConfirm()
	{
		// Choice 1 moves to state 3; otherwise this thread pauses 600 ms and the dialog just
		// closes.
		if(this.result==1)
		{
			Game.state.nextState=3;
			return;
		}
		try
		{
			Thread.sleep(600L);
		}
		catch(InterruptedException e){e.printStackTrace();}
		
		
	}
}
