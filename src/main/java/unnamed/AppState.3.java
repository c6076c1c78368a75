/*
 * A MIDP Canvas that draws and steps three screens: a six-portrait selection menu, a three-panel
 * sliding intro, and a scrolling map with an animated flag. It also has two helpers that draw
 * numbers from digit-strip images. Each screen pairs a draw method with an update or input method,
 * and they talk only through shared fields. The input side sets fields such as difficultyLevel,
 * dragState/dragOffset/gameState or mapIndex/mapChanged, the update side moves them a fixed step
 * per tick, and the next draw renders the result. Leaving a screen goes through setScreen after
 * the fields the next screen reads have been reset, and startStage turns the chosen stage into a
 * new ChessGame held in the static battle field.
 */
package unnamed;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that the menu, intro and map screens paint into; all coordinates assume a 240x320 area,
 * which is the size every clip is reset to.
 */
public final class AppState
        extends Canvas
        implements Runnable {

    /**
     * Cleared by startStage before each new ChessGame is created.
     */
    public static boolean hintShown = false;
    public int screen = 0;

    /**
     * Created by startStage; static, so it is shared with any other code that reads
     * AppState.battle.
     */
    public static ChessGame battle;
    public static boolean aiMode;
    public static boolean difficulty;
    public ResourceManager board = new ResourceManager();
    public static Font font;

    public boolean dirty = true;
    public boolean busy;
    public Random random = new Random();
    public static int leftChoice = 0;
    /**
     * Starts at 6 but is overwritten on menu confirm with a random value from 0 to 5 that
     * handleMenuInput keeps different from leftChoice.
     */
    public static int menuCount = 6;
    public static int canjuIndex;
    public static int choiceRow;
    /**
     * One entry per stage, so stage numbers passed to startStage must be 0 to 29; an entry of 0
     * makes startStage refuse that stage.
     */
    public int[] unlocked = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    public boolean flipped = false;
    /**
     * On the menu this is the selected portrait, 0 to 5. Elsewhere it is multiplied by 9 and added
     * to a stage or map index, so each value selects its own block of nine entries.
     */
    public byte difficultyLevel;
    /**
     * Vertical offset driven by updateBounce together with bounceVel and bouncing.
     */
    private int bounceY;
    /**
     * Upper bound for moving the menu selection right: the index wraps to 0 after searchDepth - 1.
     */
    public int searchDepth = 6;

    private Image[] heroImages;
    private static boolean heroImagesLoaded;
    /**
     * Horizontal spacing between portraits on the menu; the selection frame is placed with the
     * same spacing.
     */
    private static int pieceSize;
    private static Image imageCache;
    private static Image confirmImage;
    private static Image backImage;
    private byte bounceVel;
    private boolean bouncing;
    /**
     * Current intro panel, 0 to 2. dragOffset is how far its figure has slid in, gameState counts
     * frames once it has stopped, and bannerShown marks that the slide has finished.
     */
    private byte dragState;
    private int dragOffset;
    private byte gameState;
    private boolean bannerShown;
    public int mapIndex;
    /**
     * Per map location, element [0] is the x and [1] the y of that spot in the map image; its
     * length is the number of locations mapIndex cycles through.
     */
    private int[][] boardCells;
    /**
     * Current draw offset of the map image. updateMapScroll moves it 10 px per tick toward
     * boardLeft/boardTop2.
     */
    private int mapX;
    private int mapY;
    private int boardLeft;
    private int boardTop2;
    /**
     * Offset of the flag sprite from its base position (100, 120). It always changes in steps of
     * 10 from 0, so the exact targets in updateMapScroll can be hit.
     */
    private int flagG;
    private int flagH;
    private byte animFrame2;
    /**
     * Frame counter for the ink overlay; it stops at 80 so the byte never overflows.
     */
    private byte inkFrame;
    /**
     * Widths in pixels of the two map-name lines revealed so far; each grows by 10 per tick.
     */
    private int flagK;
    private int flagL;
    public boolean mapChanged;
    /**
     * Scroll direction chosen once per location change: paused true means mapX is decreasing, and
     * loaded true means mapY is decreasing.
     */
    private boolean paused;
    private boolean loaded;
    /**
     * Set by handleMapInput; updateMapScroll reads it once to pick the direction the flag eases
     * back in, then clears it.
     */
    public boolean active;
    /**
     * drawMap shows the overlay and name only when all three are true: arrived is the flag
     * reaching its spot, arrivedX and arrivedY are the map finishing its scroll.
     */
    public boolean arrived;
    public boolean arrivedX;
    public boolean arrivedY;
    /**
     * Easing directions for flagG and flagH: true means the offset is positive and counts down to
     * 0.
     */
    private boolean confirmExit;
    private boolean exiting;
    public int offsetX;
    /**
     * Stays in 0 to 8 through the modulo wraps in handleMapInput. It indexes menuLabels, so that
     * array needs at least nine entries.
     */
    public static int battleId;
    public int actionCount;
    /**
     * handleMenuInput writes indices 0 to 4, so this array must exist with at least five entries
     * before the menu is confirmed.
     */
    public int[] flags;
    public boolean cheatOn;
    public int savedLevel;
    public static int bonus;

    public byte pageState;

    public static int soundVolume;
    private static final String[] menuLabels;

    /**
     * Draws val with one image strip whose glyphs for 0 to 9 sit side by side, each w pixels wide.
     * Values outside 0 to 99999999 are drawn as 0. With align 1, x is the right edge; with align
     * 2, x is the centre; any other value makes x the left edge.
     */
    private static void drawDigits(Graphics g, Image img, int val, int x, int y, int w, int h, int align) {
        if (val > 99999999 || val < 0) {
            val = 0;
        }
        int sy = y;
        // Splits the value into eight decimal digits, least significant first; for example 305
        // gives 5, 0, 3 in digits[0..2].
        int[] digits = new int[8];
        digits[7] = val / 10000000 % 10;
        digits[6] = val / 1000000 % 10;
        digits[5] = val / 100000 % 10;
        digits[4] = val / 10000 % 10;
        digits[3] = val / 1000 % 10;
        digits[2] = val / 100 % 10;
        digits[1] = val / 10 % 10;
        digits[0] = val % 10;
        int dlen = 8;
        // Drops leading zeros but always keeps one digit, so 0 still prints as "0"; 305 gives dlen
        // 3.
        while (dlen > 1) {
            if (digits[dlen - 1] > 0) break;
            dlen--;
        }

        // Example with align 1, x 100, w 10 and three digits: x becomes 70, so the last digit ends
        // at 100.
        switch (align) {
            case 1:
                x -= dlen * w;
                break;
            case 2:
                x -= dlen * w / align;
                break;
        }
        int sx = x;
        // Each digit gets a w-wide clip at its cell, and the strip is shifted left by digit*w so
        // only glyph d shows. The strip lands at sx + i*w - d*w, and glyph d begins d*w into it,
        // so it appears at sx + i*w. Anchor 20 is TOP|LEFT.
        for (int i = 0; i < dlen; i++) {
            g.setClip(x + i * w, y, w, h);
            g.drawImage(img, sx + (i - digits[dlen - 1 - i]) * w, sy, 20);
        }
        // Restores the full-screen clip so later drawing isn't cut to the last digit cell.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * A locked stage only resets the selection indices and sets flipped. Otherwise the shared
     * state is reset, a fresh ChessGame is built for the stage, and the screen is switched.
     */
    private void startStage(int stage) {

        System.out.println("canju shi +" + stage + "drawCanju_jiesuo" + this.unlocked[stage]);
        if (this.unlocked[stage] == 0) {
            canjuIndex = 0;
            choiceRow = 0;
            flipped = true;
            return;
        }
        this.board.reset();
        this.offsetX = -240;
        this.inkFrame = 0;
        hintShown = false;

        // Combines the stage with the block chosen by difficultyLevel; stage 4 with level 2 gives
        // 4 + 18 = 22.
        soundVolume = stage + this.difficultyLevel * 9;
        battle = new ChessGame(this, stage, false, null);
        battle.boardStyle = 0;
        aiMode = false;
        this.busy = false;

        // Switching the screen comes last so the new game and cleared flags are in place before
        // the next screen runs.
        this.setScreen(99);
    }

    /**
     * The first call loads the portraits and resets the selection without drawing them; later
     * calls draw them. The frame and soft-key images follow the same pattern: on the call that
     * loads one, it isn't drawn yet.
     */
    private void drawMenu(Graphics g) {

        g.drawImage(this.loadImage("logo0"), 0, 0, 0);

        // Anchor 17 is TOP|HCENTER, so x 120 centres the title on the 240-px width.
        g.drawImage(this.loadImage("rwxuanze"), 120, 5, 17);

        // Portraits sit in two rows of three, at y 50 and y 170; the second row starts 25 px
        // further right than the first.
        if (heroImagesLoaded) {
            for (int k = 0; k < 6; k++) {
                if (k < 3) {
                    g.drawImage(this.heroImages[k], 5 + pieceSize * k, 50, 20);
                    continue;
                }
                g.drawImage(this.heroImages[k], 30 + pieceSize * (k - 3), 170, 20);
            }
        } else {
            this.difficultyLevel = 0;

            try {
                for (int j = 0; j < 6; ++j) {
                    this.heroImages[j] = Image.createImage("/0" + (j + 1) + ".png");
                }
            } catch (Exception ex) {
                System.out.println("\u5feb\u901f\u5bf9\u6218 \u6a21\u5f0f\u52a0\u8f7d\u4eba\u7269\u56fe\u7247\u9519\u8bef" + ex);
            }

            // Set even if loading failed, so loading is never retried and the draw loop runs with
            // whatever the array holds.
            heroImagesLoaded = true;
        }

        if (imageCache == null) {
            try {

                imageCache = Image.createImage("/kuang1.png");

            } catch (Exception ex) {
                System.out.println("\u6dfb\u52a0\u9009\u6846\u9519\u8bef\uff01~~" + ex);
            }
        } else if (this.difficultyLevel < 3) {
            g.drawImage(imageCache, 2 + pieceSize * this.difficultyLevel, 47, 20);
        } else {
            g.drawImage(imageCache, 27 + pieceSize * (this.difficultyLevel - 3), 167, 20);
        }
        if (confirmImage == null) {
            try {

                confirmImage = Image.createImage("/queding.png");

            } catch (IOException ex) {
                System.out.println("\u52a0\u8f7d\u786e\u5b9a\u56fe\u7247\u9519\u8bef\uff01~~" + ex);
            }
        } else {
            // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, pinning the confirm and back images
            // to the two bottom corners.
            g.drawImage(confirmImage, 0, 320, 36);
        }
        if (backImage == null) {
            try {

                backImage = Image.createImage("/fanhui.png");

            } catch (IOException ex) {
                System.out.println("\u52a0\u8f7d\u8fd4\u56de\u56fe\u7247\u9519\u8bef\uff01~~" + ex);
            }
        } else {
            g.drawImage(backImage, 240, 320, 40);
        }
    }

    /**
     * Three hasFlag groups move the selection left, move it right or confirm, and 2097152 goes
     * back. Each move also sets bouncing so updateBounce replays its bounce.
     */
    private void handleMenuInput() {
        if (this.hasFlag(4100) || this.hasFlag(4096)) {
            this.bouncing = true;
            // Moving left wraps to the fixed value 5, while moving right wraps after searchDepth -
            // 1; with searchDepth 6 both ends meet at 5.
            if (this.difficultyLevel > 0) {
                --this.difficultyLevel;
            } else {
                this.difficultyLevel = 5;
            }
        } else if (this.hasFlag(16392) || this.hasFlag(16384)) {
            this.bouncing = true;
            if (this.difficultyLevel < this.searchDepth - 1) {
                ++this.difficultyLevel;
            } else {
                this.difficultyLevel = 0;
            }
        } else if (this.hasFlag(8208) || this.hasFlag(8192) || this.hasFlag(1048576)) {

            // Only selections 0, 1 and 2 set a starting location (0, 2 and 5). Selections 3 to 5
            // keep whatever mapIndex and battleId already hold.
            if (this.difficultyLevel == 0) {
                this.mapIndex = 0;
                battleId = 0;
            } else if (this.difficultyLevel == 1) {
                this.mapIndex = 2;
                battleId = 2;
            } else if (this.difficultyLevel == 2) {
                this.mapIndex = 5;
                battleId = 5;
            }
            this.mapChanged = true;
            this.offsetX = -240;
            AppState.leftChoice = this.difficultyLevel;
            // The remainder of nextInt() % 6 lies in -5..5, so the absolute value is 0..5.
            AppState.menuCount = Math.abs(this.random.nextInt() % 6);
            // Keeps the random pick different from the player's choice; for example selection 3
            // with a random 3 moves leftChoice to 0, and selection 0 with a random 0 moves it to
            // 1.
            if (leftChoice == menuCount) {
                if (leftChoice != 0) {
                    leftChoice = 0;
                } else {
                    leftChoice = 1;
                }

            }
            this.pageState = 0;
            this.actionCount = 0;
            this.flags[0] = this.cheatOn ? 1 : 0;
            this.flags[1] = 0;
            this.flags[2] = this.dirty ? 0 : 1;
            // Clears bonus and flags[3] in one step.
            bonus = this.flags[3] = 0;
            this.savedLevel = 0;
            this.flags[4] = 0;
            this.setScreen(8);
        } else if (this.hasFlag(2097152)) {
            // Going back resets every intro and map field, so both screens start from their first
            // frame next time.
            this.dragState = 0;
            this.dragOffset = 0;
            this.gameState = 0;
            this.bannerShown = false;
            this.mapX = 0;
            this.mapY = 0;
            this.flagG = 0;
            this.flagH = 0;
            this.flagK = 0;
            this.flagL = 0;
            this.mapIndex = 0;
            this.setScreen(3);
        }
    }

    /**
     * While bouncing, bounceY falls by bounceVel² per tick with bounceVel held fixed, then snaps
     * to 0 and resets the speed to 3. Otherwise it climbs with growing speed until it reaches at
     * least 120; from speed 3 it climbs 16, 25, 36 and 49 to reach 126.
     */
    private void updateBounce() {
        if (this.bouncing) {
            if (this.bounceY > 0) {
                this.bounceY -= this.bounceVel * this.bounceVel;
            } else {
                this.bounceVel = 3;
                this.bounceY = 0;
                this.bouncing = false;
            }
        } else if (this.bounceY < 120) {
            ++this.bounceVel;
            this.bounceY += this.bounceVel * this.bounceVel;
        }
    }

    /**
     * Each panel draws its figure at an x set by dragOffset. Once bannerShown is set, the first
     * nine frames swap in an alternate figure on counts not divisible by 3. Frames 9 to 49 show
     * the speech box and this panel's slice of man_txt, and at 50 the next panel starts.
     */
    private void drawIntro(Graphics g) {

        g.drawImage(this.loadImage("introduce_di"), 0, 0, 0);

        switch (this.dragState) {
            case 0:
                g.drawImage(this.loadImage("man01"), 240 - this.dragOffset, 10, 0);
                if (this.bannerShown) {
                    if (this.gameState < 9) {
                        // Counts 1, 2, 4, 5, 7 and 8 draw the alternate image and return early;
                        // counts 3, 6 and 9 keep the base image.
                        if (++this.gameState % 3 == 0) break;
                        g.drawImage(this.loadImage("man02"), 240 - this.dragOffset, 10, 0);
                        return;
                    }

                    g.drawImage(this.loadImage("man_kuang"), 117, 155, 0);
                    UiUtil.drawRegion(g, this.loadImage("man_txt"), 0, 0, 84, 99, 0, 135, 175);
                    gameState++;
                    if (gameState >= 50) {
                        dragState = 1;
                        dragOffset = 0;
                        gameState = 0;
                        bannerShown = false;
                        return;
                    }

                }

                break;
            case 1:
                UiUtil.reset();
                // Panel 1 slides in from the left, so its x starts one image width off-screen and
                // grows with dragOffset.
                g.drawImage(this.loadImage("man03"), -this.loadImage("man03").getWidth() + this.dragOffset, 10, 0);
                if (!this.bannerShown) break;
                if (this.gameState < 9) {
                    if (++this.gameState % 3 == 0) break;
                    g.drawImage(this.loadImage("man04"), -this.loadImage("man03").getWidth() + this.dragOffset, 10, 0);
                    return;
                }

                g.drawImage(this.loadImage("man_kuang"), 6, 155, 0);
                UiUtil.drawRegion(g, this.loadImage("man_txt"), 86, 0, 81, 99, 0, 23, 175);
                gameState++;
                if (gameState >= 50) {
                    dragState = 2;
                    dragOffset = 0;
                    gameState = 0;
                    bannerShown = false;
                    return;
                }

                break;
            case 2:
                UiUtil.reset();
                g.drawImage(this.loadImage("man05"), 240 - this.dragOffset, 10, 0);
                if (!this.bannerShown) break;
                if (this.gameState < 9) {
                    if (++this.gameState % 3 == 0) break;
                    g.drawImage(this.loadImage("man06"), 240 - this.dragOffset, 10, 0);
                    return;
                }

                g.drawImage(this.loadImage("man_kuang"), 117, 155, 0);
                UiUtil.drawRegion(g, this.loadImage("man_txt"), 168, 0, 82, 99, 0, 135, 175);
                gameState++;
                if (gameState >= 50) {
                    // The last panel ends by switching the screen; the reset below still runs so a
                    // later visit starts at panel 0.
                    setScreen(13);
                    dragState = 0;
                    dragOffset = 0;
                    gameState = 0;
                    bannerShown = false;
                    return;
                }

        }
    }

    /**
     * Skips to the next intro panel. Skipping past the last one resets the intro and map fields
     * and goes to screen 15 instead of the 13 used when the intro runs to its end.
     */
    private void advanceIntro() {
        if (this.hasFlag(4194079)) {
            ++this.dragState;
            this.dragOffset = 0;
            this.gameState = 0;
            this.bannerShown = false;
            if (this.dragState > 2) {
                this.dragState = 0;
                this.dragOffset = 0;
                this.gameState = 0;
                this.bannerShown = false;
                this.mapX = 0;
                this.mapY = 0;
                this.flagG = 0;
                this.flagH = 0;
                this.flagK = 0;
                this.flagL = 0;
                this.mapIndex = 0;
                difficultyLevel = 0;

                setScreen(15);

            }
        }
    }

    /**
     * Slides the current panel's figure in 50 px per tick and sets bannerShown once dragOffset
     * reaches the panel's limit. Panel 0 steps 0, 50, …, 250, 300 because 250 is still below 280,
     * while panel 2 stops at exactly 250.
     */
    private void updateIntro() {
        switch (this.dragState) {
            case 0:
                if (this.dragOffset < 280) {

                    this.dragOffset += 50;

                    return;
                }

                this.bannerShown = true;

                break;
            case 1:
                if (this.dragOffset < 260) {

                    this.dragOffset += 50;

                    return;
                }

                this.bannerShown = true;

                break;
            case 2:
                if (this.dragOffset < 250) {

                    this.dragOffset += 50;

                    return;
                }

                this.bannerShown = true;

        }
    }

    /**
     * Draws the map at its scroll offset and the flag animation. When the map has scrolled and the
     * flag has arrived, it adds an overlay chosen by the capturedMarks pair for this location,
     * plus the two-line name reveal, then the corner soft keys.
     */
    private void drawMap(Graphics g) {

        g.drawImage(this.loadImage("map"), this.mapX, this.mapY, 0);
        // animFrame2 is pre-incremented, so the three frames of qi, each a third of the image
        // wide, cycle 1, 2, 0 and so on.
        UiUtil.drawRegion(g, this.loadImage("qi"),
                this.loadImage("qi").getWidth() / 3 * (++this.animFrame2 % 3), 0, this.loadImage("qi").getWidth() / 3, this.loadImage("qi").getHeight(), 0, 100 + this.flagG, 120 + this.flagH);
        if (this.arrived && this.arrivedX && this.arrivedY) {

            // The index mapIndex + 9 * difficultyLevel picks this location's entry in
            // difficultyLevel's block of nine; for example map 3 at level 1 reads entry 12.
            if (ChessGame.capturedMarks[0][this.mapIndex + 9 * this.difficultyLevel] && ChessGame.capturedMarks[1][this.mapIndex + 9 * this.difficultyLevel]) {
                // When both marks are set, the first four frames show only the left half of ink,
                // and later frames add the right half 4 px lower.
                if (this.inkFrame < 4) {
                    UiUtil.drawRegion(g, this.loadImage("ink"),
                            0, 0, this.loadImage("ink").getWidth() / 2, this.loadImage("ink").getHeight(), 0, 100 + this.flagG + 15, 120 + this.flagH + 90);
                    this.inkFrame++;
                } else {
                    UiUtil.drawRegion(g, this.loadImage("ink"),
                            0, 0, this.loadImage("ink").getWidth() / 2, this.loadImage("ink").getHeight(), 0, 100 + this.flagG + 15, 120 + this.flagH + 90);

                    UiUtil.drawRegion(g, this.loadImage("ink"),
                            this.loadImage("ink").getWidth() / 2, 0, this.loadImage("ink").getWidth() / 2, this.loadImage("ink").getHeight(), 0, 100 + this.flagG + 15, 120 + this.flagH + 94);
                    if (this.inkFrame < 80) {
                        this.inkFrame++;
                    }
                }
            } else if (!ChessGame.capturedMarks[0][this.mapIndex + 9 * this.difficultyLevel] && !ChessGame.capturedMarks[1][this.mapIndex + 9 * this.difficultyLevel]) {
                // When neither mark is set, the top half of blood is drawn; the else below, where
                // exactly one mark is set, takes its source from y 7 instead.
                if (!ChessGame.capturedMarks[0][this.mapIndex + 9 * this.difficultyLevel] && !ChessGame.capturedMarks[1][this.mapIndex + 9 * this.difficultyLevel]) {
                    UiUtil.drawRegion(g, this.loadImage("blood"),
                            0, 0, this.loadImage("blood").getWidth(), this.loadImage("blood").getHeight() / 2, 0, 100 + this.flagG + 15 - 15, 120 + this.flagH + 50);
                }

            } else {
                UiUtil.drawRegion(g, this.loadImage("blood"),
                        0, 7, this.loadImage("blood").getWidth(), this.loadImage("blood").getHeight() / 2, 0, 100 + this.flagG + 15 - 15, 120 + this.flagH + 50);
            }

        }

        g.drawImage(this.loadImage("mapKK"), 0, 0, 0);
        if (this.arrived && this.arrivedX && this.arrivedY) {

            // Two clip windows, 19 and 15 px tall, reveal the name left to right as flagK and
            // flagL grow. The image is shifted up 34 px per mapIndex so this location's band lines
            // up with the windows.
            g.setClip(120 - this.loadImage("mapName").getWidth() / 2, 320 - this.loadImage("mapName").getHeight() / 9 - 22, this.flagK, 19);
            g.drawImage(this.loadImage("mapName"), 120 - this.loadImage("mapName").getWidth() / 2, 320 - 34 * (this.mapIndex + 1) - 22, 0);
            g.setClip(120 - this.loadImage("mapName").getWidth() / 2, 320 - this.loadImage("mapName").getHeight() / 9 - 22 + 19, this.flagL, 15);
            g.drawImage(this.loadImage("mapName"), 120 - this.loadImage("mapName").getWidth() / 2, 320 - 34 * (this.mapIndex + 1) - 22, 0);

        }

        // The full clip is restored before the soft-key frames, or they would be cut by the last
        // name window.
        g.setClip(0, 0, 240, 320);

        g.drawImage(UiUtil.getImage("kuang"), 0, 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawRegion(g, UiUtil.getImage("pause"),
                0, 0, 25, 13, 0, 12, 303);
        g.drawImage(UiUtil.getImage("kuang"), 240 - UiUtil.getImage("kuang").getWidth(), 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawRegion(g, UiUtil.getImage("pause"),
                0, 13, 25, 13, 0, 203, 303);

    }

    /**
     * Works only after the map scroll and the flag have both arrived. Each such call clears the
     * three arrival flags and sets active, so updateMapScroll eases the flag again and sets the
     * flags anew, even when no key was pressed.
     */
    private void handleMapInput() {
        if (this.arrived && this.arrivedX && this.arrivedY) {

            this.arrivedX = false;
            this.arrivedY = false;
            this.arrived = false;
            this.active = true;
            if (this.hasFlag(4100) || this.hasFlag(4096) || this.hasFlag(1025) || this.hasFlag(1024)) {
                // Pre-decrement plus 9 keeps the value from going negative: 0 becomes (-1 + 9) % 9
                // = 8. battleId cycles over 0 to 8, while mapIndex cycles over boardCells.
                battleId = (--battleId + 9) % 9;
                this.flagK = 0;
                this.flagL = 0;

                if (this.mapIndex > 0) {
                    --this.mapIndex;

                } else {
                    this.mapIndex = this.boardCells.length - 1;

                }

                // mapChanged makes updateMapScroll choose a new scroll direction toward the new
                // location's target.
                this.mapChanged = true;
                this.inkFrame = 0;


            } else if (this.hasFlag(16392) || this.hasFlag(16384) || this.hasFlag(65538) || this.hasFlag(65536)) {
                battleId = ++battleId % 9;
                this.flagK = 0;
                this.flagL = 0;
                if (this.mapIndex < this.boardCells.length - 1) {
                    ++this.mapIndex;

                } else {
                    this.mapIndex = 0;

                }

                this.mapChanged = true;
                this.inkFrame = 0;


            } else if (this.hasFlag(8208) || this.hasFlag(8192) || this.hasFlag(1048576)) {

                this.flagK = 0;
                this.flagL = 0;

                // Confirming clears the board, changes the screen, then loads the text for
                // battleId into a 200x110 box at (20, 130) with the small font.
                this.board.reset();
                this.offsetX = -240;
                setScreen(15);

                this.board.setText(menuLabels[battleId], 20, 130, 200, 110, 0);
                this.board.font = UiUtil.smallFont;
                this.inkFrame = 0;


            } else if (this.hasFlag(2097152)) {
                this.dragState = 0;
                this.dragOffset = 0;
                this.gameState = 0;
                this.bannerShown = false;
                this.mapX = 0;
                this.mapY = 0;
                this.flagG = 0;
                this.flagH = 0;
                this.flagK = 0;
                this.flagL = 0;

                this.mapIndex = 0;
                setScreen(15);

            }
        }
    }

    /**
     * Called once per tick on the map screen. It grows the name reveal, finds the scroll target
     * that centres the current location, moves the map 10 px toward it, and moves the flag toward
     * this location's offset.
     */
    private void updateMapScroll() {
        if (this.flagK < this.loadImage("mapName").getWidth()) {
            this.flagK += 10;
        } else if (this.flagL < this.loadImage("mapName").getWidth()) {
            this.flagL += 10;
        }
        // animFrame2 is a byte that drawMap increments every frame; wrapping it here keeps it
        // below the byte limit of 127.
        if (this.animFrame2 > 120) {
            this.animFrame2 = 0;
        }

        // Centres the cell on the 240x320 screen (120 - x, 160 - y) and then clamps so no area
        // past the map's edges shows. For example, a cell at x 50 gives 70, clamped to 0; a cell
        // at x 500 on a 600-px map gives -380, clamped to -360.
        this.boardLeft = 240 - this.boardCells[this.mapIndex][0] - 120;
        this.boardTop2 = 320 - this.boardCells[this.mapIndex][1] - 160;
        if (this.boardLeft > 0) {
            this.boardLeft = 0;
        }
        if (this.boardTop2 > 0) {
            this.boardTop2 = 0;
        }
        if (this.boardLeft - 240 <= -this.loadImage("map").getWidth()) {
            this.boardLeft = -this.loadImage("map").getWidth() + 240;
        }
        if (this.boardTop2 - 320 <= -this.loadImage("map").getHeight()) {
            this.boardTop2 = -this.loadImage("map").getHeight() + 320;
        }
        // The direction is fixed only when the location changes. Steps are 10 px, so a distance
        // that isn't a multiple of 10 stops up to 9 px past the target, where the side check fails
        // and arrival is declared.
        if (this.mapChanged) {
            if (this.mapX > this.boardLeft) {
                this.paused = true;
            } else if (this.mapX < this.boardLeft) {
                this.paused = false;
            }
            if (this.mapY > this.boardTop2) {
                this.loaded = true;
            } else if (this.mapY < this.boardTop2) {
                this.loaded = false;
            }
            this.mapChanged = false;
        }
        if (this.paused) {
            if (this.mapX > this.boardLeft) {
                this.mapX -= 10;

            } else {
                this.arrivedX = true;
            }
        } else if (this.mapX < this.boardLeft) {
            this.mapX += 10;

        } else {
            this.arrivedX = true;
        }
        if (this.loaded) {
            if (this.mapY > this.boardTop2) {
                this.mapY -= 10;
            } else {
                this.arrivedY = true;
            }
        } else if (this.mapY < this.boardTop2) {
            this.mapY += 10;

        } else {
            this.arrivedY = true;
        }



        // Locations 0 to 3 and 5 ease the flag back to offset (0, 0), with direction taken from
        // the sign of the offsets when active was set. Locations 4, 7 and 8 move only flagH, to
        // -80, 80 and 50, and location 6 goes to (20, -20). arrived is set as soon as the flag
        // target is met, whether or not the map scroll has finished.
        switch (this.mapIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                if (this.active) {

                    if (this.flagG < 0) {
                        this.confirmExit = false;
                    } else if (this.flagG > 0) {
                        this.confirmExit = true;
                    }
                    if (this.flagH < 0) {
                        this.exiting = false;
                    } else if (this.flagH > 0) {
                        this.exiting = true;
                    }
                    this.active = false;
                }
                if (this.confirmExit) {
                    if (this.flagG > 0) {
                        this.flagG -= 10;
                    } else {
                        this.flagG = 0;
                    }
                } else if (this.flagG < 0) {
                    this.flagG += 10;
                } else {
                    this.flagG = 0;
                }
                if (this.exiting) {
                    if (this.flagH > 0) {
                        this.flagH -= 10;
                    } else {
                        this.flagH = 0;
                    }
                } else if (this.flagH < 0) {
                    this.flagH += 10;
                } else {
                    this.flagH = 0;
                }
                if (this.flagG == 0 && this.flagH == 0) {
                    this.arrived = true;
                }
                break;
            case 4:

                // flagG is left as it was, so arriving here from location 6 keeps the flag 20 px
                // to the right.
                if (this.flagH > -80) {
                    this.flagH -= 10;
                } else if (this.flagH < -80) {
                    this.flagH += 10;
                } else {
                    this.arrived = true;
                }
                break;
            case 6:

                if (this.flagG < 20) {
                    this.flagG += 10;
                } else if (this.flagG > 20) {
                    this.flagG -= 10;
                }
                if (this.flagH > -20) {
                    this.flagH -= 10;
                } else if (this.flagH < -20) {
                    this.flagH += 10;
                }
                if (this.flagG == 20 && this.flagH == -20) {
                    this.arrived = true;
                }
                break;
            case 7:

                if (this.flagH < 80) {
                    this.flagH += 10;
                } else if (this.flagH > 80) {
                    this.flagH -= 10;
                } else {
                    this.arrived = true;
                }
                break;
            case 8:

                if (this.flagH < 50) {
                    this.flagH += 10;
                } else if (this.flagH > 50) {
                    this.flagH -= 10;
                } else {
                    this.arrived = true;
                }
        }

    }

    /**
     * Draws num right-aligned so its last digit sits at x, stepping 7 px left per digit from the
     * 7x10 cells of the num strip. The do-while counts at least one digit, so 0 draws "0"; 245
     * puts 5 at x, 4 at x - 7 and 2 at x - 14.
     */
    private static void drawScore(Graphics g, int num, int x, int y) {
        int len = 0;
        int val = num;
        do {
            ++len;
        } while ((val /= 10) != 0);
        val = num;
        int tmpLen = len;
        for (int i = 0; i < tmpLen; i++) {
            UiUtil.drawRegion(g, UiUtil.getImage("num"),
                    7 * (val % 10), 0, 7, 10, 0, x - 7 * i, y);
            val /= 10;
        }
    }
}
