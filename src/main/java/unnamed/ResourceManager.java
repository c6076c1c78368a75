package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of text laid out in a box (the key help and the opponent's description): setText gives
 * the text and the box, scrollUp and scrollDown move the first line shown by one.
 */
public final class ResourceManager {
    public Font font = UiUtil.textFont;
    public String text;
    public int x;
    public int y;
    public int width;
    public int height;
    /** Extra pixels between two lines. */
    public int lineGap;
    /** Index of the first line shown. */
    public int topLine;

    public void reset() {
        text = null;
        topLine = 0;
    }

    public void setText(String text, int x, int y, int width, int height, int lineGap) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineGap = lineGap;
        topLine = 0;
    }

    /** The text wrapped to the box width in the current font; '\n' breaks a line. */
    public String[] lines() {
        if (text == null) {
            return new String[0];
        }
        return TextUtil.wrapText(text, width, font, '\n');
    }

    /** Draws the lines from topLine on that fit in the box, in black. */
    public void paint(Graphics g) {
        String[] lines = lines();
        int lineHeight = font.getHeight() + lineGap;
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.setFont(font);
        for (int i = topLine; i < lines.length && (i - topLine + 1) * lineHeight <= height; i++) {
            g.drawString(lines[i], x, y + (i - topLine) * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void scrollDown() {
        int visible = height / (font.getHeight() + lineGap);
        if (topLine + visible < lines().length) {
            topLine++;
        }
    }

    public void scrollUp() {
        if (topLine > 0) {
            topLine--;
        }
    }
}
