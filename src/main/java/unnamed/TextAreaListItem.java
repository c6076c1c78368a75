/*
 * List row that holds an ActionRow panel with fixed padding: attachPanel sizes the row from the
 * panel's content height and places the panel inside it, paint draws the row and then the panel,
 * and pointer events go to the panel when one is attached. paint uses panel unchecked, so
 * attachPanel must come first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAreaListItem extends FormItem {
    public int leftPadding = 9;
    public int rightPadding = 4;
    public int verticalPadding = 3;
    public ActionRow panel;

    public final void attachPanel(ActionRow row) {
        this.panel = row;
        int contentHeight = 0;
        if(this.panel != null) {
            contentHeight = this.panel.contentHeight;
        }

        // The height is content plus verticalPadding above and below, for example 20 + 3 + 3 = 26.
        this.height = contentHeight + this.verticalPadding + this.verticalPadding;
        int left = this.leftPadding;
        row.setHeight(this.height);
        // The panel spans the row width less both side paddings, 240 - 9 - 4 = 227 for a 240-pixel
        // row.
        row.setBounds(left, this.y + (this.height - row.height >> 1), this.width - left - this.rightPadding, this.height);
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        // The panel is centred again on every paint because y changes when the list is restacked.
        this.panel.y = this.y + (this.height - this.panel.height >> 1);
        this.panel.paint(graphics);
    }

    public final void pointerPressed() {
        Theme.log(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerPressed>>>>>>>>>>>");
        if(this.panel != null) {
            this.panel.pointerPressed();
        }

    }

    public final void pointerReleased() {
        Theme.log(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerReleased>>>>>>>>>>>");
        if(this.panel != null) {
            this.panel.pointerReleased();
        }

    }
}
