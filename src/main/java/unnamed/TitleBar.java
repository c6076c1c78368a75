/*
 * Lays out and paints a header row: an optional icon drawn at the left and an ActionRow placed to
 * its right, both vertically centred in the bar. addRow stores the row and grows the bar to fit
 * it. paint repositions the row on every call, so a changed icon or bar position shows up on the
 * next frame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A header row: an icon on the left and an ActionRow (menu) beside it, whose focusables are the
 * links of the header.
 */
public class TitleBar extends FormItem {
    public ActionRow menu;
    public Image icon;
    public int rowHeight = 45;
    public boolean stretch;

    public TitleBar() {
        this.width = KeyState.screenWidth;
        this.height = this.rowHeight;
    }

    public TitleBar(int top, Font font) {
        this();
        this.y = top;
        this.font = font;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void addRow(ActionRow row) {
        this.menu = row;
        row.container = null;
        // The bar is never shorter than rowHeight; for example, a row 50 px tall gives max(45, 60)
        // = 60.
        this.height = Math.max(this.rowHeight, row.contentHeight + 10);
        place();
    }

    private void place() {
        // The icon takes its width plus a 10 px gap. With no icon the row starts 5 px from the
        // left edge.
        int iconWidth = this.icon == null ? 0 : this.icon.getWidth() + 10;
        // The row is centred vertically: with height 60 and contentHeight 50 it sits 5 px down.
        // Its width leaves a 5 px margin on each side.
        this.menu.setBounds(this.x + 5 + iconWidth, this.y + (this.height - this.menu.contentHeight) / 2,
                this.width - iconWidth - 10, this.menu.contentHeight);
    }

    public void paint(Graphics g) {
        if (this.icon != null) {
            g.drawImage(this.icon, this.x + 5, this.y + (this.height - this.icon.getHeight()) / 2,
                    Graphics.LEFT | Graphics.TOP);
        }
        if (this.menu != null) {
            place();
            this.menu.paint(g);
        }
    }

    public void paintSelected(Graphics g) {
        paint(g);
    }
}
