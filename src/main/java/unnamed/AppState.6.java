/*
 * Canvas screen for a chess game that pauses and resumes with the platform, records touch input,
 * plays looping MIDI music through a single shared Player, and saves a flag array to the record
 * store. hideNotify saves the current screen and stops music, and showNotify restores that screen
 * when the canvas comes back. The draw helpers each paint one screen, mostly by cutting regions
 * out of named images from UiUtil and placing them at fixed spots on a 240x320 layout. Dialog
 * screens chain by changing dialogId, cellSize and screen and then calling startTransition. Music
 * calls must go through playMusic, which only switches tracks when music is enabled and nothing is
 * already started.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class AppState extends Canvas implements Runnable {

    /**
     * Stores the visible screen so showNotify can return to it, and releases the shared Player
     * whenever the canvas is hidden.
     */
    public final void hideNotify() {
        savedState = screen;
        if (isPlayingMusic) {
            stopMusic();
        }
        hidden = true;
    }

    public final void showNotify() {
        // The saved screen is restored only when screen differs from screenId; a saved value of 99
        // also reopens the chess game's menu.
        if (screen != screenId) {
            screen = savedState;
            if (savedState == 99) {
                ChessGame.menuOpen = true;
            }
        }
    }

    public static boolean globalFlag;
    public int screen = 0;//当前显示的画面
    public int counter;
    public boolean flag;
    public int value;
    public static boolean hidden;
    /**
     * Screen number captured by hideNotify and put back by showNotify.
     */
    private int savedState = 0;
    private int screenId = 0;
    public boolean busy = false;
    public Random random = new Random();//随机数产生器

    public static int lastKey;
    public static int keyState;
    public static int leftChoice = 0;
    public static int menuCount = 6;
    /**
     * Thirty unlock entries, indexed by cellSize once a dialog chain ends; zero marks a locked
     * entry.
     */
    public int[] unlocked = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    private int accumulatedKeys;
    /**
     * Bit set tested by hasFlag; resetInput clears it to zero.
     */
    public int cancelCount;
    private int cursorX;
    private int cursorY;
    private int cursorState;
    public int lastTouchX;//上次触摸的x坐标
    public int lastTouchY;//上次触摸的y坐标
    public boolean doubleTap;

    public static Player player;//用来播放声音的对象
    public static boolean isPlayingMusic;
    public static String[] mimeTypes;
    public static String currentMusic;//目前播放的音乐名称
    public static boolean dialogShown;
    public static int dialogId;
    public static int dialogTicks;
    public int cellSize;
    public int cellWidth;
    public int[] capturedPieces;
    public int currentChapter;
    public int hoverItem;
    public int menuChoice;
    public String[] chapterTexts;
    public static Image lastImage;
    public static Image moreImage;
    public static int screenWidth;
    public static int screenHeight;
    public static int chapterIndex;
    public static int dialogIndex;
    public int[] flags2;
    public boolean dirty2;

    /**
     * True when any bit of the mask is also set in cancelCount, so a mask with several bits
     * matches if just one of them is present.
     */
    public final boolean hasFlag(int i1) {
        if ((cancelCount & i1) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns touch coordinates to -1, so a cleared touch can be told apart from a real one at
     * (0,0), and zeroes every key and cursor counter.
     */
    private void resetInput() {
        lastTouchX = -1;
        lastTouchY = -1;
        accumulatedKeys = 0;
        cancelCount = 0;
        cursorX = 0;
        cursorY = 0;
        cursorState = 0;
    }

    public final void pointerPressed(int x, int y) {
        this.lastTouchX = x;
        this.lastTouchY = y;
    }

    /**
     * A release overwrites the press coordinates and raises doubleTap, which stays set until some
     * other code clears it.
     */
    public final void pointerReleased(int x, int y) {
        this.lastTouchX = x;
        this.lastTouchY = y;
        doubleTap = true;
    }

    // 左下角软键区域
    private static boolean isInLeftSoftKey(int x, int y) {
        // Both ranges are exclusive: (20,300) is inside, but x of 0 or 40 and y of 280 or 320 fall
        // outside.
        if (x > 0 && x < 40 && y < 320 && y > 280) {
            return true;
        }
        return false;
    }

    // 右下角软键区域
    private static boolean isInRightSoftKey(int x, int y) {
        // Mirror of the left area at x 200 to 240, using the same exclusive bounds.
        if (x > 200 && x < 240 && y < 320 && y > 280) {
            return true;
        }
        return false;
    }

    private static Image loadImage(String name) {
        return UiUtil.getImage(name);
    }

    /**
     * Only switches tracks while music is enabled and the Player is not already in the started
     * state.
     */
    public final void playMusic(String name, boolean loop, int type) {
        if (isPlayingMusic && !isPlayerStarted()) {
            changeMusic(name, loop, type);
        }
    }

    private void changeMusic(String name, boolean loop, int type) {
        // Asking for the track already loaded does nothing; currentMusic must be non-null here,
        // and stopMusic keeps it a String.
        if (currentMusic.equals(name)) {
            return;
        }
        // The old Player is released before the new one is created, so only one Player is ever
        // held in the static field.
        stopMusic();
        loadMusic(name, loop, type);
        try {
            // player stays null when loadMusic found no resource, so a missing file skips playback
            // quietly instead of throwing.
            if (player != null) {
                player.realize();
                player.prefetch();
                player.start();
            }
            return;
        } catch (Exception e) {
            // Prints a fixed message followed by the track name, then the stack trace; the failed
            // Player is left in the field.
            System.out.println(new StringBuffer("\u51fa\u9519\u7684\u97f3\u4e50\u662f").append(name).toString());
            e.printStackTrace();
            return;
        }
    }

    private void loadMusic(String name, boolean loop, int type) {
        try {
            InputStream resourceAsStream;
            // The resource path is built as "/" + name + ".mid", so the name "bg" opens "/bg.mid".
            if ((resourceAsStream = getClass()
                    .getResourceAsStream(new StringBuffer("/").append(name).append(".mid").toString())) != null) {
                // type indexes mimeTypes, so it must be a valid index into that array and
                // mimeTypes must already be filled.
                player = Manager.createPlayer(resourceAsStream, mimeTypes[type]);
                player.realize();
                if (loop) {
                    // A loop count of -1 makes the Player repeat without end.
                    player.setLoopCount(-1);
                }
            }
            System.gc();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // 400 即 Player.STARTED
    private static boolean isPlayerStarted() {
        if (player != null && player.getState() == 400) {
            return true;
        }
        return false;
    }

    public static void stopMusic() {
        try {
            if (player != null) {
                // stop, deallocate and close run in that order to release the device before the
                // object is dropped; clearing currentMusic means the next changeMusic call will
                // not treat the stopped track as still loaded.
                player.stop();
                player.deallocate();
                player.close();
                player = null;
                currentMusic = "";
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while dialogShown is set, so callers that chain dialogs clear dialogShown first; the
     * parameter hides the static field, hence the class-qualified assignment.
     */
    public static void startTransition(int dialogIndex) {
        if (!dialogShown) {
            dialogTicks = 0;
            AppState.dialogIndex = dialogIndex;
            dialogShown = true;
            // Text drawing is turned off for the start of a transition; dialogTicks restarts from
            // zero for the new dialog.
            TextUtil2.setEnabled(false);
        }
    }

    private static void sleep(int i1) {
        try {
            Thread.sleep(i1);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    private void drawTellScreen(Graphics graphics) {
        drawImageAligned(graphics, UiUtil.getImage("logo0"), 0, 0, 360, 640, 0, 0);
        System.out.println(new StringBuffer("Daloging = ").append(dialogId).toString());
        // 根据对话编号选择立绘
        switch (dialogId) {
            case 0:
            case 20:
            case 31:
            case 34:
            case 46:
            case 49:
            case 88:
            case 95:
            case 119:
            case 123:
            case 166:
            case 172:
            case 176:
                currentChapter = 4;
                break;
            case 10:
            case 16:
            case 36:
            case 64:
            case 72:
            case 82:
            case 114:
            case 126:
            case 135:
                currentChapter = 1;
                break;
            case 25:
            case 140:
            case 146:
                currentChapter = 2;
                break;
            case 54:
            case 62:
            case 99:
            case 109:
            case 150:
                currentChapter = 3;
                break;
            default:
                break;
        }
        // The image name is "tell0" plus the chapter number, so chapter 4 loads "tell04".
        drawImageAligned(graphics, UiUtil.getImage(new StringBuffer("tell0").append(currentChapter).toString()), 0, 25, 240, 320, 0, 0);
        // Frame of 240x80 along the bottom of the screen, built by drawFrame.
        drawFrame(graphics, 0, 240, 240, 80);
    }

    private static void drawPortrait(Graphics graphics, int index) {
        // Each portrait is positioned so its bottom-right corner lands at (240,244): a
        // 100-pixel-wide image starts at x 140; indexes outside 0 to 6 draw nothing.
        switch (index) {
            case 0:
                drawImageAligned(graphics, UiUtil.getImage("p1"), 240 - UiUtil.getImage("p1").getWidth(), 244 - UiUtil.getImage("p1").getHeight(), 263, 408, 0, 0);
                return;
            case 1:
                drawImageAligned(graphics, UiUtil.getImage("p2"), 240 - UiUtil.getImage("p2").getWidth(), 244 - UiUtil.getImage("p2").getHeight(), 361, 395, 0, 0);
                return;
            case 2:
                drawImageAligned(graphics, UiUtil.getImage("p3"), 240 - UiUtil.getImage("p3").getWidth(), 244 - UiUtil.getImage("p3").getHeight(), 308, 424, 0, 0);
                return;
            case 3:
                drawImageAligned(graphics, UiUtil.getImage("p4"), 240 - UiUtil.getImage("p4").getWidth(), 244 - UiUtil.getImage("p4").getHeight(), 263, 396, 0, 0);
                return;
            case 4:
                drawImageAligned(graphics, UiUtil.getImage("p5"), 240 - UiUtil.getImage("p5").getWidth(), 244 - UiUtil.getImage("p5").getHeight(), 266, 392, 0, 0);
                return;
            case 5:
                drawImageAligned(graphics, UiUtil.getImage("p6"), 240 - UiUtil.getImage("p6").getWidth(), 244 - UiUtil.getImage("p6").getHeight(), 275, 399, 0, 0);
                return;
            case 6:
                drawImageAligned(graphics, UiUtil.getImage("p7"), 240 - UiUtil.getImage("p7").getWidth(), 244 - UiUtil.getImage("p7").getHeight(), 275, 399, 0, 0);
                break;
            default:
                break;
        }
    }

    private void drawDialogScreen(Graphics graphics) {
        drawImageAligned(graphics, UiUtil.getImage("logo0"), 0, 0, 360, 640, 0, 0);
        drawFrame(graphics, 0, 240, 240, 80);
        // The frame image goes in the bottom-right corner and again in the bottom-left, each with
        // a 25x13 tile of the pause sheet drawn over it.
        graphics.drawImage(UiUtil.getImage("kuang"), 240 - UiUtil.getImage("kuang").getWidth(), 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawTile(graphics, UiUtil.getImage("pause"), 0, 13, 25, 13, 0, 203, 303);
        graphics.drawImage(UiUtil.getImage("kuang"), 0, 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawTile(graphics, UiUtil.getImage("pause"), 0, 0, 25, 13, 0, 12, 303);
        drawDialogContent(graphics);
        System.out.println(new StringBuffer("a = ").append(dialogShown).append(",").append(dialogId).toString());
        // Dialog 14 chains straight into dialog 15; dialogShown is cleared first because
        // startTransition ignores calls while it is set.
        if (hasFlag(1056784)) {
            if (dialogId == 14) {
                dialogShown = false;
                startTransition(15);
            } else if (dialogId == 15) {
                setScreen(75);
                TextUtil2.setEnabled(false);
                dialogShown = false;
                // Finishing dialog 15 moves cellSize forward by two and unlocks that entry, so
                // cellSize 0 becomes 2 and sets unlocked[2].
                cellSize += 2;
                unlocked[cellSize] = 1;
                int count = 0;
                // Counts entries from the start until the first zero, so count reaches 12 only
                // when entries 0 to 11 are all nonzero.
                for (int i = 0; i < 12 && unlocked[i] != 0; i++) {
                    count++;
                }
                // 前12项全部解锁时全部重置
                if (count == 12) {
                    for (int i = 0; i < unlocked.length; i++) {
                        unlocked[i] = 1;
                    }
                }
                // Only this branch writes the record store; the branch below changes the same
                // state without saving.
                saveData();
            }
        }
        // Ends dialog 15 on the second mask with the same screen change and unlock, but without
        // the count or saveData.
        if (hasFlag(2097152) && dialogId == 15) {
            setScreen(75);
            TextUtil2.setEnabled(false);
            dialogShown = false;
            cellSize += 2;
            unlocked[cellSize] = 1;
        }
    }

    /**
     * Each flags2 entry is written as a 4-byte big-endian int, so 30 entries give a 120-byte
     * record.
     */
    private void saveData() {
        byte[] data = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            for (int i = 0; i < flags2.length; i++) {
                out.writeInt(flags2[i]);
            }
            data = stream.toByteArray();
            stream.close();
            out.close();
        } catch (Exception e) {}
        try {
            RecordStore store;
            // The first record added to a new store gets id 1, which is why later saves overwrite
            // record 1 once any record exists; every error is swallowed, so a failed save leaves
            // no trace.
            if ((store = RecordStore.openRecordStore("xiangqi", true)).getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
                return;
            }
            store.addRecord(data, 0, data.length);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads back as many ints as flags2 holds, which must match the saved length; a shorter record
     * throws, returns false and leaves flags2 partly overwritten.
     */
    private boolean loadData() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("xiangqi", true)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(stream);
                for (int i = 0; i < flags2.length; i++) {
                    flags2[i] = in.readInt();
                }
                in.close();
                return true;
            }
            // False also covers a store that was just created empty by the open call.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void drawNewGameMenu(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(loadImage("menukuang"), 120, 160, 3);
        drawImageAligned(graphics, loadImage("newgame"), 59, 100, 122, 29, 0, 0);
        drawImageAligned(graphics, loadImage("newgame"), 59, 180, 122, 29, 0, 29);
        // The highlight is drawn over one of the two items, 80 pixels apart: menuChoice 1 puts it
        // at y 180 and takes the source from (122,29).
        drawImageAligned(graphics, loadImage("newgame"), 59, 100 + menuChoice * 80, 122, 29, 122, menuChoice * 29);
    }

    private void drawShiliSelect(Graphics graphics) {
        drawImageAligned(graphics, UiUtil.getImage("logo0"), 0, 0, 240, 320, 0, 0);
        graphics.drawImage(UiUtil.getImage("title"), (240 - UiUtil.getImage("title").getWidth()) / 2, 0, 0);
        drawImageAligned(graphics, UiUtil.getImage("kuang2"), (240 - UiUtil.getImage("kuang2").getWidth()) / 2, 20, 150, 32, 0, 0);
        drawImageAligned(graphics, UiUtil.getImage("rwxuanze"), (240 - UiUtil.getImage("rwxuanze").getWidth()) / 2, 23, 89, 22, 0, 22);
        // The hovered side takes the source row at y 0 and the other side the row at y 103, so
        // hoverItem must be 0 or 1, which also keeps the chapterTexts index valid.
        drawImageAligned(graphics, UiUtil.getImage("shili"), 10, 80, 103, 103, 0, hoverItem == 0 ? 0 : 103);
        drawImageAligned(graphics, UiUtil.getImage("shili"), 130, 80, 103, 103, 103, hoverItem == 1 ? 0 : 103);
        drawImageAligned(graphics, UiUtil.getImage("text01"), (240 - UiUtil.getImage("text01").getWidth()) / 2, 23, 89, 22, 0, 22);
        TextUtil2.drawText(graphics, chapterTexts[hoverItem], 30, 220, 190, 40);
    }

    // 用 menukuang2 的 40x40 图块拼出任意大小的边框
    private static void drawFrame(Graphics graphics, int x, int y, int w, int h) {
        // Sizes below one 40-pixel tile are raised to 40 so the corner tiles still fit.
        if (w < 40) {
            w = 40;
        }
        if (h < 40) {
            h = 40;
        }
        // menukuang2 is used as a 3x3 grid of 40x40 pieces, with source offsets 0, 40 and 80 for
        // the left/top, middle and right/bottom parts. For w 240 and h 80 this loop runs once with
        // cols 0 to 3, drawing top and bottom edges at x 40 to 160, and the corners are added last
        // at x 0 and 200.
        for (int row = 0; row < h / 40 - 1; row++) {
            for (int col = 0; col < w / 40 - 2; col++) {
                if (row == 0) {
                    drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + (col + 1) * 40, y, 40, 40, 40, 0);
                    drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + (col + 1) * 40, y + h - 40, 40, 40, 40, 80);
                } else if (row > 0) {
                    drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + (col + 1) * 40, y + row * 40, 40, 40, 40, 40);
                }
                if (col + 1 >= w / 40 - 2 && row != 0) {
                    // The width here is x + w - 40 - (x + w/40*40 - 40), which reduces to w % 40;
                    // for a width that divides by 40 it is zero and nothing visible is drawn.
                    drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w / 40 * 40 - 40, y + row * 40,
                            x + w - 40 - (x + w / 40 * 40 - 40), 40, 40, 40);
                }
                if (row + 1 >= h / 40 - 1) {
                    drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + col * 40 + 40, y + h / 40 * 40 - 40, 40,
                            y + h - 40 - (y + h / 40 * 40 - 40), 40, 40);
                    if (col + 1 >= w / 40 - 2) {
                        drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w / 40 * 40 - 40, y + (row + 1) * 40,
                                x + w - 40 - (x + w / 40 * 40 - 40), y + h - 40 - (y + h / 40 * 40 - 40), 40,
                                40);
                    }
                }
            }
        }
        // Left and right edge pieces fill every full row between the top and bottom corners; with
        // h 80 there are none.
        for (int row = 0; row < h / 40 - 2; row++) {
            drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x, y + (row + 1) * 40, 40, 40, 0, 40);
            drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w - 40, y + (row + 1) * 40, 40, 40, 80, 40);
        }
        // A width that does not divide by 40 gets a thin strip of top and bottom edge, so w 250
        // adds a 10-pixel strip at x + 200 before the right corner at x + 210.
        if (w % 40 != 0) {
            drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w / 40 * 40 - 40, y, x + w - 40 - (x + w / 40 * 40 - 40), 40, 40,
                    0);
            drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w / 40 * 40 - 40, y + h - 40,
                    x + w - 40 - (x + w / 40 * 40 - 40), 40, 40, 80);
        }
        // The same remainder handling runs vertically for heights that do not divide by 40.
        if (h % 40 != 0) {
            drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x, y + h / 40 * 40 - 40, 40, y + h - 40 - (y + h / 40 * 40 - 40), 0,
                    40);
            drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w - 40, y + h / 40 * 40 - 40, 40,
                    y + h - 40 - (y + h / 40 * 40 - 40), 80, 40);
        }
        // Corners are drawn last so they sit on top of any edge pieces that overlap them.
        drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x, y, 40, 40, 0, 0);
        drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w - 40, y, 40, 40, 80, 0);
        drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x + w - 40, y + h - 40, 40, 40, 80, 80);
        drawImageAligned(graphics, UiUtil.getImage("menukuang2"), x, y + h - 40, 40, 40, 0, 80);
    }

    private void drawChapterIntro(Graphics graphics) {
        drawImageAligned(graphics, UiUtil.getImage("logo0"), 0, 0, 240, 320, 0, 0);
        drawImageAligned(graphics, UiUtil.getImage("kuang2"), (240 - UiUtil.getImage("kuang2").getWidth()) / 2, 148, 150, 32, 0, 0);
        // The title row comes from source y 88 + cellSize/2 * 22, so cellSize 2 selects y 110.
        drawImageAligned(graphics, UiUtil.getImage("text01"), (240 - UiUtil.getImage("text01").getWidth()) / 2, 150, 89, 22, 0, 88 + cellSize / 2 * 22);
        // 显示若干帧后停留片刻再进入对话
        if (cellWidth > 5) {
            sleep(3000);
            cellWidth = 0;
            setScreen(27);
            dialogShown = false;
            startTransition(capturedPieces[cellSize]);
        }
        // Runs after the reset too, so the counter restarts at 1 rather than 0.
        cellWidth++;
    }

    private static void drawMoreMenu(Graphics graphics) {
        try {
            // Both images load once and are kept in static fields; a failed load is ignored and
            // leaves the field null.
            if (lastImage == null) {
                lastImage = Image.createImage("/last.png");
            }
            if (moreImage == null) {
                moreImage = Image.createImage("/more.png");
            }
        } catch (Exception e) {}
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(lastImage, 0, 0, 0);
        // Each clip shows one region of the more sprite sheet: drawing the sheet at (-54,-36)
        // relative to the centre clip exposes the 80x48 area starting at (54,36), and the 24x12
        // corner clips show (0,90) and (48,90).
        graphics.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 48);
        graphics.drawImage(moreImage, screenWidth / 2 - 40 - 54, screenHeight / 2 - 36, 0);
        graphics.setClip(0, screenHeight - 14, 24, 12);
        graphics.drawImage(moreImage, 0, screenHeight - 14 - 90, 0);
        graphics.setClip(screenWidth - 24, screenHeight - 14, 24, 12);
        graphics.drawImage(moreImage, screenWidth - 24 - 48, screenHeight - 14 - 90, 0);
    }

    private static void drawMoreConfirm(Graphics graphics) {
        try {
            if (lastImage == null) {
                lastImage = Image.createImage("/last.png");
            }
            if (moreImage == null) {
                moreImage = Image.createImage("/more.png");
            }
        } catch (Exception e) {}
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(lastImage, 0, 0, 0);
        // Same layout as drawMoreMenu with smaller windows: the centre shows 80x12 from (54,18)
        // and the corners 12x12 from (72,90) and (84,90).
        graphics.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 12);
        graphics.drawImage(moreImage, screenWidth / 2 - 40 - 54, screenHeight / 2 - 18, 0);
        graphics.setClip(0, screenHeight - 14, 12, 12);
        graphics.drawImage(moreImage, -72, screenHeight - 14 - 90, 0);
        graphics.setClip(screenWidth - 12, screenHeight - 14, 12, 12);
        graphics.drawImage(moreImage, screenWidth - 12 - 84, screenHeight - 14 - 90, 0);
    }

    private static void drawMoreBanner(Graphics graphics) {
        try {
            if (lastImage == null) {
                lastImage = Image.createImage("/last.png");
            }
            if (moreImage == null) {
                moreImage = Image.createImage("/more.png");
            }
        } catch (Exception e) {}
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(lastImage, 0, 0, 0);
        // The centre window shows a 200x12 strip from the sheet's origin; the right corner shows
        // the 24x12 area at (24,90).
        graphics.setClip(screenWidth / 2 - 100, screenHeight / 2, 200, 12);
        graphics.drawImage(moreImage, screenWidth / 2 - 100, screenHeight / 2, 0);
        graphics.setClip(0, screenHeight - 14, 24, 12);
        graphics.drawImage(moreImage, 0, screenHeight - 14 - 90, 0);
        graphics.setClip(screenWidth - 24, screenHeight - 14, 24, 12);
        graphics.drawImage(moreImage, screenWidth - 24 - 24, screenHeight - 14 - 90, 0);
    }

    private static void drawExitConfirm(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // White text on a black fill; the anchors are HCENTER|BOTTOM for the centred question and
        // LEFT|BOTTOM and RIGHT|BOTTOM for the two answers at the screen corners.
        graphics.setColor(16777215);
        graphics.drawString("\u662f\u5426\u56de\u5230\u4e3b\u83dc\u5355", 120, 160, 33);
        graphics.drawString("\u662f", 5, 315, 36);
        graphics.drawString("\u5426", 235, 315, 40);
    }

    private void drawStoryMenu(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(loadImage("logo0"), 0, 0, 0);
        graphics.drawImage(loadImage("juqing1"), 120, 0, 17);
        graphics.setClip(0, 0, 240, 320);
        // The scroll marker sits 45 pixels lower per chapter, y 43 for chapter 0 down to y 223 for
        // chapter 4; any other chapterIndex draws no marker.
        switch (chapterIndex) {
            case 0:
                graphics.drawImage(loadImage("juanzhou"), 120, 43 + chapterIndex * 45, 17);
                break;
            case 1:
                graphics.drawImage(loadImage("juanzhou"), 120, 43 + chapterIndex * 45, 17);
                break;
            case 2:
                graphics.drawImage(loadImage("juanzhou"), 120, 43 + chapterIndex * 45, 17);
                break;
            case 3:
                graphics.drawImage(loadImage("juanzhou"), 120, 43 + chapterIndex * 45, 17);
                break;
            case 4:
                graphics.drawImage(loadImage("juanzhou"), 120, 43 + chapterIndex * 45, 17);
                break;
            default:
                break;
        }
        drawImageAligned(graphics, loadImage("k02"), 999, 280, -1, -1, 0, 0);
        // Five chapter titles spaced 45 pixels apart, each taken from the next 22-pixel row of
        // text01 starting at source y 88.
        for (int i = 0; i < 5; i++) {
            drawImageAligned(graphics, loadImage("text01"), 75, 50 + i * 45, 90, 20, 0, 88 + i * 22);
        }
        graphics.setClip(0, 0, 240, 320);
    }
}
