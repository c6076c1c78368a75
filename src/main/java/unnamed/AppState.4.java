/*
 * Paints the menu screens of a game canvas on a fixed 240 by 320 layout: a role preview, a
 * two-item mode picker, the main menu, help and about pages, a chapter list and an animated intro
 * with drifting clouds. Each draw method reads fields that other code sets, such as battleId,
 * menuSelection, aboutPage or hintMoves, and picks its sprites by name through UiUtil.getImage or
 * loadImage. drawMainMenu and drawClouds also advance their own animation counters on every call,
 * so their motion speed depends on how often the canvas is repainted.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final public class AppState extends Canvas implements Runnable {

    public static boolean isOpenExit;
    public static boolean aiMode;
    public static Font font;
    public boolean backState = true;
    public static boolean full = true;
    public byte difficultyLevel;
    /**
     * Horizontal shift added to every x in drawRoleSelect, so the whole role panel slides sideways
     * as one block.
     */
    public int offsetX;
    public static int battleId;
    /**
     * drawModeSelect uses this as the highlighted row: 0 puts the flag at y 143, and 1 puts it at
     * y 167.
     */
    private int elapsed;
    public int menuSelection;
    public static boolean fullScreen;
    public static int bonus;
    /**
     * drawMainMenu counts this up by one per call and holds it at 10 once reached.
     */
    private byte curOptionIndex;
    /**
     * Swing counter for the main-menu arrows, which drawMainMenu cycles from 0 to 7.
     */
    private byte inputMode;
    /**
     * Page number for drawAbout (1 or 2); drawHelp also reads it to decide whether to show its
     * left arrow.
     */
    private int aboutPage;
    private int dialogIndex2;
    /**
     * Cloud scroll position in pixels, which drawClouds steps by 8 and wraps to 0 at 240.
     */
    private int cloudOffset;
    /**
     * For each chapter entry i, the row it is drawn on in drawChapterList; it must not be null
     * when that method runs.
     */
    public int[] hintMoves;
    /**
     * Intro stage counter read by drawClouds, which never changes it.
     */
    private int animFrame3;
    public byte pageState;
    /**
     * Only drawMenuEntry centers on this value; the other screens assume a width of 240.
     */
    public static int screenWidth;

    // ========== 绘图函数 ========== //
    /**
     * 界面说明：选将页面显示包括棋子展示，战力，描述信息等内容
     */
    private void drawRoleSelect(Graphics g) {
        // battleId picks a 57x56 cell from a three-column grid, so battleId 4 gives column 1, row
        // 1 and source (57, 56).
        g.setColor(208, 159, 110);
        g.fillRect(0, 0, 240, 320);
        // 左棋子
        UiUtil.drawImageRegion(g, UiUtil.getImage("roles"), battleId % 3 * 57,
                battleId / 3 * 56, 57, 56, 0, 28 + offsetX, 37);
        // The leitai image is used as three horizontal strips (rows 0-13, 14-26 and 27-40), drawn
        // at y 95, 166 and 183 around the portrait.
        UiUtil.drawImageRegion(g, UiUtil.getImage("leitai"), 0, 0, UiUtil
                .getImage("leitai").getWidth(), 14, 0, 28 + offsetX, 95);
        // Each bjz sheet holds six 48-pixel rows, so battleId 7 picks sheet bjz1, row 1, source y
        // 48, centered horizontally plus offsetX.
        UiUtil.drawImageRegion(g, UiUtil.getImage("bjz" + (battleId / 6)), 0,
                48 * (battleId % 6), UiUtil.getImage("bjz" + (battleId / 6))
                .getWidth(), 48, 0, (240 - UiUtil.getImage(
                "bjz" + (battleId / 6)).getWidth()) / 2 + offsetX, 111);
        UiUtil.drawImageRegion(g, UiUtil.getImage("leitai"), 0, 14, UiUtil
                .getImage("leitai").getWidth(), 13, 0, 28 + offsetX, 166);
        g.drawImage(UiUtil.getImage("tiaozl"), 240 - 70 - 87 + offsetX, 168, 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("leitai"), 0, 27, UiUtil
                .getImage("leitai").getWidth(), 14, 0, 28 + offsetX, 183);
        // There is one ltz sheet per difficultyLevel, with 53x14 cells three to a row, indexed by
        // battleId in the same way as the roles grid.
        UiUtil.drawImageRegion(g, UiUtil.getImage("ltz"
                + String.valueOf(difficultyLevel)), battleId % 3 * 53, battleId
                / 3 * 14, 53, 14, 0, 61 + offsetX, 183);
        g.drawImage(UiUtil.getImage("xc"), (240 - UiUtil.getImage("xc")
                .getWidth()) / 2 + offsetX, 199, 0);
        g.drawImage(UiUtil.getImage("kuang"), 240 - UiUtil.getImage("kuang")
                .getWidth() + offsetX, 320 - UiUtil.getImage("kuang")
                .getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 13, 25, 13, 0,
                203 + offsetX, 320 - 17);
        // Two values from RecordStorage.getStats for the current battleId are drawn at y 169, the
        // second 66 pixels right of the first; getStats is called once for each value.
        drawScore(g, RecordStorage.getStats(battleId)[0], 80 + offsetX + 46,
                169);
        drawScore(g, RecordStorage.getStats(battleId)[1], 83 + offsetX + 112,
                169);
    }

    private void drawModeSelect(Graphics g) {
        g.setColor(0x7A0002);
        g.fillRect(0, 0, 240, 320);
        UiUtil.drawImageRegion(g, UiUtil.getImage("qpbg"), 0, 0, 240, 320, 0,
                0, 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("qihun"), 0, 0, 192, 59, 0,
                24, 30);
        UiUtil.drawImageRegion(g, UiUtil.getImage("moshi"), 0, 0, 75, 12, 0,
                80, 167);
        // The strip from y 12 is drawn at y 143 and the strip from y 0 at y 167, matching the flag
        // positions for elapsed 0 and 1.
        UiUtil.drawImageRegion(g, UiUtil.getImage("moshi"), 0, 12, 75, 12, 0,
                80, 143);
        UiUtil.drawImageRegion(g, UiUtil.getImage("flag"), 0, 0, 14, 12, 0, 60,
                143 + elapsed * 24);
        UiUtil.drawImageRegion(g, UiUtil.getImage("qq"), 0, 0, 240, 26, 0, 0,
                320 - 26);

    }

    private void drawMainMenu(Graphics g) {
        g.drawImage(UiUtil.getImage("logo0"), 0, 0, 0);
        g.drawImage(UiUtil.getImage("menukuang1"), 240 / 2, 320 / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(UiUtil.getImage("kuang2"), (240 - UiUtil.getImage("kuang2")
                .getWidth()) / 2, 5, 0);
        if (pageState == 1) {
        }
        UiUtil.drawImageRegion(g, loadImage("new"), 0, 0, loadImage("new")
                .getWidth(), loadImage("new").getHeight(), 0, 120
                - (loadImage("new").getWidth() / 2), 10);
        g.drawImage(UiUtil.getImage("queding"), 0, 320, Graphics.BOTTOM
                | Graphics.LEFT);
        g.drawImage(UiUtil.getImage("fanhui"), 240, 320, Graphics.BOTTOM
                | Graphics.RIGHT);
        // 选项箭头的摆动帧
        inputMode++;
        if (inputMode >= 8) {
            inputMode = 0;
        }
        if (curOptionIndex < 10) {
            curOptionIndex++;
        }

        // Rows are 45 pixels apart starting at y 132, so selection 1 puts both arrows at y 177.
        int selection = menuSelection;
        g.drawImage(loadImage("option1"), 132 - (inputMode / 2),
                132 + 45 * selection, 0);
        g.drawImage(loadImage("option"), 187 + (inputMode / 2), 132
                + 45 * selection, 0);
        g.drawImage(loadImage("qizi"), 50, 125, 0);
        // fullScreen chooses which of the two images is shown.
        g.drawImage(fullScreen ? UiUtil.getImage("baishuai") : UiUtil
                .getImage("heishuai"), 145, 115, 0);
        // The image name is the decimal text of bonus, so bonus 3 loads the image named "3".
        g.drawImage(UiUtil.getImage("" + bonus), 155, 175, 0);
        System.out.println("level====" + bonus);
    }

    private void drawHelp(Graphics g) {
        g.drawImage(loadImage("logo0"), 0, 0, 0);
        g.drawImage(UiUtil.getImage("kuang"),
                240 - UiUtil.getImage("kuang").getWidth(), 320
                        - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 13, 25, 13, 0,
                240 - 10 - 27, 320 - 17);
        // Centering uses UiUtil.smallFont widths, but this method sets no font itself, so the
        // lines only center when the Graphics already carries that font; lines are spaced 20
        // pixels apart from y 40.
        g.drawString("帮助", (240 - UiUtil.smallFont.stringWidth("关于")) / 2, 10,
                0);
        g.drawString("剧情模式:在棋局中体验史诗般的剧情", (240 - UiUtil.smallFont
                .stringWidth("剧情模式:在棋局中体验史诗般的剧情")) / 2, 40, 0);
        g.drawString("快速对战:快速进入正规的象棋对局", (240 - UiUtil.smallFont
                .stringWidth("快速对战:快速进入正规的象棋对局")) / 2, 60, 0);
        g.drawString("经典战例:挑战已解锁的残局", (240 - UiUtil.smallFont
                .stringWidth("经典战例:挑战已解锁的残局")) / 2, 80, 0);
        g.drawString("高手切磋:通过本机进行玩家对战", (240 - UiUtil.smallFont
                .stringWidth("高手切磋:通过本机进行玩家对战")) / 2, 100, 0);
        g.drawString("操作:左软键:确定(游戏中进入系统菜单)", (240 - UiUtil.smallFont
                .stringWidth("操作:左软键:确定(游戏中进入系统菜单)")) / 2, 120, 0);
        g.drawString("右软键:返回(游戏中进入特殊功能)", (240 - UiUtil.smallFont
                .stringWidth("右软键:返回(游戏中进入特殊功能)")) / 2, 140, 0);
        g.drawString("方向键和/2/4/6/8键:上下左右", (240 - UiUtil.smallFont
                .stringWidth("方向键和/2/4/6/8键:上下左右")) / 2, 160, 0);
        g.drawString("中键和5键：确定。", (240 - UiUtil.smallFont.stringWidth("中键和5键：确定。")) / 2,
                180, 0);
        g.drawString("本游戏具有互动功能，", (240 - UiUtil.smallFont.stringWidth("本游戏具有互动功能，")) / 2,
                200, 0);
        g.drawString("使用互动功能将会产", (240 - UiUtil.smallFont.stringWidth("使用互动功能将会产")) / 2,
                220, 0);
        g.drawString("生流量，流量资费按", (240 - UiUtil.smallFont.stringWidth("生流量，流量资费按")) / 2,
                240, 0);
        g.drawString("中国移动流量资费标", (240 - UiUtil.smallFont.stringWidth("中国移动流量资费标")) / 2,
                260, 0);
        g.drawString("准收取。", (240 - UiUtil.smallFont.stringWidth("准收取。")) / 2, 280, 0);
        // The left arrow appears only when aboutPage is not 0.
        if (aboutPage != 0) {
            g.drawImage(UiUtil.getImage("option1"), 120
                    - UiUtil.getImage("option1").getWidth() - 10, 320
                    - UiUtil.getImage("option1").getHeight() - 3, 0);
        }
        g.drawImage(UiUtil.getImage("option"), 130, 320
                - UiUtil.getImage("option1").getHeight() - 3, 0);
    }

    private void drawAbout(Graphics g) {
        g.drawImage(loadImage("logo0"), 0, 0, 0);
        g.drawImage(UiUtil.getImage("aboutzi"), (240 - UiUtil.getImage(
                "aboutzi").getWidth()) / 2 + 2, 34, 0);
        g.drawImage(UiUtil.getImage("kuang"),
                240 - UiUtil.getImage("kuang").getWidth(), 320
                        - UiUtil.getImage("kuang").getHeight(), 0);
        // Colour and font are set before any text, so the drawn glyphs match the smallFont widths
        // used for centering.
        g.setColor(0x000000);
        g.setFont(UiUtil.smallFont);
        // aboutPage 2 shows the information page and 1 the statement page; any other value leaves
        // only the frame, the pause strip and the arrows.
        if (aboutPage == 2) {
            g.drawString("", (240 - UiUtil.smallFont.stringWidth("关于")) / 2, 15,
                    0);
            g.drawString("运营商：示例星河互动", (240 - UiUtil.smallFont
                    .stringWidth("发行商：示例星河互动")) / 2, 45, 0);
            g.drawString("数字娱乐工作室", (240 - UiUtil.smallFont
                    .stringWidth("数字娱乐工作室")) / 2, 65, 0);
            g.drawString("游戏名称：楚河汉界", (240 - UiUtil.smallFont
                    .stringWidth("游戏名称：楚河汉界")) / 2, 85, 0);
            g.drawString("游戏类型：棋牌", (240 - UiUtil.smallFont
                    .stringWidth("游戏名称：楚河汉界")) / 2, 105, 0);
            g.drawString("客服电话：", (240 - UiUtil.smallFont.stringWidth("客服电话："))
                    / 2, 125, 0);
            g.drawString("12300000000", (240 - UiUtil.smallFont
                    .stringWidth("12300000000")) / 2, 145, 0);
            g.drawString("客服邮箱：", (240 - UiUtil.smallFont.stringWidth("客服邮箱："))
                    / 2, 165, 0);
            g.drawString("service@studio.example", (240 - UiUtil.smallFont
                    .stringWidth("service@studio.example")) / 2, 185, 0);
            g.drawString("版本号：V1.0", (240 - UiUtil.smallFont
                    .stringWidth("版本号：V1.0")) / 2, 205, 0);
        } else if (aboutPage == 1) {
            g.drawString("示例星河互动数字娱乐", (240 - UiUtil.smallFont
                    .stringWidth("示例星河互动数字娱乐")) / 2, 25, 0);
            g.drawString("工作室为楚河汉界游戏", (240 - UiUtil.smallFont
                    .stringWidth("工作室为楚河汉界游戏")) / 2, 45, 0);
            g.drawString("的软件著作权人。示例", (240 - UiUtil.smallFont
                    .stringWidth("的软件著作权人。示例")) / 2, 65, 0);
            g.drawString("星河互动数字娱乐工作", (240 - UiUtil.smallFont
                    .stringWidth("星河互动数字娱乐工作")) / 2, 85, 0);
            g.drawString("室在中国大陆从事本游", (240 - UiUtil.smallFont
                    .stringWidth("室在中国大陆从事本游")) / 2, 105, 0);
            g.drawString("戏的商业运营。示例星", (240 - UiUtil.smallFont
                    .stringWidth("戏的商业运营。示例星")) / 2, 125, 0);
            g.drawString("河互动数字娱乐工作室", (240 - UiUtil.smallFont
                    .stringWidth("河互动数字娱乐工作室")) / 2, 145, 0);
            g.drawString("同时负责处理本游戏运", (240 - UiUtil.smallFont
                    .stringWidth("同时负责处理本游戏运")) / 2, 165, 0);
            g.drawString("营的相关客户服务及技", (240 - UiUtil.smallFont
                    .stringWidth("营的相关客户服务及技")) / 2, 185, 0);
            g
                    .drawString("术支持。", (240 - UiUtil.smallFont.stringWidth("术支持。")) / 2,
                            205, 0);
        }
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 13, 25, 13, 0,
                240 - 10 - 27, 320 - 17);
        g.drawImage(UiUtil.getImage("option1"), 120
                - UiUtil.getImage("option1").getWidth() - 10, 320
                - UiUtil.getImage("option1").getHeight() - 3, 0);
        // Page 2 gets no right arrow, so it reads as the last page, while the left arrow is always
        // drawn.
        if (aboutPage != 2) {
            g.drawImage(UiUtil.getImage("option"), 130, 320
                    - UiUtil.getImage("option1").getHeight() - 3, 0);
        }
    }

    // menu_f 竖排十个菜单项，按下标裁出其中一项
    private void drawMenuEntry(Graphics g, int menuIndex, int start_y) {
        // menu_f is split into ten equal bands. The clip is set to one band of height h/10, and
        // the image is drawn shifted up by menuIndex*h/10 so that only band menuIndex shows. For
        // example, with height 200, index 3 and start_y 100, the clip covers y 103 to 122 and the
        // image top is at 43, showing image rows 60-79. The clip stays set after return, so later
        // drawing by the caller is limited to it unless the caller resets it.
        g.setClip((screenWidth - loadImage("menu_f").getWidth()) / 2,
                start_y + 3, loadImage("menu_f").getWidth(), loadImage(
                        "menu_f").getHeight()
                        / 10);
        g.drawImage(loadImage("menu_f"),
                (screenWidth - loadImage("menu_f").getWidth()) / 2, start_y + 3
                        - (menuIndex * loadImage("menu_f").getHeight() / 10),
                0);
    }

    private void drawChapterList(Graphics g) {
        UiUtil.drawImageRegion(g, loadImage("logo0"), 0, 0, loadImage("logo0")
                .getWidth(), loadImage("logo0").getHeight(), 0, 0, 0);
        g.drawImage(loadImage("title"),
                120 - (loadImage("title").getWidth() / 2), -10, 0);
        // The highlight scroll sits 5 pixels above the entry rows (70 against 75, with the same
        // 24-pixel step), so dialogIndex2 n covers the entry drawn on row n.
        g.drawImage(UiUtil.getImage("juanzhou"), 120
                - (loadImage("juanzhou").getWidth() / 2), 70 + dialogIndex2 * 24,
                0);
        g.drawImage(UiUtil.getImage("queding"), 0, 320, Graphics.BOTTOM
                | Graphics.LEFT);
        final int j = hintMoves.length;
        // Entry i is drawn on row hintMoves[i], so the array sets both how many entries appear and
        // where each one goes.
        for (int i = 0; i < j; i++) {
            drawMenuEntry(g, i, 75 + 24 * hintMoves[i]);
        }
    }


    private void drawClouds(Graphics g) {
        UiUtil.drawImageRegion(g, loadImage("logo0"), 0, 0, 240, 320, 0, 0, 0);
        // The tiao bar steps down from y 0 to 16 to 72 over the first stages and stays at 72 after
        // that.
        if (animFrame3 < 2) {
            g.drawImage(loadImage("tiao"), 0, 0, 0);
        } else if (animFrame3 < 4) {
            g.drawImage(loadImage("tiao"), 0, 16, 0);
        } else if (animFrame3 < 7) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
        } else if (animFrame3 < 10) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
            // From stage 7 two tm strips slide in from opposite sides in three steps: the first
            // from x -110 to -80 to -50, the second from 190 to 140 to 90. Both then settle at 5
            // and 32 for stages 16 to 46. From stage 47 on, only the background and the clouds are
            // drawn.
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 0, 0, 166, 24, 0,
                            -110, 93);
            UiUtil.drawImageRegion(g, loadImage("tm"), 32, 24, 208, 42, 0,
                    190, 125);
        } else if (animFrame3 < 13) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 0, 0, 166, 24, 0,
                            -80, 93);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 32, 24, 208, 42, 0,
                            140, 125);
        } else if (animFrame3 < 16) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 0, 0, 166, 24, 0,
                            -50, 93);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 32, 24, 208, 42, 0,
                            90, 125);
        } else if (animFrame3 < 47) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
            UiUtil.drawImageRegion(g, loadImage("tm"), 0, 0, 166, 24, 0, 5, 93);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 32, 24, 208, 42, 0,
                            32, 125);
            // cloudOffset is checked before it is stepped. At 0, 80 and 160 the ry image is
            // skipped, so it blinks off on one call in every ten.
            if (cloudOffset % 80 != 0) {
                // Shift binds more loosely than minus, so x is (240 - width) / 2, which centers
                // the image horizontally.
                g.drawImage(loadImage("ry"), 240 - loadImage("ry").getWidth() >> 1, 190,0);
            }
        }
        cloudOffset += 8;
        if (cloudOffset >= 240) {
            cloudOffset = 0;
        }
        // Each cloud layer is drawn twice, 240 pixels apart, so it wraps without a gap: yun0 moves
        // left and yun1 moves right. At offset 80 the yun0 copies sit at x -80 and 160, and the
        // yun1 copies at 80 and -160.
        g.drawImage(loadImage("yun0"), 0 - cloudOffset, 320
                - loadImage("yun0").getHeight(), 0);
        g.drawImage(loadImage("yun1"), 0 + cloudOffset, 320
                - loadImage("yun1").getHeight(), 0);
        g.drawImage(loadImage("yun0"), 240 - cloudOffset, 320
                - loadImage("yun0").getHeight(), 0);
        g.drawImage(loadImage("yun1"), -240 + cloudOffset, 320
                - loadImage("yun1").getHeight(), 0);

    }

}
