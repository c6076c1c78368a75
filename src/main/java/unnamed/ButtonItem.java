package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends FormItem {
   private BaseScreen owner;

   public ButtonItem(BaseScreen scr, String text, Font f) {
      super(0, text, f);
      this.owner = scr;
   }

   public final void paint(Graphics g) {
      if(this.container.getSelectedItem() == this) {
         if(this.container.active) {
            g.setColor(3315412);
            g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
            g.setColor(16777215);
            int left = this.owner.width / 50 + 2;
            int span = this.owner.width / 2 - this.owner.width / 50 - 2;
            int textY = this.y + (this.height - g.getFont().getHeight() >> 1);
            g.drawString(this.text, left + span / 2, textY, 17);
            return;
         }

         g.setColor(16777215);
         g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
      }

      g.setColor(0);
      int left = this.owner.width / 50 + 2;
      int span = this.owner.width / 2 - this.owner.width / 50 - 2;
      int textY = this.y + (this.height - g.getFont().getHeight() >> 1);
      g.drawString(this.text, left + span / 2, textY, 17);
   }

   public final void paintOverlay(Graphics g, int selection) {
   }
}
