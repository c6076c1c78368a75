package unnamed;

import java.util.Vector;

/**
 * Paged search results for the terms stored by setSearchTerms.
 */
public final class FriendSearchScreen extends BaseScreen
{
	
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private int currentPage;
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
		pageIndex=1;
		pageSize=10;
		screenType=2;
		title="\u641c\u7d22\u7ed3\u679c";
		FriendSearchScreen s=this;
		// Results must be loaded before building, because the list reads results and paging state.
		s.loadResultPage();
		s.buildResultList();
		s.addComponent(s.resultList);
		s.resultList.active=true;
		s.resultList.select(0);
	}
	 private void buildResultList()
	{
		FriendSearchScreen s=this;
		s.resultList=new NavigableList();
		s.resultList.setWidth(s.screenWidth);
		s.resultList.scrollable=true;
		s.resultList.setBounds(s.contentLeft,
				s.contentTop,s.contentWidth,s.contentHeight);
		for(int i=0;i<s.results.size();i++)
		{
			UserInfo ui=(UserInfo)s.results.elementAt(i);
			TextAreaListItem li=new TextAreaListItem();
			li.width=s.resultList.width;
			ActionRow panel=new ActionRow();
			panel.padX=5;panel.gapX=2;
			panel.padY=2;panel.font=Theme.font;
			panel.bordered=false;
			li.attachPanel(panel);
			panel.addText(ui.name,0);
			FormItem infoLabel=new FormItem(0,ui.province+ui.city,panel.font);
			panel.addPart(infoLabel);
			infoLabel.x=s.resultList.width/2;
			panel.focusables.addElement(panel.addText("\u6dfb\u52a0\u597d\u53cb",
				5876190));
			FormItem viewLabel=new FormItem(5876190,"\u67e5\u770b",panel.font);
			panel.addPart(viewLabel);
			viewLabel.x=s.resultList.width/2;
			panel.focusables.addElement(panel.items.lastElement());
			panel.active=false;
			panel.select(0);
			li.attachPanel(panel);
			s.resultList.addItem(li);
			li.attachPanel(panel);
		}
		if(s.results.size()==0)
		
		  s.resultList.addItem(Theme.emptyNotice(s.resultList.width,(byte)(s.screenWidth/40)));
		
		else
		
		Theme.addPager(s.resultList, s.screenWidth, s.pageCount,s.currentPage);
	}
	
	
	
	 private void reloadResultPage()
	{
		Game.showWaiting();
		new ReloadSearchResultsThread(this).start();
	}
	 private void loadResultPage()
	{
		FriendSearchScreen s=this;
		s.results=Game.searchFriends(searchNickname,searchPhone,
			s.pageIndex,s.pageSize);
		s.pageCount=Game.pageCount;
		s.currentPage=Game.currentPage;
		// Adopts the server's page number so paging stays in range.
		s.pageIndex=s.currentPage;
	}
	

	
	public final void update(){
		super.update();
		FriendSearchScreen s=this;
		if(s.resultList.active){
			// heldKey 1 on the first row wraps the selection to the last item.
			switch(KeyState.keyCode){
				case 1:
					//从第一项向上时跳到最后一项
					if(s.resultList.selectedIndex==0)
					{
						s.resultList.selectedIndex=(short)(s.resultList.items.size()-1);
					}
					break;
				default:
				break;
			}
		}
		// The list is forced active on every frame; this screen has nothing else to focus.
		s.resultList.active=true;
		s.resultList.update();
	}
	
	public final void handleEvent(Object source,int eventType){
		super.handleEvent(source,eventType);
		FriendSearchScreen s=this;
		if(source==s.resultList){
			FormItem item=s.resultList.getSelectedItem();
			switch(item.kind){
				case (1-1):{
					TextAreaListItem itemCell=(TextAreaListItem)s.resultList.getSelectedItem();
					// Entry 0 sends a friend add directly; any other entry opens the detail view.
					if(itemCell.panel.selectedIndex==0){
						Game.addFriend(((UserInfo)s.results.elementAt(s.resultList.selectedIndex)).userId);
						return ;
					}
					else{
						FriendDetail.friend=(UserInfo)s.results.elementAt(s.resultList.selectedIndex);
						FriendDetail.title="\u597d\u53cb\u641c\u7d22\u7ed3\u679c";
						Game.state.nextState=111;
					}
					break;
				}
				case (1):{
					TextAreaListItem itemCell=(TextAreaListItem)item;
					if(itemCell.panel.selectedIndex!=-1){
						FormItem cell=(FormItem)itemCell.panel.focusables.elementAt(itemCell.panel.selectedIndex);
						// A pager label other than previous page counts as next page.
						if(cell.text.equals("\u4e0a\u4e00\u9875")){
							s.pageIndex--;
							s.reloadResultPage();
							return;
						}
						s.pageIndex++;
						s.reloadResultPage();
					}
					break;
				}
			}
		}
	}	

	
	
	
	public final void onBack(){
		Game.state.nextState=52;
	}
	
	public static void refreshResults(FriendSearchScreen screen)
	{
		screen.loadResultPage();
	}
	
	public static void rebuildResultList(FriendSearchScreen screen)
	{
		screen.buildResultList();
		
	}
}
