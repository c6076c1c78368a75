/*
 * Runs a MIDP game as a full-screen canvas. run loops until running is cleared, and each pass
 * turns touches into soft key presses, handles input, latches key masks, advances timed
 * animations, repaints, then sleeps so a pass lasts at least 80 ms. The screen field acts as a
 * state machine: handleInput2 and updateState both switch on it, and setScreen moves between
 * states such as the menu on screen 3, the option rows on screen 8, the stage list on 21, the
 * chapter list on 75 and screen 99, where a ChessGame takes the input. Key events from the
 * platform only set pending masks, and updateKeys folds them into pressedKeys and heldKeys once
 * per pass, after handleInput2 has run. Option values move between live fields, the scores and
 * flags arrays, loadSettings and saveSettings.
 */
package unnamed;

import com.Tmpmidlet;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Canvas so the platform delivers key events and paint calls, and implements Runnable so a
 * thread can drive the frame loop in run. The static fields can be read and written without an
 * instance, while the instance fields are shared by the input and update switches.
 */
public final class AppState extends Canvas implements Runnable {
    /**
     * Screen number of the menu that many sub screens return to.
     */
    private static final int SCREEN_HOME = 3;

    /**
     * run passes these key codes to keyPressed when a tap lands on a soft button area, so taps and
     * hardware soft keys follow one path.
     */
    private static final int KEY_SOFT_LEFT = -6;
    private static final int KEY_SOFT_RIGHT = -7;

    /** 线程运行标志 */
    public boolean running = true;
    public static boolean playing;
    public static boolean hintShown;
    /** 当前屏幕状态ID */
    public int screen = 0;
    /** 游戏主类引用 */
    public Tmpmidlet midlet;
    /**
     * Step counter for the slide on screen 99; starting at -5 makes the first frames give offsetX
     * -60, then -72, and so on.
     */
    private int introStep = -5;
    /** 帮助面板 */
    private ResourceManager helpPanel;
    public static ChessGame battle;
    public static boolean aiMode;
    public static boolean difficulty;
    public ResourceManager board = new ResourceManager();
    public static Font font;
    public int[] scores = new int[8];
    public boolean dirty = true;
    public static boolean canExit = true;
    public int bottomOffset;
    public int animFrame4;
    public boolean dirty2;
    public int difficulty2;
    public static boolean hidden;
    /**
     * When true, the settings screen draws its framed background and the sound screen returns to
     * the menu instead of going to screen 17; menu entry 7 sets it.
     */
    private boolean needRedraw = false;
    private int screenId = 0;
    public boolean busy;
    /** 随机数生成器 */
    public Random random = new Random();
    /**
     * Menu entry 4 sets leftChoice and menuCount to two different values in 0..4.
     */
    public static int leftChoice = 0;
    public static int menuCount = 6;
    private int fromRow;
    private int fromCol;
    private int toRow;
    public static int canjuIndex;
    public static int choiceRow;
    public static int canjuCount;
    public byte difficultyLevel;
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
    public int offsetX;
    public static int battleId;
    private int elapsed;
    public int actionCount;
    public int[] flags;
    private static final String[][] optionLabels;
    public boolean cheatOn;
    public static boolean fullScreen;
    public int saveLevel;
    public int viewportY;
    public int zoom;
    public int rotation;
    public boolean fadeIn;
    public static int bonus;
    private byte inputShift;
    private int aboutPage;
    private int dialogIndex2;
    public byte arrowLeftState;
    public byte arrowRightState;
    /** 上一帧时间戳 */
    public long lastFrameTime;
    /**
     * Frame counter for timed screens: it stops at 40 on screen 1 and is reset to 0 after 20
     * frames on screens 2 and 11.
     */
    private int animTimer;
    /**
     * Set to 0 when screen 8 is entered from screen 12 and to 1 when it is entered from menu entry
     * 6; it decides whether leaving screen 8 saves the settings or reloads them.
     */
    public byte settingsOrigin;
    public static int stageIndex;
    /**
     * Key state as bit masks from UiUtil.getKeyMask. The pending masks collect events between
     * frames, the pressed and released masks hold the latest batch, and the held mask keeps keys
     * that are down across frames.
     */
    private int heldKeys;
    public int pressedKeys;
    private int releasedKeys;
    private int pendingPressed;
    private int pendingReleased;
    /** 触屏X坐标 */
    public int lastTouchX;
    /** 触屏Y坐标 */
    public int lastTouchY;
    /**
     * run clears this after sending one soft key press, so each time it is set it produces exactly
     * one press.
     */
    public boolean doubleTap;
    /** 声音开关 */
    public static boolean debugLogged;
    public static boolean dialogShown;
    public int cellSize;
    public int hoverItem;
    public int menuChoice;
    public static Image lastImage;
    public static Image moreImage;
    public static boolean hasSaveData;
    public static int chapterIndex;
    public int[][] hitBoxes;
    public static boolean exitPending;
    public static int[] levelScores;
    public int[] flags2;
    public boolean mapLoaded;
    public boolean cursorVisible;
    public boolean playingLogo;
    public static boolean debugMode;
    public boolean connectFlag;
    public Callback callback;

