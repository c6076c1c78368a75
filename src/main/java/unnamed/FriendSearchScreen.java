/*
 * Shows a paged list of users matching the nickname and phone set through setSearchTerms. The
 * constructor loads the first page synchronously and builds the list. Paging shows the waiting
 * indicator and runs ReloadSearchResultsThread, which reaches the private load and build steps
 * through refreshResults and rebuildResultList. Each row offers add-friend as entry 0 and view
 * details as entry 1.
 */
package unnamed;

import java.util.Vector;

public final class FriendSearchScreen extends BaseScreen
{
	
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private int currentPage;
	/**
	 * Static so they can be set before this screen exists; loadResultPage reads them for every
	 * page.
	 */
	private static String searchNickname;
	private static String searchPhone;
	public Container resultList;
	private Vector results;
	public static void setSearchTerms(String nickname,String phone)
	{
		searchNickname = nickname;
		searchPhone = phone;
	}

	
	public FriendSearchScreen()
	{
		// Pages are 1-based, with ten results each.
		pageIndex=1;
		pageSize=10;
		screenType=2;
		title="\u641c\u7d22\u7ed3\u679c";
		this.loadResultPage();
		this.buildResultList();
		this.addComponent(this.resultList);
		this.resultList.active=true;
		this.resultList.select(0);
	}
	 private void buildResultList()
	{
		this.resultList=new NavigableList();
		this.resultList.setWidth(this.screenWidth);
		this.resultList.scrollable=true;
		this.resultList.setBounds(this.contentLeft,
				this.contentTop,this.contentWidth,this.contentHeight);
		// Each row's panel has focusables add (0) and view (1); the location and view labels both
		// sit at half the list width.
		for(int i=0;i<this.results.size();i++)
		{
			UserInfo user=(UserInfo)this.results.elementAt(i);
			TextAreaListItem entry=new TextAreaListItem();
			entry.width=this.resultList.width;
			ActionRow panel=new ActionRow();
			panel.padX=5;panel.gapX=2;
			panel.padY=2;panel.font=Theme.font;
			panel.bordered=false;
			entry.attachPanel(panel);
			panel.addText(user.name,0);
			FormItem locationLabel=new FormItem(0,user.province+user.city,panel.font);
			panel.addPart(locationLabel);
			locationLabel.x=this.resultList.width/2;
			panel.focusables.addElement(panel.addText("\u6dfb\u52a0\u597d\u53cb",
				5876190));
			FormItem viewLabel=new FormItem(5876190,"\u67e5\u770b",panel.font);
			panel.addPart(viewLabel);
			viewLabel.x=this.resultList.width/2;
			panel.focusables.addElement(panel.items.lastElement());
			panel.active=false;
			panel.select(0);
			entry.attachPanel(panel);
			this.resultList.addItem(entry);
			entry.attachPanel(panel);
		}
		// An empty result shows a notice sized by screenWidth/40 instead of a pager.
		if(this.results.size()==0)
		
		  this.resultList.addItem(Theme.emptyNotice(this.resultList.width,(byte)(this.screenWidth/40)));
		
		else
		
		Theme.addPager(this.resultList, this.screenWidth, this.pageCount,this.currentPage);
	}
	
	
	
	 private void reloadResultPage()
	{
		Game.showWaiting();
		new ReloadSearchResultsThread(this).start();
	}
	 private void loadResultPage()
	{
		// Paging values are read right after the search because Game keeps them for the most
		// recent load. pageIndex then follows the page Game returned.
		this.results=Game.searchFriends(searchNickname,searchPhone,
			this.pageIndex,this.pageSize);
		this.pageCount=Game.pageCount;
		this.currentPage=Game.currentPage;
		this.pageIndex=this.currentPage;
	}
	

	
	public final void update(){
		super.update();
		if(this.resultList.active){
			// Key 1 on the first row wraps the selection to the last item.
			switch(KeyState.keyCode){
				case 1:
					//从第一项向上时跳到最后一项
					if(this.resultList.selectedIndex==0)
					{
						this.resultList.selectedIndex=this.resultList.items.size()-1;
					}
					break;
				default:
				break;
			}
		}
		// The list is set active on every update call, so it always receives keys on this screen.
		this.resultList.active=true;
		this.resultList.update();
	}
	
	public final void handleEvent(Object source,int eventType){
		super.handleEvent(source,eventType);
		if(source==this.resultList){
			FormItem item=this.resultList.getSelectedItem();
			switch(item.kind){
				case 0:{
					TextAreaListItem entry=(TextAreaListItem)this.resultList.getSelectedItem();
					// Entry 0 adds the user through Game.addFriend and stays on this screen; any
					// other entry opens FriendDetail through state 111.
					if(entry.panel.selectedIndex==0){
						Game.addFriend(((UserInfo)this.results.elementAt(this.resultList.selectedIndex)).userId);
						return ;
					}
					else{
						FriendDetail.friend=(UserInfo)this.results.elementAt(this.resultList.selectedIndex);
						FriendDetail.openerTitle="\u597d\u53cb\u641c\u7d22\u7ed3\u679c";
						Game.displayState.nextState=111;
					}
					break;
				}
				case 1:{
					TextAreaListItem entry=(TextAreaListItem)item;
					// A match on the first pager label goes back a page; any other button goes
					// forward.
					if(entry.panel.selectedIndex!=-1){
						FormItem pagerButton=(FormItem)entry.panel.focusables.elementAt(entry.panel.selectedIndex);
						if(pagerButton.text.equals("\u4e0a\u4e00\u9875")){
							this.pageIndex--;
							this.reloadResultPage();
							return;
						}
						this.pageIndex++;
						this.reloadResultPage();
					}
					break;
				}
			}
		}
	}	

	
	
	
	/**
	 * Back requests state 52, the same state FriendScreen's add button requests.
	 */
	public final void onBack(){
		Game.displayState.nextState=52;
	}
	
	/**
	 * Static wrappers that give ReloadSearchResultsThread the private load and build steps.
	 */
	public static void refreshResults(FriendSearchScreen screen)
	{
		screen.loadResultPage();
	}
	
	public static void rebuildResultList(FriendSearchScreen screen)
	{
		screen.buildResultList();
		
	}
}
