/*
 * Builds a challenge setup form. It has duration arrows, level arrows only when Game.levelsReady,
 * then confirm and cancel. handleEvent maps the selected entry index to an action, and update
 * moves the selection between rows with keys 1 and 6. Confirm is throttled to one click per
 * second, shows the waiting indicator and starts StartSelectedLevelThread or
 * StartDefaultLevelThread, which read this screen's fields. The static fields returnState,
 * opponentId, selectedLevelId and levels are not assigned here except levels; the constructor and
 * start threads only read them.
 */
package unnamed;

import java.util.Vector;

public final class ChallengeScreen extends BaseScreen
{
	/**
	 * Display state that both cancel and back go to.
	 */
	public static int returnState;
	public static String opponentId;
	private ActionRow form;
	public LabelItem durationField;
	/**
	 * Must be non-null when levels are ready, since the constructor calls equals on it; if no
	 * level matches, the first level is shown.
	 */
	public static String selectedLevelId;
	private LabelItem levelField;
	/**
	 * Static, so it is loaded at most once while null and then shared by later instances.
	 */
	public static Vector levels;
	/**
	 * Duration choices in hours; durationIndex stays within 0..3 through the bound checks in
	 * handleEvent.
	 */
	private final String[] durationOptions=
	{"6","12","24","48"};
	private int durationIndex=0;
	public int levelIndex=0;
	/**
	 * Stays 1 in this class; getMode passes it to Game.createChallenge.
	 */
	private int mode=1;
	private long lastClickMillis=0L; //上次点击按钮的时间
	public ChallengeScreen()
	{
		this.title="\u53d1\u8d77\u6311\u6218";
		this.screenType=2;
		this.levelIndex=0;
		// Levels are fetched only when not yet cached and the game reports them ready.
		if((levels==null)&&(Game.levelsReady))
	        {
	            ChallengeScreen.levels=Game.loadLevels();
        	    Theme.log("++++++======="+levels.size());
	        }
		this.form=new ActionRow();
		this.form.setBounds(this.contentLeft,this.contentTop,this.contentWidth,this.contentHeight);
		this.form.cyclic=false;
		this.form.padY=6;
		this.form.spacing=8;
		this.font=Theme.font;
		// The duration value uses a quarter of this width (labelWidth>>2): for a 200-pixel form,
		// 160>>2 = 40.
		int labelWidth=(this.form.width<<2)/5;
		this.form.addText("\u6301\u7eed\u65f6\u95f4\uff1a",0);
		this.form.addEnd("\uff1c",5876190);
		// Each arrow label is registered as a selectable entry; entry indices drive handleEvent, with
		// duration left and right at 0 and 1.
		this.form.focusables.addElement(this.form.items.lastElement());
		this.durationField=new LabelItem(null,this.font,labelWidth>>2);
		this.durationField.text=this.durationOptions[this.durationIndex];
		this.form.addPart(this.durationField);
		this.form.addEnd("\uff1e",0);
		this.form.focusables.addElement(this.form.items.lastElement());
		this.form.addEnd("\u5c0f\u65f6",0);
	
		// With levels, focusable order is duration left 0, right 1, level left 2, right 3, confirm
		// 4, cancel 5. Without levels, confirm and cancel become 2 and 3.
		if(Game.levelsReady)
		{
			this.form.addText("\u9009\u62e9\u5173\u5361\uff1a",0);
			this.form.addEnd("\uff1c",5876190);
			this.form.focusables.addElement(this.form.items.lastElement());
			Theme.log("+++++++++++"+selectedLevelId);
			// Scans every level and keeps the last whose id matches; with no match levelIndex
			// stays 0.
			for(int i=0;i<ChallengeScreen.levels.size();i++)
			{
				if(selectedLevelId.equals(((LevelInfo)ChallengeScreen.levels.elementAt(i)).id))
				{
					this.levelIndex=i;
				}
			}
		    String levelName=((LevelInfo)ChallengeScreen.levels.elementAt(this.levelIndex)).name;
	        // Label and value are sized to the starting level name only; names shown later through
	        // the arrows keep that width.
	        this.levelField=new LabelItem(null,Theme.font,Theme.font.stringWidth(levelName));
	        this.levelField.setValueWidth(Theme.font.stringWidth(levelName));
	        this.levelField.text=levelName;
	    	this.form.addPart(this.levelField);
			this.form.addEnd("\uff1e",0);
			this.form.focusables.addElement(this.form.items.lastElement());
	    }

	    this.form.addText("\u786e\u5b9a",5876190);
		this.form.focusables.addElement(this.form.items.lastElement());
		FormItem cancelLabel=this.form.addEnd("\u53d6\u6d88",5876190);
		// Moves cancel 10 pixels right of where addEnd placed it.
		cancelLabel.x+=10;
		this.form.focusables.addElement(this.form.items.lastElement());
		this.addComponent(this.form);
		this.form.select(0);
		this.addComponent(this.form);
		this.form.active=true;
	}
	