    /**
     * Paints on a fixed 240 by 320 layout. The background depends on needRedraw, and the crop of
     * the set image depends on debugLogged. The option images follow, with the queding image at
     * the bottom.
     */
    private void drawSettingsScreen(Graphics g) {
        if (needRedraw) {
            // Anchor 3 combines horizontal and vertical centre, so the frame is centred at (120,
            // 160).
            g.drawImage(loadImage("menukuang"), 240 / 2, 320 / 2, 3);
        } else {
            g.setColor(0x0);
            g.fillRect(0, 0, 240, 320);
        }
        // Resets the clip to the whole screen so that a clip left from earlier painting does not
        // cut off the region draws below.
        g.setClip(0, 0, 240, 320);

        UiUtil.drawImageRegion(g, UiUtil.getImage("set"), 0, 0, 69, 24, 0, 43, 140);
        // The source x selects which 30-pixel-wide slice of the set image is shown: 69 when
        // debugLogged is true, 99 otherwise.
        UiUtil.drawImageRegion(g, UiUtil.getImage("set"), debugLogged ? 69 : 99, 0, 30, 24, 0, 140, 140);

        UiUtil.drawImageRegion(g, UiUtil.getImage("option1"), 0, 0, UiUtil.getImage("option1").getWidth(), UiUtil.getImage("option1").getHeight(), 0, 123, 144);

        UiUtil.drawImageRegion(g, UiUtil.getImage("option"), 0, 0, UiUtil.getImage("option").getWidth(), UiUtil.getImage("option").getHeight(), 0, 173, 144);

        // The y value is the screen height minus the image height, so with anchor 0 (top left) the
        // image sits flush against the bottom edge.
        g.drawImage(UiUtil.getImage("queding"), 0, 320 - UiUtil.getImage("queding").getHeight(), 0);
    }

    /**
     * Either of two masks flips debugLogged, and the else means one frame flips it at most once.
     * Mask 1048592 then applies the choice by starting the looping sound track or stopping music,
     * and it leaves this screen.
     */
    private void handleSoundToggle() {
        if(hasFlag(4100)) {
            if(debugLogged) {
                debugLogged = false;
            } else {
                debugLogged = true;
            }
        } else if(hasFlag(16392)){
            if(debugLogged) {
                debugLogged = false;
            } else {
                debugLogged = true;
            }
        }
        if(hasFlag(1048592)) {
            if(debugLogged) {
                playMusic("sound", true, 1);
            } else {
                stopMusic();
            }
            // needRedraw marks that this screen was entered from the menu, so control goes back
            // there; otherwise the flow continues to screen 17.
            if(needRedraw) {
                setScreen(SCREEN_HOME);
            } else {
                setScreen(17);
            }
        }
    }

