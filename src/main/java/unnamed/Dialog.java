/*
 * A yes/no box: setMessage wraps the text, paint draws a white panel with a coloured band and the
 * lines, and sets the soft key labels that Game.paint shows. update closes the box on a key and
 * stores which key it was in result before calling onConfirm.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A yes/no box in Game.dialogs[1]. Fire or the left soft key confirm (result 1), the right soft
 * key cancels (result 0); either closes the box, then onConfirm() runs.
 */
public class Dialog extends BaseScreen {
    public String leftLabel = "确定";
    public String rightLabel = "取消";
    public int result;
    private String[] lines = new String[0];

    public Dialog() {
        initDialog((byte) 1);
    }

    public void setMessage(String message) {
        // Wraps to 12 pixels less than the width, matching paint's 6-pixel left margin.
        this.lines = Theme.splitLines(message, Theme.font, this.width - 12);
    }

    public void update() {
        if (KeyState.keyCode == 8 || KeyState.keyCode == 99 || KeyState.keyCode == 98) {
            this.result = KeyState.keyCode == 98 ? 0 : 1;
            // The box is closed before onConfirm, so a dialog opened inside onConfirm is kept.
            Game.dialogs[1] = null;
            onConfirm();
        }
    }

    public void onConfirm() {
    }

    public void paint(Graphics g) {
        // Set on every paint; Game.paint reads softKeys after this call.
        this.softKeys = new String[]{this.leftLabel, this.rightLabel};
        g.setColor(16777215);
        g.fillRect(this.left, this.top, this.width, this.height);
        g.setColor(3315412);
        g.fillRect(this.left, this.top, this.width, 25);
        g.setColor(0);
        g.drawRect(this.left, this.top, this.width - 1, this.height - 1);
        g.setFont(Theme.font);
        for (int i = 0; i < this.lines.length; i++) {
            g.drawString(this.lines[i], this.left + 6, this.top + 30 + i * (Theme.font.getHeight() + 1),
                    Graphics.LEFT | Graphics.TOP);
        }
    }
}
