/*
 * Shows a paged friend list and a paged request list under a two-tab bar, with an add button
 * above. update gives keys to one focused part at a time, the button, the tab bar or the active
 * list: key 1 moves up toward the button and key 6 moves down into a list. Paging and request
 * reloads run on PanelCloseThread or PanelRefreshThread behind the waiting indicator. The static
 * helpers refreshFriendPage, loadRequestPage and ignoreRequest expose the private reload steps.
 * The static selectedFriend carries the chosen row to ConfirmIgnoreDialog.
 */
package unnamed;

import java.util.Vector;

public final class FriendScreen extends BaseScreen
{
	
	/**
	 * 1-based page to request. After each load it is overwritten with Game.currentPage, so the
	 * next prev or next step starts from the page actually returned.
	 */
	private int pageIndex;
	private int pageSize;
	/**
	 * Total pages and current page from the last friend load, passed to Theme.addPager.
	 */
	private int pageCount;
	private int currentPage;
	/**
	 * Request-list counterparts of the four friend paging fields.
	 */
	private int requestPageIndex;
	private int requestPageSize;
	private int requestPageCount;
	private int requestCurrentPage;
	public Container friendList;
	public Vector friends;
	public Container requestList;
	private Vector requests;
	private Button addButton;
	private Container tabMenu;
	/**
	 * Running y position: contentTop plus 2, the 21-pixel button, 2 more and the 25-pixel tab bar.
	 * Lists start there, so with contentTop 30 it ends at 30+2+21+2+25 = 80.
	 */
	private int contentY;
	/**
	 * Set when a friend or request row is activated; ConfirmIgnoreDialog reads it because the
	 * dialog gets no row reference.
	 */
	public static UserInfo selectedFriend=null;


	public FriendScreen()
	{
		pageIndex=1;
		pageSize=10;
		requestPageIndex=1;
		requestPageSize=10;
		title="\u597d\u53cb";
		screenType=2;
		// Friends load synchronously here, before buildFriendList reads this.friends.
		this.loadFriendPage();
		this.font=Theme.font;
		this.contentY=this.contentTop;
		this.contentY+=2;
		this.addButton=new Button("\u6dfb\u52a0\u597d\u53cb",Theme.font,Theme.font.stringWidth("\u6dfb\u52a0\u597d\u53cb"));
		// Centers the button: with contentWidth 240 and a button 80 wide, x is contentLeft+80.
		this.addButton.x=this.contentLeft+(this.contentWidth-this.addButton.width)/2;
		this.addButton.y=this.contentY;
		this.addButton.height=21;
		this.addButton.focused=false;
		this.addButton.align=1;
		this.addButton.font=Theme.font;
		this.addComponent(this.addButton);
		this.contentY+=this.addButton.height;
		this.contentY+=2;
		this.tabMenu=this.createTabBar("\u597d\u53cb\u5217\u8868","\u597d\u53cb\u8bf7\u6c42",this.contentLeft,this.contentY,this.contentWidth,25,6);
		this.tabMenu.active=true;
		this.tabMenu.layout();
		this.contentY+=25;
		// Only the friend list is built now; requestList stays null until tab 1 is chosen.
		this.buildFriendList();
		this.addComponent(this.friendList);
		this.friendList.active=false;
	}
	
	private void loadFriendPage()
	{
		this.friends=Game.loadFriends(this.pageIndex,this.pageSize);
		this.pageCount=Game.pageCount;
		this.currentPage=Game.currentPage;
		this.pageIndex=this.currentPage;
	}
	
