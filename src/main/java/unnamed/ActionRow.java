package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The panel inside one row: parts laid out in lines (addText starts a line, addEnd continues it);
 * focusables are the parts that keys 2/5 step through, indexed by selectedIndex.
 */
public class ActionRow extends Container {
    public Vector focusables = new Vector();
    public int padX = 2;
    /** Space kept free at the right edge of a wrapping row. */
    public int rightPad;
    public int gapX = 4;
    public int gapY = 2;
    public boolean wrap = true;
    /** Frames the row when set. */
    public boolean bordered;
    public int contentHeight;
    private int lineX;
    private int lineY;
    private int lineHeight;

    public ActionRow() {
        this.font = Theme.font;
        this.active = false;
        this.width = KeyState.screenWidth;
        this.lineX = this.padX;
    }

    /** Adds text on a new line. */
    public FormItem addText(String text, int color) {
        if (this.items.size() > 0) {
            this.lineY += this.lineHeight + this.gapY;
            this.lineX = this.padX;
            this.lineHeight = 0;
        }
        return addEnd(text, color);
    }

    /** Adds text after the last part, on the same line unless it would overflow a wrapping row. */
    public FormItem addEnd(String text, int color) {
        return addPart(new FormItem(color, text, this.font));
    }

    public FormItem addPart(FormItem part) {
        if (this.wrap && this.lineX > this.padX && this.lineX + part.width > this.width - this.rightPad) {
            this.lineY += this.lineHeight + this.gapY;
            this.lineX = this.padX;
            this.lineHeight = 0;
        }
        part.x = this.lineX;
        part.y = this.lineY;
        part.container = this;
        this.lineX += part.width + this.gapX;
        this.lineHeight = Math.max(this.lineHeight, part.height);
        this.contentHeight = this.lineY + this.lineHeight;
        this.items.addElement(part);
        return part;
    }

    /** A part that keys can select, such as a pager button. */
    public FormItem addButton(String text, int color) {
        FormItem part = addEnd(text, color);
        this.focusables.addElement(part);
        return part;
    }

    /** Adds text on the same line, against the right edge. */
    public FormItem addRight(String text, int color) {
        FormItem part = addEnd(text, color);
        part.x = this.width - this.padX - part.width;
        return part;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public FormItem getSelectedItem() {
        return this.selectedIndex < 0 || this.selectedIndex >= this.focusables.size() ? null
                : (FormItem) this.focusables.elementAt(this.selectedIndex);
    }

    public void select(int index) {
        this.selectedIndex = index < -1 ? -1 : index;
        layout();
    }

    /** Keeps the selection among the focusables. */
    public void layout() {
        if (this.selectedIndex >= this.focusables.size()) {
            this.selectedIndex = this.focusables.size() - 1;
        }
        this.focusedItem = getSelectedItem();
    }

    public void update() {
        switch (KeyState.keyCode) {
            case 2:
                select(Math.max(0, this.selectedIndex - 1));
                break;
            case 5:
                select(this.selectedIndex + 1);
                break;
            case 8:
                if (this.listener != null) {
                    this.listener.handleEvent(this, 8);
                }
                break;
        }
    }

    public void paint(Graphics g) {
        g.translate(this.x, this.y);
        for (int i = 0; i < this.items.size(); i++) {
            FormItem part = (FormItem) this.items.elementAt(i);
            if (this.active && part == getSelectedItem()) {
                part.paintSelected(g);
                // framed, as the row under it is highlighted too
                Theme.drawFrame(g, 3315412, part.x - 2, part.y, part.width + 4, part.height);
            } else {
                part.paint(g);
            }
        }
        g.translate(-this.x, -this.y);
        if (this.bordered) {
            Theme.drawFrame(g, 11908533, this.x, this.y, this.width, this.height);
        }
    }

    public void pointerReleased() {
        if (this.listener != null && getSelectedItem() != null) {
            this.listener.handleEvent(this, 8);
        }
    }

    public static Container createTextPanel(String text, int width, Font font) {
        ActionRow row = new ActionRow();
        row.font = font;
        row.width = width;
        Theme.addWrappedText(row, text, width, 0);
        return row;
    }
}
