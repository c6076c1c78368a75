package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Opens a text box for a field by code (1: the user's name) and applies what was typed when it
 * is confirmed; later fields add their codes here.
 */
public final class TextEditor implements CommandListener {
    private final Command ok = new Command("确定", Command.OK, 1);
    private final Command cancel = new Command("取消", Command.BACK, 1);
    private TextBox box;
    private byte code;

    public void openEditor(byte code) {
        this.code = code;
        this.box = new TextBox("修改昵称", Game.session.name, 16, TextField.ANY);
        this.box.addCommand(this.ok);
        this.box.addCommand(this.cancel);
        this.box.setCommandListener(this);
        Game.display.setCurrent(this.box);
    }

    public void commandAction(Command command, Displayable displayable) {
        Game.display.setCurrent(Game.instance);
        if (command == this.ok && this.code == 1) {
            final String text = this.box.getString();
            Game.showWaiting();
            new Thread() {
                public void run() {
                    if (!Game.updateProfile(text)) {
                        Game.showMessage(Game.lastMessage);
                    }
                    Game.hideWaiting();
                }
            }.start();
        }
    }
}
