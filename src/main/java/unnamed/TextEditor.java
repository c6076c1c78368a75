package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Opens a text box for a field by code (1: the user's name; 3, 6, 9, 90-93: see field) and applies
 * what was typed when it is confirmed; later fields add their codes here.
 */
public final class TextEditor implements CommandListener {
    private final Command ok = new Command("确定", Command.OK, 1);
    private final Command cancel = new Command("取消", Command.BACK, 1);
    private TextBox box;
    private byte code;

    public void openEditor(byte code) {
        this.code = code;
        LabelItem field = field(code);
        this.box = field == null ? new TextBox("修改昵称", Game.session.name, 16, TextField.ANY)
                : code == 91 || code == 93 ? new TextBox(field.label, null, 16, TextField.PASSWORD)
                : new TextBox(field.label, field.text, code == 9 ? 200 : 16, code == 3 ? TextField.PHONENUMBER : TextField.ANY);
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
                    boolean renamed = Game.updateProfile(text);
                    if (!renamed) {
                        Game.showMessage(Game.lastMessage);
                    }
                    Game.hideWaiting();
                    if (renamed) {
                        Game.dispatchKey(6); // the feed closes its title menu, rebuilt with the new name
                    }
                }
            }.start();
        } else if (command == this.ok && field(this.code) != null) {
            // A password shows as stars; its screen keeps it raw for sending.
            String text = this.box.getString();
            field(this.code).text = this.code == 91 || this.code == 93 ? "****************".substring(0, text.length()) : text;
            if (this.code == 91) {
                ((SettingPage) Game.screens[0]).passwordText = text;
            } else if (this.code == 93) {
                ((SharingScreen) Game.screens[0]).passwordText = text;
            }
            Game.instance.repaint();
        }
    }

    /**
     * The field a code writes into: 3 phone and 6 nickname of AddFriendScreen, 9 the text of
     * SendMessageScreen, 90/91 name and password of SettingPage's and 92/93 of SharingScreen's
     * login form.
     */
    private static LabelItem field(byte code) {
        Object screen = Game.screens[0];
        if (code == 3 || code == 6) {
            return code == 3 ? ((AddFriendScreen) screen).phoneField : ((AddFriendScreen) screen).nicknameField;
        }
        if (code == 90 || code == 91) {
            return code == 90 ? ((SettingPage) screen).nameField : ((SettingPage) screen).passwordField;
        }
        if (code == 92 || code == 93) {
            return code == 92 ? ((SharingScreen) screen).nameField : ((SharingScreen) screen).passwordField;
        }
        return code == 9 ? ((SendMessageScreen) screen).textField : null;
    }
}
