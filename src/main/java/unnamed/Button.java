package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A push button; enabled tells whether it can be used, focused whether it has the focus. align 1
 * or 2 centres the text.
 */
public class Button extends FormItem {
    public int align;
    public int style;
    public boolean enabled = true;
    public boolean focused;
    /** The screen a button added straight to a screen reports to (set by BaseScreen.addComponent). */
    public BaseScreen listener;

    public Button(String text, Font font) {
        this(text, font, font.stringWidth(text) + 12);
    }

    public Button(String text, Font font, int width) {
        super(0, text, font);
        this.width = width;
        this.height = font.getHeight() + 6;
    }

    public void paint(Graphics g) {
        paintButton(g, this.focused);
    }

    public void paintSelected(Graphics g) {
        paintButton(g, true);
    }

    private void paintButton(Graphics g, boolean focus) {
        g.setColor(focus ? 3315412 : 15263976);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(focus ? 3052756 : 11908533);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        g.setFont(this.font);
        g.setColor(!this.enabled ? 0xADADAD : focus ? 16777215 : 0);
        int tx = this.align != 0 ? this.x + this.width / 2 : this.x + 3;
        g.drawString(this.text, tx, this.y + (this.height - this.font.getHeight()) / 2,
                (this.align != 0 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
    }

    /** Sends an event with this button as the source to the container's listener. */
    public void click() {
        BaseScreen target = this.container != null ? this.container.listener : this.listener;
        if (target != null) {
            target.handleEvent(this, 8);
        }
    }

    /** Fire clicks the button. */
    public void update() {
        if (KeyState.keyCode == 8) {
            click();
        }
    }

    public void pointerReleased() {
        click();
    }
}
