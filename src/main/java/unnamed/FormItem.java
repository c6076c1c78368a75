/*
 * Holds the position, size and text of one item. paint draws the text at x + offsetX, y.
 * paintSelected fills the item's box behind the text, and the compact variants use these two.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every item a Container holds. Coordinates are relative to the container; kind 0 is a
 * data row, 1 a pager row.
 */
public class FormItem {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Moves only the text; the highlight still starts at x.
     */
    public int offsetX;
    public String text;
    public Font font;
    public int color;
    public int kind;
    public Container container;

    public FormItem() {
    }

    public FormItem(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font;
        // Without a font the width and height stay 0 until a subclass or the caller sets them.
        if (font != null) {
            this.height = font.getHeight();
            this.width = text == null ? 0 : font.stringWidth(text);
        }
    }

    public void paint(Graphics g) {
        if (this.text != null) {
            if (this.font != null) {
                g.setFont(this.font);
            }
            g.setColor(this.color);
            g.drawString(this.text, this.x + this.offsetX, this.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** The item on a highlight. */
    public void paintSelected(Graphics g) {
        // Fills the whole item box, so the highlight's size is the item's width and height.
        g.setColor(0xD6EBF7);
        g.fillRect(this.x, this.y, this.width, this.height);
        paint(g);
    }

    public void paintCompact(Graphics g) {
        paint(g);
    }

    public void paintCompactSelected(Graphics g) {
        paintSelected(g);
    }

    public void paintOverlay(Graphics g, int color) {
    }

    public void pointerPressed() {
    }

    public void pointerReleased() {
    }
}
