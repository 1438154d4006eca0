/*
 * The canvas of a cooking role-playing game on a fixed 176×208 full-screen MIDP canvas. It holds
 * the state, image slots, layout constants and lookup tables; its screen regions are built from
 * shared Size and Point constants, and the static tables pair up by length. The constructor sets up
 * the random source, display mode, flags and font, then starts a thread on this canvas as the final
 * step. The platform's hide and show callbacks toggle a shared paused flag.
 *
 * paint switches on screenState and then, inside many screens, on gameState, so one pair of
 * bytes and ints picks what is drawn. Several screens also change game data while drawing, such as
 * battle damage, item use, rewards, loading progress and state jumps. run is the canvas thread: it
 * repaints whenever ready is true and sleeps on the timed screens. It also walks the logo
 * sequence, the chapter-title fade and the battle animation, moving those states forward by
 * itself. Fields such as cursor, cursorRow, menuIndex and frameTick carry different meanings on
 * different screens (list cursors, prices, question indexes), so read each case before reusing one.
 *
 * keyPressed turns key presses into moves through the same state machine. Story events run by
 * moving step through the parallel GameStore.script.types and texts arrays, where marker types end
 * an event, start a battle or ask a choice. Lasting results go into gameData, and text is shown
 * through three paged layers. getReaction picks a random battle line for a given reaction group.
 *
 * getDialogue uses the location field to choose a set of speakers, and gameData.progress to choose
 * which story branch they speak from. Nested rollChance calls then pick one fixed line. Every
 * branch ends in a return, so no case falls into the next even though there are no break
 * statements. gameData is only read after a case's first roll fails, and never for case 11 or the
 * default line.
 *
 * setSpriteRegion maps a type and an index to fixed values written into srcX, srcY, srcWidth and
 * srcHeight, which later code reads after the call. recipeDamage builds a recipe's damage from its
 * power through level-tiered multipliers, a random critical bonus, a timed-effect boost, an
 * opponent discount and a final jitter. comboDamage sums recipeDamage over a combo's recipes and
 * scales the sum down by combo size. Every random draw comes from one Random seeded from the
 * clock, so damage differs between runs.
 *
 * buildJournal reads the progress counter on gameData and joins one fixed entry for each stage
 * passed, with the highest stage first and each entry ending in a newline.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * GameCanvas - 游戏画布
 */
public final class GameCanvas extends Canvas implements Runnable {

    // 画面信息
    /**
     * Full canvas size; the clip rectangles of 0,0,176,208 used throughout match it.
     * The canvas works with a fixed 176x208 screen, so every region and button position below is
     * an absolute pixel coordinate inside that area.
     * Static fields are set up in the order they appear, so this must stay above DEFAULT_VIEW,
     * which reads it. If the two were swapped, DEFAULT_VIEW would be built with a null size.
     */
    public static final Size screenSize = new Size(176, 208);
    /**
     * Used as the size of BOARD_REGION. Placed at y 98, its 110 rows end at 208, the bottom of
     * screenSize.
     */
    public static final Size boardSize = new Size(176, 110);
    /**
     * PANEL_SIZE is the size of PANEL_REGION. With its origin at (9, 2), that panel spans x 9..163
     * and y 2..129.
     */
    public static final Size PANEL_SIZE = new Size(155, 128);

    /**
     * Whole-screen view given to dialogBox, so full-screen dialogs can use all 176×208 pixels.
     */
    public static final Region DEFAULT_VIEW = new Region(new Point(0, 0), screenSize);
    /**
     * View region for dialogBox2, which starts 98 pixels down; screens that use it draw their
     * scene art only in the top 98 rows.
     * BOARD_REGION starts 98 pixels down the screen and takes its size from GameCanvas.boardSize.
     */
    public static final Region BOARD_REGION = new Region(new Point(0, 98), boardSize);
    /**
     * Starts at (9, 2), so the 155 by 128 panel covers x 9 to 164 and y 2 to 130, inside the
     * 176-wide screen.
     * View region for battleBox, the list panel shown during battle.
     */
    public static final Region PANEL_REGION = new Region(new Point(9, 2), PANEL_SIZE);

    /**
     * Position of the "next" icon for dialogBox and battleBox; dialogBox2 uses UPPER_BUTTON_POS.
     * The lower button anchor sits 16 pixels from the right edge and 18 pixels from the bottom of
     * the 176x208 screen.
     */
    public static final Point BUTTON_POS = new Point(160, 190);
    /**
     * The upper button anchor has the same x as BUTTON_POS but sits at y 92, near the vertical
     * middle of the screen.
     */
    public static final Point UPPER_BUTTON_POS = new Point(160, 92);

    /**
     * Not read anywhere in paint or run.
     * The midlet is used only by the Exit entry of the main menu, which calls notifyDestroyed on
     * it.
     */
    private MIDlet midlet;
    /**
     * gameData holds all persistent play state that this class reads and changes: chapter,
     * progress, level, money, morality, affection, flags, item counts, proficiency, learned
     * combos, and save and load.
     * Must be set before getDialogue reaches a progress test; otherwise reading progress throws a
     * NullPointerException.
     * Must be assigned before buildJournal runs. Only its progress field decides which entries
     * appear, and a null reference here would throw on the first comparison.
     */
    private GameData gameData;
    /**
     * dialogBox pages the full-screen texts: the intro story, help, endings and the game-over and
     * closing messages. Screens 2, 3 and 22 step through it with up, down and confirm.
     */
    private Layer dialogBox;
    /**
     * dialogBox2 holds event dialogue and choices on screens 7 and 8. It also holds one-shot
     * messages for screens 9 and 10 and the journal on the side-room screen.
     */
    private Layer dialogBox2;
    /**
     * battleBox receives only the short battle result messages for fleeing, resting and empty item
     * or combo lists.
     */
    private Layer battleBox;
    //状态控制
    /**
     * Keeps run looping; the loop ends once this becomes false.
     */
    private boolean started;
    /**
     * Tells run to call repaint on every pass. Nearly every screen clears it after drawing, so it
     * must be set again before that screen updates.
     */
    private boolean ready;
    /**
     * Result of the last battle: true is a win and false a loss, read by the result screen.
     * When true, it picks the first ending text for event 0x23.
     * After a story battle it also skips the game-over branch and the loss-only step jumps.
     */
    private boolean battleWon;
    /**
     * The constructor sets this to 25 before the thread starts.
     * Selects the case drawn by paint, from 0 to 26; run also changes it for the logo, loading and
     * title screens.
     * screenState codes: 26 boot prompt, 1 main menu, 2 intro, 3 help, 4
     * entered after intro or story milestones, 5 map, 6 spot list, 7 dialogue, 8 choice, 9 and 21
     * any-key message, 10 no-event message, 11 save/load, 12 rest, 13 quiz, 14 in-game menu, 15
     * home side room, 16 market, 17 combo learning, 18 challenge prompt, 19 battle, 22 ending
     * text, 24 event start.
     */
    private byte screenState;

    /**
     * Screen to go to after a MESSAGE (state 9); the inn and the cooking test set it to 6, the
     * city map, when money is too low.
     * nextState is where the any-key message screens 9 and 21 go next. In battle it also records
     * the flee result: 5 after a successful escape, 19 after a failed one.
     */
    private byte nextState;
    /**
     * saveMode switches screen 11 between load mode (0, entered from the main menu) and save mode
     * (1, entered from the in-game menu). It also decides which screen the back key returns to.
     */
    private byte saveMode;
    /**
     * helpOrigin records where the help screen was opened from. With 0, leaving help goes back to the
     * main menu (1); with 1, it goes back to the in-game menu (14).
     */
    private byte helpOrigin;

    /**
     * Cursor row on the main menu, selected row in battle lists, and battle command index 0–4 into
     * anchorPoints and menuLabels.
     * menuIndex is reused by screen. It is the main-menu row 0..4 and the battle command 0..4 (0
     * recipes, 1 items, 2 flee, 3 rest, 4 combos). It is also the quick-upgrade row 0..2, the
     * combo confirm toggle, and the market row within a page or the beg yes/no.
     */
    private int menuIndex = 0;
    /**
     * Starts at -1, which is never an array index, so it cannot equal the initial menuIndex of 0.
     * lastMenuIndex is -1 at the start of each battle. It lets the recipe list keep its page and
     * cursor when recipes are chosen twice in a row.
     */
    private int lastMenuIndex = -1;
    /**
     * Animation counter. It counts 0–31 on the chapter title, and in battle it counts through the
     * player frames 0–39 and then the opponent frames 40–79.
     * It is 0 on entering screen 4, -1 when a battle action is
     * confirmed, and 39 when a failed flee or a rest moves the battle to gameState 4.
     */
    private int frameTick = 0;
    /**
     * Page of the full map: page 0 shows cells 0–7 and page 1 shows cells 8–14.
     * mapPage 0 shows locations 0..7 and page 1 shows 8..14. The up and down searches use
     * mapPage*8 as the page start and mapPage*7+7 as the page end.
     */
    private int mapPage = 0;
    /**
     * Selected cell index on the full map, and the city index on the city map; run resets it to 2
     * after a chapter title.
     * Picks the speaker set in getDialogue. Its starting value of 0 matches case 0, not the
     * default line.
     */
    private int location = 0;
    /**
     * Marker position on the city map (index into SPOT_POSITIONS) and default background region for
     * the dialogue scenes.
     * spot indexes a LOCATION_SPOTS row. spotPage 0 covers spots 0..5 and spotPage 1 covers 6..9,
     * from the bounds spotPage*6 and spotPage*4+5.
     */
    private int spot = 0;
    /**
     * Page of the city map: 0 shows spots 0–5 and 1 shows spots 6–9.
     */
    private int spotPage;
    /**
     * Script index passed to GameStore.load; the DIALOGUE case also uses it to choose background
     * overrides.
     * event holds the current event id returned by gameData.findEvent, or 0 for the intro script.
     * It picks the step jumps, choice effects, battle enemies and end-of-event handling.
     */
    private int event = 0;
    /**
     * Index of the current script line and portrait in GameStore.script.
     * step indexes GameStore.script.types and GameStore.script.texts. It starts at 0 when an event
     * begins and only moves forward, except for one backward jump in event 36.
     */
    private int step = 0;
    private int choiceIndex = 0;
    private int cursor = 0;
    /**
     * Sub-state inside the current screen; each case gives its own meaning to the values.
     * Every screen that uses it resets it to 0 on entry.
     */
    private int gameState = 0;
    private int saveSlot = 0;
    /**
     * Current page index in paged lists, counted from 0.
     * It pages the battle lists by 7, the side-room recipes by 5, the combos 0..3, and the market
     * buy and sell lists.
     */
    private int page = 0;
    /**
     * Number of pages in paged lists; a page is the last one when page == pageCount - 1.
     * It is ceil(count/7) in battle lists and ceil(count/5) in the side room and the sell list.
     * It is set to 4 before the combo screen, although that screen wraps its pages with the
     * literal 3.
     */
    private int pageCount = 0;
    /**
     * Row of SHOP_ITEMS for the shop being browsed.
     * shopRow selects the SHOP_ITEMS row for the current market: location 4 uses row 0, 1 uses
     * row 1, 9 uses row 2, and any other location uses row 3.
     */
    private int shopRow;
    /**
     * In event 25, topAffection stores which affection entry was highest when the event began: 0
     * for affection[1], 1 for affection[2] and 2 for affection[0]. The dialogue jumps and the final
     * progress value then branch on it.
     */
    private int topAffection;
    /**
     * storyBranch stores the answer to event 13's question at step 6: 0 for the first option, 1 for
     * the second. When progress 12 finishes, it sends progress to 13 or 25.
     */
    private int storyBranch;
    /**
     * Quiz index, battle effect id, confirm cursor or combo fee, depending on the screen.
     * cursorRow is reused: the price of the selected combo, the index of the random quiz question,
     * and the yes/no toggle when confirming a market purchase or sale.
     */
    private int cursorRow;
    /**
     * Opponent index into GameData.opponents and into sprite region set 3.
     * opponent indexes GameData.opponents. Values below 25 are optional fights chosen by location
     * and level; these allow fleeing and never cause a game over. Values from 25 up are story
     * battles chosen by event and step.
     */
    private int opponent;

    private int enemyMaxHp;
    private int enemyHp;
    /**
     * Recipe id of the dish the opponent picks on its turn.
     */
    private int enemyRecipe;
    /**
     * Level offset added to the opponent's level; it also raises the enemy's damage, the reward
     * thresholds and the recipe drop chance.
     * levelOffset scales an optional opponent's HP by (10+levelOffset)/10. For example, a
     * levelOffset of -1 turns a base of 200 into 180.
     */
    private int levelOffset;
    /**
     * Turns left for the active timed effect, whose id is in cursorRow; run lowers it by one after
     * each opponent turn.
     */
    private int effectTurns;
    /**
     * srcX, srcY, srcWidth and srcHeight are the source offset and clip size that drawing uses
     * right after each setSpriteRegion call.
     */
    private int srcX;
    private int srcY;
    private int srcWidth;
    private int srcHeight;
    private Font font;
    /**
     * The generator is seeded with the current time, so challenge HP bonuses, begging penalties
     * and quiz questions differ between runs.
     * Shared by rollChance and jitter, so each recipeDamage call consumes at least two draws from it.
     */
    private Random random;

    /**
     * Set when a hit is critical; the "critical" icon and label are drawn when it is true.
     * recipeDamage sets this to true whenever the critical roll succeeds and never sets it back to
     * false.
     */
    private boolean criticalHit;
    /**
     * Extra-effect code from the last player attack. 1 only shows the "extra" label; 2–6 change
     * the victory rewards.
     */
    private int extraEffect;

    /**
     * While true, run stops advancing the battle animation.
     */
    private boolean paused;

    // 资源图片
    private GameImage boardImage;
    private GameImage boardBgImage;
    private GameImage nextImage;
    private GameImage logoImage;
    private GameImage logo1Image;
    private GameImage logo2Image;
    private GameImage menuImage;
    private GameImage selectImage;
    private GameImage select2Image;
    private GameImage bigMapImage;
    private GameImage midMapImage;
    private GameImage sceneImage;
    private GameImage headsImage;
    private GameImage knifeImage;
    private GameImage starImage;
    private GameImage moonImage;
    private GameImage cityImage;
    private GameImage cityAltImage;
    private GameImage fightImage;
    private GameImage fightIconImage;
    private GameImage fightFrameImage;
    private GameImage saveImage;
    private GameImage saveBgImage;

    /**
     * Seven rows of 15 values, each 0, 1 or 2. The 15 columns match the 15 entries of
     * LOCATION_POSITIONS and LOCATION_SPOTS.
     */
    public static final byte[][] OPEN_LOCATIONS = {
        { 2, 1, 1, 0, 1, 2, 2, 1, 0, 0, 0, 0, 0, 0, 0 },
        { 2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 0, 0, 0 },
        { 2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 0 },
        { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0 },
        { 2, 1, 1, 1, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1 },
        { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0 },
        { 2, 1, 1, 0, 1, 2, 2, 1, 2, 1, 0, 0, 1, 2, 1 },
    };

    /**
     * Fifteen screen points, one per column of OPEN_LOCATIONS.
     * Top-left corners of the 15 full-map cells; page 0 uses entries 0–7 and page 1 uses 8–14.
     */
    public static final Point[] LOCATION_POSITIONS = {
        new Point(65, 28), new Point(40, 50), new Point(120, 50), new Point(105, 80),
        new Point(60, 100), new Point(50, 120), new Point(110, 140), new Point(120, 160),
        new Point(50, 25), new Point(70, 50), new Point(45, 80), new Point(60, 100),
        new Point(25, 130), new Point(10, 150), new Point(80, 170)
    };

    /**
     * Fifteen rows of ten entries. Each row fills either slots 0 to 5 or slots 6 to 9, where 7, 8,
     * 9 and 6 appear. Ten entries per row match the ten SPOT_POSITIONS.
     */
    public static final byte[][] LOCATION_SPOTS = {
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
     * Ten points, one for each of the ten slots in a LOCATION_SPOTS row.
     * Positions of the 10 city-map spots; spotPage 0 shows entries 0–5 and 1 shows entries 6–9.
     */
    public static final Point[] SPOT_POSITIONS = {
        new Point(45, 12), new Point(100, 12), new Point(145, 40), new Point(15, 100),
        new Point(45, 145), new Point(100, 145), new Point(45, 10), new Point(20, 35),
        new Point(10, 60), new Point(10, 85)
    };

    // 类型名称
    /**
     * Category labels indexed by recipe_id / 7, so each block of seven recipe ids (0–48) shares
     * one label.
     */
    public static final String[] categoryNames = { "杂", "川", "粤", "孔", "素", "南", "暗" };
    
    /**
     * Five ranks, the same count as anchorPoints and menuLabels.
     * Rank letters indexed by a recipe's rank, 0–4.
     */
    public static final String[] rankNames = { "D", "C", "B", "A", "S" };
    
    /**
     * Twelve entries. The first six repeat categoryNames 1 to 6, and the rest come in equal pairs.
     * Labels for the timed effect, indexed by cursorRow; the battle code uses ids 0–11.
     */
    public static final String[] effectNames = { "川", "粤", "孔", "素", "南", "暗", "封", "封", "加", "加", "减", "减" };

    /**
     * Each row lists the 7 item indices sold by one market. A buy reads
     * SHOP_ITEMS[shopRow][page*5+menuIndex], so page 0 shows columns 0..4 and page 1 shows
     * columns 5..6. For example, row 1 on page 1 at menuIndex 1 reads column 6, which is item 11.
     */
    public static final int[][] SHOP_ITEMS = {
        { 12, 0, 1, 8, 13, 14, 9 }, { 15, 2, 3, 10, 16, 17, 11 },
        { 18, 4, 5, 6, 19, 20, 7 }, { 14, 17, 20, 6, 9, 11, 7 }
    };

    /**
     * Five points, the same count as rankNames and menuLabels.
     * Cursor positions for the five battle commands, indexed by menuIndex.
     */
    public static final Point[] anchorPoints = {
        new Point(105, 100), new Point(135, 125), new Point(120, 155),
        new Point(85, 155), new Point(75, 125)
    };

    // 菜单文字(5个)
    /**
     * Battle command labels, indexed by menuIndex in the same order as anchorPoints.
     */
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
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // This is set last, after the font, so these values are in place before the thread is
        // started on this canvas.
        screenState = 25;
     
        // 启动线程
        new Thread(this).start();
	}


