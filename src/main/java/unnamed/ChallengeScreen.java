package unnamed;

import java.util.Vector;

public final class ChallengeScreen extends BaseScreen
{
	/**
	 * Static, so back and cancel return to whichever screen opened this one.
	 */
	public static int returnState;
	public static String sessionKey;
	private ActionRow form;
	public LabelItem durationField;
	public static String selectedLevelId;
	private LabelItem levelField;
	public static Vector levels;
	/**
	 * Duration choices in hours; durationIndex stays within 0..3 through the bound checks in
	 * handleEvent.
	 */
	private final String[] durationOptions=
	{"6","12","24","48"};
	private int durationIndex=0;
	public int levelIndex=0;
	private int mode=1;
	private long lastClickMillis=0L; //上次点击按钮的时间
	public ChallengeScreen()
	{
		this.title="\u53d1\u8d77\u6311\u6218";
		this.screenType=2;
		ChallengeScreen s=this;
		s.levelIndex=0;
		// Levels are loaded once and cached statically for later visits.
		if((levels==null)&&(Game.levelsReady))
	        {
	            ChallengeScreen.levels=Game.loadLevels();
        	    Theme.log("++++++======="+levels.size());
	        }
		s.form=new ActionRow();
		s.form.setBounds(s.contentLeft,s.contentTop,s.contentWidth,s.contentHeight);
		s.form.cyclic=false;
		s.form.padY=6;
		s.form.spacing=(1<<3);
		s.font=Theme.font;
		int labelWidth=(s.form.width<<2)/5;
		s.form.addText("\u6301\u7eed\u65f6\u95f4\uff1a",(1-1));
		s.form.addEnd("\uff1c",5876190);
		// Each arrow label is registered as a selectable entry; entry indices drive handleEvent, with
		// duration left and right at 0 and 1.
		s.form.focusables.addElement(s.form.items.lastElement());
		s.durationField=new LabelItem(null,s.font,labelWidth>>2);
		s.durationField.text=s.durationOptions[s.durationIndex];
		s.form.addPart(s.durationField);
		s.form.addEnd("\uff1e",0);
		s.form.focusables.addElement(s.form.items.lastElement());
		s.form.addEnd("\u5c0f\u65f6",(1-1));
	
		// With levels there are six entries: duration left and right, level left and right,
		// confirm, cancel. Without levels there are four.
		if(Game.levelsReady)
		{
			s.form.addText("\u9009\u62e9\u5173\u5361\uff1a",(1-1));
			s.form.addEnd("\uff1c",5876190);
			s.form.focusables.addElement(s.form.items.lastElement());
			Theme.log("+++++++++++"+selectedLevelId);
			for(int i=0;i<ChallengeScreen.levels.size();i++)
			{
				// selectedLevelId must be set before construction, since equals is called on it. A
				// missing id leaves levelIndex at 0.
				if(selectedLevelId.equals(((LevelInfo)ChallengeScreen.levels.elementAt(i)).id))
				{
					s.levelIndex=i;
				}
			}
		    String info=((LevelInfo)ChallengeScreen.levels.elementAt(s.levelIndex)).name;
	        s.levelField=new LabelItem(null,Theme.font,Theme.font.stringWidth(info));
	        s.levelField.setValueWidth(Theme.font.stringWidth(info));
	        s.levelField.text=info;
	    	s.form.addPart(s.levelField);
			s.form.addEnd("\uff1e",0);
			s.form.focusables.addElement(s.form.items.lastElement());
	    }

	    s.form.addText("\u786e\u5b9a",5876190);
		s.form.focusables.addElement(s.form.items.lastElement());
		FormItem backLabel=s.form.addEnd("\u53d6\u6d88",5876190);
		backLabel.x+=10;
		s.form.focusables.addElement(s.form.items.lastElement());
		s.addComponent(s.form);
		s.form.select(0);
		// The form is added twice, so it sits in components twice.
		s.addComponent(s.form);
		s.form.active=true;
	}
	