    /**
     * Frame loop for the game thread: soft button taps, input, key latching, state update, then a
     * blocking repaint. After the loop ends, cached images are cleared and the midlet is asked to
     * exit.
     */
    public final void run() {
        while(running) {
            try {
                // A tap inside a soft button area becomes a synthetic soft key press. doubleTap is
                // cleared first so the same tap is not replayed in the next frame.
                if(isRightButton(lastTouchX, lastTouchY)) {
                    if(doubleTap) {
                        doubleTap = false;
                        keyPressed(KEY_SOFT_RIGHT);
                    }
                }
                if(isLeftButton(lastTouchX, lastTouchY)) {
                    if(doubleTap) {
                        doubleTap = false;
                        keyPressed(KEY_SOFT_LEFT);
                    }
                }

                // Start time of the frame, used below to stretch the frame to 80 ms.
                long dt = System.currentTimeMillis();
                handleInput2();
                updateKeys();
                updateState();
                repaint();
                // serviceRepaints waits until the queued paint has run, so painting does not
                // overlap the next frame's state changes.
                serviceRepaints();
                // While free heap is below 300 KB, a collection is requested every frame until
                // memory rises above that mark.
                if(Runtime.getRuntime().freeMemory() < 300 * 1024) {
                    System.gc();
                }
                lastFrameTime = System.currentTimeMillis();
                // 每帧至少 80 毫秒
                if(dt + 80L > lastFrameTime) {
                    // Example: a start at 1000 and an end at 1030 give a 50 ms sleep. A frame that
                    // already took 80 ms or more is not delayed.
                    Thread.sleep(dt + 80L - lastFrameTime);
                }
            } catch(InterruptedException interrupt) {
                UiUtil.logException(interrupt);
            }
        }
        shutdown();
        Tmpmidlet.exitLater();
    }

    /**
     * Advances per-frame animation and timed transitions, and is skipped entirely while hidden.
     * Screens 2 and 11 chain on their own, 2 to 11 to 16, after 20 frames each, which is at least
     * 1.6 s at the 80 ms frame minimum.
     */
    private void updateState() {
        if(hidden) return;
        switch (screen) {
            case 1:
                if(animTimer < 40)
                    animTimer++;
                break;
            case 2:
                animTimer++;
                if(animTimer >= 20) {
                    setScreen(11);
                    animTimer = 0;
                }
                break;
            case 11:
                animTimer++;
                if(animTimer >= 20) {
                    setScreen(16);
                    animTimer = 0;
                }
                break;
            case 13:
                updateMapScroll();
                break;
            case 14:
                updateIntro();
                break;
            case 15:
                updateBounce();
                break;
            case 17:
                updateCover();
                break;
            case 99:
                // The slide moves offsetX by 12 pixels per frame: -60 at step -5, -120 at step 0,
                // -240 at step 10. Once step 11 or -240 is reached, the step returns to 0, and the
                // next frame starts again at -120.
                if(introStep >= 11 || offsetX <= -240) {
                    introStep = 0;
                    break;
                }
                offsetX = -120 - 12 * introStep;
                introStep++;
                break;
            case 100:
                // Screen 100 ends the loop in run, which then clears images and exits.
                running = false;
                break;
            default:
                break;
        }
    }

    /**
     * Drops cached images once the frame loop has ended.
     */
    private static void shutdown() {
        UiUtil.clearImageCache();
    }

    /** 加载设置参数 */
    public final void loadSettings() {
        // Decodes the scores array. Slot 0 equal to 1 means cheatOn, and slot 2 equal to 0 means
        // dirty. Slots 1, 3, 5, 6 and 7 are copied as plain numbers, and slot 4 is not read.
        cheatOn = scores[0] == 1;
        saveLevel = scores[1];
        dirty = scores[2] == 0;
        bonus = scores[3];
        viewportY = scores[5];
        zoom = scores[6];
        rotation = scores[7];
    }

