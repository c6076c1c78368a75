package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends BaseScreen {
   public MessageDialog() {
      this.initDialog((byte)1);
      super.contentLeft = super.left;
      super.contentTop = super.top + 25;
      super.contentWidth = super.width;
      super.contentHeight = super.height - 25;
   }

   public final void setText(String text) {
      int textWidth;
      String[] lines = Theme.splitLines(text, Theme.font, textWidth = super.contentWidth - 5 - 6);
      int textHeight = lines.length * (Theme.font.getHeight() + 1);
      Container textPanel = ActionRow.createTextPanel(text, textWidth, Theme.font);
      this.addComponent(textPanel);
      if(textHeight < super.contentHeight) {
         textPanel.setBounds(super.contentLeft, super.contentTop, super.contentWidth, super.contentHeight);
      } else {
         // Grow the dialog to fit the text and center it vertically.
         super.height = textHeight + 25;
         super.contentHeight = textHeight;
         super.top = (KeyState.screenHeight - super.height) / 2 > 0?(KeyState.screenHeight - super.height) / 2:0;
         super.contentTop = super.top + 25;
         textPanel.setBounds(super.contentLeft, super.contentTop, super.contentWidth, textHeight);
      }
   }

   public final void paint(Graphics g) {
      g.setFont(Theme.font);
      g.setClip(super.left, this.top, super.width, this.height);
      g.setColor(16777215);
      g.fillRect(super.left, this.top, super.width, super.height);
      g.setColor(0);
      g.drawRect(super.left, this.top, super.width - 1, super.height - 1);
      int y = this.top;
      g.setColor(5876190);
      g.fillRect(super.left, y, super.width, 12);
      y += 12;
      g.setColor(3315412);
      g.fillRect(super.left, y, super.width, 11);
      y += 11;
      g.setColor(4159242);
      g.fillRect(super.left, y, super.width, 2);
   }

   public final void update() {
      if(KeyState.keyCode == 8 || KeyState.keyCode == 99 || KeyState.keyCode == 98) {
         Game.dialogs[1] = null;
      }

   }

   public final void onHide() {
      Game.dialogs[1] = null;
   }

   public final void paintContent(Graphics g) {
      super.paintContent(g);
   }
}