	public final void update()
	{
		super.update();
		// Only one part handles keys per update: the add button if focused, else the tab bar if
		// active, else whichever list is active.
		if(this.addButton.focused)
		{
			switch(KeyState.keyCode){
				case 6:
					this.addButton.focused=false;
					this.tabMenu.active=true;
					return;
				// Case 8 has no return of its own, so after the click it falls into default's
				// return.
				case 8:
					this.addButton.click();
				default:
					return;}
		}
		
		if(this.tabMenu.active){
			this.tabMenu.update();
			switch(KeyState.keyCode){
				case 1:
					this.addButton.focused=true;
					this.tabMenu.active=false;
					return ;
				case 6:
					// Key 6 moves focus into the selected tab's list and lays it out.
					if(this.tabMenu.selectedIndex==0)
					{
						this.addButton.focused=false;
						this.tabMenu.active=false;
						this.friendList.active=true;
						this.friendList.layout();
					}
					else if(this.tabMenu.selectedIndex==1)
					{
						this.addButton.focused=false;
						this.tabMenu.active=false;
						this.requestList.active=true;
						this.requestList.layout();
					}
				return;
			}
		}
		
		else if(this.friendList!=null&&this.friendList.active)
		{
				// Key 1 on the first row, or on an empty list, returns focus to the tab bar. The
				// row's panel is deactivated and the selection set to -1 so no row shows as
				// selected.
				if(KeyState.keyCode==1&&(this.friendList.selectedIndex==0||this.friendList.items.size()==0))
				{
					this.tabMenu.active=true;
					this.friendList.active=false;
					if(this.friendList.getSelectedItem() instanceof TextAreaListItem)
						((TextAreaListItem)this.friendList.getSelectedItem()).panel.active=false;
					this.friendList.selectedIndex=-1;
					this.friendList.layout();
					return;
				}
				this.friendList.update();
			}
		
		else if(this.requestList!=null&&this.requestList.active)
		{
			if(KeyState.keyCode==1&&(this.requestList.selectedIndex==0||this.requestList.items.size()==0))
			{
				this.tabMenu.active=true;
				this.requestList.active=false;
				if(this.requestList.getSelectedItem() instanceof TextAreaListItem)
					((TextAreaListItem)this.requestList.getSelectedItem()).panel.active=false;
				this.requestList.selectedIndex=-1;
				this.requestList.layout();
				return;
			}
			this.requestList.update();
		}
	}
	
