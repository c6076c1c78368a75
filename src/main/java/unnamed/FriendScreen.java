package unnamed;

import java.util.Vector;

/**
 * Friends screen with two tabs, the friend list and incoming requests, each paged separately;
 * paging state is refreshed from Game after every load.
 */
public final class FriendScreen extends BaseScreen
{
	
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private int currentPage;
	/**
	 * Request paging mirrors the friend paging fields but is loaded lazily, on first switch to the
	 * requests tab.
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
	private int contentY;
	/**
	 * Static so that dialogs and worker threads can read the row the user acted on after the event
	 * handler returns.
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
		FriendScreen s=this;
		// Friends must be loaded before buildFriendList, which iterates friends and reads
		// pageCount and currentPage.
		s.loadFriendPage();
		s.font=Theme.font;
		// contentY is a running layout cursor: button, then tab menu, then the list starts below
		// them.
		s.contentY=s.contentTop;
		s.contentY+=2;
		s.addButton=new Button("\u6dfb\u52a0\u597d\u53cb",Theme.font,Theme.font.stringWidth("\u6dfb\u52a0\u597d\u53cb"));
		s.addButton.x=s.contentLeft+(s.contentWidth-s.addButton.width)/2;
		s.addButton.y=s.contentY;
		s.addButton.height=21;
		s.addButton.focused=false;
		s.addButton.align=1;
		s.addButton.font=Theme.font;
		s.addComponent(s.addButton);
		s.contentY+=s.addButton.height;
		s.contentY+=2;
		// The tab menu height of 25 must match the contentY advance below and the +25 in the list
		// bounds.
		s.tabMenu=s.createTabBar("\u597d\u53cb\u5217\u8868","\u597d\u53cb\u8bf7\u6c42",s.contentLeft,s.contentY,s.contentWidth,25,6);
		s.tabMenu.active=true;
		s.tabMenu.layout();
		s.contentY+=25;
		s.buildFriendList();
		s.addComponent(s.friendList);
		s.friendList.active=false;
	}
	
	private void loadFriendPage()
	{
		FriendScreen s=this;
		// pageIndex is overwritten with the page the server reports, so an out-of-range request
		// snaps to a valid page.
		s.friends=Game.loadFriends(s.pageIndex,s.pageSize);
		s.pageCount=Game.pageCount;
		s.currentPage=Game.currentPage;
		s.pageIndex=s.currentPage;
	}
	
	public final void update()
	{
		super.update();
		FriendScreen s=this;
		// While the add button has focus, only keys 6 and 8 are handled. Key 6 returns focus to
		// the tabs and key 8 fires the button.
		if(s.addButton.focused)
		{
			switch(KeyState.keyCode){
				case 6:
					s.addButton.focused=false;
					s.tabMenu.active=true;
					return;
				case 8:
					// Falls through to default, which just returns.
					s.addButton.click();
				default:
					return;}
		}
		
		if(s.tabMenu.active){
			s.tabMenu.update();
			switch(KeyState.keyCode){
				// Key 1 from the tab menu moves focus up to the add button.
				case 1:
					s.addButton.focused=true;
					s.tabMenu.active=false;
					return ;
				case 6:
					if(s.tabMenu.selectedIndex==0)
					{
						s.addButton.focused=false;
						s.tabMenu.active=false;
						s.friendList.active=true;
						s.friendList.layout();
					}
					else if(s.tabMenu.selectedIndex==1)
					{
						s.addButton.focused=false;
						s.tabMenu.active=false;
						s.requestList.active=true;
						s.requestList.layout();
					}
				return;
			}
		}
		
		else if(s.friendList!=null&&s.friendList.active)
		{
				// Key 1 on the first row, or on an empty list, hands focus back to the tab menu
				// instead of moving within the list.
				if(KeyState.keyCode==1&&(s.friendList.selectedIndex==0||s.friendList.items.size()==0))
				{
					s.tabMenu.active=true;
					s.friendList.active=false;
					if(s.friendList.getSelectedItem() instanceof TextAreaListItem)
						((TextAreaListItem)s.friendList.getSelectedItem()).panel.active=false;
					// Selection is reset to -1 so the list shows no highlight while it is
					// unfocused.
					s.friendList.selectedIndex=-1;
					s.friendList.layout();
					return;
				}
				s.friendList.update();
			}
		
		else if(s.requestList!=null&&s.requestList.active)
		{
			if(KeyState.keyCode==1&&(s.requestList.selectedIndex==0||s.requestList.items.size()==0))
			{
				s.tabMenu.active=true;
				s.requestList.active=false;
				if(s.requestList.getSelectedItem() instanceof TextAreaListItem)
					((TextAreaListItem)s.requestList.getSelectedItem()).panel.active=false;
				s.requestList.selectedIndex=-1;
				s.requestList.layout();
				return;
			}
			s.requestList.update();
		}
	}
	
	public final void handleEvent(Object source,int eventType)
	{
	    super.handleEvent(source,eventType);
		FriendScreen s=this;
		if(source==s.addButton){
			Game.state.nextState=52;
		}
		else if(source==s.tabMenu){
			if(s.tabMenu.selectedIndex==0){
				// Both lists are removed before one is rebuilt, so only one tab's list is ever in
				// components.
				s.components.removeElement(s.requestList);
				s.components.removeElement(s.friendList);
				s.buildFriendList();
				s.components.addElement(s.friendList);
				s.friendList.active=false;
				if(s.requestList!=null)
					s.requestList.active=false;
			}
			else if(s.tabMenu.selectedIndex==(1)){
				// The first visit to the requests tab has nothing built yet, so it fetches in the
				// background; that thread adds the list.
				if(s.requestList==null)
					s.reloadRequestPage();
				else{
					s.components.removeElement(s.friendList);
					s.components.removeElement(s.requestList);
					s.buildRequestList();
					s.components.addElement(s.requestList);
					s.friendList.active=false;
					s.requestList.active=false;
				}
			}
		}
		else if(source==s.friendList)
		{
			FormItem item=s.friendList.getSelectedItem();
			switch(item.kind)
			{
				// kind 0 is a friend row, and kind 1 is the pager row added by Theme.addPager.
				case (1-1):
				{
					selectedFriend=(UserInfo)s.friends.elementAt(s.friendList.selectedIndex);
					TextAreaListItem itemCell=(TextAreaListItem)s.friendList.getSelectedItem();
					// Panel entry order is fixed by buildFriendList: 0 send message, 1 view, 2
					// delete.
					if(itemCell.panel.selectedIndex==0)
					{
						Selection.selected=(UserInfo)s.friends.elementAt(s.friendList.selectedIndex);
						Game.state.nextState=(32-23);
						return;
					}
					else if(itemCell.panel.selectedIndex==(1))
					{
						Theme.log("...............xiang xi ye............");
						FriendDetail.friend=(UserInfo)s.friends.elementAt(s.friendList.selectedIndex);
						FriendDetail.title="\u597d\u53cb\u9996\u9875";
						Game.state.nextState=111;
						Theme.log("...............xiang xi ye............");
						
					}
					else if(itemCell.panel.selectedIndex==(2))
					{
						selectedFriend=(UserInfo)s.friends.elementAt(s.friendList.selectedIndex);
						ActionRemover remover=new ActionRemover(s);
						remover.setMessage("\u786e\u8ba4\u5220\u9664?");
						// Slot 1 of Game.dialogs holds the modal confirmation; the deletion
						// happens in its handler.
						Game.dialogs[(1-0)]=remover;
					}
					break;
				}
				case (1):
				{
					TextAreaListItem itemCell=(TextAreaListItem)item;
					if(itemCell.panel.selectedIndex!=-1)
					{
						FormItem cell=(FormItem)itemCell.panel.focusables.elementAt(itemCell.panel.selectedIndex);
						
						// The pager is matched by its label text, so any other entry counts as
						// next page.
						if(cell.text.equals("\u4e0a\u4e00\u9875"))
						{
							Theme.log("...prePage");
							s.pageIndex--;
							s.reloadFriendPage();
							return;
						}
						Theme.log("...nextPage");
						s.pageIndex++;
						s.reloadFriendPage();
					}
					break;
				}
			}
		}
		else if(source==s.requestList)
		{
			FormItem item=s.requestList.getSelectedItem();
			switch(item.kind)
			{
				case (1-1):
				{
					selectedFriend=(UserInfo)s.requests.elementAt(s.requestList.selectedIndex);
					TextAreaListItem itemCell=(TextAreaListItem)s.requestList.getSelectedItem();
					if(itemCell.panel.selectedIndex==0)
					{
						// Entry 0 accepts the request; entry 1 asks before ignoring it.
						Game.acceptFriend(selectedFriend.userId);
						s.reloadRequestPage();
					}
					else if(itemCell.panel.selectedIndex==(1))
					{
						ConfirmIgnoreDialog dialog=new ConfirmIgnoreDialog(s);
						dialog.setMessage("\u786e\u8ba4\u5ffd\u7565?");
						Game.dialogs[(1-0)]=dialog;
					}
					break;
				}
				case (1):
				{
					TextAreaListItem itemCell=(TextAreaListItem)item;
					if(itemCell.panel.selectedIndex!=-1)
					{
						FormItem cell=(FormItem)itemCell.panel.focusables.elementAt(itemCell.panel.selectedIndex);
						
						if(cell.text.equals("\u4e0a\u4e00\u9875"))
						{
							Theme.log("...prePage");
							s.requestPageIndex--;
							s.reloadRequestPage();
							return;
						}
						Theme.log("...nextPage");
						s.requestPageIndex++;
						s.reloadRequestPage();
					}
					break;
				}
			}
		}
	}
	public final void buildFriendList()
	{
		FriendScreen s=this;
		s.friendList=new NavigableList();
		s.friendList.setWidth(s.contentWidth);
		s.friendList.scrollable=true;
		s.friendList.active=false;
		s.friendList.listener=s;
		for(int i=0;i<s.friends.size();i++)
		{
			UserInfo ui=(UserInfo)s.friends.elementAt(i);
			TextAreaListItem li=new TextAreaListItem();
			li.width=s.friendList.width;
			ActionRow panel=new ActionRow();
			panel.padX=5;
			panel.gapX=2;
			panel.padY=2;
			panel.font=Theme.font;
			panel.bordered=false;
			li.attachPanel(panel);
			panel.addText(ui.name,0);
			// Long names push the location onto its own line; otherwise it is placed at mid-row.
			if(Theme.font.stringWidth(ui.name)>=s.screenWidth/2-10)
			
				panel.addText(ui.province+ui.city,0);
			
			else
				panel.addEnd(ui.province+ui.city, 0).x=s.friendList.width/2;
			
			// Only entries added to panel.focusables are selectable; name and location labels are
			// display-only.
			panel.focusables.addElement(
			panel.addText("\u53d1\u4fe1\u606f",5876190));
			FormItem viewPhoneLabel=new FormItem(5876190,"\u67e5\u770b",panel.font);
			panel.addPart(viewPhoneLabel);
			if(s.screenWidth<200)
				viewPhoneLabel.x+=5;
			else
				viewPhoneLabel.x+=10;
			// addPart appends to items, so lastElement is the label just added.
			panel.focusables.addElement(panel.items.lastElement());
			FormItem deleteLabel=new FormItem(5876190,"\u5220\u9664",panel.font);
			panel.addPart(deleteLabel);
			if(s.screenWidth<200)
				deleteLabel.x+=5;
			else
				deleteLabel.x+=10;
			panel.focusables.addElement(panel.items.lastElement());
			panel.active=false;
			panel.select(0);
			// The panel is attached again before and after addItem, presumably so sizing is
			// applied after the list sets the item's container.
			li.attachPanel(panel);
			s.friendList.addItem(li);
			li.attachPanel(panel);
		}
		if(s.friends.size()==0)
		
			s.friendList.addItem(Theme.emptyNotice(s.friendList.width,(byte)(s.screenWidth/40)));
		
		else
		
			Theme.addPager(s.friendList,s.screenWidth, s.pageCount,s.currentPage);
		
		// Height fills what is left below contentY, with the +25 accounting for the tab menu
		// strip.
		s.friendList.setBounds(s.contentLeft,s.contentY,s.contentWidth,s.contentHeight+25-s.contentY);
		s.friendList.active=false;	
	}
	public final void buildRequestList()
	{
		FriendScreen s=this;
		s.requestList=new NavigableList();
		s.requestList.setWidth(s.contentWidth);
		s.requestList.scrollable=true;
		s.requestList.active=false;
		s.requestList.listener=s;
		for(int i=0;i<s.requests.size();i++){
			UserInfo ui=(UserInfo)s.requests.elementAt(i);
			TextAreaListItem li=new TextAreaListItem();
			// Row width is taken from friendList, which always exists once the constructor has
			// run.
			li.width=s.friendList.width;
			ActionRow panel=new ActionRow();
			panel.padX=5;
			panel.gapX=2;
			panel.padY=2;
			panel.font=Theme.font;
			panel.bordered=false;
			li.attachPanel(panel);
			panel.addText(ui.name,0);
			panel.addEnd(ui.province+ui.city,0).x=
				s.friendList.width/2;
			panel.focusables.addElement(panel.addText("\u6dfb\u52a0",
			5876190));
			FormItem rejectLabel=new FormItem(5876190,"\u62d2\u7edd",panel.font);
			panel.addPart(rejectLabel);
			rejectLabel.x=s.requestList.width/2;
			panel.focusables.addElement(panel.items.lastElement());
			panel.active=false;
			panel.select(0);
			li.attachPanel(panel);
			s.requestList.addItem(li);
			li.attachPanel(panel);
		}
	if(s.requests.size()==0){
	
		s.requestList.addItem(Theme.emptyNotice(s.requestList.width,(byte)(s.screenWidth/40)));
	}
	else{
	
		Theme.addPager(s.requestList,s.screenWidth,s.requestPageCount,s.requestCurrentPage);
	}
		s.requestList.setBounds(s.contentLeft,s.contentY,s.contentWidth,s.contentHeight+25-s.contentY);
		s.requestList.active=false;
	}
	/**
	 * The fetch runs off the UI thread behind a waiting indicator; the thread rebuilds the list
	 * when done.
	 */
	private void reloadFriendPage()
	{
		Game.showWaiting();
		new PanelCloseThread(this).start();
	}
	private void reloadRequestPage()
	{
		Game.showWaiting();
		new PanelRefreshThread(this).start();
	}
	
	public final void onBack(){
		Game.state.nextState=0;
	}
	
	/**
	 * Static entry points let worker threads invoke the private loader.
	 */
	public static void refreshFriendPage(FriendScreen screen)
	{
		screen.loadFriendPage();
	}
	public static void loadRequestPage(FriendScreen screen)
	{
		FriendScreen s=screen;
		s.requests=Game.loadRequests(s.requestPageIndex,s.requestPageSize);
		s.requestPageCount=Game.pageCount;
		s.requestCurrentPage=Game.currentPage;
		s.requestPageIndex=s.requestCurrentPage;
	}
	public static void deleteFriend(FriendScreen screen,UserInfo selectedFriend)
	{
		FriendScreen s=screen;
		Game.removeFriend(selectedFriend.userId);
		// After a removal the request page is what gets reloaded, not the friend page.
		s.reloadRequestPage();
	}
	
	}
