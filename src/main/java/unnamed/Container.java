/*
 * Keeps a list of items, their positions and one selection. layout computes each item's x and y
 * and the total height. select and layout keep selectedIndex, focusedItem and scrollY in step, so
 * the focused item stays in view. paint shifts the drawing by scrollY and highlights the focused
 * item. itemAt adds scrollY back to map a touch to an item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A focusable list or form of items, stacked top to bottom (addInline keeps an item on the line
 * of the one before). Keys 1/6 move the selection, 8 sends an event to the listener.
 */
public class Container extends FormItem {
    public Vector items = new Vector();
    public int selectedIndex = -1;
    public FormItem focusedItem;
    public boolean active = true;
    public boolean cyclic = true;
    public boolean scrollable;
    public boolean listStyle = true;
    public BaseScreen listener;
    /**
     * Bottom of the content as of the last layout, padY included; paint compares it with height to
     * decide on a scroll bar.
     */
    public int totalHeight;
    public int scrollY;
    public int padY;
    /**
     * Side margin and the gap between inline items; leftX, rightX and innerWidth are worked out
     * from it only in setWidth, so set it before setBounds.
     */
    public int spacing;
    public int innerWidth;
    public int leftX;
    public int rightX;
    /**
     * Items that sit to the right of the item before them; only layout reads it.
     */
    private Vector inline = new Vector();

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
        setWidth(width);
    }

    public void setWidth(int width) {
        this.width = width;
        // For example width 100 and spacing 4 give innerWidth 92, leftX 4 and rightX 96.
        this.innerWidth = width - (this.spacing << 1);
        this.leftX = this.spacing;
        this.rightX = width - this.spacing;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void addItem(FormItem item) {
        item.container = this;
        this.items.addElement(item);
        // Each add restacks every item and re-clamps the selection.
        layout();
    }

    public void addInline(FormItem item) {
        this.inline.addElement(item);
        addItem(item);
    }

    public FormItem getSelectedItem() {
        return this.selectedIndex < 0 || this.selectedIndex >= this.items.size() ? null
                : (FormItem) this.items.elementAt(this.selectedIndex);
    }

    /** -1 clears the selection; other indexes stop at the ends. */
    public void select(int index) {
        // For example with 5 items select(9) picks 4 and select(-5) gives -1; on an empty list
        // count - 1 is -1, so any index clears the selection.
        int count = this.items.size();
        if (index >= count) {
            index = count - 1;
        } else if (index < -1) {
            index = -1;
        }
        this.selectedIndex = index;
        this.focusedItem = getSelectedItem();
        scrollToFocus();
    }

    public void selectFirst() {
        select(0);
    }

    public void setFocus(FormItem item) {
        // indexOf returns -1 for an item not held here, which clears the selection.
        select(this.items.indexOf(item));
    }

    /** Restacks the items, keeps the selection in range and scrolls it into view. */
    public void layout() {
        int top = this.padY;
        int lineTop = top;
        for (int i = 0; i < this.items.size(); i++) {
            FormItem item = (FormItem) this.items.elementAt(i);
            // An inline item at index 0 has no item before it, so it starts a new line at leftX.
            if (this.inline.contains(item) && i > 0) {
                FormItem prev = (FormItem) this.items.elementAt(i - 1);
                item.x = prev.x + prev.width + this.spacing;
                item.y = lineTop;
            } else {
                item.x = this.leftX;
                item.y = lineTop = top;
            }
            // top keeps the lowest bottom plus padY. With padY 2, an item at y 2 of height 10
            // gives 14, and a taller inline item of height 16 beside it raises this to 20.
            top = Math.max(top, item.y + item.height + this.padY);
        }
        this.totalHeight = top;
        if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = this.items.size() - 1;
        }
        this.focusedItem = getSelectedItem();
        scrollToFocus();
    }

    private void scrollToFocus() {
        FormItem item = this.focusedItem;
        // Without focus the scroll resets only when the selection is cleared.
        if (item == null) {
            if (this.selectedIndex < 0) {
                this.scrollY = 0;
            }
            return;
        }
        // For example with height 50, an item at y 60 of height 10 and scrollY 0: 70 > 50, so
        // scrollY becomes 20. The top check runs second, so an item taller than the view shows its
        // top.
        if (item.y + item.height - this.scrollY > this.height) {
            this.scrollY = item.y + item.height - this.height;
        }
        if (item.y < this.scrollY) {
            this.scrollY = item.y;
        }
    }

    public void update() {
        // 1, 6 and 8 are the MIDP game actions UP, DOWN and FIRE, which Game.keyPressed passes on.
        switch (KeyState.keyCode) {
            case 1:
                if (this.selectedIndex > 0) {
                    select(this.selectedIndex - 1);
                } else if (this.cyclic) {
                    select(this.items.size() - 1);
                }
                break;
            case 6:
                // From no selection (-1) this moves to the first item.
                if (this.selectedIndex < this.items.size() - 1) {
                    select(this.selectedIndex + 1);
                } else if (this.cyclic) {
                    select(0);
                }
                break;
            case 8:
                if (this.listener != null) {
                    this.listener.handleEvent(this, 8);
                }
                break;
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void paint(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // clipRect narrows the caller's clip; the saved clip is restored afterwards.
        g.clipRect(this.x, this.y, this.width, this.height);
        g.translate(this.x, this.y - this.scrollY);
        if (this.font != null) {
            g.setFont(this.font);
        }
        for (int i = 0; i < this.items.size(); i++) {
            paintItem((FormItem) this.items.elementAt(i), g);
        }
        g.translate(-this.x, this.scrollY - this.y);
        g.setClip(cx, cy, cw, ch);
        if (this.scrollable && this.totalHeight > this.height) {
            g.setColor(11908533);
            // The bar is as long as the visible share. With height 100 and totalHeight 400 it is
            // 25 long, and scrollY 300 puts it at 300*75/300 = 75, so it ends at the bottom.
            // totalHeight > height keeps the divisor above zero.
            int bar = this.height * this.height / this.totalHeight;
            g.fillRect(this.x + this.width - 3, this.y + this.scrollY * (this.height - bar)
                    / (this.totalHeight - this.height), 2, bar);
        }
    }

    public void paintItem(FormItem item, Graphics g) {
        if (item == this.focusedItem) {
            item.paintSelected(g);
        } else {
            item.paint(g);
        }
    }

    public void paintSelected(Graphics g) {
        paint(g);
    }

    /** The item under a point given relative to the container, or -1. */
    public int itemAt(int px, int py) {
        // Turns the point into content coordinates; when items overlap, the first one in list
        // order wins.
        py += this.scrollY;
        for (int i = 0; i < this.items.size(); i++) {
            FormItem item = (FormItem) this.items.elementAt(i);
            if (Theme.inside(px, py, item.x, item.y, item.width, item.height)) {
                return i;
            }
        }
        return -1;
    }
}
