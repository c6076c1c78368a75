/*
 * Declares the state behind a MIDP game screen. AppState extends javax.microedition.lcdui.Canvas,
 * so the display can paint it and send it key events, and it implements Runnable, so it can also
 * be driven from a thread. Everything shown is a field declaration. The static fields hold one
 * value for the whole class, shared by every instance and kept while the class stays loaded.
 * Fields without an initialiser start at Java's defaults (0, false or null), so each image, array
 * and game object must be assigned before it is read.
 */
package unnamed;

import com.Tmpmidlet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The class is final, so this state cannot be changed through subclassing.
 */
public final class AppState extends Canvas implements Runnable {
    /** 线程运行标志 */
    /**
     * renderScreen sets this to false when the current screen is 100.
     */
    public boolean running = true;
    /** 游戏主类引用 */
    public Tmpmidlet midlet;
    /** 当前屏幕状态ID */
    /**
     * Screen id that selects the draw routine in renderScreen; change it through setScreen so the
     * menu indices and music are reset too.
     */
    public int screen = 0;
    /**
     * These static defaults give a 240 by 320 size until they are reassigned; screenWidth and
     * screenHeight below are separate fields that start at the same numbers.
     */
    public static int canvasWidth = 240;
    public static int canvasHeight = 320;
    /**
     * Starts at -5 rather than 0, so a counter that is incremented by one needs five steps before
     * it reaches zero.
     */
    /**
     * Step counter for the slide on screen 99; starting at -5 makes the first frames give offsetX
     * -60, then -72, and so on.
     */
    private int introStep = -5;
    public static boolean playing;
    /**
     * Cleared by startStage before each new ChessGame is created.
     */
    public static boolean hintShown;
    /** 帮助面板 */
    private ResourceManager helpPanel;
    /**
     * paint takes this image's Graphics on every frame, so the image has to exist before the first
     * paint; it is never cleared between frames.
     */
    private Image backBuffer;
    /**
     * Static and null until assigned, so code that reads it before a game object is created must
     * check for null.
     */
    /**
     * Created by startStage; static, so it is shared with any other code that reads
     * AppState.battle.
     */
    /**
     * Static, so a new ChessGame built by handleSaveSlotInput replaces the one painted on screen 99 for
     * every user of this field.
     */
    public static ChessGame battle = null;
    /**
     * Left offset that centres the 240-pixel-wide buffer, set by updateOffsets; it stays 0 on
     * displays no wider than 240.
     */
    private int bufferX;
    private int bufferY;
    private RecordStorage saveStore;
    public static boolean twoPlayer = false;
    public static boolean showPortraits;
    public ResourceManager opponentText = new ResourceManager();
    public static Font font;
    /**
     * Java zero-fills the eight slots; valid indices are 0 to 7.
     */
    public int[] storedSettings = new int[8];
    public boolean vibrationOn = true;
    public static boolean canExit = true;
    public int bottomOffset;
    /**
     * One frame counter shared by all three pop-ups in paint; each pop-up adds to it and clears
     * its flag once it passes 20, so two pop-ups that are active together both advance it.
     */
    public int popupFrame;
    /**
     * When true, paint shows the "cundang" image 20 pixels above the display centre for about 21
     * frames and then clears this flag.
     */
    public boolean savePopup;
    /**
     * Used by screen 34 as the displayed loading percentage.
     */
    public int loadingPercent;
    /**
     * When true, renderScreen adds the blinking "press" image and does not start music on screens
     * 3 and 17.
     */
    public static boolean hidden;
    /**
     * Blink counter: the "press" image is drawn when pressBlink % 7 is 0, 1 or 2, so it shows on 3
     * of every 7 frames.
     */
    private int pressBlink;
    /**
     * When true, the settings screen draws its framed background and the sound screen returns to
     * the menu instead of going to screen 17; menu entry 7 sets it.
     */
    private boolean soundFromMenu = false;
    /**
     * Screen number captured by hideNotify and put back by showNotify.
     */
    private int screenBeforeHide = 0;
    /**
     * Private copy of the current screen number. Some transitions set it together with setScreen,
     * while others, such as the moves to screens 75 and 76, leave it unchanged. setScreenId writes
     * it from outside.
     */
    private int screenId = 0;
    /**
     * Holds 27 Unicode-escaped entries, so valid indices are 0 to 26.
     */
    public String[] stageNames = {
        "\u9e3f\u95e8\u5bb4", "\u5f6d\u57ce\u4e4b\u6218", "\u6697\u6e21\u9648\u4ed3",
        "\u6708\u4e0b\u8ffd\u97e9\u4fe1", "\u4e2d\u5206\u5929\u4e0b", "\u5793\u4e0b\u51b3\u6218",
        "\u9738\u738b\u522b\u59ec", "\u4e1c\u57ce\u4e4b\u6218", "\u70e7\u725b\u51ff\u57ce",
        "\u7fa4\u9f20\u4e89\u7a74", "\u63a8\u5f3a\u6276\u5f31", "\u56db\u9762\u695a\u6b4c",
        "\u56fd\u5eb6\u5175\u5f3a", "\u5175\u8d35\u62d9\u901f", "\u58eb\u9a6c\u5982\u4e91",
        "\u8ba1\u5b9a\u5343\u91cc", "\u9f99\u7ffb\u6f6d\u5e95", "\u51b3\u7b56\u4e5d\u91cd",
        "\u9547\u538b\u8fdc\u5ead", "\u7cbe\u5fe0\u62a5\u56fd", "\u5367\u85aa\u5c1d\u80c6",
        "\u72ec\u6b65\u51fa\u8425", "\u80cc\u6c34\u6218\u80dc", "\u7fa4\u864e\u4e89\u9910",
        "\u5012\u8f6c\u5e72\u6208", "\u89c1\u5371\u81f3\u547d", "\u4e03\u96c4\u4e89\u9738"
    };
    /**
     * Selected save slot, always kept in 0..2 by the wrap-around in handleSaveSlotInput.
     */
    private int selectedSlot;
    public boolean resumedGame;
    /**
     * Each instance gets its own generator with a default seed, so the numbers it draws differ
     * from run to run.
     */
    /** 随机数生成器 */
    public Random random = new Random();
    public int blackLayout;
    public static int lastKey;
    public static int keyState;
    /**
     * Menu entry 4 sets playerPortrait and enemyPortrait to two different values in 0..4.
     */
    public static int playerPortrait = 0;
    /**
     * Starts at 6 but is overwritten on menu confirm with a random value from 0 to 5 that
     * handlePortraitInput keeps different from playerPortrait.
     */
    public static int enemyPortrait = 6;
    /**
     * The 26 values are static and mutable, so a write through any instance changes them for all.
     * Every value lies between 0 and 6.
     */
    /**
     * Read in pairs, one pair per stage: for stage n, stagePortraits[2n] becomes playerPortrait and
     * stagePortraits[2n+1] becomes enemyPortrait when a stage-starting dialog ends.
     */
    public static int stagePortraits[] = {
        0, 6, 0, 1, 0, 2, 0, 3, 0, 4,
        0, 5, 3, 4, 1, 3, 0, 4, 2, 5,
        5, 1, 1, 0, 3, 0
    };
    /**
     * Horizontal travel of the cover's first slide phase; updateCover returns it to 0 when the phase
     * ends.
     */
    private int firstSlideTravel;
    private int thirdSlideTravel;
    /**
     * Horizontal travel of the cover's second slide phase, as firstSlideTravel is for the first.
     */
    private int secondSlideTravel;
    private int firstPairOffset;
    /**
     * Slide distance of the second piece pair in the cover's pieces phase, capped at 40.
     */
    private int secondPairOffset;
    /**
     * Drives the third step of the pieces phase; drawCover uses its ranges to choose images.
     */
    private int glowStep;
    /**
     * glowStep only increases while this value is a multiple of 5.
     */
    private int glowDelay;
    /**
     * Cover phases run in a fixed order: piecesPhase, then firstSlidePhase, then secondSlidePhase, then thirdSlidePhase, which
     * ends by switching to screen 3. Only one flag is true at a time.
     */
    public boolean firstSlidePhase;
    public boolean secondSlidePhase;
    public boolean thirdSlidePhase;
    public boolean piecesPhase = true;
    /**
     * Step inside the pieces phase: 0 slides firstPairOffset to 80, 1 slides secondPairOffset to 40, 2 steps
     * glowStep up to 13.
     */
    public int piecesStep;
    /**
     * Selected entry of the endgame list; drawEndgameList scrolls once it passes canjuCount - 1.
     */
    public static int canjuIndex;
    public static int choiceRow;
    public static int canjuCount = 5;
    /**
     * Holds 30 slots, each starting at 1. Its length is not tied to the length of stageNames.
     */
    /**
     * One entry per stage, so stage numbers passed to startStage must be 0 to 29; an entry of 0
     * makes startStage refuse that stage.
     */
    /**
     * Thirty unlock entries, indexed by storyStage once a dialog chain ends; zero marks a locked
     * entry.
     */
    public int unlocked[] = {
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };
    public boolean lockedPopup;
    /**
     * On the menu this is the selected portrait, 0 to 5. Elsewhere it is multiplied by 9 and added
     * to a stage or map index, so each value selects its own block of nine entries.
     */
    /**
     * Read from the chosen save slot; handleSaveSlotInput maps heroes 0, 1 and 2 to mapIndex 0, 2 and 5.
     */
    public byte heroIndex;
    /**
     * Vertical offset driven by updateBounce together with bounceVel and bouncing.
     */
    private int bounceY;
    /**
     * The starting value is 6. The field is public and not final, so other code can change it.
     */
    /**
     * Upper bound for moving the menu selection right: the index wraps to 0 after heroCount - 1.
     */
    public int heroCount = 6;
    private Image[] heroImages;
    /**
     * This flag is static and outlives any one instance, while heroImages belongs to a single
     * instance. A new AppState can therefore see the flag already set while its own array is still
     * null.
     */
    private static boolean heroImagesLoaded;
    /**
     * Horizontal spacing between portraits on the menu; the selection frame is placed with the
     * same spacing.
     */
    private static int portraitSpacing = 70;
    public int hoverItem;
    /**
     * These three static images are shared by all instances, so they only need to be loaded once
     * while the class stays loaded.
     */
    private static Image portraitFrameImage;
    private static Image confirmImage;
    private static Image backImage;
    /**
     * These byte fields hold only -128 to 127, and incrementing past 127 wraps to -128.
     */
    private byte bounceVel;
    private boolean bouncing;
    /**
     * Current intro panel, 0 to 2. introSlide is how far its figure has slid in, introHold counts
     * frames once it has stopped, and introSlideDone marks that the slide has finished.
     */
    /**
     * These fields, along with mapIndex, are all reset to zero when dialog 45 finishes, just
     * before returning to screen 3.
     */
    private byte introPanel;
    private int introSlide;
    private byte introHold;
    private boolean introSlideDone;
    public int mapIndex;
    /**
     * Per map location, element [0] is the x and [1] the y of that spot in the map image; its
     * length is the number of locations mapIndex cycles through.
     */
    private int[][] mapPoints;
    /**
     * Current draw offset of the map image. updateMapScroll moves it 10 px per tick toward
     * mapTargetX/mapTargetY.
     */
    private int mapX;
    private int mapY;
    private int mapTargetX;
    private int mapTargetY;
    /**
     * Offset of the flag sprite from its base position (100, 120). It always changes in steps of
     * 10 from 0, so the exact targets in updateMapScroll can be hit.
     */
    private int flagOffsetX;
    private int flagOffsetY;
    /**
     * As bytes, these frame counters wrap past 127 unless they are reset earlier.
     */
    private byte flagFrame;
    /**
     * Frame counter for the ink overlay; it stops at 80 so the byte never overflows.
     */
    private byte inkFrame;
    /**
     * Widths in pixels of the two map-name lines revealed so far; each grows by 10 per tick.
     */
    private int nameLine1Width;
    private int nameLine2Width;
    public boolean mapChanged;
    /**
     * Scroll direction chosen once per location change: mapXDecreasing true means mapX is decreasing,
     * and mapYDecreasing true means mapY is decreasing.
     */
    private boolean mapXDecreasing;
    private boolean mapYDecreasing;
    /**
     * Set by handleMapInput; updateMapScroll reads it once to pick the direction the flag eases
     * back in, then clears it.
     */
    public boolean flagDirectionPending;
    /**
     * drawMap shows the overlay and name only when all three are true: flagArrived is the flag
     * reaching its spot, mapArrivedX and mapArrivedY are the map finishing its scroll.
     */
    public boolean flagArrived;
    public boolean mapArrivedX;
    public boolean mapArrivedY;
    /**
     * Easing directions for flagOffsetX and flagOffsetY: true means the offset is positive and counts down to
     * 0.
     */
    private boolean flagXDecreasing;
    private boolean flagYDecreasing;
    /**
     * Horizontal shift added to every x in drawRoleSelect, so the whole role panel slides sideways
     * as one block.
     */
    public int offsetX;
    /**
     * Stays in 0 to 8 through the modulo wraps in handleMapInput. It indexes opponentDescriptions, so that
     * array needs at least nine entries.
     */
    public static int battleId;
    /**
     * drawModeSelect uses this as the highlighted row: 0 puts the flag at y 143, and 1 puts it at
     * y 167.
     */
    private int modeRow;
    public int settingsRow;
    /**
     * handlePortraitInput writes indices 0 to 4, so this array must exist with at least five entries
     * before the menu is confirmed.
     */
    public int[] editedSettings;
    public boolean cheatOn;
    public static boolean playerBlack = false;
    public int saveLevel;
    public int redHandicap;
    public boolean fadeIn;
    public static int computerLevel = 0;
    /**
     * Bytes are enough here only because the values stay within the byte range.
     */
    /**
     * drawLevelSelect counts this up by one per call and holds it at 10 once reached.
     */
    private byte rowFrames;
    /**
     * Swing counter for the option arrows, which drawLevelSelect cycles from 0 to 7.
     */
    private byte arrowSwing;
    /**
     * Page number for drawAbout (1 or 2); drawHelp also reads it to decide whether to show its
     * left arrow.
     */
    private int aboutPage;
    private int menuSelection;
    /**
     * Cloud scroll position in pixels, which drawClouds steps by 8 and wraps to 0 at 240.
     */
    private int cloudOffset;
    /**
     * Intro stage counter read by drawClouds, which never changes it.
     */
    /**
     * Frame counter for timed screens: it stops at 40 on screen 1 and is reset to 0 after 20
     * frames on screens 2 and 11.
     */
    private int animTimer;
    /**
     * Key state as bit masks from UiUtil.getKeyMask. The pending masks collect events between
     * frames, the pressed and released masks hold the latest batch, and the held mask keeps keys
     * that are down across frames.
     */
    private int heldKeys;
    /**
     * Bit set tested by hasFlag; resetInput clears it to zero.
     */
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
    public boolean tapPending;
    /**
     * For each menu entry i, the row it is drawn on in drawMainMenu; it must not be null
     * when that method runs.
     */
    public int[] menuEntryRows;
    public int[] moveHistory;
    /**
     * 0 draws the left half of the "arrow" image, any other value the right half.
     */
    public byte arrowLeftState;
    public byte arrowRightState;
    /**
     * Declared as long so it can hold millisecond time values without overflow.
     */
    /** 上一帧时间戳 */
    public long lastFrameTime;
    /**
     * Set to 0 when screen 8 is entered from screen 12 and to 1 when it is entered from menu entry
     * 6; it decides whether leaving screen 8 saves the settings or reloads them.
     */
    public byte settingsOrigin;
    public static int stageNumber;
    /**
     * Static, so one MMAPI Player is shared by the whole class. Any player that was created and
     * then replaced must be closed, or it keeps holding its media resources.
     */
    public static Player player;
    /** 声音开关 */
    public static boolean soundOn = true;
    /**
     * These are the standard MMAPI content types for tone sequences, MIDI and WAV audio, in that
     * order, so indices 0 to 2 select a format.
     */
    public static String mimeTypes[] = {
        "audio/x-tone-seq", "audio/midi", "audio/x-wav"
    };
    public static String currentMusic = "";
    public static boolean dialogShown;
    /**
     * Counts frames in which the dialog input flag is set while the current text is already fully
     * shown.
     */
    public static int dialogTicks;
    /**
     * Static with a starting value of 8, and shared by every instance.
     */
    /**
     * Width of the dialog text box in characters. The box's pixel width is this count times the
     * width of one wide glyph.
     */
    public static int dialogWidth = 8;
    public int storyStage;
    public int chapterIntroTick;
    public int[] chapterDialogStarts;
    public int currentChapter;
    public int menuChoice;
    public int menuScroll;
    public String[] chapterTexts;
    public static Image lastImage;
    public static Image moreImage;
    /**
     * Only drawMenuEntry centers on this value; the other screens assume a width of 240.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * renderScreen sets this to true on screen 99 and to false on screen 3.
     */
    public static boolean inGame = false;
    public static int chapterIndex = 0;
    public int[][] chapterStates;
    public static boolean prologuePending = false;
    /**
     * Sixteen static entries; valid indices are 0 to 15. Entry 2n - 1 is the first line of
     * chapter n's scene before its battle, entry 2n the first line after winning stage n.
     */
    public static int sceneDialogStarts[] = {
        7, 14, 17, 19, 22, 24, 27, 29, 32, 34,
        44, 176, 109, 13, 109, 0
    };
    public String[] dialogLines;
    public int frameLeft;
    public int frameTop;
    /**
     * Dialog frame geometry read by paintDialog. frameCornerWidth is both the width of the corner pieces
     * and the x where the middle strip starts. frameLeft is the left corner x, frameTop the top
     * row y, and frameRowHeight the height of each row.
     */
    public int frameCornerWidth;
    public int frameRowHeight;
    public int frameImageWidth;
    public int frameImageHeight;
    /**
     * Index into dialogLines of the dialog being shown. It also selects what happens when that
     * dialog ends, and it advances by one at a scene end.
     */
    public static int dialogIndex = 0;
    /**
     * Entries are set to 1 and persisted with saveData when certain dialogs finish.
     */
    public int[] chapterUnlocked;
    public boolean logoSoundOn;
    public boolean logoAnimating;
    public boolean logoHold;
    public boolean soundPromptShown;
    /**
     * Frame counter shared by every intro phase; each phase either reads it, resets it or lets the
     * next phase continue from it.
     */
    public int animTick;
    public Image logoImage;
    public Image soundPromptImage;
    public Image background;
    /**
     * Loaded from /logo/logo0.png to logo5.png. paintLogos indexes it directly with image numbers
     * taken from logoSequence.
     */
    public Image[] logoImages;
    /**
     * Centre x of the three logo columns, filled in by loadImages. The array must already be
     * allocated, because loadImages only writes its entries.
     */
    public int[] logoColumnXs;
    public int[] stepOffsets;
    /**
     * Three marker values. When a column shows image 5, that column's second value is matched
     * against these to choose among three images.
     */
    public int[] bobOffsets;
    public int logoY;
    /**
     * Static starting value of 40, shared by every instance.
     */
    public static int frameDuration = 40;
    /**
     * One row per animation frame, each holding three (image number, value) pairs, one pair per
     * column. An image number of -1 leaves that column empty.
     */
    public int[][] logoSequence;
    /**
     * Row index into logoSequence while the logo animation plays. It is reset to 0 whenever the
     * intro hands over to another screen.
     */
    public static int logoRow = 0;
    public Image logo51Image;
    public Image frameImage;
    public boolean overlayShown;
    public static boolean networkDeclined = false;
    public boolean launchWithCallback;
    public Callback callback;
    /**
     * The canvas the MIDlet created.
     */
    public static AppState current;
    /**
     * Read by ChessGame: board image number, alternate piece set, portrait slide-in offsets and
     * the music state it tests before stopping the music.
     */
    public static int boardSkin;
    public static boolean altPieces;
    public static int playerAvatarSlide;
    public static int enemyAvatarSlide;
    public int musicState;
    public int lossCount;
    public int winPoints;
    /**
     * Stage of score submission: 0 shows the score prompt, 1 the upload status, 2 asks to connect,
     * and 3 waits for a session.
     */
    private int submitStage;
    /**
     * A table of seven rows: the first two rows hold three strings and the other five hold four.
     * The last three rows are identical, each an empty string followed by "0", "1" and "2". Code
     * that indexes across all rows must stay below each row's own length.
     */
    private static final String[][] labels = {
        {
            "\u5148\u624b\u9009\u62e9",
            "\u6211\u5148\u6765",
            "\u7535\u8111\u5148\u4e0b"
        },
        {
            "\u68cb \u5b50",
            "\u7ea2",
            "\u9ed1"
        },
        {
            "\u624b\u673a\u6c34\u5e73",
            "\u7b80\u5355",
            "\u666e\u901a",
            "\u56f0\u96be"
        },
        {
            "\u5148\u624b\u8ba9\u5b50",
            "\u5426",
            "\u8ba9\u4e5d\u5b50",
            "\u662f"
        },
        {
            "",
            "0",
            "1",
            "2"
        },
        {
            "",
            "0",
            "1",
            "2"
        },
        {
            "",
            "0",
            "1",
            "2"
        }
    };
    /**
     * Nine Unicode-escaped entries, each starting with three spaces and split by a blank line
     * ("\n\n") before a short final part. Code that draws them must treat the newline characters
     * as line breaks.
     */
    private static final String opponentDescriptions[] = {
        "   \u7531\u5176\u6bcd\u4eb2\u6276\u517b\u957f\u5927\uff0c\u72ec\u7acb\u81ea\u4e3b\u3002\u5bf9\u8c61\u68cb\u6709\u7740\u72ec\u7279\u7684\u89c1\u89e3\uff0c\u6c38\u8fdc\u4e0d\u670d\u8f93\u3002 \n\n\u64c2\u53f0\uff1a\u5f00\u6e20\u5f15\u6c34", 
        "   \u535a\u5b66\u591a\u624d\uff0c\u4f46\u75db\u6068\u5f53\u4eca\u4e16\u4e8b\uff0c\u72ec\u81ea\u9690\u5c45\u4e8e\u5c71\u91ce\u3002\u68cb\u827a\u9ad8\u8d85\uff0c\u66fe\u4f20\u4e0e\u68cb\u4ed9\u5bf9\u5f08\u8fc7\u4e09\u5929\u4e09\u591c\uff0c\u4f46\u7ed3\u5c40\u5374\u4e0d\u4e3a\u4eba\u77e5\u3002\n\n\u64c2\u53f0\uff1a\u8fb9\u5352\u6210\u529f", 
        "   \u5f90\u5929\u50b2\u624b\u4e0b\u4e00\u5927\u5c06\uff0c\u6b66\u529f\u9ad8\u8d85\uff0c\u6709\u4e07\u4eba\u4e0d\u6321\u4e4b\u52c7\uff0c\u5e38\u4e0e\u5f90\u5929\u50b2\u5bf9\u5f08\u68cb\u5c40\u3002 \n\n\u64c2\u53f0\uff1a\u8fd0\u7b79\u51b3\u80dc", 
        "   \u5218\u738b\u5e9c\u7684\u738b\u7237\uff0c\u4e3a\u4eba\u548c\u7766\uff0c\u5bf9\u4eba\u53ef\u4eb2\uff0c\u5728\u8c61\u68cb\u754c\u6709\u7740\u4e00\u5b9a\u7684\u540d\u58f0\u3002 \n\n\u64c2\u53f0\uff1a\u58eb\u5352\u661f\u6563", 
        "   \u7edd\u4e16\u7f8e\u5973\uff0c\u6e29\u67d4\u53ef\u7231\uff0c\u8d24\u6dd1\u5927\u65b9\u3002\u9999\u51cc\u4ece\u5c0f\u5c31\u68cb\u827a\u7cbe\u6e5b\uff0c\u79f0\u53ea\u8981\u6709\u4eba\u80fd\u591f\u6218\u80dc\u5979\uff0c\u76f8\u8c8c\u4e0d\u662f\u592a\u4e11\u4e4b\u4eba\uff0c\u5c31\u53ef\u4ee5\u767b\u95e8\u8fce\u5a36\u5979\u3002\u4e0d\u5c11\u7537\u5b50\u6155\u5176\u7f8e\u8272\u7eb7\u7eb7\u767b\u95e8\u5e94\u6218\uff0c\u4f46\u90fd\u88ab\u5979\u6253\u8d25\u3002 \n\n\u64c2\u53f0\uff1a\u56db\u4e03\u5e76\u5217", 
        "   \u5f90\u5929\u50b2\u624b\u4e0b\u4e00\u5927\u5c06\uff0c\u6df1\u601d\u719f\u8651\uff0c\u9887\u5177\u8c0b\u7565\uff0c\u5e38\u4e8e\u5f90\u5929\u50b2\u5bf9\u5f08\u68cb\u5c40\u3002 \n\n\u64c2\u53f0\uff1a\u7ffb\u6c5f\u6405\u6d77", 
        "   \u4efb\u804c\u9547\u8fdc\u5c06\u519b\uff0c\u4e3a\u4eba\u7c97\u4e2d\u6709\u7ec6\uff0c\u7a7a\u95f2\u65f6\u95f4\u5e38\u4e8e\u624b\u4e0b\u5bf9\u5f08\u68cb\u5c40\u3002 \n\n\u64c2\u53f0\uff1a \u53cc\u8776\u7ffb\u98ce", 
        "   \u4e3a\u4eba\u7c97\u66b4\uff0c\u4f46\u6027\u683c\u5341\u5206\u8c6a\u723d\uff0c\u53ea\u8981\u670b\u53cb\u51fa\u4e8b\u4e00\u5b9a\u9f0e\u529b\u76f8\u52a9\u3002\u53f2\u4e0b\u7684\u4e00\u624b\u597d\u68cb\uff0c\u68cb\u8def\u6781\u5177\u529f\u51fb\u6027\u3002 \n\n\u64c2\u53f0\uff1a\u8c6a\u5e05\u5fc3\u670d", 
        "   \u7ad9\u5728\u68cb\u754c\u9876\u5cf0\uff0c\u4f20\u8bf4\u4e2d\u8c1c\u4e00\u6837\u7684\u4eba\u7269\uff0c\u5f88\u5c11\u6709\u4eba\u80fd\u89c1\u5230\u4ed6\u4e00\u9762\u3002 \n\n\u64c2\u53f0\uff1a\u767b\u9ad8\u5c65\u9669"
    };
    public static boolean firstRun = true;
    public int fontHeight;
    public boolean drawEnabled;
    public boolean inputEnabled;
    private int timer;
    private int scrollIndex;
    public int selection;
    private int animCounter;
    private int animDelay;
    public boolean canSelect;
    public int textIndex;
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
    public int blackHandicap;
    // Switches the canvas to state 3 and remembers it as the current state.
    public final class SwitchToStateThree implements Callback {
        public final void run() {
            setScreen(3);
            screenId = 3;
        }