    /**
     * Dispatches input for the frame. The hidden state is handled first, then the code switches on
     * screen; each case tests masks through hasFlag and usually changes screen through setScreen.
     */
    private void handleInput2() {
        // While hidden, every frame without mask 4194079 stops the music again. The first frame
        // with that mask unhides and resumes the looping track when debugLogged is on and the
        // screen is not 99, 32 or 33.
        if(hidden) {
            if(!hasFlag(4194079)) {
                stopMusic();
                return;
            }
            hidden = false;
            if((screen != 99 && screen != 32 && screen != 32 && screen != 33) && debugLogged) {
                playMusic("sound", true, 1);
            }
            return;
        }
        switch (screen) {
            // Screen 1 needs animTimer above 16 before mask 4194079 can leave it, which is at
            // least 17 frames after the timer was reset.
            case 1:
                // 画面显示一段时间后任意键进入标题
                if(hasFlag(4194079) && animTimer > 16) {
                    animTimer = 0;
                    setScreen(SCREEN_HOME);
                    updateOffsets();
                }
                break;
            case 3:
                // The menu drops any ChessGame reference on every frame it handles input.
                battle = null;
                if(hasFlag(1056784)) {
                    // dialogIndex2 selects one of ten entries, 0 to 9, and the chosen index is
                    // printed after its action runs.
                    switch(dialogIndex2) {
                        case 0:
                            difficulty = true;
                            // When flags2[1] equals 1, entry 0 goes to screen 75. Otherwise it
                            // goes to screen 76 with exitPending set, after calling
                            // startTransition(0).
                            if(flags2[1] == 1) {
                                playing = true;
                                aiMode = false;
                                setScreen(75);
                            }
                            else {
                                exitPending = true;
                                playing = true;
                                aiMode = false;
                                setScreen(76);
                                startTransition(0);
                            }
                            break;
                        case 1:
                            // With debugMode on and no GameBridge session, entries 1 and 2 open
                            // screen 930001 instead of starting LicenseManager. connectFlag
                            // records which of the two entries asked.
                            if(debugMode && !GameBridge.hasSession()) {
                                connectFlag = true;
                                setScreen(930001);
                                screenId = 930001;
                                break;
                            }
                            LicenseManager.startAppWithCallback(Tmpmidlet.instance, callback);
                            break;
                        case 2:
                            if(debugMode && !GameBridge.hasSession()) {
                                connectFlag = false;
                                setScreen(930001);
                                screenId = 930001;
                                break;
                            }
                            LicenseManager.startApp(Tmpmidlet.instance);
                            break;
                        case 3:
                            Tmpmidlet.openPromoLink();
                            break;
                        case 4:
                            // Math.abs of nextInt() % 5 gives 0 to 4. A clash is settled by moving
                            // leftChoice to 0, or to 1 when it already was 0; for example, both at
                            // 3 leaves leftChoice at 0.
                            leftChoice = Math.abs(random.nextInt() % 5);
                            difficulty = true;
                            menuCount = Math.abs(random.nextInt() % 5);
                            if(leftChoice == menuCount) {
                                if(leftChoice != 0)
                                    leftChoice = 0;
                                else
                                    leftChoice = 1;
                            }
                            playing = false;
                            aiMode = false;
                            busy = false;
                            setScreen(15);
                            battleId = 0;
                            break;
                        case 5:
                            setScreen(21);
                            difficulty = false;
                            fullScreen = false;
                            break;
                        case 6:
                            difficulty = false;
                            playing = false;
                            actionCount = 0;
                            settingsOrigin = 1;
                            // 设置默认值
                            scores[0] = cheatOn ? 1 : 0;
                            saveLevel = 0;
                            scores[1] = 0;
                            scores[2] = dirty ? 0 : 1;
                            bonus = 0;
                            scores[3] = 0;
                            scores[4] = 0;
                            viewportY = 0;
                            scores[5] = 0;
                            zoom = 0;
                            scores[6] = 0;
                            rotation = 0;
                            scores[7] = 0;
                            // flags holds the values being edited on screen 8, while scores keeps
                            // the values that loadSettings restores when that screen is left by
                            // the back mask.
                            flags[0] = 0;
                            cheatOn = false;
                            flags[1] = 0;
                            flags[2] = dirty ? 0 : 1;
                            bonus = 0;
                            flags[3] = 0;
                            saveLevel = 0;
                            flags[4] = 0;
                            viewportY = 0;
                            flags[5] = 0;
                            zoom = 0;
                            flags[6] = 0;
                            rotation = 0;
                            flags[7] = 0;
                            aiMode = true;
                            busy = false;
                            setScreen(8);
                            break;
                        case 7:
                            needRedraw = true;
                            setScreen(16);
                            break;
                        case 8:
                            // Loads the key help text into helpPanel and switches it to the small
                            // font before screen 5 is shown.
                            helpPanel.setText("2键:↑   4键:← \n6键:→    8键:↓ \n5键:确定 \n导航键:↑↓← →\n中键:确定 \n左软键:菜单/确定 \n右软键:返回", 20, 240 * 60 / 240, 200, 222, 5);
                            helpPanel.font = UiUtil.smallFont;
                            setScreen(5);
                            break;
                        case 9:
                            // With canExit false, the app opens the promo link and exits at once
                            // without showing confirm screen 33.
                            if(canExit) {
                                setScreen(33);
                            }
                            else {
                                Tmpmidlet.openPromoLink();
                                midlet.exitApp();
                                lastImage = null;
                                moreImage = null;
                            }
                            break;
                        default:
                            break;
                    }
                    System.out.println("titleflag = " + dialogIndex2);
                } else {
                    // 菜单循环导航
                    if(hasFlag(1025)) {
                        // Adding 10 before the modulo keeps the index non-negative, so stepping
                        // back from 0 wraps to 9.
                        dialogIndex2 = (dialogIndex2 - 1 + 10) % 10;
                    } else if(hasFlag(65538)) {
                        // 菜单项数量为10个（0-9），循环导航
                        dialogIndex2 = (dialogIndex2 + 1) % 10;
                        System.out.println("titleflag = " + dialogIndex2);
                    } else {
                        // When neither navigation mask is present this frame, both arrow highlight
                        // states are cleared.
                        arrowLeftState = 0;
                        arrowRightState = 0;
                    }
                }
                break;
            case 5:
                // Back from screen 5 goes to screen 99 when hasSaveData is set and to the menu
                // otherwise. The sideways masks move aboutPage while clamping it to 0..2.
                if(hasFlag(2097152)) {
                    if(hasSaveData) {
                        setScreen(99);
                    } else {
                        setScreen(3);
                    }
                } else if(hasFlag(16392)) {
                    aboutPage = ++aboutPage > 2 ? 2 : aboutPage;
                } else if(hasFlag(4100)) {
                    aboutPage = --aboutPage < 0 ? 0 : aboutPage;
                }
                break;
            case 6:
                if(hasFlag(2097152)) {
                    if(hasSaveData) {
                        setScreen(99);
                    } else {
                        setScreen(3);
                    }
                }
                break;
            case 8:
                // The two rows, 0 and 1, wrap with the same modulo trick. After the row changes,
                // the slot for the new row is written from its live field and read back into
                // fullScreen or bonus.
                if(hasFlag(65538)) {
                    saveLevel = 2;
                    inputShift = 0;
                    actionCount = (actionCount + 1) % 2;
                    // 保存/恢复选中项
                    if(actionCount == 0) {
                        flags[1] = fullScreen ? 1 : 0;
                    } else if(actionCount == 1) {
                        flags[2] = bonus;
                    }
                    switch(actionCount) {
                        case 0: fullScreen = flags[1] != 0; break;
                        case 1: bonus = flags[2]; break;
                        default: break;
                    }
                } else if(hasFlag(1025)) {
                    saveLevel = 2;
                    inputShift = 0;
                    actionCount = (actionCount - 1 + 2) % 2;
                    // 保存/恢复选中项
                    if(actionCount == 0) {
                        flags[1] = fullScreen ? 1 : 0;
                    } else if(actionCount == 1) {
                        flags[2] = bonus;
                    }
                    switch(actionCount) {
                        case 0: fullScreen = flags[1] != 0; break;
                        case 1: bonus = flags[2]; break;
                        default: break;
                    }
                } else if(hasFlag(4100)) {
                    // 上一个选项
                    flags[actionCount + 1] = (flags[actionCount + 1] - 1 + optionLabels[actionCount + 1].length - 1) % (optionLabels[actionCount + 1].length - 1);
                    // A step back wraps by adding length minus 1 before the modulo. For a label
                    // row with 3 entries the value cycles over 0 and 1, and 0 steps back to 1; the
                    // switch then copies the slot into the live field.
                    switch(actionCount) {
                        case 0: fullScreen = flags[1] != 0; break;
                        case 1: bonus = flags[2]; break;
                        default: break;
                    }
                } else if(hasFlag(16392)) {
                    // 下一个选项
                    flags[actionCount + 1] = (flags[actionCount + 1] + 1) % (optionLabels[actionCount + 1].length - 1);
                    switch(actionCount) {
                        case 0: fullScreen = flags[1] != 0; break;
                        case 1: bonus = flags[2]; break;
                        default: break;
                    }
                }
                else if(hasFlag(1048576)) {
                    // saveLevel 1 turns on fadeIn for the new game. Origin 0 saves the settings
                    // and starts a ChessGame at position battleId; origin 1 starts one with
                    // battleId -1 and offsetX -240.
                    if(saveLevel == 1) {
                        fadeIn = true;
                    } else {
                        fadeIn = false;
                    }
                    if(settingsOrigin == 0) {
                        saveSettings();
                        hintShown = true;
                        battle = new ChessGame(this, -1, true, null);
                        battle.normalBoardStyle = 0;
                        battle.newPosition = battleId;
                        setScreen(99);
                    } else {
                        setScreen(99);
                        battleId = -1;
                        battle = new ChessGame(this, -1, true, null);
                        offsetX = -240;
                    }
                }
                else if(hasFlag(2097152)) {
                    // When screen 8 was entered from screen 12, back saves the settings and
                    // returns to screen 15. When it was entered from menu entry 6, back reloads
                    // the values from scores and returns to the menu.
                    if(settingsOrigin == 0) {
                        saveSettings();
                        setScreen(15);
                    } else {
                        loadSettings();
                        setScreen(SCREEN_HOME);
                    }
                }
                break;
            case 10:
                if(hasFlag(66563)) {
                    // elapsed toggles between 0 and 1. Confirming with 1 starts a new ChessGame on
                    // screen 99, and confirming with 0 opens screen 14.
                    elapsed = (elapsed + 1) % 2;
                }
                else if(hasFlag(1056784)) {
                    if (elapsed == 1) {
                        setScreen(99);
                        battle = new ChessGame(this, -1, true, null);
                    } else {
                        setScreen(14);
                    }
                }
                else if(hasFlag(2097152)) {
                    setScreen(3);
                }
                break;
            case 12:
                if(hasFlag(512)) {
                    // Entering screen 8 from here sets origin 0 and seeds the edited flags from
                    // the current cheatOn and dirty values.
                    settingsOrigin = 0;
                    actionCount = 0;
                    flags[0] = cheatOn ? 1 : 0;
                    flags[1] = 0;
                    flags[2] = dirty ? 0 : 1;
                    bonus = 0;
                    flags[3] = 0;
                    saveLevel = 0;
                    flags[4] = 0;
                    setScreen(8);
                } else if(hasFlag(2048)) {
                    hintShown = false;
                    // Stages are grouped nine per difficulty level; for example, battleId 3 at
                    // level 2 gives stageIndex 21.
                    stageIndex = battleId + difficultyLevel * 9;
                    battle = new ChessGame(this, stageIndex, false, null);
                    battle.normalBoardStyle = 0;
                    setScreen(99);
                } else if(hasFlag(2097152)) {
                    setScreen(15);
                } else if(hasFlag(65538)) {
                    board.scrollDown();
                } else if(hasFlag(1025)) {
                    board.scrollUp();
                }
                break;
            case 13:
                handleMapInput();
                break;
            case 14:
                advanceIntro();
                break;
            case 15:
                handleMenuInput();
                break;
            case 16:
                handleSoundToggle();
                break;
            case 17:
                if(hasFlag(4194079) && fromRow >= 32) {
                    fromRow = 0;
                    fromCol = 0;
                    toRow = 0;
                    setScreen(3);
                }
                break;
            case 19:
                handleInput();
                break;
            case 21:
                if(hasFlag(1056784)) {
                    playing = false;
                    // Confirm starts the stage at canjuIndex. The up and down masks keep
                    // canjuIndex within 0 to titles.length - 1 and keep choiceRow, the drawn row,
                    // within 0 to canjuCount - 1.
                    startStage(canjuIndex);
                } else if(hasFlag(2097152)) {
                    setScreen(3);
                } else if(hasFlag(1025)) {
                    if(choiceRow == 0) {
                        choiceRow = 0;
                    } else if(canjuIndex > canjuCount - 1) {
                        choiceRow = canjuCount - 1;
                    } else {
                        choiceRow--;
                    }
                    if(canjuIndex == 0) {
                        canjuIndex = 0;
                    } else {
                        canjuIndex--;
                    }
                    System.out.println("canju_index = " + canjuIndex + " drawCanju_index = " + choiceRow);
                } else if(hasFlag(65538)) {
                    if(canjuIndex == titles.length - 1) {
                        canjuIndex = titles.length - 1;
                    } else {
                        canjuIndex++;
                    }
                    if(choiceRow == canjuCount - 1) {
                        choiceRow = canjuCount - 1;
                    } else {
                        choiceRow++;
                    }
                    System.out.println("canju_index = " + canjuIndex + " drawCanju_index = " + choiceRow);
                }
                break;
            case 24:
                // The two navigation masks set menuChoice to 0 or 1. Confirming with 0 resets
                // hoverItem and cellSize to 0; confirming with 1 tries loadData and moves on only
                // when it returns true.
                if(hasFlag(65538)) {
                    menuChoice = 1;
                } else if(hasFlag(1025)) {
                    menuChoice = 0;
                }

                if(hasFlag(1056784)) {
                    if(menuChoice == 0) {
                        hoverItem = 0;
                        cellSize = hoverItem;
                        setScreen(26);
                        TextUtil2.refresh();
                    } else {
                        // 读档
                        boolean loaded = loadData();
                        if(loaded) {
                            setScreen(26);
                        } else {
                            // A failed load stays on this screen and sets dirty2.
                            dirty2 = true;
                        }
                    }
                } else if(hasFlag(2097152)) {
                    setScreen(3);
                }
                break;
            case 25:
                // hoverItem picks one of two entries, refreshing the text each time it changes;
                // confirming copies it to cellSize.
                if(hasFlag(4100)) {
                    hoverItem = 0;
                    TextUtil2.refresh();
                }
                else if(hasFlag(16392)) {
                    hoverItem = 1;
                    TextUtil2.refresh();
                }

                if(hasFlag(1056784)) {
                    cellSize = hoverItem;
                    setScreen(26);
                } else if(hasFlag(2097152)) {
                    setScreen(3);
                }
                break;
            case 31:
                // Confirm opens the promo link and returns at once, staying on this screen. Back
                // restores the menu, frees both static images and resumes music if debugLogged is
                // on.
                if(hasFlag(1056784)) {
                    if(debugLogged) {
                        stopMusic();
                    }
                    Tmpmidlet.openPromoLink();
                    return;
                } else if(hasFlag(2097152)) {
                    setScreen(SCREEN_HOME);
                    lastImage = null;
                    moreImage = null;
                    if(debugLogged) {
                        playMusic("sound", true, 1);
                    }
                }
                break;
            case 32:
                // Both choices exit the app; confirm opens the promo link first.
                if(hasFlag(1056784)) {
                    Tmpmidlet.openPromoLink();
                    midlet.exitApp();
                    return;
                } else if(hasFlag(2097152)) {
                    midlet.exitApp();
                    lastImage = null;
                    moreImage = null;
                }
                break;
            case 33:
                if(hasFlag(1056784)) {
                    midlet.exitApp();
                    return;
                } else if(hasFlag(2097152)) {
                    // ChessGame.menuOpen tells whether the exit was requested from the paused
                    // game, so back returns to screen 99 instead of the menu.
                    if(ChessGame.menuOpen) {
                        System.out.println("暂停菜单 ");
                        setScreen(99);
                    } else {
                        System.out.println("主菜单 ");
                        setScreen(SCREEN_HOME);
                        if(debugLogged) {
                            playMusic("sound", true, 1);
                        }
                    }
                    lastImage = null;
                    moreImage = null;
                }
                break;
            case 70:
                if(hasFlag(4194079)) {
                    setScreen(3);
                }
                break;
            case 75:
                // Chapter input is ignored while dialogShown is set. Moving past either end wraps
                // around; when exitPending is set, the inner steps are blocked but the wrap still
                // happens.
                if(!dialogShown) {
                    if(hasFlag(1025)) {
                        if(chapterIndex > 0) {
                            if(!exitPending) chapterIndex--;
                        }
                        else {
                            chapterIndex = hitBoxes.length - 1;
                        }
                    }
                    else if(hasFlag(65538)) {
                        if(chapterIndex < hitBoxes.length - 1) {
                            if(!exitPending) chapterIndex++;
                        }
                        else {
                            chapterIndex = 0;
                        }
                    }
                    else if(hasFlag(256)) {
                        // 已解锁的章节才能进入
                        cellSize = chapterIndex + 1;
                        // Chapter n reads flags2[n-1] as its unlock mark. An unlocked chapter 1
                        // passes levelScores[1] and chapter 2 passes levelScores[3]; a locked
                        // chapter passes 12.
                        if(flags2[cellSize - 1] == 1) {
                            startTransition(levelScores[cellSize * 2 - 1]);
                        }
                        else {
                            startTransition(12);
                        }
                    }
                    else if(hasFlag(2097152)) {
                        // Back clears the map, drag and banner state so the next visit to the
                        // chapter list starts from scratch.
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
                        setScreen(SCREEN_HOME);
                        System.out.println("a = " + dialogShown);
                    }
                }
                break;
            case 99:
                // On screen 99 all input goes to battle, so this path relies on battle having been
                // created before setScreen(99).
                battle.handleInput();
                break;
            case 111:
                if(hasFlag(1056784)) {
                    setScreen(SCREEN_HOME);
                } else if(hasFlag(2097152)) {
                    // Back from screen 111 marks the game menu as open and returns to screen 99.
                    ChessGame.menuOpen = true;
                    setScreen(99);
                }
                break;
            case 112:
                // Screen 112 takes input only while playingLogo is true, and either choice clears
                // it, so the question is answered once. Confirm turns sound on with flags[1] 0 and
                // plays the logo sound once; back turns it off with flags[1] 1.
                if(!playingLogo) break;
                if(hasFlag(1048576)) {
                    // 开启声音
                    debugLogged = true;
                    flags[1] = 0;
                    mapLoaded = true;
                    cursorVisible = true;
                    playingLogo = false;
                    playMusic("logo/sound1", false, 1);
                } else if(hasFlag(2097152)) {
                    // 不开启声音
                    debugLogged = false;
                    flags[1] = 1;
                    mapLoaded = false;
                    cursorVisible = true;
                    playingLogo = false;
                }
                break;
            default:
                break;
        }
    }

    /** 保存设置参数 */
    private void saveSettings() {
        // Only cheatOn, saveLevel and bonus are stored; slot 3 keeps the 0 of the new array.
        int[] settings = new int[4];
        settings[0] = cheatOn ? 1 : 0;
        settings[1] = saveLevel;
        settings[2] = bonus;
        RecordStorage.saveOptions(settings);
    }

    /** 处理按键按下 */
    public final void keyPressed(int keyCode) {
        // Called on the event thread. OR-ing keeps every press that arrives before the next frame
        // until updateKeys takes them.
        pendingPressed |= UiUtil.getKeyMask(keyCode);
    }

    /** 处理按键释放 */
    public final void keyReleased(int keyCode) {
        pendingReleased |= UiUtil.getKeyMask(keyCode);
    }

    /** 更新按键状态 */
    private void updateKeys() {
        // Latches the pending events for this frame. For example, held 1 with a pending press of 4
        // and a pending release of 1 gives pressed 4 and held 4. Clearing the pending masks makes
        // each event count in one frame only.
        pressedKeys = pendingPressed;
        releasedKeys = pendingReleased;
        heldKeys |= pressedKeys;
        heldKeys &= ~releasedKeys;
        pendingPressed = 0;
        pendingReleased = 0;
    }
}
