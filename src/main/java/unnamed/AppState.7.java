/*
 * Draws the app's non-game screens: the story dialog box, the startup logo sequence, the network
 * prompts and the score submission. Each paint helper draws its screen, tests input through
 * hasFlag and, when the player answers or a counter runs out, moves on with setScreen, often also
 * copying the target into screenId. The helpers share state through fields: animTick and cameraX
 * pace the intro, dialogIndex and the TextUtil2 state drive dialogs, and exitCode steps score
 * submission through its stages. LicenseManager and GameBridge do the network work; these screens
 * start it and poll its state on later frames.
 */
package unnamed;

import com.Tmpmidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class AppState extends Canvas implements Runnable {

    public static boolean lastCheckPassed;
    public int screen = 0;
    public static ChessGame battle;
    public static boolean aiMode;
    public static Font font;
    public int bottomOffset;
    /**
     * Private copy of the current screen number. Some transitions set it together with setScreen,
     * while others, such as the moves to screens 75 and 76, leave it unchanged. setScreenId writes
     * it from outside.
     */
    private int screenId = 0;
    public boolean busy;
    public static int topBarHeight;
    public static int ascentHeight;
    public static int leftChoice = 0;
    public static int menuCount = 6;
    /**
     * Read in pairs, one pair per stage: for stage n, keyBuffer[2n] becomes leftChoice and
     * keyBuffer[2n+1] becomes menuCount when a stage-starting dialog ends.
     */
    public static int[] keyBuffer;
    public boolean checked;
    public boolean finished;
    public boolean aiTurn;
    public boolean animate = true;
    public int animFrame;
    /**
     * These fields, along with mapIndex, are all reset to zero when dialog 45 finishes, just
     * before returning to screen 3.
     */
    private byte dragState;
    private int dragOffset;
    private byte gameState;
    private boolean bannerShown;
    public int mapIndex;
    private int mapX;
    private int mapY;
    private int flagG;
    private int flagH;
    private int flagK;
    private int flagL;

    public static Player player;
    public static boolean dialogShown;
    /**
     * Counts frames in which the dialog input flag is set while the current text is already fully
     * shown.
     */
    public static int dialogTicks;
    /**
     * Width of the dialog text box in characters. The box's pixel width is this count times the
     * width of one wide glyph.
     */
    public static int dialogWidth;
    public int cellSize;
    public static boolean exitPending;
    public String[] dialogLines;
    public int helpPage;
    public int helpPages;
    /**
     * Dialog frame geometry read by paintDialog. boardTop is both the width of the corner pieces
     * and the x where the middle strip starts. helpPage is the left corner x, helpPages the top
     * row y, and borderHeight the height of each row.
     */
    public int boardTop;
    public int borderHeight;
    public int boardWidth;
    public int boardHeight;
    /**
     * Index into dialogLines of the dialog being shown. It also selects what happens when that
     * dialog ends, and it advances by one at a scene end.
     */
    public static int dialogIndex;
    /**
     * Entries are set to 1 and persisted with saveData when certain dialogs finish.
     */
    public int[] flags2;
    public boolean mapLoaded;
    public boolean playingLogo;
    public boolean musicOn;
    public boolean cursorVisible;
    /**
     * Frame counter shared by every intro phase; each phase either reads it, resets it or lets the
     * next phase continue from it.
     */
    public int animTick;
    public Image logoImage;
    public Image cursorImage;
    public Image background;
    /**
     * Loaded from /logo/logo0.png to logo5.png. paintLogos indexes it directly with image numbers
     * taken from logoSequence.
     */
    public Image[] logoImages;
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * Centre x of the three logo columns, filled in by loadImages. The array must already be
     * allocated, because loadImages only writes its entries.
     */
    public int[] buttonXs;
    /**
     * Three marker values. When a column shows image 5, that column's second value is matched
     * against these to choose among three images.
     */
    public int[] logoFrames;
    public int logoY;
    /**
     * One row per animation frame, each holding three (image number, value) pairs, one pair per
     * column. An image number of -1 leaves that column empty.
     */
    public int[][] logoSequence;
    /**
     * Row index into logoSequence while the logo animation plays. It is reset to 0 whenever the
     * intro hands over to another screen.
     */
    public static int cameraX;
    public Image logo51Image;
    public Image frameImage;
    public boolean overlayShown;
    public static boolean debugMode;
    public boolean connectFlag;
    public Callback callback;
    public int resumeCount;
    public int pauseCount;
    /**
     * Stage of score submission: 0 shows the score prompt, 1 the upload status, 2 asks to connect,
     * and 3 waits for a session.
     */
    private int exitCode;

    /**
     * Returns at once unless dialogShown is true. Otherwise it draws the frame, the text, the
     * avatar and the speaker name, then handles advancing or closing the dialog and the stage
     * actions tied to dialogIndex.
     */
    private void paintDialog(Graphics g) {
        int by_size = 0;
        if (!dialogShown) {
            return;
        }

        // dialog frame: edges and corners cut from the menukuang1 image
        drawImageAligned(g, UiUtil.getImage("menukuang1"), (int) boardTop, (int) helpPages, (int) (boardWidth - boardTop), (int) borderHeight, 25, 0);
        // Pieces come in pairs. The top piece sits at y helpPages with last argument 0; the bottom
        // piece sits borderHeight lower with last argument boardHeight - borderHeight. The pairs
        // are placed at x boardTop, helpPage and 240 - boardTop.
        drawImageAligned(g, UiUtil.getImage("menukuang1"), (int) boardTop, (int) (helpPages + borderHeight), (int) (boardWidth - boardTop), (int) borderHeight, 25, (int) (boardHeight - borderHeight));
        drawImageAligned(g, UiUtil.getImage("menukuang1"), (int) helpPage, (int) helpPages, (int) boardTop, (int) borderHeight, 0, 0);
        drawImageAligned(g, UiUtil.getImage("menukuang1"), (int) helpPage, (int) (helpPages + borderHeight), (int) boardTop, (int) borderHeight, 0, (int) (boardHeight - borderHeight));
        drawImageAligned(g, UiUtil.getImage("menukuang1"), (int) (240 - boardTop), (int) helpPages, (int) boardTop, (int) borderHeight, (int) (boardWidth - boardTop), 0);
        drawImageAligned(g, UiUtil.getImage("menukuang1"), (int) (240 - boardTop), (int) (helpPages + borderHeight), (int) boardTop, (int) borderHeight, (int) (boardWidth - boardTop), (int) (boardHeight - borderHeight));

        int mText_x = 14269306;
        System.out.println(new StringBuffer("duihuaCount==============").append(dialogIndex).toString());
        // The box is centred horizontally: with a glyph width of 12 and dialogWidth 18, x = (240 -
        // 12*16) >> 1 = 24 and width = 216. With fontHeight 16, y = ((42 - 32) >> 1) + 265 = 270.
        TextUtil2.drawTextBox(g, dialogLines[dialogIndex], mText_x, by_size, (240 - (UiUtil.largeFont.charWidth('哈') * (dialogWidth - 2))) >> 1, ((42 - (UiUtil.fontHeight * 2)) >> 1) + 320 - 55, (UiUtil.largeFont.charWidth('哈') * dialogWidth), UiUtil.fontHeight * 2);
        String curName = "";
        // Maps the current speaker to a display name. Speaker 22 gets null, which skips name
        // drawing entirely; any unlisted speaker keeps the empty string.
        switch (TextUtil2.currentSpeaker()) {
            case 0:
                curName = " 沐月";
                break;
            case 1:
                curName = " 牧歌";
                break;
            case 2:
                curName = " 沛岚";
                break;
            case 3:
                curName = " 天月";
                break;
            case 4:
                curName = " 琉璃";
                break;
            case 5:
                curName = " 吟雪";
                break;
            case 6:
                curName = " 韶雪 ";
                break;
            case 7:
                curName = " 加百列";
                break;
            case 13:
                curName = " 曼蒙";
                break;
            case 17:
                curName = " 地狱犬";
                break;
            case 22:
                curName = null;
                break;
            default:
                break;
        }

        // Avatars are drawn for speakers 0 to 8, 13 and 17. Speaker 8 therefore shows an avatar
        // with an empty name.
        switch (TextUtil2.currentSpeaker()) {
            case 0:
            case 1:
                drawAvatar(g, TextUtil2.currentSpeaker());
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                drawAvatar(g, TextUtil2.currentSpeaker());
                break;
            case 13:
            case 17:
                drawAvatar(g, TextUtil2.currentSpeaker());
                break;
            default:
                break;
        }

        // speaker name with a black outline
        if (curName != null) {
            // The clip is reset to the full screen first so that a clip left by earlier drawing
            // cannot cut off the name. The four one-pixel offsets in black form the outline under
            // the white text.
            g.setClip(0, 0, 240, 320);
            g.setColor(0);
            g.drawString(curName, 10 + 1, 265 + 10, 0);
            g.drawString(curName, 10 - 1, 265 + 10, 0);
            g.drawString(curName, 10, 265 + 10 + 1, 0);
            g.drawString(curName, 10, 265 + 10 - 1, 0);
            g.setColor(0xffffff);
            g.drawString(curName, 10, 265 + 10, 0);
        }

        // When this flag is set and the text is fully shown, the dialog either keeps counting
        // ticks or, if no text remains, closes. If the text is still being shown, the flag makes
        // TextUtil2 finish it instead.
        if (hasFlag(1056784)) {
            if (TextUtil2.isTextComplete()) {
                dialogTicks++;

                if (!TextUtil2.hasMoreText()) {
                    dialogShown = false;
                    TextUtil2.setInputEnabled(false);

                    System.out.println(new StringBuffer("duihuaCount===============").append(dialogIndex).toString());

                    // The dialog that just ended picks the follow-up. One group starts a stage,
                    // another records progress and goes to screen 75, and dialog 45 resets the map
                    // state.
                    switch (dialogIndex) {
                        case 6:
                        case 16:
                        case 21:
                        case 26:
                        case 32:
                        case 43:
                            stopMusic();
                            startStage(cellSize);
                            // For example, with cellSize 3, leftChoice = keyBuffer[6] and
                            // menuCount = keyBuffer[7].
                            leftChoice = keyBuffer[cellSize * 2];
                            menuCount = keyBuffer[cellSize * 2 + 1];
                            aiMode = false;
                            exitPending = false;
                            break;
                        case 9:
                        case 10:
                        case 18:
                        case 23:
                        case 28:
                        case 33: {
                            int flashIndex = 0;
                            if (dialogIndex == 20) {
                                flashIndex = 1;
                            }
                            if (dialogIndex == 25) {
                                flashIndex = 2;
                            }
                            if (dialogIndex == 30) {
                                flashIndex = 3;
                            }
                            if (dialogIndex == 35) {
                                flashIndex = 4;
                            }
                            // Sets the progress entry, saves it through saveData, and only then
                            // switches to screen 75.
                            flags2[flashIndex] = 1;
                            saveData();
                            setScreen(75);
                            break;
                        }
                        case 45:
                            dragState = 0;
                            dragOffset = 0;
                            gameState = 0;
                            bannerShown = false;
                            mapX = 0;
                            mapY = 0;
                            flagG = 0;
                            flagH = 0;
                            flagK = 0;
                            flagL = 0;
                            mapIndex = 0;
                            setScreen(3);
                            break;
                        default:
                            break;
                    }

                    // dialogIndex is incremented before the call, so the transition receives the
                    // index of the next dialog.
                    if (TextUtil2.isSceneEnd()) {
                        startTransition(++dialogIndex);
                    }
                    return;
                }
            } else {
                TextUtil2.finishText();
            }
        }
    }

    /**
     * Runs the startup sequence. When overlayShown is set, a timed three-image sequence runs.
     * Otherwise the phases run in order: a logo hold while musicOn, the sound prompt while
     * cursorVisible, the logo animation while playingLogo, and finally a hold that waits for the
     * music to stop.
     */
    private void paintIntro(Graphics g) {

        if (overlayShown) {
            animTick++;
            g.setClip(0, 0, canvasWidth, canvasHeight);

            System.out.println(new StringBuffer("sound_index= ").append(animTick).toString());

            // animTick is incremented before the checks. Ticks 1 to 20 show logoImage on black, 21
            // to 40 logoImages[2] on white, 41 to 70 logoImages[4] on white, and tick 71 frees
            // these images and goes to screen 16.
            if (animTick > 70) {
                // 释放资源，退出动画
                logoImage = null;
                logoImages[4] = null;
                logoImages[2] = null;
                setScreen(16);
                this.screenId = 16;
                this.cameraX = 0;
                return;
            } else if (animTick > 40) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(logoImages[4], canvasWidth / 2, canvasHeight / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
                return;
            } else if (animTick > 20) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(logoImages[2], canvasWidth / 2, canvasHeight / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
                return;
            } else if (animTick > 0) {
                g.setColor(0x000000);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            }

            return;

        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // Holds the logo for 21 frames, then clears musicOn and resets animTick so the next phase
        // starts from zero.
        if (musicOn) {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);

            if (musicOn) {
                animTick++;
                if (animTick > 20) {

                    musicOn = false;
                    animTick = 0;
                }
            }
            return;
        } else if (cursorVisible) {
            // Draws the logo with the sound prompt anchored at the bottom-left corner. This phase
            // has no exit of its own; cursorVisible has to be cleared elsewhere.
            g.setColor(0x000000);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            animTick++;
            g.setColor(0xff0000);

            g.drawImage(cursorImage, 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
            return;
        }
        // Advances one logoSequence row per frame and stops on the last row, so the final row
        // stays on screen for the closing phase.
        if (playingLogo) {
            this.cameraX++;
            if (this.cameraX >= logoSequence.length - 1) {
                playingLogo = false;
                animTick = 0;
            }
            paintLogos(g);
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        paintLogos(g);
        animTick++;
        if (animTick > 20) {
            // In the Mobile Media API, state 300 is PREFETCHED, which a player returns to when
            // playback stops or ends. The intro therefore leaves after 21 frames only once music
            // is finished or no map is loaded, and then drops all logo images.
            if (!mapLoaded || player.getState() == 300) {
                setScreen(930710);
                this.screenId = 930710;
                this.logoImage = null;
                this.cursorImage = null;
                this.background = null;
                this.logoImages = null;
                this.logo51Image = null;
                this.frameImage = null;

                this.cameraX = 0;
            }
        }
    }

    /**
     * Draws the background centred (anchor 3 is HCENTER | VCENTER), then up to three logo columns
     * for the current logoSequence row.
     */
    private void paintLogos(Graphics g) {
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(this.background, canvasWidth / 2, canvasHeight / 2, 3);

        for (int j = 0; j < 3; j++) {
            if (logoSequence[this.cameraX][j * 2] != -1) {
                int xLogo = buttonXs[j];
                // Image 3 is drawn in column 0 and image 4 in column 2, whichever column slot
                // holds them.
                if (logoSequence[this.cameraX][j * 2] == 3) {
                    xLogo = buttonXs[0];
                } else if (logoSequence[this.cameraX][j * 2] == 4) {
                    xLogo = buttonXs[2];
                }

                // For image 5, the second value picks an image by matching logoFrames, instead of
                // giving an offset. DTY shifts columns 1 and 2 one pixel left.
                if (logoSequence[this.cameraX][j * 2] == 5) {
                    int[] offsets = new int[3];
                    offsets[1] = -1;
                    offsets[2] = -1;
                    int DTY = offsets[j];
                    if (logoSequence[this.cameraX][j * 2 + 1] == logoFrames[0]) {
                        g.drawImage(logo51Image, xLogo + DTY, logoY + 55, Graphics.HCENTER | Graphics.TOP);
                    } else if (logoSequence[cameraX][j * 2 + 1] == logoFrames[1]) {
                        g.drawImage(logoImages[logoSequence[this.cameraX][j * 2]], xLogo, (logoY + 28) + 55, Graphics.HCENTER | Graphics.VCENTER);

                    } else if (logoSequence[cameraX][j * 2 + 1] == logoFrames[2]) {
                        g.drawImage(this.frameImage, xLogo + DTY, logoY + 55, Graphics.HCENTER | Graphics.TOP);
                    }

                } else {
                    // For all other images, the second value is a vertical offset added to logoY +
                    // 83.
                    g.drawImage(logoImages[logoSequence[this.cameraX][j * 2]], xLogo, logoSequence[this.cameraX][j * 2 + 1] + (logoY + 28) + 55, Graphics.HCENTER | Graphics.VCENTER);

                }
            }
        }
    }

    /**
     * Loads the intro images, choosing between two sets of background and prompt images by whether
     * canvasWidth is 240. It then places the three logo columns.
     */
    private void loadImages() {
        try {
            this.logoImage = Image.createImage("/logo/gameLogo.png");
            if (canvasWidth == 240) {
                this.background = Image.createImage("/logo/bg.png");
                this.cursorImage = Image.createImage("/logo/soundAsk.png");
            } else {
                this.background = Image.createImage("/logo/z_bg.png");
                this.cursorImage = Image.createImage("/logo/z_soundAsk.png");
            }

            this.logoImages = new Image[6];
            for (int i = 0; i < 6; i++) {
                this.logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
            }
            this.logo51Image = Image.createImage("/logo/logo51.png");
            this.frameImage = Image.createImage("/logo/logo52.png");
        } catch (Exception e) {
            // If a load fails, the remaining images are skipped and only a message is printed, so
            // later drawing may receive null images.
            System.out.println("there is a error when init");
        }

        // On a 240-wide canvas the columns sit at x 48, 120 and 190. On other widths the spacing
        // is 53 instead of 70.
        int deltax = 70;
        if (canvasWidth != 240) {
            deltax = 53;
        }

        this.buttonXs[0] = this.canvasWidth / 2 - (deltax + 2);
        this.buttonXs[1] = this.canvasWidth / 2;
        this.buttonXs[2] = this.canvasWidth / 2 + deltax;

        // With a height of 320, logoY is 80.
        logoY = canvasHeight / 2 - 80;
    }

    /**
     * Shows the connect prompt centred from y 106, with lines wrapped at 200 pixels. Either answer
     * goes to screen 3; they differ only in debugMode and in whether a delayed check is started.
     */
    private void paintNetPrompt(Graphics g) {
        String str = "需要联网才能使用互动功能,是否立即联网?";
        String[] ss = TextUtil.wrapText(str, 200, font, '\n');
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        for (int i = 0; i < ss.length; i++) {
            g.drawString(ss[i],
                    (240 - font.stringWidth(ss[i])) >> 1,
                    106 + (i * font.getHeight()),
                    Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("是", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawString("否", 240 - font.stringWidth("否"), 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        if (hasFlag(1048576)) {
            LicenseManager.startDelayedCheck();
            debugMode = false;
            setScreen(3);
            this.screenId = 3;
            return;
        }
        // debugMode is set on this path. paintScoreSubmit later uses it to ask for a connection
        // before uploading when no session exists.
        if (hasFlag(2097152)) {
            debugMode = true;
            setScreen(3);
            this.screenId = 3;
        }
    }

    /**
     * Same prompt as paintNetPrompt. If no session exists, accepting starts a delayed check and
     * moves to screen 930000; if a session already exists, it goes back and launches the app at
     * once.
     */
    private void paintNetConfirm(Graphics g) {
        String str = "需要联网才能使用互动功能,是否立即联网?";
        String[] ss = TextWrapper.wrapText(str, 200, font);
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        for (int i = 0; i < ss.length; i++) {
            g.drawString(ss[i],
                    (240 - font.stringWidth(ss[i])) >> 1,
                    106 + (i * font.getHeight()),
                    Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("是", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawString("否", 240 - font.stringWidth("否"), 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);

        if (hasFlag(1048576)) {
            if (!GameBridge.hasSession()) {
                LicenseManager.startDelayedCheck();
                setScreen(930000);
                this.screenId = 930000;
                return;
            }
            // The return happens before the launch, and connectFlag decides whether callback is
            // passed along.
            returnToMenu();
            if (connectFlag) {
                LicenseManager.startAppWithCallback(Tmpmidlet.instance, callback);
            } else {
                LicenseManager.startApp(Tmpmidlet.instance);
            }
            return;
        }
        if (hasFlag(2097152)) {
            returnToMenu();
        }

    }

    /**
     * Polls for a session every frame while showing the connecting text. When a session appears,
     * it returns to the menu and then launches the app, with callback if connectFlag is set.
     */
    private void paintConnecting(Graphics g) {

        g.setColor(0xffffff);
        g.setFont(font);
        String str = "正在联网...";
        g.drawString(str, (240 - font.stringWidth(str)) >> 1, 160, Graphics.LEFT | Graphics.TOP);
        if (GameBridge.hasSession()) {

            if (connectFlag) {
                returnToMenu();
                LicenseManager.startAppWithCallback(Tmpmidlet.instance, callback);
            } else {
                returnToMenu();
                LicenseManager.startApp(Tmpmidlet.instance);
            }
        }
    }

    /**
     * Goes to screen 76 after a win and to screen 3 otherwise; only the second branch also updates
     * screenId.
     */
    private void returnToMenu() {
        if (ChessGame.gameWon) {
            setScreen(76);
        } else {
            setScreen(3);
            this.screenId = 3;
        }
    }

    /**
     * Runs score submission as a small state machine on exitCode, clearing the screen every frame
     * and drawing the stage's text and choices.
     */
    private void paintScoreSubmit(Graphics g) {
        clearScreen(g, 0x000000);
        g.setColor(0xffffff);
        int score = 0;
        switch (exitCode) {
            case 0:
                String str;
                // The shown score is resumeCount when battle.result is 1 and pauseCount otherwise,
                // with negatives clamped: a pauseCount of -5 is shown and submitted as 0.
                if (battle.result == 1) {
                    str = "您当前积分为" + (resumeCount <= 0 ? 0 : resumeCount) + "\n是否提交成绩?\n选择 是 提交成绩\n选择 否 继续";
                } else {
                    str = "您当前积分为" + (pauseCount <= 0 ? 0 : pauseCount) + "\n是否提交成绩?\n选择 是 提交成绩\n选择 否 继续";
                }
                String[] lines = TextUtil.wrapText(str, 220, font, '\n');
                for (int i = 0; i < lines.length; i++) {
                    // Shift binds looser than minus, so the block is centred vertically: 5 lines
                    // of height 16 start at (320 - 80) >> 1 = 120.
                    g.drawString(lines[i], 10, (320 - (lines.length * font.getHeight()) >> 1) + i * font.getHeight(), Graphics.LEFT | Graphics.TOP);
                }
                g.drawString("是", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                g.drawString("否", 240 - font.stringWidth("否"), 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                if (hasFlag(1048576)) {
                    // In debug mode without a session, the flow first asks to connect (stage 2).
                    // Otherwise it starts the asynchronous upload and waits in stage 1.
                    if (debugMode && !GameBridge.hasSession()) {
                        exitCode = 2;
                    } else {
                        exitCode = 1;
                        if (battle.result == 1) {
                            score = resumeCount <= 0 ? 0 : resumeCount;
                        } else {
                            score = pauseCount <= 0 ? 0 : pauseCount;
                        }
                        LicenseManager.verifyLicenseAsync(score);

                    }
                }
                if (hasFlag(2097152)) {
                    returnToMenu();
                    exitCode = 0;
                    return;
                }
                break;
            case 1:
                // Reads the upload result left by LicenseManager. State 1 means submitted, 2 means
                // failed with a retry offered, and 3 means uploading; any other state draws only
                // the cleared screen.
                switch (LicenseManager.licenseState) {
                    case 1:
                        g.setColor(0xffffff);
                        g.drawString("成绩已提交", (240 - font.stringWidth("成绩已提交")) >> 1, 106, Graphics.LEFT | Graphics.TOP);
                        g.drawString("确认", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                        if (hasFlag(1048576)) {
                            returnToMenu();
                            exitCode = 0;
                        }
                        return;
                    case 2:
                        g.drawString("上传失败", (240 - font.stringWidth("上传失败")) >> 1, 106, Graphics.LEFT | Graphics.TOP);
                        g.drawString("重试", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                        g.drawString("返回", 240 - font.stringWidth("返回"), 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                        // A retry resends the same clamped score and stays in stage 1, so the
                        // result is read again on later frames.
                        if (hasFlag(1048576)) {
                            if (battle.result == 1) {
                                score = resumeCount <= 0 ? 0 : resumeCount;
                            } else {
                                score = pauseCount <= 0 ? 0 : pauseCount;
                            }
                            LicenseManager.verifyLicenseAsync(score);
                        }
                        if (hasFlag(2097152)) {
                            returnToMenu();
                            exitCode = 0;
                            return;
                        }
                        break;
                    case 3:
                        g.drawString("上传中...", (240 - font.stringWidth("上传中...")) >> 1, 160, Graphics.LEFT | Graphics.TOP);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                String string = "需要联网才能使用互动功能,是否立即联网?";
                // Asks to connect. Accepting starts a delayed check and moves to stage 3;
                // declining returns to the menu and resets the flow.
                String[] ss = TextWrapper.wrapText(string, 200, font);
                g.setFont(font);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                for (int i = 0; i < ss.length; i++) {
                    g.drawString(ss[i],
                            (240 - font.stringWidth(ss[i])) >> 1,
                            106 + (i * font.getHeight()),
                            Graphics.LEFT | Graphics.TOP);
                }
                drawLeftSoftKey(g, 0xffffff, "是");
                drawRightSoftKey(g, 0xffffff, "否");
                if (hasFlag(1048576)) {
                    LicenseManager.startDelayedCheck();
                    exitCode = 3;
                }
                if (hasFlag(2097152)) {
                    returnToMenu();
                    exitCode = 0;
                    return;
                }
                break;
            case 3:
                g.drawString("正在联网...", (240 - font.stringWidth("正在联网...")) >> 1, 160, Graphics.LEFT | Graphics.TOP);
                // Once a session exists, the flow goes back to stage 0, so the score prompt
                // appears again and can now upload.
                if (GameBridge.hasSession()) {
                    exitCode = 0;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Draws the label at x 2, raised by bottomOffset above the y 318 baseline.
     */
    private void drawLeftSoftKey(Graphics g, int color, String label) {
        g.setColor(color);
        g.drawString(label, 2, 318 - bottomOffset, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Right-aligns the label with a 2-pixel margin, using the font field to measure it.
     */
    private void drawRightSoftKey(Graphics g, int color, String label) {
        g.setColor(color);
        g.drawString(label, 240 - font.stringWidth(label) - 2, 318 - bottomOffset, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Resets the clip before filling, so that a smaller clip left by earlier drawing cannot limit
     * the fill.
     */
    private static void clearScreen(Graphics g, int color) {
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * Static setter for the private screenId, used to sync it with screens that are set from
     * outside this class.
     */
    public static void setScreenId(AppState app, int screenId) {
        app.screenId = screenId;
    }
}