        // A challenge's level, started as the endgame list starts one.
        public final void playLevel(int level) {
            playing = false;
            startStage(level);
            screenId = 99;
        }
    }

    // Game canvas. The constructor sets up the hero, map, dialogue, chapter and animation data,
    // reads the stored settings and then starts the game loop thread.
    public AppState(Tmpmidlet midlet) {
        String[] heroDescriptions = {"\u897f\u6c49\u5f00\u56fd\u529f\u81e3\uff0c\u6770\u51fa\u7684\u5927\u519b\u4e8b\u5bb6\u3002\u5c61\u6b21\u51fb\u8d25\u4e0d\u53ef\u4e00\u4e16\u7684\u695a\u519b\uff0c\u88ab\u540e\u4eba\u5949\u4e3a\u6218\u795e\u3002",
                "\u6c49\u9ad8\u7956\uff0c\u5e7f\u7eb3\u4e49\u58eb\uff0c\u4efb\u4eba\u552f\u8d24\uff0c\u6210\u5c31\u4e86\u4ed6\u7684\u5343\u79cb\u4f1f\u4e1a\u3002",
                "\u540d\u4e3a\u865e\u5999\u5f0b\uff0c\u9879\u7fbd\u7684\u7231\u59ec\u3002\u624d\u8c8c\u53cc\u5168,\u695a\u695a\u52a8\u4eba\u3002",
                "\u52e4\u594b\u597d\u5b66\uff0c\u601d\u60f3\u673a\u654f\uff0c\u5c61\u51fa\u5999\u8ba1\uff0c\u662f\u6c49\u519b\u7684\u7b2c\u4e00\u667a\u56ca\u3002",
                "\u9879\u7fbd\u7684\u5802\u5f1f,\u5251\u672f\u5bb6,\u7cbe\u901a\u591a\u79cd\u6b66\u827a\u7279\u522b\u662f\u5251\u672f\u3002",
                "\u897f\u695a\u9738\u738b\uff0c\u4e2d\u56fd\u53e4\u4ee3\u53f2\u4e0a\u52c7\u6218\u6d3e\u7684\u4ee3\u8868\u4eba\u7269\u3002"};
        heroImages = new Image[6];
        bounceVel = 3;
        mapPoints = new int[][]{{108, 316}, {224, 257}, {344, 263}, {334, 196}, {355, 92}, {450, 157}, {528, 252}, {474, 404},
                {175, 374}};
        drawEnabled = true;
        inputEnabled = true;
        offsetX = -240;
        modeRow = 0;
        settingsRow = 0;
        editedSettings = new int[8];
        cheatOn = false;
        saveLevel = 0;
        timer = 0;
        piecesStep = 0;
        int[] buttonRect = {-40, 240, 50, 50};
        menuEntryRows = new int[10];
        menuEntryRows[1] = 1;
        menuEntryRows[2] = 2;
        menuEntryRows[3] = 3;
        menuEntryRows[4] = 4;
        menuEntryRows[5] = 5;
        menuEntryRows[6] = 6;
        menuEntryRows[7] = 7;
        menuEntryRows[8] = 8;
        menuEntryRows[9] = 9;
        moveHistory = new int[]{65, 65, 65, 65, 65, 65, 65, 65, 65, 65};
        int[] columnOffsets = new int[6];
        columnOffsets[0] = 63;
        columnOffsets[1] = 96;
        columnOffsets[2] = 117;
        columnOffsets[4] = 63;
        columnOffsets[5] = 159;
        scrollIndex = 0;
        selection = 0;
        animCounter = 0;
        pressBlink = 0;
        animDelay = 0;
        lastTouchX = -1;
        lastTouchY = -1;
        canSelect = true;
        String[] storyDialogue = {"\u0003\u5b9d\u7389\uff01\u4f60\u8981\u53bb\u54ea\u91cc\uff1f",
                "\0\u53bb\u627e\u59d0\u59d0\u4eec\u73a9\u554a\u3002",
                "\u0003\u4f60\u8fd9\u4e2a\u5c0f\u9b3c\uff0c\u6574\u5929\u5c31\u77e5\u9053\u73a9\uff0c\u6709\u6ca1\u6709\u80cc\u68cb\u8c31\u554a\uff1f",
                "\0\u6ca1\u6709\u3002",
                "\u0003\u6ca1\u6709\u8fd8\u8bf4\u7684\u8fd9\u4e48\u7406\u76f4\u6c14\u58ee\uff01\u8fd8\u4e0d\u53bb\u80cc\uff01",
                "\0\u6211\u90fd\u4e0d\u660e\u767d\u80cc\u90a3\u4e9b\u6709\u4ec0\u4e48\u7528\u554a\uff1f",
                "\u0003\u5e9f\u8bdd\uff0c\u4f60\u4e0d\u80cc\u68cb\u8c31\u4f60\u7684\u68cb\u827a\u600e\u4e48\u53ef\u80fd\u6709\u8fdb\u6b65\u3002",
                "\0\u662f\u8fd9\u6837\u5417...\u6211\u5f88\u6000\u7591\u3002",
                "\u0003\u4f60\u8fd9\u5c0f\u9b3c\uff0c\u53e3\u6c14\u771f\u4e0d\u5c0f\uff0c\u54b1\u4fe9\u6765\u5207\u78cb\u4e00\u4e0b\uff1f",
                "\0\u597d\u554a\uff0c\u90a3\u5c31\u8bf7\u591a\u591a\u8d50\u6559\u4e86\u3002",
                "\u0003\uff08\u770b\u4ed6\u81ea\u4fe1\u6ee1\u6ee1\u7684\u6837\u5b50\uff0c\u5e94\u8be5\u662f\u591a\u5c11\u6709\u4e9b\u8fdb\u6b65\u624d\u662f\u3002\uff09",
                "\0\u55ef\uff1f\u4f60\u8bf4\u4ec0\u4e48\uff1f",
                "\u0003\u6ca1\u4ec0\u4e48\uff0c\u5f00\u59cb\u5427\uff01", "\0\u597d\uff01 ",
                "\u0012\u662f\u5426\u5b58\u50a8\u6e38\u620f\u5e76\u7ee7\u7eed\u4e0b\u4e00\u7ae0\u8282\uff1f",
                "\u0012\u4fdd\u5b58\u6210\u529f\uff01\uff01\u51c6\u5907\u8fdb\u5165\u4e0b\u4e00\u7ae0\u8282",
                "\u0003\u6211\u8f93\u4e86\uff0c\u54c8\u54c8\u54c8\u54c8\u3002",
                "\0\u60a8\u5206\u660e\u5c31\u662f\u5728\u8ba9\u6211\uff0c\u771f\u65e0\u804a\u3002",
                "\u0003\u672c\u6765\u5c31\u53ea\u662f\u4e3a\u4e86\u8bd5\u8bd5\u4f60\u7684\u68cb\u827a\uff0c\u770b\u6765\u771f\u662f\u6709\u8fdb\u6b65\u3002",
                "\0\u90a3\u662f\u5f53\u7136\u3002", "\u0003\u4f46\u662f\u8fd8\u662f\u8981\u80cc\u68cb\u8c31\u3002",
                "\0\u554a\uff01\u4e3a\u4ec0\u4e48\u554a...",
                "\u0003\u522b\u95ee\u4e3a\u4ec0\u4e48\uff0c\u5c31\u51ed\u4f60\u73b0\u5728\u534a\u74f6\u918b\u7684\u6c34\u5e73\uff0c\u80fd\u8d62\u4f60\u7684\u4eba\u592a\u591a\u3002",
                "\0\u6709\u8c01\u8fd8\u80fd\u8d62\u6211\uff1f\u6211\u53bb\u6311\u6218\u5979\uff01",
                "\u0003\u5475\u5475\uff0c\u4f60\u81ea\u5df1\u53bb\u95ee\u5427\u3002",
                "\u0002\u5b9d\u7389\uff0c\u4f60\u6765\u5566\uff0c\u5feb\u8ddf\u6211\u8bb2\u8bb2\u8fd9\u4e2a\u68cb\u5c40\u600e\u4e48\u89e3\uff1f",
                "\0\u6700\u8fd1\u5927\u5bb6\u600e\u4e48\u90fd\u8fd9\u4e48\u75f4\u8ff7\u4e8e\u8c61\u68cb\u554a...",
                "\u0002\u8c61\u68cb\u76ca\u8111\uff0c\u8fd8\u80fd\u4fee\u751f\u517b\u6027...",
                "\0\u597d\u5566\u597d\u5566\uff0c\u522b\u8bf4\u4e86\uff0c\u6211\u89e3\u5c31\u662f\u4e86\uff01",
                "\u0002\u54a6\uff1f\u5b9d\u7389\u4f60\u7684\u8138\u7ea2\u4e86\u5462...",
                "\0\u554a\uff0c\u624d\u6ca1\u6709\u3002",
                "\u0002\u8fd8\u4f1a\u5bb3\u7f9e\u554a\uff0c\u563b\u563b\u3002",
                "\0\u771f\u662f\u4e2a\u5570\u55e6\u7684\u5973\u4eba...",
                "\u0002\u597d\u4e86\uff0c\u6211\u4e0d\u6253\u6270\u4f60\u4e86\uff0c\u5168\u529b\u4ee5\u8d74\u5427\u3002",
                "\u0002\u54c7\uff0c\u4f60\u771f\u7684\u89e3\u5f00\u4e86\uff0c\u597d\u5389\u5bb3\u3002",
                "\0\u563f\u563f\uff0c\u8fd9\u4e2a\u4e00\u822c\u5566\u3002", "\u0003\u5b9d\u7389!",
                "\0\u8fd9\u4e2a\u8001\u592a\u5a46\u771f\u662f\u9634\u9b42\u4e0d\u6563\u554a...",
                "\u0003\u542c\u8bf4\u4f60\u7684\u68cb\u827a\u6709\u7cbe\u8fdb\uff0c\u4eca\u5929\u6211\u5c31\u7ed9\u4f60\u4ecb\u7ecd\u4e2a\u65b0\u7684\u5bf9\u624b\u3002",
                "\0\u54ce\u54df...",
                "\u0003\u8fd9\u53ef\u662f\u6211\u4eec\u7684\u738b\u5927\u7ba1\u5bb6\uff0c\u5979\u4e0b\u8c61\u68cb\u7684\u65f6\u5019\u4f60\u8fd8\u5728\u5a18\u80ce\u91cc\u5462\u3002",
                "\0\u90a3\u8fd8\u548c\u6211\u5207\u78cb\u4ec0\u4e48\u554a...",
                "\u0003\u8c61\u68cb\u4e0a\u4e0d\u5206\u8f88\u5206\u7684\u561b\u3002",
                "\u0004\u5b9d\u7389\uff0c\u542c\u8bf4\u4f60\u73b0\u5728\u68cb\u827a\u4e86\u5f97\u554a\u3002",
                "\0\u4e00\u822c\uff0c\u975e\u5e38\u4e00\u822c\u3002",
                "\u0004\u4e0d\u8981\u8fd9\u4e48\u8c26\u865a\u4e86\uff0c\u542c\u8bf4\u5b9d\u9497\u7684\u8ff7\u5c40\u90fd\u8ba9\u4f60\u7ed9\u89e3\u5f00\u4e86\uff1f",
                "\0\u5012\u662f\u6709\u8fd9\u4e48\u56de\u4e8b...",
                "\u0004\u90a3\u53ef\u4e00\u5b9a\u5f97\u548c\u6211\u5207\u78cb\u4e00\u4e0b\u3002",
                "\0\u5514...\u8bf7\u8d50\u6559\u3002",
                "\u0004\u54ce\u5440\uff0c\u6211\u597d\u50cf\u8fd8\u771f\u662f\u8f93\u4e86\u3002",
                "\0\uff08\u660e\u660e\u5c31\u662f\uff0c\u8fd8\u8bf4\u4ec0\u4e48\u597d\u50cf...\uff09",
                "\u0004\u65e2\u7136\u4f60\u8fd9\u4e48\u5389\u5bb3\uff0c\u6211\u60f3\u4e5f\u53ef\u4ee5\u628a\u4f60\u4ecb\u7ecd\u7ed9\u90a3\u4e2a\u4eba\u4e86\uff01",
                "\0\u8fd8\u6709\u554a...\u600e\u4e48\u6ca1\u5b8c\u6ca1\u4e86\u7684...",
                "\u0004\u5979\u53ef\u662f\u6bd4\u6211\u8981\u5389\u5bb3\u5f97\u591a\u5594\uff0c\u4f60\u6765\u89c1\u8bc6\u4e00\u4e0b\u5427\u3002",
                "\u0005\u5b9d\u7389\u54e5\u54e5\uff0c\u8bf7\u591a\u591a\u6307\u6559\u3002",
                "\0\u554a...\u662f\u4f60\u554a...\u4f60\u5c31\u662f\u5979\u4eec\u8bf4\u7684\u9ad8\u624b\u5427\u3002",
                "\u0005\u6211\u5176\u5b9e\u4e5f\u4e0d\u662f\u4ec0\u4e48\u9ad8\u624b\u5566\u3002",
                "\0\u50cf\u4f60\u8fd9\u6837\u8c26\u865a\u7684\u4e00\u822c\u90fd\u662f\u9ad8\u624b\u4e86\u3002",
                "\u0005\u5982\u679c\u4f60\u8981\u662f\u8f93\u7ed9\u6211\u4e86\uff0c\u4f60\u8981\u7b54\u5e94\u6211\u4e00\u4e2a\u613f\u671b\u54e6\u3002",
                "\0\uff08\u6709\u70b9\u4e0d\u597d\u7684\u9884\u611f...\uff09",
                "\u0005\u597d\u4e0d\u597d\u554a\uff0c\u5b9d\u7389\u54e5\u54e5\uff1f",
                "\0\u6211\u4e0d\u4f1a\u8f93\u7ed9\u4f60\u7684\u3002", "\0\u627f\u8ba9\u4e86\u3002",
                "\u0005\u6ca1\u53ef\u80fd\u554a\uff0c\u6211\u5c45\u7136\u8f93\u4e86\uff01",
                "\0\u80dc\u8d25\u65e0\u5e38\u561b\uff0c\u5475\u5475\u3002",
                "\u0005\u54ce...\u6211\u56de\u53bb\u4ee5\u540e\u4e00\u5b9a\u88ab\u738b\u5927\u7ba1\u5bb6\u63cd\u6b7b\u7684\u3002",
                "\0\u554a...\u8fd9\u4e48\u60e8\u554a\u3002",
                "\u0005\u54ce\uff0c\u7b97\u4e86\uff0c\u6280\u4e0d\u5982\u4eba\uff0c\u6ca1\u4ec0\u4e48\u597d\u62b1\u6028\u7684\u3001",
                "\0\u73b0\u5728\u4e3d\u6625\u9662\u8fd8\u6709\u6bd4\u4f60\u68cb\u827a\u66f4\u9ad8\u7684\u4eba\u5417\uff1f",
                "\u0005\u5f53\u7136\u6709\uff0c\u9edb\u7389\u5c0f\u59d0\u5c31\u662f\u554a\u3002",
                "\0\u6797\u59d1\u5a18\uff1f\u5979\u4e5f\u4f1a\u4e0b\u8c61\u68cb\u5417\uff1f",
                "\u0005\u4f55\u6b62\u4f1a\u4e0b\u554a\uff0c\u5979\u8fd8\u4ece\u6765\u6ca1\u6709\u8f93\u8fc7\u5462\uff01",
                "\u0003\u5b9d\u7389\uff01", "\0\u54ce\u54df\uff0c\u9976\u4e86\u6211\u5427\u3002",
                "\u0003\u522b\u5bb3\u6015\u554a\uff0c\u4eca\u5929\u662f\u6709\u4e2a\u4e8b\u60c5\u8981\u62dc\u6258\u4f60\u3002",
                "\0\u4ec0\u4e48\u4e8b\uff1f",
                "\u0003\u8fd9\u4e2a\u68cb\u5c40\u662f\u6211\u4ece\u9edb\u7389\u90a3\u513f\u62ff\u6765\u7684\uff0c\u4f46\u6211\u59cb\u7ec8\u7834\u89e3\u4e0d\u4e86\u3002",
                "\0\u90a3\u6211\u4e5f\u7834\u89e3\u4e0d\u4e86\uff0c\u7b97\u4e86\u5427\u3002",
                "\u0003\u542c\u6211\u8bf4\u5b8c\u554a\uff0c\u5982\u679c\u4f60\u8981\u80fd\u7834\u4e86\u8fd9\u68cb\u5c40\uff0c\u9edb\u7389\u5979\u5c31\u613f\u610f\u4e0e\u4f60\u4e00\u8d77\u5207\u78cb\u68cb\u827a\u5594\u3002",
                "\0\u554a\uff01\u662f\u771f\u7684\u53ef\u4ee5\u548c\u6797\u59d1\u5a18\u9762\u5bf9\u9762\u5207\u78cb\uff1f",
                "\u0003\u5f53\u7136\u4e86\u3002", "\0\u90a3\u5c31\u8d76\u7d27\u5f00\u59cb\u5427\uff01",
                "\u0003\u4f60\u771f\u662f\u4e2a\u5929\u624d\u554a\uff0c\u53c8\u88ab\u4f60\u89e3\u5f00\u4e86\u3002",
                "\0\u54c7\u54c8\u54c8\u54c8\uff0c\u73b0\u5728\u6211\u53ef\u4ee5\u53bb\u89c1\u6797\u59d1\u5a18\u4e86\u5427\u3002",
                "\u0003\u770b\u4f60\u8fd9\u5174\u594b\u7684\u6837\u5b50...",
                "\0\u54c8\u54c8\u54c8\u54c8...\u6211\u6709\u5f88\u5174\u594b\u5417\uff1f",
                "\u0003\uff08\u5b9d\u7389\u641e\u4e0d\u597d\u771f\u7684\u80fd\u8d62\u5f97\u4e86\u5979\u3002\uff09",
                "\0\uff08\u6797\u59d1\u5a18\uff0c\u6211\u6765\u5566\uff01\uff09",
                "\u0001\u8d3e\u516c\u5b50\uff0c\u8bf7\u591a\u6307\u6559\u3002",
                "\0\u55ef\uff0c\u8bf7\u591a\u6307\u6559\u3002\uff08\u6797\u59d1\u5a18\u771f\u662f\u8c26\u865a\u554a\u3002\uff09",
                "\u0001\u5728\u54b1\u4fe9\u4e0b\u68cb\u4e4b\u524d\uff0c\u6211\u60f3\u5148\u8ba9\u8d3e\u516c\u5b50\u7834\u89e3\u4e00\u4e2a\u8ff7\u5c40\u3002",
                "\0\u5f53\u7136\u53ef\u4ee5\u3002",
                "\u0001\u5982\u679c\u80fd\u7834\u89e3\u5f97\u4e86\uff0c\u6211\u518d\u4e0e\u4f60\u5bf9\u5f08\u3002",
                "\0\u5f53\u7136\u53ef\u4ee5\u3002",
                "\u0001\u771f\u662f\u81ea\u4fe1\u6ee1\u6ee1\u554a\uff0c\u90a3\u5c31\u5f00\u59cb\u5427\u3002",
                "\u0001\u8d3e\u516c\u5b50\u771f\u662f\u5389\u5bb3\u3002",
                "\0\u563b\u563b\uff0c\u73b0\u5728\u54b1\u4fe9\u53ef\u4ee5\u5f00\u59cb\u4e86\u5427\uff1f",
                "\u0001\u55ef\uff0c\u53ef\u4ee5\u3002\u4f46\u662f\u73b0\u5728\u5f00\u59cb\u624d\u662f\u771f\u6b63\u7684\u6311\u6218\u54e6\u3002",
                "\0\u4ec0\u4e48\u610f\u601d\uff1f",
                "\u0001\u521a\u624d\u7684\u8ff7\u5c40\u662f\u6211\u8bbe\u8ba1\u7684\u3002", "\0\u4ec0\u4e48\uff1f",
                "\u0001\u53ea\u662f\u4f5c\u4e3a\u4f60\u7684\u4e00\u4e2a\u5c0f\u6d4b\u9a8c\u3002",
                "\0\u4f60\u8fd9\u4e48\u5c0f\u5e74\u7eaa\u5c45\u7136\u5df2\u7ecf\u80fd\u8bbe\u4e0b\u8fd9\u79cd\u8ff7\u5c40\uff1f",
                "\u0001\u54b1\u4eec\u8fd8\u6ca1\u6709\u5f00\u59cb\u4e0b\uff0c\u4f60\u5df2\u7ecf\u628a\u4f60\u7684\u601d\u8def\u5168\u90fd\u66b4\u9732\u4e86\uff0c\u4f60\u89c9\u5f97\u4f60\u4f1a\u6709\u80dc\u7b97\u5417\uff1f",
                "\0\u770b\u4e0d\u51fa\u4f60\u8fd8\u771f\u662f\u72e1\u733e\u554a\u3002",
                "\u0001\u4e0d\u8fc7\u4f60\u4e5f\u4e0d\u7528\u9057\u61be\uff0c\u4f60\u5df2\u7ecf\u5f88\u5389\u5bb3\u4e86\u3002",
                "\0\uff08\u53ef\u6076\uff0c\u8fd8\u4e0d\u80fd\u653e\u5f03...\uff09",
                "\u0001\u600e\u4e48\u4e86\uff1f\u8fd8\u4e0d\u8ba4\u8f93\u5417\uff1f",
                "\0\u6211\u7edd\u4e0d\u8ba4\u8f93\uff01\u6765\u5427\u3002", "\u0001\u4f60\u7adf\u7136...\uff01",
                "\0\u6211\u771f\u7684\u505a\u5230\u4e86...",
                "\u0001\u8d3e\u516c\u5b50\uff0c\u4f60\u7684\u68cb\u827a\u5df2\u7ecf\u5728\u6211\u4e4b\u4e0a\uff0c\u5c0f\u5973\u5b50\u6df1\u611f\u4f69\u670d\u3002",
                "\0\u563b\u563b\uff0c\u6797\u59d1\u5a18\uff0c\u54b1\u4eec\u73b0\u5728\u662f\u4e0d\u662f\u53ef\u4ee5\u8ba8\u8bba\u4e00\u4e9b\u8c61\u68cb\u4e4b\u5916\u7684\u4e8b\u60c5\u4e86\uff1f",
                "\u0012\u8c61\u68cb\u7684\u6545\u4e8b\u544a\u4e00\u6bb5\u843d\uff0c\u8d3e\u5b9d\u7389\u548c\u6797\u9edb\u7389\u5728\u5207\u78cb\u68cb\u827a\u4e2d\u6e10\u6e10\u4ea7\u751f\u611f\u60c5\uff0c\u540e\u6765\u4e24\u4eba\u5728\u4e00\u8d77\uff0c\u6210\u4e3a\u4e86\u4e00\u5bf9\u4ee4\u4eba\u7fa1\u6155\u7684\u8c61\u68cb\u9e33\u9e2f\u3002"};
        textIndex = 0;
        chapterDialogStarts = new int[14];
        chapterDialogStarts[1] = 114;
        chapterDialogStarts[2] = 25;
        chapterDialogStarts[3] = 126;
        chapterDialogStarts[4] = 36;
        chapterDialogStarts[5] = 140;
        chapterDialogStarts[6] = 54;
        chapterDialogStarts[7] = 150;
        chapterDialogStarts[8] = 72;
        chapterDialogStarts[9] = 166;
        chapterDialogStarts[10] = 88;
        chapterDialogStarts[11] = 172;
        chapterDialogStarts[12] = 99;
        int[] pattern = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 2, 1, 2, 1};
        currentChapter = 1;
        chapterTexts = new String[]{"    \u79e6\u671d\u672b\u5e74\u5929\u4e0b\u5927\u4e71\uff0c\u5230\u5904\u51fa\u73b0\u5272\u636e\u52bf\u529b\uff0c\u5218\u90a6\u4e5f\u5728\u8fd9\u65f6\u5d1b\u8d77\u3002\u5c3d\u7ba1\u519b\u4e8b\u624d\u80fd\u65e0\u6cd5\u4e0e\u9879\u7fbd\u76f8\u6bd4\uff0c\u4f46\u77e5\u4eba\u5584\u7528\u7684\u5218\u90a6\u91cd\u7528\u8427\u4f55\uff0c\u97e9\u4fe1\u7b49\u4e0d\u4e16\u51fa\u7684\u519b\u4e8b\u5929\u624d\uff0c\u4f7f\u5f97\u4ed6\u548c\u9879\u7fbd\u4e4b\u95f4\u7684\u5b9e\u529b\u5dee\u8ddd\u6b63\u5728\u7f29\u5c0f\u3002",
                "    \u9879\u7fbd\u5f15\u5175\u897f\u5c60\u54b8\u9633\uff0c\u6740\u79e6\u964d\u738b\u5b50\u5a74\uff0c\u70e7\u79e6\u5bab\u5ba4\uff0c\u706b\u4e09\u6708\u4e0d\u706d\u3002\u5728\u7fa4\u96c4\u5e76\u7acb\u7684\u5c40\u52bf\u4e0b\uff0c\u9879\u7fbd\u4ecd\u7136\u662f\u6743\u503e\u5929\u4e0b\u7684\u6700\u5927\u52bf\u529b\u3002\u4ed6\u5206\u5c01\u5341\u516b\u738b\uff0c\u81ea\u7acb\u4e3a\u897f\u695a\u9738\u738b\uff0c\u5efa\u90fd\u5f6d\u57ce\u3002\u800c\u4ed6\u552f\u4e00\u7684\u5fc3\u8179\u4e4b\u60a3\uff0c\u5c31\u662f\u4e0e\u4ed6\u5171\u540c\u706d\u79e6\u7684\u6c49\u738b\u5218\u90a6\u3002"};
        chapterStates = new int[5][];
        int[] state0 = new int[4];
        state0[2] = 1;
        state0[3] = 1;
        chapterStates[0] = state0;
        int[] state1 = new int[4];
        state1[2] = 2;
        chapterStates[1] = state1;
        int[] state2 = new int[4];
        state2[2] = 3;
        chapterStates[2] = state2;
        int[] state3 = new int[4];
        state3[2] = 4;
        chapterStates[3] = state3;
        int[] state4 = new int[4];
        state4[2] = 5;
        chapterStates[4] = state4;
        dialogLines = new String[]{"\0\u542c\u8bf4\u5218\u90a6\u5e10\u4e0b\u519b\u5e08\u5f20\u826f\u62db\u52df\u4e86\u8bb8\u591a\u68cb\u754c\u9876\u5c16\u9ad8\u624b\u6bcf\u65e5\u5207\u78cb\u8fc7\u62db\uff0c\u8fd8\u53f7\u79f0\u6b64\u5730\u4e3a\u68cb\u575b\u5723\u5730\uff0c\u5728\u95e8\u524d\u7acb\u4e0a\u4e86\u5929\u4e0b\u7b2c\u4e00\u7684\u724c\u574a\u3002\u4eca\u65e5\u6211\u4fbf\u8981\u4e0a\u95e8\u6311\u6218\u4e00\u756a\uff0c\u53eb\u5979\u4eec\u77e5\u9053\u6211\u5e08\u5085\u8303\u589e\u5927\u4eba\u7684\u68cb\u827a\u624d\u662f\u5929\u4e0b\u7b2c\u4e00!",
                "\u0006\u4f60\u662f\u4f55\u4eba?",
                "\0\u542c\u8bf4\u5f20\u826f\u68cb\u827a\u4e86\u5f97\uff0c\u4eca\u65e5\u6211\u4fbf\u8981\u5411\u4ed6\u53d1\u8d77\u6311\u6218\u3002",
                "\u0006\u771f\u662f\u4e0d\u77e5\u5929\u9ad8\u5730\u539a\uff0c\u5411\u6311\u6218\u519b\u5e08\u5927\u4eba\uff0c\u8fd8\u662f\u5148\u901a\u8fc7\u6211\u8fd9\u5173\u5427\u3002",
                "\0\u90a3\u5c31\u53eb\u4f60\u9886\u6559\u4e0b\u6211\u5f97\u68cb\u827a\u5427\u3002",
                "\u0006\u770b\u6765\u662f\u771f\u5fc3\u6765\u6311\u6218\u7684,\u90a3\u5c31\u5148\u901a\u8fc7\u6211\u8fd9\u5173\u518d\u8bf4\uff0c\u6211\u662f\u4e0d\u4f1a\u8ba9\u7740\u4f60\u7684.",
                "\0\u90a3\u54b1\u4eec\u5c31\u8f83\u91cf\u4e00\u4e0b\u3002",
                "\0\u54c8\u54c8\uff0c\u5982\u6b64\u8f7b\u677e\u5c31\u8fc7\u5173\u4e86\u3002",
                "\u0006\u55ef,\u606d\u559c,\u73b0\u5728\u4f60\u53ef\u4ee5\u8fdb\u53bb\u6311\u6218\u5176\u4ed6\u4eba\u5566!",
                "\0\u6211\u5df2\u7ecf\u8feb\u4e0d\u53ca\u5f85\u4e86! ",
                "\u0012\u8be5\u7ae0\u8282\u672a\u5f00\u542f\u3002 ", "11111111111111111111",
                "\u0012\u662f\u5426\u5b58\u50a8\u6e38\u620f\u5e76\u7ee7\u7eed\u4e0b\u4e00\u7ae0\u8282\uff1f",
                "\u0012\u4fdd\u5b58\u6210\u529f\uff01\uff01\u51c6\u5907\u8fdb\u5165\u4e0b\u4e00\u7ae0\u8282 ",
                "\u0001\u54ce...\u4eca\u65e5\u4e0d\u77e5\u9053\u4f1a\u4e0d\u4f1a\u6709\u4ec0\u4e48\u9ad8\u624b\u524d\u6765\u6311\u6218\u3002",
                "\0\u5c0f\u59b9\u7279\u6765\u8bf7\u6559,\u53ea\u4e3a\u5b66\u827a,\u5018\u82e5\u59b9\u59b9\u6211\u4fa5\u5e78\u8d62\u4e86...\u4e0d\u4f1a\u4e0d\u4f1a,\u6211\u8bf4\u9519\u8bdd\u4e86\u3002",
                "\u0001\u54fc!\u9ec4\u6bdb\u4e2b\u5934,\u5c0f\u5c0f\u5e74\u9f84\u4e0d\u77e5\u597d\u6b79,\u4eca\u5929\u6211\u5c31\u6559\u8bad\u4f60\u4e00\u4e0b. ",
                "\0\u54c8!\u627f\u8ba9\u4e86!",
                "\u0001\u8fd9\u4e2b\u5934\u8fd8\u633a\u5389\u5bb3.\u522b\u9ad8\u5174\u7684\u592a\u65e9,\u540e\u9762\u6709\u7684\u662f\u82e6\u5934\u7b49\u7740\u4f60\u5403\u5462! ",
                "\0\u4f60\u597d,\u6211\u662f\u6765....",
                "\u0002\u54fc!\u5e74\u8f7b\u4eba\u4e0d\u77e5\u5929\u9ad8\u5730\u539a,\u591a\u8bf4\u65e0\u76ca,\u5f00\u59cb\u5427.",
                "\0\u597d\u51f6.... ", "\0\u54c8\u54c8!\u53c8\u8d62\u5566!",
                "\u0002\u600e\u4e48\u4f1a\u8fd9\u6837,\u54ce! ",
                "\0\u54bf?\u597d\u6f02\u4eae\u7684\u5973\u5b50,\u771f\u662f\u624d\u8c8c\u53cc\u5168\u554a!",
                "\u0003\u54c8\u54c8,\u59b9\u59b9\u771f\u4f1a\u8bf4\u8bdd,\u4e0d\u8fc7\u6211\u53ef\u4ee5\u4e0d\u4f1a\u8ba9\u7740\u4f60\u7684\u54e6!",
                "\0\u59d0\u59d0\u65e0\u9700\u8ba9\u6211\uff0c\u6211\u81ea\u5f53\u5168\u529b\u5e94\u6218\u3002",
                "\0\u59d0\u59d0,\u627f\u8ba9\u4e86!",
                "\u0003\u54ce...\u59b9\u59b9\u68cb\u827a\u4e86\u5f97,\u59d0\u59d0\u770b\u597d\u4f60\u54df! ",
                "\0\u9ad8\u624b\u771f\u7684\u597d\u591a,\u6211\u90fd\u5feb\u900f\u4e0d\u8fc7\u6c14\u4e86!",
                "\u0004\u600e\u4e48?\u8fd9\u5c31\u900f\u4e0d\u8fc7\u6c14\u4e86?\u65e2\u7136\u6765\u4e86,\u5c31\u8fdb\u6765\u5750\u5750,\u5207\u78cb\u4e00\u4e0b\u561b,\u4f55\u5fc5\u6709\u8fd9\u4e48\u5927\u7684\u538b\u529b\u5462.",
                "\0\u989d...\u88ab\u53d1\u73b0\u4e86.\u597d\u5427,\u786c\u7740\u5934\u76ae\u4e0a! ",
                "\0\u6211\u4e0d\u662f\u5728\u505a\u68a6\u5427,\u53c8\u8d62\u4e86!",
                "\u0002\u6709\u4ec0\u4e48\u53ef\u9ad8\u5174\u7684,\u529d\u4f60\u522b\u5f80\u540e\u8d70\u4e86,\u4e0d\u8981\u81ea\u8ba8\u82e6\u5403! ",
                "\0\u597d\u6c14\u6d3e\u7684\u5c4b\u5b50...\u4e0d\u8fc7\u611f\u89c9\u597d\u51b7.\u8fd9\u662f\u6700\u540e\u4e00\u4f4d\u4e86,\u6211\u4e00\u5b9a\u4f1a\u5e26\u7740\u80dc\u5229\u56de\u53bb\u7684!",
                "\u0005\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8!\u5c31\u51ed\u4f60?",
                "\0\u54ce\u5440,\u8fd9\u91cc\u7684\u4eba\u600e\u4e48\u90fd\u8ddf\u5e7d\u7075\u4e00\u6837,\u4e0d\u77e5\u9053\u4ec0\u4e48\u65f6\u5019\u5c31\u51fa\u73b0\u4e86\u3002",
                "\u0005\u81ed\u4e2b\u5934,\u7adf\u7136\u80fd\u95ef\u5230\u8fd9\u91cc,\u8fd0\u6c14\u4e0d\u9519\u554a!",
                "\0\u771f\u6ca1\u793c\u8c8c!\u6211\u8fd9\u662f\u5b9e\u529b,\u8c01\u8bf4\u662f\u8fd0\u6c14\u4e86!",
                "\u0005\u8fd8\u5634\u786c,\u4f60\u8fd8\u771f\u4ee5\u4e3a\u4f60\u8d62\u7684\u4e86\u6211\u4e86?\u5929\u771f!",
                "\0\u54fc!\u4e3a\u4e86\u8fd9\u4e00\u523b,\u6211\u82e6\u7ec3\u68cb\u827a\u6570\u8f7d!",
                "\u0005\u54e6?\u90a3\u6211\u5012\u8981\u597d\u597d\u9886\u6559\u4e0b\u4e86\u3002",
                "\0\u592a\u72c2\u5984\u4e86!\u6765\u5427!\u6211\u4e0d\u60f3\u8ddf\u4f60\u8bf4\u8bdd\u4e86!",
                "\u0005\u597d,\u90a3\u5c31\u68cb\u76d8\u4e0a\u89c1! ",
                "\0\u6211\u8d62\u4e86!\u6211\u80dc\u5229\u4e86!\u54c8\u54c8\u54c8!",
                "\u0002\u7adf\u7136\u8f93\u7ed9\u8fd9\u4e48\u4e00\u4e2a\u4e2b\u5934,\u6c14\u6b7b\u6211\u4e86! ", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""};
        frameLeft = 0;
        frameTop = 240;
        frameCornerWidth = 50;
        frameRowHeight = 40;
        frameImageWidth = 216;
        frameImageHeight = 131;
        chapterUnlocked = new int[5];
        chapterUnlocked[0] = 1;
        logoAnimating = true;
        logoHold = true;
        soundPromptShown = true;
        background = null;
        logoColumnXs = new int[]{48, 120, 190};
        stepOffsets = new int[]{16, 14, 5, 1, -3, -2, 2};
        int[] riseOffsets = {16, 12, 2, -8, -12};
        bobOffsets = new int[4];
        bobOffsets[0] = 18;
        bobOffsets[1] = 15;
        bobOffsets[2] = -2;
        logoY = 72;
        // Each frame: three (type, offset) pairs, then the frame duration and an optional marker.
        logoSequence = new int[34][];
        int[] frame0 = new int[7];
        frame0[0] = 2;
        frame0[1] = stepOffsets[6];
        frame0[3] = stepOffsets[6];
        frame0[4] = 1;
        frame0[5] = stepOffsets[6];
        frame0[6] = 500;
        logoSequence[0] = frame0;
        int[] frame1 = new int[7];
        frame1[0] = 2;
        frame1[1] = stepOffsets[2];
        frame1[3] = stepOffsets[2];
        frame1[4] = 1;
        frame1[5] = stepOffsets[2];
        frame1[6] = frameDuration;
        logoSequence[1] = frame1;
        int[] frame2 = new int[7];
        frame2[0] = 2;
        frame2[1] = stepOffsets[1];
        frame2[3] = stepOffsets[1];
        frame2[4] = 1;
        frame2[5] = stepOffsets[1];
        frame2[6] = frameDuration;
        logoSequence[2] = frame2;
        int[] frame3 = new int[8];
        frame3[0] = 2;
        frame3[1] = stepOffsets[0];
        frame3[3] = stepOffsets[0];
        frame3[4] = 1;
        frame3[5] = stepOffsets[0];
        frame3[6] = frameDuration;
        frame3[7] = 2;
        logoSequence[3] = frame3;
        logoSequence[4] = new int[]{-1, bobOffsets[0], -1, bobOffsets[0], -1, bobOffsets[0], frameDuration};
        logoSequence[5] = new int[]{-1, bobOffsets[0], 5, bobOffsets[0], -1, bobOffsets[0], frameDuration};
        logoSequence[6] = new int[]{-1, bobOffsets[0], 5, bobOffsets[1], -1, bobOffsets[0], frameDuration};
        logoSequence[7] = new int[]{-1, bobOffsets[0], 5, bobOffsets[2], -1, bobOffsets[0], frameDuration};
        logoSequence[8] = new int[]{-1, bobOffsets[0], 5, bobOffsets[3], -1, bobOffsets[0], frameDuration};
        logoSequence[9] = new int[]{-1, bobOffsets[0], 5, bobOffsets[0], -1, bobOffsets[0], frameDuration};
        logoSequence[10] = new int[]{-1, bobOffsets[0], 5, bobOffsets[1], 5, bobOffsets[0], frameDuration, 1};
        logoSequence[11] = new int[]{-1, bobOffsets[0], 5, bobOffsets[2], 5, bobOffsets[1], frameDuration};
        logoSequence[12] = new int[]{5, bobOffsets[0], 5, bobOffsets[3], 5, bobOffsets[2], frameDuration};
        logoSequence[13] = new int[]{5, bobOffsets[1], 5, bobOffsets[0], 5, bobOffsets[3], frameDuration};
        logoSequence[14] = new int[]{5, bobOffsets[2], 5, bobOffsets[1], 5, bobOffsets[0], frameDuration};
        logoSequence[15] = new int[]{5, bobOffsets[3], 5, bobOffsets[2], 5, bobOffsets[1], frameDuration};
        logoSequence[16] = new int[]{5, bobOffsets[0], 5, bobOffsets[3], 5, bobOffsets[2], frameDuration};
        logoSequence[17] = new int[]{5, bobOffsets[1], 5, bobOffsets[0], 5, bobOffsets[3], frameDuration};
        logoSequence[18] = new int[]{5, bobOffsets[2], 2, stepOffsets[0], 5, bobOffsets[0], frameDuration};
        logoSequence[19] = new int[]{5, bobOffsets[3], 2, stepOffsets[1], 5, bobOffsets[1], frameDuration};
        logoSequence[20] = new int[]{5, bobOffsets[0], 2, stepOffsets[2], 5, bobOffsets[2], frameDuration};
        logoSequence[21] = new int[]{5, bobOffsets[1], 2, stepOffsets[3], 5, bobOffsets[3], frameDuration};
        logoSequence[22] = new int[]{5, bobOffsets[2], 2, stepOffsets[4], 5, bobOffsets[0], frameDuration};
        logoSequence[23] = new int[]{5, bobOffsets[3], 2, stepOffsets[5], 5, bobOffsets[1], frameDuration};
        logoSequence[24] = new int[]{3, stepOffsets[0], 2, stepOffsets[6], 5, bobOffsets[2], frameDuration};
        logoSequence[25] = new int[]{3, stepOffsets[1], 2, stepOffsets[6], 5, bobOffsets[3], frameDuration};
        logoSequence[26] = new int[]{3, stepOffsets[2], 2, stepOffsets[6], 5, bobOffsets[0], frameDuration};
        logoSequence[27] = new int[]{3, stepOffsets[3], 2, stepOffsets[6], 5, bobOffsets[1], frameDuration};
        logoSequence[28] = new int[]{3, stepOffsets[4], 2, stepOffsets[6], 5, bobOffsets[2], frameDuration};
        logoSequence[29] = new int[]{3, stepOffsets[5], 2, stepOffsets[6], 5, bobOffsets[3], frameDuration};
        logoSequence[30] = new int[]{4, stepOffsets[0], 2, stepOffsets[6], 3, stepOffsets[6], frameDuration};
        logoSequence[31] = new int[]{4, stepOffsets[1], 2, stepOffsets[6], 3, stepOffsets[6], frameDuration};
        logoSequence[32] = new int[]{4, stepOffsets[2], 2, stepOffsets[6], 3, stepOffsets[6], frameDuration};
        logoSequence[33] = new int[]{4, stepOffsets[6], 2, stepOffsets[6], 3, stepOffsets[6], 1000};
        logo51Image = null;
        frameImage = null;
        overlayShown = false;
        callback = new SwitchToStateThree();
        submitStage = 0;
        setFullScreenMode(true);
        saveStore = new RecordStorage();
        saveStore.loadGame();
        RecordStorage.loadStageWins();
        this.midlet = midlet;
        current = this;
        updateOffsets();
        font = Font.getFont(64, 0, 8);
        fontHeight = font.getHeight();
        if (firstRun) {
            setScreen(113);
            screenId = 113;
        } else {
            setScreen(16);
            screenId = 16;
        }
        System.out.println("++++++++++++++++++++++++++++++++" + soundOn);
        System.currentTimeMillis();
        backBuffer = Image.createImage(240, 320);
        helpPanel = new ResourceManager();
        Thread thread = new Thread(this);
        int[] settings = RecordStorage.getOptions();
        loadData();
        cheatOn = settings[0] == 1;
        saveLevel = settings[1];
        computerLevel = settings[2];
        editedSettings[1] = 0;
        thread.start();
    }

    /*
     * A MIDP Canvas that draws and steps three screens: a six-portrait selection menu, a three-panel
     * sliding intro, and a scrolling map with an animated flag. It also has two helpers that draw
     * numbers from digit-strip images. Each screen pairs a draw method with an update or input method,
     * and they talk only through shared fields. The input side sets fields such as heroIndex,
     * introPanel/introSlide/introHold or mapIndex/mapChanged, the update side moves them a fixed step
     * per tick, and the next draw renders the result. Leaving a screen goes through setScreen after
     * the fields the next screen reads have been reset, and startStage turns the chosen stage into a
     * new ChessGame held in the static battle field.
     */
    /*
     * Canvas that the menu, intro and map screens paint into; all coordinates assume a 240x320 area,
     * which is the size every clip is reset to.
     */
    /**
     * Draws val with one image strip whose glyphs for 0 to 9 sit side by side, each w pixels wide.
     * Values outside 0 to 99999999 are drawn as 0. With align 1, x is the right edge; with align
     * 2, x is the centre; any other value makes x the left edge.
     */
    private static void drawDigits(Graphics g, Image img, int val, int x, int y, int w, int h, int align) {
        if (val > 99999999 || val < 0) {
            val = 0;
        }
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
        // Each digit gets a w-wide clip at its cell, and the strip is shifted left by digit*w so
        // only glyph d shows. The strip lands at x + i*w - d*w, and glyph d begins d*w into it,
        // so it appears at x + i*w. Anchor 20 is TOP|LEFT.
        for (int i = 0; i < dlen; i++) {
            g.setClip(x + i * w, y, w, h);
            g.drawImage(img, x + (i - digits[dlen - 1 - i]) * w, y, 20);
        }
        // Restores the full-screen clip so later drawing isn't cut to the last digit cell.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * A locked stage only resets the selection indices and sets lockedPopup. Otherwise the shared
     * state is reset, a fresh ChessGame is built for the stage, and the screen is switched.
     */
    private void startStage(int stage) {

        System.out.println("canju shi +" + stage + "drawCanju_jiesuo" + this.unlocked[stage]);
        if (this.unlocked[stage] == 0) {
            canjuIndex = 0;
            choiceRow = 0;
            lockedPopup = true;
            return;
        }
        this.opponentText.reset();
        this.offsetX = -240;
        this.inkFrame = 0;
        hintShown = false;

        // Combines the stage with the block chosen by heroIndex; stage 4 with hero 2 gives
        // 4 + 18 = 22.
        stageNumber = stage + this.heroIndex * 9;
        battle = new ChessGame(this, stage, false, null);
        battle.boardStyle = 0;
        twoPlayer = false;
        this.resumedGame = false;

        // Switching the screen comes last so the new game and cleared flags are in place before
        // the next screen runs.
        this.setScreen(99);
    }

    /**
     * The first call loads the portraits and resets the selection without drawing them; later
     * calls draw them. The frame and soft-key images follow the same pattern: on the call that
     * loads one, it isn't drawn yet.
     */
    private void drawPortraitSelect(Graphics g) {

        g.drawImage(this.loadImage("logo0"), 0, 0, 0);

        // Anchor 17 is TOP|HCENTER, so x 120 centres the title on the 240-px width.
        g.drawImage(this.loadImage("rwxuanze"), 120, 5, 17);

        // Portraits sit in two rows of three, at y 50 and y 170; the second row starts 25 px
        // further right than the first.
        if (heroImagesLoaded) {
            for (int k = 0; k < 6; k++) {
                if (k < 3) {
                    g.drawImage(this.heroImages[k], 5 + portraitSpacing * k, 50, 20);
                    continue;
                }
                g.drawImage(this.heroImages[k], 30 + portraitSpacing * (k - 3), 170, 20);
            }
        } else {
            this.heroIndex = 0;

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

        if (portraitFrameImage == null) {
            try {

                portraitFrameImage = Image.createImage("/kuang1.png");

            } catch (Exception ex) {
                System.out.println("\u6dfb\u52a0\u9009\u6846\u9519\u8bef\uff01~~" + ex);
            }
        } else if (this.heroIndex < 3) {
            g.drawImage(portraitFrameImage, 2 + portraitSpacing * this.heroIndex, 47, 20);
        } else {
            g.drawImage(portraitFrameImage, 27 + portraitSpacing * (this.heroIndex - 3), 167, 20);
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
    private void handlePortraitInput() {
        if (this.hasFlag(4100) || this.hasFlag(4096)) {
            this.bouncing = true;
            // Moving left wraps to the fixed value 5, while moving right wraps after heroCount -
            // 1; with heroCount 6 both ends meet at 5.
            if (this.heroIndex > 0) {
                --this.heroIndex;
            } else {
                this.heroIndex = 5;
            }
        } else if (this.hasFlag(16392) || this.hasFlag(16384)) {
            this.bouncing = true;
            if (this.heroIndex < this.heroCount - 1) {
                ++this.heroIndex;
            } else {
                this.heroIndex = 0;
            }
        } else if (this.hasFlag(8208) || this.hasFlag(8192) || this.hasFlag(1048576)) {

            // Only selections 0, 1 and 2 set a starting location (0, 2 and 5). Selections 3 to 5
            // keep whatever mapIndex and battleId already hold.
            if (this.heroIndex == 0) {
                this.mapIndex = 0;
                battleId = 0;
            } else if (this.heroIndex == 1) {
                this.mapIndex = 2;
                battleId = 2;
            } else if (this.heroIndex == 2) {
                this.mapIndex = 5;
                battleId = 5;
            }
            this.mapChanged = true;
            this.offsetX = -240;
            AppState.playerPortrait = this.heroIndex;
            // The remainder of nextInt() % 6 lies in -5..5, so the absolute value is 0..5.
            AppState.enemyPortrait = Math.abs(this.random.nextInt() % 6);
            // Keeps the random pick different from the player's choice; for example selection 3
            // with a random 3 moves playerPortrait to 0, and selection 0 with a random 0 moves it to
            // 1.
            if (playerPortrait == enemyPortrait) {
                if (playerPortrait != 0) {
                    playerPortrait = 0;
                } else {
                    playerPortrait = 1;
                }

            }
            this.settingsOrigin = 0;
            this.settingsRow = 0;
            this.editedSettings[0] = this.cheatOn ? 1 : 0;
            this.editedSettings[1] = 0;
            this.editedSettings[2] = this.vibrationOn ? 0 : 1;
            // Clears computerLevel and editedSettings[3] in one step.
            computerLevel = this.editedSettings[3] = 0;
            this.saveLevel = 0;
            this.editedSettings[4] = 0;
            // The map set up above picks the opponent (three chapters of nine places, as the
            // endgames and their marks), and screen 8 follows from the opponent's page; the other
            // characters have no place on the map and go to screen 8 at once.
            this.setScreen(this.heroIndex < 3 ? 13 : 8);
        } else if (this.hasFlag(2097152)) {
            // Going back resets every intro and map field, so both screens start from their first
            // frame next time.
            this.introPanel = 0;
            this.introSlide = 0;
            this.introHold = 0;
            this.introSlideDone = false;
            this.mapX = 0;
            this.mapY = 0;
            this.flagOffsetX = 0;
            this.flagOffsetY = 0;
            this.nameLine1Width = 0;
            this.nameLine2Width = 0;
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
     * Each panel draws its figure at an x set by introSlide. Once introSlideDone is set, the first
     * nine frames swap in an alternate figure on counts not divisible by 3. Frames 9 to 49 show
     * the speech box and this panel's slice of man_txt, and at 50 the next panel starts.
     */
    private void drawIntro(Graphics g) {

        g.drawImage(this.loadImage("introduce_di"), 0, 0, 0);

        switch (this.introPanel) {
            case 0:
                g.drawImage(this.loadImage("man01"), 240 - this.introSlide, 10, 0);
                if (this.introSlideDone) {
                    if (this.introHold < 9) {
                        // Counts 1, 2, 4, 5, 7 and 8 draw the alternate image and return early;
                        // counts 3, 6 and 9 keep the base image.
                        if (++this.introHold % 3 == 0) break;
                        g.drawImage(this.loadImage("man02"), 240 - this.introSlide, 10, 0);
                        return;
                    }

                    g.drawImage(this.loadImage("man_kuang"), 117, 155, 0);
                    UiUtil.drawImageRegion(g, this.loadImage("man_txt"), 0, 0, 84, 99, 0, 135, 175);
                    introHold++;
                    if (introHold >= 50) {
                        introPanel = 1;
                        introSlide = 0;
                        introHold = 0;
                        introSlideDone = false;
                        return;
                    }

                }

                break;
            case 1:
                UiUtil.clearImageCache();
                // Panel 1 slides in from the left, so its x starts one image width off-screen and
                // grows with introSlide.
                g.drawImage(this.loadImage("man03"), -this.loadImage("man03").getWidth() + this.introSlide, 10, 0);
                if (!this.introSlideDone) break;
                if (this.introHold < 9) {
                    if (++this.introHold % 3 == 0) break;
                    g.drawImage(this.loadImage("man04"), -this.loadImage("man03").getWidth() + this.introSlide, 10, 0);
                    return;
                }

                g.drawImage(this.loadImage("man_kuang"), 6, 155, 0);
                UiUtil.drawImageRegion(g, this.loadImage("man_txt"), 86, 0, 81, 99, 0, 23, 175);
                introHold++;
                if (introHold >= 50) {
                    introPanel = 2;
                    introSlide = 0;
                    introHold = 0;
                    introSlideDone = false;
                    return;
                }

                break;
            case 2:
                UiUtil.clearImageCache();
                g.drawImage(this.loadImage("man05"), 240 - this.introSlide, 10, 0);
                if (!this.introSlideDone) break;
                if (this.introHold < 9) {
                    if (++this.introHold % 3 == 0) break;
                    g.drawImage(this.loadImage("man06"), 240 - this.introSlide, 10, 0);
                    return;
                }

                g.drawImage(this.loadImage("man_kuang"), 117, 155, 0);
                UiUtil.drawImageRegion(g, this.loadImage("man_txt"), 168, 0, 82, 99, 0, 135, 175);
                introHold++;
                if (introHold >= 50) {
                    // The last panel ends by switching the screen; the reset below still runs so a
                    // later visit starts at panel 0.
                    setScreen(13);
                    introPanel = 0;
                    introSlide = 0;
                    introHold = 0;
                    introSlideDone = false;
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
            ++this.introPanel;
            this.introSlide = 0;
            this.introHold = 0;
            this.introSlideDone = false;
            if (this.introPanel > 2) {
                this.introPanel = 0;
                this.introSlide = 0;
                this.introHold = 0;
                this.introSlideDone = false;
                this.mapX = 0;
                this.mapY = 0;
                this.flagOffsetX = 0;
                this.flagOffsetY = 0;
                this.nameLine1Width = 0;
                this.nameLine2Width = 0;
                this.mapIndex = 0;
                heroIndex = 0;

                setScreen(15);

            }
        }
    }

    /**
     * Slides the current panel's figure in 50 px per tick and sets introSlideDone once introSlide
     * reaches the panel's limit. Panel 0 steps 0, 50, …, 250, 300 because 250 is still below 280,
     * while panel 2 stops at exactly 250.
     */
    private void updateIntro() {
        switch (this.introPanel) {
            case 0:
                if (this.introSlide < 280) {

                    this.introSlide += 50;

                    return;
                }

                this.introSlideDone = true;

                break;
            case 1:
                if (this.introSlide < 260) {

                    this.introSlide += 50;

                    return;
                }

                this.introSlideDone = true;

                break;
            case 2:
                if (this.introSlide < 250) {

                    this.introSlide += 50;

                    return;
                }

                this.introSlideDone = true;

        }
    }

    /**
     * Draws the map at its scroll offset and the flag animation. When the map has scrolled and the
     * flag has arrived, it adds an overlay chosen by the stageWins pair for this location,
     * plus the two-line name reveal, then the corner soft keys.
     */
    private void drawMap(Graphics g) {

        g.drawImage(this.loadImage("map"), this.mapX, this.mapY, 0);
        // flagFrame is pre-incremented, so the three frames of qi, each a third of the image
        // wide, cycle 1, 2, 0 and so on.
        UiUtil.drawImageRegion(g, this.loadImage("qi"),
                this.loadImage("qi").getWidth() / 3 * (++this.flagFrame % 3), 0, this.loadImage("qi").getWidth() / 3, this.loadImage("qi").getHeight(), 0, 100 + this.flagOffsetX, 120 + this.flagOffsetY);
        if (this.flagArrived && this.mapArrivedX && this.mapArrivedY) {

            // The index mapIndex + 9 * heroIndex picks this location's entry in
            // heroIndex's block of nine; for example map 3 with hero 1 reads entry 12.
            if (ChessGame.stageWins[0][this.mapIndex + 9 * this.heroIndex] && ChessGame.stageWins[1][this.mapIndex + 9 * this.heroIndex]) {
                // When both marks are set, the first four frames show only the left half of ink,
                // and later frames add the right half 4 px lower.
                if (this.inkFrame < 4) {
                    UiUtil.drawImageRegion(g, this.loadImage("ink"),
                            0, 0, this.loadImage("ink").getWidth() / 2, this.loadImage("ink").getHeight(), 0, 100 + this.flagOffsetX + 15, 120 + this.flagOffsetY + 90);
                    this.inkFrame++;
                } else {
                    UiUtil.drawImageRegion(g, this.loadImage("ink"),
                            0, 0, this.loadImage("ink").getWidth() / 2, this.loadImage("ink").getHeight(), 0, 100 + this.flagOffsetX + 15, 120 + this.flagOffsetY + 90);

                    UiUtil.drawImageRegion(g, this.loadImage("ink"),
                            this.loadImage("ink").getWidth() / 2, 0, this.loadImage("ink").getWidth() / 2, this.loadImage("ink").getHeight(), 0, 100 + this.flagOffsetX + 15, 120 + this.flagOffsetY + 94);
                    if (this.inkFrame < 80) {
                        this.inkFrame++;
                    }
                }
            } else if (!ChessGame.stageWins[0][this.mapIndex + 9 * this.heroIndex] && !ChessGame.stageWins[1][this.mapIndex + 9 * this.heroIndex]) {
                // When neither mark is set, the top half of blood is drawn; the else below, where
                // exactly one mark is set, takes its source from y 7 instead.
                if (!ChessGame.stageWins[0][this.mapIndex + 9 * this.heroIndex] && !ChessGame.stageWins[1][this.mapIndex + 9 * this.heroIndex]) {
                    UiUtil.drawImageRegion(g, this.loadImage("blood"),
                            0, 0, this.loadImage("blood").getWidth(), this.loadImage("blood").getHeight() / 2, 0, 100 + this.flagOffsetX + 15 - 15, 120 + this.flagOffsetY + 50);
                }

            } else {
                UiUtil.drawImageRegion(g, this.loadImage("blood"),
                        0, 7, this.loadImage("blood").getWidth(), this.loadImage("blood").getHeight() / 2, 0, 100 + this.flagOffsetX + 15 - 15, 120 + this.flagOffsetY + 50);
            }

        }

        g.drawImage(this.loadImage("mapKK"), 0, 0, 0);
        if (this.flagArrived && this.mapArrivedX && this.mapArrivedY) {

            // Two clip windows, 19 and 15 px tall, reveal the name left to right as nameLine1Width and
            // nameLine2Width grow. The image is shifted up 34 px per mapIndex so this location's band lines
            // up with the windows.
            g.setClip(120 - this.loadImage("mapName").getWidth() / 2, 320 - this.loadImage("mapName").getHeight() / 9 - 22, this.nameLine1Width, 19);
            g.drawImage(this.loadImage("mapName"), 120 - this.loadImage("mapName").getWidth() / 2, 320 - 34 * (this.mapIndex + 1) - 22, 0);
            g.setClip(120 - this.loadImage("mapName").getWidth() / 2, 320 - this.loadImage("mapName").getHeight() / 9 - 22 + 19, this.nameLine2Width, 15);
            g.drawImage(this.loadImage("mapName"), 120 - this.loadImage("mapName").getWidth() / 2, 320 - 34 * (this.mapIndex + 1) - 22, 0);

        }

        // The full clip is restored before the soft-key frames, or they would be cut by the last
        // name window.
        g.setClip(0, 0, 240, 320);

        g.drawImage(UiUtil.getImage("kuang"), 0, 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"),
                0, 0, 25, 13, 0, 12, 303);
        g.drawImage(UiUtil.getImage("kuang"), 240 - UiUtil.getImage("kuang").getWidth(), 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"),
                0, 13, 25, 13, 0, 203, 303);

    }

    /**
     * Works only after the map scroll and the flag have both arrived. Each such call clears the
     * three arrival flags and sets flagDirectionPending, so updateMapScroll eases the flag again and sets the
     * flags anew, even when no key was pressed.
     */
    private void handleMapInput() {
        if (this.flagArrived && this.mapArrivedX && this.mapArrivedY) {

            this.mapArrivedX = false;
            this.mapArrivedY = false;
            this.flagArrived = false;
            this.flagDirectionPending = true;
            if (this.hasFlag(4100) || this.hasFlag(4096) || this.hasFlag(1025) || this.hasFlag(1024)) {
                // Pre-decrement plus 9 keeps the value from going negative: 0 becomes (-1 + 9) % 9
                // = 8. battleId cycles over 0 to 8, while mapIndex cycles over mapPoints.
                battleId = (--battleId + 9) % 9;
                this.nameLine1Width = 0;
                this.nameLine2Width = 0;

                if (this.mapIndex > 0) {
                    --this.mapIndex;

                } else {
                    this.mapIndex = this.mapPoints.length - 1;

                }

                // mapChanged makes updateMapScroll choose a new scroll direction toward the new
                // location's target.
                this.mapChanged = true;
                this.inkFrame = 0;


            } else if (this.hasFlag(16392) || this.hasFlag(16384) || this.hasFlag(65538) || this.hasFlag(65536)) {
                battleId = ++battleId % 9;
                this.nameLine1Width = 0;
                this.nameLine2Width = 0;
                if (this.mapIndex < this.mapPoints.length - 1) {
                    ++this.mapIndex;

                } else {
                    this.mapIndex = 0;

                }

                this.mapChanged = true;
                this.inkFrame = 0;


            } else if (this.hasFlag(8208) || this.hasFlag(8192) || this.hasFlag(1048576)) {

                this.nameLine1Width = 0;
                this.nameLine2Width = 0;

                // Confirming clears opponentText, changes the screen, then loads the text for
                // battleId into a 200x110 box at (20, 130) with the small font.
                this.opponentText.reset();
                this.offsetX = -240;
                setScreen(12);

                this.opponentText.setText(opponentDescriptions[battleId], 20, 130, 200, 110, 0);
                this.opponentText.font = UiUtil.smallFont;
                this.inkFrame = 0;


            } else if (this.hasFlag(2097152)) {
                this.introPanel = 0;
                this.introSlide = 0;
                this.introHold = 0;
                this.introSlideDone = false;
                this.mapX = 0;
                this.mapY = 0;
                this.flagOffsetX = 0;
                this.flagOffsetY = 0;
                this.nameLine1Width = 0;
                this.nameLine2Width = 0;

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
        if (this.nameLine1Width < this.loadImage("mapName").getWidth()) {
            this.nameLine1Width += 10;
        } else if (this.nameLine2Width < this.loadImage("mapName").getWidth()) {
            this.nameLine2Width += 10;
        }
        // flagFrame is a byte that drawMap increments every frame; wrapping it here keeps it
        // below the byte limit of 127.
        if (this.flagFrame > 120) {
            this.flagFrame = 0;
        }

        // Centres the cell on the 240x320 screen (120 - x, 160 - y) and then clamps so no area
        // past the map's edges shows. For example, a cell at x 50 gives 70, clamped to 0; a cell
        // at x 500 on a 600-px map gives -380, clamped to -360.
        this.mapTargetX = 240 - this.mapPoints[this.mapIndex][0] - 120;
        this.mapTargetY = 320 - this.mapPoints[this.mapIndex][1] - 160;
        if (this.mapTargetX > 0) {
            this.mapTargetX = 0;
        }
        if (this.mapTargetY > 0) {
            this.mapTargetY = 0;
        }
        if (this.mapTargetX - 240 <= -this.loadImage("map").getWidth()) {
            this.mapTargetX = -this.loadImage("map").getWidth() + 240;
        }
        if (this.mapTargetY - 320 <= -this.loadImage("map").getHeight()) {
            this.mapTargetY = -this.loadImage("map").getHeight() + 320;
        }
        // The direction is fixed only when the location changes. Steps are 10 px, so a distance
        // that isn't a multiple of 10 stops up to 9 px past the target, where the side check fails
        // and arrival is declared.
        if (this.mapChanged) {
            if (this.mapX > this.mapTargetX) {
                this.mapXDecreasing = true;
            } else if (this.mapX < this.mapTargetX) {
                this.mapXDecreasing = false;
            }
            if (this.mapY > this.mapTargetY) {
                this.mapYDecreasing = true;
            } else if (this.mapY < this.mapTargetY) {
                this.mapYDecreasing = false;
            }
            this.mapChanged = false;
        }
        if (this.mapXDecreasing) {
            if (this.mapX > this.mapTargetX) {
                this.mapX -= 10;

            } else {
                this.mapArrivedX = true;
            }
        } else if (this.mapX < this.mapTargetX) {
            this.mapX += 10;

        } else {
            this.mapArrivedX = true;
        }
        if (this.mapYDecreasing) {
            if (this.mapY > this.mapTargetY) {
                this.mapY -= 10;
            } else {
                this.mapArrivedY = true;
            }
        } else if (this.mapY < this.mapTargetY) {
            this.mapY += 10;

        } else {
            this.mapArrivedY = true;
        }



        // Locations 0 to 3 and 5 ease the flag back to offset (0, 0), with direction taken from
        // the sign of the offsets when flagDirectionPending was set. Locations 4, 7 and 8 move only flagOffsetY, to
        // -80, 80 and 50, and location 6 goes to (20, -20). flagArrived is set as soon as the flag
        // target is met, whether or not the map scroll has finished.
        switch (this.mapIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                if (this.flagDirectionPending) {

                    if (this.flagOffsetX < 0) {
                        this.flagXDecreasing = false;
                    } else if (this.flagOffsetX > 0) {
                        this.flagXDecreasing = true;
                    }
                    if (this.flagOffsetY < 0) {
                        this.flagYDecreasing = false;
                    } else if (this.flagOffsetY > 0) {
                        this.flagYDecreasing = true;
                    }
                    this.flagDirectionPending = false;
                }
                if (this.flagXDecreasing) {
                    if (this.flagOffsetX > 0) {
                        this.flagOffsetX -= 10;
                    } else {
                        this.flagOffsetX = 0;
                    }
                } else if (this.flagOffsetX < 0) {
                    this.flagOffsetX += 10;
                } else {
                    this.flagOffsetX = 0;
                }
                if (this.flagYDecreasing) {
                    if (this.flagOffsetY > 0) {
                        this.flagOffsetY -= 10;
                    } else {
                        this.flagOffsetY = 0;
                    }
                } else if (this.flagOffsetY < 0) {
                    this.flagOffsetY += 10;
                } else {
                    this.flagOffsetY = 0;
                }
                if (this.flagOffsetX == 0 && this.flagOffsetY == 0) {
                    this.flagArrived = true;
                }
                break;
            case 4:

                // flagOffsetX is left as it was, so arriving here from location 6 keeps the flag 20 px
                // to the right.
                if (this.flagOffsetY > -80) {
                    this.flagOffsetY -= 10;
                } else if (this.flagOffsetY < -80) {
                    this.flagOffsetY += 10;
                } else {
                    this.flagArrived = true;
                }
                break;
            case 6:

                if (this.flagOffsetX < 20) {
                    this.flagOffsetX += 10;
                } else if (this.flagOffsetX > 20) {
                    this.flagOffsetX -= 10;
                }
                if (this.flagOffsetY > -20) {
                    this.flagOffsetY -= 10;
                } else if (this.flagOffsetY < -20) {
                    this.flagOffsetY += 10;
                }
                if (this.flagOffsetX == 20 && this.flagOffsetY == -20) {
                    this.flagArrived = true;
                }
                break;
            case 7:

                if (this.flagOffsetY < 80) {
                    this.flagOffsetY += 10;
                } else if (this.flagOffsetY > 80) {
                    this.flagOffsetY -= 10;
                } else {
                    this.flagArrived = true;
                }
                break;
            case 8:

                if (this.flagOffsetY < 50) {
                    this.flagOffsetY += 10;
                } else if (this.flagOffsetY > 50) {
                    this.flagOffsetY -= 10;
                } else {
                    this.flagArrived = true;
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
        for (int i = 0; i < len; i++) {
            UiUtil.drawImageRegion(g, UiUtil.getImage("num"),
                    7 * (val % 10), 0, 7, 10, 0, x - 7 * i, y);
            val /= 10;
        }
    }

    /*
     * Paints the menu screens of a game canvas on a fixed 240 by 320 layout: a role preview, a
     * two-item mode picker, the main menu, help and about pages, a chapter list and an animated intro
     * with drifting clouds. Each draw method reads fields that other code sets, such as battleId,
     * settingsRow, aboutPage or menuEntryRows, and picks its sprites by name through UiUtil.getImage or
     * loadImage. drawLevelSelect and drawClouds also advance their own animation counters on every call,
     * so their motion speed depends on how often the canvas is repainted.
     */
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
        // There is one ltz sheet per heroIndex, with 53x14 cells three to a row, indexed by
        // battleId in the same way as the roles grid.
        UiUtil.drawImageRegion(g, UiUtil.getImage("ltz"
                + String.valueOf(heroIndex)), battleId % 3 * 53, battleId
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
        // positions for modeRow 0 and 1.
        UiUtil.drawImageRegion(g, UiUtil.getImage("moshi"), 0, 12, 75, 12, 0,
                80, 143);
        UiUtil.drawImageRegion(g, UiUtil.getImage("flag"), 0, 0, 14, 12, 0, 60,
                143 + modeRow * 24);
        UiUtil.drawImageRegion(g, UiUtil.getImage("qq"), 0, 0, 240, 26, 0, 0,
                320 - 26);

    }

    private void drawLevelSelect(Graphics g) {
        g.drawImage(UiUtil.getImage("logo0"), 0, 0, 0);
        g.drawImage(UiUtil.getImage("menukuang1"), 240 / 2, 320 / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(UiUtil.getImage("kuang2"), (240 - UiUtil.getImage("kuang2")
                .getWidth()) / 2, 5, 0);
        if (settingsOrigin == 1) {
        }
        UiUtil.drawImageRegion(g, loadImage("new"), 0, 0, loadImage("new")
                .getWidth(), loadImage("new").getHeight(), 0, 120
                - (loadImage("new").getWidth() / 2), 10);
        g.drawImage(UiUtil.getImage("queding"), 0, 320, Graphics.BOTTOM
                | Graphics.LEFT);
        g.drawImage(UiUtil.getImage("fanhui"), 240, 320, Graphics.BOTTOM
                | Graphics.RIGHT);
        // 选项箭头的摆动帧
        arrowSwing++;
        if (arrowSwing >= 8) {
            arrowSwing = 0;
        }
        if (rowFrames < 10) {
            rowFrames++;
        }

        // Rows are 45 pixels apart starting at y 132, so settingsRow 1 puts both arrows at y 177.
        g.drawImage(loadImage("option1"), 132 - (arrowSwing / 2),
                132 + 45 * settingsRow, 0);
        g.drawImage(loadImage("option"), 187 + (arrowSwing / 2), 132
                + 45 * settingsRow, 0);
        g.drawImage(loadImage("qizi"), 50, 125, 0);
        // playerBlack chooses which of the two images is shown.
        g.drawImage(playerBlack ? UiUtil.getImage("baishuai") : UiUtil
                .getImage("heishuai"), 145, 115, 0);
        // The image name is the decimal text of computerLevel, so computerLevel 3 loads the image named "3".
        g.drawImage(UiUtil.getImage("" + computerLevel), 155, 175, 0);
        System.out.println("level====" + computerLevel);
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
                    .stringWidth("游戏类型：棋牌")) / 2, 105, 0);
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
    private void drawMenuEntry(Graphics g, int menuIndex, int rowY) {
        // menu_f is split into ten equal bands. The clip is set to one band of height h/10, and
        // the image is drawn shifted up by menuIndex*h/10 so that only band menuIndex shows. For
        // example, with height 200, index 3 and rowY 100, the clip covers y 103 to 122 and the
        // image top is at 43, showing image rows 60-79. The clip stays set after return, so later
        // drawing by the caller is limited to it unless the caller resets it.
        g.setClip((screenWidth - loadImage("menu_f").getWidth()) / 2,
                rowY + 3, loadImage("menu_f").getWidth(), loadImage(
                        "menu_f").getHeight()
                        / 10);
        g.drawImage(loadImage("menu_f"),
                (screenWidth - loadImage("menu_f").getWidth()) / 2, rowY + 3
                        - (menuIndex * loadImage("menu_f").getHeight() / 10),
                0);
    }

    private void drawMainMenu(Graphics g) {
        UiUtil.drawImageRegion(g, loadImage("logo0"), 0, 0, loadImage("logo0")
                .getWidth(), loadImage("logo0").getHeight(), 0, 0, 0);
        g.drawImage(loadImage("title"),
                120 - (loadImage("title").getWidth() / 2), -10, 0);
        // The highlight scroll sits 5 pixels above the entry rows (70 against 75, with the same
        // 24-pixel step), so menuSelection n covers the entry drawn on row n.
        g.drawImage(UiUtil.getImage("juanzhou"), 120
                - (loadImage("juanzhou").getWidth() / 2), 70 + menuSelection * 24,
                0);
        g.drawImage(UiUtil.getImage("queding"), 0, 320, Graphics.BOTTOM
                | Graphics.LEFT);
        final int j = menuEntryRows.length;
        // Entry i is drawn on row menuEntryRows[i], so the array sets both how many entries appear and
        // where each one goes.
        for (int i = 0; i < j; i++) {
            drawMenuEntry(g, i, 75 + 24 * menuEntryRows[i]);
        }
    }


    private void drawClouds(Graphics g) {
        UiUtil.drawImageRegion(g, loadImage("logo0"), 0, 0, 240, 320, 0, 0, 0);
        // The tiao bar steps down from y 0 to 16 to 72 over the first stages and stays at 72 after
        // that.
        if (animTimer < 2) {
            g.drawImage(loadImage("tiao"), 0, 0, 0);
        } else if (animTimer < 4) {
            g.drawImage(loadImage("tiao"), 0, 16, 0);
        } else if (animTimer < 7) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
        } else if (animTimer < 10) {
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
        } else if (animTimer < 13) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 0, 0, 166, 24, 0,
                            -80, 93);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 32, 24, 208, 42, 0,
                            140, 125);
        } else if (animTimer < 16) {
            g.drawImage(loadImage("tiao"), 0, 72, 0);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 0, 0, 166, 24, 0,
                            -50, 93);
            UiUtil
                    .drawImageRegion(g, loadImage("tm"), 32, 24, 208, 42, 0,
                            90, 125);
        } else if (animTimer < 47) {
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

    /*
     * Runs a MIDP game as a full-screen canvas. run loops until running is cleared, and each pass
     * turns touches into soft key presses, handles input, latches key masks, advances timed
     * animations, repaints, then sleeps so a pass lasts at least 80 ms. The screen field acts as a
     * state machine: handleScreenInput and updateState both switch on it, and setScreen moves between
     * states such as the menu on screen 3, the option rows on screen 8, the stage list on 21, the
     * chapter list on 75 and screen 99, where a ChessGame takes the input. Key events from the
     * platform only set pending masks, and updateKeys folds them into pressedKeys and heldKeys once
     * per pass, after handleScreenInput has run. Option values move between live fields, the storedSettings and
     * editedSettings arrays, loadSettings and saveSettings.
     */
    /*
     * Extends Canvas so the platform delivers key events and paint calls, and implements Runnable so a
     * thread can drive the frame loop in run. The static fields can be read and written without an
     * instance, while the instance fields are shared by the input and update switches.
     */
    /**
     * Paints on a fixed 240 by 320 layout. The background depends on soundFromMenu, and the crop of
     * the set image depends on soundOn. The option images follow, with the queding image at
     * the bottom.
     */
    private void drawSettingsScreen(Graphics g) {
        if (soundFromMenu) {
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
        // soundOn is true, 99 otherwise.
        UiUtil.drawImageRegion(g, UiUtil.getImage("set"), soundOn ? 69 : 99, 0, 30, 24, 0, 140, 140);

        UiUtil.drawImageRegion(g, UiUtil.getImage("option1"), 0, 0, UiUtil.getImage("option1").getWidth(), UiUtil.getImage("option1").getHeight(), 0, 123, 144);

        UiUtil.drawImageRegion(g, UiUtil.getImage("option"), 0, 0, UiUtil.getImage("option").getWidth(), UiUtil.getImage("option").getHeight(), 0, 173, 144);

        // The y value is the screen height minus the image height, so with anchor 0 (top left) the
        // image sits flush against the bottom edge.
        g.drawImage(UiUtil.getImage("queding"), 0, 320 - UiUtil.getImage("queding").getHeight(), 0);
    }

    /**
     * Either of two masks flips soundOn, and the else means one frame flips it at most once.
     * Mask 1048592 then applies the choice by starting the looping sound track or stopping music,
     * and it leaves this screen.
     */
    private void handleSoundToggle() {
        if(hasFlag(4100)) {
            if(soundOn) {
                soundOn = false;
            } else {
                soundOn = true;
            }
        } else if(hasFlag(16392)){
            if(soundOn) {
                soundOn = false;
            } else {
                soundOn = true;
            }
        }
        if(hasFlag(1048592)) {
            if(soundOn) {
                playMusic("sound", true, 1);
            } else {
                stopMusic();
            }
            // soundFromMenu marks that this screen was entered from the menu, so control goes back
            // there; otherwise the flow continues to screen 17.
            if(soundFromMenu) {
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
                // A tap inside a soft button area becomes a synthetic soft key press. tapPending is
                // cleared first so the same tap is not replayed in the next frame.
                if(isInRightSoftKey(lastTouchX, lastTouchY)) {
                    if(tapPending) {
                        tapPending = false;
                        keyPressed(KEY_SOFT_RIGHT);
                    }
                }
                if(isInLeftSoftKey(lastTouchX, lastTouchY)) {
                    if(tapPending) {
                        tapPending = false;
                        keyPressed(KEY_SOFT_LEFT);
                    }
                }

                // Start time of the frame, used below to stretch the frame to 80 ms.
                long frameStart = System.currentTimeMillis();
                handleScreenInput();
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
                if(frameStart + 80L > lastFrameTime) {
                    // Example: a start at 1000 and an end at 1030 give a 50 ms sleep. A frame that
                    // already took 80 ms or more is not delayed.
                    Thread.sleep(frameStart + 80L - lastFrameTime);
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
        // Decodes the storedSettings array. Slot 0 equal to 1 means cheatOn, and slot 2 equal to 0
        // means vibrationOn. Slots 1, 3, 5, 6 and 7 are copied as plain numbers, and slot 4 is not read.
        cheatOn = storedSettings[0] == 1;
        saveLevel = storedSettings[1];
        vibrationOn = storedSettings[2] == 0;
        computerLevel = storedSettings[3];
        blackLayout = storedSettings[5];
        redHandicap = storedSettings[6];
        blackHandicap = storedSettings[7];
    }

    /**
     * Dispatches input for the frame. The hidden state is handled first, then the code switches on
     * screen; each case tests masks through hasFlag and usually changes screen through setScreen.
     */
    private void handleScreenInput() {
        // While hidden, every frame without mask 4194079 stops the music again. The first frame
        // with that mask unhides and resumes the looping track when soundOn is on and the
        // screen is not 99, 32 or 33.
        if(hidden) {
            if(!hasFlag(4194079)) {
                stopMusic();
                return;
            }
            hidden = false;
            if((screen != 99 && screen != 32 && screen != 32 && screen != 33) && soundOn) {
                playMusic("sound", true, 1);
            }
            return;
        }
        // Key 0 on the main menu opens the saved games (screen 19), as key 0 in a game saves one.
        if(screen == 3 && hasFlag(256)) {
            saveStore.loadGame();
            setScreen(19);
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
                    // menuSelection selects one of ten entries, 0 to 9, and the chosen index is
                    // printed after its action runs.
                    switch(menuSelection) {
                        case 0:
                            showPortraits = true;
                            // When chapterUnlocked[1] equals 1, entry 0 goes to screen 75. Otherwise it
                            // goes to screen 76 with prologuePending set, after calling
                            // startTransition(0).
                            if(chapterUnlocked[1] == 1) {
                                playing = true;
                                twoPlayer = false;
                                setScreen(75);
                            }
                            else {
                                prologuePending = true;
                                playing = true;
                                twoPlayer = false;
                                storyStage = 0; // the prologue's battle is stage 0
                                setScreen(76);
                                startTransition(0);
                            }
                            break;
                        case 1:
                            // With networkDeclined on and no GameBridge session, entries 1 and 2 open
                            // screen 930001 instead of starting LicenseManager. launchWithCallback
                            // records which of the two entries asked.
                            if(networkDeclined && !GameBridge.hasSession()) {
                                launchWithCallback = true;
                                setScreen(930001);
                                screenId = 930001;
                                break;
                            }
                            LicenseManager.startAppWithCallback(Tmpmidlet.instance, callback);
                            break;
                        case 2:
                            if(networkDeclined && !GameBridge.hasSession()) {
                                launchWithCallback = false;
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
                            // playerPortrait to 0, or to 1 when it already was 0; for example, both at
                            // 3 leaves playerPortrait at 0.
                            playerPortrait = Math.abs(random.nextInt() % 5);
                            showPortraits = true;
                            enemyPortrait = Math.abs(random.nextInt() % 5);
                            if(playerPortrait == enemyPortrait) {
                                if(playerPortrait != 0)
                                    playerPortrait = 0;
                                else
                                    playerPortrait = 1;
                            }
                            playing = false;
                            twoPlayer = false;
                            resumedGame = false;
                            setScreen(15);
                            battleId = 0;
                            break;
                        case 5:
                            setScreen(21);
                            showPortraits = false;
                            playerBlack = false;
                            break;
                        case 6:
                            showPortraits = false;
                            playing = false;
                            settingsRow = 0;
                            settingsOrigin = 1;
                            // 设置默认值
                            storedSettings[0] = cheatOn ? 1 : 0;
                            saveLevel = 0;
                            storedSettings[1] = 0;
                            storedSettings[2] = vibrationOn ? 0 : 1;
                            computerLevel = 0;
                            storedSettings[3] = 0;
                            storedSettings[4] = 0;
                            blackLayout = 0;
                            storedSettings[5] = 0;
                            redHandicap = 0;
                            storedSettings[6] = 0;
                            blackHandicap = 0;
                            storedSettings[7] = 0;
                            // editedSettings holds the values being edited on screen 8, while storedSettings keeps
                            // the values that loadSettings restores when that screen is left by
                            // the back mask.
                            editedSettings[0] = 0;
                            cheatOn = false;
                            editedSettings[1] = 0;
                            editedSettings[2] = vibrationOn ? 0 : 1;
                            computerLevel = 0;
                            editedSettings[3] = 0;
                            saveLevel = 0;
                            editedSettings[4] = 0;
                            blackLayout = 0;
                            editedSettings[5] = 0;
                            redHandicap = 0;
                            editedSettings[6] = 0;
                            blackHandicap = 0;
                            editedSettings[7] = 0;
                            twoPlayer = true;
                            resumedGame = false;
                            setScreen(8);
                            break;
                        case 7:
                            soundFromMenu = true;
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
                    System.out.println("titleflag = " + menuSelection);
                } else {
                    // 菜单循环导航
                    if(hasFlag(1025)) {
                        // Adding 10 before the modulo keeps the index non-negative, so stepping
                        // back from 0 wraps to 9.
                        menuSelection = (menuSelection - 1 + 10) % 10;
                    } else if(hasFlag(65538)) {
                        // 菜单项数量为10个（0-9），循环导航
                        menuSelection = (menuSelection + 1) % 10;
                        System.out.println("titleflag = " + menuSelection);
                    } else {
                        // When neither navigation mask is present this frame, both arrow highlight
                        // states are cleared.
                        arrowLeftState = 0;
                        arrowRightState = 0;
                    }
                }
                break;
            case 5:
                // Back from screen 5 goes to screen 99 when inGame is set and to the menu
                // otherwise. The sideways masks move aboutPage while clamping it to 0..2.
                if(hasFlag(2097152)) {
                    if(inGame) {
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
                    if(inGame) {
                        setScreen(99);
                    } else {
                        setScreen(3);
                    }
                }
                break;
            case 8:
                // The two rows, 0 and 1, wrap with the same modulo trick. After the row changes,
                // the slot for the new row is written from its live field and read back into
                // playerBlack or computerLevel.
                if(hasFlag(65538)) {
                    saveLevel = 2;
                    rowFrames = 0;
                    settingsRow = (settingsRow + 1) % 2;
                    // 保存/恢复选中项
                    if(settingsRow == 0) {
                        editedSettings[1] = playerBlack ? 1 : 0;
                    } else if(settingsRow == 1) {
                        editedSettings[2] = computerLevel;
                    }
                    switch(settingsRow) {
                        case 0: playerBlack = editedSettings[1] != 0; break;
                        case 1: computerLevel = editedSettings[2]; break;
                        default: break;
                    }
                } else if(hasFlag(1025)) {
                    saveLevel = 2;
                    rowFrames = 0;
                    settingsRow = (settingsRow - 1 + 2) % 2;
                    // 保存/恢复选中项
                    if(settingsRow == 0) {
                        editedSettings[1] = playerBlack ? 1 : 0;
                    } else if(settingsRow == 1) {
                        editedSettings[2] = computerLevel;
                    }
                    switch(settingsRow) {
                        case 0: playerBlack = editedSettings[1] != 0; break;
                        case 1: computerLevel = editedSettings[2]; break;
                        default: break;
                    }
                } else if(hasFlag(4100)) {
                    // 上一个选项
                    editedSettings[settingsRow + 1] = (editedSettings[settingsRow + 1] - 1 + labels[settingsRow + 1].length - 1) % (labels[settingsRow + 1].length - 1);
                    // A step back wraps by adding length minus 1 before the modulo. For a label
                    // row with 3 entries the value cycles over 0 and 1, and 0 steps back to 1; the
                    // switch then copies the slot into the live field.
                    switch(settingsRow) {
                        case 0: playerBlack = editedSettings[1] != 0; break;
                        case 1: computerLevel = editedSettings[2]; break;
                        default: break;
                    }
                } else if(hasFlag(16392)) {
                    // 下一个选项
                    editedSettings[settingsRow + 1] = (editedSettings[settingsRow + 1] + 1) % (labels[settingsRow + 1].length - 1);
                    switch(settingsRow) {
                        case 0: playerBlack = editedSettings[1] != 0; break;
                        case 1: computerLevel = editedSettings[2]; break;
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
                        battle.boardStyle = 0;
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
                    // the values from storedSettings and returns to the menu.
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
                    // modeRow toggles between 0 and 1. Confirming with 1 starts a new ChessGame on
                    // screen 99, and confirming with 0 opens screen 14.
                    modeRow = (modeRow + 1) % 2;
                }
                else if(hasFlag(1056784)) {
                    if (modeRow == 1) {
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
                    // Entering screen 8 from here sets origin 0 and seeds the edited settings from
                    // the current cheatOn and vibrationOn values.
                    settingsOrigin = 0;
                    settingsRow = 0;
                    editedSettings[0] = cheatOn ? 1 : 0;
                    editedSettings[1] = 0;
                    editedSettings[2] = vibrationOn ? 0 : 1;
                    computerLevel = 0;
                    editedSettings[3] = 0;
                    saveLevel = 0;
                    editedSettings[4] = 0;
                    setScreen(8);
                } else if(hasFlag(2048)) {
                    hintShown = false;
                    // Stages are grouped nine per hero; for example, battleId 3 with
                    // hero 2 gives stageNumber 21.
                    stageNumber = battleId + heroIndex * 9;
                    battle = new ChessGame(this, stageNumber, false, null);
                    battle.boardStyle = 0;
                    setScreen(99);
                } else if(hasFlag(2097152)) {
                    setScreen(15);
                } else if(hasFlag(65538)) {
                    opponentText.scrollDown();
                } else if(hasFlag(1025)) {
                    opponentText.scrollUp();
                }
                break;
            case 13:
                handleMapInput();
                break;
            case 14:
                advanceIntro();
                break;
            case 15:
                handlePortraitInput();
                break;
            case 16:
                handleSoundToggle();
                break;
            case 17:
                if(hasFlag(4194079) && firstSlideTravel >= 32) {
                    firstSlideTravel = 0;
                    thirdSlideTravel = 0;
                    secondSlideTravel = 0;
                    setScreen(3);
                }
                break;
            case 19:
                handleSaveSlotInput();
                break;
            case 21:
                if(hasFlag(1056784)) {
                    playing = false;
                    // Confirm starts the stage at canjuIndex. The up and down masks keep
                    // canjuIndex within 0 to stageNames.length - 1 and keep choiceRow, the drawn row,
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
                    if(canjuIndex == stageNames.length - 1) {
                        canjuIndex = stageNames.length - 1;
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
                // hoverItem and storyStage to 0; confirming with 1 tries loadData and moves on only
                // when it returns true.
                if(hasFlag(65538)) {
                    menuChoice = 1;
                } else if(hasFlag(1025)) {
                    menuChoice = 0;
                }

                if(hasFlag(1056784)) {
                    if(menuChoice == 0) {
                        hoverItem = 0;
                        storyStage = hoverItem;
                        setScreen(26);
                        TextUtil2.refresh();
                    } else {
                        // 读档
                        boolean loaded = loadData();
                        if(loaded) {
                            setScreen(26);
                        } else {
                            // A failed load stays on this screen and sets savePopup.
                            savePopup = true;
                        }
                    }
                } else if(hasFlag(2097152)) {
                    setScreen(3);
                }
                break;
            case 25:
                // hoverItem picks one of two entries, refreshing the text each time it changes;
                // confirming copies it to storyStage.
                if(hasFlag(4100)) {
                    hoverItem = 0;
                    TextUtil2.refresh();
                }
                else if(hasFlag(16392)) {
                    hoverItem = 1;
                    TextUtil2.refresh();
                }

                if(hasFlag(1056784)) {
                    storyStage = hoverItem;
                    setScreen(26);
                } else if(hasFlag(2097152)) {
                    setScreen(3);
                }
                break;
            case 31:
                // Confirm opens the promo link and returns at once, staying on this screen. Back
                // restores the menu, frees both static images and resumes music if soundOn is
                // on.
                if(hasFlag(1056784)) {
                    if(soundOn) {
                        stopMusic();
                    }
                    Tmpmidlet.openPromoLink();
                    return;
                } else if(hasFlag(2097152)) {
                    setScreen(SCREEN_HOME);
                    lastImage = null;
                    moreImage = null;
                    if(soundOn) {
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
                        if(soundOn) {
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
                // around; when prologuePending is set, the inner steps are blocked but the wrap still
                // happens.
                if(!dialogShown) {
                    if(hasFlag(1025)) {
                        if(chapterIndex > 0) {
                            if(!prologuePending) chapterIndex--;
                        }
                        else {
                            chapterIndex = chapterStates.length - 1;
                        }
                    }
                    else if(hasFlag(65538)) {
                        if(chapterIndex < chapterStates.length - 1) {
                            if(!prologuePending) chapterIndex++;
                        }
                        else {
                            chapterIndex = 0;
                        }
                    }
                    else if(hasFlag(256)) {
                        // 已解锁的章节才能进入
                        storyStage = chapterIndex + 1;
                        // Chapter n reads chapterUnlocked[n-1] as its unlock mark. An unlocked chapter 1
                        // passes sceneDialogStarts[1] and chapter 2 passes sceneDialogStarts[3]; a locked
                        // chapter passes 10, the line saying it is not open.
                        if(chapterUnlocked[storyStage - 1] == 1) {
                            startTransition(sceneDialogStarts[storyStage * 2 - 1]);
                        }
                        else {
                            startTransition(10);
                        }
                    }
                    else if(hasFlag(2097152)) {
                        // Back clears the map, drag and banner state so the next visit to the
                        // chapter list starts from scratch.
                        introPanel = 0;
                        introSlide = 0;
                        introHold = 0;
                        introSlideDone = false;
                        mapX = 0;
                        mapY = 0;
                        flagOffsetX = 0;
                        flagOffsetY = 0;
                        nameLine1Width = 0;
                        nameLine2Width = 0;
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
                // Screen 112 takes input only while soundPromptShown is true, and either choice clears
                // it, so the question is answered once. Confirm turns sound on with editedSettings[1] 0 and
                // plays the logo sound once; back turns it off with editedSettings[1] 1.
                if(!soundPromptShown) break;
                if(hasFlag(1048576)) {
                    // 开启声音
                    soundOn = true;
                    editedSettings[1] = 0;
                    logoSoundOn = true;
                    logoAnimating = true;
                    soundPromptShown = false;
                    playMusic("logo/sound1", false, 1);
                } else if(hasFlag(2097152)) {
                    // 不开启声音
                    soundOn = false;
                    editedSettings[1] = 1;
                    logoSoundOn = false;
                    logoAnimating = true;
                    soundPromptShown = false;
                }
                break;
            default:
                break;
        }
    }

    /** 保存设置参数 */
    private void saveSettings() {
        // Only cheatOn, saveLevel and computerLevel are stored; slot 3 keeps the 0 of the new array.
        int[] settings = new int[4];
        settings[0] = cheatOn ? 1 : 0;
        settings[1] = saveLevel;
        settings[2] = computerLevel;
        RecordStorage.saveOptions(settings);
    }

    /** 处理按键按下 */
    public final synchronized void keyPressed(int keyCode) {
        // Called on the event thread. OR-ing keeps every press that arrives before the next frame
        // until updateKeys takes them.
        pendingPressed |= UiUtil.getKeyMask(keyCode);
    }

    /** 处理按键释放 */
    public final synchronized void keyReleased(int keyCode) {
        pendingReleased |= UiUtil.getKeyMask(keyCode);
    }

    /** 更新按键状态 */
    private synchronized void updateKeys() {
        // Latches the pending events for this frame. For example, held 1 with a pending press of 4
        // and a pending release of 1 gives pressed 4 and held 4. Clearing the pending masks makes
        // each event count in one frame only.
        pressedKeys = pendingPressed;
        // The game's cursor switch reads the same latched press as hasFlag, in the same frame.
        keyState = pressedKeys;
        releasedKeys = pendingReleased;
        heldKeys |= pressedKeys;
        heldKeys &= ~releasedKeys;
        pendingPressed = 0;
        pendingReleased = 0;
    }

    /*
     * Canvas screen for a chess game that pauses and resumes with the platform, records touch input,
     * plays looping MIDI music through a single shared Player, and saves a flag array to the record
     * store. hideNotify saves the current screen and stops music, and showNotify restores that screen
     * when the canvas comes back. The draw helpers each paint one screen, mostly by cutting regions
     * out of named images from UiUtil and placing them at fixed spots on a 240x320 layout. Dialog
     * screens chain by changing dialogId, storyStage and screen and then calling startTransition. Music
     * calls must go through playMusic, which only switches tracks when music is enabled and nothing is
     * already started.
     */
    /**
     * Stores the visible screen so showNotify can return to it, and releases the shared Player
     * whenever the canvas is hidden.
     */
    public final void hideNotify() {
        screenBeforeHide = screen;
        if (soundOn) {
            stopMusic();
        }
        hidden = true;
    }

    public final void showNotify() {
        // The saved screen is restored only when screen differs from screenId; a saved value of 99
        // also reopens the chess game's menu.
        if (screen != screenId) {
            screen = screenBeforeHide;
            if (screenBeforeHide == 99) {
                ChessGame.menuOpen = true;
            }
        }
    }

    /**
     * True when any bit of the mask is also set in pressedKeys, so a mask with several bits
     * matches if just one of them is present.
     */
    public final boolean hasFlag(int mask) {
        if ((pressedKeys & mask) != 0) {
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
        heldKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        pendingPressed = 0;
        pendingReleased = 0;
        keyState = 0;
    }

    public final void pointerPressed(int x, int y) {
        this.lastTouchX = x;
        this.lastTouchY = y;
    }

    /**
     * A release overwrites the press coordinates and raises tapPending, which stays set until some
     * other code clears it.
     */
    public final void pointerReleased(int x, int y) {
        this.lastTouchX = x;
        this.lastTouchY = y;
        tapPending = true;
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
        if (soundOn && !isPlayerStarted()) {
            changeMusic(name, loop, type);
        }
    }

    private void changeMusic(String name, boolean loop, int type) {
        // Asking for the track already loaded does nothing; currentMusic names the track that
        // loaded, and stopMusic clears it to "".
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
                currentMusic = name;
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
            TextUtil2.setStarted(false);
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    private void drawTellScreen(Graphics graphics) {
        drawImageAligned(graphics, UiUtil.getImage("logo0"), 0, 0, 360, 640, 0, 0);
        System.out.println(new StringBuffer("Daloging = ").append(dialogIndex).toString());
        // 根据对话编号选择立绘
        switch (dialogIndex) {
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
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("pause"), 0, 13, 25, 13, 0, 203, 303);
        graphics.drawImage(UiUtil.getImage("kuang"), 0, 320 - UiUtil.getImage("kuang").getHeight(), 0);
        UiUtil.drawImageRegion(graphics, UiUtil.getImage("pause"), 0, 0, 25, 13, 0, 12, 303);
        paintDialog(graphics);
        System.out.println(new StringBuffer("a = ").append(dialogShown).append(",").append(dialogIndex).toString());
        // Dialog 14 chains straight into dialog 15; dialogShown is cleared first because
        // startTransition ignores calls while it is set.
        if (hasFlag(1056784)) {
            if (dialogIndex == 14) {
                dialogShown = false;
                startTransition(15);
            } else if (dialogIndex == 15) {
                setScreen(75);
                TextUtil2.setStarted(false);
                dialogShown = false;
                // Finishing dialog 15 moves storyStage forward by two and unlocks that entry, so
                // storyStage 0 becomes 2 and sets unlocked[2].
                storyStage += 2;
                unlocked[storyStage] = 1;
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
        if (hasFlag(2097152) && dialogIndex == 15) {
            setScreen(75);
            TextUtil2.setStarted(false);
            dialogShown = false;
            storyStage += 2;
            unlocked[storyStage] = 1;
        }
    }

    /**
     * Each chapterUnlocked entry is written as a 4-byte big-endian int, so 30 entries give a 120-byte
     * record.
     */
    private void saveData() {
        byte[] data = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            for (int i = 0; i < chapterUnlocked.length; i++) {
                out.writeInt(chapterUnlocked[i]);
            }
            data = stream.toByteArray();
            stream.close();
            out.close();
        } catch (Exception e) {}
        RecordStore store = null;
        try {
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
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Reads back as many ints as chapterUnlocked holds, which must match the saved length; a shorter record
     * throws, returns false and leaves chapterUnlocked partly overwritten.
     */
    private boolean loadData() {
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("xiangqi", true)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(stream);
                for (int i = 0; i < chapterUnlocked.length; i++) {
                    chapterUnlocked[i] = in.readInt();
                }
                in.close();
                return true;
            }
            // False also covers a store that was just created empty by the open call.
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {}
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
        // The title row comes from source y 88 + storyStage/2 * 22, so storyStage 2 selects y 110.
        drawImageAligned(graphics, UiUtil.getImage("text01"), (240 - UiUtil.getImage("text01").getWidth()) / 2, 150, 89, 22, 0, 88 + storyStage / 2 * 22);
        // 显示若干帧后停留片刻再进入对话
        if (chapterIntroTick > 5) {
            sleep(3000);
            chapterIntroTick = 0;
            setScreen(27);
            dialogShown = false;
            startTransition(chapterDialogStarts[storyStage]);
        }
        // Runs after the reset too, so the counter restarts at 1 rather than 0.
        chapterIntroTick++;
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

    /*
     * Draws the app's non-game screens: the story dialog box, the startup logo sequence, the network
     * prompts and the score submission. Each paint helper draws its screen, tests input through
     * hasFlag and, when the player answers or a counter runs out, moves on with setScreen, often also
     * copying the target into screenId. The helpers share state through fields: animTick and logoRow
     * pace the intro, dialogIndex and the TextUtil2 state drive dialogs, and submitStage steps score
     * submission through its stages. LicenseManager and GameBridge do the network work; these screens
     * start it and poll its state on later frames.
     */
    /**
     * Returns at once unless dialogShown is true. Otherwise it draws the frame, the text, the
     * avatar and the speaker name, then handles advancing or closing the dialog and the stage
     * actions tied to dialogIndex.
     */
    private void paintDialog(Graphics g) {
        int lineGap = 0;
        if (!dialogShown) {
            return;
        }

        // dialog frame: edges and corners cut from the menukuang1 image
        drawImageAligned(g, UiUtil.getImage("menukuang1"), frameCornerWidth, frameTop, frameImageWidth - frameCornerWidth, frameRowHeight, 25, 0);
        // Pieces come in pairs. The top piece sits at y frameTop with last argument 0; the bottom
        // piece sits frameRowHeight lower with last argument frameImageHeight - frameRowHeight. The pairs
        // are placed at x frameCornerWidth, frameLeft and 240 - frameCornerWidth.
        drawImageAligned(g, UiUtil.getImage("menukuang1"), frameCornerWidth, frameTop + frameRowHeight, frameImageWidth - frameCornerWidth, frameRowHeight, 25, frameImageHeight - frameRowHeight);
        drawImageAligned(g, UiUtil.getImage("menukuang1"), frameLeft, frameTop, frameCornerWidth, frameRowHeight, 0, 0);
        drawImageAligned(g, UiUtil.getImage("menukuang1"), frameLeft, frameTop + frameRowHeight, frameCornerWidth, frameRowHeight, 0, frameImageHeight - frameRowHeight);
        drawImageAligned(g, UiUtil.getImage("menukuang1"), 240 - frameCornerWidth, frameTop, frameCornerWidth, frameRowHeight, frameImageWidth - frameCornerWidth, 0);
        drawImageAligned(g, UiUtil.getImage("menukuang1"), 240 - frameCornerWidth, frameTop + frameRowHeight, frameCornerWidth, frameRowHeight, frameImageWidth - frameCornerWidth, frameImageHeight - frameRowHeight);

        int textColor = 14269306;
        System.out.println(new StringBuffer("duihuaCount==============").append(dialogIndex).toString());
        // The box is centred horizontally: with a glyph width of 12 and dialogWidth 18, x = (240 -
        // 12*16) >> 1 = 24 and width = 216. With fontHeight 16, y = ((42 - 32) >> 1) + 265 = 270.
        TextUtil2.drawTextBox(g, dialogLines[dialogIndex], textColor, lineGap, (240 - (UiUtil.textFont.charWidth('哈') * (dialogWidth - 2))) >> 1, ((42 - (UiUtil.fontHeight * 2)) >> 1) + 320 - 55, (UiUtil.textFont.charWidth('哈') * dialogWidth), UiUtil.fontHeight * 2);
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
                drawPortrait(g, TextUtil2.currentSpeaker());
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                drawPortrait(g, TextUtil2.currentSpeaker());
                break;
            case 13:
            case 17:
                drawPortrait(g, TextUtil2.currentSpeaker());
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
                    TextUtil2.setTyping(false);

                    System.out.println(new StringBuffer("duihuaCount===============").append(dialogIndex).toString());

                    // The dialog that just ended picks the follow-up. One group starts a stage,
                    // another records progress and goes to screen 75, and dialog 45 resets the map
                    // state.
                    switch (dialogIndex) {
                        case 6:
                        case 16:
                        case 21:
                        case 26:
                        case 31:
                        case 43:
                            stopMusic();
                            startStage(storyStage);
                            // For example, with storyStage 3, playerPortrait = stagePortraits[6] and
                            // enemyPortrait = stagePortraits[7].
                            playerPortrait = stagePortraits[storyStage * 2];
                            enemyPortrait = stagePortraits[storyStage * 2 + 1];
                            twoPlayer = false;
                            prologuePending = false;
                            break;
                        case 9:
                        case 10:
                        case 18:
                        case 23:
                        case 28:
                        case 33: {
                            int flashIndex = 0;
                            if (dialogIndex == 18) {
                                flashIndex = 1;
                            }
                            if (dialogIndex == 23) {
                                flashIndex = 2;
                            }
                            if (dialogIndex == 28) {
                                flashIndex = 3;
                            }
                            if (dialogIndex == 33) {
                                flashIndex = 4;
                            }
                            // Sets the progress entry, saves it through saveData, and only then
                            // switches to screen 75.
                            chapterUnlocked[flashIndex] = 1;
                            saveData();
                            setScreen(75);
                            break;
                        }
                        case 45:
                            introPanel = 0;
                            introSlide = 0;
                            introHold = 0;
                            introSlideDone = false;
                            mapX = 0;
                            mapY = 0;
                            flagOffsetX = 0;
                            flagOffsetY = 0;
                            nameLine1Width = 0;
                            nameLine2Width = 0;
                            mapIndex = 0;
                            setScreen(3);
                            break;
                        default:
                            break;
                    }

                    // dialogIndex is incremented before the call, so the transition receives the
                    // index of the next dialog.
                    if (TextUtil2.isOnDialogScreen()) {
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
     * Otherwise the phases run in order: a logo hold while logoHold, the sound prompt while
     * soundPromptShown, the logo animation while logoAnimating, and finally a hold that waits for the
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
                this.logoRow = 0;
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
        // Holds the logo for 21 frames, then clears logoHold and resets animTick so the next phase
        // starts from zero.
        if (logoHold) {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);

            if (logoHold) {
                animTick++;
                if (animTick > 20) {

                    logoHold = false;
                    animTick = 0;
                }
            }
            return;
        } else if (soundPromptShown) {
            // Draws the logo with the sound prompt anchored at the bottom-left corner. This phase
            // has no exit of its own; soundPromptShown has to be cleared elsewhere.
            g.setColor(0x000000);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            animTick++;
            g.setColor(0xff0000);

            g.drawImage(soundPromptImage, 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
            return;
        }
        // Advances one logoSequence row per frame and stops on the last row, so the final row
        // stays on screen for the closing phase.
        if (logoAnimating) {
            this.logoRow++;
            if (this.logoRow >= logoSequence.length - 1) {
                logoAnimating = false;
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
            // is finished or the logo sound is off, and then drops all logo images.
            if (!logoSoundOn || player.getState() == 300) {
                setScreen(930710);
                this.screenId = 930710;
                this.logoImage = null;
                this.soundPromptImage = null;
                this.background = null;
                this.logoImages = null;
                this.logo51Image = null;
                this.frameImage = null;

                this.logoRow = 0;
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
            if (logoSequence[this.logoRow][j * 2] != -1) {
                int xLogo = logoColumnXs[j];
                // Image 3 is drawn in column 0 and image 4 in column 2, whichever column slot
                // holds them.
                if (logoSequence[this.logoRow][j * 2] == 3) {
                    xLogo = logoColumnXs[0];
                } else if (logoSequence[this.logoRow][j * 2] == 4) {
                    xLogo = logoColumnXs[2];
                }

                // For image 5, the second value picks an image by matching bobOffsets, instead of
                // giving an offset. shiftX shifts columns 1 and 2 one pixel left.
                if (logoSequence[this.logoRow][j * 2] == 5) {
                    int[] offsets = new int[3];
                    offsets[1] = -1;
                    offsets[2] = -1;
                    int shiftX = offsets[j];
                    if (logoSequence[this.logoRow][j * 2 + 1] == bobOffsets[0]) {
                        g.drawImage(logo51Image, xLogo + shiftX, logoY + 55, Graphics.HCENTER | Graphics.TOP);
                    } else if (logoSequence[logoRow][j * 2 + 1] == bobOffsets[1]) {
                        g.drawImage(logoImages[logoSequence[this.logoRow][j * 2]], xLogo, (logoY + 28) + 55, Graphics.HCENTER | Graphics.VCENTER);

                    } else if (logoSequence[logoRow][j * 2 + 1] == bobOffsets[2]) {
                        g.drawImage(this.frameImage, xLogo + shiftX, logoY + 55, Graphics.HCENTER | Graphics.TOP);
                    }

                } else {
                    // For all other images, the second value is a vertical offset added to logoY +
                    // 83.
                    g.drawImage(logoImages[logoSequence[this.logoRow][j * 2]], xLogo, logoSequence[this.logoRow][j * 2 + 1] + (logoY + 28) + 55, Graphics.HCENTER | Graphics.VCENTER);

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
                this.soundPromptImage = Image.createImage("/logo/soundAsk.png");
            } else {
                this.background = Image.createImage("/logo/z_bg.png");
                this.soundPromptImage = Image.createImage("/logo/z_soundAsk.png");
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

        this.logoColumnXs[0] = this.canvasWidth / 2 - (deltax + 2);
        this.logoColumnXs[1] = this.canvasWidth / 2;
        this.logoColumnXs[2] = this.canvasWidth / 2 + deltax;

        // With a height of 320, logoY is 80.
        logoY = canvasHeight / 2 - 80;
    }

    /**
     * Shows the connect prompt centred from y 106, with lines wrapped at 200 pixels. Either answer
     * goes to screen 3; they differ only in networkDeclined and in whether a delayed check is started.
     */
    private void paintNetPrompt(Graphics g) {
        String str = "需要联网才能使用互动功能,是否立即联网?";
        String[] lines = TextUtil.wrapText(str, 200, font, '\n');
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i],
                    (240 - font.stringWidth(lines[i])) >> 1,
                    106 + (i * font.getHeight()),
                    Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("是", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawString("否", 240 - font.stringWidth("否"), 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
        if (hasFlag(1048576)) {
            LicenseManager.startDelayedCheck();
            networkDeclined = false;
            setScreen(3);
            this.screenId = 3;
            return;
        }
        // networkDeclined is set on this path. paintScoreSubmit later uses it to ask for a connection
        // before uploading when no session exists.
        if (hasFlag(2097152)) {
            networkDeclined = true;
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
        String[] lines = TextWrapper.wrapText(str, 200, font);
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i],
                    (240 - font.stringWidth(lines[i])) >> 1,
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
            // The return happens before the launch, and launchWithCallback decides whether callback is
            // passed along.
            returnToMenu();
            if (launchWithCallback) {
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
     * it returns to the menu and then launches the app, with callback if launchWithCallback is set.
     */
    private void paintConnecting(Graphics g) {

        g.setColor(0xffffff);
        g.setFont(font);
        String str = "正在联网...";
        g.drawString(str, (240 - font.stringWidth(str)) >> 1, 160, Graphics.LEFT | Graphics.TOP);
        if (GameBridge.hasSession()) {

            if (launchWithCallback) {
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
            // Used once: a later return from the community prompts goes to the menu.
            ChessGame.gameWon = false;
            setScreen(76);
        } else {
            setScreen(3);
            this.screenId = 3;
        }
    }

    /**
     * Runs score submission as a small state machine on submitStage, clearing the screen every frame
     * and drawing the stage's text and choices.
     */
    private void paintScoreSubmit(Graphics g) {
        clearScreen(g, 0x000000);
        g.setColor(0xffffff);
        int score = 0;
        switch (submitStage) {
            case 0:
                String str;
                // The shown score is winPoints when battle.result is 1 and lossCount otherwise,
                // with negatives clamped: a lossCount of -5 is shown and submitted as 0.
                if (battle.result == 1) {
                    str = "您当前积分为" + (winPoints <= 0 ? 0 : winPoints) + "\n是否提交成绩?\n选择 是 提交成绩\n选择 否 继续";
                } else {
                    str = "您当前积分为" + (lossCount <= 0 ? 0 : lossCount) + "\n是否提交成绩?\n选择 是 提交成绩\n选择 否 继续";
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
                    if (networkDeclined && !GameBridge.hasSession()) {
                        submitStage = 2;
                    } else {
                        submitStage = 1;
                        if (battle.result == 1) {
                            score = winPoints <= 0 ? 0 : winPoints;
                        } else {
                            score = lossCount <= 0 ? 0 : lossCount;
                        }
                        LicenseManager.verifyLicenseAsync(score);

                    }
                }
                if (hasFlag(2097152)) {
                    returnToMenu();
                    submitStage = 0;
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
                            submitStage = 0;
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
                                score = winPoints <= 0 ? 0 : winPoints;
                            } else {
                                score = lossCount <= 0 ? 0 : lossCount;
                            }
                            LicenseManager.verifyLicenseAsync(score);
                        }
                        if (hasFlag(2097152)) {
                            returnToMenu();
                            submitStage = 0;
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
                // Asks to connect. Accepting starts a delayed check and moves to stage 3;
                // declining returns to the menu and resets the flow.
                String[] promptLines = TextWrapper.wrapText("需要联网才能使用互动功能,是否立即联网?", 200, font);
                g.setFont(font);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                for (int i = 0; i < promptLines.length; i++) {
                    g.drawString(promptLines[i],
                            (240 - font.stringWidth(promptLines[i])) >> 1,
                            106 + (i * font.getHeight()),
                            Graphics.LEFT | Graphics.TOP);
                }
                drawLeftSoftKey(g, 0xffffff, "是");
                drawRightSoftKey(g, 0xffffff, "否");
                if (hasFlag(1048576)) {
                    LicenseManager.startDelayedCheck();
                    submitStage = 3;
                }
                if (hasFlag(2097152)) {
                    returnToMenu();
                    submitStage = 0;
                    return;
                }
                break;
            case 3:
                g.drawString("正在联网...", (240 - font.stringWidth("正在联网...")) >> 1, 160, Graphics.LEFT | Graphics.TOP);
                // Once a session exists, the flow goes back to stage 0, so the score prompt
                // appears again and can now upload.
                if (GameBridge.hasSession()) {
                    submitStage = 0;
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

    /*
     * Draws every screen of the game into a fixed 240x320 off-screen buffer and copies that buffer
     * centred onto the real display. The screen field picks the routine that renderScreen runs each
     * frame, and setScreen is the usual way to change it because it also resets menu indices, input
     * and music. paint then lays short timed pop-up images over the copied buffer. Save slots come
     * from saveStore and, when one is loaded, rebuild the shared static battle shown on screen 99. The
     * cover animation is a chain of phase flags: updateCover advances the state and drawCover draws
     * whichever phase is active.
     */
    /**
     * Resets choiceRow, canjuIndex and aboutPage so the new screen starts at its first entry, then
     * calls resetInput and shutdown before the music is handled.
     */
    public final void setScreen(int screen) {
        this.screen = screen;
        TextUtil2.dialogScreen = -1;
        choiceRow = 0;
        canjuIndex = 0;
        aboutPage = 0;
        this.resetInput();
        shutdown();
        // Screens 99 and 33 stop the music, screen 3 restarts "sound" when soundOn is set, and
        // every other screen leaves the music as it is.
        if (this.screen != 99 && this.screen != 33) {
            if (this.screen == 3 && soundOn) {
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
            // >> 1 halves the spare width; a display 320 wide gives bufferX = (320 - 240) >> 1 =
            // 40.
            this.bufferX = (width - 240) >> 1;
        }

        if (height > 320) {
            this.bufferY = (height - 320) >> 1;
        }

    }

    /**
     * The screen's routine draws into the back buffer, and only the 240x320 region is copied to
     * (bufferX, bufferY). The pop-ups are drawn on the display's own Graphics and centred on the
     * whole display, not on the buffer. Anchor 17 is HCENTER | TOP.
     */
    public final void paint(Graphics graphics) {
        Graphics bufferGraphics = this.backBuffer.getGraphics();
        this.renderScreen(bufferGraphics);
        UiUtil.drawImageRegion(graphics, this.backBuffer, 0, 0, 240, 320, 0, this.bufferX, this.bufferY);
        // ChessGame.moveRefused is a static flag; this block clears it after the pop-up has shown for
        // more than 20 frames.
        if (ChessGame.moveRefused) {
            this.popupFrame++;
            graphics.drawImage(this.loadImage("qingsansi"), this.getWidth() / 2, this.getHeight() / 2, 17);
            if (this.popupFrame > 20) {
                ChessGame.moveRefused = false;
                this.popupFrame = 0;
            }
        }

        if (this.lockedPopup) {
            ++this.popupFrame;
            graphics.drawImage(this.loadImage("weikaiqi"), this.getWidth() / 2, this.getHeight() / 2, 17);
            if (this.popupFrame > 20) {
                this.lockedPopup = false;
                this.popupFrame = 0;
            }
        }

        if (this.savePopup) {
            this.popupFrame++;
            graphics.drawImage(this.loadImage("cundang"), this.getWidth() / 2, this.getHeight() / 2 - 20, 17);
            if (this.popupFrame > 20) {
                this.savePopup = false;
                this.popupFrame = 0;
            }
        }
    }


    /**
     * Ids that have no case draw nothing, so the buffer keeps the previous frame's picture.
     */
    private void renderScreen(Graphics graphics) {
        switch (this.screen) {

            case 1:
                this.drawClouds(graphics);
                break;
            case 2:
                drawFullImage(graphics, this.loadImage("logoa"));
                break;
            case 3:
                inGame = false;
                ChessGame.menuOpen = false;


                this.drawMainMenu(graphics);

                // !hidden == true is the same as !hidden, so playMusic runs on every frame while
                // soundOn is set and the prompt is hidden.
                if (soundOn && !hidden == true) {
                    this.playMusic("sound", true, 1);
                }
                break;
            case 5:
                // setScreen resets aboutPage to 0, so entering screen 5 always begins with the
                // intro page.
                if (this.aboutPage == 0) {
                    this.drawHelp(graphics);
                    break;
                }

                this.drawAbout(graphics);
                break;
            case 6:
                this.drawAbout(graphics);
                break;
            case 8:
                this.drawLevelSelect(graphics);
                break;
            case 10:
                this.drawModeSelect(graphics);
                break;
            case 11:
                drawFullImage(graphics, this.loadImage("logob"));
                break;
            case 12:
                this.drawRoleSelect(graphics);
                this.opponentText.paint(graphics);
                break;
            case 13:
                this.drawMap(graphics);
                break;
            case 14:
                this.drawIntro(graphics);
                break;
            case 15:
                this.drawPortraitSelect(graphics);
                break;
            case 16:
                this.drawSettingsScreen(graphics);
                break;
            case 17:
                this.drawCover(graphics);
                if (soundOn && !hidden == true) {
                    this.playMusic("sound", true, 1);
                }
                break;
            case 19:
                this.drawSaveSlots(graphics, 1);
                break;

            case 21:
                this.drawEndgameList(graphics);
                break;
            case 24:
                this.drawMainMenu(graphics);
                this.drawNewGameMenu(graphics);
                break;
            case 25:
                this.drawShiliSelect(graphics);
                break;
            case 26:
                this.drawChapterIntro(graphics);
                break;
            case 27:
                this.drawDialogScreen(graphics);
                break;
            case 31:
                this.drawMoreMenu(graphics);
                break;
            case 32:
                this.drawMoreBanner(graphics);
                break;

            case 33:
                this.drawMoreConfirm(graphics);
                break;
            case 34:
                // Loading progress screen
                this.loadingPercent += 2;
                System.out.println(this.loadingPercent);
                // 0 is black and 16777215 (0xFFFFFF) is white, filling the whole 240x320 buffer.
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("加载中...", 120, 160, 17);
                graphics.drawString(this.loadingPercent + "%", 120, 190, 17);

                if (this.loadingPercent >= 100) {
                    this.loadingPercent = 0;
                }
                break;
            case 70:
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(this.loadImage("fengmian"), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 75:
                this.drawStoryMenu(graphics);
                this.paintDialog(graphics);
                break;
            case 76:
                this.drawStoryMenu(graphics);
                this.paintDialog(graphics);
                break;

            case 99:
                inGame = true;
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
            this.pressBlink += 1;
            if (this.pressBlink % 7 == 0 || this.pressBlink % 7 == 1 || this.pressBlink % 7 == 2) {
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
        graphics.drawImage(UiUtil.getImage("rms_kuang"), 24, 66 + this.selectedSlot * UiUtil.getImage("rms_kuang").getHeight(), 0);
        graphics.setColor(16777215);
        graphics.setFont(UiUtil.titleFont);

        int slot;
        for (slot = 0; slot < 3; ++slot) {
            if (this.saveStore.slotOccupied[slot]) {

                // The five saveDates fields are shown as a/b/c/d:e on the slot's first line.
                graphics.drawString(this.saveStore.saveDates[slot][0] + "/" + this.saveStore.saveDates[slot][1] + "/" + this.saveStore.saveDates[slot][2] + "/" + this.saveStore.saveDates[slot][3] + ":" + this.saveStore.saveDates[slot][4], 28, 68 + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                // Second-line label: won slots show a fixed label, followed by the stageNames entry
                // picked by endgameIndices, or a fixed label when slotNewGame is set. Other slots show
                // one of two labels, chosen by twoPlayerGames.
                if (ChessGame.slotCampaign[slot]) {
                    graphics.drawString("独霸天下", 28, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    if (!ChessGame.slotNewGame[slot]) {
                        graphics.drawString("残局-" + this.stageNames[this.saveStore.endgameIndices[slot]], 28 + UiUtil.titleFont.stringWidth("独霸天下") + 4, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    } else {
                        graphics.drawString("新局", 28 + UiUtil.titleFont.stringWidth("独霸天下") + 4, 68 + UiUtil.titleFont.getHeight() + slot * UiUtil.getImage("rms_kuang").getHeight(), 0);
                    }
                } else {
                    if (this.saveStore.twoPlayerGames[slot]) {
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
    private void handleSaveSlotInput() {
        // Moves down with wrap-around: selectedSlot 2 becomes 3 % 3 = 0.
        if (this.hasFlag(65538)) { this.selectedSlot = ++this.selectedSlot % 3; return; }
        // Moves up with wrap-around: selectedSlot 0 becomes (-1 + 3) % 3 = 2.
        if (this.hasFlag(1025)) { this.selectedSlot = (--this.selectedSlot + 3) % 3; return; }
        if (this.hasFlag(1056784)) {
            // Confirming on an empty slot does nothing.
            if (this.saveStore.slotOccupied[this.selectedSlot]) {
                System.out.println("读取游戏");
                this.resumedGame = true;

                this.setScreen(99);
                battleId = -1;
                int endgameIndex = -1;
                boolean newGame = true;

                // A saved endgame is resumed only for a won slot that is not new; any other slot
                // starts with endgameIndex -1 and newGame true.
                if (ChessGame.slotCampaign[this.selectedSlot] && !ChessGame.slotNewGame[this.selectedSlot]) {
                    endgameIndex = this.saveStore.endgameIndices[this.selectedSlot];
                    newGame = false;
                }

                battleId = this.saveStore.battleIds[this.selectedSlot];

                // The slot's board snapshot goes into the constructor, and the fields below are
                // restored afterwards; they need battle to exist already.
                battle = new ChessGame(this, endgameIndex, newGame, this.saveStore.boardSnapshots[this.selectedSlot]);

                battle.newPosition = battleId;

                this.heroIndex = this.saveStore.heroIndices[this.selectedSlot];

                battle.battleIndex = this.saveStore.battleIndices[this.selectedSlot];
                ChessGame.removalsLeft = this.saveStore.removalsLeft[this.selectedSlot];
                ChessGame.flipped = this.saveStore.flipped[this.selectedSlot];
                twoPlayer = this.saveStore.twoPlayerGames[this.selectedSlot];
                battle.engine.board.stepCount = this.saveStore.stepCounts[this.selectedSlot];
                battle.engine.board.side = this.saveStore.sides[this.selectedSlot];

                // Any other level leaves mapIndex unchanged.
                if (this.heroIndex == 0) {
                    this.mapIndex = 0;
                } else if (this.heroIndex == 1) {
                    this.mapIndex = 2;
                } else if (this.heroIndex == 2) {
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
        System.out.println("++++++++++++++++++++++++++++++++"+soundOn);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.loadImage("cover01"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        graphics.setClip(0, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2, this.getWidth(), this.loadImage("cover01").getHeight());
        if (this.firstSlidePhase) {
            // Anchor BOTTOM | RIGHT puts the right edge of "04" at firstSlideTravel, moving right, while
            // "01" starts at width - firstSlideTravel and moves left; both rest on the bottom edge of the
            // cover.
            graphics.drawImage(this.loadImage("04"), this.firstSlideTravel, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawImage(this.loadImage("01"), this.getWidth() - this.firstSlideTravel, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            if (this.secondSlidePhase) {
                graphics.drawImage(this.loadImage("03"), this.getWidth() - this.secondSlideTravel, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
                return;
            }

            if (this.thirdSlidePhase) {
                // 40 is BOTTOM | RIGHT and 36 is BOTTOM | LEFT, the same pairing as in the first
                // slide phase.
                graphics.drawImage(this.loadImage("06"), this.thirdSlideTravel, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, 40);
                graphics.drawImage(this.loadImage("02"), this.getWidth() - this.thirdSlideTravel, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2, 36);
                return;
            }

            if (this.piecesPhase) {
                // Anchoring the right edge at centre plus half the width centres each image
                // horizontally. Red pieces hang from the top of the band moving down by their
                // offset, while black pieces rise from the bottom by the same amount.
                graphics.drawImage(this.loadImage("red01"), this.getWidth() / 2 + this.loadImage("red01").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.firstPairOffset, 40);
                graphics.drawImage(this.loadImage("black01"), this.getWidth() / 2 - this.loadImage("black01").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.firstPairOffset, Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(this.loadImage("red02"), this.getWidth() / 2 + this.loadImage("red02").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.secondPairOffset, 40);
                graphics.drawImage(this.loadImage("black02"), this.getWidth() / 2 - this.loadImage("black02").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.secondPairOffset, Graphics.TOP | Graphics.LEFT);
                if (this.piecesStep == 2) {
                    // At glowStep 0, 2 and 4 the "03" pair is drawn 10 pixels further in; from 6
                    // on, the "04" pair is drawn 5 pixels further in.
                    if (this.glowStep < 6) {
                        graphics.drawImage(this.loadImage("red03"), this.getWidth() / 2 + this.loadImage("red03").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.firstPairOffset + 10 + this.glowStep, 40);
                        graphics.drawImage(this.loadImage("black03"), this.getWidth() / 2 - this.loadImage("black03").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.firstPairOffset - 10 - this.glowStep, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(this.loadImage("red04"), this.getWidth() / 2 + this.loadImage("red04").getWidth() / 2, (this.getHeight() - this.loadImage("cover01").getHeight()) / 2 + this.firstPairOffset + 5 + this.glowStep, 40);
                        graphics.drawImage(this.loadImage("black04"), this.getWidth() / 2 - this.loadImage("black04").getWidth() / 2, (this.getHeight() + this.loadImage("cover01").getHeight()) / 2 - this.firstPairOffset - 5 - this.glowStep, Graphics.TOP | Graphics.LEFT);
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
        if (this.firstSlidePhase) {
            if (this.firstSlideTravel >= this.getWidth()) {
                this.firstSlideTravel += 5;
            } else {
                this.firstSlideTravel += 18;
            }

            if (this.loadImage("04").getWidth() + this.getWidth() <= this.firstSlideTravel) {
                this.firstSlidePhase = false;
                this.secondSlidePhase = true;
                this.firstSlideTravel = 0;
            }
        } else if (this.secondSlidePhase) {
            if (this.secondSlideTravel >= this.getWidth()) {
                this.secondSlideTravel += 5;
            } else {
                this.secondSlideTravel += 18;
            }

            if (this.loadImage("03").getWidth() + this.getWidth() <= this.secondSlideTravel) {
                this.secondSlidePhase = false;
                this.thirdSlidePhase = true;
                this.secondSlideTravel = 0;
            }
        } else if (this.thirdSlidePhase) {
            if (this.thirdSlideTravel >= this.getWidth()) {
                this.thirdSlideTravel += 5;
            } else {
                this.thirdSlideTravel += 18;
            }

            // This phase runs 60 pixels further than the other two before it switches to screen 3.
            if (this.loadImage("06").getWidth() + this.getWidth() + 60 <= this.thirdSlideTravel) {
                this.thirdSlidePhase = false;
                this.setScreen(3);
                this.thirdSlideTravel = 0;
            }
        } else if (this.piecesPhase) {
            switch (this.piecesStep) {
                case 0:
                    // Starting at 0 with steps of 5, firstPairOffset reaches 80 after 16 calls; the next
                    // call fixes it at 80 and moves on to step 1.
                    if (this.firstPairOffset < 80) {
                        this.firstPairOffset += 5;
                    } else {
                        this.firstPairOffset = 80;
                        this.piecesStep = 1;
                    }
                    break;
                case 1:
                    if (this.secondPairOffset < 40) {
                        this.secondPairOffset += 5;
                    } else {
                        this.secondPairOffset = 40;
                        this.piecesStep = 2;
                    }
                    break;
                case 2:
                    // glowStep runs 0, 2, ... 12, 14; once it reaches 14 the next call clears
                    // every offset and hands over to the first slide phase.
                    if (this.glowStep < 13) {
                        if (this.glowDelay % 5 == 0) {
                            this.glowStep += 2;
                        }
                    } else {
                        this.firstPairOffset = 0;
                        this.secondPairOffset = 0;
                        this.glowStep = 0;
                        this.glowDelay = 0;
                        this.piecesPhase = false;
                        this.firstSlidePhase = true;
                        this.piecesStep = 0;
                    }
            }
        }

    }

    /**
     * The "canju" image is a column of 20-pixel rows: the left half holds normal entries and the
     * right half holds highlighted ones. Both are shown in a 100-pixel window (five rows) starting
     * at y 127.
     */
    private void drawEndgameList(Graphics graphics) {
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
