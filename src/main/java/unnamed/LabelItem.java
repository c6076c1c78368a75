/*
 * Lays out and draws a one-line field: an optional caption at the left and a bordered value box
 * with centred text to its right. The constructor places the box from the caption's font width,
 * and setLabelWidth and setValueWidth can later move or resize it. paint and paintSelected each
 * draw a border and then call paintContent for the caption and text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A field of a caption and a value box, drawn straight with Graphics.
 */
public final class LabelItem extends FormItem {
    public String label;
    private byte padding = 4;
    private int labelGap;
    public int valueX;
    private int valueWidth;

    public final void setLabelWidth(int labelWidth) {
        if (this.label != null) {
            // In either branch the box starts at labelWidth and ends 5 px before width; e.g. width
            // 200 and labelWidth 60 give valueX 60 and valueWidth 135.
            this.valueWidth = this.width - 5 - labelWidth;
            this.valueX = labelWidth;
        } else {
            this.valueWidth = this.width - labelWidth - 5;
            this.valueX = labelWidth;
        }
    }

    public final void setValueWidth(int valueWidth) {
        this.valueWidth = valueWidth;
        // The field's width then ends at the box's right edge, with no margin left.
        this.width = this.valueX + this.valueWidth;
    }

    public LabelItem(String label, Font font, int width) {
        this.x = 0;
        this.label = label;
        this.width = width;
        this.font = font;
        if (label != null) {
            int labelW = font.stringWidth(label);
            // E.g. width 200 and a 40 px caption give valueWidth 146 and valueX 5+40+4 = 49, so
            // the box ends at 195, 5 px short of width.
            this.valueWidth = width - labelW - this.padding - 10;
            this.labelGap = 5;
            this.valueX = this.labelGap + labelW + this.padding;
        } else {
            this.valueWidth = width - 10;
            this.valueX = 5;
        }
        // The text is drawn at y+2, which leaves 2 px above and below it.
        this.height = font.getHeight() + 4;
    }

    public final void paintContent(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }
        if (this.label != null) {
            g.setColor(0x000000);
            g.drawString(this.label, this.x + this.labelGap, this.y + 3, 0);
        }
        Theme.saveClip(g);
        // The clip keeps long text inside the value box; Theme.saveClip/restoreClip bracket this so later
        // drawing is not cut off.
        g.setClip(this.x + this.valueX, this.y, this.valueWidth, this.height);
        g.setColor(Theme.palette[0]);
        if (this.text != null) {
            // valueWidth >> 1 halves the box width, so valueX 49 and valueWidth 146 centre the
            // text at x+122.
            g.drawString(this.text, this.x + this.valueX + (this.valueWidth >> 1), this.y + 2, Graphics.HCENTER | Graphics.TOP);
        }
        Theme.restoreClip(g);
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
        g.setColor(0xC8C8C8);
        g.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1, this.height - 1);
        paintContent(g);
    }

    public final void paintSelected(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
        g.setColor(0x59A9DE);
        g.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1, this.height - 1);
        // This inner rectangle, inset by one pixel, makes the selected border 2 px thick.
        g.drawRect(this.x + this.valueX + 1, this.y + 1, this.valueWidth - 3, this.height - 3);
        paintContent(g);
    }

    public final void paintOverlay(Graphics g, int color) {
    }
}
