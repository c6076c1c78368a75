package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAreaListItem extends FormItem {
    public int topPadding = 9;
    public int bottomPadding = 4;
    public int sidePadding = 3;
    public ActionRow panel;
    public final void attachPanel(ActionRow row) {
        this.panel = row;
        int contentHeight = 0;
        if(this.panel != null) {
            contentHeight = this.panel.contentHeight;
        }

        // The height is content plus sidePadding on both sides, for example 20 + 3 + 3 = 26.
        this.height = contentHeight + this.sidePadding + this.sidePadding;
        int left = this.topPadding;
        row.setHeight(this.height);
        // topPadding is used as the left inset and bottomPadding as the right inset.
        row.setBounds(left, this.y + (this.height - row.height >> 1), this.width - left - this.bottomPadding, this.height);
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
