package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NavigableList extends Container {
   public final void update() {
      FormItem current;
      if((current = this.getSelectedItem()) instanceof TitleBar) {
         TitleBar item;
         if((item = (TitleBar)this.getSelectedItem()) != null) {
            item.menu.active = false;
            if(item.menu.selectedIndex < 0) {
               item.menu.selectFirst();
            }
         }

         super.update();
         if((current = this.getSelectedItem()) instanceof TitleBar) {
            if((item = (TitleBar)current) != null) {
               item.menu.active = true;
               if(KeyState.keyCode == 2) {
                  item.menu.selectedIndex--;
                  item.menu.layout();
                  return;
               }

               if(KeyState.keyCode == 5) {
                  item.menu.selectedIndex++;
                  item.menu.layout();
               }
            }
         }
      } else if(current instanceof TextAreaListItem) {
         TextAreaListItem item2;
         if((item2 = (TextAreaListItem)this.getSelectedItem()) != null) {
            item2.panel.active = false;
            if(item2.panel.selectedIndex < 0) {
               item2.panel.selectFirst();
            }
         }

         super.update();
         if((current = this.getSelectedItem()) instanceof TextAreaListItem) {
            item2 = (TextAreaListItem)current;
            if(item2 != null) {
               item2.panel.active = true;
               if(KeyState.keyCode == 2) {
                  item2.panel.selectedIndex--;
                  item2.panel.layout();
                  return;
               }

               if(KeyState.keyCode == 5) {
                  item2.panel.selectedIndex++;
                  item2.panel.layout();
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
      this.syncCursor();
      super.onShow();
   }

   public final void onHide() {
      this.syncCursor();
      super.onHide();
   }

   private void syncCursor() {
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
