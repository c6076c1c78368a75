/*
 * Runs one game on a 9-column by 10-row board. ChessGame owns a SearchEngine and its Board, draws
 * every frame in paint, and turns key flags from the AppState canvas into cursor moves, menus and
 * moves in handleInput. A confirmed player move goes through playPlayerMove; playComputerMove then
 * searches with engine.think, plays bestMove and calls checkResult, which decides mate, repetition
 * and a move number of 100, and records stage wins. Capture, check and removal effects are stepped
 * by counters that only paint advances, so the move methods set a flag and loop on repaint and
 * sleep until paint clears it. The static fields are shared with other classes and outlive any one
 * game.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ChessGame
{
    /**
     * Its board is the one game position: paint reads engine.board.squares directly, and
     * handleInput both searches with it and edits it for removals and take-backs.
     */
    public SearchEngine engine;
    /**
     * While this is null, drawPieces sets needsRedraw on every call, so the pieces are drawn
     * afresh each frame.
     */
    private Image boardImage = null;
    /** 玩家是否执黑方 */
    public static boolean flipped = false;

    /** 当前选用的棋盘图片索引 */
    public int boardStyle = 0;

    /**
     * Cursor column 0 to 8 in screen orientation. Board.square(cursorCol + 3, cursorRow + 3) gives
     * the board square, which is then flipped when the player holds black; handleInput wraps the
     * value at the edges.
     */
    private int cursorCol;
    /**
     * Cursor row 0 to 9, in the same screen orientation as cursorCol.
     */
    private int cursorRow;

    /**
     * Copies of the cursor taken after each arrow-key pass in handleInput. playComputerMove moves
     * the cursor to its own destination so the capture flash lands there, then restores it from
     * these after its pause.
     */
    private int savedCol;
    private int savedRow;

    /**
     * Board square, in board orientation rather than flipped, of the player's selected piece, or 0
     * when nothing is picked; playPlayerMove clears it after a move is made.
     */
    private int pickedSquare;

    /**
     * Uses of the piece-removal tool left in this game: resetGame sets 3, removePiece takes one,
     * and a restored removal gives one back only while the count is below 2.
     */
    public static byte removalsLeft;

    /**
     * Move whose source and destination squares paint highlights, or 0 for none. It holds the last
     * move played or, after the hint tool, the engine's suggested move.
     */
    private int shownMove;

    /**
     * 0 while the game runs; once phase reaches 3, paint shows the win banner for 1 and the loss
     * banners for any other value.
     */
    public int result;

    /**
     * Pixel position of the board's top-left point; the drawing and animation code adds 27 pixels
     * per column and 28 per row to it.
     */
    private int boardOriginX;

    private int boardOriginY;

    /** 0 开局  1 对局中  3 对局结束 */
    private int phase;
    /**
     * Chooses between the "selected" and "selected2" images for the move and selection highlights;
     * resetGame and the move paths set it to 0.
     */
    private byte highlightMode;
    /**
     * Static, so the in-game menu flag is shared with other classes; paint draws the menu last,
     * over everything else.
     */
    public static boolean menuOpen = false;

    /**
     * While set, paint draws the save-slot screen over the board and handleInput routes keys to
     * slot selection only.
     */
    private boolean recordsOpen;
    /**
     * Index of the new-game stage being played, or -1. When endgameIndex is -1 it chooses the
     * stageWins[1] slot and the recordResult entry.
     */
    public int newPosition = -1;
    /**
     * Counts computer turns; playComputerMove increments it before each search. When the player
     * holds black it keeps take-backs off until the computer's opening move has been counted.
     */
    public static int moveCount = 0;

    /**
     * Whether the take-back tool may act: playComputerMove turns it on, resetGame turns it off,
     * and a take-back press while it is off shows the second message.
     */
    public static boolean retractable = false;

    /**
     * Set from the constructor's isNewGame argument; being static, it is read by other classes.
     */
    public static boolean newGame = false;

    /**
     * A second random value in 0 to 8. Math.abs of nextInt() % 9 keeps it non-negative; for
     * example -13 % 9 is -4, which gives 4.
     */
    private int otherBattleIndex = 0;
    /**
     * Passed to records.saveGame together with the slot and heroIndex when a game is saved.
     */
    public int battleIndex = 0;

    public AppState canvas;
    private RecordStorage records;
    public Random random = new Random();
    /**
     * Legal-destination dots indexed [column][row] in screen orientation, where 1 marks a square.
     * paint blinks them 4 frames on and 4 off, and every confirm on the board clears the array
     * before a new selection.
     */
    public int[][] highlights = new int[9][10];
    /**
     * Set to make drawPieces redraw the pieces on its next call.
     */
    private boolean needsRedraw = true;
    /**
     * Endgame being played, or -1 for a normal game. It decides between loadEndgame and setup in
     * resetGame and which stageWins row a win marks.
     */
    public int endgameIndex = -1;
    /**
     * Drives only the screen-shake offsets; random is used for the battle indices.
     */
    public Random shakeRandom;
    private boolean battleGiven;
    /**
     * Counts 0 to 9. Highlights are drawn while it is 8 or below, so a blinking highlight is
     * hidden one frame in ten.
     */
    private byte blinkPhase;
    /**
     * False while the intro plays. Until paint sets it, handleInput ignores every key except the
     * game-over confirm.
     */
    private boolean showingBoard;
    /**
     * Intro frames left. paint draws the intro and counts down while this is non-zero; resetGame
     * sets 45, so the intro lasts 45 paints.
     */
    public int introFrame = 35;
    /**
     * Frame of the removal marker: 0 for ticks 0 to 4, 1 for 5 to 9, and 2 when the cursor rests
     * on a piece removePiece would accept.
     */
    private byte markerFrame;
    private byte markerTick;
    public int hintLevel = 3;
    /**
     * Set in two-player games when a take-back needs the other player's consent; handleInput then
     * waits for confirm or back.
     */
    private boolean askRetract;
    /**
     * Index into messages: 0 when no removals are left, 1 when a take-back is refused.
     */
    private byte messageIndex;
    private String[] messages = {
        "已使用三次，请下局再使用",
        "只有您下子之后，方可悔棋"
    };
    /**
     * Static flag for the message box; handleInput closes it on the same key flags that confirm a
     * finished game.
     */
    private static boolean dialogOpen;
    /**
     * Ticks of the capture flash; only drawCaptureFlash advances it.
     */
    private byte captureTick;
    private byte effectTick;
    /**
     * Per-slot flags, indexed 0 to 2 like the save slots, that drawRecords reads to pick each
     * slot's label.
     */
    public static boolean[] slotCampaign = new boolean[3];
    public static boolean[] slotNewGame = new boolean[3];
    /**
     * Shared cursor: the in-game menu uses 0 to 5 and the save-slot screen uses 0 to 2. Opening
     * the slots sets it to 0, and leaving them sets 1.
     */
    private int menuIndex = 0;
    /**
     * Indexed by piece code. drawPieces adds 24 when AppState.altPieces is set, so code 9 ("rk")
     * becomes 33 ("d01"). Null entries mark codes that have no image.
     */
    private static Image[] images;
    /** 棋子图片名 */
    private static final String[] imageNames = new String[]
    {
        null, null, null, null, null, null, null, null, null, "rk", "ra", "rb", "rn", "rr", "rc", "rp", null, "bk",
        "ba", "bb", "bn", "br", "bc", "bp", null, null, null, null, null, null, null, null, null, "d01", "d02", "d03",
        "d04", "d05", "d06", "d07", null, "c01", "c02", "c03", "c04", "c05", "c06", "c07"
    };
    /**
     * How many times each side has been put in check, capped at 10. A check by the player raises
     * blackChecks, or redChecks when flipped, and a check by the computer raises the other one.
     * updateFrames reads them, and resetGame sets both to 0.
     */
    private byte redChecks;
    private byte blackChecks;
    /**
     * Frame counters that updateFrames keeps in the range 0 to 3.
     */
    private byte redFrame;
    private byte blackFrame;
    /**
     * Advanced once per board paint; (frameCounter / 4) % 2 sets the blink of the destination
     * dots.
     */
    private int frameCounter = 0;
    /**
     * Pixels the intro portraits have slid in. paint grows them by 10 per frame and resets
     * introEnemySlide once the board shows.
     */
    private int introEnemySlide = 0;
    private int introPlayerSlide = 0;
    /**
     * Board shake offsets used by drawBackground. nextInt() % 3 gives -2 to 2, so the board moves
     * at most 2 pixels each way; the check animation sets both back to 0 when it ends.
     */
    private int shakeX;
    private int shakeY;

    /** 闪动显示 */
    private int blinkTick;
    /**
     * Pixel anchor for the capture flash and the removal effect, set where the capture or removal
     * happens.
     */
    public int animX;
    public int animY;
    /**
     * Pause-screen selection. paint and handleInput show and run the pause screen only while it is
     * 0 or more, and resetGame sets -30.
     */
    public int pauseMenuIndex = 0;
    /**
     * One counter shared by every mode 1 and mode 2 drawSprite call, so each such sprite drawn in
     * a frame advances it.
     */
    public int spriteFrame;
    /**
     * Set when the last move made captured a piece; playPlayerMove then skips the quiet-move
     * sound.
     */
    private boolean moveCaptured;
    /**
     * Set when a capture happens. drawCaptureFlash clears it after its frames, or at once when
     * vibration is off.
     */
    private boolean flashing;
    /**
     * Set when makeMove rejects a move that legalMove passed; cleared by the next accepted move.
     */
    public static boolean moveRefused;
    /**
     * True while the removal effect plays; removePiece waits for drawRemovalAnim to clear it.
     */
    private boolean removalAnim;
    /**
     * Removed pieces as a flat list of String triples: move number, square, piece byte, newest
     * last. A take-back reads the last triple and pops all three when it restores one.
     */
    private Vector removals = new Vector();
    /**
     * Dot position of the last legal destination found while marking a selection, in screen
     * orientation.
     */
    public int targetCol = -1;
    public int targetRow = -1;
    /**
     * True when the player gave the check, so the check animation slides in the player portrait
     * from the left; false shows the opponent portrait from the right.
     */
    public boolean leftSide;
    /**
     * Set by the hint tool so the suggested move blinks; playComputerMove clears it.
     */
    private boolean blinkActive;
    /**
     * Set when a move gives check; paint plays the check animation and clears it at the end. The
     * cursor keys and playComputerMove wait while it is set.
     */
    public boolean checkAnimating;
    /**
     * Board square whose piece drawPiece blinks, which is the picked piece; 0 or -1 when there is
     * none.
     */
    private int highlightSquare = -1;
    /**
     * Row 0 marks endgames won and row 1 marks new-game stages won, 27 entries each. checkResult
     * saves the array through RecordStorage after a mate.
     */
    public static boolean[][] stageWins = new boolean[2][27];
    /**
     * While set, paint shows the three tool icons and handleInput handles only the tool keys.
     */
    private boolean toolsOpen;
    /**
     * Tool under the cursor: 0 is the hint, 1 is piece removal (in two-player mode it ends the
     * game instead), and 2 is take-back.
     */
    private byte toolChoice;
    /**
     * Armed by tool 1; the next confirm on the board goes to removePiece instead of selecting a
     * piece.
     */
    private boolean removeMode;
    /**
     * Set when a story game is won, and cleared when a game ends outside story mode.
     */
    public static boolean gameWon;

    /**
     * Loads every piece image once for the class. Any failure becomes a RuntimeException, so the
     * class cannot be initialised without its images.
     */
    static
    {
        images = new Image[48];

        try
        {
            for (int i = 0; i < 48; i++)
            {
                if (imageNames[i] == null)
                {
                    images[i] = null;
                } else
                {
                    images[i] = UiUtil.getImage(imageNames[i]);
                }
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * isNewGame sets newGame. A non-null savedSquares replaces the board array built by resetGame,
     * and introFrame 0 skips the intro animation.
     */
    public ChessGame(AppState appState, int endgame, boolean isNewGame, byte[] savedSquares)
    {
        shakeRandom = new Random();
        canvas = appState;
        endgameIndex = endgame;
        newGame = isNewGame;

        // With an endgame or a given battleId, battleIndex comes from AppState.battleId, which
        // stays -1 when only an endgame was given. Otherwise both indices are drawn at random in 0
        // to 8.
        if ((endgameIndex != -1) || (AppState.battleId != -1))
        {
            battleIndex = AppState.battleId;

            battleGiven = true;
            otherBattleIndex = Math.abs(random.nextInt() % 9);

            // The second draw can still equal battleIndex; a clash is only retried once.
            if (otherBattleIndex == battleIndex)
            {
                otherBattleIndex = Math.abs(random.nextInt() % 9);
            }
        } else
        {
            battleGiven = false;

            otherBattleIndex = Math.abs(random.nextInt() % 9);

            battleIndex = Math.abs(random.nextInt() % 9);

            if (otherBattleIndex == battleIndex)
            {
                otherBattleIndex = Math.abs(random.nextInt() % 9);
            }
        }

        // Endgames from endgameIndex are always shown unflipped. Otherwise the board flips when the
        // player takes black.
        if (endgameIndex != -1)
        {
            flipped = false;
        } else
        {
            flipped = canvas.playerBlack;
        }

        boardStyle = AppState.boardSkin;
        // The engine and its Board must exist before resetGame, which writes the start position
        // into that board.
        engine = new SearchEngine();
        engine.board = new Board();
        records = new RecordStorage(engine);
        resetGame();

        if (savedSquares != null)
        {
            introFrame = 0;
            // Assigned after resetGame, so the saved array replaces the position resetGame set up
            // while the counters stay reset.
            engine.board.squares = savedSquares;
        }
    }

    /**
     * Restores the per-game state: counters and take-back flag, the start position from setup or
     * loadEndgame, the cursor at column 7 row 7, phase 0 and a 45-frame intro. The constructor,
     * the pause screen and the menu's reset entry all call it.
     */
    private void resetGame()
    {
        redChecks = 0;
        blackChecks = 0;
        removalsLeft = 3;

        moveCount = 0;

        retractable = false;

        if (endgameIndex == -1)
        {
            engine.board.setup(canvas.saveLevel, canvas.blackLayout, canvas.redHandicap, canvas.blackHandicap);
        } else
        {
            engine.board.loadEndgame(endgameIndex);
        }

        // Setting the saved copy as well means playComputerMove's restore after the computer's
        // opening move returns the cursor to this square.
        savedRow = 7;
        savedCol = 7;
        cursorRow = 7;
        cursorCol = 7;

        shownMove = 0;
        pickedSquare = 0;

        boardOriginX = 3;
        boardOriginY = 26;
        phase = 0;
        highlightMode = 0;
        needsRedraw = true;
        introFrame = 45;
        menuOpen = false;

        menuIndex = 0;

        // A negative value keeps paint and handleInput off the pause screen, since both act on it
        // only from 0 upward.
        pauseMenuIndex = -30;

        result = 0;
    }

    /**
     * Draws one frame in layers, later ones over earlier: either the pause screen alone, or the
     * background, then the intro or the board with dots, highlights, tools, cursor, result banner,
     * save slots, check animation, capture flash, removal effect, messages and menu. Several
     * animation counters advance only here, so the waiting loops elsewhere depend on paint being
     * called.
     */
    public final void paint(Graphics g)
    {
        // The pause screen replaces the whole frame.
        if (pauseMenuIndex >= 0)
        {
            drawPauseMenu(g);

            return;
        }

        drawBackground(g);

        // Each intro paint draws the position and any overlays that are due, then counts
        // introFrame down; the board proper starts on the paint after it reaches 0.
        if (introFrame != 0)
        {
            showingBoard = false;

            drawPieces(g);

            // The intro overlays only play once canvas.offsetX has reached -240. Before that,
            // introFrame still counts down, so the intro can end with the overlays never shown.
            if ((introFrame < 45) && (canvas.offsetX == -240))
            {
                if (AppState.showPortraits)
                {
                    g.drawImage(UiUtil.getImage("p" + (AppState.enemyPortrait + 1)), 240 - introEnemySlide,
                        320 - (UiUtil.getImage("p" + (AppState.enemyPortrait + 1))).getHeight(), 0);

                    g.drawRegion(UiUtil.getImage("p" + (AppState.playerPortrait + 1)), 0, 0,
                        (UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getWidth(),
                        (UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getHeight(), Sprite.TRANS_MIRROR,
                        -(UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getWidth() + introPlayerSlide,
                        320 - (UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getHeight(), 0);
                }

                // Flame frames cycle through huo0, huo1 and huo2 by introFrame % 3; for example
                // introFrame 28 shows huo1.
                if (introFrame < 30)
                {
                    AppState.drawImageAligned(g,
                        UiUtil.getImage("huo" + (introFrame % 3)), 0,
                        320 - (UiUtil.getImage("huo" + (introFrame % 3))).getHeight(),
                        (UiUtil.getImage("huo" + (introFrame % 3))).getWidth(),
                        (UiUtil.getImage("huo" + (introFrame % 3))).getHeight(), 0, 0);
                }

                // k00 shows for one frame at 27, then k01 from 26 down to the end of the intro.
                if (introFrame == 27)
                {
                    AppState.drawImageAligned(g, UiUtil.getImage("k00"),
                        999, 999, -1, -1, 0, 0);
                }

                if (introFrame == 26)
                {
                    AppState.drawImageAligned(g, UiUtil.getImage("k01"),
                        999, 999, -1, -1, 0, 0);
                }

                if (introFrame <= 25)
                {
                    AppState.drawImageAligned(g,
                        UiUtil.getImage("k01"),
                        999, 999, -1, -1, 0, 0);
                }

                System.out.println("aaaaaaaaaaaaaaaaa============" + AppState.playerPortrait);

                // Each portrait slides 10 pixels a frame until it is within 10 or 15 pixels of its
                // width; with a 100-pixel portrait the player slide stops at 90.
                if (introPlayerSlide < ((UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getWidth() - 10))
                {
                    introPlayerSlide += 10;
                }

                if (introEnemySlide < ((UiUtil.getImage("p" + (AppState.enemyPortrait + 1))).getWidth() - 15))
                {
                    introEnemySlide += 10;
                }
            }

            introFrame--;

            System.out.println("tempTime====" + introEnemySlide + "------isstartflag========" + introFrame);

            return;
        }

        // From here the board is live, and handleInput starts acting on board keys.
        showingBoard = true;
        introEnemySlide = 0;

        if (phase == 0)
        {
            if (!canvas.resumedGame)
            {
                highlightMode = 0;

                // 电脑先走
                if (flipped && !AppState.twoPlayer)
                {
                    // 我方执黑，且非人人对战
                    // Phase 2 keeps input and a second paint off the board while the engine
                    // searches it on this thread; playComputerMove sets phase 1 again.
                    phase = 2;
                    playComputerMove();

                    return;
                }
            }
        }

        drawPieces(g);
        // Dots are spaced 27 pixels by column and 28 by row from the board origin, matching
        // drawPiece.
        for (int c = 0; c < 9; ++c)
        {
            for (int r = 0; r < 10; ++r)
            {
                if (highlights[c][r] == 1)
                {
                    switch ((frameCounter / 4) % 2)
                    {
                        case 1:
                            g.drawImage(UiUtil.getImage("tishi"),
                                boardOriginX + 8 + c * 27, (boardOriginY + 5) + r * 28, 20);

                            break;
                        default:
                            break;
                    }
                }
            }
        }

        ++frameCounter;

        int from = 0;
        int to = 0;

        // The last or suggested move is highlighted on both its squares unless the tools overlay
        // is open. Only when no move is shown does the picked piece get its own highlight.
        if ((shownMove > 0) && !toolsOpen)
        {
            from = Board.source(shownMove);
            to = Board.dest(shownMove);
            // During a hint the highlights blink by blinkPhase and are hidden one frame in ten.
            if (blinkActive)
            {
                blinkPhase = (byte) ((++blinkPhase) % 10);

                if (blinkPhase <= 8)
                {
                    drawSprite(g, ((highlightMode == 1) ? UiUtil.getImage("selected2")
                        : UiUtil.getImage("selected")), from, 36, 36, 0, 0, 0, 0,
                        ((highlightMode == 1) ? 1
                            : 0));
                    drawSprite(g, ((highlightMode == 1) ? UiUtil.getImage("selected2")
                        : UiUtil.getImage("selected")), to, 36, 36, 0, 0, 0, 0,
                        ((highlightMode == 1) ? 1
                            : 0));
                }
            } else
            {
                drawSprite(g, ((highlightMode == 1) ? UiUtil.getImage("selected2")
                    : UiUtil.getImage("selected")), from, 36, 36, 0, 0, 0, 0,
                    ((highlightMode == 1) ? 1
                        : 0));
                drawSprite(g, ((highlightMode == 1) ? UiUtil.getImage("selected2")
                    : UiUtil.getImage("selected")), to, 36, 36, 0, 0, 0, 0,
                    ((highlightMode == 1) ? 1
                        : 0));
            }
        } else if (pickedSquare > 0)
        {
            if (blinkActive)
            {
                blinkPhase = (byte) ((++blinkPhase) % 10);

                if (blinkPhase <= 8)
                {
                    // The selection uses the image opposite to the one used for move highlights,
                    // so a picked piece looks different from the last move's squares.
                    drawSprite(g, ((highlightMode != 1) ? UiUtil.getImage("selected2")
                        : UiUtil.getImage("selected")), pickedSquare, 36, 36, 0, 0, 0, 0,
                        ((highlightMode != 1) ? 0
                            : 1));
                }
            } else
            {
                drawSprite(g, ((highlightMode != 1) ? UiUtil.getImage("selected2")
                    : UiUtil.getImage("selected")), pickedSquare, 36, 36, 0, 0, 0, 0,
                    ((highlightMode != 1) ? 0
                        : 1));
            }
        }

        drawTools(g);

        // The cursor square is turned into board orientation so it can be compared with from, to
        // and pickedSquare, which are all board squares.
        int cursorSq = Board.square((cursorCol) + 3, cursorRow + 3);

        if (flipped)
        {
            cursorSq = Board.flip(cursorSq);
        }

        if ((cursorSq != from) && (cursorSq != to) && (cursorSq != pickedSquare))
        {
            if (removeMode)
            {
                // markerTick runs 0 to 9, giving frame 0 for ticks 0 to 4 and frame 1 for 5 to 9.
                // Frame 2 then overrides both when the piece under the cursor lies in the range
                // removePiece accepts.
                markerTick = (byte) ((++markerTick) % 10);

                if (markerTick < 5)
                {
                    markerFrame = 0;
                } else if (markerTick < 10)
                {
                    markerFrame = 1;
                }

                int boardSq = Board.square((cursorCol) + 3, cursorRow + 3);

                if (flipped)
                {
                    boardSq = Board.flip(boardSq);
                }

                byte piece = engine.board.squares[boardSq];

                if (flipped)
                {
                    if ((piece != 0) && ((piece > 0x09) && (piece <= 0x0F)))
                    {
                        markerFrame = 2;
                    }
                } else
                {
                    if ((piece != 0) && ((piece > 0x11) && (piece <= 0x17)))
                    {
                        markerFrame = 2;
                    }
                }

                // Flipped back to screen orientation for the pixel position, since cursorSq was
                // flipped to board orientation above.
                if (flipped)
                {
                    cursorSq = Board.flip(cursorSq);
                }

                // Screen file minus 3 times 27 pixels, plus the origin and 4; for cursor column 2
                // this gives 3 + 54 + 4 = 61.
                int x = (boardOriginX + (((Board.fileOf(cursorSq)) - 3) * 27))
                    + 4;

                int y = (boardOriginY + (((Board.rankOf(cursorSq)) - 3) * 28))
                    + 2;

                animX = x;
                animY = y;

                // The marker image holds three equal frames side by side, and markerFrame picks
                // one of them.
                UiUtil.drawImageRegion(g, UiUtil.getImage("biao"),
                    markerFrame * (UiUtil.getImage("biao")).getWidth() / 3, 0,
                    ((UiUtil.getImage("biao")).getWidth() / 3),
                    (UiUtil.getImage("biao")).getHeight(), 0,
                    x - 7, y - 5);

            } else if (!toolsOpen)
            {
                if (((engine.board.squares[cursorSq]) & 0x08) != 0)
                {
                }

                // Hand cursor drawn in drawSprite mode 2, a strip of 5 frames each 21 pixels wide.
                drawSprite(g, UiUtil.getImage("shou"), cursorSq, 21, 25, 0, 0, 5, 5, 2);
            }
        } else
        {
            if (removeMode)
            {
                markerTick = (byte) ((++markerTick) % 10);

                if (markerTick < 5)
                {
                    markerFrame = 0;
                } else if (markerTick < 10)
                {
                    markerFrame = 1;
                }

                int boardSq = Board.square((cursorCol) + 3, cursorRow + 3);

                if (flipped)
                {
                    boardSq = Board.flip(boardSq);
                }

                byte piece = engine.board.squares[boardSq];

                if (flipped)
                {
                    if ((piece != 0) && ((piece > 0x09) && (piece <= 0x0F)))
                    {
                        markerFrame = 2;
                    }
                } else
                {
                    if ((piece != 0) && ((piece > 0x11) && (piece <= 0x17)))
                    {
                        markerFrame = 2;
                    }
                }

                if (flipped)
                {
                    cursorSq = Board.flip(cursorSq);
                }

                int x = (boardOriginX + (((Board.fileOf(cursorSq)) - 3) * 27))
                    + 4;

                int y = (boardOriginY + (((Board.rankOf(cursorSq)) - 3) * 28))
                    + 2;

                animX = x;
                animY = y;

                UiUtil.drawImageRegion(g, UiUtil.getImage("biao"),
                    markerFrame * (UiUtil.getImage("biao")).getWidth() / 3, 0,
                    ((UiUtil.getImage("biao")).getWidth() / 3),
                    (UiUtil.getImage("biao")).getHeight(), 0,
                    x - 7, y - 5);
            } else if (!toolsOpen)
            {
                if (((engine.board.squares[cursorSq]) & 0x08) != 0)
                {
                }

                drawSprite(g, UiUtil.getImage("shou"), cursorSq, 21, 25, 0, 0, 5, 5, 2);
            }
        }

        // The result banners wait until any final check animation has finished.
        if ((phase != 2) && (phase == 3) && !checkAnimating)
        {
            if (result == 1)
            {
                g.drawImage(UiUtil.getImage("win"),
                    (240 - (UiUtil.getImage("win")).getWidth()) / 2, 50, 0);
            } else
            {
                g.drawImage(UiUtil.getImage("shibai"),
                    (240 - (UiUtil.getImage("shibai")).getWidth()) / 2, 50, 0);
                g.drawImage(UiUtil.getImage("shibai1"),
                    (240 - (UiUtil.getImage("shibai1")).getWidth()) / 2,
                    320 - (UiUtil.getImage("shibai1")).getHeight() - 20, 0);
            }

            if (pauseMenuIndex < -28)
            {
                ++pauseMenuIndex;
            }
        }

        if (recordsOpen)
        {
            drawRecords(g, 0);
        }

        if (checkAnimating)
        {
            // effectTick is shared with drawRemovalAnim. The two animations are not meant to run
            // at the same time; if they did, each would advance the other's frames.
            ++effectTick;

            if (leftSide)
            {
                g.drawImage(UiUtil.getImage("p" + (AppState.playerPortrait + 1)),
                    -(UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getWidth() + AppState.playerAvatarSlide,
                    320 - (UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getHeight(), 0);
            } else
            {
                g.drawImage(UiUtil.getImage("p" + (AppState.enemyPortrait + 1)), 240 - (AppState.enemyAvatarSlide),
                    320 - (UiUtil.getImage("p" + (AppState.enemyPortrait + 1))).getHeight(), 0);
            }

            // Frames by effectTick: banner on ticks 1 to 8, nothing on 9 to 11, shake only on 12
            // to 14, banner and shake on 15 to 17, shake on 18 to 20, banner and shake on 21 to
            // 24, and a reset at 25. Shake happens only with vibration on.
            if (effectTick < 6)
            {
                g.drawImage(UiUtil.getImage("sanguang"), 0, 0, 0);
                g.drawImage(UiUtil.getImage("jiangjun"),
                    (240 - (UiUtil.getImage("jiangjun")).getWidth()) / 2,
                    (320 - (UiUtil.getImage("jiangjun")).getHeight()) / 2, 0);
            } else if (effectTick < 9)
            {
                g.drawImage(UiUtil.getImage("sanguang"), 0, 0, 0);
                g.drawImage(UiUtil.getImage("jiangjun"),
                    (240 - (UiUtil.getImage("jiangjun")).getWidth()) / 2,
                    (320 - (UiUtil.getImage("jiangjun")).getHeight()) / 2, 0);
            } else if (effectTick < 12)
            {
            } else if (effectTick < 15)
            {
                if (canvas.vibrationOn)
                {
                    shakeX = shakeRandom.nextInt() % 3;
                    shakeY = shakeRandom.nextInt() % 3;
                }
            } else if (effectTick < 18)
            {
                g.drawImage(UiUtil.getImage("sanguang"), 0, 0, 0);
                g.drawImage(UiUtil.getImage("jiangjun"),
                    (240 - (UiUtil.getImage("jiangjun")).getWidth()) / 2,
                    (320 - (UiUtil.getImage("jiangjun")).getHeight()) / 2, 0);

                if (canvas.vibrationOn)
                {
                    shakeX = shakeRandom.nextInt() % 3;
                    shakeY = shakeRandom.nextInt() % 3;
                }
            } else if (effectTick < 21)
            {
                if (canvas.vibrationOn)
                {
                    shakeX = shakeRandom.nextInt() % 3;
                    shakeY = shakeRandom.nextInt() % 3;
                }
            } else if (effectTick < 25)
            {
                g.drawImage(UiUtil.getImage("sanguang"), 0, 0, 0);
                g.drawImage(UiUtil.getImage("jiangjun"),
                    (240 - (UiUtil.getImage("jiangjun")).getWidth()) / 2,
                    (320 - (UiUtil.getImage("jiangjun")).getHeight()) / 2, 0);

                if (canvas.vibrationOn)
                {
                    shakeX = shakeRandom.nextInt() % 3;
                    shakeY = shakeRandom.nextInt() % 3;
                }
            } else
            {
                // End of the check animation. Resetting the slides and checkAnimating here is what
                // releases the wait loop in playComputerMove.
                shakeX = 0;
                shakeY = 0;
                effectTick = 0;
                AppState.enemyAvatarSlide = 0;
                AppState.playerAvatarSlide = 0;
                checkAnimating = false;
            }

            // The portrait for the checking side slides in 10 pixels per frame until it is within
            // 10 pixels of its width.
            if (AppState.playerAvatarSlide < ((UiUtil.getImage("p" + (AppState.playerPortrait + 1))).getWidth() - 10))
            {
                AppState.playerAvatarSlide += 10;
            }

            if (AppState.enemyAvatarSlide < ((UiUtil.getImage("p" + (AppState.enemyPortrait + 1))).getWidth() - 10))
            {
                AppState.enemyAvatarSlide += 10;
            }
        }

        // Called every frame; it does nothing unless a capture has set flashing.
        drawCaptureFlash(g);

        if (removalAnim)
        {
            // Offset so the effect is drawn around the position the removal cursor stored in animX
            // and animY.
            drawRemovalAnim(g, animX - 20, animY - 15);
        }

        // The message box is centred on 120, 160 using the title font's width and height.
        if (dialogOpen)
        {
            drawLabel(g, messages[messageIndex],
                120 - ((UiUtil.titleFont.stringWidth(messages[messageIndex])) / 2),
                160
                - (UiUtil.titleFont.getHeight() / 2));
        }

        // The consent prompt sits low on the screen, with yes and no over the soft keys at the
        // bottom corners.
        if (askRetract)
        {
            drawLabel(g, "是/否允许对家悔棋?",
                120 - ((UiUtil.titleFont.stringWidth("是/否允许对家悔棋?")) / 2),
                260
                - (UiUtil.titleFont.getHeight() / 2));

            drawLabel(g, "是", 4, 316 - UiUtil.titleFont.getHeight());
            drawLabel(g, "否",
                240 - UiUtil.titleFont.stringWidth("否") - 4,
                316 - UiUtil.titleFont.getHeight());
        }

        if (menuOpen)
        {
            drawMenu(g);
        }
    }

    /**
     * Draws str in white at x, y (anchor 0, treated as top-left) on a filled rounded box the size
     * of the text, framed by a black box 2 pixels larger on every side.
     */
    private static void drawLabel(Graphics g, String str, int x, int y)
    {
        g.setColor(0);
        g.fillRoundRect(x - 2, y - 2,
            UiUtil.titleFont.stringWidth(str) + 4,
            UiUtil.titleFont.getHeight() + 4, 5, 5);
        g.setColor(4471868);
        g.fillRoundRect(x, y, UiUtil.titleFont.stringWidth(str),
            (UiUtil.titleFont.getHeight()), 5, 5);
        g.setFont(UiUtil.titleFont);
        g.setColor(0xffffff);
        g.drawString(str, x, y, 0);
    }

    /**
     * Three frames of 4 ticks each, taken from thirds of the image's width. On the 12th tick it
     * clears removalAnim, which ends the wait in removePiece.
     */
    private void drawRemovalAnim(Graphics g, int x, int y)
    {
        ++effectTick;

        if (effectTick < 4)
        {
            UiUtil.drawImageRegion(g, UiUtil.getImage("delZa"), 0, 0,
                (UiUtil.getImage("delZa")).getWidth()
                / 3, UiUtil.getImage("delZa").getHeight(), 0, x, y);

            return;
        }

        if (effectTick < 8)
        {
            UiUtil.drawImageRegion(g, UiUtil.getImage("delZa"),
                (UiUtil.getImage("delZa")).getWidth() / 3, 0,
                (UiUtil.getImage("delZa")).getWidth()
                / 3, UiUtil.getImage("delZa").getHeight(), 0, x, y);

            return;
        }

        if (effectTick < 12)
        {
            UiUtil.drawImageRegion(g, UiUtil.getImage("delZa"),
                2 * (UiUtil.getImage("delZa")).getWidth() / 3, 0,
                (UiUtil.getImage("delZa")).getWidth()
                / 3, UiUtil.getImage("delZa").getHeight(), 0, x, y);

            return;
        }

        effectTick = 0;
        removalAnim = false;
    }

    /**
     * Draws the three tool icons 70 pixels apart from x 10, skipping the middle one in two-player
     * mode, and marks toolChoice with an overlay cut from x 75 of jianzi01.
     */
    private void drawTools(Graphics g)
    {
        if (toolsOpen)
        {
            for (int i = 0; i < 3; ++i)
            {
                if ((i == 1) && (AppState.twoPlayer))
                {
                    continue;
                }

                AppState.drawImageAligned(g, UiUtil.getImage("jianzi01"),
                    10 + (70 * i), 110, 77, 70, 0, 0);

                if (i == toolChoice)
                {
                    AppState.drawImageAligned(g,
                        UiUtil.getImage("jianzi01"),
                        13 + (70 * toolChoice), 110, 56, 70, 75, 0);
                }

                // Icon i is the i-th 21-pixel column of jianzi.
                AppState.drawImageAligned(g, UiUtil.getImage("jianzi"),
                    10 + (70 * i) + (25), 129,
                    21, 37, 21 * i, 0);
            }
        }
    }

    /**
     * The capture flash shows frame one for ticks 1 to 3 and frame two for 4 and 5, then clears
     * flashing. Without vibration it clears at once, so playPlayerMove never waits.
     */
    private void drawCaptureFlash(Graphics g)
    {
        if (!canvas.vibrationOn)
        {
            captureTick = 0;
            flashing = false;

            return;
        }

        if (flashing)
        {
            ++captureTick;

            if (captureTick < 4)
            {
                // Frame one is the first 56 pixels of za, drawn 14 pixels left of and 26 above the
                // anchor.
                UiUtil.drawImageRegion(g, UiUtil.getImage("za"), 0,
                    0, 56, (UiUtil.getImage("za")).getHeight(), 0,
                    animX - 14, animY - 26);

                return;
            }

            if (captureTick < 6)
            {
                // Frame two is the 68 pixels from x 62, drawn 20 pixels left of the anchor.
                UiUtil.drawImageRegion(g, UiUtil.getImage("za"),
                    62, 0, 68, (UiUtil.getImage("za")).getHeight(), 0, animX - 20,
                    animY - 26);
                return;
            }

            captureTick = 0;
            flashing = false;
        }
    }

    /**
     * Three save slots. Occupied slots show five numbers from saveDates and a label chosen by the
     * campaign, new-game and twoPlayerGames flags; empty ones show a placeholder.
     */
    private void drawRecords(Graphics g, int titleRow)
    {
        g.setColor(208, 159, 110);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(UiUtil.getImage("kuang2"), ((240 - (UiUtil.getImage("kuang2")).getWidth()) / 2),
            33, 0);

        // rms holds two titles stacked vertically, and titleRow 0 picks the top half.
        UiUtil.drawImageRegion(g, UiUtil.getImage("rms"), 0, titleRow * (UiUtil.getImage("rms")).getHeight() / 2,
            (UiUtil.getImage("rms")).getWidth(), (UiUtil.getImage("rms")).getHeight() / 2, 0,
            107, 38);

        // The selection frame moves down one rms_kuang height per slot.
        g.drawImage(UiUtil.getImage("rms_kuang"),
            24, 66 + (menuIndex * UiUtil.getImage("rms_kuang").getHeight()), 0);

        g.setColor(0xffffff);

        g.setFont(UiUtil.titleFont);

        for (int j = 0; j < 3; ++j)
        {
            if (records.slotOccupied[j])
            {
                // The slot's five saveDates values are joined as a/b/c/d:e.
                g.drawString(
                    String.valueOf(records.saveDates[j][0]) + "/"
                    + (records.saveDates[j][1]) + "/"
                    + (records.saveDates[j][2]) + "/"
                    + (records.saveDates[j][3]) + ":"
                    + (records.saveDates[j][4]), 28,
                    68
                    + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);

                if (slotCampaign[j])
                {
                    g.drawString("独霸天下", 28,
                        68 + UiUtil.titleFont.getHeight()
                        + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);

                    if (!slotNewGame[j])
                    {
                        // endgameIndices[j] is used as an index into stageNames, so it must stay
                        // within that array.
                        g.drawString("残局-" + (canvas.stageNames[records.endgameIndices[j]]),
                            28 + UiUtil.titleFont.stringWidth("独霸天下") + 4,
                            68
                            + UiUtil.titleFont.getHeight()
                            + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);
                    } else
                    {
                        g.drawString("新局", 28 + UiUtil.titleFont.stringWidth("独霸天下") + 4,
                            68
                            + UiUtil.titleFont.getHeight()
                            + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);
                    }
                } else
                {
                    if (records.twoPlayerGames[j])
                    {
                        g.drawString("英雄对决", 28,
                            68 + UiUtil.titleFont.getHeight()
                            + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);
                    } else
                    {
                        g.drawString("切磋研习", 28,
                            68 + UiUtil.titleFont.getHeight()
                            + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);
                    }
                }
            } else
            {
                g.drawString("<空>", 28,
                    68 + (j * UiUtil.getImage("rms_kuang").getHeight()), 0);
            }
        }

        // Soft-key frames at the two bottom corners, with labels cut from pause.
        g.drawImage(UiUtil.getImage("kuang"),
            0, 320 - (UiUtil.getImage("kuang")).getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 0,
            25, 13, 0, 12, 303);
        g.drawImage(UiUtil.getImage("kuang"),
            240 - (UiUtil.getImage("kuang")).getWidth(), 320
            - (UiUtil.getImage("kuang")).getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 13,
            25, 13, 0, 203, 303);
    }

    /**
     * Draws the six-entry menu centred on the screen (anchor 3). caidan holds six 28-pixel rows,
     * plain in its left half and highlighted in its right; unselected rows come from the left
     * half, then the row at menuIndex from the right half.
     */
    private void drawMenu(Graphics g)
    {
        g.drawImage(UiUtil.getImage("menukuang"), 120, 160, 3);

        for (int i = 0; i < 6; ++i)
        {
            if (menuIndex != i)
            {
                UiUtil.drawImageRegion(g, UiUtil.getImage("caidan"), 0,
                    i * 28, (UiUtil.getImage("caidan")).getWidth()
                    / 2, UiUtil.getImage("caidan").getHeight() / 6,
                    0, 46, 80 + (i * 28));
            }
        }

        // caidan2 is split into quarters: the column follows whether the sound row is selected,
        // and the row follows soundOn.
        if (menuIndex == 1)
        {
            if (AppState.soundOn)
            {
                UiUtil.drawImageRegion(g,
                    UiUtil.getImage("caidan2"), (UiUtil.getImage("caidan2")).getWidth()
                    / 2, 0, (UiUtil.getImage("caidan2")).getWidth()
                    / 2, (UiUtil.getImage("caidan2")).getHeight() / 2,
                    0, 140, 108);
            } else
            {
                UiUtil.drawImageRegion(g,
                    UiUtil.getImage("caidan2"), (UiUtil.getImage("caidan2")).getWidth()
                    / 2, (UiUtil.getImage("caidan2")).getHeight()
                    / 2, (UiUtil.getImage("caidan2")).getWidth()
                    / 2, (UiUtil.getImage("caidan2")).getHeight() / 2,
                    0, 140, 108);
            }
        } else
        {
            if (AppState.soundOn)
            {
                UiUtil.drawImageRegion(g,
                    UiUtil.getImage("caidan2"), 0, 0,
                    (UiUtil.getImage("caidan2")).getWidth() / 2,
                    (UiUtil.getImage("caidan2")).getHeight() / 2,
                    0, 140, 108);
            } else
            {
                UiUtil.drawImageRegion(g,
                    UiUtil.getImage("caidan2"), 0,
                    (UiUtil.getImage("caidan2")).getHeight() / 2,
                    (UiUtil.getImage("caidan2")).getWidth() / 2, (UiUtil.getImage("caidan2")).getHeight()
                    / 2, 0, 140, 108);
            }
        }

        g.setClip(0, 0, 240, 320);
        UiUtil.drawImageRegion(g, UiUtil.getImage("caidan"),
            (UiUtil.getImage("caidan")).getWidth() / 2, menuIndex * 28,
            (UiUtil.getImage("caidan")).getWidth()
            / 2, (UiUtil.getImage("caidan")).getHeight() / 6, 0, 46,
            80 + (menuIndex * 28));

        // Confirm label at the bottom-left corner (anchor 36, bottom and left).
        g.drawImage(UiUtil.getImage("queding"), 0, 320, 36);
    }

    /**
     * Walks all 256 square indices, keeps those Board.inBoard accepts and draws every positive
     * piece code, using the alternate image set when AppState.altPieces is on.
     */
    private void drawPieces(Graphics g)
    {
        if (boardImage == null)
        {
            needsRedraw = true;
        }

        if (needsRedraw)
        {
            g.setColor(0xffffff);

            for (int i = 0; i < 256; ++i)
            {
                if (Board.inBoard(i))
                {
                    byte piece = engine.board.squares[i];

                    if (piece > 0)
                    {
                        drawPiece(g,
                            images[piece + (AppState.altPieces ? 24 : 0)], i);
                        // updateFrames runs only for drawn pieces, so its counters step once per
                        // paint for each such piece.
                        updateFrames(piece, i);
                    }
                }
            }

            needsRedraw = false;

            return;
        }
    }

    /**
     * Only codes 0x09 and 0x11 touch a counter; any other code returns at once, and a check count
     * below 3 leaves the frame unchanged.
     */
    private void updateFrames(int pieceVal, int squarePos)
    {
        // Animates a piece's frame only once its side has given check at least 5 times. Counts of
        // 3 or 4 freeze the frame. While checkAnimating, the counter is halved so the frame
        // advances at half speed.
        if (pieceVal == 0x09)
        {
            if ((redChecks >= 3) && (redChecks < 5))
            {
                return;
            } else if (redChecks >= 5)
            {
                if (checkAnimating)
                {
                    redFrame = (byte) (((++redFrame) / 2) % 4);
                } else
                {
                    redFrame = (byte) ((++redFrame) % 4);
                }

                redFrame = (byte) (redFrame % 4);
                return;
            }
        } else if (pieceVal == 0x11)
        {
            if ((blackChecks >= 3) && (blackChecks < 5))
            {
                return;
            } else if (blackChecks >= 5)
            {
                if (checkAnimating)
                {
                    blackFrame = (byte) (((++blackFrame) / 2) % 4);
                } else
                {
                    blackFrame = (byte) ((++blackFrame) % 4);
                }

                blackFrame = (byte) (blackFrame % 4);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * The background slides with canvas.offsetX and lines up at offsetX == -240. The board also
     * takes the shake offsets.
     */
    private void drawBackground(Graphics g)
    {
        UiUtil.drawImageRegion(g, UiUtil.getImage("qpbg"), (0),
            (0), 240, 320, (0),
            (0 + canvas.offsetX + 240), (0));
        UiUtil.drawImageRegion(g,
            UiUtil.getImage("bobg" + AppState.boardSkin), 0, 0,
            (UiUtil.getImage("bobg" + AppState.boardSkin)).getWidth(),
            (UiUtil.getImage("bobg" + AppState.boardSkin)).getHeight(), (0),
            ((240 - (UiUtil.getImage("bobg" + AppState.boardSkin)).getWidth()) / 2
            + canvas.offsetX + 240 + shakeX),
            5 + shakeY);

        g.setColor(255, 255, 0);

        // The soft-key labels are hidden while the tools, the menu or the consent prompt take the
        // bottom corners (anchor 40 is bottom-right, 36 bottom-left).
        if (!toolsOpen && !menuOpen && !askRetract)
        {
            g.drawImage(UiUtil.getImage("huiqi"), 240, 320, 40);
        }

        if (!toolsOpen && !menuOpen && !askRetract)
        {
            g.drawImage(UiUtil.getImage("menutext"), 0, 320, 36);
        }
    }

    /**
     * Places img for board square sq: it is flipped to screen orientation, set 27 pixels per file
     * and 28 per rank from the origin, 4 pixels up and left, then slid by offsetX + 240. For file
     * 7, rank 3, unflipped, with offsetX at -240, this gives x = 3 + 4 * 27 - 4 = 107 and y = 26 -
     * 4 = 22.
     */
    private void drawPiece(Graphics g, Image img, int sq)
    {
        int screenSq = sq;

        if (flipped)
        {
            screenSq = Board.flip(sq);
        }

        int x = (boardOriginX + (((Board.fileOf(screenSq)) - 3) * 27)) - 4;
        int y = (boardOriginY + (((Board.rankOf(screenSq)) - 3) * 28)) - 4;

        // highlightSquare is compared with the board square before flipping; that piece is skipped
        // whenever blinkTick wraps to 0, one frame in ten.
        if (highlightSquare != sq)
        {
            g.drawImage(img, x + canvas.offsetX + 240, y, 20);
        } else
        {
            blinkTick = ((++blinkTick) % 10);

            if (blinkTick != 0)
            {
                g.drawImage(img, x + canvas.offsetX + 240, y, 20);
            }
        }
    }

    /**
     * Draws two options 30 pixels apart, at y 66 and 96, with the marker at 66 + pauseMenuIndex *
     * 30; handleInput toggles the index between 0 and 1 to match.
     */
    private void drawPauseMenu(Graphics g)
    {
        g.setColor(208, 159, 110);
        g.fillRect(0, 0, 240, 320);

        g.drawImage(UiUtil.getImage("kuang2"), ((240 - (UiUtil.getImage("kuang2")).getWidth()) / 2),
            33, 0);

        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 25, 0,
            25, 13, 0, 107, 38);

        UiUtil.drawImageRegion(g, UiUtil.getImage("option"), 0, 0,
            7, 13, 0, 88, 66 + (pauseMenuIndex * 30));

        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 26,
            51, 13, 0, 101, 66);

        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 52,
            51, 13, 0, 101, 96);
        g.drawImage(UiUtil.getImage("kuang"),
            0, 320 - (UiUtil.getImage("kuang")).getHeight(), 0);
        UiUtil.drawImageRegion(g, UiUtil.getImage("pause"), 0, 0,
            25, 13, 0, 12, 303);
    }

    /**
     * The column and row pitch come from UiUtil.columnPitch and rowPitch rather than 27 and
     * 28. The clip is always reset to the full 240 by 320 screen afterwards.
     */
    private void drawSprite(Graphics g, Image img, int sq, int w, int h, int sx,
                            int sy, int tx, int ty, int mode)
    {
        if (flipped)
        {
            sq = Board.flip(sq);
        }

        int x = (boardOriginX
            + (((Board.fileOf(sq)) - 3) * UiUtil.columnPitch)) + tx;
        int y = (boardOriginY
            + (((Board.rankOf(sq)) - 3) * UiUtil.rowPitch)) + ty;

        // Mode 1 cycles 3 frames 36 pixels wide, each held for 5 calls; mode 2 cycles 5 frames 21
        // pixels wide, each held for 2 calls. The image is shifted left so only the current frame
        // shows through the clip.
        if (mode == 1)
        {
            spriteFrame++;
            g.setClip(x - 5, y - 5, w, h);
            g.drawImage(img, x - 5 - (((spriteFrame / 5) % 3) * 36), y - 5 - sy, 0x14);
            g.setClip(0, 0, 240, 320);

            return;
        } else if (mode == 2)
        {
            spriteFrame++;
            g.setClip(x + 5, y + 5, w, h);
            g.drawImage(img, x + 5 - (((spriteFrame / 2) % 5) * 21), y + 5 - sy, 0x14);
            g.setClip(0, 0, 240, 320);

            return;
        }

        // Any other mode shows the fixed w by h region at sx, sy, offset 9 pixels up and left.
        g.setClip(x - 9, y - 9, w, h);
        g.drawImage(img, x - 9 - sx, y - 9 - sy, 0x14);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Returns true when the game is over and sets result; computerMoved says whose move just
     * ended. In one-player games a mate after the computer's move gives 2 and after the player's
     * gives 1; in two-player games the side to move decides. A repetition found by repStatus(3)
     * and a move number of exactly 100 also end the game.
     */
    private boolean checkResult(boolean computerMoved)
    {
        if (engine.board.isMate())
        {
            if (AppState.twoPlayer)
            {
                result = (engine.board.side) == 1 ? 1 : 2;
            } else
            {
                result = computerMoved ? 2 : 1;
            }

            // A win marks one stageWins entry: row 0 for an endgame, otherwise row 1 at
            // newPosition + 9 * heroIndex, so hero 1 at position 3 marks entry 12.
            if (result == 1)
            {
                if (endgameIndex != -1)
                {
                    // stageWins holds 27 slots per row, 9 positions for each chapter. The
                    // stage start already passes index + 9 * chapter, e.g. chapter 2, index 4 is
                    // 22, and the endgame list passes 0 to 26.
                    stageWins[0][endgameIndex] = true;
                } else
                {
                    if ((endgameIndex == -1) && (newPosition != -1))
                    {
                        stageWins[1][newPosition + 9 * canvas.heroIndex] = true;
                    }
                }
            }

            System.out.println("Can:" + (endgameIndex + 9 * canvas.heroIndex));
            System.out.println("Xin:" + (newPosition + 9 * canvas.heroIndex));

            // When both the endgame and the new-game mark for the current stage are set, the stage
            // and battleId advance and wrap modulo 9, for example 8 goes to 0.
            if (stageWins[0][canvas.mapIndex + 9 * canvas.heroIndex]
                && stageWins[1][canvas.mapIndex + 9 * canvas.heroIndex])
            {
                System.out.println("移动棋子");
                canvas.mapIndex = (++canvas.mapIndex) % 9;

                AppState.battleId = (++AppState.battleId) % 9;
                canvas.mapChanged = true;
                canvas.flagDirectionPending = true;
                canvas.flagArrived = false;
                canvas.mapArrivedX = false;
                canvas.mapArrivedY = false;
            }

            // Saved on every mate, won or lost.
            RecordStorage.saveStageWins();

            return true;
        }

        int repetition;

        if ((repetition = engine.board.repStatus(3)) > 0)
        {
            int value = computerMoved ? -engine.board.repValue(repetition) : engine.board.repValue(repetition);

            result = ((value <= 900) && (value < -900)) ? 1 : 2;

            return true;
        }

        // A move number of exactly 100 ends the game with result 2.
        if (engine.board.moveNum == 100)
        {
            result = 2;
            return true;
        }

        return false;
    }

    /**
     * Returns true only if the move was legal and makeMove accepted it. A legal move that makeMove
     * refuses sets moveRefused and leaves the selection in place.
     */
    private boolean playPlayerMove(int mv)
    {
        if (engine.board.legalMove(mv))
        {
            // Read before makeMove changes the destination square, so a capture can still be
            // detected.
            byte target = engine.board.squares[Board.dest(mv)];

            if (engine.board.makeMove(mv))
            {
                moveRefused = false;
                moveCaptured = false;

                if (target > 0)
                {
                    if (AppState.soundOn)
                    {
                        AppState.stopMusic();
                        canvas.playMusic("down", false, 1);
                    }
                    moveCaptured = true;
                    flashing = true;

                    // The flash is placed at the cursor's screen position, which is where the
                    // player confirmed the destination.
                    int sq = Board.square((cursorCol) + 3, cursorRow + 3);
                    animX = (boardOriginX + (((Board.fileOf(sq)) - 3) * 27));
                    animY = (boardOriginY + (((Board.rankOf(sq)) - 3) * 28));

                    // 等待吃子动画播放完毕
                    while (flashing)
                    {
                        try
                        {
                            canvas.repaint();
                            Thread.sleep(80);
                        } catch (InterruptedException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                // inCheck is asked after the move, so it reports whether the move left the other
                // side in check.
                int gaveCheck = 0;

                if (engine.board.inCheck())
                {
                    System.out.println("我将电脑军");
                    gaveCheck = 1;
                    checkAnimating = true;
                    leftSide = true;

                    if (flipped)
                    {
                        if (redChecks < 10)
                        {
                            redChecks++;
                        }
                    } else
                    {
                        if (blackChecks < 10)
                        {
                            blackChecks++;
                        }
                    }
                }

                // The placement sound plays only for a quiet move that gives no check; a capture
                // has already played it.
                if ((gaveCheck == 0) && (!moveCaptured))
                {
                    if (AppState.soundOn)
                    {
                        AppState.stopMusic();
                        canvas.playMusic("down", false, 1);
                    }
                }

                pickedSquare = 0;
                shownMove = mv;

                return true;
            } else
            {
                moveRefused = true;
            }
        }

        return false;
    }

    /**
     * Handles a confirm in remove mode. It accepts only codes 0x0A to 0x0F when flipped, or 0x12
     * to 0x17 otherwise; it passes the turn with switchSide, records and clears the square, plays
     * the effect, then lets the computer reply. A confirm on any other square does nothing and
     * leaves remove mode armed.
     */
    private void removePiece()
    {
        int sq = Board.square((cursorCol) + 3, cursorRow + 3);

        if (flipped)
        {
            sq = Board.flip(sq);
        }

        byte piece = engine.board.squares[sq];

        if (flipped)
        {
            if ((piece != 0) && ((piece > 0x09) && (piece <= 0x0f)))
            {
                this.engine.board.switchSide();
                // 记录被移除的棋子：步数、位置、棋子
                removals.addElement("" + this.engine.board.moveNum);
                removals.addElement("" + sq);
                removals.addElement("" + this.engine.board.squares[sq]);
                this.engine.board.squares[sq] = 0;

                removeMode = false;
                removalAnim = true;
                // Each removal uses up one of the three uses per game set in resetGame. The
                // tools menu refuses removal once this reaches 0.
                --removalsLeft;

                // Blocks this thread until paint has run drawRemovalAnim through its last frame
                // and cleared removalAnim. repaint only queues a paint, so this must not run on
                // the thread that paints, or it never returns.
                while (removalAnim)
                {
                    try
                    {
                        canvas.repaint();
                        Thread.sleep(20);
                    } catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // When the reply ends the game, phase 3 stops board input and shows the result.
                if (!playComputerMove())
                {
                    highlightMode = 0;
                    phase = 3;
                    needsRedraw = true;

                    return;
                }
            }
        } else
        {
            if ((piece != 0) && ((piece > 0x11) && (piece <= 0x17)))
            {
                this.engine.board.switchSide();
                // 记录被移除的棋子：步数、位置、棋子
                removals.addElement("" + this.engine.board.moveNum);
                removals.addElement("" + sq);
                removals.addElement("" + this.engine.board.squares[sq]);
                this.engine.board.squares[sq] = 0;

                removeMode = false;
                removalAnim = true;
                --removalsLeft;
                while (removalAnim)
                {
                    try
                    {
                        canvas.repaint();
                        Thread.sleep(20);
                    } catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                if (!playComputerMove())
                {
                    highlightMode = 0;
                    phase = 3;
                    needsRedraw = true;

                    return;
                }
            }
        }
    }

    /**
     * Plays the computer's turn: waits for any check animation, ends the game if the previous move
     * already decided it, searches with engine.think, and makes bestMove unless two-player mode is
     * on. It then shows the move for 500 ms and checks the result again, returning false once the
     * game is over so callers set phase 3.
     */
    private boolean playComputerMove()
    {
        blinkActive = false;

        // 等待将军动画播放完毕
        while (checkAnimating)
        {
            try
            {
                canvas.repaint();
                Thread.sleep(20);
            } catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }

        if (checkResult(false))
        {
            return false;
        }

        // When the player holds black, the first call is the computer's opening move, so
        // take-backs unlock only from the second call on.
        if ((phase != 3) && flipped && (this.moveCount != 0))
        {
            retractable = true;
        } else if ((phase != 3) && !flipped)
        {
            retractable = true;
        }

        this.moveCount++;
        this.engine.think();

        // In two-player mode the search still runs but nothing is played; only the pause and the
        // result checks remain.
        if (!AppState.twoPlayer)
        {
            // The captured piece is read before makeMove changes the square.
            byte captured = this.engine.board.squares[Board.dest(this.engine.bestMove)];
            boolean moved = this.engine.board.makeMove(this.engine.bestMove);
            shownMove = this.engine.bestMove;

            int end = Board.dest(shownMove);

            // The cursor jumps to the destination in screen orientation so the capture flash and
            // the cursor show the reply; savedCol and savedRow restore it below.
            if (flipped)
            {
                end = Board.flip(end);
            }

            cursorCol = Board.fileOf(end) - 3;
            cursorRow = Board.rankOf(end) - 3;

            if (moved)
            {
                moveCaptured = false;

                if (captured > 0)
                {
                    moveCaptured = true;
                    flashing = true;

                    int sq = Board.square((cursorCol) + 3, cursorRow + 3);
                    animX = (boardOriginX + (((Board.fileOf(sq)) - 3) * 27));
                    animY = (boardOriginY + (((Board.rankOf(sq)) - 3) * 28));
                }
            }

            phase = 1;
            highlightMode = 0;
            needsRedraw = true;

            if (this.engine.board.inCheck())
            {
                checkAnimating = true;
                leftSide = false;
                System.out.println("电脑将军");

                if (flipped)
                {
                    if (blackChecks < 10)
                    {
                        blackChecks++;
                    }
                } else
                {
                    if (redChecks < 10)
                    {
                        redChecks++;
                    }
                }
            }
        }

        // repaint and the 500 ms sleep let the reply show before the game-over check.
        canvas.repaint();

        try
        {
            Thread.sleep(500);
        } catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }

        cursorCol = savedCol;
        cursorRow = savedRow;

        if (checkResult(true))
        {
            return false;
        }

        return true;
    }

    /**
     * Input layers are checked in priority order: game-over confirm, pause menu, records, menu,
     * tools, dialogs, then the board. Each layer returns, so a key press acts on only one
     * layer.
     */
    public final void handleInput()
    {
        if ((phase == 3) && (canvas.hasFlag(4194079)))
        {
            // The finished game counts for its opponent or endgame, as the menu's exits do.
            if ((endgameIndex != -1) || (newPosition != -1))
            {
                RecordStorage.recordResult(((endgameIndex != -1) ? endgameIndex : newPosition) % 9, (result == 1));
            }
            // In story mode a win adds 10 points, starts the transition at
            // sceneDialogStarts[storyStage * 2] and only then advances storyStage; stage 2 uses
            // entry 4 and becomes 3.
            if (AppState.playing)
            {
                System.out.println("a================" + result);
                if (result == 1)
                {
                    canvas.winPoints += 10;
                    gameWon = true;
                    canvas.setScreen(930711);
                    AppState.startTransition(AppState.sceneDialogStarts[canvas.storyStage * 2]);
                    canvas.storyStage++;
                } else
                {
                    canvas.lossCount++;
                    canvas.setScreen(930711);
                }
                AppState.prologuePending = false;
            } else
            {
                gameWon = false;
                if (result == 1)
                {
                    canvas.winPoints += 10;
                    canvas.setScreen(930711);
                } else
                {
                    canvas.lossCount++;
                    canvas.setScreen(930711);
                }
            }

            // The game music restarts on leaving, when sound is on.
            if (AppState.soundOn)
            {
                canvas.playMusic("sound", true, 1);
            }

            System.out.println("theresult= " + result);
            System.out.println("游戏胜利");

            return;
        }

        if (showingBoard)
        {
            if (pauseMenuIndex >= 0)
            {
                // Two entries, so the index toggles 0, 1, 0.
                if (canvas.hasFlag(66563))
                {
                    pauseMenuIndex = ((++pauseMenuIndex) % 2);
                }

                // Entry 1 restarts the game. Entry 0 leaves, to screen 3 for a plain game,
                // stopping music first, or to screen 21 when an endgame or stage is being played.
                if (canvas.hasFlag(1056784))
                {
                    if (pauseMenuIndex == 1)
                    {
                        resetGame();
                    } else if ((endgameIndex == -1) && (newPosition == -1))
                    {
                        if (canvas.musicState == 1)
                        {
                            canvas.stopMusic();
                        }
                        canvas.setScreen(3);
                    } else
                    {
                        canvas.setScreen(21);
                    }

                    if (endgameIndex != -1)
                    {
                        RecordStorage.recordResult(endgameIndex % 9, (result == 1));
                        return;
                    }

                    if ((endgameIndex == -1) && (newPosition != -1))
                    {
                        RecordStorage.recordResult(newPosition % 9, (result == 1));
                    }
                }

                return;
            }

            if (recordsOpen)
            {
                // The slot cursor wraps over three slots; up from 0 gives (-1 + 3) % 3 = 2.
                if (canvas.hasFlag(65538))
                {
                    menuIndex = ((++menuIndex) % 3);
                    return;
                }

                if (canvas.hasFlag(1025))
                {
                    menuIndex = (((--menuIndex) + 3) % 3);
                    return;
                }

                if (canvas.hasFlag(1056784))
                {
                    // saveGame numbers slots from 1, hence menuIndex + 1; loadGame then reloads
                    // the slot data the screen shows.
                    records.saveGame(menuIndex + 1, canvas.heroIndex, battleIndex);
                    records.loadGame();

                    return;
                }

                // Back leaves the slots and reopens the menu with row 1 selected.
                if (canvas.hasFlag(2097152))
                {
                    menuOpen = true;
                    recordsOpen = false;
                    menuIndex = 1;
                }

                return;
            }

            if (menuOpen)
            {
                // Six rows, wrapping the same way as the slots.
                if (canvas.hasFlag(65538))
                {
                    menuIndex = ((++menuIndex) % 6);
                    return;
                }

                if (canvas.hasFlag(1025))
                {
                    menuIndex = (((--menuIndex) + 6) % 6);
                    return;
                }

                if (canvas.hasFlag(1056784))
                {
                    switch (menuIndex)
                    {
                        case 0:
                            menuOpen = false;
                            return;
                        case 1: //sound
                            AppState.soundOn = (!(AppState.soundOn));
                            return;
                        case 2: //Reset
                            resetGame();

                            if (endgameIndex != -1)
                            {
                                RecordStorage.recordResult(endgameIndex % 9, (result == 1));
                                return;
                            }

                            if ((endgameIndex == -1)
                                && (newPosition != -1))
                            {
                                RecordStorage.recordResult(newPosition % 9,
                                    (result == 1));
                                return;
                            }

                            break;
                        // Entry 3 opens screen 5 and leaves menuOpen set.
                        case 3:
                            canvas.setScreen(5);
                            return;
                        case 4:
                            menuOpen = false;
                            if (canvas.musicState == 1)
                            {
                                canvas.stopMusic();
                            }

                            canvas.setScreen(111);
                            return;
                        // Entry 5 records an endgame or stage result as the other exits do, then
                        // opens screen 33.
                        case 5:
                            if (endgameIndex != -1)
                            {
                                RecordStorage.recordResult(endgameIndex % 9,
                                    (result == 1));
                            } else if ((endgameIndex == -1)
                                && (newPosition != -1))
                            {
                                RecordStorage.recordResult(newPosition % 9,
                                    (result == 1));
                            }

                            canvas.setScreen(33);
                            break;
                        default:
                            break;
                    }
                }

                return;
            }

            if (toolsOpen)
            {
                // In two-player mode the middle tool is hidden, so left and right both toggle
                // between 0 and 2. Otherwise the choice wraps over three, so left from 0 gives 2.
                if (canvas.hasFlag(4100))
                {
                    if (AppState.twoPlayer)
                    {
                        if (toolChoice == 0)
                        {
                            toolChoice = 2;
                            return;
                        }

                        toolChoice = 0;
                        return;
                    }

                    toolChoice = (byte) (((--toolChoice) + 3) % 3);
                    return;
                }

                if (canvas.hasFlag(16392))
                {
                    if (AppState.twoPlayer)
                    {
                        if (toolChoice == 0)
                        {
                            toolChoice = 2;
                            return;
                        }

                        toolChoice = 0;
                        return;
                    }

                    toolChoice = (byte) ((++toolChoice) % 3);
                    return;
                }

                if (canvas.hasFlag(8208))
                {
                    switch (toolChoice)
                    {
                        case 0:
                            toolsOpen = false;
                            // Hint: clears the dots and lets the engine pick a move. It does not
                            // play it; shownMove only makes paint blink the suggested move.
                            highlightSquare = 0;

                            for (int c = 0; c < 9; ++c)
                            {
                                for (int r = 0; r < 10; ++r)
                                {
                                    highlights[c][r] = 0;
                                }
                            }

                            engine.think();

                            shownMove = engine.bestMove;
                            blinkActive = true;

                            return;
                        case 1:
                            highlightSquare = 0;

                            for (int c = 0; c < 9; ++c)
                            {
                                for (int r = 0; r < 10; ++r)
                                {
                                    highlights[c][r] = 0;
                                }
                            }

                            // In two-player mode this tool ends the game at once, with the result
                            // picked from engine.board.side as for a mate.
                            if (AppState.twoPlayer)
                            {
                                highlightMode = 0;
                                result = (engine.board.side == 1) ? 1 : 2;
                                phase = 3;
                            } else if (removalsLeft > 0)
                            {
                                removeMode = true;
                            } else
                            {
                                messageIndex = 0;
                                dialogOpen = true;
                            }

                            toolsOpen = false;

                            return;
                        case 2:
                            // A take-back needs retractable and a game not yet over. In two-player
                            // mode it asks the other player; otherwise two passes undo the
                            // computer's reply and the player's move together.
                            if (retractable && (phase != 3))
                            {
                                highlightSquare = 0;
                                for (int c = 0; c < 9; ++c)
                                {
                                    for (int r = 0; r < 10; ++r)
                                    {
                                        highlights[c][r] = 0;
                                    }
                                }
                                toolsOpen = false;
                                // restorePending lets a press restore at most one removal; the
                                // removal branches clear it.
                                int restorePending = 1;

                                if (AppState.twoPlayer)
                                {
                                    if (engine.board.moveNum <= 2)
                                    {
                                        messageIndex = 1;
                                        dialogOpen = true;
                                        askRetract = false;
                                        toolsOpen = false;
                                        return;
                                    }

                                    askRetract = true;
                                } else
                                {
                                    // Each pass undoes one ply. Removals recorded in removals
                                    // are put back instead of undoMove where their move number
                                    // matches.
                                    for (int pass = 0; pass < 2; pass++)
                                    {
                                        // When the player holds black and moveNum is at most 2, a
                                        // pass with no removal left to restore only switches side.
                                        if (flipped && engine.board.moveNum <= 2 && (restorePending == 0 || removals.size() == 0))
                                        {
                                            engine.board.switchSide();
                                        } else
                                        {
                                            if (removals.size() > 0)
                                            {
                                                if (flipped)
                                                {
                                                    // This is the undo path when the player holds black.
                                                    // removals is a flat list of triples pushed by
                                                    // removePiece: the move number, the square, then the
                                                    // piece byte, with the newest triple at the end. A
                                                    // removal was recorded right after its switchSide, so
                                                    // its stored move number equals moveNum once the
                                                    // reply after it has been undone by the first pass.
                                                    // Then the piece is put back and the pass is
                                                    // undone, instead of a normal undoMove.
                                                    if (restorePending != 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) == engine.board.moveNum))
                                                    {
                                                        engine.board.squares[Integer.parseInt((String) removals.elementAt(removals.size() - 2))] = (byte) Integer.parseInt((String) removals.elementAt(removals.size() - 1));
                                                        for (int popped = 0; popped < 3; popped++)
                                                        {
                                                            removals.removeElementAt(removals.size() - 1);
                                                        }
                                                        // restorePending clears after one restore, so a single undo
                                                        // press puts back at most one removed piece.
                                                        restorePending = 0;
                                                        engine.board.switchSide();
                                                    } else
                                                    {
                                                        engine.board.undoMove();
                                                    }
                                                } else
                                                {
                                                    // When the player is not flipped, the newest removal
                                                    // spans two passes. If its number equals moveNum -
                                                    // 1, the first pass undoes the computer's reply and
                                                    // clears restorePending; a later pass whose number
                                                    // no longer equals moveNum - 1 puts the piece back
                                                    // and switches side.
                                                    if (restorePending != 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) == engine.board.moveNum - 1))
                                                    {
                                                        engine.board.undoMove();
                                                        System.out.println("还原悔棋");
                                                        restorePending = 0;
                                                    } else if (restorePending == 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) != engine.board.moveNum - 1))
                                                    {
                                                        System.out.println("还原清子");
                                                        engine.board.squares[Integer.parseInt((String) removals.elementAt(removals.size() - 2))] = (byte) Integer.parseInt((String) removals.elementAt(removals.size() - 1));
                                                        for (int popped = 0; popped < 3; popped++)
                                                        {
                                                            removals.removeElementAt(removals.size() - 1);
                                                        }
                                                        engine.board.switchSide();
                                                        // Restoring a removal refunds one use, but only
                                                        // while removalsLeft is below 2, so a refund never
                                                        // lifts it back to the starting 3.
                                                        if (removalsLeft < 2)
                                                        {
                                                            removalsLeft++;
                                                        }
                                                    } else
                                                    {
                                                        System.out.println("普通悔棋");
                                                        engine.board.undoMove();
                                                    }
                                                }
                                            } else
                                            {
                                                engine.board.undoMove();
                                            }
                                        }
                                    }
                                }
                            }

                            // Reached also after a successful take-back, so the message shows only
                            // while take-backs are locked.
                            if (!retractable)
                            {
                                messageIndex = 1;
                                dialogOpen = true;
                            }

                            toolsOpen = false;
                            break;
                        default:
                            break;
                    }

                    return;
                }

                if (canvas.hasFlag(2097152))
                {
                    toolsOpen = false;
                }

                return;
            }

            if (canvas.hasFlag(2097152))
            {
                if (phase != 3)
                {
                    System.out.println("张三屏蔽");
                    // The help page: the right soft key opens the special functions in a game.
                    if (!askRetract && !dialogOpen && (phase != 2))
                    {
                        toolsOpen = true;
                        // keyState is cleared so the same press is not read again as a board key.
                        canvas.keyState = 0;
                        return;
                    }
                }
            }

            if (dialogOpen)
            {
                // The message box closes on the same key flags that dismiss a finished game.
                if (canvas.hasFlag(4194079))
                {
                    dialogOpen = false;

                    return;
                }
            }

            if (askRetract)
            {
                // The other player agreed: two passes, each either restoring the newest removal
                // whose number is moveNum - 1 and switching side, or undoing one ply. Back closes
                // the prompt with nothing undone.
                if (canvas.hasFlag(1056784))
                {
                    int restorePending = 1;
                    for (int pass = 0; pass < 2; pass++)
                    {
                        if (removals.size() > 0)
                        {
                            if (restorePending != 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) == engine.board.moveNum - 1))
                            {
                                engine.board.squares[Integer.parseInt((String) removals.elementAt(removals.size() - 2))] = (byte) Integer.parseInt((String) removals.elementAt(removals.size() - 1));
                                for (int popped = 0; popped < 3; popped++)
                                {
                                    removals.removeElementAt(removals.size() - 1);
                                }
                                restorePending = 0;
                                engine.board.switchSide();
                            } else
                            {
                                engine.board.undoMove();
                            }
                        } else
                        {
                            engine.board.undoMove();
                        }
                    }
                    askRetract = false;
                    toolsOpen = false;

                    return;
                }

                if (canvas.hasFlag(2097152))
                {
                    askRetract = false;
                    toolsOpen = false;
                }

                return;
            }

            int dx = 0;
            int dy = 0;

            // Confirm on the board, ignored during phase 2. In remove mode it removes; otherwise
            // it clears the hint and the dots, then selects or moves.
            if (canvas.hasFlag(8208) && (phase != 2))
            {
                if (removeMode)
                {
                    removePiece();

                    return;
                }

                highlightSquare = 0;
                shownMove = 0;

                for (int c = 0; c < 9; ++c)
                {
                    for (int r = 0; r < 10; ++r)
                    {
                        highlights[c][r] = 0;
                    }
                }

                int sq = Board.square((cursorCol) + 3, cursorRow + 3);

                if (flipped)
                {
                    sq = Board.flip(sq);
                }

                byte piece = engine.board.squares[sq];

                // A piece of the side to move (its sideTag bit set) becomes the selection, so
                // pressing another own piece reselects. Each of the 256 squares is then tried as a
                // destination with legalMove, and legal ones get a dot.
                if ((piece & Board.sideTag(engine.board.side)) != 0)
                {
                    pickedSquare = sq;

                    for (int i = 0; i < 256; ++i)
                    {
                        if (engine.board.legalMove(Board.move(pickedSquare, i)))
                        {
                            if (!flipped)
                            {
                                highlightSquare = sq;

                                targetCol = ((Board.fileOf(i)) - 3);
                                targetRow = ((Board.rankOf(i)) - 3);
                            } else
                            {
                                highlightSquare = sq;

                                // 翻转棋盘时按镜像位置标记
                                targetCol = 8 - ((Board.fileOf(i)) - 3);
                                targetRow = 9 - ((Board.rankOf(i)) - 3);
                            }

                            // The bounds check keeps the highlights index within 9 by 10.
                            if ((targetCol >= 0) && (targetCol <= 8) && (targetRow >= 0) && (targetRow <= 9))
                            {
                                highlights[targetCol][targetRow] = 1;
                            }
                        }
                    }

                    return;
                }

                // Any other square is a destination for the picked piece. A refused move keeps the
                // selection, a made one hands over to the computer, and a false from
                // playComputerMove ends the game.
                if (pickedSquare > 0)
                {
                    if (playPlayerMove(Board.move(pickedSquare, sq)))
                    {
                        if (!playComputerMove())
                        {
                            highlightMode = 0;
                            phase = 3;
                            needsRedraw = true;

                            return;
                        }
                    }
                }

                return;
            }

            // Keys are read from canvas.keyState as single values, and each direction accepts
            // either of two. The cursor waits until a check animation finishes.
            if ((phase != 2) && showingBoard && (!checkAnimating))
            {
                switch (canvas.keyState)
                {
                    case 1:
                    case 1024:
                        dy = -1;
                        break;
                    case 2:
                    case 65536:
                        dy = 1;
                        break;
                    case 4:
                    case 4096:
                        dx = -1;
                        break;
                    case 8:
                    case 16384:
                        dx = 1;
                        break;
                    case 1048576:
                        System.out.println("在这里画菜单的图标东西+张三");

                        menuOpen = true;
                        break;
                    case 256:
                        // Key 0 opens the three save slots; back returns to the menu.
                        records.loadGame();
                        recordsOpen = true;
                        menuIndex = 0;
                        break;
                    case 2097152:
                        System.out.println("在这里写悔棋的东西+张三");

                        // This does the same as tool 2 and must be kept in step with
                        // it.
                        if (retractable && (phase != 3))
                        {
                            highlightSquare = 0;
                            for (int c = 0; c < 9; ++c)
                            {
                                for (int r = 0; r < 10; ++r)
                                {
                                    highlights[c][r] = 0;
                                }
                            }
                            toolsOpen = false;
                            int restorePending = 1;

                            if (AppState.twoPlayer)
                            {
                                if (engine.board.moveNum <= 2)
                                {
                                    messageIndex = 1;
                                    dialogOpen = true;
                                    askRetract = false;
                                } else
                                {
                                    askRetract = true;
                                }
                            } else
                            {
                                for (int pass = 0; pass < 2; pass++)
                                {
                                    if (flipped && engine.board.moveNum <= 2 && (restorePending == 0 || removals.size() == 0))
                                    {
                                        engine.board.switchSide();
                                    } else
                                    {
                                        if (removals.size() > 0)
                                        {
                                            if (flipped)
                                            {
                                                if (restorePending != 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) == engine.board.moveNum))
                                                {
                                                    engine.board.squares[Integer.parseInt((String) removals.elementAt(removals.size() - 2))] = (byte) Integer.parseInt((String) removals.elementAt(removals.size() - 1));
                                                    for (int popped = 0; popped < 3; popped++)
                                                    {
                                                        removals.removeElementAt(removals.size() - 1);
                                                    }
                                                    restorePending = 0;
                                                    engine.board.switchSide();
                                                } else
                                                {
                                                    engine.board.undoMove();
                                                }
                                            } else
                                            {
                                                if (restorePending != 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) == engine.board.moveNum - 1))
                                                {
                                                    engine.board.undoMove();
                                                    System.out.println("还原悔棋");
                                                    restorePending = 0;
                                                } else if (restorePending == 0 && (Integer.parseInt((String) removals.elementAt(removals.size() - 3)) != engine.board.moveNum - 1))
                                                {
                                                    System.out.println("还原清子");
                                                    engine.board.squares[Integer.parseInt((String) removals.elementAt(removals.size() - 2))] = (byte) Integer.parseInt((String) removals.elementAt(removals.size() - 1));
                                                    for (int popped = 0; popped < 3; popped++)
                                                    {
                                                        removals.removeElementAt(removals.size() - 1);
                                                    }
                                                    engine.board.switchSide();
                                                    if (removalsLeft < 2)
                                                    {
                                                        removalsLeft++;
                                                    }
                                                } else
                                                {
                                                    System.out.println("普通悔棋");
                                                    engine.board.undoMove();
                                                }
                                            }
                                        } else
                                        {
                                            engine.board.undoMove();
                                        }
                                    }
                                }
                            }
                        }

                        if (!retractable)
                        {
                            messageIndex = 1;
                            dialogOpen = true;
                        }

                        toolsOpen = false;
                        break;
                    default:
                        break;
                }

                // Adding 9 or 10 before the modulo wraps the cursor: left from column 0 gives 8,
                // and down from row 9 gives 0. The saved copy feeds playComputerMove's restore.
                cursorCol = (((cursorCol + dx) + 9) % 9);
                cursorRow = (((cursorRow + dy) + 10) % 10);
                savedCol = cursorCol;
                savedRow = cursorRow;

                // Cleared so one press moves the cursor once.
                canvas.keyState = 0;
            }
        }
    }
}
