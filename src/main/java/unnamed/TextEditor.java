package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Opens a text box for a field by code (1: the user's name; 90/91 the settings' and 92/93 the
 * sharing login form's name/password) and applies what was typed when it is confirmed; later
 * fields add their codes here.
 */
public final class TextEditor implements CommandListener {
    private final Command ok = new Command("确定", Command.OK, 1);
    private final Command cancel = new Command("取消", Command.BACK, 1);
    private TextBox box;
    private byte code;

    public void openEditor(byte code) {
        this.code = code;
        if (code >= 90) {
            // A login form's field: passwords are typed hidden.
            this.box = new TextBox(loginField().label, code % 2 == 1 ? null : loginField().text, 32, code % 2 == 1 ? TextField.PASSWORD : TextField.ANY);
        } else {
            this.box = new TextBox("修改昵称", Game.session.name, 16, TextField.ANY);
        }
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
        } else if (command == this.ok && this.code >= 90) {
            // The field shows a password as stars; the screen keeps it raw for sending.
            String text = this.box.getString();
            loginField().text = this.code % 2 == 1 ? "********************************".substring(0, text.length()) : text;
            if (this.code == 91) {
                ((SettingPage) Game.screens[0]).passwordText = text;
            } else if (this.code == 93) {
                ((SharingScreen) Game.screens[0]).sourceId = text;
            }
            Game.instance.repaint();
        }
    }

    /** The name (even code) or password field of the settings (90/91) or sharing (92/93) form. */
    private LabelItem loginField() {
        if (this.code < 92) {
            SettingPage page = (SettingPage) Game.screens[0];
            return this.code == 90 ? page.nameField : page.passwordField;
        }
        SharingScreen page = (SharingScreen) Game.screens[0];
        return this.code == 92 ? page.nameField : page.passwordField;
    }
}
