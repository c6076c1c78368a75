package unnamed;

public final class AddFriendScreen extends BaseScreen
{
	private Container form;
	public LabelItem phoneField;
	public LabelItem nicknameField;
	private Button searchButton;
	
	public AddFriendScreen()
	{
		this.screenType=2;
		AddFriendScreen s=this;
		s.title="\u6dfb\u52a0\u597d\u53cb";
		s.form=new Container();
		s.form.setBounds(s.contentLeft,s.contentTop,s.contentWidth,s.contentHeight);
		s.form.cyclic=false;
		s.form.padY=6;
		s.form.spacing=(1<<3);
		s.font=Theme.font;
		// Labels take four fifths of the form width; with width 200 that is 160.
		int labelWidth=(s.form.width<<2)/5;
		s.phoneField=new LabelItem("\u624b\u673a\u53f7\u7801:",s.font,labelWidth);
		// The sample string sizes the value field to fit eleven characters.
		s.phoneField.setValueWidth(s.font.stringWidth("12332123432"));
		s.nicknameField=new LabelItem("\u6635\u79f0:",s.font,labelWidth);
		// Aligns the nickname value column with the phone value column.
		s.nicknameField.setLabelWidth(s.phoneField.valueX);
		s.nicknameField.setValueWidth(s.font.stringWidth("12332123432"));
		s.searchButton=new Button("\u641c\u7d22",s.font);
		s.form.addItem(s.phoneField);
		s.form.addItem(s.nicknameField);
		s.form.addItem(s.searchButton);
		s.form.setFocus(s.searchButton);
		s.form.select(0);
		s.addComponent(s.form);
	}
	public final void handleEvent(Object source,int eventType)
	{
	    super.handleEvent(source,eventType);
		AddFriendScreen s=this;
		if(source==s.form)
		{
			// Index 0 and 1 are the two text fields, which open input via network commands 3 and
			// 6; index 2 is search.
			switch(s.form.selectedIndex)
			{
				case 0:
					Game.getEditor().openEditor((byte)3);
					return;
				case 1:
					Game.getEditor().openEditor((byte)(3*2));
					return;
				case 2:
					Game.showWaiting();
					// The search runs on a thread because it leaves the screen after storing the
					// terms.
					AddFriendThread searchThread=new AddFriendThread(s);
					searchThread.start();
					return;
			}
		}
	}
	public final void update()
	{
		super.update();
		AddFriendScreen s=this;
		s.form.update();
	}
	public final void onBack(){
		// Back returns to state 5.
		Game.displayState.nextState=((1<<2)+1);
	}
}
