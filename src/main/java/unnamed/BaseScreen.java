package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every community screen, of the menu overlay and of the dialogs. A screen holds its
 * components (items and containers, in screen coordinates); Game's canvas calls paint, then
 * paintContent, and routes keys to update() and touches to handlePointer().
 * screenType: 1 home screen (profile bar), 2 titled page, 5 menu overlay, dialogs 1 via initDialog.
 */
public class BaseScreen {
    public int screenWidth = KeyState.screenWidth;
    public int screenHeight = KeyState.screenHeight;
    public int screenLeft;
    public int screenTop;
    public int left;
    public int top = 25;
    public int width = this.screenWidth;
    public int height = this.screenHeight - 50;
    public int bottom = this.height;
    public int contentLeft = this.left;
    public int contentTop = this.top;
    public int contentWidth = this.width;
    public int contentHeight = this.height;
    public String title;
    public int screenType = 2;
    public int titleStyle;
    public Font font = Theme.font;
    public Font tabFont = Theme.boldFont;
    public String[] softKeys = new String[]{"菜单", "上一级"};
    public Vector components = new Vector();

    public void initScreen(byte type) {
        this.screenType = type;
        this.softKeys = null;
        this.left = this.top = 0;
        this.width = this.screenWidth;
        this.height = this.bottom = this.screenHeight;
    }

    public void initDialog(byte type) {
        this.screenType = type;
        this.softKeys = new String[]{"确定", ""};
        this.width = this.screenWidth - 30;
        this.height = 110;
        this.left = 15;
        this.top = (this.screenHeight - this.height) / 2;
        this.bottom = this.top + this.height;
    }

    public void addComponent(FormItem item) {
        if (item instanceof Container) {
            ((Container) item).listener = this;
        } else if (item instanceof Button) {
            ((Button) item).listener = this;
        }
        this.components.addElement(item);
    }

    /**
     * Two tabs across the width (ButtonItem left, SelectableLabel right); keys 2/5 switch them and
     * send an event with the bar as source. The gap is not used: the tabs place themselves.
     */
    public Container createTabBar(String first, String second, int x, int y, int width, int height, int gap) {
        Container bar = new Container() {
            public void update() {
                int index = KeyState.keyCode == 2 ? 0 : KeyState.keyCode == 5 ? 1 : this.selectedIndex;
                if (index != this.selectedIndex) {
                    select(index);
                    this.listener.handleEvent(this, KeyState.keyCode);
                }
            }

            public void paintItem(FormItem item, Graphics g) {
                item.paint(g);
            }
        };
        bar.setBounds(x, y, width, height);
        Font tabFont = this.tabFont != null ? this.tabFont : this.font;
        FormItem[] tabs = {new ButtonItem(this, first, tabFont), new SelectableLabel(this, second, tabFont)};
        for (int i = 0; i < 2; i++) {
            tabs[i].width = width / 2 - width / 50 - 2; // the span each tab centres its text in
            tabs[i].height = height;
            bar.addInline(tabs[i]);
        }
        bar.select(0);
        addComponent(bar);
        return bar;
    }

    /** Left soft key (99) opens the menu, right soft key (98) goes back, on the main screen. */
    public void update() {
        if (Game.screens[0] == this) {
            if (KeyState.keyCode == 99) {
                Game.screens[1] = new MenuPage();
            } else if (KeyState.keyCode == 98) {
                onBack();
            }
        }
    }

    public void handleEvent(Object source, int key) {
    }

    public void onBack() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void paint(Graphics g) {
        paintBackground(g);
    }

    public void paintBackground(Graphics g) {
        g.setColor(16777215);
        g.fillRect(this.left, this.top, this.width, this.height);
        if (this.top > 0) {
            g.setColor(3315412);
            g.fillRect(0, 0, this.screenWidth, this.top);
            g.setColor(16777215);
            g.setFont(Theme.boldFont);
            g.drawString(this.title != null ? this.title : "社区", this.screenWidth / 2,
                    (this.top - Theme.boldFont.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public void paintContent(Graphics g) {
        for (int i = 0; i < this.components.size(); i++) {
            FormItem item = (FormItem) this.components.elementAt(i);
            g.setFont(this.font);
            item.paint(g);
        }
    }

    /**
     * A touch on a soft key acts as that key; a touch on a list row selects it and sends the
     * list's event.
     */
    public void handlePointer() {
        int px = KeyState.pointerX;
        int py = KeyState.pointerY;
        if (py >= this.screenHeight - 25) {
            KeyState.keyCode = px < this.screenWidth / 2 ? 99 : 98;
            update();
            return;
        }
        for (int i = this.components.size() - 1; i >= 0; i--) {
            FormItem item = (FormItem) this.components.elementAt(i);
            if (item instanceof Container && Theme.inside(px, py, item.x, item.y, item.width, item.height)) {
                Container list = (Container) item;
                int index = list.itemAt(px - list.x, py - list.y);
                if (index >= 0) {
                    list.select(index);
                    ((FormItem) list.items.elementAt(index)).pointerReleased();
                    handleEvent(list, 8);
                }
                return;
            }
        }
    }
}