	public final void handleEvent(Object source,int eventType)
	{
	    super.handleEvent(source,eventType);
	    ChallengeScreen s=this;
	    if(Game.levelsReady)//有关卡
	    {
	        if(source==s.form)//是本form的事件
	        {
	            if(s.form.selectedIndex==0)
	            	{
	            	if(s.durationIndex-1>=0)
	            		{
	            			s.durationIndex--;
	            			s.durationField.text=s.durationOptions[s.durationIndex];
	            			return;
	            		}
	            	}
	            else if(s.form.selectedIndex==1)
	            {
	            		if(s.durationIndex+1<=s.durationOptions.length-1)
	            		{
	                    	s.durationIndex++;
	                    	s.durationField.text=s.durationOptions[s.durationIndex];
	            			return;
	            		}
	            }
	            else if(s.form.selectedIndex==2)//上一关
	            {
	                if(s.levelIndex-1>=0)
	                {
	                	s.levelIndex--;
	                    s.levelField.text=((LevelInfo)s.levels.elementAt(s.levelIndex)).name;
	            		return;
	                }
	            }
	            else if(s.form.selectedIndex==3)//下一关
	            {
	                if(s.levelIndex+1<=s.levels.size()-1)
	                {
	                	s.levelIndex++;
	                    s.levelField.text=((LevelInfo)s.levels.elementAt(s.levelIndex)).name;
	            		return;
	                }
	            }
	            else if(s.form.selectedIndex==4)//确定
	            {
	            	//按钮延时
	            	if(System.currentTimeMillis()-s.lastClickMillis<1000) //调整最近两次点击按钮时间差小于1000毫秒，按钮点击"无效"
	            	{
	            		return;
	            	}
	            	s.lastClickMillis=System.currentTimeMillis();
	            	Game.showWaiting();	              
	
	                StartSelectedLevelThread   startSelectedLevelThread=new StartSelectedLevelThread(s);
	                          startSelectedLevelThread.start();
	                return;
	            }
	            else if(s.form.selectedIndex==5)//取消
	            {
	            	// Cancel uses the same return state as the back key.
	            	Game.state.nextState=s.returnState;
	            }
	        }
	    }
	    else
	    {
	        if(source==s.form)//是本form的事件
	        {
	            if(s.form.selectedIndex==0)
	            {
	            	if(s.durationIndex-1>=0)
	            	{
	            			s.durationIndex--;
	            			s.durationField.text=s.durationOptions[s.durationIndex];
	            			return;
	            	}
	            }
	            else if(s.form.selectedIndex==(1))
	            {
	            		if(s.durationIndex+1<=s.durationOptions.length-1)
	            		{
	                    	s.durationIndex++;
	                    	s.durationField.text=s.durationOptions[s.durationIndex];
	                    	return;
	            		}
	            }
	            
	            else if(s.form.selectedIndex==2)
	            {
	            	//按钮延时
	            	if(System.currentTimeMillis()-s.lastClickMillis<1000) //调整最近两次点击按钮时间差小于1000毫秒，按钮点击"无效"
	            	{
	            		return;
	            	}
	            	s.lastClickMillis=System.currentTimeMillis();
	            	Game.showWaiting();	              
	
	                StartDefaultLevelThread   startDefaultLevelThread=new StartDefaultLevelThread(s);
	                          startDefaultLevelThread.start();
	                return;
	            }
	            else if(s.form.selectedIndex==(1+2))
	            {
	            	Game.state.nextState=s.returnState;
	            }
	        }
	    }
	    
	}
	
	public final void update()
	{
		super.update();
		ChallengeScreen s=this;
		// Key 6 (down) from the duration row jumps to entry 2, the first entry of the next row.
		if((s.form.selectedIndex<=1)&&(KeyState.keyCode==((1<<1)+4)))
		{
			s.form.select(2);
		}
		else if((s.form.selectedIndex>1)&&(s.form.selectedIndex<=(1-1+2+1))
						&&(KeyState.keyCode==((1-1+1))))
		{
			s.form.select((1-1));
		}
		else if(Game.levelsReady&&(s.form.selectedIndex>1)&&(s.form.selectedIndex<=3)
				&&(KeyState.keyCode==((1<<1)+4)))
		{
			// With levels, key 6 from entries 2 or 3 (the level row) moves to entry 4.
			s.form.select((1+1+2+0));
		}
		else if((s.form.selectedIndex>(1+2))&&(s.form.selectedIndex<=5)&&
		(KeyState.keyCode==((1-1+1))))
		{
			// Key 1 from entries 4 or 5 moves to entry 2. Only the six-entry layout used when
			// levels exist has these entries.
			s.form.select(2);
		}
		s.form.update();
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
	    Game.state.nextState=returnState;
	}


	/**
	 * Static accessor so the worker threads can read the private mode.
	 */
	public static int getMode(ChallengeScreen challengeScreen)
	{
		return challengeScreen.mode;
	}


//	显示挑战结果确认窗口

	public static void showResultDialog(ChallengeScreen challengeScreen, String tag)
	{
		// Offers view or back; view (choice 1) leads to state 3.
		MessageDialog2 md=new MessageDialog2();
		md.leftLabel="\u67e5\u770b";
		md.rightLabel="\u8fd4\u56de";
		md.setMessage(tag);
		Game.dialogs[1]=md;
		
	}

}
