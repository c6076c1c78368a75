/*
 * Pop-up menu drawn over the screen held in Game.screens[0]. It appears as a filled, framed box on
 * a full-screen background image, with nine buttons laid out in a grid of three columns. In
 * update, key codes move the selection inside the grid. Choosing an enabled item sets
 * Game.displayState.nextState, clears Game.screens[1] and restores the soft-key labels of the
 * underlying screen. Key code 99 and a tap on the lower-left soft-key area close the menu the same
 * way.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPage extends BaseScreen {
    /**
     * The label order fixes each item's index: Game.unlocked[index] enables it, and handleEvent
     * maps index + 1 to a state.
     */
    private static String[] menuLabels = new String[]{"排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享"};
    /**
     * Static, and replaced with new buttons on every construction.
     */
    private static Button[] menuItems;
    private Container menuContainer;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int margin = 12;
    private int gap = 4;
    private int gridBottom = 0;
    /**
     * Loaded on the first paint and kept for every later instance, since it is static.
     */
    private static Image background = null;
    public final void drawMenuFrame(Graphics graphics) {
        if (background == null) {
            background = Theme.loadBackground(0, 5000, screenWidth, screenHeight);
        }

        // The clip is reset to the whole screen before drawing, so the background and the box are
        // not cut off by an earlier clip.
        graphics.setClip(screenLeft, screenTop, screenWidth, screenHeight);
        graphics.drawImage(background, screenLeft, screenTop, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(12703200);
        graphics.fillRect(menuX, menuY, menuWidth, menuHeight);
        Theme.drawFrame(graphics, 3052756, menuX, menuY, menuWidth, menuHeight);
        graphics.setColor(0);
    }

    private static void updateSoftKeys() {
        // The second soft-key label depends on whether the underlying screen is a
        // PlayerFeedScreen.
        BaseScreen current = (BaseScreen)Game.screens[0];
        if (Game.screens[0] instanceof PlayerFeedScreen) {
            current.softKeys = new String[]{"菜单", "返回游戏"};
        } else {
            current.softKeys = new String[]{"菜单", "上一级"};
        }
    }

    public MenuPage() {
        ((BaseScreen)Game.screens[0]).softKeys = new String[]{"返回", ""};

        try {
            Thread.sleep(100L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        this.initScreen((byte)5);
        this.contentLeft = this.screenLeft;
        this.contentTop = this.screenTop;
        this.contentWidth = this.screenWidth;
        this.contentHeight = this.screenHeight;
        // Computed while menuY still has its default of 0, so gridBottom starts at margin, 12.
        this.gridBottom = this.menuY + this.margin;
        this.menuHeight = 115;
        // On a 240-pixel screen the box is 200 wide, menuX is contentLeft + 20, and menuY centres
        // the 115-pixel height vertically.
        this.menuWidth = this.screenWidth * 5 / 6;
        this.menuX = this.contentLeft + (this.screenWidth - this.menuWidth) / 2;
        this.menuY = this.contentTop + (this.contentHeight - this.menuHeight) / 2;
        this.menuContainer = new Container();
        this.menuContainer.cyclic = false;
        menuItems = new Button[9];
        Font font = KeyState.screenWidth > 200 ? Theme.largeFont : Theme.boldFont;

        for(int index = 0; index < menuItems.length; ++index) {
            menuItems[index] = new Button(menuLabels[index], font, font.stringWidth(menuLabels[index]));
            menuItems[index].align = 2;
            menuItems[index].height = 21;
            menuItems[index].enabled = Game.unlocked[index];
            this.menuContainer.addItem(menuItems[index]);
        }

        // With menuWidth 200: (200 - 8 - 18 - 24) / 3 = 50 pixels per cell.
        int cellWidth = (this.menuWidth - (this.gap << 1) - 9 - 9 - 12 - 12) / 3;

        // Lay the items out in a grid of three columns
        for(int index = 0; index < menuItems.length; ++index) {
            FormItem item;
            (item = menuItems[index]).x = 9 + index % 3 * (cellWidth + 12);
            item.width = cellWidth;
            // Each new row starts 25 pixels lower (4 plus the 21-pixel button height), so the rows
            // sit at y 12, 37 and 62.
            if (index % 3 == 0 && index > 0) {
                this.gridBottom += 4 + menuItems[index - 1].height;
            }

            item.y = this.gridBottom;
        }

        // Adds the height of the last row, so the total is 87 for three rows. This value is used
        // as both the container height and totalHeight.
        this.gridBottom += 4 + menuItems[2].height;
        this.menuContainer.setBounds(this.menuX + this.gap, this.menuY + this.margin, this.menuWidth - (this.gap << 1), this.gridBottom);
        this.menuContainer.totalHeight = this.gridBottom;
        // The middle item of the grid starts selected.
        this.menuContainer.select(4);
        this.addComponent(this.menuContainer);
    }

    public final void update() {
        super.update();
        if (KeyState.keyCode == 99) {
            // Clearing Game.screens[1] and restoring the soft keys is the closing path shared with
            // handleEvent and handlePointer.
            Game.screens[1] = null;
            updateSoftKeys();
        } else {
            switch(KeyState.keyCode) {
                // Movement is bounded by the grid edges and does not wrap: key 1 moves back a row
                // unless on the first row, key 2 moves back a column unless in column 0 (indices
                // 0, 3, 6), key 5 moves forward unless in the last column (2, 5, 8), and key 6
                // moves down unless on the last row.
                case 1:
                    if (this.menuContainer.selectedIndex >= 3) {
                        this.menuContainer.select(this.menuContainer.selectedIndex - 3);
                    }
                    break;
                case 2:
                    if (this.menuContainer.selectedIndex != 0 && this.menuContainer.selectedIndex != 3 && this.menuContainer.selectedIndex != 6) {
                        this.menuContainer.select(this.menuContainer.selectedIndex - 1);
                    }
                    break;
                case 5:
                    if (this.menuContainer.selectedIndex != 2 && this.menuContainer.selectedIndex != 5 && this.menuContainer.selectedIndex != 8) {
                        this.menuContainer.select(this.menuContainer.selectedIndex + 1);
                    }
                    break;
                case 6:
                    if (this.menuContainer.selectedIndex < 6) {
                        this.menuContainer.select(this.menuContainer.selectedIndex + 3);
                    }
                    break;
                case 8:
                    // Key 8 is passed to the container, which can then report the selection to
                    // handleEvent.
                    this.menuContainer.update();
            }

        }
    }

    public final void handleEvent(Object source, int key) {
        // Disabled items are ignored, and the menu stays open.
        if (source == this.menuContainer && ((Button)this.menuContainer.getSelectedItem()).enabled) {
            Game.screens[1] = null;
            // Items 1 to 3 and 6 to 8 map to states of the same number, item 4 maps to 5, item 5
            // to 0 and item 9 to 10. States 4 and 9 are never chosen here.
            switch(this.menuContainer.selectedIndex + 1) {
                case 1:
                    Game.displayState.nextState = 1;
                    break;
                case 2:
                    Game.displayState.nextState = 2;
                    break;
                case 3:
                    Game.displayState.nextState = 3;
                    break;
                case 4:
                    Game.displayState.nextState = 5;
                    break;
                case 5:
                    Game.displayState.nextState = 0;
                    break;
                case 6:
                    Game.displayState.nextState = 6;
                    break;
                case 7:
                    Game.displayState.nextState = 7;
                    break;
                case 8:
                    Game.displayState.nextState = 8;
                    break;
                case 9:
                    Game.displayState.nextState = 10;
            }

            updateSoftKeys();
        }

    }

    public final void paint(Graphics graphics) {
        drawMenuFrame(graphics);
    }

    public final void onShow() {
        super.onShow();
    }

    public final void onHide() {
        super.onHide();
    }

    public final void handlePointer() {
        // The hit box is the 25-pixel-high strip at the bottom left, as wide as the first soft-key
        // label plus 20 pixels.
        if (Theme.inside(KeyState.pointerX, KeyState.pointerY, 0, KeyState.screenHeight - 25, Theme.font.stringWidth("菜单") + 20, 25)) {
            Game.screens[1] = null;
            updateSoftKeys();
        }
    }
}
