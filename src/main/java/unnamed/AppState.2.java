package unnamed;

import com.Tmpmidlet;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Game canvas. The constructor sets up the hero, map, dialogue, chapter and animation data,
// reads the stored settings and then starts the game loop thread.
public final class AppState extends Canvas implements Runnable {
    public static boolean staticFlag;
    private Image offscreenBuffer;
    public Tmpmidlet midlet;
    private Assets assets;
    private GameStorage storage;
    public static Font font;
    public static boolean firstRun = true;
    public int fontHeight;
    private int currentState = 0;
    public Random random = new Random();
    private Image[] heroImages;
    private byte level;
    private int[][] mapPoints;
    public boolean drawEnabled;
    public boolean inputEnabled;
    public int slideX;
    private int counter;
    public int tick;
    public int[] flags;
    public boolean optionEnabled;
    public int savedProgress;
    public static int savedLevel;
    private int timer;
    private int animFrame;
    public int[] order;
    public int[] moveHistory;
    private int scrollIndex;
    public int selection;
    private int animCounter;
    private int animStep;
    private int animDelay;
    public int selectedRow;
    public int selectedColumn;
    public boolean canSelect;
    public static boolean debugFlag;
    public int textIndex;
    public int[] curvePoints;
    public int chapter;
    public String[] introTexts;
    public int[][] chapterStates;
    public String[] dialogue;
    public int panelX;
    public int panelWidth;
    public int panelY;
    public int panelHeight;
    public int cursorX;
    public int cursorY;
    public int[] chapterUnlocked;
    public boolean redrawBackground;
    public boolean redrawBoard;
    public boolean redrawPanel;
    public Image backgroundImage;
    public int[] buttonXs;
    public int[] stepOffsets;
    public int[] bobOffsets;
    public int animLength;
    public static int frameDuration;
    public int[][] animationFrames;
    public Image overlayImage;
    public Image shadowImage;
    public boolean loaded;
    public SwitchToStateThree stateThreeAction;
    private int waitCounter;

    // Switches the canvas to state 3 and remembers it as the current state.
    public final class SwitchToStateThree {
        public final void run() {
            changeState(3);
            currentState = 3;
        }
    }

