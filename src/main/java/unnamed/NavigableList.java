package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NavigableList extends Container {
   public final void update() {
      FormItem current;
      if((current = this.getSelectedItem()) instanceof TitleBar) {
         TitleBar titleBar;
         if((titleBar = (TitleBar)this.getSelectedItem()) != null) {
            titleBar.menu.active = false;
            if(titleBar.menu.selectedIndex < 0) {
               titleBar.menu.selectFirst();
            }
         }

         super.update();
         if((current = this.getSelectedItem()) instanceof TitleBar) {
            if((titleBar = (TitleBar)current) != null) {
               titleBar.menu.active = true;
               if(KeyState.keyCode == 2) {
                  titleBar.menu.selectedIndex--;
                  titleBar.menu.layout();
                  return;
               }

               if(KeyState.keyCode == 5) {
                  titleBar.menu.selectedIndex++;
                  titleBar.menu.layout();
               }
            }
         }
      } else if(current instanceof TextAreaListItem) {
         TextAreaListItem listItem;
         if((listItem = (TextAreaListItem)this.getSelectedItem()) != null) {
            listItem.panel.active = false;
            if(listItem.panel.selectedIndex < 0) {
               listItem.panel.selectFirst();
            }
         }

         super.update();
         if((current = this.getSelectedItem()) instanceof TextAreaListItem) {
            listItem = (TextAreaListItem)current;
            if(listItem != null) {
               listItem.panel.active = true;
               if(KeyState.keyCode == 2) {
                  listItem.panel.selectedIndex--;
                  listItem.panel.layout();
                  return;
               }

               if(KeyState.keyCode == 5) {
                  listItem.panel.selectedIndex++;
                  listItem.panel.layout();
               }
            }
         }

      } else {
         if(KeyState.keyCode == 6) {
            this.select(this.selectedIndex + 1);
            return;
         }

         if(KeyState.keyCode == 1) {
            this.select(this.selectedIndex - 1);
         }

      }
   }

   public final void onShow() {
      this.clearRowSelection();
      super.onShow();
   }

   public final void onHide() {
      this.clearRowSelection();
      super.onHide();
   }

   private void clearRowSelection() {
      FormItem current;
      if((current = this.getSelectedItem()) == null) {
         return;
      }

      if(current instanceof TextAreaListItem) {
         ((TextAreaListItem)current).panel.select(-1);
      } else if(current instanceof TitleBar) {
         ((TitleBar)current).menu.select(-1);
      }

   }

   public final void paintItem(FormItem item, Graphics g) {
      if(this.font != null) {
         g.setFont(this.font);
      }
      if(this.listStyle) {
         if(this.focusedItem == item) {
            item.paintSelected(g);
         } else {
            item.paint(g);
         }

         byte isLast;
         int count;
         if((count = this.items.size()) == 0) {
            isLast = 0;
         } else {
            int i;
            for(i = 0; i < count && item != this.items.elementAt(i); ++i) {
               ;
            }

            if(i == count - 1) {
               isLast = 1;
            } else {
               isLast = 0;
            }
         }

         // Draw a separator under every item except the last one.
         if(isLast == 0) {
            int color = g.getColor();
            g.setColor(12703200);
            g.drawLine(this.leftX, item.y + item.height, this.rightX, item.y + item.height);
            g.setColor(color);
         }

      } else {
         if(this.focusedItem == item) {
            item.paintCompactSelected(g);
         } else {
            item.paintCompact(g);
         }

      }
   }
}
