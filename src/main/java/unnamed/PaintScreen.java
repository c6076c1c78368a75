/*
 * Screen whose paint draws background then content; key code 98 calls Game.goBack instead of the
 * normal update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PaintScreen extends BaseScreen {
    public final void paint(Graphics graphics) {
        this.paintBackground(graphics);
        this.paintContent(graphics);
    }

    public final void update() {
        if(KeyState.keyCode == 98) {
            Game.goBack();
        } else {
            super.update();
        }

    }
}