	public final void handleEvent(Object source,int eventType)
	{
	    super.handleEvent(source,eventType);
	    // The two branches exist because entry indices shift with the layout, so confirm and
	    // cancel have different indices in each.
	    if(Game.levelsReady)//有关卡
	    {
	        if(source==this.form)//是本form的事件
	        {
	            // An arrow step changes the index only while it stays in range and then returns.
	            // At an end the click does nothing: with durationIndex 3, the right arrow fails 4
	            // <= 3 and 48 stays shown.
	            if(this.form.selectedIndex==0)
	            	{
	            	if(this.durationIndex-1>=0)
	            		{
	            			this.durationIndex--;
	            			this.durationField.text=this.durationOptions[this.durationIndex];
	            			return;
	            		}
	            	}
	            else if(this.form.selectedIndex==1)
	            {
	            		if(this.durationIndex+1<=this.durationOptions.length-1)
	            		{
	                    	this.durationIndex++;
	                    	this.durationField.text=this.durationOptions[this.durationIndex];
	            			return;
	            		}
	            }
	            else if(this.form.selectedIndex==2)//上一关
	            {
	                // levelIndex stays within 0..levels.size()-1; the index shown here is what
	                // StartSelectedLevelThread reads on confirm.
	                if(this.levelIndex-1>=0)
	                {
	                	this.levelIndex--;
	                    this.levelField.text=((LevelInfo)levels.elementAt(this.levelIndex)).name;
	            		return;
	                }
	            }
	            else if(this.form.selectedIndex==3)//下一关
	            {
	                if(this.levelIndex+1<=levels.size()-1)
	                {
	                	this.levelIndex++;
	                    this.levelField.text=((LevelInfo)levels.elementAt(this.levelIndex)).name;
	            		return;
	                }
	            }
	            else if(this.form.selectedIndex==4)//确定
	            {
	            	//按钮延时
	            	if(System.currentTimeMillis()-this.lastClickMillis<1000) //调整最近两次点击按钮时间差小于1000毫秒，按钮点击"无效"
	            	{
	            		return;
	            	}
	            	// The timestamp is updated only for accepted clicks, so rejected clicks do not
	            	// extend the lockout.
	            	this.lastClickMillis=System.currentTimeMillis();
	            	Game.showWaiting();	              
	
	                // The thread calls the server and hides the waiting indicator itself, so
	                // handleEvent returns at once.
	                new StartSelectedLevelThread(this).start();
	                return;
	            }
	            else if(this.form.selectedIndex==5)//取消
	            {
	            	Game.displayState.nextState=returnState;
	            }
	        }
	    }
	    else
	    {
	        if(source==this.form)//是本form的事件
	        {
	            if(this.form.selectedIndex==0)
	            {
	            	if(this.durationIndex-1>=0)
	            	{
	            			this.durationIndex--;
	            			this.durationField.text=this.durationOptions[this.durationIndex];
	            			return;
	            	}
	            }
	            else if(this.form.selectedIndex==1)
	            {
	            		if(this.durationIndex+1<=this.durationOptions.length-1)
	            		{
	                    	this.durationIndex++;
	                    	this.durationField.text=this.durationOptions[this.durationIndex];
	                    	return;
	            		}
	            }
	            
	            else if(this.form.selectedIndex==2)
	            {
	            	//按钮延时
	            	if(System.currentTimeMillis()-this.lastClickMillis<1000) //调整最近两次点击按钮时间差小于1000毫秒，按钮点击"无效"
	            	{
	            		return;
	            	}
	            	this.lastClickMillis=System.currentTimeMillis();
	            	Game.showWaiting();	              
	
	                // Without levels, the default thread sends level id "0".
	                new StartDefaultLevelThread(this).start();
	                return;
	            }
	            else if(this.form.selectedIndex==3)
	            {
	            	Game.displayState.nextState=returnState;
	            }
	        }
	    }
	    
	}
	
	public final void update()
	{
		super.update();
		// Arrow entries of a row sit side by side, so keys 6 and 1 jump between rows. Key 6 from
		// the duration row goes to entry 2, and key 1 from entries 2 or 3 goes back to entry 0.
		if((this.form.selectedIndex<=1)&&(KeyState.keyCode==6))
		{
			this.form.select(2);
		}
		else if((this.form.selectedIndex>1)&&(this.form.selectedIndex<=3)
						&&(KeyState.keyCode==1))
		{
			this.form.select(0);
		}
		else if(Game.levelsReady&&(this.form.selectedIndex>1)&&(this.form.selectedIndex<=3)
				&&(KeyState.keyCode==6))
		{
			// With levels, key 6 from entries 2 or 3 (the level row) moves to entry 4.
			this.form.select(4);
		}
		else if((this.form.selectedIndex>3)&&(this.form.selectedIndex<=5)&&
		(KeyState.keyCode==1))
		{
			// Key 1 from entries 4 or 5 moves to entry 2. Only the six-entry layout used when
			// levels exist has these entries.
			this.form.select(2);
		}
		// The form update runs after the key checks, so it sees the selection just set.
		this.form.update();
	}
	public final void onShow()
	{
	    super.onShow();
	}
	public final void onHide()
	{
	    super.onHide();
	}
	public final void onBack()
	{
	    Game.displayState.nextState=returnState;
	}


	/**
	 * Static accessor the start threads use to read the private mode.
	 */
	public static int getMode(ChallengeScreen challengeScreen)
	{
		return challengeScreen.mode;
	}


//	显示挑战结果确认窗口

	public static void showResultDialog(ChallengeScreen challengeScreen, String message)
	{
		// The dialog takes Game.dialogs slot 1. MessageDialog2 sends result 1 to display state 3.
		MessageDialog2 dialog=new MessageDialog2();
		dialog.leftLabel="\u67e5\u770b";
		dialog.rightLabel="\u8fd4\u56de";
		dialog.setMessage(message);
		Game.dialogs[1]=dialog;
		
	}

}
