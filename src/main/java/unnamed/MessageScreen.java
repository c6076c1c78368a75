package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageScreen extends BaseScreen {
   private static int pageNo = 1;
   private static int pageSize = 10;
   private static int myPageCount;
   private static int myCurrentPage;
   private int sysPageNo = 1;
   private int sysPageSize = 10;
   private int sysPageCount;
   private int sysCurrentPage;
   private Container tabMenu;
   public Container myMsgList;
   public Container sysMsgList;
   public static Vector myMessages;
   public static Vector sysMessages;
   public static Vector sysMessagesMore;
   public static MessageRecord selectedMessage = null;
   private boolean showMore = false;
   private Button sendButton;
   private static Hashtable unreadIds;
   private int nextY;

   public MessageScreen() {
      super.screenType = 2;
      super.title = "消息";
      loadMessages();
      super.font = Theme.font;
      this.nextY = super.contentTop;
      this.nextY += 2;
      this.sendButton = new Button("发消息", Theme.font, Theme.font.stringWidth("发消息"));
      this.sendButton.style = 1;
      this.sendButton.x = super.contentLeft + (super.contentWidth - this.sendButton.width) / 2;
      this.sendButton.y = this.nextY;
      this.sendButton.height = 21;
      this.sendButton.focused = false;
      this.addComponent(this.sendButton);
      this.nextY += this.sendButton.height;
      this.nextY += 2;
      this.tabMenu = this.createTabBar("我的消息", "系统消息", super.contentLeft, this.nextY, super.contentWidth, 25, 6);
      this.nextY += 25;
      this.buildMyList();
      this.addComponent(this.myMsgList);
      this.myMsgList.active = false;
   }

   public final void buildMyList() {
      this.myMsgList = new NavigableList();
      this.myMsgList.setWidth(super.contentWidth);
      this.myMsgList.scrollable = true;
      this.myMsgList.active = false;
      this.myMsgList.listener = this;

      for(int i = 0; i < myMessages.size(); ++i) {
         MessageRecord msg = (MessageRecord)myMessages.elementAt(i);
         TextAreaListItem cell = new TextAreaListItem();
         cell.width = this.myMsgList.innerWidth;
         ActionRow actionRow = new ActionRow();
         actionRow.padX = 5;
         actionRow.gapY = 2;
         actionRow.gapX = 2;
         actionRow.font = Theme.font;
         actionRow.bordered = false;
         cell.attachPanel(actionRow);
         FormItem prefixLabel;
         if(msg.unread == 1) {
            actionRow.addText(msg.sender, 0);
            prefixLabel = new IconItem(Game.newIcon);
            actionRow.addPart(prefixLabel);
            actionRow.addText(Theme.formatTime(msg.time), 0);
            actionRow.addText(Theme.truncateText(msg.content, actionRow.innerWidth, actionRow.font), 0);
            prefixLabel = actionRow.addText("查看", 5876190);
            actionRow.focusables.addElement(actionRow.items.lastElement());
            FormItem deleteLabel = new FormItem(5876190, "删除", actionRow.font);
            actionRow.addPart(deleteLabel);
            deleteLabel.x = prefixLabel.x + prefixLabel.width + 10;
            actionRow.focusables.addElement(actionRow.items.lastElement());
            actionRow.active = false;
         } else {
            actionRow.addText(msg.sender, 0);
            actionRow.addText(Theme.formatTime(msg.time), 0);
            actionRow.addText(Theme.truncateText(msg.content, actionRow.innerWidth, actionRow.font), 0);
            prefixLabel = actionRow.addText("查看", 5876190);
            actionRow.focusables.addElement(actionRow.items.lastElement());
            FormItem deleteLabel = new FormItem(5876190, "删除", actionRow.font);
            actionRow.addPart(deleteLabel);
            deleteLabel.x = prefixLabel.x + prefixLabel.width + 10;
            actionRow.focusables.addElement(actionRow.items.lastElement());
            actionRow.active = false;
         }

         actionRow.select(0);
         cell.attachPanel(actionRow);
         this.myMsgList.addItem(cell);
         cell.attachPanel(actionRow);
      }

      if(myMessages.size() == 0) {
         this.myMsgList.addItem(Theme.emptyNotice(this.myMsgList.innerWidth, (byte)(super.width / 40)));
      } else {
         Theme.addPager(this.myMsgList, super.width, myPageCount, myCurrentPage);
      }

      this.myMsgList.setBounds(super.contentLeft, this.nextY, super.contentWidth, super.contentHeight + 25 - this.nextY);
      this.myMsgList.active = false;
   }

   private void buildSysList() {
      this.sysMsgList = new NavigableList();
      this.sysMsgList.setWidth(super.contentWidth);
      this.sysMsgList.scrollable = true;
      this.sysMsgList.active = false;
      this.sysMsgList.listener = this;
      Vector messages;
      int size = (messages = this.showMore?sysMessagesMore:sysMessages).size();

      for(int i = 0; i < size; ++i) {
         MessageRecord msg = (MessageRecord)messages.elementAt(i);
         TextAreaListItem cell = new TextAreaListItem();
         cell.width = this.sysMsgList.innerWidth;
         ActionRow actionRow = new ActionRow();
         actionRow.padX = 5;
         actionRow.gapY = 2;
         actionRow.gapX = 2;
         actionRow.font = Theme.font;
         actionRow.bordered = false;
         cell.attachPanel(actionRow);
         actionRow.addText("系统", 0);
         actionRow.addText(msg.time, 0);
         actionRow.addText(Theme.truncateText(msg.content, actionRow.innerWidth, actionRow.font), 0);
         actionRow.active = false;
         actionRow.select(0);
         cell.attachPanel(actionRow);
         this.sysMsgList.addItem(cell);
         cell.attachPanel(actionRow);
      }

      if(this.showMore) {
         if(sysMessagesMore.size() == 0) {
            this.sysMsgList.addItem(Theme.emptyNotice(this.sysMsgList.innerWidth, (byte)(super.width / 40)));
         } else {
            Theme.addPager(this.sysMsgList, super.width, this.sysPageCount, this.sysCurrentPage);
         }
      } else {
         if(sysMessages.size() == 0) {
            this.sysMsgList.addItem(Theme.createHintItem(this.sysMsgList.innerWidth, (byte)(super.width / 40), "没有最新的系统消息，请点击查看更多"));
         }

         TextAreaListItem cell = new TextAreaListItem();
         cell.kind = 1;
         cell.width = this.sysMsgList.innerWidth;
         ActionRow actionRow = new ActionRow();
         actionRow.padX = super.width / 40;
         actionRow.gapY = 2;
         actionRow.gapX = 2;
         actionRow.font = Theme.font;
         actionRow.bordered = false;
         cell.attachPanel(actionRow);
         actionRow.addText("", 0);
         actionRow.addEnd("查看更多", 5876190);
         actionRow.focusables.addElement(actionRow.items.lastElement());
         cell.attachPanel(actionRow);
         this.sysMsgList.addItem(cell);
         cell.attachPanel(actionRow);
      }

      this.sysMsgList.setBounds(super.contentLeft, this.nextY, super.contentWidth, super.contentHeight + 25 - this.nextY);
      this.sysMsgList.active = false;
   }

   // Unread state is kept locally: new unread ids are stored, and stored ids mark later copies as unread.
   private static void loadMessages() {
      myMessages = Game.fetchMessages(pageNo, pageSize);
      myPageCount = Game.pageCount;
      myCurrentPage = Game.currentPage;
      pageNo = myCurrentPage;
      Theme.log("......handleMsgs..........1");
      unreadIds = Theme.loadUnreadIds();
      Theme.log("......handleMsgs..........2:" + unreadIds.size());
      int size = myMessages.size();

      for(int i = 0; i < size; ++i) {
         MessageRecord msg;
         if((msg = (MessageRecord)myMessages.elementAt(i)).unread == 1) {
            Theme.log("write...1:" + msg.id);
            Theme.saveUnreadId(msg.id);
            Theme.log("write...2");
         } else if(unreadIds.containsKey(msg.id)) {
            msg.unread = 1;
         }
      }

      unreadIds = Theme.loadUnreadIds();
   }

   public final void update() {
      super.update();
      if(this.sendButton.focused) {
         if(KeyState.keyCode == 6) {
            this.sendButton.focused = false;
            this.tabMenu.active = true;
         } else {
            this.sendButton.update();
         }
      } else if(this.tabMenu.active) {
         if(KeyState.keyCode == 1) {
            this.tabMenu.active = false;
            this.sendButton.focused = true;
         } else if(KeyState.keyCode == 6) {
            if(this.tabMenu.selectedIndex == 0) {
               this.tabMenu.active = false;
               this.myMsgList.active = true;
               this.myMsgList.selectFirst();
            } else if(this.tabMenu.selectedIndex == 1) {
               this.tabMenu.active = false;
               this.sysMsgList.active = true;
               this.sysMsgList.selectFirst();
            }
         } else if(KeyState.keyCode == 2 || KeyState.keyCode == 5) {
            this.tabMenu.update();
         }
      } else if(this.myMsgList != null && this.myMsgList.active) {
         if(this.myMsgList.selectedIndex == 0 && KeyState.keyCode == 1 || this.myMsgList.items.size() == 0) {
            this.tabMenu.active = true;
            this.myMsgList.active = false;
            if(this.myMsgList.getSelectedItem() instanceof TextAreaListItem)
               ((TextAreaListItem)this.myMsgList.getSelectedItem()).panel.active = false;
            this.myMsgList.selectedIndex = -1;
            this.myMsgList.layout();
            return;
         }

         this.myMsgList.update();
      } else if(this.sysMsgList != null && this.sysMsgList.active) {
         if(this.sysMsgList.selectedIndex == 0 && KeyState.keyCode == 1 || this.sysMsgList.items.size() == 0) {
            this.tabMenu.active = true;
            this.sysMsgList.active = false;
            if(this.sysMsgList.getSelectedItem() instanceof TextAreaListItem)
               ((TextAreaListItem)this.sysMsgList.getSelectedItem()).panel.active = false;
            this.sysMsgList.selectedIndex = -1;
            this.sysMsgList.layout();
            return;
         }

         this.sysMsgList.update();
      }

   }

   public final void handleEvent(Object source, int key) {
      super.handleEvent(source, key);
      selectedMessage = null;
      if(source == this.myMsgList) {
         FormItem item;
         TextAreaListItem cell;
         switch((item = this.myMsgList.getSelectedItem()).kind) {
         case 0:
            cell = (TextAreaListItem)this.myMsgList.getSelectedItem();
            selectedMessage = (MessageRecord)myMessages.elementAt(this.myMsgList.selectedIndex);
            if(selectedMessage.unread == 1) {
               if(cell.panel.selectedIndex == 0) {
                  markRead(selectedMessage.id);
                  selectedMessage.unread = 0;
                  MessageView.message = selectedMessage;
                  MessageView.source = 0;
                  Game.displayState.nextState = 16;
               } else if(cell.panel.selectedIndex == 1) {
                  this.showDeleteConfirm();
               }
            } else if(cell.panel.selectedIndex == 0) {
               MessageView.message = selectedMessage;
               MessageView.source = 0;
               Game.displayState.nextState = 16;
            } else if(cell.panel.selectedIndex == 1) {
               this.showDeleteConfirm();
            }
            break;
         case 1:
            if((cell = (TextAreaListItem)item).panel.selectedIndex != -1) {
               String label = ((FormItem)cell.panel.focusables.elementAt(cell.panel.selectedIndex)).text;
               if(label.equals("上一页")) {
                  Theme.log("...prePage");
                  --pageNo;
                  this.reloadPage();
               } else {
                  Theme.log("...nextPage");
                  ++pageNo;
                  this.reloadPage();
               }
            }
         }
      } else if(source == this.sysMsgList) {
         FormItem item;
         switch((item = this.sysMsgList.getSelectedItem()).kind) {
         case 0:
            if(item instanceof TextAreaListItem) {
               if(this.showMore) {
                  selectedMessage = (MessageRecord)sysMessagesMore.elementAt(this.sysMsgList.selectedIndex);
               } else {
                  selectedMessage = (MessageRecord)sysMessages.elementAt(this.sysMsgList.selectedIndex);
               }

               MessageView.message = selectedMessage;
               MessageView.source = 1;
               Game.displayState.nextState = 16;
            }
            break;
         case 1:
            TextAreaListItem cell;
            if((cell = (TextAreaListItem)item).panel.selectedIndex != -1) {
               FormItem button = (FormItem)cell.panel.focusables.elementAt(cell.panel.selectedIndex);
               if(button.text.equals("上一页")) {
                  Theme.log("...prePage");
                  --this.sysPageNo;
                  this.reloadSysPage();
               } else if(button.text.equals("下一页")) {
                  Theme.log("...nextPage");
                  ++this.sysPageNo;
                  this.reloadSysPage();
               } else if(button.text.equals("查看更多")) {
                  this.showMore = true;
                  this.reloadSysPage();
               }
            }

            return;
         }
      } else if(source == this.tabMenu) {
         if(this.tabMenu.selectedIndex == 0) {
            components.removeElement(this.myMsgList);
            components.removeElement(this.sysMsgList);
            this.buildMyList();
            components.addElement(this.myMsgList);
            this.myMsgList.active = false;
            if(this.sysMsgList != null) {
               this.sysMsgList.active = false;
            }
         } else if(this.tabMenu.selectedIndex == 1) {
            if(sysMessages == null) {
               this.reloadSysPage();
               return;
            }

            components.removeElement(this.myMsgList);
            components.removeElement(this.sysMsgList);
            this.buildSysList();
            components.addElement(this.sysMsgList);
            this.sysMsgList.active = false;
            this.myMsgList.active = false;
         }
      } else {
         if(source == this.sendButton) {
            Theme.log("sendMsgBtn perss");
            Game.displayState.nextState = 5;
         }

      }
   }

   private void reloadPage() {
      Game.showWaiting();
      (new PageChangeThread(this)).start();
   }

   private void reloadSysPage() {
      Game.showWaiting();
      (new ListReloadThread(this)).start();
   }

   private void showDeleteConfirm() {
      TimeoutTask dialog;
      (dialog = new TimeoutTask(this)).setMessage("确认删除?");
      Game.dialogs[1] = dialog;
   }

   private static void markRead(String msgId) {
      int recordId = ((Integer)unreadIds.get(msgId)).intValue();
      Theme.deleteUnreadRecord(recordId);
      unreadIds = Theme.loadUnreadIds();
   }

   public static void removeMessage(MessageRecord msg) {
      if(myMessages == null) {
         return;
      } else {
         int size = myMessages.size();

         for(int i = 0; i < size; ++i) {
            MessageRecord message = (MessageRecord)myMessages.elementAt(i);
            if(msg.id.equals(message.id)) {
               myMessages.removeElementAt(i);
               return;
            }
         }

      }
   }

   public final void onShow() {
      super.onShow();
   }

   public final void onHide() {
      super.onHide();
   }

   public final void onBack() {
      Game.displayState.nextState = 0;
   }

   public static void reloadMessages() {
      loadMessages();
   }

   public static boolean isShowMore(MessageScreen scr) {
      return scr.showMore;
   }

   public static void loadSysMessages(MessageScreen scr) {
      if(scr.showMore) {
         sysMessagesMore = Game.fetchSystemMessages(scr.sysPageNo, scr.sysPageSize, scr.showMore);
      } else {
         sysMessages = Game.fetchSystemMessages(scr.sysPageNo, scr.sysPageSize, scr.showMore);
      }

      scr.sysPageCount = Game.pageCount;
      scr.sysCurrentPage = Game.currentPage;
      scr.sysPageNo = scr.sysCurrentPage;
   }

   public static void rebuildSysList(MessageScreen scr) {
      scr.buildSysList();
   }

   public static void deleteSelected(MessageScreen scr) {
      if(selectedMessage.unread == 1) {
         if(Game.deleteMessage(selectedMessage.id)) {
            markRead(selectedMessage.id);
            scr.myMsgList.items.removeElementAt(myMessages.indexOf(selectedMessage));
            myMessages.removeElement(selectedMessage);
            scr.myMsgList.layout();
         }
      } else if(Game.deleteMessage(selectedMessage.id)) {
         scr.myMsgList.items.removeElementAt(myMessages.indexOf(selectedMessage));
         myMessages.removeElement(selectedMessage);
         scr.myMsgList.layout();
      }

      if(myMessages.size() == 0) {
         scr.reloadPage();
      }

   }
}
