/*
 * Draws every screen of the game into a fixed 240x320 off-screen buffer and copies that buffer
 * centred onto the real display. The screen field picks the routine that renderScreen runs each
 * frame, and setScreen is the usual way to change it because it also resets menu indices, input
 * and music. paint then lays short timed pop-up images over the copied buffer. Save slots come
 * from saveStore and, when one is loaded, rebuild the shared static battle shown on screen 99. The
 * cover animation is a chain of phase flags: updateCover advances the state and drawCover draws
 * whichever phase is active.
 */
package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
    /**
     * renderScreen sets this to false when the current screen is 100.
     */
    public boolean running = true;

    public static boolean hintShown;

    /**
     * paint takes this image's Graphics on every frame, so the image has to exist before the first
     * paint; it is never cleared between frames.
     */
    private Image backBuffer;
    /**
     * Left offset that centres the 240-pixel-wide buffer, set by updateOffsets; it stays 0 on
     * displays no wider than 240.
     */
    private int boardX;
    private int boardY;

    /**
     * Screen id that selects the draw routine in renderScreen; change it through setScreen so the
     * menu indices and music are reset too.
     */
    public int screen = 0;

    /**
     * Static, so a new ChessGame built by handleInput replaces the one painted on screen 99 for
     * every user of this field.
     */
    public static ChessGame battle;

    private RecordStorage saveStore;

    public static boolean aiMode;
    public static boolean difficulty;

    public static Font font;

    public boolean dirty = true;
    public static boolean canExit = true;

    public int bottomOffset;
    /**
     * One frame counter shared by all three pop-ups in paint; each pop-up adds to it and clears
     * its flag once it passes 20, so two pop-ups that are active together both advance it.
     */
    public int animFrame4;


    /**
     * When true, paint shows the "cundang" image 20 pixels above the display centre for about 21
     * frames and then clears this flag.
     */
    public boolean dirty2;


    /**
     * Used by screen 34 as the displayed loading percentage.
     */
    public int difficulty2;

    /**
     * When true, renderScreen adds the blinking "press" image and does not start music on screens
     * 3 and 17.
     */
    public static boolean hidden;


    /**
     * Blink counter: the "press" image is drawn when animStep % 7 is 0, 1 or 2, so it shows on 3
     * of every 7 frames.
     */
    private int animStep;

    /**
     * Selected save slot, always kept in 0..2 by the wrap-around in handleInput.
     */
    private int hoverIndex;

    public boolean busy;

    public Random random = new Random();
    public static int lastKey;
    public static int keyState;
    public static int leftChoice = 0;
    public static int menuCount = 6;

    public static int[] keyBuffer;


    /**
     * Horizontal travel of the cover's "checked" phase; updateCover returns it to 0 when the phase
     * ends.
     */
    private int cursorRow;
    private int cursorCol;
    /**
     * Horizontal travel of the cover's "finished" phase, as cursorRow is for "checked".
     */
    private int fromRow;
    private int fromCol;
    /**
     * Slide distance of the second piece pair in the cover's animate phase, capped at 40.
     */
    private int redOffset2;
    /**
     * Drives the third step of the animate phase; drawCover uses its ranges to choose images.
     */
    private int glowStep;
    /**
     * glowStep only increases while this value is a multiple of 5.
     */
    private int lastMove;
    /**
     * Cover phases run in a fixed order: animate, then checked, then finished, then aiTurn, which
     * ends by switching to screen 3. Only one flag is true at a time.
     */
    public boolean checked;
    public boolean finished;
    public boolean aiTurn;
    public boolean animate = true;

    /**
     * Step inside the animate phase: 0 slides fromCol to 80, 1 slides redOffset2 to 40, 2 steps
     * glowStep up to 13.
     */
    public int animFrame;

    /**
     * Selected entry of the main-menu list; drawMainMenu scrolls once it passes canjuCount - 1.
     */
    public static int canjuIndex;


    public static int choiceRow;

    public static int canjuCount;

    public boolean flipped = false;

    /**
     * Read from the chosen save slot; handleInput maps levels 0, 1 and 2 to mapIndex 0, 2 and 5.
     */
    public byte difficultyLevel;
    public int mapIndex;
    public int offsetX;

    public static int battleId;

    private int aboutPage;

    /**
     * 0 draws the left half of the "arrow" image, any other value the right half.
     */
    public byte arrowLeftState;
    public byte arrowRightState;

    public static boolean debugLogged;
    /**
     * renderScreen sets this to true on screen 99 and to false on screen 3.
     */
    public static boolean hasSaveData;

    /**
     * Resets choiceRow, canjuIndex and aboutPage so the new screen starts at its first entry, then
     * calls resetInput and shutdown before the music is handled.
     */
    public final void setScreen(int screen) {
        this.screen = screen;
        choiceRow = 0;
        canjuIndex = 0;
        aboutPage = 0;
        this.resetInput();
        shutdown();
        // Screens 99 and 33 stop the music, screen 3 restarts "sound" when debugLogged is set, and
        // every other screen leaves the music as it is.
        if (this.screen != 99 && this.screen != 33) {
            if (this.screen == 3 && debugLogged) {
                this.playMusic("sound", true, 1);
            }

        } else {
            stopMusic();
        }
    }

    /**
     * Centres the 240x320 buffer on larger displays; a dimension that is not larger keeps its
     * earlier offset.
     */
    private void updateOffsets() {
        int width = this.getWidth();
        int height = this.getHeight();

        if (width > 240) {
            // >> 1 halves the spare width; a display 320 wide gives boardX = (320 - 240) >> 1 =
            // 40.
            this.boardX = (width - 240) >> 1;
        }

        if (height > 320) {
            this.boardY = (height - 320) >> 1;
        }

    }

    /**
     * The screen's routine draws into the back buffer, and only the 240x320 region is copied to
     * (boardX, boardY). The pop-ups are drawn on the display's own Graphics and centred on the
     * whole display, not on the buffer. Anchor 17 is HCENTER | TOP.
     */
    public final void paint(Graphics graphics) {
        Graphics bufferGraphics = this.backBuffer.getGraphics();
        this.renderScreen(bufferGraphics);
        UiUtil.drawImageRegion(graphics, this.backBuffer, 0, 0, 240, 320, 0, this.boardX, this.boardY);
        // ChessGame.dragging is a static flag; this block clears it after the pop-up has shown for
        // more than 20 frames.
        if (ChessGame.dragging) {
            this.animFrame4++;
            graphics.drawImage(this.loadImage("qingsansi"), this.getWidth() / 2, this.getHeight() / 2, 17);
            if (this.animFrame4 > 20) {
                ChessGame.dragging = false;
                this.animFrame4 = 0;
            }
        }

        if (this.flipped) {
            ++this.animFrame4;
            graphics.drawImage(this.loadImage("weikaiqi"), this.getWidth() / 2, this.getHeight() / 2, 17);
            if (this.animFrame4 > 20) {
                this.flipped = false;
                this.animFrame4 = 0;
            }
        }

        if (this.dirty2) {
            this.animFrame4++;
            graphics.drawImage(this.loadImage("cundang"), this.getWidth() / 2, this.getHeight() / 2 - 20, 17);
            if (this.animFrame4 > 20) {
                this.dirty2 = false;
                this.animFrame4 = 0;
            }
        }
    }


    /**
     * Ids that have no case draw nothing, so the buffer keeps the previous frame's picture.
     */
    private void renderScreen(Graphics graphics) {
        switch (this.screen) {

            case 1:
                this.drawSplash(graphics);
                break;
            case 2:
                drawFullImage(graphics, this.loadImage("logoa"));
                break;
            case 3:
                hasSaveData = false;
                ChessGame.menuOpen = false;


                this.drawBoard(graphics);

                // !hidden == true is the same as !hidden, so playMusic runs on every frame while
                // debugLogged is set and the prompt is hidden.
                if (debugLogged && !hidden == true) {
                    this.playMusic("sound", true, 1);
                }
                break;
            case 5:
                // setScreen resets aboutPage to 0, so entering screen 5 always begins with the
                // intro page.
                if (this.aboutPage == 0) {
                    this.drawAboutIntro(graphics);
                    break;
                }

                this.drawAboutScreen(graphics);
                break;
            case 6:
                this.drawAboutScreen(graphics);
                break;
            case 8:
                this.drawLevelSelect(graphics);
                break;
            case 10:
                this.drawStageIntro(graphics);
                break;
            case 11:
                drawFullImage(graphics, this.loadImage("logob"));
                break;
            case 12:
                this.drawSaveSelect(graphics);
                break;
            case 13:
                this.drawMap(graphics);
                break;
            case 14:
                this.drawIntro(graphics);
                break;
            case 15:
                this.drawMenu(graphics);
                break;
            case 16:
                this.drawSettingsScreen(graphics);
                break;
            case 17:
                this.drawCover(graphics);
                if (debugLogged && !hidden == true) {
                    this.playMusic("sound", true, 1);
                }
                break;
            case 19:
                this.drawSaveSlots(graphics, 1);
                break;

            case 21:
                this.drawMainMenu(graphics);
                break;
            case 24:
                this.drawBoard(graphics);
                this.drawMenu2(graphics);
                break;
            case 25:
                this.drawShiliSelect(graphics);
                break;
            case 26:
                this.drawIntro2(graphics);
                break;
            case 27:
                this.drawStory(graphics);
                break;
            case 28:
                this.drawPauseScreen(graphics);
                break;
            case 31:
                this.drawNavButtonsWide(graphics);
                break;
            case 32:
                this.drawNavButtons(graphics);
                break;

            case 33:
                this.drawNavButtonsNarrow(graphics);
                break;
            case 34:
                // Loading progress screen
                this.difficulty2 += 2;
                System.out.println(this.difficulty2);
                // 0 is black and 16777215 (0xFFFFFF) is white, filling the whole 240x320 buffer.
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("加载中...", 120, 160, 17);
                graphics.drawString(this.difficulty2 + "%", 120, 190, 17);

                if (this.difficulty2 >= 100) {
                    this.difficulty2 = 0;
                }
                break;
            case 70:
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(this.loadImage("fengmian"), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 75:
                this.drawChapterMenu(graphics);
                this.paintDialog(graphics);
                break;
            case 76:
                this.drawChapterMenu(graphics);
                this.paintDialog(graphics);
                break;

            case 99:
                hasSaveData = true;
                // Screen 99 hands the whole frame to the current battle.
                this.battle.paint(graphics);
                break;

            case 100:
                running = false;
                break;



            case 111:
                this.drawExitConfirm(graphics);
                break;

            case 112:
                this.paintIntro(graphics);
                break;
            case 113:
                // Loads the images, then switches to 112 directly rather than through setScreen,
                // so no menu state is reset. This frame draws nothing and the intro first appears
                // on the next paint.
                this.loadImages();
                this.screen = 112;
                break;


            case 930000:
                this.paintConnecting(graphics);
                break;
            case 930001:
                this.paintNetConfirm(graphics);
                break;
            case 930710:
                this.paintNetPrompt(graphics);
                break;
            case 930711:
                this.paintScoreSubmit(graphics);
                break;
        }

        // Blinking "press" prompt
        if (hidden == true) {
            // The clip is reset first because the screen routines above can leave a narrower clip
            // behind.
            graphics.setClip(0, 0, 240, 320);
            this.animStep += 1;
            if (this.animStep % 7 == 0 || this.animStep % 7 == 1 || this.animStep % 7 == 2) {
                // The image is centred in the buffer with (240 - w) >> 1 and (320 - h) >> 1;
                // anchor 0 is TOP | LEFT.
                graphics.drawImage(UiUtil.getImage("press"), (240 - UiUtil.getImage("press").getWidth()) >> 1, (320 - UiUtil.getImage("press").getHeight()) >> 1, 0);
            }
        }
    }

    /**
     * Fills the buffer with white and centres the image by subtracting half its size from the
     * centre point (120, 160).
     */
    private static void drawFullImage(Graphics graphics, Image image) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(image, 120 - image.getWidth() / 2, 160 - image.getHeight() / 2, 0);
    }

    /**
     * titleRow picks half of the "rms" strip: 0 takes the top half and 1 the bottom half, drawn at
     * (107, 38). Each occupied slot uses two text lines that are one "rms_kuang" height apart.
     */
    private void drawSaveSlots(Graphics graphics, int titleRow) {

        graphics.setColor(208, 159, 110);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(UiUtil.getImage("kuang2"), (240 - UiUtil.getImage("kuang2").getWidth()) / 2, 33, 0);
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("rms"), 0, titleRow * UiUtil.getImage("rms").getHeight() / 2, UiUtil.getImage("rms").getWidth(), UiUtil.getImage("rms").getHeight() / 2, 0, 107, 38);

        // The highlight frame moves down by one "rms_kuang" height per slot, starting at y 66.
        graphics.drawImage(UiUtil.getImage("rms_kuang"), 24, 66 + this.hoverIndex * UiUtil.getImage("rms_kuang").getHeight(), 0);
        graphics.setColor(16777215);
        graphics.setFont(UiUtil.titleFont);

        int slot;
        for (slot = 0; slot < 3; ++slot) {
            if (this.saveStore.slotOccupied[slot]) {

                // The five scores fields are shown as a/b/c/d:e on the slot's first line.
                graphics.drawString(this.saveStore.scores[slot][0] + "/" + this.saveStore.scores[slot][1] + "/" + this.saveStore.scores[slot][2] + "/" + this.saveStore.scores[slot][3] + ":" + this.saveStore.scores[slot][4], 28, 68 + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                // Second-line label: won slots show a fixed label, followed by the titles entry
                // picked by moveCounts, or a fixed label when recordNew is set. Other slots show
                // one of two labels, chosen by undone.
                if (ChessGame.recordWon[slot]) {
                    graphics.drawString("独霸天下", 28, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    if (!ChessGame.recordNew[slot]) {
                        graphics.drawString("残局-" + this.titles[this.saveStore.moveCounts[slot]], 28 + UiUtil.titleFont.stringWidth("独霸天下") + 4, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    } else {
                        graphics.drawString("新局", 28 + UiUtil.titleFont.stringWidth("独霸天下") + 4, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    }
                } else {
                    if (this.saveStore.undone[slot]) {
                        graphics.drawString("英雄对决", 28, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    } else {
                        graphics.drawString("切磋研习", 28, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    }

                }


            } else {
                // An empty slot shows only a placeholder on its first line.
                graphics.drawString("<空>", 28, 68 + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
            }
        }

        // Softkey frames in both bottom corners; the first and second 13-pixel rows of "pause" are
        // drawn at (12, 303) and (203, 303).
        graphics.drawImage(UiUtil.getImage("kuang"), 0, 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("pause"), 0, 0, 25, 13, 0, 12, 303);
        graphics.drawImage(UiUtil.getImage("kuang"), 240 - UiUtil.getImage("kuang").getWidth(), 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("pause"), 0, 13, 25, 13, 0, 203, 303);
    }


    /**
     * Each branch returns, so only the first matching hasFlag code is handled on a given call.
     */
    private void handleInput() {
        // Moves down with wrap-around: hoverIndex 2 becomes 3 % 3 = 0.
        if (this.hasFlag(65538)) { this.hoverIndex = ++this.hoverIndex % 3; return; }
        // Moves up with wrap-around: hoverIndex 0 becomes (-1 + 3) % 3 = 2.
        if (this.hasFlag(1025)) { this.hoverIndex = (--this.hoverIndex + 3) % 3; return; }
        if (this.hasFlag(1056784)) {
            // Confirming on an empty slot does nothing.
            if (this.saveStore.slotOccupied[this.hoverIndex]) {
                System.out.println("读取游戏");
                this.busy = true;

                this.setScreen(99);
                battleId = -1;
                int endgameIndex = -1;
                boolean newGame = true;

                // A saved endgame is resumed only for a won slot that is not new; any other slot
                // starts with endgameIndex -1 and newGame true.
                if (ChessGame.recordWon[this.hoverIndex] && !ChessGame.recordNew[this.hoverIndex]) {
                    endgameIndex = this.saveStore.moveCounts[this.hoverIndex];
                    newGame = false;
                }

                battleId = this.saveStore.durations[this.hoverIndex];

                // The slot's board snapshot goes into the constructor, and the fields below are
                // restored afterwards; they need battle to exist already.
                battle = new ChessGame(this, endgameIndex, newGame, this.saveStore.boardSnapshots[this.hoverIndex]);

                battle.newPosition = battleId;

                this.difficultyLevel = this.saveStore.levels[this.hoverIndex];

                battle.playerSide = this.saveStore.times[this.hoverIndex];
                ChessGame.undoCount = this.saveStore.aiLevels[this.hoverIndex];
                ChessGame.flipped = this.saveStore.finished[this.hoverIndex];
                aiMode = this.saveStore.undone[this.hoverIndex];
                battle.game.board.undoLimit = this.saveStore.steps[this.hoverIndex];

                // Any other level leaves mapIndex unchanged.
                if (this.difficultyLevel == 0) {
                    this.mapIndex = 0;
                } else if (this.difficultyLevel == 1) {
                    this.mapIndex = 2;
                } else if (this.difficultyLevel == 2) {
                    this.mapIndex = 5;
                }

                this.offsetX = -240;
                return;
            }
            return;
        }

        if (this.hasFlag(2097152)) {
            // hasFlag(2097152) leaves the slot list for screen 3.
            this.setScreen(3);
        }

    }


    // A coordinate of 999 centres the image, a size of -1 uses the image's own size.
    public static void drawImageAligned(Graphics graphics, Image image, int x, int y, int width, int height, int shiftX, int shiftY) {
        // The clip is set to the target window and the image is drawn shifted left and up by
        // shiftX and shiftY, so only the part of the image starting at (shiftX, shiftY) shows. The
        // clip is reset to the full buffer afterwards.
        if (x == 999) {
            // Subtraction binds tighter than >>, so this is (240 - w) >> 1; an image 100 wide
            // gives 70.
            x = 240 - image.getWidth() >> 1;
        }

        if (y == 999) {
            y = 320 - image.getHeight() >> 1;
        }

        if (width == -1) {
            width = image.getWidth();
        }

        if (height == -1) {
            height = image.getHeight();
        }

        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - shiftX, y - shiftY, 0);
        graphics.setClip(0, 0, 240, 320);
    }


    /**
     * Fills the display with black and centres "cover01", then clips to the cover's vertical band
     * so that pieces sliding outside it are cut off. Each cover phase is drawn from its own travel
     * field.
     */
    private void drawCover(Graphics graphics) {
        System.out.println("++++++++++++++++++++++++++++++++"+debugLogged);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.loadImage("cover01"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        graphics.setClip(0, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2, this.getWidth(), this.loadImage("cover01").getHeight());
        if (this.checked) {
            // Anchor BOTTOM | RIGHT puts the right edge of "04" at cursorRow, moving right, while
            // "01" starts at width - cursorRow and moves left; both rest on the bottom edge of the
            // cover.
            graphics.drawImage(this.loadImage("04"), this.cursorRow, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawImage(this.loadImage("01"), this.getWidth() - this.cursorRow, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            if (this.finished) {
                graphics.drawImage(this.loadImage("03"), this.getWidth() - this.fromRow, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
                return;
            }

            if (this.aiTurn) {
                // 40 is BOTTOM | RIGHT and 36 is BOTTOM | LEFT, the same pairing as in the checked
                // phase.
                graphics.drawImage(this.loadImage("06"), this.cursorCol, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, 40);
                graphics.drawImage(this.loadImage("02"), this.getWidth() - this.cursorCol, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, 36);
                return;
            }

            if (this.animate) {
                // Anchoring the right edge at centre plus half the width centres each image
                // horizontally. Red pieces hang from the top of the band moving down by their
                // offset, while black pieces rise from the bottom by the same amount.
                graphics.drawImage(this.loadImage("red01"), this.getWidth() / 2 + this.loadImage("red01").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.fromCol, 40);
                graphics.drawImage(this.loadImage("black01"), this.getWidth() / 2 - this.loadImage("black01").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.fromCol, Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(this.loadImage("red02"), this.getWidth() / 2 + this.loadImage("red02").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.redOffset2, 40);
                graphics.drawImage(this.loadImage("black02"), this.getWidth() / 2 - this.loadImage("black02").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.redOffset2, Graphics.TOP | Graphics.LEFT);
                if (this.animFrame == 2) {
                    // At glowStep 0, 2 and 4 the "03" pair is drawn 10 pixels further in; from 6
                    // on, the "04" pair is drawn 5 pixels further in.
                    if (this.glowStep < 6) {
                        graphics.drawImage(this.loadImage("red03"), this.getWidth() / 2 + this.loadImage("red03").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.fromCol + 10 + this.glowStep, 40);
                        graphics.drawImage(this.loadImage("black03"), this.getWidth() / 2 - this.loadImage("black03").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.fromCol - 10 - this.glowStep, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(this.loadImage("red04"), this.getWidth() / 2 + this.loadImage("red04").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.fromCol + 5 + this.glowStep, 40);
                        graphics.drawImage(this.loadImage("black04"), this.getWidth() / 2 - this.loadImage("black04").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.fromCol - 5 - this.glowStep, Graphics.TOP | Graphics.LEFT);
                    }

                    // glowStep 0 to 5 shows "guang01", 6 to 8 "guang02", 9 to 12 "guang04", and 13
                    // or more shows none.
                    if (this.glowStep < 6) {
                        graphics.drawImage(this.loadImage("guang01"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    } else if (this.glowStep < 9) {
                        graphics.drawImage(this.loadImage("guang02"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    } else if (this.glowStep < 13) {
                        graphics.drawImage(this.loadImage("guang04"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    }

                }
            }
        }

    }

    // Advances the cover animation by one step.
    private void updateCover() {
        // Each phase moves 18 pixels per step while its travel is below the display width, then 5
        // per step. The phase ends once the travel reaches the image width plus the display width.
        // On a 240-wide display the value climbs 0, 18, ... 234, 252 and then goes up in fives.
        if (this.checked) {
            if (this.cursorRow >= this.getWidth()) {
                this.cursorRow += 5;
            } else {
                this.cursorRow += 18;
            }

            if (this.loadImage("04").getWidth() + this.getWidth() <= this.cursorRow) {
                this.checked = false;
                this.finished = true;
                this.cursorRow = 0;
            }
        } else if (this.finished) {
            if (this.fromRow >= this.getWidth()) {
                this.fromRow += 5;
            } else {
                this.fromRow += 18;
            }

            if (this.loadImage("03").getWidth() + this.getWidth() <= this.fromRow) {
                this.finished = false;
                this.aiTurn = true;
                this.fromRow = 0;
            }
        } else if (this.aiTurn) {
            if (this.cursorCol >= this.getWidth()) {
                this.cursorCol += 5;
            } else {
                this.cursorCol += 18;
            }

            // This phase runs 60 pixels further than the other two before it switches to screen 3.
            if (this.loadImage("06").getWidth() + this.getWidth() + 60 <= this.cursorCol) {
                this.aiTurn = false;
                this.setScreen(3);
                this.cursorCol = 0;
            }
        } else if (this.animate) {
            switch (this.animFrame) {
                case 0:
                    // Starting at 0 with steps of 5, fromCol reaches 80 after 16 calls; the next
                    // call fixes it at 80 and moves on to step 1.
                    if (this.fromCol < 80) {
                        this.fromCol += 5;
                    } else {
                        this.fromCol = 80;
                        this.animFrame = 1;
                    }
                    break;
                case 1:
                    if (this.redOffset2 < 40) {
                        this.redOffset2 += 5;
                    } else {
                        this.redOffset2 = 40;
                        this.animFrame = 2;
                    }
                    break;
                case 2:
                    // glowStep runs 0, 2, ... 12, 14; once it reaches 14 the next call clears
                    // every offset and hands over to the checked phase.
                    if (this.glowStep < 13) {
                        if (this.lastMove % 5 == 0) {
                            this.glowStep += 2;
                        }
                    } else {
                        this.fromCol = 0;
                        this.redOffset2 = 0;
                        this.glowStep = 0;
                        this.lastMove = 0;
                        this.animate = false;
                        this.checked = true;
                        this.animFrame = 0;
                    }
            }
        }

    }

    /**
     * The "canju" image is a column of 20-pixel rows: the left half holds normal entries and the
     * right half holds highlighted ones. Both are shown in a 100-pixel window (five rows) starting
     * at y 127.
     */
    private void drawMainMenu(Graphics graphics) {
        graphics.drawImage(this.loadImage("logo0"), 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(UiUtil.getImage("menukuang"), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.loadImage("choose"), 120 - this.loadImage("choose").getWidth() / 2, 129 + choiceRow * 20, 0);
        graphics.setClip(120 - this.loadImage("canju").getWidth() / 4, 127, this.loadImage("canju").getWidth() / 2, 100);

        int index;
        // The list is drawn once per row under a 20-pixel clip. For the row equal to choiceRow the
        // previous clip stays in force, which for row 0 is the 100-pixel band set above.
        for (index = 0; index < 5; ++index) {
            if (choiceRow != index) {
                graphics.setClip(120 - this.loadImage("canju").getWidth() / 4, 127 + index * 20, this.loadImage("canju").getWidth() / 2, 20);
            }

            // Once canjuIndex passes canjuCount - 1 the list scrolls up 20 pixels per extra entry.
            // With canjuCount 5 and canjuIndex 7 it shifts up 60.
            graphics.drawImage(this.loadImage("canju"), 120 - this.loadImage("canju").getWidth() / 4, 127 - (canjuIndex > canjuCount - 1 ? (canjuIndex - (canjuCount - 1)) * 20 : 0), 0);
        }

        graphics.setClip(120 - this.loadImage("canju").getWidth() / 4, 127, this.loadImage("canju").getWidth() / 2, 100);

        // The highlighted entry is taken from the right half at y canjuIndex * 20. It is placed at
        // its own row, or at the last visible row once scrolling starts: with canjuCount 5 and
        // canjuIndex 7 the source row is at y 140 and it is drawn at y 127 + 80 = 207.
        UiUtil.drawImageRegion(graphics, this.loadImage("canju"), this.loadImage("canju").getWidth() / 2, canjuIndex * 20, this.loadImage("canju").getWidth() / 2, 20, 0, 120 - this.loadImage("canju").getWidth() / 4, 127 + (canjuIndex > canjuCount - 1 ? (canjuCount - 1) * 20 : canjuIndex * 20));
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(this.loadImage("canbiao"), 120 - this.loadImage("canbiao").getWidth() / 2, 50, 0);
        index = this.arrowLeftState == 0 ? 0 : 1;
        // The top half of "arrow" is drawn at (185, 120) and the bottom half at (185, 230), each
        // centred on its point.
        graphics.drawRegion(this.loadImage("arrow"), index * this.loadImage("arrow").getWidth() / 2, 0, this.loadImage("arrow").getWidth() / 2, this.loadImage("arrow").getHeight() / 2, 0, 185, 120, Graphics.VCENTER | Graphics.HCENTER);
        index = this.arrowRightState == 0 ? 0 : 1;
        graphics.drawRegion(this.loadImage("arrow"), index * this.loadImage("arrow").getWidth() / 2, this.loadImage("arrow").getHeight() / 2, this.loadImage("arrow").getWidth() / 2, this.loadImage("arrow").getHeight() / 2, 0, 185, 230, Graphics.VCENTER | Graphics.HCENTER);
        // Shows the 9x12 cell of "fanyeshuzi" that starts at x 90, at (183, 173); the two
        // drawDigits calls then draw canjuIndex + 1 at x 182 and the constant 27 at x 190.
        drawImageAligned(graphics, UiUtil.getImage("fanyeshuzi"), 183, 173, 9, 12, 90, 0);
        drawDigits(graphics, UiUtil.getImage("fanyeshuzi"), canjuIndex + 1, 182, 173, 9, 12, 1);
        drawDigits(graphics, UiUtil.getImage("fanyeshuzi"), 27, 190, 173, 9, 12, 0);
        graphics.drawImage(UiUtil.getImage("kuang"), 0, 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("pause"), 0, 0, 25, 13, 0, 12, 303);
        graphics.drawImage(UiUtil.getImage("kuang"), 240 - UiUtil.getImage("kuang").getWidth(), 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("pause"), 0, 13, 25, 13, 0, 203, 303);
    }


}
