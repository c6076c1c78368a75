package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends FormItem {
   private BaseScreen screen;

   public ButtonItem(BaseScreen screen, String text, Font font) {
      super(0, text, font);
      this.screen = screen;
   }

   public final void paint(Graphics g) {
      if(this.container.getSelectedItem() == this) {
         if(this.container.active) {
            g.setColor(3315412);
            g.fillRect(this.screen.width / 50 + 2, this.y + 1, this.width, this.height - 1);
            g.setColor(16777215);
            int left = this.screen.width / 50 + 2;
            int span = this.screen.width / 2 - this.screen.width / 50 - 2;
            int textY = this.y + (this.height - g.getFont().getHeight() >> 1);
            g.drawString(this.text, left + span / 2, textY, Graphics.HCENTER | Graphics.TOP);
            return;
         }

         g.setColor(16777215);
         g.fillRect(this.screen.width / 50 + 2, this.y + 1, this.width, this.height - 1);
      }

      g.setColor(0);
      int left = this.screen.width / 50 + 2;
      int span = this.screen.width / 2 - this.screen.width / 50 - 2;
      int textY = this.y + (this.height - g.getFont().getHeight() >> 1);
      g.drawString(this.text, left + span / 2, textY, Graphics.HCENTER | Graphics.TOP);
   }

   public final void paintOverlay(Graphics g, int color) {
   }
}
