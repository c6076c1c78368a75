/*
 * Drives the settings, account-binding, sharing and profile screens by keys and typed text, then
 * checks player 1001 and the share list in the in-memory CommunityServer. Setup seeds one player,
 * a toggle setting, an account-binding setting and one sharing entry, then starts the MIDlet.
 * Before each test the community opens on its home screen and after each test Game.goBack leaves
 * it, so every test begins from the same screen while server state carries over.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CommunityTest.key;
import static unnamed.CommunityTest.waitCurrent;
import static unnamed.CommunityTest.waitForScreen;
import static unnamed.CommunityTest.waitIdle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import community.CommunityServer;

/** Settings, account binding, sharing and the profile, driven by keys through Game. */
public class SettingsTest {
    static CommunityServer server;
    static CommunityTest.Midlet midlet;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.setUp();
        List<String> seed = new ArrayList<String>();
        seed.add("player|1001|甲|广东|广州|开心");
        // Fields are group, key, kind, default and description: addFriend is a toggle that starts
        // allowed ("1"), and weibo is an account binding that starts refused ("0"). Two groups
        // give the settings list its two rows.
        seed.add("setting|隐私设置|addFriend|0|1|允许加我为好友");
        seed.add("setting|账号绑定|weibo|1|0|绑定微博账号");
        seed.add("sharing|分享到微博|weibo");
        server = new CommunityServer(seed);
        System.setProperty("community.server", "http://127.0.0.1:" + server.start(0));
        GameBridge.sendRequest(10988, "id", "secret");
        Game.session = null;
        midlet = (CommunityTest.Midlet) Host.start(CommunityTest.Midlet.class.getName());
        waitCurrent(midlet.canvas);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the community on its home screen. */
    @Before
    public void home() throws Exception {
        GameBridge.start(midlet, null);
        waitForScreen();
    }

    @After
    public void leave() {
        Game.goBack();
    }

    /** From the home screen's menu, moves the cursor from the centre cell and opens the entry. */
    static BaseScreen menu(int... moves) throws Exception {
        key(99);
        for (int i = 0; i < moves.length; i++) {
            key(moves[i]);
        }
        key(8);
        Thread.sleep(100);
        return (BaseScreen) waitForScreen();
    }

    /** Types into the open text box and presses its OK command. */
    static void type(String text) throws Exception {
        for (int i = 0; i < 40 && !(Host.access().getDisplayAccess().getCurrent() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        TextBox box = (TextBox) Host.access().getDisplayAccess().getCurrent();
        box.setString(text);
        // The box's commands are read through the non-public getCommands, and each command of type
        // OK is fired through the display access.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(box)) {
            if (((Command) c).getCommandType() == Command.OK) {
                Host.access().getDisplayAccess().commandAction((Command) c, box);
            }
        }
        // Waits until Game's canvas is current again and the game is idle, so the next key goes to
        // the game and not to the text box.
        waitCurrent(Game.instance);
        waitIdle();
    }

    /**
     * Text of the first focusable in a setting row, the button that flips it: 拒绝 while allowed, 允许
     * while refused.
     */
    static String choice(Container list, int row) {
        ActionRow panel = ((TextAreaListItem) list.items.elementAt(row)).panel;
        return ((FormItem) panel.focusables.elementAt(0)).text;
    }

    @Test
    public void listsSettingsAndAllowsOrRefusesOne() throws Exception {
        SettingPage page = (SettingPage) menu(6); // 设置
        assertEquals(2, page.settingList.items.size());
        key(6);
        key(8); // 隐私设置
        assertEquals("拒绝", choice(page.itemList, 0)); // allowed by default
        key(8);
        // saveSetting stores the value as sent, so the map holds "0" after refusing and "1" after
        // allowing again.
        assertEquals("0", server.players.get("1001").settings.get("addFriend"));
        assertEquals("允许", choice(page.itemList, 0));
        key(8);
        assertEquals("1", server.players.get("1001").settings.get("addFriend"));
        key(98); // back to the setting list, then home
        assertTrue(waitForScreen() != page);
        key(98);
        assertTrue(waitForScreen() instanceof PlayerFeedScreen);
    }

    @Test
    public void bindsAnAccountOnlyWithNameAndPassword() throws Exception {
        SettingPage page = (SettingPage) menu(6);
        key(6);
        key(6);
        key(8); // 账号绑定
        key(8); // 允许 opens the login form
        key(6);
        key(6);
        key(8); // 绑定 with both fields empty
        // bindAccount refuses an empty name or password with code 1, shown as a MessageDialog, and
        // binds nothing.
        assertTrue(Game.dialogs[1] instanceof MessageDialog);
        assertTrue(server.players.get("1001").accounts.isEmpty());
        key(8);
        key(1);
        key(1);
        key(8);
        type("楚&河"); // sent form-encoded, so the server reads it whole
        key(6);
        key(8);
        type("pw");
        // The password field shows one asterisk per character, so two for pw.
        assertEquals("**", page.passwordField.text);
        key(6);
        key(8);
        Thread.sleep(100);
        waitIdle();
        // bindAccount keys the name by the form's source and sets config_id's setting to "1";
        // settingItems fills both hidden fields with weibo.
        assertEquals("楚&河", server.players.get("1001").accounts.get("weibo"));
        assertEquals("1", server.players.get("1001").settings.get("weibo"));
        ActionRow row = ((TextAreaListItem) page.itemList.items.elementAt(0)).panel;
        assertEquals("账号已绑定", ((FormItem) row.items.lastElement()).text);
    }

    @Test
    public void sharesTheGame() throws Exception {
        SharingScreen screen = (SharingScreen) menu(6, 5); // 分享
        assertEquals(1, screen.menuForm.items.size());
        key(6);
        key(8); // 分享到微博
        key(6); // the form opens with no field chosen
        key(8);
        type("楚&河");
        key(6);
        key(8);
        type("pw");
        key(6);
        key(8); // 分享
        Thread.sleep(100);
        waitIdle();
        // The sharing form's URL carries @gameId@, which arrives here as 10988, the number setup
        // passed to sendRequest.
        assertArrayEquals(new String[]{"10988", "weibo", "楚&河"}, server.shares.get(0));
        assertTrue(Game.dialogs[1] instanceof MessageDialog);
        assertTrue(screen.menuForm.active);
    }

    @Test
    public void renamesTheUserFromTheHomeScreen() throws Exception {
        PlayerFeedScreen feed = (PlayerFeedScreen) Game.screens[0];
        key(1); // up to the profile row, then (修改)
        key(8);
        type("新名");
        assertEquals("新名", server.players.get("1001").name);
        assertEquals("新名", ((FormItem) feed.titleBar.menu.items.elementAt(0)).text);
    }
}
