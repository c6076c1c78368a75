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
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * The class is final, so this state cannot be changed through subclassing.
 */
public final class AppState extends Canvas implements Runnable {
    public boolean running = true;
    public Tmpmidlet midlet;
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
    private int introStep = -5;
    public static boolean playing;
    public static boolean hintShown;
    private ResourceManager helpPanel;
    private Image backBuffer;
    /**
     * Static and null until assigned, so code that reads it before a game object is created must
     * check for null.
     */
    public static ChessGame battle = null;
    private int boardX;
    private int boardY;
    private RecordStorage saveStore;
    public static boolean aiMode = false;
    public static boolean difficulty;
    public ResourceManager board = new ResourceManager();
    public static Font font;
    /**
     * Java zero-fills the eight slots; valid indices are 0 to 7.
     */
    public int[] scores = new int[8];
    public boolean dirty = true;
    public static boolean canExit = true;
    public int bottomOffset;
    public int animFrame4;
    public boolean dirty2;
    public int difficulty2;
    public static boolean hidden;
    private int animStep;
    private boolean needRedraw = false;
    private int savedState = 0;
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
    private int rotation;
    public boolean busy;
    /**
     * Each instance gets its own generator with a default seed, so the numbers it draws differ
     * from run to run.
     */
    public Random random = new Random();
    public int viewportY;
    public static int lastKey;
    public static int keyState;
    public static int leftChoice = 0;
    public static int menuCount = 6;
    /**
     * The 26 values are static and mutable, so a write through any instance changes them for all.
     * Every value lies between 0 and 6.
     */
    public static int keyBuffer[] = {
        0, 6, 0, 1, 0, 2, 0, 3, 0, 4,
        0, 5, 3, 4, 1, 3, 0, 4, 2, 5,
        5, 1, 1, 0, 3, 0
    };
    private int cursorRow;
    private int cursorCol;
    private int fromRow;
    private int fromCol;
    private int redOffset2;
    private int glowStep;
    private int lastMove;
    public boolean checked;
    public boolean finished;
    public boolean aiTurn;
    public boolean animate = true;
    public int animFrame;
    public static int canjuIndex;
    public static int choiceRow;
    public static int canjuCount = 5;
    /**
     * Holds 30 slots, each starting at 1. Its length is not tied to the length of stageNames.
     */
    public int unlocked[] = {
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };
    public boolean flipped;
    public byte difficultyLevel;
    private int bounceY;
    /**
     * The starting value is 6. The field is public and not final, so other code can change it.
     */
    public int searchDepth = 6;
    private Image[] heroImages;
    /**
     * This flag is static and outlives any one instance, while heroImages belongs to a single
     * instance. A new AppState can therefore see the flag already set while its own array is still
     * null.
     */
    private static boolean heroImagesLoaded;
    private static int pieceSize = 70;
    public int hoverItem;
    /**
     * These three static images are shared by all instances, so they only need to be loaded once
     * while the class stays loaded.
     */
    private static Image imageCache;
    private static Image confirmImage;
    private static Image backImage;
    /**
     * These byte fields hold only -128 to 127, and incrementing past 127 wraps to -128.
     */
    private byte bounceVel;
    private boolean bouncing;
    private byte dragState;
    private int dragOffset;
    private byte gameState;
    private boolean bannerShown;
    public int mapIndex;
    private int[][] boardCells;
    private int mapX;
    private int mapY;
    private int boardLeft;
    private int boardTop2;
    private int flagG;
    private int flagH;
    /**
     * As bytes, these frame counters wrap past 127 unless they are reset earlier.
     */
    private byte animFrame2;
    private byte inkFrame;
    private int flagK;
    private int flagL;
    public boolean mapChanged;
    private boolean paused;
    private boolean loaded;
    public boolean active;
    public boolean arrived;
    public boolean arrivedShown;
    public boolean extraFlag;
    private boolean confirmExit;
    private boolean exiting;
    public int offsetX;
    public static int battleId;
    private int elapsed;
    public int actionCount;
    public int[] flags;
    public boolean cheatOn;
    public static boolean fullScreen = false;
    public int savedLevel;
    public int zoom;
    public boolean fadeIn;
    public static int bonus = 0;
    /**
     * Bytes are enough here only because the values stay within the byte range.
     */
    private byte inputMode;
    private byte aiLevel;
    private int aboutPage;
    private int dialogIndex2;
    private int cloudOffset;
    private int animFrame3;
    private int accumulatedKeys;
    public int cancelCount;
    private int cursorX;
    private int cursorY;
    private int cursorState;
    public int lastTouchX;
    public int lastTouchY;
    public boolean doubleTap;
    public int[] hintMoves;
    public int[] moveHistory;
    public byte arrowLeftState;
    public byte arrowRightState;
    /**
     * Declared as long so it can hold millisecond time values without overflow.
     */
    public long lastFrameTime;
    public byte pageState;
    public static int soundVolume;
    /**
     * Static, so one MMAPI Player is shared by the whole class. Any player that was created and
     * then replaced must be closed, or it keeps holding its media resources.
     */
    public static Player player;
    public static boolean debugLogged = true;
    /**
     * These are the standard MMAPI content types for tone sequences, MIDI and WAV audio, in that
     * order, so indices 0 to 2 select a format.
     */
    public static String mimeTypes[] = {
        "audio/x-tone-seq", "audio/midi", "audio/x-wav"
    };
    public static String currentMusic = "";
    public static boolean dialogShown;
    public static int dialogId;
    public static int dialogTicks;
    /**
     * Static with a starting value of 8, and shared by every instance.
     */
    public static int dialogWidth = 8;
    public int cellSize;
    public int cellWidth;
    public int[] capturedPieces;
    public int currentChapter;
    public int menuChoice;
    public int menuScroll;
    public String[] chapterTexts;
    public static Image lastImage;
    public static Image moreImage;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static boolean hasSaveData = false;
    public static int chapterIndex = 0;
    public int[][] hitBoxes;
    public static boolean exitPending = false;
    /**
     * Sixteen static entries; valid indices are 0 to 15.
     */
    public static int levelScores[] = {
        9, 16, 19, 21, 24, 26, 29, 31, 34, 36,
        46, 176, 109, 13, 109, 0
    };
    public String[] dialogLines;
    public int helpPage;
    public int helpPages;
    public int boardTop;
    public int borderHeight;
    public int boardWidth;
    public int boardHeight;
    public static int dialogIndex = 0;
    public int[] flags2;
    public boolean mapLoaded;
    public boolean playingLogo;
    public boolean musicOn;
    public boolean cursorVisible;
    public int animTick;
    public Image logoImage;
    public Image cursorImage;
    public Image background;
    public Image[] logoImages;
    public int[] buttonXs;
    public int[] offsetsX;
    public int[] logoFrames;
    public int logoY;
    /**
     * Static starting value of 40, shared by every instance.
     */
    public static int maxCount = 40;
    public int[][] logoSequence;
    public static int cameraX = 0;
    public Image logo51Image;
    public Image frameImage;
    public boolean overlayShown;
    public static boolean debugMode = false;
    public boolean connectFlag;
    public ScreenListener callback;
    public int pauseCount;
    public int resumeCount;
    private int exitCode;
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
    private static final String menuLabels[] = {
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
}
