/*
 * Holds the state, image slots, layout constants and lookup tables of a fixed-size full-screen
 * MIDP game canvas. Its screen regions are built from shared Size and Point constants, and the
 * static tables pair up by length. The constructor sets up the random source, display mode, flags
 * and font, then starts a thread on this canvas as the final step. The platform's hide and show
 * callbacks toggle a shared paused flag.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * GameCanvas - 游戏画布
 */
public final class GameCanvas extends Canvas implements Runnable {

    // 画面信息
    public static final Size screenSize = new Size(176, 208);
    /**
     * Used as the size of MOVE_REGION. Placed at y 98, its 110 rows end at 208, the bottom of
     * screenSize.
     */
    public static final Size mapSize = new Size(176, 110);
    public static final Size PANEL_SIZE = new Size(155, 128);

    /**
     * Spans the whole 176 by 208 screen from the origin.
     */
    public static final Region DEFAULT_VIEW = new Region(new Point(0, 0), screenSize);
    public static final Region MOVE_REGION = new Region(new Point(0, 98), mapSize);
    /**
     * Starts at (9, 2), so the 155 by 128 panel covers x 9 to 164 and y 2 to 130, inside the
     * 176-wide screen.
     */
    public static final Region ICON_REGION = new Region(new Point(9, 2), PANEL_SIZE);

    public static final Point BUTTON_POS = new Point(160, 190);
    public static final Point POINT_B = new Point(160, 92);

    private MIDlet midlet;
    private GameData gameData;
    private Layer dialogBox;
    private Layer dialogBox2;
    private Layer helpBox;
    private boolean started;
    private boolean ready;
    private boolean goodEnding;
    /**
     * The constructor sets this to 25 before the thread starts.
     */
    private byte screenState;

    private byte nextState;
    private byte difficulty;
    private byte hasHelp;

    private int menuIndex = 0;
    /**
     * Starts at -1, which is never an array index, so it cannot equal the initial menuIndex of 0.
     */
    private int lastMenuIndex = -1;
    private int frameTick = 0;
    private int mapPage = 0;
    private int elapsed = 0;
    private int counter = 0;
    private int dirFlag;
    private int frame = 0;
    private int step = 0;
    private int choiceIndex = 0;
    private int cursor = 0;
    private int gameState = 0;
    private int saveSlot = 0;
    private int energy = 0;
    private int gold = 0;
    private int itemCount;
    private int attackPower;
    private int defense;
    private int cursorRow;
    private int cursorCol;

    private int enemyMaxHp;
    private int enemyHp;
    private int enemyId;
    private int bonus;
    private int bonusTimer;
    private int camX;
    private int camY;
    private int srcWidth;
    private int pendingAction;
    private Font font;
    private Random random;

    private boolean criticalHit;
    private int combo;

    private boolean paused;

    // 资源图片
    private GameImage boardImage;
    private GameImage boardBgImage;
    private GameImage hudGold;
    private GameImage hudLevel;
    private GameImage hudHp;
    private GameImage hudEnergy;
    private GameImage hudItems;
    private GameImage hudMenu;
    private GameImage hudStatus;
    private GameImage bigMapImage;
    private GameImage hudTimer;
    private GameImage hudMap;
    private GameImage headsImage;
    private GameImage hudDialog;
    private GameImage hudCursor;
    private GameImage hudTitle;
    private GameImage cityImage;
    private GameImage cityAltImage;
    private GameImage fightImage;
    private GameImage fightIconImage;
    private GameImage fightFrameImage;
    private GameImage hudBorder;
    private GameImage hudSpare;

    /**
     * Seven rows of 15 values, each 0, 1 or 2. The 15 columns match the 15 entries of
     * cellPositions and cellTypes.
     */
    public static final byte[][] levelLayout = {
        { 2, 1, 1, 0, 1, 2, 2, 1, 0, 0, 0, 0, 0, 0, 0 },
        { 2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 0, 0, 0 },
        { 2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 0 },
        { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0 },
        { 2, 1, 1, 1, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1 },
        { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0 },
        { 2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1 },
    };

