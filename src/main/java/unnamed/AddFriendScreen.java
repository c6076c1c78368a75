/*
 * Builds a form with two editable text rows and a search button, and maps form events to actions
 * by the selected row index. Rows 0 and 1 open the shared editor with different codes. Row 2 shows
 * the waiting indicator and hands the field texts to AddFriendThread, which runs off the UI
 * thread. Back requests display state 5.
 */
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
		this.title="\u6dfb\u52a0\u597d\u53cb";
		this.form=new Container();
		this.form.setBounds(this.contentLeft,this.contentTop,this.contentWidth,this.contentHeight);
		this.form.cyclic=false;
		this.form.padY=6;
		this.form.spacing=8;
		this.font=Theme.font;
		// Label width is four fifths of the form width: for a 200-pixel form, (200<<2)/5 = 160.
		int labelWidth=(this.form.width<<2)/5;
		this.phoneField=new LabelItem("\u624b\u673a\u53f7\u7801:",this.font,labelWidth);
		// Both value areas are sized to the width of an 11-digit sample string.
		this.phoneField.setValueWidth(this.font.stringWidth("12332123432"));
		this.nicknameField=new LabelItem("\u6635\u79f0:",this.font,labelWidth);
		// Setting the nickname label width to the phone field's valueX puts both value columns at
		// the same x.
		this.nicknameField.setLabelWidth(this.phoneField.valueX);
		this.nicknameField.setValueWidth(this.font.stringWidth("12332123432"));
		this.searchButton=new Button("\u641c\u7d22",this.font);
		this.form.addItem(this.phoneField);
		this.form.addItem(this.nicknameField);
		this.form.addItem(this.searchButton);
		this.form.setFocus(this.searchButton);
		this.form.select(0);
		this.addComponent(this.form);
	}
	public final void handleEvent(Object source,int eventType)
	{
	    super.handleEvent(source,eventType);
		if(source==this.form)
		{
			// Index 0 and 1 are the two text fields, which open input via editor codes 3 and
			// 6; index 2 is search.
			switch(this.form.selectedIndex)
			{
				case 0:
					Game.getEditor().openEditor((byte)3);
					return;
				case 1:
					Game.getEditor().openEditor((byte)6);
					return;
				case 2:
					Game.showWaiting();
					new AddFriendThread(this).start();
					return;
			}
		}
	}
	public final void update()
	{
		super.update();
		this.form.update();
	}
	public final void onBack(){
		Game.displayState.nextState=5;
	}
}