	public final void handleEvent(Object source,int eventType)
	{
	    super.handleEvent(source,eventType);
		if(source==this.addButton){
			Game.displayState.nextState=52;
		}
		else if(source==this.tabMenu){
			// Tab 0 rebuilds from the already loaded friends without reloading. Both lists are
			// removed first so only the new one is in components.
			if(this.tabMenu.selectedIndex==0){
				this.components.removeElement(this.requestList);
				this.components.removeElement(this.friendList);
				this.buildFriendList();
				this.components.addElement(this.friendList);
				this.friendList.active=false;
				if(this.requestList!=null)
					this.requestList.active=false;
			}
			else if(this.tabMenu.selectedIndex==1){
				// The first visit to tab 1 loads requests on a thread; later visits rebuild from
				// the cached requests vector.
				if(this.requestList==null)
					this.reloadRequestPage();
				else{
					this.components.removeElement(this.friendList);
					this.components.removeElement(this.requestList);
					this.buildRequestList();
					this.components.addElement(this.requestList);
					this.friendList.active=false;
					this.requestList.active=false;
				}
			}
		}
		else if(source==this.friendList)
		{
			FormItem item=this.friendList.getSelectedItem();
			switch(item.kind)
			{
				// kind 0 is a friend row, and kind 1 is the pager row added by Theme.addPager.
				case 0:
				{
					// The row index maps straight into friends because the pager is added after
					// all friend rows.
					selectedFriend=(UserInfo)this.friends.elementAt(this.friendList.selectedIndex);
					TextAreaListItem entry=(TextAreaListItem)this.friendList.getSelectedItem();
					// The panel's selected entry picks the action. Entry 0 puts the user in
					// Selection.selected and requests state 9, 1 opens FriendDetail through state
					// 111, and 2 asks for delete confirmation through ActionRemover.
					if(entry.panel.selectedIndex==0)
					{
						Selection.selected=(UserInfo)this.friends.elementAt(this.friendList.selectedIndex);
						Game.displayState.nextState=9;
						return;
					}
					else if(entry.panel.selectedIndex==1)
					{
						Theme.log("...............xiang xi ye............");
						FriendDetail.friend=(UserInfo)this.friends.elementAt(this.friendList.selectedIndex);
						FriendDetail.openerTitle="\u597d\u53cb\u9996\u9875";
						Game.displayState.nextState=111;
						Theme.log("...............xiang xi ye............");
						
					}
					else if(entry.panel.selectedIndex==2)
					{
						selectedFriend=(UserInfo)this.friends.elementAt(this.friendList.selectedIndex);
						ActionRemover remover=new ActionRemover(this);
						remover.setMessage("\u786e\u8ba4\u5220\u9664?");
						Game.dialogs[1]=remover;
					}
					break;
				}
				case 1:
				{
					TextAreaListItem entry=(TextAreaListItem)item;
					if(entry.panel.selectedIndex!=-1)
					{
						// The pager's focused button is found through focusables. If its text
						// matches the first label, pageIndex goes down, and any other button makes
						// it go up. The reload then replaces pageIndex with the page Game reports.
						FormItem pagerButton=(FormItem)entry.panel.focusables.elementAt(entry.panel.selectedIndex);
						
						if(pagerButton.text.equals("\u4e0a\u4e00\u9875"))
						{
							Theme.log("...prePage");
							this.pageIndex--;
							this.reloadFriendPage();
							return;
						}
						Theme.log("...nextPage");
						this.pageIndex++;
						this.reloadFriendPage();
					}
					break;
				}
			}
		}
		else if(source==this.requestList)
		{
			FormItem item=this.requestList.getSelectedItem();
			switch(item.kind)
			{
				case 0:
				{
					selectedFriend=(UserInfo)this.requests.elementAt(this.requestList.selectedIndex);
					TextAreaListItem entry=(TextAreaListItem)this.requestList.getSelectedItem();
					if(entry.panel.selectedIndex==0)
					{
						// Game.acceptFriend is called here directly, and then the request page
						// reloads on a thread.
						Game.acceptFriend(selectedFriend.userId);
						this.reloadRequestPage();
					}
					else if(entry.panel.selectedIndex==1)
					{
						// Ignoring goes through a confirm dialog, which calls ignoreRequest with
						// selectedFriend on choice 1.
						ConfirmIgnoreDialog dialog=new ConfirmIgnoreDialog(this);
						dialog.setMessage("\u786e\u8ba4\u5ffd\u7565?");
						Game.dialogs[1]=dialog;
					}
					break;
				}
				case 1:
				{
					TextAreaListItem entry=(TextAreaListItem)item;
					if(entry.panel.selectedIndex!=-1)
					{
						FormItem pagerButton=(FormItem)entry.panel.focusables.elementAt(entry.panel.selectedIndex);
						
						if(pagerButton.text.equals("\u4e0a\u4e00\u9875"))
						{
							Theme.log("...prePage");
							this.requestPageIndex--;
							this.reloadRequestPage();
							return;
						}
						Theme.log("...nextPage");
						this.requestPageIndex++;
						this.reloadRequestPage();
					}
					break;
				}
			}
		}
	}
	public final void buildFriendList()
	{
		// Creates a new list on each call, so callers remove the old one from components and add
		// the new one.
		this.friendList=new NavigableList();
		this.friendList.setWidth(this.contentWidth);
		this.friendList.scrollable=true;
		this.friendList.active=false;
		this.friendList.listener=this;
		// Each friend becomes a row whose ActionRow holds name, location and three selectable
		// labels at focusable indices 0, 1 and 2, matching the cases in handleEvent.
		for(int i=0;i<this.friends.size();i++)
		{
			UserInfo user=(UserInfo)this.friends.elementAt(i);
			TextAreaListItem entry=new TextAreaListItem();
			entry.width=this.friendList.width;
			ActionRow panel=new ActionRow();
			panel.padX=5;
			panel.gapX=2;
			panel.padY=2;
			panel.font=Theme.font;
			panel.bordered=false;
			entry.attachPanel(panel);
			panel.addText(user.name,0);
			// A name at least half the screen width minus 10 pushes the location onto its own text
			// line; otherwise it sits at half the list width. With screenWidth 240, names 110
			// pixels or wider wrap.
			if(Theme.font.stringWidth(user.name)>=this.screenWidth/2-10)
			
				panel.addText(user.province+user.city,0);
			
			else
				panel.addEnd(user.province+user.city, 0).x=this.friendList.width/2;
			
			// Only entries added to panel.focusables are selectable; name and location labels are
			// display-only.
			panel.focusables.addElement(
			panel.addText("\u53d1\u4fe1\u606f",5876190));
			FormItem viewLabel=new FormItem(5876190,"\u67e5\u770b",panel.font);
			panel.addPart(viewLabel);
			// Screens narrower than 200 get a 5-pixel shift, wider ones 10.
			if(this.screenWidth<200)
				viewLabel.x+=5;
			else
				viewLabel.x+=10;
			// addPart appends to items, so lastElement is the label just added.
			panel.focusables.addElement(panel.items.lastElement());
			FormItem deleteLabel=new FormItem(5876190,"\u5220\u9664",panel.font);
			panel.addPart(deleteLabel);
			if(this.screenWidth<200)
				deleteLabel.x+=5;
			else
				deleteLabel.x+=10;
			panel.focusables.addElement(panel.items.lastElement());
			// Panels start inactive with their entry 0 selected.
			panel.active=false;
			panel.select(0);
			entry.attachPanel(panel);
			this.friendList.addItem(entry);
			entry.attachPanel(panel);
		}
		// An empty page shows a notice instead of a pager, sized by screenWidth/40, which is 6 for
		// a 240-pixel screen.
		if(this.friends.size()==0)
		
			this.friendList.addItem(Theme.emptyNotice(this.friendList.width,(byte)(this.screenWidth/40)));
		
		else
		
			Theme.addPager(this.friendList,this.screenWidth, this.pageCount,this.currentPage);
		
		// Height is contentHeight+25-contentY: with contentHeight 260 and contentY 80, that is
		// 205.
		this.friendList.setBounds(this.contentLeft,this.contentY,this.contentWidth,this.contentHeight+25-this.contentY);
		this.friendList.active=false;	
	}
	public final void buildRequestList()
	{
		// Same layout as the friend list, but each row has two focusables, 0 to accept and 1 to
		// ignore. Row width reads friendList.width, so the friend list must already exist; the
		// constructor builds it.
		this.requestList=new NavigableList();
		this.requestList.setWidth(this.contentWidth);
		this.requestList.scrollable=true;
		this.requestList.active=false;
		this.requestList.listener=this;
		for(int i=0;i<this.requests.size();i++){
			UserInfo user=(UserInfo)this.requests.elementAt(i);
			TextAreaListItem entry=new TextAreaListItem();
			entry.width=this.friendList.width;
			ActionRow panel=new ActionRow();
			panel.padX=5;
			panel.gapX=2;
			panel.padY=2;
			panel.font=Theme.font;
			panel.bordered=false;
			entry.attachPanel(panel);
			panel.addText(user.name,0);
			panel.addEnd(user.province+user.city,0).x=
				this.friendList.width/2;
			panel.focusables.addElement(panel.addText("\u6dfb\u52a0",
			5876190));
			FormItem rejectLabel=new FormItem(5876190,"\u62d2\u7edd",panel.font);
			panel.addPart(rejectLabel);
			// The second label sits at half the list width.
			rejectLabel.x=this.requestList.width/2;
			panel.focusables.addElement(panel.items.lastElement());
			panel.active=false;
			panel.select(0);
			entry.attachPanel(panel);
			this.requestList.addItem(entry);
			entry.attachPanel(panel);
		}
	if(this.requests.size()==0){
	
		this.requestList.addItem(Theme.emptyNotice(this.requestList.width,(byte)(this.screenWidth/40)));
	}
	else{
	
		Theme.addPager(this.requestList,this.screenWidth,this.requestPageCount,this.requestCurrentPage);
	}
		this.requestList.setBounds(this.contentLeft,this.contentY,this.contentWidth,this.contentHeight+25-this.contentY);
		this.requestList.active=false;
	}
	private void reloadFriendPage()
	{
		// Loading and rebuilding happen in PanelCloseThread, after the waiting indicator is shown.
		Game.showWaiting();
		new PanelCloseThread(this).start();
	}
	private void reloadRequestPage()
	{
		Game.showWaiting();
		new PanelRefreshThread(this).start();
	}
	
	public final void onBack(){
		Game.displayState.nextState=0;
	}
	
	public static void refreshFriendPage(FriendScreen screen)
	{
		screen.loadFriendPage();
	}
	public static void loadRequestPage(FriendScreen screen)
	{
		// Game.pageCount and Game.currentPage are read right after the load because they hold the
		// values of whichever load ran last.
		screen.requests=Game.loadRequests(screen.requestPageIndex,screen.requestPageSize);
		screen.requestPageCount=Game.pageCount;
		screen.requestCurrentPage=Game.currentPage;
		screen.requestPageIndex=screen.requestCurrentPage;
	}
	public static void ignoreRequest(FriendScreen screen,UserInfo requester)
	{
		// Removes the requester through Game.removeFriend, then reloads the request page.
		Game.removeFriend(requester.userId);
		screen.reloadRequestPage();
	}
	
	}