    /**
     * Fifteen screen points, one per column of levelLayout.
     */
    public static final Point[] cellPositions = {
        new Point(65, 28), new Point(40, 50), new Point(120, 50), new Point(105, 80),
        new Point(60, 100), new Point(50, 120), new Point(110, 140), new Point(120, 160),
        new Point(50, 25), new Point(70, 50), new Point(45, 80), new Point(60, 100),
        new Point(25, 130), new Point(10, 150), new Point(80, 170)
    };

    /**
     * Fifteen rows of ten entries. Each row fills either slots 0 to 5 or slots 6 to 9, where 7, 8,
     * 9 and 6 appear. Ten entries per row match the ten menuPositions.
     */
    public static final byte[][] cellTypes = {
        { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 }, { 1, 2, 3, 4, 5, 6, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 }, { 0, 0, 0, 0, 0, 0, 7, 0, 0, 6 },
        { 0, 2, 3, 4, 0, 6, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 },
        { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 }, { 0, 2, 0, 4, 5, 6, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 }, { 1, 0, 3, 4, 0, 6, 0, 0, 0, 0 },
        { 1, 0, 3, 0, 0, 6, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 },
        { 1, 2, 0, 0, 5, 6, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 7, 8, 9, 6 },
        { 0, 0, 0, 0, 0, 0, 7, 8, 0, 6 },
    };

    /**
     * Ten points, one for each of the ten slots in a cellTypes row.
     */
    public static final Point[] menuPositions = {
        new Point(45, 12), new Point(100, 12), new Point(145, 40), new Point(15, 100),
        new Point(45, 145), new Point(100, 145), new Point(45, 10), new Point(20, 35),
        new Point(10, 60), new Point(10, 85)
    };

    // 类型名称
    public static final String[] categoryNames = { "杂", "川", "粤", "孔", "素", "南", "暗" };
    
    /**
     * Five ranks, the same count as anchorPoints and menuLabels.
     */
    public static final String[] rankNames = { "D", "C", "B", "A", "S" };
    
    /**
     * Twelve entries. The first six repeat categoryNames 1 to 6, and the rest come in equal pairs.
     */
    public static final String[] actionNames = { "川", "粤", "孔", "素", "南", "暗", "封", "封", "加", "加", "减", "减" };

    /**
     * Four rows of seven, matching the seven categoryNames. The values run from 0 to 20.
     */
    public static final int[][] RECIPE_GRID = {
        { 12, 0, 1, 8, 13, 14, 9 }, { 15, 2, 3, 10, 16, 17, 11 },
        { 18, 4, 5, 6, 19, 20, 7 }, { 14, 17, 20, 6, 9, 11, 7 }
    };

    /**
     * Five points, the same count as rankNames and menuLabels.
     */
    public static final Point[] anchorPoints = {
        new Point(105, 100), new Point(135, 125), new Point(120, 155),
        new Point(85, 155), new Point(75, 125)
    };

    // 菜单文字(5个)
    public static final String[] menuLabels = { "菜谱", "道具", "逃跑", "休息", "组合" };
    
    //游戏暂停/恢复
    public final void hideNotify() {
    	// MIDP calls hideNotify when the canvas leaves the display, so paused is set whenever the
    	// game is hidden.
    	paused = true;
    }
    public final void showNotify() {
    	// Cleared when the canvas is shown again, which reverses hideNotify.
    	paused = false;
    }
    
    /**
	 * 游戏初始化
	 *
	 * @param midlet 主类接口
	 */
	public GameCanvas(MIDlet midlet) {
		// Seeded with the current time so each launch gets a different sequence.
		this.random = new Random(System.currentTimeMillis());
		// Full-screen mode keeps any title or command area from taking screen space.
		this.setFullScreenMode(true);
		this.midlet = midlet;

        this.started = true;
        this.paused = false;
        this.gameState = 0;
        this.ready = true;

        //默认字体
        font = Font.getFont(Font.FACE_SYSTEM, 0, 8);

        // This is set last, after the font, so these values are in place before the thread is
        // started on this canvas.
        screenState = 25;
     
        // 启动线程
        new Thread(this).start();
	}

}