	/**
	 * Draws the screen for the current screenState and, for several states, also moves game state
	 * forward. Most cases end by clearing ready so run stops repainting them. The loading and
	 * title cases change screenState themselves.
	 */
	public final void paint(Graphics g) {
		g.setFont(font);

		switch (screenState) {
			case 0: // LOGO
				// Logo images are loaded on each paint and the field is cleared right after, so
				// the image is not kept once it is drawn.
				logoImage = new GameImage(ResourceLoader.loadImage("/logo.png"));
				g.drawImage(logoImage.image, 0, 0, 20);
				logoImage = null;
				break;
			case 1: // MAIN_MENU
				menuImage = new GameImage(ResourceLoader.loadImage("/menu.png"));
				g.drawImage(menuImage.image, 0, 0, 20);
				// The selection marker moves 13 pixels down per menuIndex; row 2 sits at y = 171.
				g.drawImage(selectImage.image, 75, 145 + 13 * menuIndex, 20);
				menuImage = null;
				ready = false;
				break;
			case 2:
			case 3:
			case 21:
			case 22:
				// States 2, 3, 21 and 22 share the full-screen dialog box and differ only in the
				// text set elsewhere.
				g.setColor(0xffffff);
				dialogBox.draw(g);
				ready = false;
				break;
			case 4: // CHAPTER_TITLE
				// Fades the title text in and out: 0x111111 × n gives gray levels. frameTick 10
				// gives 0xAAAAAA, 15 gives white, and frameTick 16–31 counts back down through 31
				// − frameTick.
				if (frameTick < 16) {
					g.setColor(0x111111 * frameTick);
				} else {
					g.setColor(0x111111 * (31 - frameTick));
				}
				// The chapter heading is chosen by stage number; several routes share a heading.
				// Stages not listed here get the last heading.
				if (gameData.progress == 0) {
					dialogBox.setText(" \n \n \n \n      \u5e8f\u7ae0  \u521d\u51fa\u8305\u5e90", 11);
				} else if (gameData.progress == 3) {
					dialogBox.setText(" \n \n \n \n      \u4e00\u7ae0  \u98ce\u4e91\u4e4d\u8d77", 11);
				} else if (gameData.progress == 6) {
					dialogBox.setText(" \n \n \n \n      \u4e8c\u7ae0  \u521d\u9732\u950b\u8292", 11);
				} else if (gameData.progress == 10) {
					dialogBox.setText(" \n \n \n \n      \u4e09\u7ae0  \u5cf0\u56de\u8def\u8f6c", 11);
				} else if (gameData.progress == 15 || gameData.progress == 27) {
					dialogBox.setText(" \n \n \n \n      \u56db\u7ae0  \u67f3\u6697\u82b1\u660e", 11);
				} else if (gameData.progress == 19 || gameData.progress == 31) {
					dialogBox.setText(" \n \n \n \n      \u4e94\u7ae0  \u4e4c\u4e91\u853d\u65e5", 11);
				} else if (gameData.progress == 23 || gameData.progress == 35) {
					dialogBox.setText(" \n \n \n \n      \u516d\u7ae0  \u6c34\u843d\u77f3\u51fa", 11);
				} else if (gameData.progress == 51 || gameData.progress == 54 || gameData.progress == 57) {
					dialogBox.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5c0f\u5c4b\u8bba\u53a8", 11);
				} else if (gameData.progress == 37 || gameData.progress == 38) {
					dialogBox.setText(" \n \n \n \n      \u56db\u7ae0  \u8d70\u6295\u65e0\u8def", 11);
				} else if (gameData.progress == 41) {
					dialogBox.setText(" \n \n \n \n      \u4e94\u7ae0  \u8bef\u5165\u6b67\u9014", 11);
				} else {
					dialogBox.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5dc5\u5cf0\u4e4b\u6218", 11);
				}
				dialogBox.draw(g);
				break;
			case 5: // FULL_MAP
				// The big map holds its pages side by side, 176 pixels each; page 1 draws it
				// shifted 176 pixels left.
				g.drawImage(bigMapImage.image, -176 * mapPage, 0, 20);
				g.drawImage(nextImage.image, 165, 197, 20);
				int chapter = gameData.currentMap();
				// The bound 7 × mapPage + 8 gives cells 0–7 on page 0 and 8–14 on page 1, matching
				// the 15 entries of LOCATION_POSITIONS.
				for (int idx = 8 * mapPage; idx < 7 * mapPage + 8; idx++) {
					if (OPEN_LOCATIONS[chapter][idx] > 0) {
						g.setClip(LOCATION_POSITIONS[idx].x, LOCATION_POSITIONS[idx].y, 16, 16);
						// Layout value 1 draws the select.png marker, any other positive value
						// draws select2.png, and 0 draws nothing.
						if (OPEN_LOCATIONS[chapter][idx] == 1) {
							g.drawImage(selectImage.image, LOCATION_POSITIONS[idx].x, LOCATION_POSITIONS[idx].y, 20);
						} else {
							g.drawImage(select2Image.image, LOCATION_POSITIONS[idx].x, LOCATION_POSITIONS[idx].y, 20);
						}
						setSpriteRegion(0, idx);
						// The town image is clipped to the region from setSpriteRegion and drawn
						// 10 pixels right and 3 up from the cell.
						g.setClip(LOCATION_POSITIONS[idx].x + 10, LOCATION_POSITIONS[idx].y - 3, srcWidth, srcHeight);
						g.drawImage(cityImage.image, LOCATION_POSITIONS[idx].x + 10 - srcX, LOCATION_POSITIONS[idx].y - 3 - srcY, 20);
					}
				}
				// The cursor is drawn only when the selected cell index is at least the first
				// index of the page shown.
				if (location >= mapPage * 8) {
					g.setClip(LOCATION_POSITIONS[location].x + 5, LOCATION_POSITIONS[location].y - 5, 20, 20);
					g.drawImage(knifeImage.image, LOCATION_POSITIONS[location].x + 5, LOCATION_POSITIONS[location].y - 5, 20);
				}
				ready = false;
				break;
			case 6: // CITY_MAP
				// The mid-map image is paged by spotPage in 176-pixel steps, like the big map.
				g.drawImage(midMapImage.image, -176 * spotPage, 0, 20);
				setSpriteRegion(0, location);
				// Centers the town picture by its width: with srcWidth 48, (5 − 3) × 6 = 12, so it
				// is drawn at x = 67.
				g.setClip(55 + (5 - srcWidth / 16) * 6, 50, srcWidth, srcHeight);
				g.drawImage(cityImage.image, 55 + (5 - srcWidth / 16) * 6 - srcX, 50 - srcY, 20);
				g.setColor(0xdddddd);
				// The bound 6 + 4 × spotPage gives spots 0–5 on page 0 and 6–9 on page 1, matching
				// the 10 entries of SPOT_POSITIONS.
				for (int idx = spotPage * 6; idx < 6 + 4 * spotPage; idx++) {
					// Only spots with a non-zero type in LOCATION_SPOTS for this city get an icon.
					if (LOCATION_SPOTS[location][idx] != 0) {
						setSpriteRegion(1, idx);
						g.setClip(SPOT_POSITIONS[idx].x, SPOT_POSITIONS[idx].y, srcWidth, srcHeight);
						g.drawImage(cityAltImage.image, SPOT_POSITIONS[idx].x - srcX, SPOT_POSITIONS[idx].y - srcY, 20);
					}
				}
				g.setClip(SPOT_POSITIONS[spot].x + 5, SPOT_POSITIONS[spot].y, 20, 20);
				g.drawImage(knifeImage.image, SPOT_POSITIONS[spot].x + 5, SPOT_POSITIONS[spot].y, 20);
				g.setClip(0, 0, 176, 208);
				g.drawString(String.valueOf(gameData.level), 35, 175, 20);
				g.drawString(String.valueOf(gameData.exp), 150, 175, 20);
				g.setColor(0xff0000);
				// Bar widths scale to 47 pixels: hp 30 of 60 gives 47 × 30 / 60 = 23 pixels.
				g.fillRect(37, 193, 47 * gameData.hp / gameData.maxHp(), 4);
				g.setColor(0x0000ff);
				g.fillRect(120, 192, 47 * gameData.mp / gameData.maxMp(), 4);
				ready = false;
				break;
			case 7: // DIALOGUE
				// Some scripts swap in a different background region once a given line is reached;
				// otherwise the region is chosen by spot.
				if (event == 3 && step > 8) {
					setSpriteRegion(2, 8);
				} else if (event == 5 && step > 8) {
					setSpriteRegion(2, 6);
				} else if (event == 6 && step > 16 && step < 31) {
					setSpriteRegion(2, 7);
				} else if (event == 14 && step > 24) {
					setSpriteRegion(2, 1);
				} else if (event == 16 && step > 2) {
					setSpriteRegion(2, 6);
				} else if (event == 18 && step > 10) {
					setSpriteRegion(2, 1);
				} else if (event == 26 && step > 23 && step <= 50) {
					setSpriteRegion(2, 6);
				} else if (event == 26 && step > 50) {
					setSpriteRegion(2, 1);
				} else {
					setSpriteRegion(2, spot);
				}
				g.setClip(0, 0, srcWidth, srcHeight);
				g.drawImage(sceneImage.image, -srcX, -srcY, 20);
				int portraitIdx = GameStore.script.types[step];
				// portraits 25 and up mean no speaker head is shown
				if (portraitIdx < 25) {
					g.setClip(3, 50, 48, 48);
					// The head sheet has five 48-pixel portraits per row: index 7 is column 2, row
					// 1, so the sheet is shifted 96 left and 48 up.
					g.drawImage(headsImage.image, 3 - portraitIdx % 5 * 48, 50 - portraitIdx / 5 * 48, 20);
				}
				g.setColor(0xffffff);
				dialogBox2.draw(g);
				ready = false;
				break;
			case 8: // CHOICE
				g.setColor(0xffffff);
				dialogBox2.drawChoices(g);
				// Choices are 45 pixels apart, so the marker for choice 1 sits at y = 157.
				g.drawImage(knifeImage.image, 30, 112 + 45 * choiceIndex, 20);
				g.setClip(3, 50, 48, 48);
				// A fixed portrait is shown for every choice, taken from a fixed offset in the
				// head sheet.
				g.drawImage(headsImage.image, -141, 50, 20);
				ready = false;
				break;
			case 9: // MESSAGE
				g.setColor(0xffffff);
				dialogBox2.draw(g);
				ready = false;
				break;
			// Like DIALOGUE but with a fixed portrait and no per-script background overrides.
			case 10:
				setSpriteRegion(2, spot);
				g.setClip(0, 0, srcWidth, srcHeight);
				g.drawImage(sceneImage.image, -srcX, -srcY, 20);
				g.setClip(3, 50, 48, 48);
				g.drawImage(headsImage.image, -189, 2, 20);
				g.setColor(0xffffff);
				dialogBox2.draw(g);
				ready = false;
				break;
			case 11: // SAVE_SLOTS
				// Save art is loaded on each paint and released at the end of this case.
				saveImage = new GameImage(ResourceLoader.loadImage("/save.png"));
				saveBgImage = new GameImage(ResourceLoader.loadImage("/save1.png"));
				g.setColor(0xffffff);
				g.drawImage(saveBgImage.image, 0, 0, 20);
				for (int slotIdx = 0; slotIdx < 3; slotIdx++) {
					g.drawImage(saveImage.image, 0, 19 + slotIdx * 63, 20);
					// readSlot returns an array: a first entry of 0 means the slot is empty;
					// entries 1 and 3 are drawn as numbers and entry 2 holds the stage.
					int[] saveData = Recipes.readSlot(slotIdx);
					if (saveData[0] == 0) {
						g.drawString("空存档", 50, 48 + slotIdx * 63, 20);
					} else {
						g.drawString(String.valueOf(saveData[1]), 45, 27 + slotIdx * 63, 20);
						g.drawString(String.valueOf(saveData[3]), 95, 27 + slotIdx * 63, 20);
						String chapterName;
						// Maps the saved stage to a chapter label by range, so a stage in the
						// middle of a chapter still gets a label. For example, stage 29 falls in
						// 27–30 and shows chapter four. Stages 10–14 and 25–26 fall through to
						// chapter three.
						if (saveData[2] < 3) {
							chapterName = "序章";
						} else if (saveData[2] < 6) {
							chapterName = "一章";
						} else if (saveData[2] < 10) {
							chapterName = "二章";
						} else if ((saveData[2] < 19 && saveData[2] >= 15) || (saveData[2] >= 27 && saveData[2] < 31) || (saveData[2] >= 37 && saveData[2] < 41)) {
							chapterName = "四章";
						} else if ((saveData[2] < 23 && saveData[2] >= 19) || (saveData[2] >= 31 && saveData[2] < 35) || (saveData[2] >= 41 && saveData[2] < 44)) {
							chapterName = "五章";
						} else if ((saveData[2] < 25 && saveData[2] >= 23) || (saveData[2] >= 35 && saveData[2] < 37) || (saveData[2] >= 44)) {
							chapterName = "终章";
						} else {
							chapterName = "三章";
						}
						g.drawString(chapterName, 50, 48 + slotIdx * 63, 20);
					}
				}
				// The slot marker moves 63 pixels per slot, the same step as the slot frames.
				g.drawImage(knifeImage.image, 60, 45 + 63 * saveSlot, 20);
				saveImage = null;
				saveBgImage = null;
				ready = false;
				break;
			case 12: // INN
				g.setClip(0, 0, 176, 98);
				g.drawImage(sceneImage.image, 0, -196, 20);
				g.setColor(0xffffff);
				// The room price rises by 10 for every 15 levels: level 31 gives 10 + 2 × 10 = 30.
				int stayCost = 10 + (gameData.level / 15) * 10;
				// Money is checked only when gameState is 0. Without enough money the screen
				// switches to the MESSAGE state, returning to the city, and returns before
				// drawing; with enough, it moves on to the offer.
				if (gameState == 0) {
					if (gameData.money < stayCost) {
						dialogBox2.setText("穷光蛋，滚出去！", 11);
						screenState = 9;
						nextState = 6;
						repaint();
						return;
					} else {
						gameState++;
					}
				}
				dialogBox2.setText("客官，您要住店吗？\n只要纹银" +
						stayCost + "两而已。\n    是\n    否\n            金钱：" +
						gameData.money, 11);
				dialogBox2.draw(g);
				// The yes/no marker starts on the third text line and moves 15 pixels per option.
				g.setClip(30, 142 + 15 * cursor, 20, 20);
				g.drawImage(knifeImage.image, 30, 142 + 15 * cursor, 20);
				ready = false;
				break;
			case 13: // COOKING_TEST
				g.setClip(0, 0, 176, 98);
				g.drawImage(sceneImage.image, 0, -294, 20);
				g.setColor(0xffffff);
				// The entry fee of 20 is checked the same way as the inn price, and it also
				// returns to the city through MESSAGE.
				if (gameState == 0) {
					if (gameData.money < 20) {
						dialogBox2.setText("凑足学费再来吧！", 11);
						screenState = 9;
						nextState = 6;
						repaint();
						return;
					} else {
						gameState++;
					}
				}
				// Each quiz level uses three sub-states: question, options and correct answer (2–4
				// easy, 5–7 medium, 8–10 hard). Any other value shows the failure text. cursorRow
				// picks the quiz within each level.
				if (gameState == 1) {
					dialogBox2.setText("要参加厨艺测试吗？\n报名费纹银二十两。\n    是\n    否 \n            金钱：" +
							gameData.money, 11);
					dialogBox2.draw(g);
					g.setClip(30, 142 + 15 * cursor, 20, 20);
					g.drawImage(knifeImage.image, 30, 142 + 15 * cursor, 20);
				} else if (gameState == 2) {
					dialogBox2.setText(GameData.easyQuizzes[cursorRow].question, 11);
					dialogBox2.draw(g);
				} else if (gameState == 3) {
					// The leading blank line places option 0 on the second row, which lines up
					// with the marker at 127 + 15 × cursor.
					dialogBox2.setText(" \n" + GameData.easyQuizzes[cursorRow].options[0] + "\n" + GameData.easyQuizzes[cursorRow].options[1], 11);
					dialogBox2.draw(g);
					g.setClip(20, 127 + 15 * cursor, 20, 20);
					g.drawImage(knifeImage.image, 20, 127 + 15 * cursor, 20);
				} else if (gameState == 4) {
					dialogBox2.setText("正确，获得纹银十两！\n" + GameData.easyQuizzes[cursorRow].answer, 11);
					dialogBox2.draw(g);
				} else if (gameState == 5) {
					dialogBox2.setText(GameData.mediumQuizzes[cursorRow].question, 11);
					dialogBox2.draw(g);
				} else if (gameState == 6) {
					dialogBox2.setText(" \n" + GameData.mediumQuizzes[cursorRow].options[0] + "\n" +
							GameData.mediumQuizzes[cursorRow].options[1] + "\n" + GameData.mediumQuizzes[cursorRow].options[2], 11);
					dialogBox2.draw(g);
					g.setClip(20, 127 + 15 * cursor, 20, 20);
					g.drawImage(knifeImage.image, 20, 127 + 15 * cursor, 20);
				} else if (gameState == 7) {
					dialogBox2.setText("正确，获得纹银二十两！\n" + GameData.mediumQuizzes[cursorRow].answer, 11);
					dialogBox2.draw(g);
				} else if (gameState == 8) {
					dialogBox2.setText(GameData.hardQuizzes[cursorRow].question, 11);
					dialogBox2.draw(g);
				} else if (gameState == 9) {
					dialogBox2.setText(" \n" + GameData.hardQuizzes[cursorRow].options[0] + "\n" + GameData.hardQuizzes[cursorRow].options[1] +
							"\n" + GameData.hardQuizzes[cursorRow].options[2] + "\n" + GameData.hardQuizzes[cursorRow].options[3], 11);
					dialogBox2.draw(g);
					g.setClip(20, 127 + 15 * cursor, 20, 20);
					g.drawImage(knifeImage.image, 20, 127 + 15 * cursor, 20);
				} else if (gameState == 10) {
					dialogBox2.setText("正确，获得纹银三十两！\n" + GameData.hardQuizzes[cursorRow].answer, 11);
					dialogBox2.draw(g);
				} else {
					dialogBox2.setText("错误，下次再来吧！\n", 11);
					dialogBox2.draw(g);
				}
				ready = false;
				break;
			case 14: // SYSTEM_MENU
				g.setClip(0, 0, 176, 98);
				// The scene image holds several 176×98 panels; each menu screen shows a different
				// one through its offset.
				g.drawImage(sceneImage.image, 0, -98, 20);
				g.setColor(0xffffff);
				dialogBox2.setText("系统菜单：\n    存储游戏\n    退出游戏\n    音乐开关\n    游戏帮助\n    返回游戏\n",
						11);
				dialogBox2.draw(g);
				g.setClip(30, 127 + 15 * cursor, 20, 20);
				g.drawImage(knifeImage.image, 30, 127 + 15 * cursor, 20);
				ready = false;
				break;
			case 15: // VIEW_MENU
				g.setClip(0, 0, 176, 98);
				g.drawImage(sceneImage.image, -176, -98, 20);
				g.setColor(0xffffff);
				if (gameState == 0) {
					dialogBox2.setText("查看菜单：\n    基本属性\n    菜谱一览\n    小厨日志\n    快速升级\n    离开\n",
							11);
					dialogBox2.draw(g);
					g.setClip(30, 127 + 15 * cursor, 20, 20);
					g.drawImage(knifeImage.image, 30, 127 + 15 * cursor, 20);
				} else if (gameState == 1) {
					// The labels are laid out as text, and the values are drawn over them at fixed
					// positions after the box is drawn.
					dialogBox2.setText("基本属性：\n级别：          经验：\n厨力：\n精元：\n金钱：          菜谱：\n道具：          组合技：\n",
							11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawString(String.valueOf(gameData.level), 50, 129, 20);
					g.drawString(String.valueOf(gameData.exp), 128, 129, 20);
					g.drawString(gameData.hp + " / " + gameData.maxHp(), 50, 144, 20);
					g.drawString(gameData.mp + " / " + gameData.maxMp(), 50, 159, 20);
					g.drawString(String.valueOf(gameData.money), 50, 174, 20);
					g.drawString(String.valueOf(gameData.recipeCount()), 128, 174, 20);
					g.drawString(String.valueOf(gameData.itemCount()), 50, 189, 20);
					g.drawString(String.valueOf(gameData.comboCount()), 143, 189, 20);
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 2) {
					String[] categoryLabels = new String[5];
					String[] rankLabels = new String[5];
					int[] skills = new int[5];
					String listText = "菜谱一览：" + (page + 1) + " / " + pageCount + "\n";
					// Each page holds five recipes. The last page shows the remainder: 12 recipes
					// over 3 pages leaves 12 % 5 = 2, and a remainder of 0 means a full page of
					// five.
					int count = 5;
					if (page == pageCount - 1) {
						count = gameData.recipeCount() % 5;
						if (count == 0) {
							count = 5;
						}
					}
					for (int idx = 0; idx < count; idx++) {
						// Recipes are listed in the order given by recipeAt, starting at page × 5.
						int recipe_id = gameData.recipeAt(page * 5 + idx);
						listText += GameData.recipes[recipe_id].name + "\n";
						categoryLabels[idx] = categoryNames[recipe_id / 7];
						rankLabels[idx] = rankNames[GameData.recipes[recipe_id].rank];
						skills[idx] = gameData.recipeSkill[recipe_id];
					}
					// Blank lines are added so the box keeps its full height on a short last page.
					dialogBox2.setText(listText + " \n \n \n \n \n", 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					for (int idx = 0; idx < count; idx++) {
						g.drawString(categoryLabels[idx], 90, 127 + 15 * idx, 20);
						g.drawString(rankLabels[idx], 110, 128 + 15 * idx, 20);
						// Proficiency is shown in hundreds with three icon slots. For 100–399, one
						// to three star.png icons are shown. For 400–699, one moon.png icon is
						// shown, followed by stars from 500 and 600. For 700 and up, two moons are
						// shown, with a star in the third slot from 800, replaced by a moon from
						// 900.
						if (skills[idx] >= 100) {
							if (skills[idx] >= 400 && skills[idx] < 700) {
								g.drawImage(moonImage.image, 128, 128 + 15 * idx, 20);
								if (skills[idx] >= 500) {
									g.drawImage(starImage.image, 139, 128 + 15 * idx, 20);
								}
								if (skills[idx] >= 600) {
									g.drawImage(starImage.image, 150, 128 + 15 * idx, 20);
								}
							} else if (skills[idx] >= 700) {
								g.drawImage(moonImage.image, 128, 128 + 15 * idx, 20);
								g.drawImage(moonImage.image, 139, 128 + 15 * idx, 20);
								if (skills[idx] >= 800) {
									if (skills[idx] >= 900) {
										g.drawImage(moonImage.image, 150, 128 + 15 * idx, 20);
									} else {
										g.drawImage(starImage.image, 150, 128 + 15 * idx, 20);
									}
								}
							} else {
								g.drawImage(starImage.image, 128, 128 + 15 * idx, 20);
								if (skills[idx] >= 200) {
									g.drawImage(starImage.image, 139, 128 + 15 * idx, 20);
								}
								if (skills[idx] >= 300) {
									g.drawImage(starImage.image, 150, 128 + 15 * idx, 20);
								}
							}
						}
					}
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 3) {
					// The log text is set before this sub-state is entered, so only the box is
					// redrawn here.
					dialogBox2.draw(g);
				} else if (gameState == 4) {
					dialogBox2.setText("快速升级：\n收取信息费二元一次。\n    兑换一千两\n    提升菜谱熟练度\n    提升人物等级\n",
							11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
					g.setClip(30, 142 + 15 * menuIndex, 20, 20);
					g.drawImage(knifeImage.image, 30, 142 + 15 * menuIndex, 20);
				} else if (gameState == 5) {
					if (menuIndex == 0) {
						dialogBox2.setText("获得纹银一千两！\n", 11);
					} else if (menuIndex == 1) {
						dialogBox2.setText("所有菜谱熟练度提升！\n", 11);
					} else {
						dialogBox2.setText("阿枫等级上升！\n", 11);
					}
					dialogBox2.draw(g);
				} else if (gameState == 6) {
					dialogBox2.setText("发送失败！\n", 11);
					dialogBox2.draw(g);
				}
				ready = false;
				break;
			case 16: // SHOP
				g.setClip(0, 0, 176, 98);
				g.drawImage(sceneImage.image, -176, -196, 20);
				g.setColor(0xffffff);
				if (gameState == 0) {
					dialogBox2.setText("欢迎光临，您有何贵干？\n    购买\n    变卖\n    乞讨\n    离开\n            金钱：" +
							gameData.money, 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 127 + 15 * cursor, 20);
				} else if (gameState == 1) {
					// A shop row always has seven items, so the page count is fixed at 2: page 0
					// shows five and page 1 shows two.
					String listText = "购买道具：" + (page + 1) + " / 2\n";
					int count = 5;
					if (page == 1) {
						count = 2;
					}
					for (int idx = 0; idx < count; idx++) {
						// Item ids come from the shop's row of SHOP_ITEMS at page × 5 + row.
						listText += "    " + GameData.items[SHOP_ITEMS[shopRow][page * 5 + idx]].name + "\n";
					}
					dialogBox2.setText(listText + " \n \n \n \n \n", 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 127 + 15 * menuIndex, 20);
					for (int idx = 0; idx < count; idx++) {
						g.drawString(String.valueOf(GameData.items[SHOP_ITEMS[shopRow][page * 5 + idx]].cost), 105, 128 + 15 * idx, 20);
						// Shows how many of each item the player already holds.
						g.drawString(String.valueOf(gameData.itemCounts[SHOP_ITEMS[shopRow][page * 5 + idx]]), 140, 128 + 15 * idx, 20);
					}
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 2) {
					int[] sell_prices = new int[5];
					int[] owned_counts = new int[5];
					String listText = "变卖道具：" + (page + 1) + " / " + pageCount + "\n";
					int count = 5;
					// Sell pages follow the same five-per-page rule as the recipe list, using the
					// player's item count.
					if (page == pageCount - 1) {
						count = gameData.itemCount() % 5;
						if (count == 0) {
							count = 5;
						}
					}
					for (int idx = 0; idx < count; idx++) {
						int item_id = gameData.itemAt(page * 5 + idx);
						listText += "    " + GameData.items[item_id].name + "\n";
						// Items sell for four fifths of their cost, rounded down: cost 25 sells
						// for 20.
						sell_prices[idx] = GameData.items[item_id].cost * 4 / 5;
						owned_counts[idx] = gameData.itemCounts[item_id];
					}
					dialogBox2.setText(listText + " \n \n \n \n \n", 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 127 + 15 * menuIndex, 20);
					for (int idx = 0; idx < count; idx++) {
						g.drawString(String.valueOf(sell_prices[idx]), 105, 128 + 15 * idx, 20);
						g.drawString(String.valueOf(owned_counts[idx]), 140, 128 + 15 * idx, 20);
					}
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 3) {
					dialogBox2.setText("乞讨能获得少量金钱，但会影响人物属性，确定？\n    是\n    否\n            金钱：" +
							gameData.money, 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 142 + 15 * menuIndex, 20);
				} else if (gameState == 4 || gameState == 5) {
					// Sub-state 4 confirms a purchase, so the item comes from the shop row;
					// sub-state 5 confirms a sale, so it comes from the player's items. The yes/no
					// cursor here is cursorRow.
					int item_id = gameState == 4 ? SHOP_ITEMS[shopRow][page * 5 + menuIndex] : gameData.itemAt(page * 5 + menuIndex);
					dialogBox2.setText(GameData.items[item_id].name + "\n" + GameData.items[item_id].description + "\n    是\n    否\n            金钱：" + gameData.money, 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 142 + 15 * cursorRow, 20);
				}
				ready = false;
				break;
			case 17: // COMBO_MENU
				g.setClip(0, 0, 176, 98);
				g.drawImage(sceneImage.image, -176, -294, 20);
				g.setColor(0xffffff);
				if (gameState == 0) {
					boolean[] learnable = new boolean[5];
					// The page total is fixed at 4; the last page (page == pageCount - 1) shows three
					// entries.
					String listText = "组合技一览：" + (page + 1) + " / 4\n";
					int count = 5;
					if (page == pageCount - 1) {
						count = 3;
					}
					for (int idx = 0; idx < count; idx++) {
						// Combo ids are page × 5 + row, so the list follows GameData.combos
						// directly rather than the learned set.
						learnable[idx] = gameData.canLearnCombo(page * 5 + idx);
						listText += "    " + GameData.combos[page * 5 + idx].name + "\n";
					}
					dialogBox2.setText(listText + " \n \n \n \n \n", 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 127 + 15 * cursor, 20);
					for (int idx = 0; idx < count; idx++) {
						// A combo shows one of three states: already learned, learnable now
						// according to canLearnCombo, or not yet learnable.
						if (gameData.learnedCombos[page * 5 + idx] != 0) {
							g.drawString("已修得", 120, 128 + 15 * idx, 20);
						} else if (learnable[idx]) {
							g.drawString("可修习", 120, 128 + 15 * idx, 20);
						} else {
							g.drawString("不可修", 120, 128 + 15 * idx, 20);
						}
					}
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else {
					// The detail view shows cursorRow as the learning fee. The learn/back marker
					// is driven by menuIndex, and the row picks the combo.
					dialogBox2.setText(GameData.combos[page * 5 + cursor].name + "    修习费：" +
							cursorRow + "\n \n \n \n    修习\n    返回    金钱：" + gameData.money, 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(knifeImage.image, 30, 172 + 15 * menuIndex, 20);
					for (int idx = 0; idx < GameData.combos[page * 5 + cursor].recipeCount; idx++) {
						// The recipes a combo needs are drawn in two columns 70 pixels apart, with
						// 15-pixel rows: entry 3 goes to x = 100, y = 142.
						g.drawString(GameData.recipes[GameData.combos[page * 5 + cursor].recipeIds[idx]].name, 30 + idx % 2 * 70, 127 + (idx / 2) * 15, 20);
					}
				}
				ready = false;
				break;
			case 18: // FIGHT_CHOICE
				g.setClip(0, 0, 176, 98);
				g.drawImage(sceneImage.image, -176, -294, 20);
				g.setColor(0xffffff);
				dialogBox2.setText("要挑战厨艺吗？\n对手：" + GameData.opponents[opponent].name + "\n级别：" + (GameData.opponents[opponent].level + levelOffset) + "\n    挑战\n    离开\n", 11);
				dialogBox2.draw(g);
				g.setClip(30, 157 + 15 * cursor, 20, 20);
				g.drawImage(knifeImage.image, 30, 157 + 15 * cursor, 20);
				ready = false;
				break;
			case 19: // FIGHT
				// Sub-state 0 is the "VS" introduction; the opponent's head comes from sprite
				// region set 3, indexed by opponent.
				if (gameState == 0) {
					g.drawImage(boardBgImage.image, 0, 0, 20);
					g.setClip(30, 20, 48, 48);
					g.drawImage(headsImage.image, -114, 20, 20);
					g.setClip(100, 120, 48, 48);
					setSpriteRegion(3, opponent);
					g.drawImage(headsImage.image, 100 - srcX, 120 - srcY, 20);
					g.setClip(0, 0, 176, 208);
					g.setColor(0xff0000);
					g.drawString("VS", 80, 100, 20);
					g.setColor(0xffffff);
					g.drawString("阿枫", 44, 70, 20);
					g.drawString(GameData.opponents[opponent].name, 100, 170, 20);
				} else if (gameState == 1) {
					g.drawImage(fightImage.image, 0, 0, 20);
					g.setColor(0xff0000);
					g.fillRect(17, 166, 47 * gameData.hp / gameData.maxHp(), 4);
					g.setColor(0x0000ff);
					g.fillRect(17, 189, 47 * gameData.mp / gameData.maxMp(), 4);
					g.setColor(0xffffff);
					g.drawString(String.valueOf(gameData.hp), 42, 152, 20);
					g.drawString(String.valueOf(gameData.mp), 42, 175, 20);
					g.drawImage(knifeImage.image, anchorPoints[menuIndex].x, anchorPoints[menuIndex].y, 20);
					g.setColor(0xffffff);
					g.drawString(menuLabels[menuIndex], 100, 136, 20);
					if (effectTurns > 0) {
						g.setColor(0xffff00);
						g.drawString(effectNames[cursorRow], 150, 185, 20);
					}
					g.setColor(0x000000);
					g.fillRect(17, 60, 47, 4);
					g.setColor(0xff0000);
					// The enemy bar scales to 47 pixels: 45 of 90 hp gives 23 pixels.
					g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
					g.setClip(10, 86, 48, 48);
					setSpriteRegion(3, opponent);
					g.drawImage(headsImage.image, 10 - srcX, 86 - srcY, 20);
				} else if (gameState == 2) {
					g.drawImage(fightImage.image, 0, 0, 20);
					g.setColor(0xff0000);
					g.fillRect(17, 166, 47 * gameData.hp / gameData.maxHp(), 4);
					g.setColor(0x0000ff);
					g.fillRect(17, 189, 47 * gameData.mp / gameData.maxMp(), 4);
					g.setColor(0xffffff);
					// Sub-state 2 lists the options for the chosen command in pages of seven:
					// items (command 1), combos (4) or recipes (0). An empty item or combo list
					// draws only the panel.
					if (menuIndex == 1 && gameData.itemCount() != 0) {
						int[] counts = new int[7];
						int count = 7;
						String listText = "";
						if (page == pageCount - 1) {
							count = gameData.itemCount() % 7;
							if (count == 0) {
								count = 7;
							}
						}
						for (int idx = 0; idx < count; idx++) {
							int item_id = gameData.itemAt(page * 7 + idx);
							listText += GameData.items[item_id].name + "\n";
							counts[idx] = gameData.itemCounts[item_id];
						}
						battleBox.setText(listText, 11);
						battleBox.draw(g);
						for (int idx = 0; idx < count; idx++) {
							g.drawString(String.valueOf(counts[idx]), 110, 21 + 15 * idx, 20);
						}
						g.drawImage(knifeImage.image, 30, 18 + 15 * cursor, 20);
					} else if (menuIndex == 4 && gameData.comboCount() != 0) {
						int[] costs = new int[7];
						int count = 7;
						String listText = "";
						if (page == pageCount - 1) {
							count = gameData.comboCount() % 7;
							if (count == 0) {
								count = 7;
							}
						}
						for (int idx = 0; idx < count; idx++) {
							int combo_id = gameData.comboAt(page * 7 + idx);
							listText += GameData.combos[combo_id].name + "\n";
							costs[idx] = GameData.combos[combo_id].cost;
						}
						battleBox.setText(listText, 11);
						battleBox.draw(g);
						for (int idx = 0; idx < count; idx++) {
							// A cost higher than the current mp is drawn in gray, so entries that
							// cannot be afforded stand out.
							if (gameData.mp < costs[idx]) {
								g.setColor(0xaaaaaa);
							} else {
								g.setColor(0x0000ff);
							}
							g.drawString(String.valueOf(costs[idx]), 110, 21 + 15 * idx, 20);
						}
						g.drawImage(knifeImage.image, 30, 18 + 15 * cursor, 20);
					} else if (menuIndex == 0) {
						int[] costs = new int[7];
						int[] skills = new int[7];
						int count = 7;
						String listText = "";
						if (page == pageCount - 1) {
							count = gameData.recipeCount() % 7;
							if (count == 0) {
								count = 7;
							}
						}
						for (int idx = 0; idx < count; idx++) {
							int recipe_id = gameData.recipeAt(page * 7 + idx);
							listText += GameData.recipes[recipe_id].name + "\n";
							costs[idx] = GameData.recipes[recipe_id].cost;
							skills[idx] = gameData.recipeSkill[recipe_id];
						}
						battleBox.setText(listText, 11);
						battleBox.draw(g);
						for (int idx = 0; idx < count; idx++) {
							if (gameData.mp < costs[idx]) {
								g.setColor(0xaaaaaa);
							} else {
								g.setColor(0x0000ff);
							}
							g.drawString(String.valueOf(costs[idx]), 110, 21 + 15 * idx, 20);
							if (skills[idx] >= 100) {
								if (skills[idx] >= 400 && skills[idx] < 700) {
									g.drawImage(moonImage.image, 128, 21 + 15 * idx, 20);
									if (skills[idx] >= 500) {
										g.drawImage(starImage.image, 139, 21 + 15 * idx, 20);
									}
									if (skills[idx] >= 600) {
										g.drawImage(starImage.image, 150, 21 + 15 * idx, 20);
									}
								} else if (skills[idx] >= 700) {
									g.drawImage(moonImage.image, 128, 21 + 15 * idx, 20);
									g.drawImage(moonImage.image, 139, 21 + 15 * idx, 20);
									if (skills[idx] >= 800) {
										if (skills[idx] >= 900) {
											g.drawImage(moonImage.image, 150, 21 + 15 * idx, 20);
										} else {
											g.drawImage(starImage.image, 150, 21 + 15 * idx, 20);
										}
									}
								} else {
									g.drawImage(starImage.image, 128, 21 + 15 * idx, 20);
									if (skills[idx] >= 200) {
										g.drawImage(starImage.image, 139, 21 + 15 * idx, 20);
									}
									if (skills[idx] >= 300) {
										g.drawImage(starImage.image, 150, 21 + 15 * idx, 20);
									}
								}
							}
						}
						g.drawImage(knifeImage.image, 30, 18 + 15 * cursor, 20);
					} else {
						battleBox.draw(g);
					}
					// Command 3 shows how much resting restores: a twentieth of max hp plus 1 and
					// a tenth of max mp plus 1. The shown amounts are capped at what fits below
					// the maxima. With max hp 100 and hp 98, the shown gain is 2 instead of 6.
					if (menuIndex == 3) {
						int hp_gain = gameData.maxHp() / 20 + 1;
						if (gameData.hp + hp_gain > gameData.maxHp()) {
							hp_gain = gameData.maxHp() - gameData.hp;
						}
						g.setColor(0xff0000);
						g.drawString(String.valueOf(hp_gain), 100, 36, 20);
						int mp_gain = gameData.maxMp() / 10 + 1;
						if (gameData.mp + mp_gain > gameData.maxMp()) {
							mp_gain = gameData.maxMp() - gameData.mp;
						}
						g.setColor(0x0000ff);
						g.drawString(String.valueOf(mp_gain), 100, 51, 20);
						gameData.addHp(gameData.maxHp() / 20 + 1);
						gameData.addMp(gameData.maxMp() / 10 + 1);
						g.setColor(0xff0000);
						g.fillRect(17, 166, 47 * gameData.hp / gameData.maxHp(), 4);
						g.setColor(0x0000ff);
						g.fillRect(17, 189, 47 * gameData.mp / gameData.maxMp(), 4);
					}
					if (effectTurns > 0) {
						g.setColor(0xffff00);
						g.drawString(effectNames[cursorRow], 150, 185, 20);
					}
				} else if (gameState == 3) {
					// Sub-state 3 is the player's action, timed by frameTick. Frame 0 is the
					// opening line, 1–19 the animation, 20 redraws the enemy, 22 applies the hit
					// and 30 redraws the bars. run then decides the outcome at frame 39.
					if (menuIndex == 0) {
						if (frameTick == 0) {
							g.setClip(0, 0, 176, 132);
							g.drawImage(fightImage.image, 0, 0, 20);
							g.setColor(0xffff00);
							g.drawString(getReaction(0), 60, 85, 20);
							g.setClip(10, 86, 48, 48);
							g.drawImage(headsImage.image, -134, 86, 20);
						} else if (frameTick < 20 && frameTick > 0) {
							g.setColor(0xffffff);
							g.setClip(65, 40, 32, 32);
							g.drawImage(fightImage.image, 0, 0, 20);
							// A 32-pixel strip is moved under a fixed 32×32 clip to show one frame
							// at a time. Odd ticks show the first frame, ticks where tick % 4 is 2
							// show the second, and multiples of 4 show the third, all before tick
							// 12. From tick 12 the last frame is held along with the rank label.
							if (frameTick % 2 == 1 && frameTick < 12) {
								g.drawImage(fightIconImage.image, 65, 40, 20);
							} else if (frameTick % 4 == 2 && frameTick < 12) {
								g.drawImage(fightIconImage.image, 33, 40, 20);
							} else if (frameTick % 4 == 0 && frameTick < 12) {
								g.drawImage(fightIconImage.image, 1, 40, 20);
							} else {
								g.drawImage(fightIconImage.image, -31, 40, 20);
								int recipe_id = gameData.recipeAt(cursor + page * 7);
								g.setClip(0, 0, 176, 132);
								g.setColor(0xffff00);
								// Only ranks 2–4 get a quality label; ranks 0 and 1 show none.
								if (GameData.recipes[recipe_id].rank == 4) {
									g.drawString("珍肴", 70, 28, 20);
								} else if (GameData.recipes[recipe_id].rank == 3) {
									g.drawString("美味", 70, 28, 20);
								} else if (GameData.recipes[recipe_id].rank == 2) {
									g.drawString("可口", 70, 28, 20);
								}
							}
							if (frameTick == 5) {
								g.setClip(0, 0, 176, 132);
								int recipe_id = gameData.recipeAt(cursor + page * 7);
								g.drawString(GameData.recipes[recipe_id].name, 100, 50, 20);
							}
						} else if (frameTick == 20) {
							g.setClip(0, 0, 176, 132);
							g.drawImage(fightImage.image, 0, 0, 20);
							g.setColor(0x000000);
							g.fillRect(17, 60, 47, 4);
							g.setColor(0xff0000);
							g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
							g.setClip(10, 86, 48, 48);
							setSpriteRegion(3, opponent);
							g.drawImage(headsImage.image, 10 - srcX, 86 - srcY, 20);
						} else if (frameTick == 22) {
							int recipe_id = gameData.recipeAt(cursor + page * 7);
							criticalHit = false;
							// Base damage comes from recipeDamage for the chosen recipe; extraEffect
							// is reset on every hit.
							int actual_damage = recipeDamage(recipe_id);
							extraEffect = 0;
							// special effect chance grows with the recipe's proficiency
							if ((recipe_id == 12 || recipe_id == 33 || recipe_id == 43 || recipe_id == 4 || recipe_id == 7 || recipe_id == 24 || recipe_id == 29 || recipe_id == 48 || recipe_id == 25) && rollChance(gameData.recipeSkill[recipe_id] / 100 * 3 + 3)) {
								if (recipe_id == 12) {
									actual_damage = actual_damage * 2;
								} else if (recipe_id == 33) {
									gameData.addHp(actual_damage);
								} else if (recipe_id == 25) {
									gameData.addMp(actual_damage / 10 + 1);
								} else if (recipe_id == 43) {
									actual_damage = actual_damage * 5 / 2;
									gameData.addHp(-(gameData.maxHp() / 10 + 1));
								} else if (recipe_id == 4) {
									gameData.addHp(gameData.maxHp() / 20 + 1);
									gameData.addMp(gameData.maxMp() / 10 + 1);
								} else if (recipe_id == 29) {
									gameData.addHp(gameData.maxHp() / 40 + 1);
									gameData.addMp(gameData.maxMp() / 20 + 1);
								} else if (recipe_id == 7 && effectTurns == 0) {
									effectTurns = 2;
									cursorRow = 8;
								} else if (recipe_id == 24 && effectTurns == 0) {
									effectTurns = 2;
									cursorRow = 10;
								} else if (recipe_id == 48 && effectTurns == 0) {
									effectTurns = 1;
									cursorRow = 6;
									gameData.addHp(-(gameData.maxHp() / 10 + 1));
								}
								extraEffect = 1;
							}
							g.setClip(0, 0, 176, 132);
							g.setColor(0xffffff);
							if (criticalHit) {
								g.drawImage(starImage.image, 20, 30, 20);
								g.drawString("会心", 30, 30, 20);
							}
							g.drawString("-" + actual_damage, 40, 45, 20);
							int reaction_idx = 0;
							// The enemy's reaction depends on the hit. A hit under half the
							// enemy's max hp that leaves it standing gets reaction 5 if it is at
							// least a third of max hp, otherwise 4. A bigger or finishing hit gets
							// 6. With max hp 90 and hp 60, a hit of 35 gives 5.
							if (actual_damage < (enemyMaxHp / 2) && enemyHp > actual_damage) {
								if (actual_damage >= enemyMaxHp / 3) {
									reaction_idx = 5;
								} else {
									reaction_idx = 4;
								}
							} else {
								reaction_idx = 6;
							}
							g.setColor(0xffff00);
							g.drawString(getReaction(reaction_idx), 60, 85, 20);
							// Opponents with level −1 take no damage.
							if (GameData.opponents[opponent].level != -1) {
								enemyHp -= actual_damage;
							}
							// Only a strictly negative result enters this branch and records a
							// finishing dish; a hit that leaves exactly 0 hp is recorded with
							// false.
							if (enemyHp < 0) {
								enemyHp = 0;
								gameData.recordDish(recipe_id, true);
								// Finishing with one of these recipes raises the category of that
								// recipe, recipe_id / 7 + 1. Others may set an extra-effect code that
								// later raises the victory rewards.
								if (recipe_id == 2 || recipe_id == 11 || recipe_id == 17 || recipe_id == 23 || recipe_id == 32 || recipe_id == 36 || recipe_id == 46) {
									gameData.raiseCategory(recipe_id / 7 + 1);
									extraEffect = 1;
								} else if (recipe_id == 18 && rollChance(gameData.recipeSkill[18] / 100 * 3 + 3)) {
									// A successful roll with recipe 18 leaves the opponent at 1 hp
									// instead of finishing it.
									enemyHp = 1;
									extraEffect = 1;
								} else if ((recipe_id == 3 || recipe_id == 15 || recipe_id == 39) && rollChance(gameData.recipeSkill[recipe_id] / 100 * 3 + 3)) {
									if (recipe_id == 3) {
										extraEffect = 4;
									} else if (recipe_id == 39) {
										extraEffect = 2;
									} else {
										extraEffect = 3;
									}
								}
							} else {
								gameData.recordDish(recipe_id, false);
							}
							// On a successful roll, recipe 40 costs no mp this turn; any other
							// case pays the recipe's cost.
							if (recipe_id == 40 && rollChance(gameData.recipeSkill[40] / 100 * 3 + 3)) {
								extraEffect = 1;
							} else {
								gameData.mp -= GameData.recipes[recipe_id].cost;
							}
							if (extraEffect > 0) {
								g.setColor(0xffffff);
								g.drawImage(moonImage.image, 20, 15, 20);
								g.drawString("附加", 30, 15, 20);
							}
						} else if (frameTick == 30) {
							g.setColor(0x000000);
							g.fillRect(17, 60, 47, 4);
							g.setColor(0xff0000);
							g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
							g.setClip(17, 189, 47, 4);
							g.drawImage(fightImage.image, 0, 0, 20);
							g.setColor(0x0000ff);
							g.fillRect(17, 189, 47 * gameData.mp / gameData.maxMp(), 4);
						}
					} else if (menuIndex == 1) {
						// Using an item follows the same timing as an attack, but the effect is
						// applied at frame 5 and there is no damage step.
						if (frameTick == 0) {
							g.setClip(0, 0, 176, 132);
							g.drawImage(fightImage.image, 0, 0, 20);
							g.setColor(0xffff00);
							g.drawString(getReaction(2), 60, 85, 20);
							g.setClip(10, 86, 48, 48);
							g.drawImage(headsImage.image, -134, 86, 20);
						} else if (frameTick < 20 && frameTick > 0) {
							g.setColor(0xffffff);
							g.setClip(65, 40, 32, 32);
							g.drawImage(fightImage.image, 0, 0, 20);
							if (frameTick % 2 == 1 && frameTick < 12) {
								g.drawImage(fightIconImage.image, 65, 8, 20);
							} else if (frameTick % 4 == 2 && frameTick < 12) {
								g.drawImage(fightIconImage.image, 33, 8, 20);
							} else if (frameTick % 4 == 0 && frameTick < 12) {
								g.drawImage(fightIconImage.image, 1, 8, 20);
							} else {
								g.drawImage(fightIconImage.image, -31, 8, 20);
							}
							if (frameTick == 5) {
								g.setClip(0, 0, 176, 132);
								int item_id = gameData.itemAt(cursor + page * 7);
								g.drawString(GameData.items[item_id].name, 100, 50, 20);
								// items above 11 restore hp and/or mp, the rest give a timed effect
								if (item_id > 11) {
									if (item_id == 12) {
										gameData.addHp((gameData.maxHp() * 4) / 10);
									} else if (item_id == 13) {
										gameData.addHp((gameData.maxHp() * 7) / 10);
									} else if (item_id == 14) {
										gameData.addHp(gameData.maxHp());
									} else if (item_id == 15) {
										gameData.addMp((gameData.maxMp() * 4) / 10);
									} else if (item_id == 16) {
										gameData.addMp((gameData.maxMp() * 7) / 10);
									} else if (item_id == 17) {
										gameData.addMp(gameData.maxMp());
									} else if (item_id == 18) {
										gameData.addHp((gameData.maxHp() * 4) / 10);
										gameData.addMp((gameData.maxMp() * 4) / 10);
									} else if (item_id == 19) {
										gameData.addHp((gameData.maxHp() * 7) / 10);
										gameData.addMp((gameData.maxMp() * 7) / 10);
									} else {
										gameData.addHp(gameData.maxHp());
										gameData.addMp(gameData.maxMp());
									}
								} else {
									effectTurns = GameData.items[item_id].duration;
									cursorRow = item_id;
								}
								// One of the item is used up at frame 5, once the effect is
								// applied.
								gameData.itemCounts[item_id]--;
							}
						} else if (frameTick == 20) {
							if (effectTurns > 0) {
								g.setClip(150, 185, 20, 20);
								g.drawImage(fightImage.image, 0, 0, 20);
								g.setColor(0xffff00);
								g.drawString(effectNames[cursorRow], 150, 185, 20);
							}
							g.setClip(0, 0, 176, 208);
							g.setColor(0xff0000);
							g.fillRect(17, 166, 47 * gameData.hp / gameData.maxHp(), 4);
							g.setColor(0x0000ff);
							g.fillRect(17, 189, 47 * gameData.mp / gameData.maxMp(), 4);
							// Using an item skips the rest of the player's frames: run moves
							// frameTick from 39 to 40 and the opponent's turn starts.
							frameTick = 39;
							gameState = 4;
						}
					} else if (frameTick == 0) {
						g.setClip(0, 0, 176, 132);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0xffff00);
						g.drawString(getReaction(1), 60, 85, 20);
						g.setClip(10, 86, 48, 48);
						g.drawImage(headsImage.image, -134, 86, 20);
					} else if (frameTick < 20 && frameTick > 0) {
						g.setColor(0xffffff);
						if (frameTick < 13) {
							g.setClip(80, 50, 32, 32);
							if (frameTick % 2 == 1) {
								g.drawImage(fightImage.image, 0, 0, 20);
							} else {
								g.drawImage(fightIconImage.image, 80, 50, 20);
							}
						}
						if (frameTick > 5 && frameTick <= 13) {
							g.setClip(30, 25, 32, 32);
							if (frameTick % 2 == 0) {
								g.drawImage(fightImage.image, 0, 0, 20);
							} else {
								g.drawImage(fightIconImage.image, -2, 25, 20);
							}
						}
						if (frameTick > 9 && frameTick <= 13) {
							g.setClip(130, 25, 32, 32);
							if (frameTick % 2 == 0) {
								g.drawImage(fightImage.image, 0, 0, 20);
							} else {
								g.drawImage(fightIconImage.image, 66, 25, 20);
							}
						}
						if (frameTick == 13) {
							g.setClip(80, 5, 32, 32);
							g.drawImage(fightIconImage.image, -16, 5, 20);
						}
						if (frameTick == 5) {
							g.setClip(0, 0, 176, 132);
							int combo_id = gameData.comboAt(cursor + page * 7);
							g.drawString(GameData.combos[combo_id].name, 75, 35, 20);
						}
					} else if (frameTick == 20) {
						g.setClip(0, 0, 176, 132);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0x000000);
						g.fillRect(17, 60, 47, 4);
						g.setColor(0xff0000);
						g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
						g.setClip(10, 86, 48, 48);
						setSpriteRegion(3, opponent);
						g.drawImage(headsImage.image, 10 - srcX, 86 - srcY, 20);
					} else if (frameTick == 22) {
						int combo_id = gameData.comboAt(cursor + page * 7);
						criticalHit = false;
						// Combo damage comes from comboDamage. Its extra effects use a fixed chance
						// value of 40 instead of one based on skill.
						int actual_damage = comboDamage(combo_id);
						extraEffect = 0;
						if ((combo_id == 2 || combo_id == 12 || combo_id == 10 || combo_id == 8 || combo_id == 15 || combo_id == 16) && rollChance(40)) {
							if (combo_id == 2) {
								actual_damage = actual_damage * 2;
							} else if (combo_id == 16) {
								actual_damage = actual_damage * 5 / 2;
							} else if (combo_id == 12 && effectTurns == 0) {
								effectTurns = 1;
								cursorRow = 6;
							} else if (combo_id == 10) {
								gameData.addHp(actual_damage);
							} else if (combo_id == 8) {
								gameData.addMp(actual_damage / 10 + 1);
							} else if (combo_id == 15) {
								gameData.addHp(gameData.maxHp() / 20 + 1);
								gameData.addMp(gameData.maxMp() / 10 + 1);
							}
							extraEffect = 1;
						}
						g.setClip(0, 0, 176, 132);
						g.setColor(0xffffff);
						if (criticalHit) {
							g.drawImage(starImage.image, 20, 30, 20);
							g.drawString("会心", 30, 30, 20);
						}
						g.drawString("-" + actual_damage, 40, 45, 20);
						int reaction_idx = 0;
						if (actual_damage < (enemyMaxHp / 2) && enemyHp > actual_damage) {
							if (actual_damage >= enemyMaxHp / 3) {
								reaction_idx = 5;
							} else {
								reaction_idx = 4;
							}
						} else {
							reaction_idx = 6;
						}
						g.setColor(0xffff00);
						g.drawString(getReaction(reaction_idx), 60, 85, 20);
						if (GameData.opponents[opponent].level != -1) {
							enemyHp -= actual_damage;
						}
						if (enemyHp < 0) {
							enemyHp = 0;
							// Finishing with combos 0, 1, 4 or 6 may set extra-effect codes 2, 3, 5 or 6,
							// which raise the victory rewards.
							if ((combo_id == 0 || combo_id == 1 || combo_id == 4 || combo_id == 6) && rollChance(40)) {
								if (combo_id == 0) {
									extraEffect = 2;
								} else if (combo_id == 1) {
									extraEffect = 3;
								} else if (combo_id == 4) {
									extraEffect = 5;
								} else {
									extraEffect = 6;
								}
							}
						}
						// Like recipe 40, a successful roll with combo 7 skips this turn's mp
						// cost.
						if (combo_id == 7 && rollChance(40)) {
							extraEffect = 1;
						} else {
							gameData.mp -= GameData.combos[combo_id].cost;
						}
						if (extraEffect > 0) {
							g.setColor(0xffffff);
							g.drawImage(moonImage.image, 20, 15, 20);
							g.drawString("附加", 30, 15, 20);
						}
					} else if (frameTick == 30) {
						g.setColor(0x000000);
						g.fillRect(17, 60, 47, 4);
						g.setColor(0xff0000);
						g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
						g.setClip(17, 189, 47, 4);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0x0000ff);
						g.fillRect(17, 189, 47 * gameData.mp / gameData.maxMp(), 4);
					}
				} else if (gameState == 4) {
					if (frameTick == 40) {
						g.setClip(0, 0, 176, 132);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0xffff00);
						// When effect 6 or 7 is active, the opponent loses its turn: frameTick
						// jumps to 70 and the attack frames are skipped.
						if (effectTurns > 0 && (cursorRow == 6 || cursorRow == 7)) {
							g.drawString(getReaction(3), 60, 85, 20);
							frameTick = 70;
						} else {
							g.drawString(getReaction(0), 60, 85, 20);
						}
						g.setClip(10, 86, 48, 48);
						setSpriteRegion(3, opponent);
						g.drawImage(headsImage.image, 10 - srcX, 86 - srcY, 20);
					} else if (frameTick < 60 && frameTick > 40) {
						g.setColor(0xffffff);
						g.setClip(65, 40, 32, 32);
						g.drawImage(fightImage.image, 0, 0, 20);
						if (frameTick % 2 == 1 && frameTick < 52) {
							g.drawImage(fightIconImage.image, 65, 40, 20);
						} else if (frameTick % 4 == 2 && frameTick < 52) {
							g.drawImage(fightIconImage.image, 33, 40, 20);
						} else if (frameTick % 4 == 0 && frameTick < 52) {
							g.drawImage(fightIconImage.image, 1, 40, 20);
						} else if (frameTick >= 52) {
							g.drawImage(fightIconImage.image, -31, 40, 20);
						}
						if (frameTick == 45) {
							g.setClip(0, 0, 176, 132);
							// The opponent picks its dish by rolling chances[0] for its first
							// recipe. If there is no third recipe (−1) it uses the second.
							// Otherwise it rolls chances[1] to pick between the second and the
							// third.
							if (rollChance(GameData.opponents[opponent].chances[0])) {
								enemyRecipe = GameData.opponents[opponent].recipeIds[0];
							} else if (GameData.opponents[opponent].recipeIds[2] == -1) {
								enemyRecipe = GameData.opponents[opponent].recipeIds[1];
							} else if (rollChance(GameData.opponents[opponent].chances[1])) {
								enemyRecipe = GameData.opponents[opponent].recipeIds[1];
							} else {
								enemyRecipe = GameData.opponents[opponent].recipeIds[2];
							}
							g.drawString(GameData.recipes[enemyRecipe].name, 100, 50, 20);
						}
					} else if (frameTick == 60) {
						g.setClip(0, 0, 176, 132);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0x000000);
						g.fillRect(17, 60, 47, 4);
						g.setColor(0xff0000);
						g.fillRect(17, 60, 47 * gameData.hp / gameData.maxHp(), 4);
						g.setClip(10, 86, 48, 48);
						g.drawImage(headsImage.image, -134, 86, 20);
					} else if (frameTick == 62) {
						criticalHit = false;
						int enemy_damage = GameData.recipes[enemyRecipe].power;
						// stronger opponent tiers scale their dish power up
						if (opponent < 6) {
							enemy_damage = enemy_damage * (75 + 15 * levelOffset) / 100;
						} else if (opponent < 12 && opponent >= 6) {
							enemy_damage = enemy_damage * (105 + 15 * levelOffset) / 100;
						} else if (opponent < 19 && opponent >= 12) {
							enemy_damage = enemy_damage * (135 + 15 * levelOffset) / 100;
						} else if (opponent < 25 && opponent >= 19) {
							enemy_damage = enemy_damage * (165 + 15 * levelOffset) / 100;
						}
						// Opponents from index 51 on deal double damage and have a roll of 50 for
						// another 1.5×, so a critical deals three times base. Others from index 6
						// on roll the dish's critChance for 1.25×.
						if (opponent >= 51) {
							enemy_damage = enemy_damage * 2;
							if (rollChance(50)) {
								enemy_damage = enemy_damage * 3 / 2;
								criticalHit = true;
							}
						} else if (opponent >= 6 && rollChance(GameData.recipes[enemyRecipe].critChance)) {
							enemy_damage = enemy_damage * 5 / 4;
							criticalHit = true;
						}
						int actual_damage = jitter(enemy_damage);
						// Effects 10 and 11 halve the damage the player takes while they last.
						if (effectTurns > 0 && (cursorRow == 10 || cursorRow == 11)) {
							actual_damage = actual_damage / 2;
						}
						g.setClip(0, 0, 176, 132);
						g.setColor(0xffffff);
						if (criticalHit) {
							g.drawImage(starImage.image, 20, 20, 20);
							g.drawString("会心", 30, 20, 20);
						}
						g.drawString("-" + actual_damage, 40, 40, 20);
						int reaction_idx = 0;
						// Uses the same reaction rule as the player's hit, measured against the
						// player's hp.
						if (actual_damage < (gameData.maxHp() / 2) && gameData.hp > actual_damage) {
							if (actual_damage >= gameData.maxHp() / 3) {
								reaction_idx = 5;
							} else {
								reaction_idx = 4;
							}
						} else {
							reaction_idx = 6;
						}
						g.setColor(0xffff00);
						g.drawString(getReaction(reaction_idx), 60, 85, 20);
						gameData.addHp(-actual_damage);
					} else if (frameTick == 70) {
						g.setColor(0x000000);
						g.fillRect(17, 60, 47, 4);
						g.setColor(0xff0000);
						g.fillRect(17, 60, 47 * gameData.hp / gameData.maxHp(), 4);
						g.setClip(17, 166, 47, 4);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0xff0000);
						g.fillRect(17, 166, 47 * gameData.hp / gameData.maxHp(), 4);
					}
				} else {
					// Sub-state 5 is the result screen, chosen through battleWon, which run sets.
					g.setColor(0xffffff);
					g.setClip(0, 0, 176, 132);
					g.drawImage(fightImage.image, 0, 0, 20);
					if (!battleWon) {
						battleBox.setText("阿枫败北！\n扣除部分金钱！", 11);
						// A loss costs level / 10 × 10 + 10 money (level 23 loses 30) and leaves
						// the player with 1 hp.
						gameData.addMoney(-(gameData.level / 10 * 10 + 10));
						gameData.hp = 1;
					} else {
						battleBox.setText("阿枫获胜！\n获得金钱奖励：\n获得经验奖励：\n", 11);
					}
					battleBox.draw(g);
					if (battleWon) {
						int reward_exp = 0;
						int reward_gold = 0;
						int drop_recipe = -1;
						// Regular opponents (index under 25) give rewards by how the player's
						// level compares to the opponent level plus levelOffset. With an effective level
						// of 11, a level-10 player gets 30 exp and 64 money. Players further below
						// get 40/80; level 11 gets 20/48, level 12 gets 10/24, and anyone higher
						// gets 5/12.
						if (opponent < 25) {
							if (gameData.level < GameData.opponents[opponent].level + levelOffset - 1) {
								reward_exp = 40;
								reward_gold = 80;
							} else if (gameData.level == GameData.opponents[opponent].level + levelOffset - 1) {
								reward_exp = 30;
								reward_gold = 64;
							} else if (gameData.level == GameData.opponents[opponent].level + levelOffset) {
								reward_exp = 20;
								reward_gold = 48;
							} else if (gameData.level == GameData.opponents[opponent].level + levelOffset + 1) {
								reward_exp = 10;
								reward_gold = 24;
							} else {
								reward_exp = 5;
								reward_gold = 12;
							}
							// The opponent's first recipe can drop when the player does not know
							// it yet; the chance value is 25 + 5 × levelOffset.
							if (gameData.recipeSkill[GameData.opponents[opponent].recipeIds[0]] == 0 && rollChance(25 + 5 * levelOffset)) {
								drop_recipe = GameData.opponents[opponent].recipeIds[0];
							}
						} else {
							// Opponents from index 25 give fixed rewards, and certain ones always
							// drop a set recipe.
							reward_exp = 50;
							reward_gold = 100;
							if (opponent == 31 || opponent == 37) {
								drop_recipe = 19;
							} else if (opponent == 27) {
								drop_recipe = 42;
							} else if (opponent == 30) {
								drop_recipe = 46;
							} else if (opponent == 45) {
								drop_recipe = 33;
							} else if (opponent == 49) {
								drop_recipe = 17;
							}
						}
						// Finishing extra-effect codes change the rewards: 2 gives exp × 5/4, 5 gives exp
						// × 3/2, 3 gives money × 3/2, 6 doubles money, and 4 gives both exp × 5/4
						// and money × 3/2.
						if (extraEffect == 2) {
							reward_exp = reward_exp * 5 / 4;
						} else if (extraEffect == 5) {
							reward_exp = reward_exp * 3 / 2;
						} else if (extraEffect == 3) {
							reward_gold = reward_gold * 3 / 2;
						} else if (extraEffect == 6) {
							reward_gold = reward_gold * 2;
						} else if (extraEffect == 4) {
							reward_exp = reward_exp * 5 / 4;
							reward_gold = reward_gold * 3 / 2;
						}
						// Both rewards pass through jitter before they are shown and added, so the
						// drawn numbers match what is granted.
						reward_exp = jitter(reward_exp);
						reward_gold = jitter(reward_gold);
						g.drawString(String.valueOf(reward_gold), 120, 36, 20);
						g.drawString(String.valueOf(reward_exp), 120, 51, 20);
						gameData.addMoney(reward_gold);
						if (gameData.addExp(reward_exp)) {
							g.drawString("阿枫等级上升！", 27, 66, 20);
						}
						if (drop_recipe != -1) {
							gameData.learnRecipe(drop_recipe);
							g.drawString("获得菜谱" + GameData.recipes[drop_recipe].name, 27, 81, 20);
						}
						// After a win, recipe 6 is unlocked once recipe 0 reaches 900 skill at
						// level 30. Otherwise recipe 5 is unlocked once recipe 1 reaches 900 at
						// level 25. At most one is unlocked per win.
						if (gameData.recipeSkill[6] == 0 && gameData.recipeSkill[0] >= 900 && gameData.level >= 30) {
							gameData.learnRecipe(6);
							g.drawString("获得菜谱" + GameData.recipes[6].name, 27, 96, 20);
						} else if (gameData.recipeSkill[5] == 0 && gameData.recipeSkill[1] >= 900 && gameData.level >= 25) {
							gameData.learnRecipe(5);
							g.drawString("获得菜谱" + GameData.recipes[5].name, 27, 96, 20);
						}
					}
				}
				ready = false;
				break;
			case 20: // INIT_LOADING
				// Resources are loaded in batches, one per paint, with gameState advancing the
				// progress bar. The last batch builds the three text boxes and GameData, then
				// moves to the music prompt and sets ready.
				if (gameState == 0) {
					knifeImage = new GameImage(ResourceLoader.loadImage("/knife.png"));
					g.setColor(0xffffff);
					g.fillRect(0, 0, 176, 208);
					g.setColor(0x000000);
					g.drawString("初始化中，请稍候...", 35, 80, 20);
					g.setColor(0xff0000);
					g.fillRect(28, 120, 10, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else if (gameState == 1) {
					selectImage = new GameImage(ResourceLoader.loadImage("/select.png"));
					select2Image = new GameImage(ResourceLoader.loadImage("/select2.png"));
					starImage = new GameImage(ResourceLoader.loadImage("/star.png"));
					moonImage = new GameImage(ResourceLoader.loadImage("/moon.png"));
					g.setColor(0xff0000);
					g.fillRect(28, 120, 30, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else if (gameState == 2) {
					fightIconImage = new GameImage(ResourceLoader.loadImage("/fighti.png"));
					fightFrameImage = new GameImage(ResourceLoader.loadImage("/fightf.png"));
					sceneImage = new GameImage(ResourceLoader.loadImage("/scene.png"));
					g.setColor(0xff0000);
					g.fillRect(28, 120, 50, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else if (gameState == 3) {
					headsImage = new GameImage(ResourceLoader.loadImage("/heads.png"));
					fightImage = new GameImage(ResourceLoader.loadImage("/fight.png"));
					bigMapImage = new GameImage(ResourceLoader.loadImage("/bigmap.png"));
					g.setColor(0xff0000);
					g.fillRect(28, 120, 70, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else if (gameState == 4) {
					cityImage = new GameImage(ResourceLoader.loadImage("/city.png"));
					cityAltImage = new GameImage(ResourceLoader.loadImage("/city1.png"));
					nextImage = new GameImage(ResourceLoader.loadImage("/next.png"));
					midMapImage = new GameImage(ResourceLoader.loadImage("/midmap.png"));
					g.setColor(0xff0000);
					g.fillRect(28, 120, 90, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else {
					boardImage = new GameImage(ResourceLoader.loadImage("/board.png"));
					boardBgImage = new GameImage(ResourceLoader.loadImage("/bkboard.png"));
					// The text boxes depend on the images and font loaded in earlier batches, so
					// this step must stay last.
					dialogBox = new Layer(boardBgImage, new Point(20, 20), font, new Point(0, 0), DEFAULT_VIEW);
					dialogBox.setMargins(11, 11);
					dialogBox.setNextIcon(nextImage, BUTTON_POS);
					dialogBox2 = new Layer(boardImage, new Point(15, 15), font, new Point(0, 0), BOARD_REGION);
					dialogBox2.setMargins(6, 6);
					dialogBox2.setNextIcon(nextImage, UPPER_BUTTON_POS);
					battleBox = new Layer(fightFrameImage, new Point(18, 18), font, new Point(0, 0), PANEL_REGION);
					battleBox.setMargins(11, 11);
					battleBox.setNextIcon(nextImage, BUTTON_POS);
					gameData = new GameData();
					screenState = 26;
					ready = true;
				}
				break;
			case 23: // LOGO_1
				logo1Image = new GameImage(ResourceLoader.loadImage("/logo1.png"));
				g.drawImage(logo1Image.image, 0, 0, 20);
				logo1Image = null;
				break;
			case 24: // LOADING
				// Loading a script takes three paints: a progress screen, then loading the script
				// named by event and setting its first line, then switching to DIALOGUE with ready
				// set.
				if (gameState == 0) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, 176, 208);
					g.setColor(0x000000);
					g.drawString("读取中，请稍候...", 35, 80, 20);
					g.setColor(0xff0000);
					g.fillRect(28, 120, 20, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else if (gameState == 1) {
					GameStore.load(event);
					dialogBox2.setText(GameStore.script.texts[step], 11);
					g.setColor(0xff0000);
					g.fillRect(28, 120, 60, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else {
					g.setColor(0xff0000);
					g.fillRect(28, 120, 90, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
					screenState = 7;
					ready = true;
				}
				break;
			case 25: // LOGO_2
				logo2Image = new GameImage(ResourceLoader.loadImage("/logo2.png"));
				g.drawImage(logo2Image.image, 0, 0, 20);
				logo2Image = null;
				break;
			case 26: // MUSIC_PROMPT
				g.setColor(0x000000);
				g.fillRect(0, 0, 176, 208);
				g.setColor(0xffffff);
				g.drawString("是否打开游戏音乐？", 35, 90, 20);
				g.drawString("打开", 5, 190, 20);
				g.drawString("关闭", 145, 190, 20);
				break;
		}
	}
	/**
	 * Thread body: repaints while ready is set, and advances the screens that run on time. The
	 * logo sequence goes 25 → 23 → 0 → 20. The chapter title counts 32 ticks of 80 ms. The battle
	 * animation moves one tick per 100 ms, and other states simply sleep.
	 */
	public final void run() {
		while (started) {
			if (ready) {
				repaint();
			}
			if (screenState == 0) {
				try {
					Thread.sleep(1000L);
				} catch (Exception e) {
				}
				// gameState is reset before entering state 20, because the loader uses it as its
				// batch counter.
				gameState = 0;
				screenState = 20;
				repaint();
			} else if (screenState == 23) {
				try {
					Thread.sleep(1000L);
				} catch (Exception e) {
				}
				screenState = 0;
				repaint();
			} else if (screenState == 25) {
				try {
					Thread.sleep(2000L);
				} catch (Exception e) {
				}
				screenState = 23;
				repaint();
			} else if (screenState == 4) {
				try {
					Thread.sleep(80L);
				} catch (Exception e) {
				}
				frameTick++;
				// After 32 ticks (about 2.6 seconds) the title ends. Script 0 goes straight into
				// its first dialogue line; any other script opens the full map, with the cursor on
				// cell 2 of page 0.
				if (frameTick > 31) {
					frameTick = 0;
					mapPage = 0;
					location = 2;
					if (event == 0) {
						step = 0;
						GameStore.load(0);
						dialogBox2.setText(GameStore.script.texts[step], 11);
						screenState = 7;
					} else {
						screenState = 5;
					}
				}
				repaint();
			} else if (screenState == 19 && (gameState == 3 || gameState == 4) && !paused) {
				// At the end of the opponent's turn, a player at 0 hp loses. Otherwise one turn of
				// the timed effect is used and control returns to the command menu.
				if (frameTick == 79) {
					if (gameData.hp == 0) {
						battleWon = false;
						gameState = 5;
					} else {
						if (effectTurns > 0) {
							effectTurns--;
						}
						gameState = 1;
					}
				} else if (frameTick == 39 && gameState == 3) {
					if (enemyHp <= 0) {
						battleWon = true;
						gameState = 5;
					} else {
						gameState = 4;
					}
				} else {
					try {
						Thread.sleep(100L);
					} catch (Exception e) {
					}
					frameTick++;
				}
				repaint();
			} else {
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
				}
			}
		}
	}

    
    //键盘输入。-1/-2/-3/-4为导航上下左右键，-5为导航中键，-6/-7为左右软键
    public final void keyPressed(int keyCode)
    {
        // The pound key is checked before any screen and returns at once. It toggles sound
        // everywhere and never reaches the final ready=true.
        if (keyCode == KEY_POUND)
        {
            Navigator.toggleSound();
            return;
        }
        //开机提示
        if (screenState == 26)
        {
            // Only the soft keys leave the boot prompt. The right soft key first calls
            // Navigator.toggleSound, so that key starts the menu with the other sound setting.
            if (keyCode == -6 || keyCode == -7)
            {
                if (keyCode == -7)
                    Navigator.toggleSound();
                Navigator.play("menu");
                screenState = 1;
            }
        }
        //游戏主菜单
        else if (screenState == 1)
        {
            //按键为下，则游戏菜单光标下移
            if (keyCode == -2 || keyCode == KEY_NUM8)
                menuIndex = (menuIndex + 1) % 5;
            //按键为上，则游戏菜单光标上移
            else if (keyCode == -1 || keyCode == KEY_NUM2)
                menuIndex = (menuIndex - 1 + 5) % 5;
            //确认
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                //选择新的开始后，进入剧情
                if (menuIndex == 0)
                {
                    // newGame must run before the intro so that the following story and map
                    // screens see fresh gameData. event 0 marks that the intro script is the
                    // running event.
                    gameData.newGame();
                    dialogBox.setText(
                    " \n \n \n" +
                    "贞观八年，厨神孟星与妻子小美隐居于厨神小屋，中原厨艺界群雄并起，尤以川帮、粤帮、孔府、净素山庄、江南一品堂这五大帮派为尊。\n \n \n \n \n" +
                    "十八年后，早已土崩瓦解的黑暗料理界在新教主的带领下卷土重来，教中的黑暗四使和左右护法均厨艺非凡。更有外族势力对中原美食虎视眈眈，一场厨艺大战一触即发。\n \n \n \n \n \n" +
                    "浪迹街头的孤儿阿枫在无意中被卷入这场风暴中，究竟是为正派力挽狂澜？还是归附邪派为虎作伥？新一代的厨神传奇就这样拉开了序幕...", 
                    11);
                    Navigator.play("game");
                    screenState = 2;
                    event = 0;
                }
                //选择继续游戏后，进入选择存档界面
                else if (menuIndex == 1)
                {
                    // saveMode 0 opens screen 11 in load mode, starting at slot 0.
                    saveMode = 0;
                    saveSlot = 0;
                    screenState = 11;
                }
                //选择游戏帮助后，进入游戏帮助界面
                else if (menuIndex == 2)
                {
                    // The help text is loaded into dialogBox and paged on screen 3. helpOrigin 0
                    // makes leaving it return to the main menu.
                    dialogBox.setText(
                    "           游戏帮助\n"+
                    "游戏按键：\n"+
                    "方向上为数字键２或导航上键；"+
                    "方向下为数字键８或导航下键；"+
                    "方向左为数字键４或导航左键；"+
                    "方向右为数字键６或导航右键；"+
                    "确认为数字键５或左软键或导航中键；"+
                    "返回为数字键７或右软键；"+
                    "音乐开关为＃键。\n"+
                    "玩法简介：\n"+
                    "在家中的大厅可进行游戏存储或退回游戏主菜单；厢房中可查看人物属性及拥有的菜谱。当满足一定条件时，各地酒馆、市场、大厅、厢房会触发剧情或支线情节。情节中会有不少选项，会影响到之后的情节发展。去各帮派的厨房可以进行厨艺对决，获胜后获得经验、金钱及菜谱奖励，失败游戏不结束。剧情中的一些战斗则必须获胜。当拥有的菜谱级别达到特定组合技的要求时，在家中厨房可修习相应组合技。游戏中的隐藏属性主要有左右剧情发展的道德值及各女主角的好感度。而各菜谱均有熟练度级别，级别越高则攻击力越强。\n"+
                    "快速升级：\n"+
                    "在家中的厢房可选择快速升级，支付少量信息费换取金钱和级别提升。\n"+
                    "独家发行：\n"+
                    "示例发行商\n"+
                    "客服电话：\n"+
                    "000-00000000\n"+
                    "客服email：\n"+
                    "support@publisher.example\n"+
                    "内容提供：\n"+
                    "示例开发组\n"+
                    "示例内容商\n"+
                    " \n"+
                    "       制作人员名单\n"+
                    "制作人：甲一\n"+
                    " \n"+
                    "游戏策划：乙二\n"+
                    "               丙三\n"+
                    "脚本编写：丙三\n"+
                    " \n"+
                    "程序开发：丁四\n"+
                    "               甲一\n"+
                    " \n"+
                    "美术设计：乙二\n"+
                    "               戊五\n"+
                    " \n"+
                    "游戏测试：己六\n"+
                    "               庚七\n"+
                    "               辛八", 
                    11);
                    helpOrigin = 0;
                    screenState = 3;
                }
                else if (menuIndex == 3)
                {
                    // Menu row 3 only toggles sound and stays on the menu. Row 4 ends the MIDlet.
                    Navigator.toggleSound();
                }
                else if (menuIndex == 4)
                    midlet.notifyDestroyed();
            }
        }
        //剧情、帮助、结局文字
        else if (screenState == 2 || screenState == 3 || screenState == 22)
        {
            // Screens 2, 3 and 22 share paging. Up and down move one page, and confirm also pages
            // until isLastPage is true. Only then does the screen-specific exit run.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                dialogBox.previousPage();
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                dialogBox.nextPage();
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if (!dialogBox.isLastPage()) 
                    dialogBox.nextPage();
                else if (screenState == 2)
                {
                    // After the intro, frameTick is reset to 0 and screen 4 is entered. This is
                    // the same path taken later after story milestones.
                    frameTick = 0;
                    screenState = 4;
                }
                else if (screenState == 3)
                {
                    if(helpOrigin==0)
                        screenState = 1;
                    else
                        screenState = 14;
                }
                else
                {
                    // After the last ending page, the closing message is shown on the any-key
                    // screen 21, with nextState 1 so the next key returns to the main menu with
                    // menuIndex 0.
                    dialogBox.setText(
                    " \n \n \n" +
                    "全剧终。敬请期待该系列下一部作品《厨神秘录》，感谢您的支持！", 
                    11);
                    screenState = 21;
                    menuIndex = 0;
                    nextState = 1;
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                // The back key skips the intro or leaves help directly. On ending screen 22 it
                // does nothing, so the ending cannot be skipped with it.
                if (screenState == 2)
                {
                    frameTick = 0;
                    screenState = 4;
                }
                else if (screenState == 3)
                {
                    if(helpOrigin==0)
                        screenState = 1;
                    else
                        screenState = 14;
                }
            }
        }
        //提示信息，任意键返回
        else if (screenState == 9 || screenState == 21)
        {
            // Screens 9 and 21 accept any key and jump to nextState, which the screen that showed
            // the message set beforehand. Leaving screen 21 brings back the menu music.
            if (screenState == 21)
                Navigator.play("menu");
            screenState = nextState;
        }
        else if (screenState == 10)
        {
            // The no-event message only closes on a confirm key and always returns to the spot
            // list.
            if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
                screenState = 6;
        }
        //地图，选择地点
        else if (screenState == 5)
        {
            // OPEN_LOCATIONS[chapter] marks with a nonzero value which of the 15 locations can be
            // picked in the current chapter.
            int chapter = gameData.currentMap();
            if (keyCode == -3 || keyCode == KEY_NUM4)
            {
                if (mapPage == 1)
                {
                    mapPage = 0;
                    // Switching to page 0 selects the first open location among 0..7. If none is
                    // open, location keeps its old page-1 value, and the confirm check below then
                    // allows entering it.
                    for (int index = 0; index < 8; index++)
                    {
                        if (OPEN_LOCATIONS[chapter][index] != 0)
                        {
                            location = index;
                            break;
                        }
                    }
                }
            }
            else if (keyCode == -4 || keyCode == KEY_NUM6)
            {
                if (mapPage == 0)
                {
                    mapPage = 1;
                    // Switching to page 1 selects the first open location among 8..14.
                    for (int index = 8; index < 15; index++)
                    {
                        if (OPEN_LOCATIONS[chapter][index] != 0)
                        {
                            location = index;
                            break;
                        }
                    }
                }
            }
            else if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                // In chapter 0, up and down are ignored on page 1. The early return also skips
                // setting ready.
                if (chapter == 0 && mapPage == 1)
                    return;
                int index;
                // The loop looks backward for an open location on the current page. If nothing is
                // found, index ends one below the page start. For example, on page 1 at location
                // 8, index starts at 7, which equals 1*8-1, and that triggers the wrap.
                for (index = location - 1; index >= mapPage * 8; index--)
                {
                    if (OPEN_LOCATIONS[chapter][index] != 0)
                    {
                        location = index;
                        break;
                    }
                }
                //已到本页开头，从本页末尾往回找
                if (index == mapPage * 8 - 1)
                {
                    // The wrap searches from the page end (7 or 14) back down toward the current
                    // location and takes the last open entry. If none is found, location is
                    // unchanged.
                    for (int wrap = mapPage * 7 + 7; wrap > location; wrap--)
                    {
                        if (OPEN_LOCATIONS[chapter][wrap] != 0)
                        {
                            location = wrap;
                            break;
                        }
                    }
                }
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                if (chapter == 0 && mapPage == 1)
                    return;
                int index;
                // The forward search stops before mapPage*7+8, that is 8 on page 0 or 15 on page
                // 1. Reaching that bound means no later open location was found on this page.
                for (index = location + 1; index < mapPage * 7 + 8; index++)
                {
                    if (OPEN_LOCATIONS[chapter][index] != 0)
                    {
                        location = index;
                        break;
                    }
                }
                //已到本页末尾，从本页开头往后找
                if (index == mapPage * 7 + 8)
                {
                    // The wrap scans from the page start up to the current location and takes the
                    // first open one.
                    for (int wrap = mapPage * 8; wrap < location; wrap++)
                    {
                        if (OPEN_LOCATIONS[chapter][wrap] != 0)
                        {
                            location = wrap;
                            break;
                        }
                    }
                }
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                // Entering is allowed only when the location lies on the shown page, which guards
                // against a location kept from the other page. The first highlighted spot depends
                // on the location: 0 for locations 1, 9, 10 and 12, 1 for 4 and 7, otherwise spot
                // 6 on spot page 1.
                if (location >= mapPage * 8)
                {
                    screenState = 6;
                    if (location == 1 || location == 9 || location == 10 || location == 12)
                    {
                        spot = 0;
                        spotPage = 0;
                    }
                    else if (location == 4 || location == 7)
                    {
                        spot = 1;
                        spotPage = 0;
                    }
                    else
                    {
                        spot = 6;
                        spotPage = 1;
                    }
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                // Back on the map opens the in-game menu with its cursor reset.
                cursor = 0;
                screenState = 14;
            }
        }
        //地点内选择场所
        else if (screenState == 6)
        {
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                int index;
                // The backward search stays within the spot page. If no earlier nonzero spot
                // exists, spot is set to the page's last slot (5 or 9) without checking that
                // entry.
                for (index = spot - 1; index >= spotPage * 6; index--)
                {
                    if (LOCATION_SPOTS[location][index] != 0)
                    {
                        spot = index;
                        break;
                    }
                }
                if (index == spotPage * 6 - 1)
                    spot = spotPage * 4 + 5;
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                int index;
                // The forward search runs up to index 6 on page 0 or 10 on page 1. If nothing is
                // found, spot returns to the same per-location first spot used when entering.
                for (index = spot + 1; index < spotPage * 4 + 6; index++)
                {
                    if (LOCATION_SPOTS[location][index] != 0)
                    {
                        spot = index;
                        break;
                    }
                }
                if (index == spotPage * 4 + 6)
                {
                    if (location == 1 || location == 9 || location == 10 || location == 12)
                        spot = 0;
                    else if (location == 4 || location == 7)
                        spot = 1;
                    else
                        spot = 6;
                }
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                // The LOCATION_SPOTS value is a spot type: 6 goes back to the map, 1 rests,
                // 2/4/7/9 are event places, 5 is the quiz, and 3 is the market. Any other type at
                // home (location 2) opens combo learning; elsewhere it opens a challenge.
                if (LOCATION_SPOTS[location][spot] == 6)
                {
                    screenState = 5;
                }
                else if (LOCATION_SPOTS[location][spot] == 1)
                {
                    gameState = 0;
                    cursor = 0;
                    screenState = 12;
                }
                else if (LOCATION_SPOTS[location][spot] == 2 || LOCATION_SPOTS[location][spot] == 4
                        || LOCATION_SPOTS[location][spot] == 7 || LOCATION_SPOTS[location][spot] == 9)
                {
                    // At home (location 2), event places do not search for events. Type 7 opens
                    // the in-game menu and the other event types open the side room.
                    if (location == 2)
                    {
                        if (LOCATION_SPOTS[location][spot] == 7)
                        {
                            cursor = 0;
                            screenState = 14;
                        }
                        else
                        {
                            gameState = 0;
                            cursor = 0;
                            screenState = 15;
                        }
                    }
                    else
                    {
                        // findEvent returns 0 when nothing can start here. In that case, the text
                        // from getDialogue is shown on screen 10. Otherwise the event id
                        // becomes event and the script starts at step 0 on screen 24.
                        int eventId = gameData.findEvent(LOCATION_SPOTS[location][spot], location);
                        if (eventId == 0)
                        {
                            dialogBox2.setText(getDialogue(), 11);
                            screenState = 10;
                        }
                        else
                        {
                            event = eventId;
                            step = 0;
                            // For event 25, topAffection records the highest affection, with ties
                            // going first to index 1 and then to index 2. For example, affection
                            // {5, 2, 5} fails the first test (2 < 5), passes the second (5 >= 5),
                            // and gives topAffection 1.
                            if (event == 25)
                            {
                                if (gameData.affection[1] >= gameData.affection[2] && gameData.affection[1] >= gameData.affection[0])
                                    topAffection = 0;
                                else if (gameData.affection[2] >= gameData.affection[0])
                                    topAffection = 1;
                                else
                                    topAffection = 2;
                            }
                            gameState = 0;
                            screenState = 24;
                        }
                    }
                }
                else if (LOCATION_SPOTS[location][spot] == 5)
                {
                    gameState = 0;
                    cursor = 0;
                    screenState = 13;
                }
                else if (LOCATION_SPOTS[location][spot] == 3)
                {
                    gameState = 0;
                    cursor = 0;
                    screenState = 16;
                }
                else if (location == 2)
                {
                    gameState = 0;
                    cursor = 0;
                    // Combo learning starts on page 0, and pageCount is set to 4.
                    page = 0;
                    pageCount = 4;
                    screenState = 17;
                }
                else
                {
                    //按等级选择对手
                    cursor = 0;
                    // The opponent depends on location and level, in four bands per location. At
                    // location 5, level 15 is above 10 but at most 18, so opponent is 7. Levels
                    // 19..37 give 13 and levels from 38 up give 20. Locations without their own
                    // table always give opponent 18.
                    if (location == 5)
                    {
                        if (gameData.level <= 10)
                            opponent = 1;
                        else if (gameData.level <= 18)
                            opponent = 7;
                        else if (gameData.level >= 38)
                            opponent = 20;
                        else
                            opponent = 13;
                    }
                    else if (location == 6)
                    {
                        if (gameData.level <= 8)
                            opponent = 0;
                        else if (gameData.level <= 16)
                            opponent = 6;
                        else if (gameData.level >= 34)
                            opponent = 19;
                        else
                            opponent = 12;
                    }
                    else if (location == 0)
                    {
                        if (gameData.level <= 10)
                            opponent = 2;
                        else if (gameData.level <= 20)
                            opponent = 8;
                        else if (gameData.level >= 42)
                            opponent = 21;
                        else
                            opponent = 14;
                    }
                    else if (location == 8)
                    {
                        if (gameData.level <= 12)
                            opponent = 3;
                        else if (gameData.level <= 22)
                            opponent = 9;
                        else if (gameData.level >= 46)
                            opponent = 22;
                        else
                            opponent = 15;
                    }
                    else if (location == 13)
                    {
                        if (gameData.level <= 14)
                            opponent = 4;
                        else if (gameData.level <= 24)
                            opponent = 10;
                        else if (gameData.level >= 50)
                            opponent = 23;
                        else
                            opponent = 16;
                    }
                    else if (location == 14)
                    {
                        if (gameData.level <= 17)
                            opponent = 5;
                        else if (gameData.level <= 26)
                            opponent = 11;
                        else if (gameData.level >= 54)
                            opponent = 24;
                        else
                            opponent = 17;
                    }
                    else
                        opponent = 18;
                    // levelOffset is the absolute random value mod 3 minus 1. For example, 7 gives 7%3-1
                    // = 0. It is applied to the HP only when the challenge is accepted.
                    levelOffset = Math.abs(random.nextInt()) % 3 - 1;
                    screenState = 18;
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                // Back from the spot list always returns to the map, keeping location and mapPage.
                screenState = 5;
            }
        }
        //对话
        else if (screenState == 7)
        {
            // Up and down only page through the current dialogue text. They never change step.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                dialogBox2.previousPage();
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                dialogBox2.nextPage();
            }
            //按键为确认。或者继续滚动对话，或者退出对话
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                // Confirm pages first. Only on the last page does step advance, and the new step's
                // type then decides what happens next.
                if (!dialogBox2.isLastPage()) 
                    dialogBox2.nextPage();
                else
                {
                    // These (event, step) pairs are the ends of branch texts, and the jump skips
                    // the text of the branch not taken. For example, event 1 step 10 jumps to 12.
                    // Any pair not listed advances by one.
                    if ((event == 1 && step == 10) || (event == 2 && step == 22) || (event == 3 && step == 6) ||
                    (event == 4 && step==18)||(event==6&&step==3)||(event==6&&step==26)||(event==7&&step==10)||
                    (event==9&&step==110)||(event==14&&step==28&&gameData.progress==25)||(event==14&&step==29)||
                    (event==14&&step==42))
                    {
                    	step+=2;
                    }
                    else if ((event == 6 && step == 27)||(event==8&&step==34)) 
                    {
                    	step+=4;
                    }
                    else if (event == 13 && step == 8)
                    {
                    	step+=3;
                    }
                    else if (event == 14 && step == 3)
                    {
                        // Event 14 step 3 goes on to step 4 only while progress is 13. Otherwise
                        // it jumps 11 steps to step 14.
                        if(gameData.progress==13)
                            step++; 
                        else
                            step+=11;
                    }
                    else if (event == 14 && step == 13)
                    {
                    	step+=11;
                    }
                    else if (event == 14 && step == 41)
                    {
                        // At event 14 step 41, the progress value decides which flag is set and
                        // how far to jump: progress 13 sets flag 4 and moves to 42; otherwise flag
                        // 48 is set and step moves to 43.
                        if(gameData.progress==13)
                        {
                            gameData.setFlag(4);
                            step++; 
                        }
                        else
                        {
                            gameData.setFlag(48);
                            step+=2;
                        }
                    }
                    else if (event == 15 && step == 5)
                    {
                        if(gameData.progress==14)
                            step++; 
                        else
                            step+=2;
                    }
                    else if ((event == 15 && step == 7) || (event == 15 && step == 19))
                    {
                    	step+=13;
                    }
                    else if (event == 20 && step == 22)
                    {
                        if(gameData.progress==19)
                            step++; 
                        else
                            step+=4;
                    }
                    else if (event == 20 && step == 25)
                    {
                    	step+=8;
                    }
                    else if (event == 25 && step == 20)
                    {
                        // Event 25 keeps separate dialogue for each value of topAffection. At each
                        // fork, the matching value steps into its lines by one, and the others
                        // jump past them. For example, step 20 with topAffection 1 goes to 21; any
                        // other value goes to 23.
                        if(topAffection==1)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (event == 25 && step == 22)
                    {
                    	step+=3;
                    }
                    else if (event == 25 && step == 28)
                    {
                        if(topAffection==1)
                            step++; 
                        else
                            step+=10;
                    }
                    else if (event == 25 && step == 37)
                    {
                    	step+=13;
                    }
                    else if (event == 25 && step == 50)
                    {
                        if(topAffection==2)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (event == 25 && step == 52)
                    {
                    	step+=6;
                    }
                    else if (event == 25 && step == 54)
                    {
                        if(topAffection==1)
                            step++; 
                        else
                            step+=4;
                    }
                    else if (event == 25 && step == 57)
                    {
                    	step+=5;
                    }
                    else if (event == 25 && step == 69)
                    {
                        if(topAffection==1)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (event == 25 && step == 71)
                    {
                    	step+=3;
                    }
                    else if (event==25&&step==74)
                    {
                        // Step 74 of event 25 also branches on progress 24, and steps 75, 99 and
                        // 108 close their branches by jumping over the alternative text.
                        if(gameData.progress==24)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (event==25&&step==75)
                    {
                    	step+=2;
                    }
                    else if (event==25&&step==98)
                    {
                        if(topAffection==2)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (event==25&&step==99)
                    {
                    	step+=2;
                    }
                    else if (event==25&&step==104)
                    {
                        if(topAffection==2)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (event==25&&step==106)
                    {
                        if(topAffection==0)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (event==25&&step==108)
                    {
                    	step+=24;
                    }
                    else if (event==26&&step==14)
                    {
                        // Event 26 branches on progress 37 at steps 14 and 32. Steps 16 and 33
                        // then skip the text meant for the other progress value.
                        if(gameData.progress==37)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (event==26&&step==16)
                    {
                    	step+=3;
                    }
                    else if (event==26&&step==32)
                    {
                        if(gameData.progress==37)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (event==26&&step==33)
                    {
                    	step+=2;
                    }
                    else if (event==35&&step==11)
                    {
                    	// From event 35 onward, these are fixed jumps with no condition. The step
                    	// after each marked step belongs to a branch entered from the choice
                    	// screen, so finishing it must jump over the other branch.
                    	step+=3;
                    }
                    else if (event==36&&step==9)
                    {
                    	step+=12;
                    }
                    else if (event==36&&step==14)
                    {
                    	step+=7;
                    }
                    else if (event==37&&step==10)
                    {
                    	step+=6;
                    }
                    else if (event==39&&step==29)
                    {
                    	step+=7;
                    }
                    else if (event==40&&step==5)
                    {
                    	step+=23;
                    }
                    else if (event==40&&step==14)
                    {
                    	step+=14;
                    }
                    else if (event==40&&step==22)
                    {
                    	step+=6;
                    }
                    else if (event==41&&step==7)
                    {
                    	step+=4;
                    }
                    else if (event==42&&step==10)
                    {
                    	step+=21;
                    }
                    else if (event==42&&step==18)
                    {
                    	step+=13;
                    }
                    else if (event==43&&step==12)
                    {
                    	step+=3;
                    }
                    else if (event==44&&step==9)
                    {
                    	step+=4;
                    }
                    else if (event==44&&step==11)
                    {
                    	step+=2;
                    }
                    else if (event==45&&step==7)
                    {
                    	step+=9;
                    }
                    else 
                    {
                    	step++;
                    }
                    //事件结束
                    if (GameStore.script.types[step] == 0x1c)
                    {
                        if(event==0)
                            screenState = 5;
                        else if(event==0x23)
                        {
                            // Event 0x23 chooses one of two ending texts using battleWon. Both
                            // are shown on screen 22, whose last page leads to the closing
                            // message.
                            if(battleWon)
                            {
                                dialogBox.setText(" \n \n \n \n阿枫成为中原的新厨神，并如愿以偿当上了高丽驸马，享尽荣华富贵。\n \n \n \n \n \n \n \n \n唐吟和冷珊归隐田园，从此不问世事。阿仁伤心过度，英年早逝。无瑕看破红尘，出家为尼。\n \n \n \n \n \n \n \n浩劫过后，中原厨艺界从此群龙无首，一蹶不振。", 11);
                            }
                            else
                            {
                                dialogBox.setText(" \n \n \n \n阿枫回到高丽见英姬，却被拒之门外，原来一切都是英姬的阴谋，她根本不爱阿枫，也没有怀孕。\n \n \n \n \n \n \n \n阿枫一无所有，再也无家可归，最终又回到净素山庄，终日在碧儿坟前孤独徘徊...\n \n \n \n \n \n \n \n浩劫过后，中原厨艺界从此群龙无首，一蹶不振。", 11);
                            }
                            screenState = 22;
                        }
                        else if((event==0x31)||(event==0x34)||(event==0x37))
                        {
                            // Events 0x31, 0x34 and 0x37 end the story directly with the closing
                            // message on screen 22.
                            dialogBox.setText(" \n \n \n全剧终。敬请期待该系列下一部作品《厨神之厨神秘录》，感谢您的支持！", 11);
                            screenState = 22;
                        }
                        else if(event>=0x24&&event<=0x2e)
                        {
                            // Events 0x24..0x2e are side events and do not advance progress. Each
                            // one marks its slot, for example event 40 sets sideEventDone[4].
                            // Event 0x2e sets affection[3] instead.
                            if(event==0x2e)
                                gameData.affection[3]=1;
                            else
                                gameData.sideEventDone[event-0x24]=1;
                            screenState=5;
                        }
                        else
                        {
                            // A story event ends by moving progress on. Progress 12 forks on
                            // storyBranch, 14 and 26 fork on morality below 50, and event 25 maps
                            // topAffection 0/1/2 to 51/54/57. Progress 37 jumps to 39, progress 40
                            // sets flag 34, and progress 43 grants 300 experience in three calls.
                            // Every other value just increments. The progress checks are tested
                            // before the event 25 check.
                            if(gameData.progress==12)
                            {
                                if(storyBranch==0)
                                    gameData.progress=13;
                                else
                                    gameData.progress=25;
                            }
                            else if(gameData.progress==14)
                            {
                                if(gameData.morality<50)
                                    gameData.progress=37;
                                else
                                    gameData.progress=15;
                            }
                            else if(event==25)
                            {
                                if(topAffection==0)
                                    gameData.progress=51;
                                else if(topAffection==1)
                                    gameData.progress=54;
                                else if(topAffection==2)
                                    gameData.progress=57;
                            }
                            else if(gameData.progress==26)
                            {
                                if(gameData.morality<50)
                                    gameData.progress=38;
                                else
                                    gameData.progress=27;
                            }
                            else if(gameData.progress==37)
                                gameData.progress=39;
                            else if(gameData.progress==40)
                            {
                                gameData.setFlag(34);
                                gameData.progress++;
                            }
                            else if(gameData.progress==43)
                            {
                                gameData.addExp(100);
                                gameData.addExp(100);
                                gameData.addExp(100);
                                gameData.progress++;
                            }
                            else
                                gameData.progress++;
                            
                            // Reaching one of these progress values leads to screen 4 with
                            // frameTick reset, the same path as after the intro. Any other new
                            // progress returns to the map.
                            if(gameData.progress==3||gameData.progress==6||gameData.progress==10||gameData.progress==15||gameData.progress==27||
                            gameData.progress==19||gameData.progress==31||gameData.progress==23||gameData.progress==35||gameData.progress==37||
                            gameData.progress==38||gameData.progress==41||gameData.progress==44||gameData.progress==51||gameData.progress==54||
                            gameData.progress==57)
                            {
                                frameTick = 0;
                                screenState = 4;
                            }
                            else
                                screenState = 5;
                        }
                    }
                    //战斗
                    else if (GameStore.script.types[step] == 0x1b)
                    {
                        if (event == 2)
                            opponent=25;
                        else if (event == 6)
                            opponent=26;
                        else if (event == 8)
                            opponent=49;
                        else if (event == 9)
                            opponent=27;
                        else if (event == 14)
                        {
                            if(step==17)
                                opponent=28;
                            else if(step==19)
                                opponent=29;
                            else
                                opponent=30;
                        }
                        else if (event == 17)
                            opponent=50;
                        else if (event == 23)
                            opponent=31;
                        else if (event == 24)
                            opponent=32;
                        else if (event == 25)
                        {
                            if(step==7)
                                opponent=33;
                            else if(step==9)
                                opponent=34;
                            else if(step==11)
                                opponent=35;
                            else
                                opponent=36;
                        }
                        else if (event == 26)
                            opponent=37;
                        else if (event == 28)
                            opponent=38;
                        else if (event == 32)
                        {
                            if(step==6)
                                opponent=39;
                            else if(step==14)
                                opponent=40;
                            else
                                opponent=41;
                        }
                        else if (event == 33)
                            opponent=42;
                        else if (event == 34)
                            opponent=43;
                        else if (event == 35)
                            opponent=44;
                        else if (event == 43)
                            opponent=45;
                        else if (event == 44)
                        {
                            if(step==3)
                                opponent=46;
                            else if(step==5)
                                opponent=47;
                            else
                                opponent=48;
                        }
                        else if(event==49)
                        {
                            if(step==16)
                                opponent=51;
                            else if(step==22)
                                opponent=52;
                            else if(step==28)
                                opponent=53;
                            else if(step==34)
                                opponent=55;
                            else
                                opponent=56;
                        }
                        else if(event==52)
                        {
                            if(step==15)
                                opponent=51;
                            else if(step==21)
                                opponent=52;
                            else if(step==26)
                                opponent=53;
                            else if(step==32)
                                opponent=54;
                            else
                                opponent=56;
                        }
                        else if(event==55)
                        {
                            if(step==14)
                                opponent=51;
                            else if(step==20)
                                opponent=52;
                            else if(step==26)
                                opponent=53;
                            else if(step==32)
                                opponent=54;
                            else if(step==38)
                                opponent=55;
                            else
                                opponent=56;
                        }
                        // Story enemies get their base HP with no random bonus. menuIndex and
                        // lastMenuIndex are reset so the command list starts fresh. The battle
                        // itself starts on the next key, at gameState 0.
                        gameState=0;
                        menuIndex=0;
                        lastMenuIndex=-1;
                        enemyHp = GameData.opponents[opponent].value;
                        enemyMaxHp=enemyHp;
                        Navigator.play("fight");
                        screenState = 19;
                    }
                    else
                    {
                        // Any other type is a normal line, shown in dialogBox2. Type 0x1a also
                        // asks a two-way choice, so the screen switches to 8 with the first option
                        // selected.
                        dialogBox2.setText(GameStore.script.texts[step], 11);
                        if (GameStore.script.types[step] == 0x1a)
                        {
                        	choiceIndex=0;
                            screenState = 8;
                        }
                    }
                }
            }
        }
        //剧情中的选择
        else if (screenState == 8)
        {
            // The choice always has two options, so up and down both toggle choiceIndex between 0
            // and 1.
            if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -2 || keyCode == KEY_NUM8)
            {
                choiceIndex = (choiceIndex+1)%2;
            }        
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                // The choice effects depend on the event and the step. A step of +1 enters the
                // text right after the question; larger jumps skip into the other branch. For
                // example, event 0 with the second option jumps 2, while the first option falls
                // through to the default +1.
                if(event==0&&choiceIndex==1)
                {
                    step+=2;
                }
                else if(event==1)
                {
                    if (choiceIndex == 0)
                    {
                        step++;
                        gameData.addAffection(2, 1);
                    }
                    else
                    {
                        step+=2;
                    }
                }
                else if (event == 2)
                {
                    // Event 2 asks twice. The question at step 12 trades morality against
                    // affection[0] and always moves on by one. The other question sets flag 8 and
                    // moves on by one, or raises affection[0] and jumps 3.
                    if(step==12)
                    {
                        if (choiceIndex == 0)
                            gameData.addMorality(1);
                        else
                            gameData.addAffection(0, 1);
                        step++;
                    }
                    else
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.setFlag(8);
                            step++;
                        }
                        else
                        {
                            gameData.addAffection(0, 1);
                            step+=3;
                        }
                    }
                }
                else if (event == 3)
                {
                    if (choiceIndex == 0)
                    {
                        step++;
                        gameData.addMorality(1);
                    }
                    else
                    {
                        step+=2;
                        gameData.addMorality(-1);
                    }
                    // Flag 21 is set whichever answer is picked in event 3. Only morality and the
                    // step depend on the choice.
                    gameData.setFlag(21);
                }
                else if (event == 4)
                {
                    if (choiceIndex == 1)
                    {
                        step+=2;
                        gameData.addAffection(1,1);
                    }
                    else
                        step++;
                }
                else if (event == 5)
                {
                    if(step==3)
                    {
                        if (choiceIndex == 0)
                            gameData.addAffection(1, 1);
                    }
                    else
                    {
                        if (choiceIndex == 1)
                        {
                            gameData.addAffection(1, 1);
                        }
                        // For event 5, the second question sets flags 28 and 29 whatever the
                        // answer. Both questions then move on by one step.
                        gameData.setFlag(28);
                        gameData.setFlag(29);
                        
                    }
                    step++;
                }
                else if (event == 6)
                {
                    if(step==2)
                    {
                        if (choiceIndex == 0)
                        {
                        	step ++;
                            gameData.addAffection(1,1);
                        }
                        else
                        {
                        	step+=2;
                        }
                    }
                    else
                    {
                        if (choiceIndex == 0)
                        {
                            step ++;
                            gameData.addMorality(1);
                        }
                        else
                        {
                        	step+=2;
                        }
                    }
                }
                else if (event == 7)
                {
                    if(choiceIndex==1)
                    {
                    	step+=2;
                        gameData.addAffection(2, 1);
                    }
                    else
                        step++;
                }
                else if (event == 8)
                {
                    if(step==6)
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addAffection(0, 1);
                        }
                    }
                    else
                    {
                        if(choiceIndex==1)
                        {
                            gameData.addAffection(0, 1);
                        }
                        else
                        {
                            gameData.addMorality(1); 
                        }
                    }
                    step++;
                }
                else if (event == 9)
                {
                    if(step==109)
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addAffection(1, 1);
                            step++;
                        }
                        else
                        {
                            gameData.addAffection(0, 1);
                            step+=2;
                        }
                    }
                    else if(step==103)
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addAffection(2, 1);
                        }
                        step++;
                    }
                    else
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addAffection(1, 1); 
                        }
                        else
                        {
                            gameData.addAffection(2, 1); 
                        }
                        step++;
                    }
                }
                else if (event == 10)
                {
                    if(choiceIndex==1)
                    {
                        gameData.addAffection(1, 1); 
                    }
                    else
                    {
                        gameData.addMorality(1);
                    }
                    step++;
                }
                else if (event == 11)
                {
                    if(choiceIndex==0)
                    {
                        gameData.addMorality(1);
                    }
                    step++;
                }
                else if (event == 12)
                {
                    if(step==5)
                    {
                        if(choiceIndex==1)
                            gameData.addAffection(0, 1);
                        else
                            gameData.addMorality(1);
                    }
                    else 
                    {
                        if(choiceIndex==0)
                            gameData.addAffection(0, 1);
                    }
                    step++;
                }
                else if (event == 13)
                {
                    // Event 13's question at step 6 decides storyBranch. The first option also costs
                    // 10 morality and raises affection[1]. The second option jumps 3 and sets
                    // storyBranch 1, so finishing progress 12 later leads to progress 25 instead of
                    // 13.
                    if(step==6)
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addAffection(1, 1);
                            gameData.addMorality(-10);
                            storyBranch=0;
                            step++;
                        }
                        else
                        {
                            step+=3;
                            storyBranch=1;
                        }
                    }
                    else
                    {
                        if(choiceIndex==0)
                            gameData.addAffection(2, 1);
                        step++;
                    }
                }
                else if (event == 15)
                {
                    // Event 15 at step 6 either adds 8 morality and jumps 2, or jumps 14 into the
                    // branch that the dialogue jumps at steps 7 and 19 rejoin.
                    if(step==6)
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addMorality(8);
                            step+=2;
                        }
                        else
                            step+=14;
                    }
                    else
                    {
                        if(choiceIndex==0)
                            gameData.addAffection(0, 1);
                        step++;
                    }
                }
                else if (event == 16)
                {
                    if(choiceIndex==0)
                        gameData.addAffection(0,1);
                    step++;
                }
                else if (event == 17)
                {
                    if(choiceIndex==0)
                        gameData.addAffection(2,1);
                    step++;
                }
                else if (event == 20)
                {
                    if(choiceIndex==1)
                        gameData.addAffection(2,1);
                    step++;
                }
                else if (event == 21)
                {
                    if(step==6)
                    {
                        if(choiceIndex==0)
                            gameData.addAffection(1,1);
                        else
                            gameData.addAffection(2,1);
                    }
                    else
                    {
                        if(choiceIndex==1)
                            gameData.addAffection(2,1);
                        gameData.setFlag(34);
                    }
                    step++;
                }
                else if (event == 22)
                {
                    if(choiceIndex==1)
                        gameData.addAffection(1,1);
                    step++;
                }
                else if (event == 23)
                {
                    if(step==23)
                    {
                        if(choiceIndex==0)
                            gameData.addAffection(2,1);
                    }
                    else
                    {
                        if(choiceIndex==1)
                            gameData.addAffection(0,1);
                    }
                    step++;
                }
                else if (event == 36)
                {
                    // Event 36 contains a loop. At step 11 the first option goes back 2 steps to
                    // step 9, so that text can be heard again until the second option is picked.
                    if(step==4)
                    {
                        if (choiceIndex == 0)
                            step+=17;
                        else
                        {
                            gameData.addMoney(-100);
                            step+=1;
                        }
                    }
                    else if(step==8)
                    {
                        if (choiceIndex == 0)
                            step+=1;
                        else
                            step+=2;
                    }
                    else if(step==11)
                    {
                        if (choiceIndex == 0)
                            step-=2;
                        else
                            step+=1;
                    }
                    else
                    {
                        // The last question of event 36 either sets flag 10 or gives one of item
                        // 18 directly through itemCounts.
                        if (choiceIndex == 0)
                        {
                            gameData.setFlag(10);
                            step+=2;
                        }
                        else
                        {
                            gameData.itemCounts[18]++;
                            step+=1;
                        }
                    }
                }
                else if (event == 37)
                {
                    if(step==1)
                    {
                        if (choiceIndex == 1)
                            step+=15;
                        else
                        {
                            gameData.addMoney(-50);
                            step+=1;
                        }
                    }
                    else if(step==3)
                    {
                        if (choiceIndex == 0)
                            step+=13;
                        else
                        {
                            gameData.addMoney(-50);
                            step+=1;
                        }
                    }
                    else
                    {
                        // In event 37 the final answer either pays 100 and sets flag 2, or sets
                        // flag 38 and jumps 6. The two earlier questions can leave early by
                        // jumping 15 or 13.
                        if (choiceIndex == 0)
                        {
                            gameData.addMoney(-100);
                            gameData.setFlag(2);
                            step+=1;
                        }
                        else
                        {
                            gameData.setFlag(38);
                            step+=6;
                        }
                    }
                }
                else if (event == 38)
                {
                    if(step==4)
                    {
                        if (choiceIndex == 1)
                            step+=16;
                        else
                            step+=1;
                    }
                    else if(step==7)
                    {
                        if (choiceIndex == 0)
                            step+=13;
                        else
                            step+=1;
                    }
                    else
                    {
                        // In event 38 the final answer either gives 300 money and jumps 3, or sets
                        // flag 20 and moves on by one.
                        if (choiceIndex == 0)
                        {
                            gameData.addMoney(300);
                            step+=3;
                        }
                        else
                        {
                            gameData.setFlag(20);
                            step+=1;
                        }
                    }
                }
                else if (event == 39)
                {
                    // Event 39 at step 8 can end early with 100 money by jumping 28. Its later
                    // question picks flag 36 or flag 23.
                    if(step==8)
                    {
                        if (choiceIndex == 1)
                        {
                            gameData.addMoney(100);
                            step+=28;
                        }
                        else
                            step+=1;
                    }
                    else
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.setFlag(36);
                            step+=1;
                        }
                        else
                        {
                            gameData.setFlag(23);
                            step+=10;
                        }
                    }
                }
                else if (event == 40)
                {
                    // Event 40 has four questions. The final one can trade 100 money for one item
                    // 19 through itemCounts.
                    if(step==1)
                    {
                        if (choiceIndex == 1)
                            step+=22;
                        else
                            step++;
                    }
                    else if(step==4)
                    {
                        if (choiceIndex == 0)
                            step+=1;
                        else
                        {
                            gameData.addMoney(-300);
                            step+=2;
                        }
                    }
                    else if(step==8)
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.setFlag(25);
                            step+=1;
                        }
                        else
                        {
                            gameData.setFlag(41);
                            step+=7;
                        }
                    }
                    else
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.addMoney(-100);
                            gameData.itemCounts[19]++;
                            step+=1;
                        }
                        else
                            step+=3;
                    }
                }
                else if (event == 41)
                {
                    // Event 41 can set flag 44 at a cost of 200. Its last question buys item 16
                    // for 100.
                    if(step==1)
                    {
                        if (choiceIndex == 1)
                            step+=7;
                        else
                            step++;
                    }
                    else if(step==3)
                    {
                        if (choiceIndex == 0)
                            step+=8;
                        else
                        {
                            gameData.setFlag(44);
                            gameData.addMoney(-200);
                            step+=1;
                        }
                    }
                    else
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.addMoney(-100);
                            gameData.itemCounts[16]++;
                            step+=1;
                        }
                        else
                            step+=2;
                    }
                }
                else if (event == 42)
                {
                    // Event 42's answers cost 300 or 500 money or set flag 16 or 27. Each has its
                    // own jump length.
                    if(step==1)
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.setFlag(16);
                            step+=18;
                        }
                        else
                            step++;
                    }
                    else if(step==3)
                    {
                        if (choiceIndex == 0)
                            step+=28;
                        else
                        {
                            gameData.addMoney(-300);
                            step+=1;
                        }
                    }
                    else
                    {
                        if (choiceIndex == 0)
                        {
                            gameData.addMoney(-500);
                            step+=1;
                        }
                        else
                        {
                            gameData.setFlag(27);
                            step+=3;
                        }
                    }
                }
                else if (event == 44)
                {
                    // Event 44's single question either jumps 12 or goes on by one.
                    if(choiceIndex==0)
                            step+=12;
                    else
                            step++;
                }
                else if (event == 45)
                {
                    // In event 45, the later question's second option sets flag 39 and jumps 2.
                    if(step==2)
                    {
                        if (choiceIndex == 1)
                            step+=14;
                        else
                            step++;
                    }
                    else
                    {
                        if (choiceIndex == 0)
                            step++;
                        else
                        {
                            gameData.setFlag(39);
                            step+=2;
                        }
                    }
                }
                else if (event == 46)
                {
                    // Event 46 is a run of questions where the expected option differs by step. A
                    // match at the first six listed steps gives 30, a match at the last six gives
                    // 70, and anything else gives 0. The gain is added to every proficiency entry
                    // between 1 and 899, so zero entries stay zero. For example, 880 plus 70 gives
                    // 950.
                    int gain=0;
                    if(((step==15||step==21||step==25)&&choiceIndex==0)||
                       ((step==17||step==19||step==23)&&choiceIndex==1))
                            gain=30;
                    else if(((step==27||step==31||step==33)&&choiceIndex==0)||
                    ((step==29||step==35||step==37)&&choiceIndex==1))
                            gain=70;
                    for(int i=0;i<48;i++)
                    {
                        if((gameData.recipeSkill[i]<900)&&(gameData.recipeSkill[i]>0))
                        {
                            gameData.recipeSkill[i]+=gain;
                        }
                    }
                    step++;
                }
                else
                {
                	step++;
                }
                // After a choice, only the end marker is checked. Reaching it marks
                // sideEventDone[event-0x24] for events from 0x24 up, then returns to the map.
                // Otherwise the new line is shown and dialogue resumes on screen 7.
                if (GameStore.script.types[step] == 0x1c)
                {
                    if(event>=0x24)
                    {
                        gameData.sideEventDone[event-0x24]=1;
                    }
                    screenState = 5;
                }
                else
                {
                    dialogBox2.setText(GameStore.script.texts[step], 11);
                    screenState = 7;
                }
            }
        }
        //游戏中菜单
        else if (screenState == 14)
        {
            // The in-game menu rows, wrapping over 0..4, are: save, main menu, sound toggle, help
            // and back to map.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                cursor--;
                if (cursor < 0)
                    cursor = 4;
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                cursor = (cursor + 1) % 5;
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if (cursor == 0)
                {
                    // saveMode 1 opens screen 11 in save mode, and back from there returns to
                    // this menu.
                    saveMode = 1;
                    saveSlot = 0;
                    screenState = 11;
                }
                else if (cursor == 1)
                {
                    menuIndex = 0;
                    Navigator.play("menu");
                    screenState = 1;
                }
                else if (cursor == 2)
                {
                    Navigator.toggleSound();
                }
                else if (cursor == 3)
                {
                    // helpOrigin 1 makes leaving help return to this in-game menu instead of the main
                    // menu.
                    helpOrigin = 1;
                    dialogBox.setText(
                    "           游戏帮助\n"+
                    "游戏按键：\n"+
                    "方向上为数字键２或导航上键；"+
                    "方向下为数字键８或导航下键；"+
                    "方向左为数字键４或导航左键；"+
                    "方向右为数字键６或导航右键；"+
                    "确认为数字键５或左软键或导航中键；"+
                    "返回为数字键７或右软键；"+
                    "音乐开关为＃键。\n"+
                    "玩法简介：\n"+
                    "在家中的大厅可进行游戏存储或退回游戏主菜单；厢房中可查看人物属性及拥有的菜谱。当满足一定条件时，各地酒馆、市场、大厅、厢房会触发剧情或支线情节。情节中会有不少选项，会影响到之后的情节发展。去各帮派的厨房可以进行厨艺对决，获胜后获得经验、金钱及菜谱奖励，失败游戏不结束。剧情中的一些战斗则必须获胜。当拥有的菜谱级别达到特定组合技的要求时，在家中厨房可修习相应组合技。游戏中的隐藏属性主要有左右剧情发展的道德值及各女主角的好感度。而各菜谱均有熟练度级别，级别越高则攻击力越强。\n"+
                    "快速升级：\n"+
                    "在家中的厢房可选择快速升级，支付少量信息费换取金钱和级别提升。\n"+
                    "独家发行：\n"+
                    "示例发行商\n"+
                    "客服电话：\n"+
                    "000-00000000\n"+
                    "客服email：\n"+
                    "support@publisher.example\n"+
                    "内容提供：\n"+
                    "示例开发组\n"+
                    "示例内容商\n"+
                    " \n"+
                    "       制作人员名单\n"+
                    "制作人：甲一\n"+
                    " \n"+
                    "游戏策划：乙二\n"+
                    "               丙三\n"+
                    "脚本编写：丙三\n"+
                    " \n"+
                    "程序开发：丁四\n"+
                    "               甲一\n"+
                    " \n"+
                    "美术设计：乙二\n"+
                    "               戊五\n"+
                    " \n"+
                    "游戏测试：己六\n"+
                    "               庚七\n"+
                    "               辛八", 
                    11);
                    screenState = 3;
                }
                else if (cursor == 4)
                {
                    screenState = 5;
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                screenState = 5;
            }
        }
        //是否应战
        else if (screenState == 18)
        {
            // The challenge prompt has two options: 0 fights and 1 returns to the spot list.
            if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -2 || keyCode == KEY_NUM8)
            {
                cursor = (cursor + 1) % 2;
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if (cursor == 0)
                {
                    gameState = 0;
                    menuIndex = 0;
                    lastMenuIndex = -1;
                    // Optional opponents get their random HP bonus here. For example, a base of
                    // 200 with levelOffset 1 gives 200*11/10 = 220. enemyMaxHp keeps the starting value.
                    enemyHp = GameData.opponents[opponent].value * (10 + levelOffset) / 10;
                    enemyMaxHp = enemyHp;
                    Navigator.play("fight");
                    screenState = 19;
                }
                else
                    screenState = 6;
            }
        }
        //战斗
        else if (screenState == 19)
        {
            // gameState 0 consumes the first key of a battle to reset effectTurns and extraEffect before
            // commands can be chosen.
            if(gameState==0)
            {
                effectTurns=0;
                extraEffect=0;
                gameState++;
            }
            else if(gameState==1)
            {
                if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -3 || keyCode == KEY_NUM4)
                {
                    menuIndex--;
                    if(menuIndex<0)
                    {
                    	menuIndex=4;
                    }
                } 
                else if (keyCode == -2 || keyCode == KEY_NUM8 || keyCode == -4 || keyCode == KEY_NUM6)
                {
                    menuIndex=(menuIndex+1)%5;
                }
                else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6) 
                {
                    if(menuIndex == 2)//逃跑
                    {
                        // Only optional fights (enemy index below 25) allow fleeing.
                        // rollChance(50) decides the result, and nextState records it for the next
                        // key. Story fights only show a refusal.
                        if( opponent < 25 )
                        {
                            if(rollChance(50))
                            {
                                battleBox.setText("阿枫逃跑成功！", 11);
                                Navigator.play("game");
                                nextState = 5;
                            }
                            else
                            {
                                battleBox.setText("阿枫逃跑失败！", 11);
                                nextState = 19;
                            }
                        } 
                        else
                            battleBox.setText("不能逃跑！", 11);
                    }
                    else if(menuIndex==3)//休息
                    {
                        battleBox.setText("阿枫休息。\n厨力值增加：\n精元值增加：", 11);
                    }
                    else
                    {
                    	// For recipes, items and combos, the entries are counted and split into
                    	// pages of 7 by ceiling division. For example, 15 recipes give 15/7 = 2
                    	// plus one for the remainder, so 3 pages. Empty item or combo lists show a
                    	// message instead.
                    	int count;
                        if(menuIndex==1)
                        {
                            count=gameData.itemCount();
                            if(count==0)
                                battleBox.setText("没有任何道具！\n", 11);
                        }
                        else if(menuIndex==4)
                        {
                            count=gameData.comboCount();
                            if(count==0)
                                battleBox.setText("没有任何组合技！\n", 11);
                        }
                        else
                            count=gameData.recipeCount();
                        if(count%7==0)
                            pageCount=count/7;
                        else
                            pageCount=count/7+1;
                        // Page and cursor are reset unless recipes were chosen again right after
                        // recipes. That keeps the previous recipe highlighted for repeated use.
                        if(menuIndex!=0||lastMenuIndex!=0)
                        {
                            page=0;
                            cursor=0;
                        }
                        lastMenuIndex=menuIndex;
                    }
                    gameState++;
                }
            }
            else if(gameState==2)
            {
                // In gameState 2, a flee or rest resolves on the next key. A successful flee
                // leaves for the map, a failed one or a rest goes to gameState 4 with frameTick
                // 39, and a refused story flee returns to command selection.
                if(menuIndex==2)
                {
                    if( opponent < 25 )
                    {
                        if(nextState==5)
                            screenState=nextState;
                        else
                        {
                            frameTick = 39;
                            gameState=4;
                        }
                    } 
                    else
                        gameState--;
                }
                else if(menuIndex==3)
                {
                    frameTick = 39;
                    gameState=4;
                }
                else if((menuIndex==1&&gameData.itemCount()==0)||(menuIndex==4&&gameData.comboCount()==0))
                {
                    gameState--;
                }
                else if (keyCode == -1 || keyCode == KEY_NUM2) 
                {
                    cursor--;
                    if(cursor<0)
                    {
                        // Moving up from the top row wraps to the bottom row of the page. On the
                        // last page, that row is count%7-1, where a remainder of 0 means a full
                        // page. For example, 15 entries give a last page of 1 entry, so cursor
                        // becomes 0.
                        if(page==pageCount-1)
                        {
                        	int lastPageCount;
                            if(menuIndex==1)
                                lastPageCount=gameData.itemCount()%7;
                            else if(menuIndex==4)
                                lastPageCount=gameData.comboCount()%7;
                            else
                                lastPageCount=gameData.recipeCount()%7;
                            if(lastPageCount==0)
                                lastPageCount=7;
                            cursor=lastPageCount-1;
                        }
                        else
                            cursor=6;
                    }
                }
                else if (keyCode == -2 || keyCode == KEY_NUM8)
                {
                    if(page==pageCount-1)
                    {
                    	int lastPageCount;
                        if(menuIndex==1)
                            lastPageCount=gameData.itemCount()%7;
                        else if(menuIndex==4)
                            lastPageCount=gameData.comboCount()%7;
                        else
                            lastPageCount=gameData.recipeCount()%7;
                        if(lastPageCount==0)
                            lastPageCount=7;
                        // Moving down wraps within the page, using the last page's smaller size
                        // when on it.
                        cursor=(cursor+1)%lastPageCount;
                    }
                    else
                        cursor=(cursor+1)%7;
                }
                else if (keyCode == -3 || keyCode == KEY_NUM4) 
                {
                    // Left and right move between pages with wraparound and always reset the
                    // cursor to the top row.
                    page--;
                    if(page<0)
                    {
                        page=pageCount-1;
                    }
                    cursor=0;
                }
                else if (keyCode == -4 || keyCode == KEY_NUM6) 
                {
                    page++;
                    if(page==pageCount)
                    {
                        page=0;
                    }
                    cursor=0;
                }
                else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6) 
                {
                    if(menuIndex==0)
                    {
                    	// The list position becomes an absolute index: page 2, row 3 gives 3+7*2 =
                    	// 17. Recipes and combos start only if the current mp covers their
                    	// cost; otherwise confirm does nothing. Items always start.
                    	int recipeIndex = gameData.recipeAt(cursor+7*page);
                        if(gameData.mp>=GameData.recipes[recipeIndex].cost)
                        {
                            frameTick=-1;
                            gameState=3;
                        }
                    }
                    else if(menuIndex==4)
                    {
                        int comboIndex=gameData.comboAt(cursor+7*page);
                        if(gameData.mp>=GameData.combos[comboIndex].cost)
                        {
                            frameTick=-1;
                            gameState=3;
                        }
                    }
                    else
                    {
                        frameTick=-1;
                        gameState=3;
                    }
                }
                else if (keyCode == KEY_NUM7 || keyCode == -7)
                {
                    gameState=1;
                }
            }
            else
            {
                // gameState 3 and 4 ignore keys, and the early return skips setting ready. Only
                // gameState 5, the finished battle, continues.
                if(gameState!=5)
                    return;
                // After an optional fight, play always returns to the map, whatever the result.
                if( opponent < 25 )
                {
                    screenState=5;
                }
                //剧情战斗失败，游戏结束
                else if(!battleWon&&((opponent!=25&&opponent!=26&&opponent!=38&&opponent<44)||opponent>=50))
                {
                    dialogBox.setText(" \n \n \n \n          游戏结束", 11);
                    screenState = 21;
                    menuIndex = 0;
                    nextState = 1;
                }
                else
                {
                    // When battleWon is false, events 35, 43, 8 and 44 continue past their loss
                    // text, jumping over the win lines. Otherwise the script just moves one step
                    // past the battle marker.
                    if(event==35&&!battleWon) 
                    {
                        step+=3;
                    }
                    else if(event==43&&!battleWon) 
                    {
                        step+=7;
                    }
                    else if(event==8&&!battleWon) 
                    {
                        step+=4;
                    }
                    else if(event==44)
                    {
                        if(step==3&&!battleWon) 
                        {
                            step+=9; 
                        }
                        else if(step==5&&!battleWon) 
                        {
                            step+=7; 
                        }
                        else if(step==7)
                        {
                            // At event 44 step 7, both outcomes set a flag: 13 when battleWon is
                            // true, 11 otherwise with a 3-step jump.
                            if(battleWon)
                            {
                                gameData.setFlag(13);
                                step++;
                            }
                            else 
                            {
                                gameData.setFlag(11);
                                step+=3;
                            }
                        }
                        else
                        {
                            step++;
                        }
                    }
                    else
                    {
                        step++;
                    }
                    // The line after the battle is shown at once without checking its type, and
                    // dialogue resumes on screen 7.
                    dialogBox2.setText(GameStore.script.texts[step], 11);
                    screenState = 7;
                }
                // Every finished battle passes "game" to Navigator.play, including the game-over
                // path, because this line follows the whole branch.
                Navigator.play("game");
            }
        }
        //家中厢房
        else if (screenState == 15)
        {
            // In the side room, up and down mean different things per substate: the menu row in
            // state 0, the recipe page in state 2, paging the journal in state 3, and the upgrade
            // row 0..2 in state 4.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                if(gameState==0)
                {
                    cursor--;
                    if(cursor<0)
                        cursor=4;
                }
                else if(gameState==2)
                {
                    page--;
                    if(page<0)
                        page=pageCount-1;
                }
                else if(gameState==3)
                {
                    dialogBox2.previousPage();
                }
                else if(gameState==4)
                {
                    menuIndex--;
                    if(menuIndex<0)
                        menuIndex=2;
                }
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                if(gameState==0)
                {
                    cursor=(cursor+1)%5;
                }
                else if(gameState==2)
                {
                    page++;
                    if(page==pageCount)
                        page=0;
                }
                else if(gameState==3)
                {
                    dialogBox2.nextPage();
                }
                else if(gameState==4)
                {
                    menuIndex=(menuIndex+1)%3;
                }
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if(gameState==0)
                {
                    if(cursor==0)
                        gameState=1;
                    else if(cursor==1)
                    {
                        // Recipes are listed 5 per page here, so pageCount = ceil(count/5). For
                        // example, 11 recipes give 3 pages.
                        int count=gameData.recipeCount();
                        if(count%5==0)
                            pageCount=count/5;
                        else
                            pageCount=count/5+1;
                        page=0;
                        gameState=2;
                    }
                    else if(cursor==2)
                    {
                        // The journal text from buildJournal is paged in dialogBox2. Confirm
                        // leaves it only after the last page.
                        dialogBox2.setText("小厨日志：\n"+buildJournal(), 11);
                        gameState=3;
                    }
                    else if(cursor==3)
                    {
                        menuIndex=0;
                        gameState=4;
                    }
                    else
                        screenState=6;
                }
                else if(gameState==3)
                {
                    if(!dialogBox2.isLastPage())
                        dialogBox2.nextPage();
                    else
                        gameState=0;
                }
                //快速升级
                else if(gameState==4)
                {
                    // Quick upgrade row 0 gives 1000 money, row 1 a level, and row 2 200
                    // experience in two calls. Each applies only if purchase(menuIndex) returns
                    // true. The result is shown as state 5 for success or 6 for failure, and the
                    // next confirm returns to state 0.
                    if(gameData.purchase(menuIndex))
                    {
                        gameState=5;
                        if(menuIndex==0)
                            gameData.addMoney(1000);
                        else if(menuIndex==1)
                            gameData.levelUp();
                        else
                        {
                            gameData.addExp(100);
                            gameData.addExp(100);
                        }
                    }
                    else
                        gameState=6;
                }
                else
                    gameState=0;
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                // Back leaves the room only from the top menu. From any sub-view it returns to
                // that menu.
                if(gameState==0)
                    screenState=6;
                else
                    gameState=0;
            }
        }
        //休息
        else if (screenState == 12)
        {
            if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -2 || keyCode == KEY_NUM8)
            {
                // The rest screen is a yes/no prompt with cursor 0 meaning yes.
                cursor=(cursor+1)%2;
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
            	if (cursor == 0)
                {
                	// Resting costs level/15*10+10. For example, level 32 gives 2*10+10 = 30.
                	// hp and mp are then set to their maxima. Both answers return to the
                	// spot list.
                	gameData.addMoney(-(gameData.level/15*10+10));
                    gameData.hp=gameData.maxHp();
                    gameData.mp=gameData.maxMp();
                }
                screenState=6;
            }
        }
        //修习组合技
        else if (screenState == 17)
        {
            // Combos sit on 4 pages: pages 0..2 hold 5 each and page 3 holds 3, so there are 18
            // combos, indexed page*5+cursor. Moving up from page 0 row 0 wraps to page 3 row 2.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                if(gameState==0)
                {
                    cursor--;
                    if(cursor<0)
                    {
                        page--;
                        if(page<0)
                        {
                            page=3;
                            cursor=2;
                        }
                        else
                            cursor=4;
                    }
                }
                else if(gameState==1)
                {
                    menuIndex=(menuIndex+1)%2;
                }
            } 
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                if(gameState==0)
                {
                    cursor++;
                    // Moving down past row 4 goes to the next page. Moving past row 2 on page 3
                    // wraps back to page 0 row 0.
                    if (cursor > 4)
                    {
                        page++;
                        cursor = 0;
                    }
                    else if(page==3&&cursor>2)
                    {
                        page=0;
                        cursor=0;
                    }
                }
                else if(gameState==1)
                {
                    menuIndex=(menuIndex+1)%2;
                }
            }
            else if (keyCode == -3 || keyCode == KEY_NUM4)
            {
                if(gameState==0)
                {
                    page--;
                    if(page<0)
                        page=3;
                    cursor=0;
                }
            }
            else if (keyCode == -4 || keyCode == KEY_NUM6)
            {
                if(gameState==0)
                {
                    page++;
                    if(page==4)
                        page=0;
                    cursor=0;
                }
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if (gameState==0)
                {
                    // A combo can be bought only if it is not yet learned and canLearnCombo
                    // accepts it. The price is then kept in cursorRow for the yes/no confirm in
                    // gameState 1.
                    if(gameData.learnedCombos[page*5+cursor]==0&&gameData.canLearnCombo(page*5+cursor))
                    {
                        menuIndex=0;
                        cursorRow=gameData.getComboPrice(page*5+cursor);
                        gameState=1;
                    }
                } 
                else if(gameState==1)
                {
                    if(menuIndex==0)
                    {
                        // Yes with too little money shows a message on screen 9 and comes back to
                        // screen 17. Otherwise the price is paid and the combo marked as learned.
                        // Both answers return to the list.
                        if(gameData.money<cursorRow)
                        {
                            dialogBox2.setText("您的金钱不够！至自家厢房的快速升级可直接换取金钱。", 11);
                            nextState = 17;
                            screenState = 9;
                        }
                        else
                        {
                            gameData.addMoney(-cursorRow);
                            gameData.learnedCombos[page*5+cursor]=1;
                        }
                    }
                    gameState=0;
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                // Back works only in the list. During the confirm it is ignored.
                if(gameState==0)
                    screenState=6;
            }
        }
        //市场
        else if (screenState == 16)
        {
            // Market substates: 0 is the menu (buy, sell, beg, leave), 1 the buy list, 2 the sell
            // list, 3 the beg prompt, and 4 and 5 the buy and sell confirms. cursorRow is the
            // yes/no toggle in those confirms.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                if(gameState==0)
                {
                    cursor--;
                    if(cursor<0)
                        cursor=3;
                }
                else if(gameState==1)
                {
                    // The buy list has 7 entries: page 0 rows 0..4 and page 1 rows 0..1. Moving up
                    // from page 0 row 0 wraps to page 1 row 1, and moving down past page 1 row 1
                    // wraps to page 0.
                    menuIndex--;
                    if(menuIndex<0)
                    {
                        page--;
                        if(page<0)
                        {
                            page=1;
                            menuIndex=1;
                        }
                        else
                            menuIndex=4;
                    }
                }
                else if(gameState==2)
                {
                    menuIndex--;
                    if(menuIndex<0)
                    {
                        // The sell list uses pages of 5 over the owned items. Wrapping up from the
                        // first row of page 0 lands on the last row of the last page, count%5-1,
                        // where a remainder of 0 means a full page.
                        page--;
                        if(page<0)
                        {
                            page=pageCount-1;
                            int lastPageCount=gameData.itemCount()%5;
                            if(lastPageCount==0)
                                menuIndex=4;
                            else
                                menuIndex=lastPageCount-1;
                        }
                        else
                            menuIndex=4;
                    }
                }
                else if (gameState==3)
                {
                    menuIndex=(menuIndex+1)%2;
                }
                else if (gameState==4||gameState==5)
                {
                    cursorRow=(cursorRow+1)%2;
                }
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                if(gameState==0)
                {
                    cursor=(cursor+1)%4;
                }
                else if(gameState==1)
                {
                    menuIndex++;
                    if(menuIndex>4)
                    {
                        page++;
                        menuIndex=0;
                    }
                    else if(page==1&&menuIndex>1)
                    {
                    	page--;
                        menuIndex=0;
                    }
                }
                else if(gameState==2)
                {
                    menuIndex++;
                    int lastPageCount=gameData.itemCount()%5;
                    if(lastPageCount==0)
                        lastPageCount=5;
                    // Moving down past the page end, or past the last row of the last page,
                    // advances the page and wraps from the last page to page 0.
                    if(menuIndex>4||(page==pageCount-1&&menuIndex>(lastPageCount-1)))
                    {
                        page++;
                        if(page>(pageCount-1))
                        {
                            page=0;
                        }
                        menuIndex=0;
                    }
                }
                else if (gameState==3)
                {
                    menuIndex=(menuIndex+1)%2;
                }
                else if (gameState==4||gameState==5)
                {
                    cursorRow=(cursorRow+1)%2;
                }
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if(gameState==0)
                {
                    //买
                    if(cursor==0)
                    {
                        if(location==4)
                            shopRow=0;
                        else if(location==1)
                            shopRow=1;
                        else if(location==9)
                            shopRow=2;
                        else
                            shopRow=3;
                        menuIndex=0;
                        page=0;
                        gameState=1;
                    }
                    //卖
                    else if(cursor==1)
                    {
                        // Selling with nothing owned shows a message on screen 9 and returns to
                        // the market menu through nextState 16.
                        int count=gameData.itemCount();
                        if(count==0)
                        {
                            dialogBox2.setText("您没有任何物品！", 11);
                            gameState=0;
                            nextState = 16;
                            screenState = 9;
                        }
                        else
                        {
                        	if( count%5==0)
                                pageCount=count/5;
                            else
                                pageCount=count/5+1;
                        	menuIndex=0;
                            page=0;
                        	gameState=2;
                        }
                    }
                    //乞讨
                    else if(cursor==2)
                    {
                    	// Begging is offered only when money is below 50 and no items are owned.
                    	// Otherwise a refusal message is shown.
                    	if(gameData.money<50&&gameData.itemCount()==0)
                        {
                            menuIndex=0;
                            gameState=3;
                        }
                        else
                        {
                            dialogBox2.setText("别装穷！", 11);
                            gameState=0;
                            nextState = 16;
                            screenState = 9;
                        }
                    }
                    else
                        screenState=6;
                }
                else if (gameState==1)
                {
                    cursorRow=0;
                    gameState=4;
                }
                else if (gameState==2)
                {
                    cursorRow=0;
                    gameState=5;
                }
                else if (gameState==3)
                {
                	if (menuIndex==0)
                    {
                        // A yes to begging always adds 30 money, written directly to the money
                        // field. A random roll 0..3 picks the cost: 1 morality, 2 morality, all
                        // experience, or half of it (for example, 75 becomes 37).
                        int penalty=Math.abs(random.nextInt())%4;
                        if(penalty==0)
                        {
                            gameData.addMorality(-1);
                        }
                        else if(penalty==1)
                        {
                            gameData.addMorality(-2);
                        }
                        else if(penalty==2)
                        {
                            gameData.exp=0;
                        }
                        else
                        {
                            gameData.exp=gameData.exp/2;
                        }
                        gameData.money+=30;
                    }
                    gameState=0;
                }
                else if (gameState==4 || gameState==5)
                {
                    if (cursorRow==0)
                    {
                    	if(gameState==4)
                    	{
                    		// The bought item comes from the location's SHOP_ITEMS row. The full
                    		// price must be affordable, or a message is shown and play returns to
                    		// the market.
                    		int itemIndex = SHOP_ITEMS[shopRow][page*5+menuIndex];
                            if(gameData.money<GameData.items[itemIndex].cost)
                            {
                                dialogBox2.setText("您的金钱不够！至自家厢房的快速升级可直接换取金钱。", 11);
                                nextState = 16;
                                screenState = 9;
                            }
                            else
                            {
                                gameData.addMoney(-GameData.items[itemIndex].cost);
                                gameData.itemCounts[itemIndex]++;
                            }
                        }
                        else
                        {
                            int itemIndex=gameData.itemAt(page*5+menuIndex);
                            // Selling pays 4/5 of the item's value, rounded down. For example, a
                            // value of 55 pays 44. The page count is then rebuilt and the list
                            // returns to its first page.
                            gameData.addMoney(GameData.items[itemIndex].cost*4/5);
                            gameData.itemCounts[itemIndex]--;
                            int count=gameData.itemCount();
                            if(count==0)
                            {
                                dialogBox2.setText("您已没有道具可卖！", 11);
                                // When the last item is sold, the state is first lowered by 2.
                                // Together with the shared -3 below, 5 becomes 0, the market menu.
                                gameState-=2;
                                nextState = 16;
                                screenState = 9;
                            }
                            else
                            {
                                if(count%5==0)
                                    pageCount=count/5;
                                else
                                    pageCount=count/5+1;
                                menuIndex=0;
                                page=0;
                            }
                        }
                    }
                    // Both confirms go back to their lists: 4-3 = 1 for buying and 5-3 = 2 for
                    // selling.
                    gameState-=3;
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                // Back leaves the market from the menu. The buy and sell lists return to the menu,
                // and the confirm and beg prompts ignore it.
                if(gameState==0)
                    screenState=6;
                else if(gameState==1||gameState==2)
                    gameState=0;
            }
        }
        //答题
        else if (screenState == 13)
        {
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                // Quiz answer counts grow per round: 2 options in state 3, 3 in state 6 and 4 in
                // state 9. State 1 is a yes/no entry prompt that shares the two-way toggle.
                if(gameState==1||gameState==3)
                {
                    cursor=(cursor+1)%2;
                }
                else if(gameState==6)
                {
                    cursor--;
                    if(cursor<0)
                        cursor=2;
                }
                else if(gameState==9)
                {
                    cursor--;
                    if(cursor<0)
                        cursor=3;
                }
            }
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
                if(gameState==1||gameState==3)
                {
                    cursor=(cursor+1)%2;
                }
                else if(gameState==6)
                {
                    cursor=(cursor+1)%3;
                }
                else if(gameState==9)
                {
                    cursor=(cursor+1)%4;
                }
            }
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if (gameState==1)
                {
                    // Entering costs 20 and draws one of 68 level-1 questions into cursorRow. The
                    // second option leaves without paying.
                    if(cursor==0)
                    {
                        gameData.addMoney(-20);
                        cursorRow=Math.abs(random.nextInt())%GameData.easyQuizzes.length;
                        cursor=0;
                        gameState++;
                    }
                    else
                        screenState=6;
                }
                else if (gameState==2||gameState==5||gameState==8)
                {
                	// States 2, 5 and 8 only wait for one confirm before their question's answer
                	// state.
                	gameState++;
                }
                else if (gameState==3)
                {
                    // A right answer in each round pays 10, 20 and then 30, so three right answers
                    // return 60 against the entry cost of 20. Any wrong answer jumps to state 11.
                    if(cursor==GameData.easyQuizzes[cursorRow].answer)
                    {
                      	gameData.addMoney(10);
                        gameState++;
                    }
                    else
                    {
                        gameState=11;
                    }
                }
                else if (gameState==4)
                {
                	// Rounds 2 and 3 each draw from 57 questions of their level, and the cursor
                	// resets to the first option.
                	cursorRow=Math.abs(random.nextInt())%GameData.mediumQuizzes.length;
                    cursor=0;
                    gameState++;
                }
                else if (gameState==6)
                {
                    if(cursor==GameData.mediumQuizzes[cursorRow].answer)
                    {
                      	gameData.addMoney(20);
                        gameState++;
                    }
                    else
                    {
                        gameState=11;
                    }
                }
                else if (gameState==7)
                {
                	cursorRow=Math.abs(random.nextInt())%GameData.hardQuizzes.length;
                    cursor=0;
                    gameState++;
                }
                else if (gameState==9)
                {
                    if(cursor==GameData.hardQuizzes[cursorRow].answer)
                    {
                      	gameData.addMoney(30);
                        gameState++;
                    }
                    else
                    {
                        gameState=11;
                    }
                }
                else
                {
                    // Every state not listed above, including 0, 10 (all answered) and 11 (wrong
                    // answer), returns to the spot list on confirm.
                    screenState=6;
                }
            }
        }
        //存档、读档
        else if (screenState == 11)
        {
            //按键为上，则存档光标上移
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
            	// The three save slots wrap in both directions.
            	saveSlot--;
                if (saveSlot < 0)
                {
                    saveSlot = 2;
                }
            }
            //按键为下，则存档光标下移
            else if (keyCode == -2 || keyCode == KEY_NUM8)
            {
            	saveSlot = (saveSlot+1)%3;
            }
            //按键为确认，读档或存档
            else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
            {
                if(saveMode==0)
                {
                    // Loading needs the slot info's first value to be 1 and load to succeed. A
                    // loaded game then always starts on the map, on page 0 at location 2. On
                    // failure the screen stays put.
                    if(Recipes.readSlot(saveSlot)[0]==1&&gameData.load(saveSlot))
                    {
                        mapPage=0;
                        location = 2;
                        Navigator.play("game");
                        screenState = 5;
                    }
                }
                else
                {
                    // Saving returns to the in-game menu only if save reports success.
                    if(gameData.save(saveSlot))
                    {
                        screenState = 14;
                    }
                }
            }
            else if (keyCode == KEY_NUM7 || keyCode == -7)
            {
                if(saveMode==0)
                    screenState = 1;
                else
                    screenState = 14;
            }
        }
        // ready is set only when the handler reaches the end. Paths that return early (pound key,
        // locked map page, busy battle states) leave it as it was.
        ready=true;
    }
    
    /**
     * Returns one of three short battle exclamations for a reaction group 0..5, and any other id
     * falls back to the last group. rollChance(34) picks the first line; otherwise rollChance(50)
     * picks between the second and third. If rollChance(p) succeeds with p percent, that gives
     * roughly 34/33/33.
     */
    public final String getReaction(int group)
    {
        if (group == 0)
        {
            // Group 0 holds three attack calls.
            if(rollChance(34))
                return "看招！";
            else if(rollChance(50))
                return "看我的！";
            else
                return "尝尝这招！";
        }
        else if (group == 1)
        {
            // Group 1 holds three special-move shouts.
            if(rollChance(34))
                return "啊呀呀~~";
            else if(rollChance(50))
                return "出绝招了！";
            else
                return "哼哼哈兮！";
        }
        else if (group == 2)
        {
            // Group 2 holds three lines about tricks and changing tactics.
            if(rollChance(34))
                return "宜智取！";
            else if(rollChance(50))
                return "变变变！";
            else
                return "以柔克刚！";
        }
        else if (group == 3)
        {
            // Group 3 holds complaints about being stopped or tricked.
            if(rollChance(34))
                return "不能动~~";
            else if(rollChance(50))
                return "小子使诈！";
            else
                return "你耍赖~~";
        }
        else if (group == 4)
        {
            // Group 4 holds dismissive lines.
            if(rollChance(34))
                return "雕虫小技！";
            else if(rollChance(50))
                return "小菜一碟！";
            else
                return "差的远呢！";
        }
        else if (group == 5)
        {
            // Group 5 holds lines about brushing off a hit.
            if(rollChance(34))
                return "马马虎虎！";
            else if(rollChance(50))
                return "不碍事！";
            else
                return "还挺得住！";
        }
        else
        {
            // Any id above 5, or a negative one, gets the lines about being beaten.
            if(rollChance(34))
                return "好厉害！";
            else if(rollChance(50))
                return "大意了~~";
            else
                return "我不服~~";
        }
    }

	// Picks a random townsfolk line for the current location and story progress.
	public final String getDialogue() {

		// Values 0, 1, 4 to 9 and 11 to 14 have their own lines. The values 2, 3 and 10,
		// negatives, and anything above 14 get the default line. The cases are listed out of
		// numeric order, which has no effect on matching.
		switch (location) {

			// Cases 4, 1 and 12 split progress only two ways: 0 to 14 or 25, against everything
			// else. The second group also takes 15 to 24 and 26 to 35, which other cases treat on
			// their own.
			case 4:
				// This roll chooses between general lines and progress-dependent lines. A false
				// result drops to the progress test below.
				if (rollChance(50)) {
					// The first line is picked when rollChance(34) passes, the second when it
					// fails and rollChance(50) passes, and the third when both fail. If
					// rollChance(n) passes n times in 100, the shares come to about 34, 33 and 33
					// (0.66 × 0.5 = 0.33).
					if (rollChance(34)) {
						return "王二：要想在厨艺对决中获胜，必须多准备实用道具。";
					} else if (rollChance(50)) {
						return "叶大娘：体力不支时，可去客栈休养精神，不过要花上些银两。";
					} else {
						return "冬菊：去各帮派挑战厨艺不仅能提升经验，有时还有意外的收获。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "王二：中原厨艺界五大帮派分别是川帮、粤帮、孔府、净素山庄和江南一品堂。";
					} else if (rollChance(50)) {
						return "叶大娘：厨艺界的兴盛让我们老百姓能尝到更多的美食。";
					} else {
						return "冬菊：川帮帮主叶开为人忠厚，厨艺精湛。";
					}
				} else {
					if (rollChance(34)) {
						return "王二：各大帮派都有独门菜谱，实力不分伯仲。";
					} else if (rollChance(50)) {
						return "叶大娘：参加过一年一度的成都厨艺大赛吗？会有意外的收获哦！";
					} else {
						return "冬菊：听说《厨神秘录》被盗，不知是真是假。";
					}
				}

			// Cases 7, 9, 5, 6, 0, 8, 13 and 14 split progress three ways. The groups are 0 to 14
			// or 25, then 15 to 24 or 26 to 35, then a last branch for every other value, such as
			// 36 or -1.
			case 7:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "小凤：各大城市的商店都有不同道具出售。";
					} else if (rollChance(50)) {
						return "春花：选择不同的对话，会影响各女主角的好感度。";
					} else {
						return "张三：去厨艺私塾进修能学到很多烹饪秘诀。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "小凤：听说粤帮薛帮主虽然厨艺高超，却经常欺压乡里。";
					} else if (rollChance(50)) {
						return "春花：五大帮派中，江南一品堂冷堂主的厨艺最高。";
					} else {
						return "张三：传说厨神孟星生有一子一女，都是厨艺高手。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "小凤：黑暗料理界卷土重来，其势不容小觑。";
					} else if (rollChance(50)) {
						return "春花：相信枫公子一定能打败黑暗料理界！";
					} else {
						return "张三：最近常常有穿奇装异服的人在附近出没。";
					}
				} else {
					if (rollChance(34)) {
						// The same text as the first line of the branch above. The two copies are
						// separate literals, so editing one leaves the other as it was.
						return "小凤：黑暗料理界卷土重来，其势不容小觑。";
					} else if (rollChance(50)) {
						return "春花：听闻那个阿枫背叛了中原厨艺界，真是禽兽不如。";
					} else {
						return "张三：最近常在市场看到一个鬼鬼祟祟的老和尚。";
					}
				}

			// Uses the same two-way progress split as case 4: group one, or everything else.
			case 1:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "赵大妈：很多奇人异事都隐于市井之地。";
					} else if (rollChance(50)) {
						return "李四：各地的酒馆和市场是获取情报的最佳场所。";
					} else {
						return "小雪：如果实在没有银两过活，那也只有去商店乞讨了。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "赵大妈：自从十八年前一场大战之后，黑暗料理界就销声匿迹了。";
					} else if (rollChance(50)) {
						return "李四：玄武是孔府族长的得力助手，听说以前还曾经是黑暗四天王。";
					} else {
						return "小雪：江南一品堂的大小姐是个美人儿，不过脾气就...";
					}
				} else {
					if (rollChance(34)) {
						return "赵大妈：返璞归真才是最高境界。";
					} else if (rollChance(50)) {
						return "李四：看来只有厨神孟星出山，才能制止黑暗料理界。";
					} else {
						return "小雪：阿布是长安城一霸，经常欺压百姓。";
					}
				}

			// Also a two-way split, so progress 20 gets the same lines here as progress 40.
			case 12:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "夏荷：使用卡片能影响对决时双方的菜肴质量。";
					} else if (rollChance(50)) {
						return "沉大爷：《厨神秘录》是只有厨神才能持有和使用的烹饪宝典。";
					} else {
						return "小兰：传说现任厨神孟星隐居在厨神小屋，不过没有人知道在哪里。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "夏荷：听说一品堂正在召开厨艺大会，我要去凑凑热闹。";
					} else if (rollChance(50)) {
						return "沉大爷：不知道下任盟主会是谁？我还是看好冷堂主。";
					} else {
						return "小兰：各大帮派的首脑大多年事已高，不知他们的接班人实力如何？";
					}
				} else {
					if (rollChance(34)) {
						return "夏荷：听说附近有个乞丐做的“沛公狗肉”真是美味无比。";
					} else if (rollChance(50)) {
						return "沉大爷：听说中原厨艺大会上美女如云，可惜没机会见到。";
					} else {
						return "小兰：俗话说，上有天堂，下有苏杭。";
					}
				}

			// The last branch repeats the first and third lines of the branch above; only the
			// second line differs.
			case 9:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "秋月：使用药品能补充体力与精元。";
					} else if (rollChance(50)) {
						return "铁蛋：通过厨艺私塾的测试，就能获得奖励。";
					} else {
						return "灵儿：几个特定菜谱组合起来，能发挥出更大的功效。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "秋月：净素山庄的碧儿小姐温柔贤淑，谁娶了她真是祖上积德。";
					} else if (rollChance(50)) {
						return "铁蛋：传说净素山庄庄主曾是黑暗料理界的头目。";
					} else {
						return "灵儿：听说最近这里流行一种美食，美味无比，我也要去尝尝。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "秋月：最近有很多骗子出没，专门故弄玄虚骗人钱财。";
					} else if (rollChance(50)) {
						return "铁蛋：听闻公子与厨神之子结为八拜之交，恭喜恭喜。";
					} else {
						return "灵儿：原来那种美食就是黑暗料理，吃了对人体有害，一定要戒掉！";
					}
				} else {
					if (rollChance(34)) {
						return "秋月：最近有很多骗子出没，专门故弄玄虚骗人钱财。";
					} else if (rollChance(50)) {
						return "铁蛋：中原厨艺界自乱阵脚，这下完了...";
					} else {
						return "灵儿：原来那种美食就是黑暗料理，吃了对人体有害，一定要戒掉！";
					}
				}

			// In the last branch only the first line is new; the second and third are copies from
			// the branch above.
			case 5:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本帮欢迎各方人士来指教切磋厨艺。";
					} else if (rollChance(50)) {
						return "丫环：叶帮主当年曾帮助孟星搭救其父孟达，故两人交情深厚。";
					} else {
						return "门客：叶帮主常常悉心指点在下厨艺，真乃良师也。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "家丁：小兄弟有何贵干？在下帮你通报。";
					} else if (rollChance(50)) {
						return "丫环：听说大师哥黄聪暗恋厨神之女，不知是真是假。";
					} else {
						return "门客：最近在做那道“灯影牛肉”，可始终不得其法。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "家丁：枫公子大驾光临，荣幸荣幸。";
					} else if (rollChance(50)) {
						return "丫环：我曾服侍过厨神之女，真是大家闺秀，貌美如花。";
					} else {
						return "门客：最近在做那道“毛血旺”，可始终不得其法。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：我曾服侍过厨神之女，真是大家闺秀，貌美如花。";
					} else {
						return "门客：最近在做那道“毛血旺”，可始终不得其法。";
					}
				}

			// Here the last branch shares only its second line with the branch above.
			case 6:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：自薛帮主继位以来，本帮实力大不如前了...";
					} else if (rollChance(50)) {
						return "丫环：粤菜之冠是“佛跳墙”，不过菜谱失传已久。";
					} else {
						return "门客：粤菜非常讲究用料，各种奇珍异兽都不放过。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "家丁：无名小辈，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：唉~~薛帮主心情不好，又拿下人出气...";
					} else {
						return "门客：薛帮主说要让本帮统领中原厨艺界，劲敌不少啊！";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "家丁：是枫公子啊，久仰大名，请进。";
					} else if (rollChance(50)) {
						return "丫环：粤帮后继无人，真可惜。";
					} else {
						return "门客：听说了薛帮主的行径，在下要退出粤帮。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：粤帮后继无人，真可惜。";
					} else {
						return "门客：树倒猢狲散，唉...";
					}
				}

			// This is the case an untouched location of 0 selects. Its last branch reuses the
			// second and third lines of the branch above.
			case 0:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本帮菜肴以鲁菜为主。";
					} else if (rollChance(50)) {
						return "丫环：本帮门客除了厨艺了得，大多还饱读诗书。";
					} else {
						return "门客：孔府菜肴华丽异常，对菜名都有很高的要求。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "家丁：族长德高望重，我觉得他才是中原厨艺界的魁首。";
					} else if (rollChance(50)) {
						return "丫环：小兄弟穿的不够光鲜，还是不要在此地逗留太久。";
					} else {
						return "门客：玄武大爷厨艺非凡，真是本帮栋梁。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "家丁：族长能成为盟主，真是可喜可贺。";
					} else if (rollChance(50)) {
						return "丫环：公子仪表不凡，想必出身名门。";
					} else {
						return "门客：孔府菜肴真是博大精深，光一品系列就够一桌宴席了。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本帮不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：公子仪表不凡，想必出身名门。";
					} else {
						return "门客：孔府菜肴真是博大精深，光一品系列就够一桌宴席了。";
					}
				}

			// All four branches of this case have their own distinct lines.
			case 8:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本庄以素菜闻名，讲究修身养性。";
					} else if (rollChance(50)) {
						return "丫环：白老庄主的独门绝学“长寿菜”堪称天下第一素菜。";
					} else {
						return "门客：净素山庄门规第一条就是淡薄名利。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "家丁：公子天资聪慧，将来定成大器。";
					} else if (rollChance(50)) {
						return "丫环：碧儿小姐美若天仙，真是又爱又恨。";
					} else {
						return "门客：小兄弟厨艺平平，却能得小姐垂青，真惹人嫉妒。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "家丁：庄主乐善好施，好友遍及天下。";
					} else if (rollChance(50)) {
						return "丫环：碧儿小姐整天念著公子，真是痴情。";
					} else {
						return "门客：小兄弟真是为本庄长脸，佩服佩服。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本庄不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：呜~~碧儿小姐...";
					} else {
						return "门客：小兄弟真是本庄的罪人，还不快滚！";
					}
				}

			// The last branch repeats only the third line of the branch above.
			case 13:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：本堂菜肴以苏浙菜为主。";
					} else if (rollChance(50)) {
						return "丫环：大小姐是冷堂主的独女，从小就被奉为掌上明珠。";
					} else {
						return "门客：曾听堂主说起本堂至高绝技“霸王别姬”，连堂主尚不能完全领会。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "家丁：欢迎公子参加三年一度的中原厨艺大会。";
					} else if (rollChance(50)) {
						return "丫环：公子常与净素山庄的碧儿小姐出双入对，一定是青梅竹马吧。";
					} else {
						return "门客：各大帮派的首脑人物纷纷出席，此次大会必定意义非凡。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "家丁：公子真是少年英雄，连冷堂主都对公子赞许有加。";
					} else if (rollChance(50)) {
						return "丫环：公子与大小姐真是一对欢喜冤家。";
					} else {
						return "门客：“太湖银鱼”和“西湖醋鱼”并称江南二绝。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：无耻小人，本堂不欢迎！";
					} else if (rollChance(50)) {
						return "丫环：大小姐朝思暮想的小虎哥竟是黑暗料理界的教主！";
					} else {
						return "门客：“太湖银鱼”和“西湖醋鱼”并称江南二绝。";
					}
				}

			// The last branch keeps the second and third lines of the branch above and changes
			// only the first.
			case 14:
				if (rollChance(50)) {
					if (rollChance(34)) {
						return "家丁：黑暗料理是以美食摄魂夺魄，能让食客忘记烦恼。";
					} else if (rollChance(50)) {
						return "丫环：新生的黑暗料理界比以往更加强大，唐教主更是厨艺惊人。";
					} else {
						return "门客：黑暗料理界以教主唐吟为首，下设左右护法和黑暗四使。";
					}
				} else if ((gameData.progress >= 0 && gameData.progress <= 14) || gameData.progress == 25) {
					if (rollChance(34)) {
						return "家丁：黑暗料理界迟早会统治整个厨艺界！";
					} else if (rollChance(50)) {
						return "丫环：公子相貌堂堂，不过还是唐教主更英俊潇洒。";
					} else {
						return "门客：你是打败过味使的阿枫？果然气势不凡。";
					}
				} else if ((gameData.progress >= 15 && gameData.progress <= 24) || (gameData.progress >= 26 && gameData.progress <= 35)) {
					if (rollChance(34)) {
						return "家丁：本教不欢迎五大帮派的人士，请速速离开。";
					} else if (rollChance(50)) {
						return "丫环：黑暗料理界也有不少美食菜谱，只是世人有偏见而已。";
					} else {
						return "门客：五毒是蜈蚣、蝎子、蛇、鼠、蛤蟆。";
					}
				} else {
					if (rollChance(34)) {
						return "家丁：本教不欢迎反复小人，请速速离开。";
					} else if (rollChance(50)) {
						return "丫环：黑暗料理界也有不少美食菜谱，只是世人有偏见而已。";
					} else {
						return "门客：五毒是蜈蚣、蝎子、蛇、鼠、蛤蟆。";
					}
				}

			// Skips both the general-or-regional roll and the progress test. It never reads gameData
			// and offers the same three lines in every progress.
			case 11:
				if (rollChance(34)) {
					return "卫士：高丽人参名闻天下，能大补元气。";
				} else if (rollChance(50)) {
					return "侍女：公主美若天仙，哪个男人看了能不心动？";
				} else {
					return "大臣：皇太后酷爱美食，到了如痴如狂的地步...";
				}

			// Fixed line with no roll, so it always returns a non-null string for any location
			// value that has no case of its own.
			default:
				return "管家：主人静修，闲事勿扰。";
		}
	}



    // ── sprite region table ──────────────────────────────────────────────────
    // Selects a rectangular region of the sprite sheet and stores it to srcX/srcY/srcWidth/srcHeight

    public final void setSpriteRegion(int type, int index) {
        // Indexes 0 to 13 have their own offsets and widths; any other index, including negatives,
        // falls to the last branch.
        if (type == 0) {
            if      (index == 0)  { srcX =  0; srcY =  0; srcWidth = 32; }
            else if (index == 1)  { srcX = 32; srcY =  0; srcWidth = 32; }
            else if (index == 2)  { srcX = 64; srcY =  0; srcWidth = 16; }
            else if (index == 3)  { srcX =  0; srcY = 16; srcWidth = 64; }
            else if (index == 4)  { srcX =  0; srcY = 32; srcWidth = 32; }
            else if (index == 5)  { srcX = 32; srcY = 32; srcWidth = 32; }
            else if (index == 6)  { srcX =  0; srcY = 48; srcWidth = 32; }
            else if (index == 7)  { srcX = 32; srcY = 48; srcWidth = 32; }
            else if (index == 8)  { srcX =  0; srcY = 64; srcWidth = 64; }
            else if (index == 9)  { srcX =  0; srcY = 80; srcWidth = 32; }
            else if (index == 10) { srcX = 32; srcY = 80; srcWidth = 32; }
            else if (index == 11) { srcX =  0; srcY = 96; srcWidth = 64; }
            else if (index == 12) { srcX =  0; srcY =112; srcWidth = 32; }
            else if (index == 13) { srcX = 32; srcY =112; srcWidth = 48; }
            else                  { srcX =  0; srcY =128; srcWidth = 80; }
            // For type 0 this value is the same for every index.
            srcHeight = 16;
        } else if (type == 1) {
            // Only indexes 2 and 3 get the narrower width 16 with srcHeight 32; indexes outside
            // 0 to 8 take the final branch.
            if      (index == 0) { srcX =  0; srcY =  0; srcWidth = 32; srcHeight = 16; }
            else if (index == 1) { srcX = 32; srcY =  0; srcWidth = 32; srcHeight = 16; }
            else if (index == 2) { srcX = 64; srcY =  0; srcWidth = 16; srcHeight = 32; }
            else if (index == 3) { srcX = 64; srcY = 32; srcWidth = 16; srcHeight = 32; }
            else if (index == 4) { srcX =  0; srcY = 16; srcWidth = 32; srcHeight = 16; }
            else if (index == 5) { srcX = 32; srcY = 16; srcWidth = 32; srcHeight = 16; }
            else if (index == 6) { srcX =  0; srcY = 32; srcWidth = 32; srcHeight = 16; }
            else if (index == 7) { srcX = 32; srcY = 32; srcWidth = 32; srcHeight = 16; }
            else if (index == 8) { srcX =  0; srcY = 48; srcWidth = 32; srcHeight = 16; }
            else                 { srcX = 32; srcY = 48; srcWidth = 32; srcHeight = 16; }
        } else if (type == 2) {
            // Width and srcHeight are fixed for type 2; only indexes 3, 1, 6 and 7 have their
            // own offsets, and every other index gets 176, 98.
            srcWidth = 176;
            srcHeight = 98;
            if      (index == 3) { srcX =   0; srcY =   0; }
            else if (index == 1) { srcX = 176; srcY =   0; }
            else if (index == 6) { srcX =   0; srcY =  98; }
            else if (index == 7) { srcX = 176; srcY = 294; }
            else                 { srcX = 176; srcY =  98; }
        } else if (type == 3) {
            // Type 3 writes only srcX and srcY, so srcWidth and srcHeight keep whatever the
            // previous call left. A type other than 0 to 3 changes none of the four fields.
            if      (index == 25 || index == 43) { srcX = 96;  srcY =   0; }
            else if (index == 32 || index == 44 || index == 56) { srcX = 144; srcY = 144; }
            else if (index == 28 || index == 33) { srcX = 48;  srcY =  96; }
            else if (index == 31 || index == 37) { srcX = 48;  srcY = 192; }
            else if (index == 30 || index == 35 || index == 39) { srcX = 192; srcY = 192; }
            else if (index == 27) { srcX =   0; srcY = 144; }
            else if (index == 29) { srcX =  48; srcY =  48; }
            else if (index == 34) { srcX =  96; srcY = 144; }
            else if (index == 36) { srcX = 192; srcY = 144; }
            else if (index == 38 || index == 54) { srcX =   0; srcY =  48; }
            else if (index == 40) { srcX =   0; srcY = 192; }
            else if (index == 41) { srcX = 192; srcY =  96; }
            else if (index == 42 || index == 52) { srcX =  96; srcY =  48; }
            else if (index == 49) { srcX =   0; srcY =  96; }
            else if (index == 50) { srcX =  96; srcY =  96; }
            else if (index == 51) { srcX =  96; srcY = 192; }
            else if (index == 53) { srcX = 144; srcY =  48; }
            else if (index == 55) { srcX = 144; srcY =  96; }
            else                  { srcX = 192; srcY =  48; }
        }
    }

    // ── random chance ────────────────────────────────────────────────────────
    public final boolean rollChance(int chancePct) {
        // The absolute value modulo 100 gives a number from 0 to 99, so chancePct 30 succeeds on
        // about 30 of those 100 values.
        return Math.abs(random.nextInt()) % 100 < chancePct;
    }

    // ── recipe damage ─────────────────────────────────────────────────────────
    public final int recipeDamage(int recipe) {
        // The recipe id selects both the static recipe table entry and the matching entry in
        // gameData.recipeSkill.
        int damage = GameData.recipes[recipe].power;
        // Thresholds are cumulative and each step truncates. For example, level 450 with base 100
        // gives 120, 132, 145, then 174.
        if (gameData.recipeSkill[recipe] >= 100) damage = damage * 6  / 5;
        if (gameData.recipeSkill[recipe] >= 200) damage = damage * 11 / 10;
        if (gameData.recipeSkill[recipe] >= 300) damage = damage * 11 / 10;
        if (gameData.recipeSkill[recipe] >= 400) damage = damage * 6  / 5;
        if (gameData.recipeSkill[recipe] >= 500) damage = damage * 11 / 10;
        if (gameData.recipeSkill[recipe] >= 600) damage = damage * 11 / 10;
        if (gameData.recipeSkill[recipe] >= 700) damage = damage * 11 / 10;
        if (gameData.recipeSkill[recipe] >= 800) damage = damage * 11 / 10;
        if (gameData.recipeSkill[recipe] >= 900) damage = damage * 6  / 5;
        // The critical roll uses the recipe's own chance and multiplies by 3/2 after the level
        // steps.
        if (rollChance(GameData.recipes[recipe].critChance)) { criticalHit = true; damage = damage * 3 / 2; }
        // For rows under 6, the row must equal recipe / 7 - 1. For example, recipe 14 gives 1, so
        // cursorRow 1 qualifies. Recipes 0 to 6 give -1 here.
        if (effectTurns > 0 && (cursorRow == 8 || cursorRow == 9 || (cursorRow < 6 && cursorRow == recipe / 7 - 1)))
            damage = damage * 3 / 2;
        // Cuts the damage to 60% when opponent is one of the values listed for the recipe's band of
        // seven: 0-6, 7-13, 14-20, 21-27, 28-34, 35-41, or 42 and up.
        if ((recipe <= 6  && (opponent == 32 || opponent == 44 || opponent == 49 || opponent == 56))
         || (recipe > 6  && recipe <= 13 && (opponent == 1  || opponent == 7  || opponent == 13 || opponent == 20 || opponent == 43 || opponent == 46 || opponent == 47 || opponent == 48 || opponent == 51))
         || (recipe > 13 && recipe <= 20 && (opponent == 0  || opponent == 6  || opponent == 12 || opponent == 19 || opponent == 31 || opponent == 37))
         || (recipe > 20 && recipe <= 27 && (opponent == 2  || opponent == 8  || opponent == 14 || opponent == 21 || opponent == 36 || opponent == 42 || opponent == 52))
         || (recipe > 27 && recipe <= 34 && (opponent == 3  || opponent == 9  || opponent == 15 || opponent == 22 || opponent == 45 || opponent == 54))
         || (recipe > 34 && recipe <= 41 && (opponent == 4  || opponent == 10 || opponent == 16 || opponent == 23 || opponent == 53))
         || (recipe > 41 && (opponent == 5  || opponent == 11 || opponent == 17 || opponent == 24 || opponent == 27 || opponent == 28 || opponent == 29
                        || opponent == 30 || opponent == 33 || opponent == 34 || opponent == 35 || opponent == 36 || opponent == 39 || opponent == 40 || opponent == 41 || opponent == 55)))
            damage = damage * 6 / 10;
        // Jitter runs last, so it scales the result of every multiplier above.
        return jitter(damage);
    }

    // ── value jitter ±10% ────────────────────────────────────────────────────
    public final int jitter(int value) {
        // The draw and the jitter apply on every call, so the same value can come back different
        // each time.
        int r = Math.abs(random.nextInt());
        // r % 21 yields 0 to 20, giving a factor from 90 to 110 percent. For example, 174 with
        // remainder 5 becomes 174 * 95 / 100 = 165.
        return value * (90 + r % 21) / 100;
    }

    // ── combo damage, scaled down by combo size ──────────────────────────────
    public final int comboDamage(int combo) {
        // Each member is scored through recipeDamage, so every member gets its own critical roll and
        // jitter.
        int total = 0;
        for (int i = 0; i < GameData.combos[combo].recipeCount; i++)
            total += recipeDamage(GameData.combos[combo].recipeIds[i]);
        // Size 2 keeps 85%, size 3 keeps 80% and size 4 keeps 75%. Any other size, including 1,
        // keeps 70%. For example, members totalling 300 in a combo of 3 give 240. A size of 0
        // skips the loop and returns 0.
        int mult = GameData.combos[combo].recipeCount == 2 ? 85
                 : GameData.combos[combo].recipeCount == 3 ? 80
                 : GameData.combos[combo].recipeCount == 4 ? 75 : 70;
        return total * mult / 100;
    }

	// Journal entries for every story stage reached so far, newest first.
	public final String buildJournal() {
		// Each test uses a strict greater-than, so the entry guarded by threshold n appears from
		// progress n+1 onward. The checks run from the highest threshold down, so later events
		// land at the top of the text.
		String journal="";
    	if (gameData.progress>46){
    		journal+= "记录：重创川帮，和无瑕等人恩断义绝。孟仁这傻小子还被英姬逼疯了，看孟星你还不出来找我？最后的大战就要开始了。\n";
    	}
    	if (gameData.progress>45){
    		journal+= "记录：我的厨艺已经今非昔比，杀掉了孔府族长为碧儿报了仇。接下来就是找孟星要厨神秘录了。\n";
    	}
    	if (gameData.progress>44){
    		journal+= "记录：原来这一切都是唐吟的诡计，活该他也被孟星骗了。看他那熊样，就放他和冷珊一马吧。\n";
    	}
    	if (gameData.progress>43){
    		journal+= "记录：英姬居然有了我的骨肉，高丽太后答应我，只要我能拿回厨神秘录，就把英姬许配给我。\n";
    	}
    	if (gameData.progress>42){
    		journal+= "记录：不知是因为喝醉了酒，还是真的喜欢她，我竟然和英姬...\n";
    	}
    	if (gameData.progress>41){
    		journal+= "记录：原来英姬是高丽公主，还主动对我示好，难道她是为了厨神秘录才这样对我的？\n";
    	}
    	if (gameData.progress>40){
    		journal+= "记录：连白老庄主都误会我，幸好是英姬救了我。现在也只能跟着她了，这里似乎不是中原境内。\n";
    	}
    	if (gameData.progress>39){
    		journal+= "记录：中原厨艺界开始通缉我了，我又有伤在身，该何去何从呢？\n";
    	}
    	if (gameData.progress>38){
    		journal+= "记录：这帮满口仁义的所谓正派竟逼死了碧儿，杀了薛帮主也不能消我心头之恨，这仇我一定要报！\n";
    	}
    	// This check and the banded checks after it show their entry only inside two windows,
    	// which at their widest are progress 16 to 24 and 28 to 36. At progress 30, for example,
    	// this test and the next five fail, and the checks from "above 29" onward pass, so only
    	// three banded entries appear. At 25 to 27, or at 37 and above, none of them appear.
    	if (gameData.progress>23&&gameData.progress<25||gameData.progress>35&&gameData.progress<37){
    		journal+= "记录：见到了传说中的厨神孟星，还意外弄清了我的身世，原来我是青翼之子青枫！最后的大战就要开始了。\n";
    	}
    	if (gameData.progress>22&&gameData.progress<25||gameData.progress>34&&gameData.progress<37){
    		journal+= "记录：虽然及时赶到，还是中了黑暗左护法与薛帮主的诡计，神仙姐姐为了救我们被抓，只能找厨神求助了。\n";
    	}
    	if (gameData.progress>21&&gameData.progress<25||gameData.progress>33&&gameData.progress<37){
    		journal+= "记录：居然中了他们的调虎离山之计，得赶快赶到孔府阻止他们的阴谋得逞！\n";
    	}
    	if (gameData.progress>20&&gameData.progress<25||gameData.progress>32&&gameData.progress<37){
    		journal+= "记录：蒙面人和薛帮主打算联手偷袭川帮，我要赶紧去通知他们小心防备。\n";
    	}
    	if (gameData.progress>19&&gameData.progress<25||gameData.progress>31&&gameData.progress<37){
    		journal+= "记录：看样子唐吟并不知道东瀛会馆的事情，难道这中间还有其他玄机？\n";
    	}
    	if (gameData.progress>18&&gameData.progress<25||gameData.progress>30&&gameData.progress<37){
    		journal+= "记录：薛帮主竟然和东瀛狗贼勾结在一起，这件事情越来越复杂了。\n";
    	}
    	if (gameData.progress>17&&gameData.progress<25||gameData.progress>29&&gameData.progress<37){
    		journal+= "记录：粤帮果然有些古怪，等晚上再偷偷潜入查个明白。\n";
    	}
    	if (gameData.progress>16&&gameData.progress<25||gameData.progress>28&&gameData.progress<37){
    		journal+= "记录：冷珊主动要求陪我一起去查明真相，看来她也有温柔的一面。该怎么查呢？先从一脸坏相的薛帮主入手吧。\n";
    	}
    	if (gameData.progress>15&&gameData.progress<25||gameData.progress>27&&gameData.progress<37){
    		journal+= "记录：白老庄主根本就没有病危，这一定是黑暗料理界的阴谋，我许诺在一个月内把事情查清楚。\n";
    	}
    	// From here on the tests are plain thresholds again. These entries therefore stay for
    	// every later stage, including 25 to 27 and 37 upward.
    	if (gameData.progress>14){
    		journal+= "记录：因为厨神秘录丢失的事，我被软禁了，等碧儿从山庄回来应该就能说明一切了吧。\n";
    	}
    	if (gameData.progress>13){
    		journal+= "记录：总算救出了碧儿，原来唐吟是奸相唐牛的后人，怪不得会对中原厨艺界恨之入骨。\n";
    	}
    	if (gameData.progress>12){
    		journal+= "记录：黑暗料理界实在太无耻了，他们竟然为了厨神秘录绑架了碧儿，我一定要把她救回来！\n";
    	}
    	if (gameData.progress>11){
    		journal+= "记录：厨神秘录果然博大精深，不过我更担心的是碧儿和白老庄主。\n";
    	}
    	if (gameData.progress>10){
    		journal+= "记录：为了对付黑暗料理界，神仙姐姐受她爹孟星之命拿出了厨神秘录供大家修习。暂时是被困在一品堂了，我怎么总觉得有点不对劲呢？\n";
    	}
    	if (gameData.progress>9){
    		journal+= "记录：山庄来信说白老庄主身体抱恙，碧儿先赶回去了，我开完大会也得赶紧回去瞧瞧。\n";
    	}
    	if (gameData.progress>8){
    		journal+= "记录：厨界大会真是惊心动魄，中原厨艺界和黑暗料理界大战一场。我最近的苦练没有白费，赢了那个丑大厨黑暗味使。不过黑暗教主唐吟非常厉害，好像还跟冷珊关系匪浅。\n";
    	}
    	if (gameData.progress>7){
    		journal+= "记录：在这儿又见到了神仙姐姐，原来她是厨神孟星的女儿无瑕，我还跟她弟弟孟仁结拜为异性兄弟。和他们同行的英姬长得挺妖艳的。\n";
    	}
    	if (gameData.progress>6){
    		journal+= "记录：陪着碧儿来一品堂参加大会，又见到了冷珊，还是对我那么凶，哼！先四处逛逛吧。\n";
    	}
    	if (gameData.progress>5){
    		journal+= "记录：有个长相奇丑的大厨竟然利用罂粟壳来吸引顾客，让顾客对他的菜式上瘾，真是厨艺界的败类。\n";
    	}
    	if (gameData.progress>4){
    		journal+= "记录：白老庄主居然是位慈祥的老人，不但传授了我几样素菜菜谱，还委托我协助碧儿去参加厨界大会。我要勤加练习，不能给山庄丢脸。\n";
    	}
    	if (gameData.progress>3){
    		journal+= "记录：见到了温柔美丽的碧儿小姐，原来她和我一样都是孤儿。没想到白老庄主以前竟是黑暗料理界的天王，有机会真想见识一下他老人家的风采。\n";
    	}
    	if (gameData.progress>2){
    		journal+= "记录：在市场被恶霸打伤，幸亏净素山庄大小姐把晕倒路边的我带回来养伤。不知这位善良的小姐长什么样？我要去好好谢谢她。\n";
    	}
    	if (gameData.progress>1){
    		journal+= "记录：去川帮挑战厨艺惨败给了黄聪，没想到这家伙年纪轻轻就这么厉害，就是有点小心眼，他师父川帮帮主叶开倒是为人宽厚。最开心的是邂逅了神仙姐姐，不知何时才能再见到她？\n";
    	}
    	if (gameData.progress>0){
    		journal+= "记录：在酒馆遇到江南一品堂的冷大小姐，这姑娘泼辣无比还瞧不起人，我一定会出人头地给你看！\n";
    	}
    	// This entry is appended unconditionally, so the result is never empty. It is always the
    	// last entry, even at progress zero or below.
    	journal+= "记录：娘又托梦给我，让我修习爹爹留下的菜谱。虽然不知道原因，但娘的话我一定会照做。\n";
		return journal;
	}

}