    public AppState(Tmpmidlet midlet) {
        String[] heroDescriptions = {"\u897f\u6c49\u5f00\u56fd\u529f\u81e3\uff0c\u6770\u51fa\u7684\u5927\u519b\u4e8b\u5bb6\u3002\u5c61\u6b21\u51fb\u8d25\u4e0d\u53ef\u4e00\u4e16\u7684\u695a\u519b\uff0c\u88ab\u540e\u4eba\u5949\u4e3a\u6218\u795e\u3002",
                "\u6c49\u9ad8\u7956\uff0c\u5e7f\u7eb3\u4e49\u58eb\uff0c\u4efb\u4eba\u552f\u8d24\uff0c\u6210\u5c31\u4e86\u4ed6\u7684\u5343\u79cb\u4f1f\u4e1a\u3002",
                "\u540d\u4e3a\u865e\u5999\u5f0b\uff0c\u9879\u7fbd\u7684\u7231\u59ec\u3002\u624d\u8c8c\u53cc\u5168,\u695a\u695a\u52a8\u4eba\u3002",
                "\u52e4\u594b\u597d\u5b66\uff0c\u601d\u60f3\u673a\u654f\uff0c\u5c61\u51fa\u5999\u8ba1\uff0c\u662f\u6c49\u519b\u7684\u7b2c\u4e00\u667a\u56ca\u3002",
                "\u9879\u7fbd\u7684\u5802\u5f1f,\u5251\u672f\u5bb6,\u7cbe\u901a\u591a\u79cd\u6b66\u827a\u7279\u522b\u662f\u5251\u672f\u3002",
                "\u897f\u695a\u9738\u738b\uff0c\u4e2d\u56fd\u53e4\u4ee3\u53f2\u4e0a\u52c7\u6218\u6d3e\u7684\u4ee3\u8868\u4eba\u7269\u3002"};
        heroImages = new Image[6];
        level = 3;
        mapPoints = new int[][]{{108, 316}, {224, 257}, {344, 263}, {334, 196}, {355, 92}, {450, 157}, {528, 252}, {474, 404},
                {175, 374}};
        drawEnabled = true;
        inputEnabled = true;
        slideX = -240;
        counter = 0;
        tick = 0;
        flags = new int[8];
        optionEnabled = false;
        savedProgress = 0;
        timer = 0;
        animFrame = 0;
        int[] buttonRect = {-40, 240, 50, 50};
        int[] indexes = new int[10];
        indexes[1] = 1;
        indexes[2] = 2;
        indexes[3] = 3;
        indexes[4] = 4;
        indexes[5] = 5;
        indexes[6] = 6;
        indexes[7] = 7;
        indexes[8] = 8;
        indexes[9] = 9;
        order = indexes;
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
        animStep = 0;
        animDelay = 0;
        selectedRow = -1;
        selectedColumn = -1;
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
        int[] curve = new int[14];
        curve[1] = 114;
        curve[2] = 25;
        curve[3] = 126;
        curve[4] = 36;
        curve[5] = 140;
        curve[6] = 54;
        curve[7] = 150;
        curve[8] = 72;
        curve[9] = 166;
        curve[10] = 88;
        curve[11] = 172;
        curve[12] = 99;
        curvePoints = curve;
        int[] pattern = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 2, 1, 2, 1};
        chapter = 1;
        introTexts = new String[]{"    \u79e6\u671d\u672b\u5e74\u5929\u4e0b\u5927\u4e71\uff0c\u5230\u5904\u51fa\u73b0\u5272\u636e\u52bf\u529b\uff0c\u5218\u90a6\u4e5f\u5728\u8fd9\u65f6\u5d1b\u8d77\u3002\u5c3d\u7ba1\u519b\u4e8b\u624d\u80fd\u65e0\u6cd5\u4e0e\u9879\u7fbd\u76f8\u6bd4\uff0c\u4f46\u77e5\u4eba\u5584\u7528\u7684\u5218\u90a6\u91cd\u7528\u8427\u4f55\uff0c\u97e9\u4fe1\u7b49\u4e0d\u4e16\u51fa\u7684\u519b\u4e8b\u5929\u624d\uff0c\u4f7f\u5f97\u4ed6\u548c\u9879\u7fbd\u4e4b\u95f4\u7684\u5b9e\u529b\u5dee\u8ddd\u6b63\u5728\u7f29\u5c0f\u3002",
                "    \u9879\u7fbd\u5f15\u5175\u897f\u5c60\u54b8\u9633\uff0c\u6740\u79e6\u964d\u738b\u5b50\u5a74\uff0c\u70e7\u79e6\u5bab\u5ba4\uff0c\u706b\u4e09\u6708\u4e0d\u706d\u3002\u5728\u7fa4\u96c4\u5e76\u7acb\u7684\u5c40\u52bf\u4e0b\uff0c\u9879\u7fbd\u4ecd\u7136\u662f\u6743\u503e\u5929\u4e0b\u7684\u6700\u5927\u52bf\u529b\u3002\u4ed6\u5206\u5c01\u5341\u516b\u738b\uff0c\u81ea\u7acb\u4e3a\u897f\u695a\u9738\u738b\uff0c\u5efa\u90fd\u5f6d\u57ce\u3002\u800c\u4ed6\u552f\u4e00\u7684\u5fc3\u8179\u4e4b\u60a3\uff0c\u5c31\u662f\u4e0e\u4ed6\u5171\u540c\u706d\u79e6\u7684\u6c49\u738b\u5218\u90a6\u3002"};
        int[][] states = new int[5][];
        int[] state0 = new int[4];
        state0[2] = 1;
        state0[3] = 1;
        states[0] = state0;
        int[] state1 = new int[4];
        state1[2] = 2;
        states[1] = state1;
        int[] state2 = new int[4];
        state2[2] = 3;
        states[2] = state2;
        int[] state3 = new int[4];
        state3[2] = 4;
        states[3] = state3;
        int[] state4 = new int[4];
        state4[2] = 5;
        states[4] = state4;
        chapterStates = states;
        dialogue = new String[]{"\0\u542c\u8bf4\u5218\u90a6\u5e10\u4e0b\u519b\u5e08\u5f20\u826f\u62db\u52df\u4e86\u8bb8\u591a\u68cb\u754c\u9876\u5c16\u9ad8\u624b\u6bcf\u65e5\u5207\u78cb\u8fc7\u62db\uff0c\u8fd8\u53f7\u79f0\u6b64\u5730\u4e3a\u68cb\u575b\u5723\u5730\uff0c\u5728\u95e8\u524d\u7acb\u4e0a\u4e86\u5929\u4e0b\u7b2c\u4e00\u7684\u724c\u574a\u3002\u4eca\u65e5\u6211\u4fbf\u8981\u4e0a\u95e8\u6311\u6218\u4e00\u756a\uff0c\u53eb\u5979\u4eec\u77e5\u9053\u6211\u5e08\u5085\u8303\u589e\u5927\u4eba\u7684\u68cb\u827a\u624d\u662f\u5929\u4e0b\u7b2c\u4e00!",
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
        panelX = 0;
        panelWidth = 240;
        panelY = 50;
        panelHeight = 40;
        cursorX = 216;
        cursorY = 131;
        int[] unlocked = new int[5];
        unlocked[0] = 1;
        chapterUnlocked = unlocked;
        redrawBackground = true;
        redrawBoard = true;
        redrawPanel = true;
        backgroundImage = null;
        buttonXs = new int[]{48, 120, 190};
        stepOffsets = new int[]{16, 14, 5, 1, -3, -2, 2};
        int[] riseOffsets = {16, 12, 2, -8, -12};
        int[] bob = new int[4];
        bob[0] = 18;
        bob[1] = 15;
        bob[2] = -2;
        bobOffsets = bob;
        animLength = 72;
        // Each frame: three (type, offset) pairs, then the frame duration and an optional marker.
        int[][] frames = new int[34][];
        int[] frame0 = new int[7];
        frame0[0] = 2;
        frame0[1] = stepOffsets[6];
        frame0[3] = stepOffsets[6];
        frame0[4] = 1;
        frame0[5] = stepOffsets[6];
        frame0[6] = 500;
        frames[0] = frame0;
        int[] frame1 = new int[7];
        frame1[0] = 2;
        frame1[1] = stepOffsets[2];
        frame1[3] = stepOffsets[2];
        frame1[4] = 1;
        frame1[5] = stepOffsets[2];
        frame1[6] = frameDuration;
        frames[1] = frame1;
        int[] frame2 = new int[7];
        frame2[0] = 2;
        frame2[1] = stepOffsets[1];
        frame2[3] = stepOffsets[1];
        frame2[4] = 1;
        frame2[5] = stepOffsets[1];
        frame2[6] = frameDuration;
        frames[2] = frame2;
        int[] frame3 = new int[8];
        frame3[0] = 2;
        frame3[1] = stepOffsets[0];
        frame3[3] = stepOffsets[0];
        frame3[4] = 1;
        frame3[5] = stepOffsets[0];
        frame3[6] = frameDuration;
        frame3[7] = 2;
        frames[3] = frame3;
        frames[4] = new int[]{-1, bobOffsets[0], -1, bobOffsets[0], -1, bobOffsets[0], frameDuration};
        frames[5] = new int[]{-1, bobOffsets[0], 5, bobOffsets[0], -1, bobOffsets[0], frameDuration};
        frames[6] = new int[]{-1, bobOffsets[0], 5, bobOffsets[1], -1, bobOffsets[0], frameDuration};
        frames[7] = new int[]{-1, bobOffsets[0], 5, bobOffsets[2], -1, bobOffsets[0], frameDuration};
        frames[8] = new int[]{-1, bobOffsets[0], 5, bobOffsets[3], -1, bobOffsets[0], frameDuration};
        frames[9] = new int[]{-1, bobOffsets[0], 5, bobOffsets[0], -1, bobOffsets[0], frameDuration};
        frames[10] = new int[]{-1, bobOffsets[0], 5, bobOffsets[1], 5, bobOffsets[0], frameDuration, 1};
        frames[11] = new int[]{-1, bobOffsets[0], 5, bobOffsets[2], 5, bobOffsets[1], frameDuration};
        frames[12] = new int[]{5, bobOffsets[0], 5, bobOffsets[3], 5, bobOffsets[2], frameDuration};
        frames[13] = new int[]{5, bobOffsets[1], 5, bobOffsets[0], 5, bobOffsets[3], frameDuration};
        frames[14] = new int[]{5, bobOffsets[2], 5, bobOffsets[1], 5, bobOffsets[0], frameDuration};
        frames[15] = new int[]{5, bobOffsets[3], 5, bobOffsets[2], 5, bobOffsets[1], frameDuration};
        frames[16] = new int[]{5, bobOffsets[0], 5, bobOffsets[3], 5, bobOffsets[2], frameDuration};
        frames[17] = new int[]{5, bobOffsets[1], 5, bobOffsets[0], 5, bobOffsets[3], frameDuration};
        frames[18] = new int[]{5, bobOffsets[2], 2, stepOffsets[0], 5, bobOffsets[0], frameDuration};
        frames[19] = new int[]{5, bobOffsets[3], 2, stepOffsets[1], 5, bobOffsets[1], frameDuration};
        frames[20] = new int[]{5, bobOffsets[0], 2, stepOffsets[2], 5, bobOffsets[2], frameDuration};
        frames[21] = new int[]{5, bobOffsets[1], 2, stepOffsets[3], 5, bobOffsets[3], frameDuration};
        frames[22] = new int[]{5, bobOffsets[2], 2, stepOffsets[4], 5, bobOffsets[0], frameDuration};
        frames[23] = new int[]{5, bobOffsets[3], 2, stepOffsets[5], 5, bobOffsets[1], frameDuration};
        frames[24] = new int[]{3, stepOffsets[0], 2, stepOffsets[6], 5, bobOffsets[2], frameDuration};
        frames[25] = new int[]{3, stepOffsets[1], 2, stepOffsets[6], 5, bobOffsets[3], frameDuration};
        frames[26] = new int[]{3, stepOffsets[2], 2, stepOffsets[6], 5, bobOffsets[0], frameDuration};
        frames[27] = new int[]{3, stepOffsets[3], 2, stepOffsets[6], 5, bobOffsets[1], frameDuration};
        frames[28] = new int[]{3, stepOffsets[4], 2, stepOffsets[6], 5, bobOffsets[2], frameDuration};
        frames[29] = new int[]{3, stepOffsets[5], 2, stepOffsets[6], 5, bobOffsets[3], frameDuration};
        frames[30] = new int[]{4, stepOffsets[0], 2, stepOffsets[6], 3, stepOffsets[6], frameDuration};
        frames[31] = new int[]{4, stepOffsets[1], 2, stepOffsets[6], 3, stepOffsets[6], frameDuration};
        frames[32] = new int[]{4, stepOffsets[2], 2, stepOffsets[6], 3, stepOffsets[6], frameDuration};
        frames[33] = new int[]{4, stepOffsets[6], 2, stepOffsets[6], 3, stepOffsets[6], 1000};
        animationFrames = frames;
        overlayImage = null;
        shadowImage = null;
        loaded = false;
        stateThreeAction = new SwitchToStateThree();
        waitCounter = 0;
        setFullScreenMode(true);
        storage = new GameStorage();
        GameStorage.init();
        this.midlet = midlet;
        init();
        font = Font.getFont(64, 0, 8);
        fontHeight = font.getHeight();
        if (firstRun) {
            changeState(113);
            currentState = 113;
        } else {
            changeState(16);
            currentState = 16;
        }
        System.out.println("++++++++++++++++++++++++++++++++" + debugFlag);
        System.currentTimeMillis();
        offscreenBuffer = Image.createImage(240, 320);
        assets = new Assets();
        Thread thread = new Thread(this);
        int[] settings = GameStorage.loadSettings();
        loadData();
        optionEnabled = settings[0] == 1;
        savedProgress = settings[1];
        savedLevel = settings[2];
        flags[1] = 0;
        thread.start();
    }
}
