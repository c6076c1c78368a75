package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageScreen extends BaseScreen {
   private static int pageNo = 1;
   private static int pageSize = 10;
   private static int firstIndex;
   private static int lastIndex;
   private int sysPageNo = 1;
   private int sysPageSize = 10;
   private int sysFirstIndex;
   private int sysLastIndex;
   private Container tabMenu;
   public Container myMsgPage;
   public Container sysMsgPage;
   public static Vector myMessages;
   public static Vector sysMessages;
   public static Vector sysMessagesMore;
   public static MessageRecord selectedMessage = null;
   private boolean showMore = false;
   private Button sendPanel;
   private static Hashtable readMap;
   private int nextY;

   public MessageScreen() {
      super.screenType = 2;
      super.title = "消息";
      loadMessages();
      super.font = Theme.font;
      this.nextY = super.contentTop;
      this.nextY += 2;
      this.sendPanel = new Button("发消息", Theme.font, Theme.font.stringWidth("发消息"));
      this.sendPanel.style = 1;
      this.sendPanel.x = super.contentLeft + (super.contentWidth - this.sendPanel.width) / 2;
      this.sendPanel.y = this.nextY;
      this.sendPanel.height = 21;
      this.sendPanel.focused = false;
      this.addComponent(this.sendPanel);
      this.nextY += this.sendPanel.height;
      this.nextY += 2;
      this.tabMenu = this.createTabBar("我的消息", "系统消息", super.contentLeft, this.nextY, super.contentWidth, 25, 6);
      this.nextY += 25;
      this.buildMyList();
      this.addComponent(this.myMsgPage);
      this.myMsgPage.active = false;
   }

   public final void buildMyList() {
      this.myMsgPage = new NavigableList();
      this.myMsgPage.setWidth(super.contentWidth);
      this.myMsgPage.scrollable = true;
      this.myMsgPage.active = false;
      this.myMsgPage.listener = this;

      for(int i = 0; i < myMessages.size(); ++i) {
         MessageRecord msg = (MessageRecord)myMessages.elementAt(i);
         TextAreaListItem cell = new TextAreaListItem();
         cell.width = this.myMsgPage.innerWidth;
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
         this.myMsgPage.addItem(cell);
         cell.attachPanel(actionRow);
      }

      if(myMessages.size() == 0) {
         this.myMsgPage.addItem(Theme.emptyNotice(this.myMsgPage.innerWidth, (byte)(super.width / 40)));
      } else {
         Theme.addPager(this.myMsgPage, super.width, firstIndex, lastIndex);
      }

      this.myMsgPage.setBounds(super.contentLeft, this.nextY, super.contentWidth, super.contentHeight + 25 - this.nextY);
      this.myMsgPage.active = false;
   }

   private void buildSysList() {
      this.sysMsgPage = new NavigableList();
      this.sysMsgPage.setWidth(super.contentWidth);
      this.sysMsgPage.scrollable = true;
      this.sysMsgPage.active = false;
      this.sysMsgPage.listener = this;
      Vector vector;
      int size = (vector = this.showMore?sysMessagesMore:sysMessages).size();

      for(int i = 0; i < size; ++i) {
         MessageRecord msg = (MessageRecord)vector.elementAt(i);
         TextAreaListItem cell = new TextAreaListItem();
         cell.width = this.sysMsgPage.innerWidth;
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
         this.sysMsgPage.addItem(cell);
         cell.attachPanel(actionRow);
      }

      if(this.showMore) {
         if(sysMessagesMore.size() == 0) {
            this.sysMsgPage.addItem(Theme.emptyNotice(this.sysMsgPage.innerWidth, (byte)(super.width / 40)));
         } else {
            Theme.addPager(this.sysMsgPage, super.width, this.sysFirstIndex, this.sysLastIndex);
         }
      } else {
         if(sysMessages.size() == 0) {
            this.sysMsgPage.addItem(Theme.createHintItem(this.sysMsgPage.innerWidth, (byte)(super.width / 40), "没有最新的系统消息，请点击查看更多"));
         }

         TextAreaListItem cell = new TextAreaListItem();
         cell.kind = 1;
         cell.width = this.sysMsgPage.innerWidth;
         ActionRow actionRow = new ActionRow();
         actionRow.padX = (byte)(super.width / 40);
         actionRow.gapY = 2;
         actionRow.gapX = 2;
         actionRow.font = Theme.font;
         actionRow.bordered = false;
         cell.attachPanel(actionRow);
         actionRow.addText("", 0);
         actionRow.addEnd("查看更多", 5876190);
         actionRow.focusables.addElement(actionRow.items.lastElement());
         cell.attachPanel(actionRow);
         this.sysMsgPage.addItem(cell);
         cell.attachPanel(actionRow);
      }

      this.sysMsgPage.setBounds(super.contentLeft, this.nextY, super.contentWidth, super.contentHeight + 25 - this.nextY);
      this.sysMsgPage.active = false;
   }

   // Unread state is kept locally: new unread ids are stored, and stored ids mark later copies as unread.
   private static void loadMessages() {
      myMessages = Game.fetchMessages(pageNo, pageSize);
      firstIndex = Game.pageCount;
      lastIndex = Game.currentPage;
      pageNo = lastIndex;
      Vector msgs = myMessages;
      Theme.log("......handleMsgs..........1");
      readMap = Theme.loadUnreadIds();
      Theme.log("......handleMsgs..........2:" + readMap.size());
      int size = msgs.size();

      for(int i = 0; i < size; ++i) {
         MessageRecord msg;
         if((msg = (MessageRecord)msgs.elementAt(i)).unread == 1) {
            Theme.log("write...1:" + msg.id);
            Theme.saveUnreadId(msg.id);
            Theme.log("write...2");
         } else if(readMap.containsKey(msg.id)) {
            msg.unread = 1;
         }
      }

      readMap = Theme.loadUnreadIds();
   }

   public final void update() {
      super.update();
      if(this.sendPanel.focused) {
         if(KeyState.keyCode == 6) {
            this.sendPanel.focused = false;
            this.tabMenu.active = true;
         } else {
            this.sendPanel.update();
         }
      } else if(this.tabMenu.active) {
         if(KeyState.keyCode == 1) {
            this.tabMenu.active = false;
            this.sendPanel.focused = true;
         } else if(KeyState.keyCode == 6) {
            if(this.tabMenu.selectedIndex == 0) {
               this.tabMenu.active = false;
               this.myMsgPage.active = true;
               this.myMsgPage.selectFirst();
            } else if(this.tabMenu.selectedIndex == 1) {
               this.tabMenu.active = false;
               this.sysMsgPage.active = true;
               this.sysMsgPage.selectFirst();
            }
         } else if(KeyState.keyCode == 2 || KeyState.keyCode == 5) {
            this.tabMenu.update();
         }
      } else if(this.myMsgPage != null && this.myMsgPage.active) {
         if(this.myMsgPage.selectedIndex == 0 && KeyState.keyCode == 1 || this.myMsgPage.items.size() == 0) {
            this.tabMenu.active = true;
            this.myMsgPage.active = false;
            if(this.myMsgPage.getSelectedItem() instanceof TextAreaListItem)
               ((TextAreaListItem)this.myMsgPage.getSelectedItem()).panel.active = false;
            this.myMsgPage.selectedIndex = -1;
            this.myMsgPage.layout();
            return;
         }

         this.myMsgPage.update();
      } else if(this.sysMsgPage != null && this.sysMsgPage.active) {
         if(this.sysMsgPage.selectedIndex == 0 && KeyState.keyCode == 1 || this.sysMsgPage.items.size() == 0) {
            this.tabMenu.active = true;
            this.sysMsgPage.active = false;
            if(this.sysMsgPage.getSelectedItem() instanceof TextAreaListItem)
               ((TextAreaListItem)this.sysMsgPage.getSelectedItem()).panel.active = false;
            this.sysMsgPage.selectedIndex = -1;
            this.sysMsgPage.layout();
            return;
         }

         this.sysMsgPage.update();
      }

   }

   public final void handleEvent(Object cmd, int key) {
      super.handleEvent(cmd, key);
      selectedMessage = null;
      if(cmd == this.myMsgPage) {
         FormItem item;
         TextAreaListItem cell;
         switch((item = this.myMsgPage.getSelectedItem()).kind) {
         case 0:
            cell = (TextAreaListItem)this.myMsgPage.getSelectedItem();
            selectedMessage = (MessageRecord)myMessages.elementAt(this.myMsgPage.selectedIndex);
            if(selectedMessage.unread == 1) {
               if(cell.panel.selectedIndex == 0) {
                  markRead(selectedMessage.id);
                  selectedMessage.unread = 0;
                  MessageView.message = selectedMessage;
                  MessageView.source = 0;
                  Game.canvas.nextState = 16;
               } else if(cell.panel.selectedIndex == 1) {
                  this.showDeleteConfirm();
               }
            } else if(cell.panel.selectedIndex == 0) {
               MessageView.message = selectedMessage;
               MessageView.source = 0;
               Game.canvas.nextState = 16;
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
      } else if(cmd == this.sysMsgPage) {
         FormItem item;
         switch((item = this.sysMsgPage.getSelectedItem()).kind) {
         case 0:
            if(item instanceof TextAreaListItem) {
               this.sysMsgPage.getSelectedItem();
               if(this.showMore) {
                  selectedMessage = (MessageRecord)sysMessagesMore.elementAt(this.sysMsgPage.selectedIndex);
               } else {
                  selectedMessage = (MessageRecord)sysMessages.elementAt(this.sysMsgPage.selectedIndex);
               }

               MessageView.message = selectedMessage;
               MessageView.source = 1;
               Game.canvas.nextState = 16;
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
      } else if(cmd == this.tabMenu) {
         if(this.tabMenu.selectedIndex == 0) {
            components.removeElement(this.myMsgPage);
            components.removeElement(this.sysMsgPage);
            this.buildMyList();
            components.addElement(this.myMsgPage);
            this.myMsgPage.active = false;
            if(this.sysMsgPage != null) {
               this.sysMsgPage.active = false;
            }
         } else if(this.tabMenu.selectedIndex == 1) {
            if(sysMessages == null) {
               this.reloadSysPage();
               return;
            }

            components.removeElement(this.myMsgPage);
            components.removeElement(this.sysMsgPage);
            this.buildSysList();
            components.addElement(this.sysMsgPage);
            this.sysMsgPage.active = false;
            this.myMsgPage.active = false;
         }
      } else {
         if(cmd == this.sendPanel) {
            Theme.log("sendMsgBtn perss");
            Game.canvas.nextState = 5;
         }

      }
   }

   private void reloadPage() {
      Game.showLoading();
      (new PageChangeThread(this)).start();
   }

   private void reloadSysPage() {
      Game.showLoading();
      (new ListReloadThread(this)).start();
   }

   private void showDeleteConfirm() {
      TimeoutTask dialog;
      (dialog = new TimeoutTask(this)).setMessage("确认删除?");
      Game.dialogs[1] = dialog;
   }

   private static void markRead(String msgId) {
      int recordId = ((Integer)readMap.get(msgId)).intValue();
      Theme.deleteUnreadRecord(recordId);
      readMap = Theme.loadUnreadIds();
   }

   public static void removeMessage(MessageRecord msg) {
      if(myMessages == null) {
         return;
      } else {
         int size = myMessages.size();

         for(int i = 0; i < size; ++i) {
            MessageRecord message = (MessageRecord)myMessages.elementAt(i);
            String msgId = message.id;
            if(msg.id.equals(msgId)) {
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
      Game.canvas.nextState = 0;
   }

   public static void reloadMessages() {
      loadMessages();
   }

   public static boolean isShowMore(MessageScreen scr) {
      return scr.showMore;
   }

   public static void loadLists(MessageScreen scr) {
      if(scr.showMore) {
         sysMessagesMore = Game.fetchSystemMessages(scr.sysPageNo, scr.sysPageSize, scr.showMore);
      } else {
         sysMessages = Game.fetchSystemMessages(scr.sysPageNo, scr.sysPageSize, scr.showMore);
      }

      scr.sysFirstIndex = Game.pageCount;
      scr.sysLastIndex = Game.currentPage;
      scr.sysPageNo = scr.sysLastIndex;
   }

   public static void rebuildSysList(MessageScreen scr) {
      scr.buildSysList();
   }

   public static void deleteSelected(MessageScreen scr) {
      if(selectedMessage.unread == 1) {
         if(Game.deleteMessage(selectedMessage.id)) {
            markRead(selectedMessage.id);
            scr.myMsgPage.items.removeElementAt(myMessages.indexOf(selectedMessage));
            myMessages.removeElement(selectedMessage);
            scr.myMsgPage.layout();
         }
      } else if(Game.deleteMessage(selectedMessage.id)) {
         scr.myMsgPage.items.removeElementAt(myMessages.indexOf(selectedMessage));
         myMessages.removeElement(selectedMessage);
         scr.myMsgPage.layout();
      }

      if(myMessages.size() == 0) {
         scr.reloadPage();
      }

   }
}
