/*
 * Draws every screen of a cooking role-playing game on a 176×208 MIDP canvas and runs its timing
 * loop. paint switches on screenState and then, inside many screens, on gameState, so one pair of
 * bytes and ints picks what is drawn. Several screens also change game data while drawing, such as
 * battle damage, item use, rewards, loading progress and state jumps. run is the canvas thread: it
 * repaints whenever ready is true and sleeps on the timed screens. It also walks the logo
 * sequence, the chapter-title fade and the battle animation, moving those states forward by
 * itself. Fields such as energy, gold, cursorRow, menuIndex and frameTick carry different meanings
 * on different screens, so read each case before reusing one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Full canvas size; the clip rectangles of 0,0,176,208 used throughout match it.
	 */
	public static final Size screenSize = new Size(176, 208);
	public static final Size PANEL_SIZE = new Size(155, 128);
	/**
	 * Whole-screen view given to dialogBox, so full-screen dialogs can use all 176×208 pixels.
	 */
	public static final Region DEFAULT_VIEW = new Region(new Point(0, 0), screenSize);
	/**
	 * View region for dialogBox2, which starts 98 pixels down; screens that use it draw their
	 * scene art only in the top 98 rows.
	 */
	public static final Region MOVE_REGION = new Region(new Point(0, 98), mapSize);
	/**
	 * View region for helpBox, the list panel shown during battle.
	 */
	public static final Region ICON_REGION = new Region(new Point(9, 2), PANEL_SIZE);
	/**
	 * Position of the "next" icon for dialogBox and helpBox; dialogBox2 uses POINT_B.
	 */
	public static final Point BUTTON_POS = new Point(160, 190);
	public static final Point POINT_B = new Point(160, 92);
	/**
	 * Not read anywhere in paint or run.
	 */
	private MIDlet midlet;
	private GameData gameData;
	private Layer dialogBox;
	private Layer dialogBox2;
	private Layer helpBox;
	/**
	 * Keeps run looping; the loop ends once this becomes false.
	 */
	private boolean started;
	/**
	 * Tells run to call repaint on every pass. Nearly every screen clears it after drawing, so it
	 * must be set again before that screen updates.
	 */
	private boolean ready;
	private boolean goodEnding;
	/**
	 * Selects the case drawn by paint, from 0 to 26; run also changes it for the logo, loading and
	 * title screens.
	 */
	private byte screenState;
	/**
	 * Screen to go to after a MESSAGE (state 9); the inn and the cooking test set it to 6, the
	 * city map, when money is too low.
	 */
	private byte nextState;
	private byte hasHelp;
	/**
	 * Cursor row on the main menu, selected row in battle lists, and battle command index 0–4 into
	 * anchorPoints and menuLabels.
	 */
	private int menuIndex=0;
	/**
	 * Animation counter. It counts 0–31 on the chapter title, and in battle it counts through the
	 * player frames 0–39 and then the opponent frames 40–79.
	 */
	private int frameTick=0;
	/**
	 * Page of the full map: page 0 shows cells 0–7 and page 1 shows cells 8–14.
	 */
	private int mapPage=0;
	/**
	 * Selected cell index on the full map, and the city index on the city map; run resets it to 2
	 * after a chapter title.
	 */
	private int elapsed=0;
	/**
	 * Marker position on the city map (index into menuPositions) and default background region for
	 * the dialogue scenes.
	 */
	private int counter=0;
	/**
	 * Page of the city map: 0 shows spots 0–5 and 1 shows spots 6–9.
	 */
	private int dirFlag;
	/**
	 * Script index passed to GameStore.load; the DIALOGUE case also uses it to choose background
	 * overrides.
	 */
	private int frame=0;
	/**
	 * Index of the current script line and portrait in GameStore.current.
	 */
	private int step=0;
	private int choiceIndex=0;
	private int cursor=0;
	/**
	 * Sub-state inside the current screen; each case gives its own meaning to the values.
	 */
	private int gameState=0;
	private int saveSlot=0;
	/**
	 * Current page index in paged lists, counted from 0.
	 */
	private int energy=0;
	/**
	 * Number of pages in paged lists; a page is the last one when energy == gold - 1.
	 */
	private int gold=0;
	/**
	 * Row of RECIPE_GRID for the shop being browsed.
	 */
	private int itemCount;
	/**
	 * Quiz index, battle effect id, confirm cursor or combo fee, depending on the screen.
	 */
	private int cursorRow;
	/**
	 * Opponent index into GameData.opponents and into sprite region set 3.
	 */
	private int cursorCol;
	private int enemyMaxHp;
	private int enemyHp;
	/**
	 * Recipe id of the dish the opponent picks on its turn.
	 */
	private int enemyId;
	/**
	 * Level offset added to the opponent's level; it also raises the enemy's damage, the reward
	 * thresholds and the recipe drop chance.
	 */
	private int bonus;
	/**
	 * Turns left for the active timed effect, whose id is in cursorRow; run lowers it by one after
	 * each opponent turn.
	 */
	private int bonusTimer;
	/**
	 * camX, camY, srcWidth and pendingAction are the source offset and clip size that drawing uses
	 * right after each setSpriteRegion call.
	 */
	private int camX;
	private int camY;
	private int srcWidth;
	private int pendingAction;
	private Font font;
	/**
	 * Set when a hit is critical; the "critical" icon and label are drawn when it is true.
	 */
	private boolean criticalHit;
	/**
	 * Extra-effect code from the last player attack. 1 only shows the "extra" label; 2–6 change
	 * the victory rewards.
	 */
	private int combo;
	/**
	 * While true, run stops advancing the battle animation.
	 */
	private boolean paused;
	/**
	 * Result of the last battle: true is a win and false a loss, read by the result screen.
	 */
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
	 * Top-left corners of the 15 full-map cells; page 0 uses entries 0–7 and page 1 uses 8–14.
	 */
	public static final Point[] cellPositions = {new Point(65, 28), new Point(40, 50), new Point(120, 50), new Point(105, 80), new Point(60, 100), new Point(50, 120), new Point(110, 140), new Point(120, 160), new Point(50, 25), new Point(70, 50), new Point(45, 80), new Point(60, 100), new Point(25, 130), new Point(10, 150), new Point(80, 170)};
	/**
	 * Positions of the 10 city-map spots; dirFlag 0 shows entries 0–5 and 1 shows entries 6–9.
	 */
	public static final Point[] menuPositions = {new Point(45, 12), new Point(100, 12), new Point(145, 40), new Point(15, 100), new Point(45, 145), new Point(100, 145), new Point(45, 10), new Point(20, 35), new Point(10, 60), new Point(10, 85)};
	/**
	 * Category labels indexed by recipe_id / 7, so each block of seven recipe ids (0–48) shares
	 * one label.
	 */
	public static final String[] categoryNames = {"\u6742", "\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697"};
	/**
	 * Rank letters indexed by a recipe's rank, 0–4.
	 */
	public static final String[] rankNames = {"D", "C", "B", "A", "S"};
	/**
	 * Labels for the timed effect, indexed by cursorRow; the battle code uses ids 0–11.
	 */
	public static final String[] actionNames = {"\u5ddd", "\u7ca4", "\u5b54", "\u7d20", "\u5357", "\u6697", "\u5c01", "\u5c01", "\u52a0", "\u52a0", "\u51cf", "\u51cf"};
	/**
	 * Item ids for each shop row. Each row has seven entries, shown as a page of five and a page
	 * of two.
	 */
	public static final int[][] RECIPE_GRID = {{12, 0, 1, 8, 13, 14, 9}, {15, 2, 3, 10, 16, 17, 11}, {18, 4, 5, 6, 19, 20, 7}, {14, 17, 20, 6, 9, 11, 7}};
	/**
	 * Cursor positions for the five battle commands, indexed by menuIndex.
	 */
	public static final Point[] anchorPoints = {new Point(105, 100), new Point(135, 125), new Point(120, 155), new Point(85, 155), new Point(75, 125)};
	/**
	 * Battle command labels, indexed by menuIndex in the same order as anchorPoints.
	 */
	public static final String[] menuLabels = {"\u83dc\u8c31", "\u9053\u5177", "\u9003\u8dd1", "\u4f11\u606f", "\u7ec4\u5408"};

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
				hudLevel = new GameImage(ResourceLoader.loadImage("/logo.png"));
				g.drawImage(hudLevel.image, 0, 0, 20);
				hudLevel = null;
				break;
			case 1: // MAIN_MENU
				hudItems = new GameImage(ResourceLoader.loadImage("/menu.png"));
				g.drawImage(hudItems.image, 0, 0, 20);
				// The selection marker moves 13 pixels down per menuIndex; row 2 sits at y = 171.
				g.drawImage(hudMenu.image, 75, 145 + 13 * menuIndex, 20);
				hudItems = null;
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
				if (gameData.stage == 0) {
					dialogBox.setText(" \n \n \n \n      \u5e8f\u7ae0  \u521d\u51fa\u8305\u5e90", 11);
				} else if (gameData.stage == 3) {
					dialogBox.setText(" \n \n \n \n      \u4e00\u7ae0  \u98ce\u4e91\u4e4d\u8d77", 11);
				} else if (gameData.stage == 6) {
					dialogBox.setText(" \n \n \n \n      \u4e8c\u7ae0  \u521d\u9732\u950b\u8292", 11);
				} else if (gameData.stage == 10) {
					dialogBox.setText(" \n \n \n \n      \u4e09\u7ae0  \u5cf0\u56de\u8def\u8f6c", 11);
				} else if (gameData.stage == 15 || gameData.stage == 27) {
					dialogBox.setText(" \n \n \n \n      \u56db\u7ae0  \u67f3\u6697\u82b1\u660e", 11);
				} else if (gameData.stage == 19 || gameData.stage == 31) {
					dialogBox.setText(" \n \n \n \n      \u4e94\u7ae0  \u4e4c\u4e91\u853d\u65e5", 11);
				} else if (gameData.stage == 23 || gameData.stage == 35) {
					dialogBox.setText(" \n \n \n \n      \u516d\u7ae0  \u6c34\u843d\u77f3\u51fa", 11);
				} else if (gameData.stage == 51 || gameData.stage == 54 || gameData.stage == 57) {
					dialogBox.setText(" \n \n \n \n      \u7ec8\u7ae0  \u5c0f\u5c4b\u8bba\u53a8", 11);
				} else if (gameData.stage == 37 || gameData.stage == 38) {
					dialogBox.setText(" \n \n \n \n      \u56db\u7ae0  \u8d70\u6295\u65e0\u8def", 11);
				} else if (gameData.stage == 41) {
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
				g.drawImage(hudGold.image, 165, 197, 20);
				int level = gameData.currentMap();
				// The bound 7 × mapPage + 8 gives cells 0–7 on page 0 and 8–14 on page 1, matching
				// the 15 entries of cellPositions.
				for (int idx = 8 * mapPage; idx < 7 * mapPage + 8; idx++) {
					if (levelLayout[level][idx] > 0) {
						g.setClip(cellPositions[idx].x, cellPositions[idx].y, 16, 16);
						// Layout value 1 draws the select.png marker, any other positive value
						// draws select2.png, and 0 draws nothing.
						if (levelLayout[level][idx] == 1) {
							g.drawImage(hudMenu.image, cellPositions[idx].x, cellPositions[idx].y, 20);
						} else {
							g.drawImage(hudStatus.image, cellPositions[idx].x, cellPositions[idx].y, 20);
						}
						setSpriteRegion(0, idx);
						// The town image is clipped to the region from setSpriteRegion and drawn
						// 10 pixels right and 3 up from the cell.
						g.setClip(cellPositions[idx].x + 10, cellPositions[idx].y - 3, srcWidth, pendingAction);
						g.drawImage(cityImage.image, cellPositions[idx].x + 10 - camX, cellPositions[idx].y - 3 - camY, 20);
					}
				}
				// The cursor is drawn only when the selected cell index is at least the first
				// index of the page shown.
				if (elapsed >= mapPage * 8) {
					g.setClip(cellPositions[elapsed].x + 5, cellPositions[elapsed].y - 5, 20, 20);
					g.drawImage(hudDialog.image, cellPositions[elapsed].x + 5, cellPositions[elapsed].y - 5, 20);
				}
				ready = false;
				break;
			case 6: // CITY_MAP
				// The mid-map image is paged by dirFlag in 176-pixel steps, like the big map.
				g.drawImage(hudTimer.image, -176 * dirFlag, 0, 20);
				setSpriteRegion(0, elapsed);
				// Centers the town picture by its width: with srcWidth 48, (5 − 3) × 6 = 12, so it
				// is drawn at x = 67.
				g.setClip(55 + (5 - srcWidth / 16) * 6, 50, srcWidth, pendingAction);
				g.drawImage(cityImage.image, 55 + (5 - srcWidth / 16) * 6 - camX, 50 - camY, 20);
				g.setColor(0xdddddd);
				// The bound 6 + 4 × dirFlag gives spots 0–5 on page 0 and 6–9 on page 1, matching
				// the 10 entries of menuPositions.
				for (int idx = dirFlag * 6; idx < 6 + 4 * dirFlag; idx++) {
					// Only spots with a non-zero type in cellTypes for this city get an icon.
					if (cellTypes[elapsed][idx] != 0) {
						setSpriteRegion(1, idx);
						g.setClip(menuPositions[idx].x, menuPositions[idx].y, srcWidth, pendingAction);
						g.drawImage(cityAltImage.image, menuPositions[idx].x - camX, menuPositions[idx].y - camY, 20);
					}
				}
				g.setClip(menuPositions[counter].x + 5, menuPositions[counter].y, 20, 20);
				g.drawImage(hudDialog.image, menuPositions[counter].x + 5, menuPositions[counter].y, 20);
				g.setClip(0, 0, 176, 208);
				g.drawString((new Integer(gameData.level)).toString(), 35, 175, 20);
				g.drawString((new Integer(gameData.exp)).toString(), 150, 175, 20);
				g.setColor(0xff0000);
				// Bar widths scale to 47 pixels: hp 30 of 60 gives 47 × 30 / 60 = 23 pixels.
				g.fillRect(37, 193, 47 * gameData.hp / gameData.maxHp(), 4);
				g.setColor(0x0000ff);
				g.fillRect(120, 192, 47 * gameData.mp / gameData.maxMp(), 4);
				ready = false;
				break;
			case 7: // DIALOGUE
				// Some scripts swap in a different background region once a given line is reached;
				// otherwise the region is chosen by counter.
				if (frame == 3 && step > 8) {
					setSpriteRegion(2, 8);
				} else if (frame == 5 && step > 8) {
					setSpriteRegion(2, 6);
				} else if (frame == 6 && step > 16 && step < 31) {
					setSpriteRegion(2, 7);
				} else if (frame == 14 && step > 24) {
					setSpriteRegion(2, 1);
				} else if (frame == 16 && step > 2) {
					setSpriteRegion(2, 6);
				} else if (frame == 18 && step > 10) {
					setSpriteRegion(2, 1);
				} else if (frame == 26 && step > 23 && step <= 50) {
					setSpriteRegion(2, 6);
				} else if (frame == 26 && step > 50) {
					setSpriteRegion(2, 1);
				} else {
					setSpriteRegion(2, counter);
				}
				g.setClip(0, 0, srcWidth, pendingAction);
				g.drawImage(hudMap.image, -camX, -camY, 20);
				int portraitIdx;
				// portraits 25 and up mean no speaker head is shown
				if ((portraitIdx = (GameStore.current.portraits[step])) < 25) {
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
				g.drawImage(hudDialog.image, 30, 112 + 45 * choiceIndex, 20);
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
				setSpriteRegion(2, counter);
				g.setClip(0, 0, srcWidth, pendingAction);
				g.drawImage(hudMap.image, -camX, -camY, 20);
				g.setClip(3, 50, 48, 48);
				g.drawImage(headsImage.image, -189, 2, 20);
				g.setColor(0xffffff);
				dialogBox2.draw(g);
				ready = false;
				break;
			case 11: // SAVE_SLOTS
				// Save art is loaded on each paint and released at the end of this case.
				hudBorder = new GameImage(ResourceLoader.loadImage("/save.png"));
				hudSpare = new GameImage(ResourceLoader.loadImage("/save1.png"));
				g.setColor(0xffffff);
				int[] saveData = null;
				g.drawImage(hudSpare.image, 0, 0, 20);
				for (int slotIdx = 0; slotIdx < 3; slotIdx++) {
					g.drawImage(hudBorder.image, 0, 19 + slotIdx * 63, 20);
					// readSlot returns an array: a first entry of 0 means the slot is empty;
					// entries 1 and 3 are drawn as numbers and entry 2 holds the stage.
					if ((saveData = (Recipes.readSlot(slotIdx)))[(0)] == 0) {
						g.drawString("空存档", 50, 48 + slotIdx * 63, 20);
					} else {
						g.drawString((new Integer(saveData[(1)])).toString(), 45, 27 + slotIdx * 63, 20);
						g.drawString((new Integer(saveData[(3)])).toString(), 95, 27 + slotIdx * 63, 20);
						String chapterName;
						// Maps the saved stage to a chapter label by range, so a stage in the
						// middle of a chapter still gets a label. For example, stage 29 falls in
						// 27–30 and shows chapter four. Stages 10–14 and 25–26 fall through to
						// chapter three.
						if (saveData[(2)] < 3) {
							chapterName = "序章";
						} else if (saveData[(2)] < 6) {
							chapterName = "一章";
						} else if (saveData[(2)] < 10) {
							chapterName = "二章";
						} else if ((saveData[(2)] < 19 && saveData[(2)] >= 15) || (saveData[(2)] >= 27 && saveData[(2)] < 31) || (saveData[(2)] >= 37 && saveData[(2)] < 41)) {
							chapterName = "四章";
						} else if ((saveData[(2)] < 23 && saveData[(2)] >= 19) || (saveData[(2)] >= 31 && saveData[(2)] < 35) || (saveData[(2)] >= 41 && saveData[(2)] < 44)) {
							chapterName = "五章";
						} else if ((saveData[(2)] < 25 && saveData[(2)] >= 23) || (saveData[(2)] >= 35 && saveData[(2)] < 37) || (saveData[(2)] >= 44)) {
							chapterName = "终章";
						} else {
							chapterName = "三章";
						}
						g.drawString(chapterName, 50, 48 + slotIdx * 63, 20);
					}
				}
				// The slot marker moves 63 pixels per slot, the same step as the slot frames.
				g.drawImage(hudDialog.image, 60, 45 + 63 * saveSlot, 20);
				hudBorder = null;
				hudSpare = null;
				ready = false;
				break;
			case 12: // INN
				g.setClip(0, 0, 176, 98);
				g.drawImage(hudMap.image, 0, -196, 20);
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
						this.repaint();
						return;
					} else {
						gameState++;
					}
				}
				dialogBox2.setText(new StringBuffer().append("客官，您要住店吗？\n只要纹银").
						append(stayCost).append("两而已。\n    是\n    否\n            金钱：").
						append(gameData.money).toString(), 11);
				dialogBox2.draw(g);
				// The yes/no marker starts on the third text line and moves 15 pixels per option.
				g.setClip(30, 142 + 15 * cursor, 20, 20);
				g.drawImage(hudDialog.image, 30, 142 + 15 * cursor, 20);
				ready = false;
				break;
			case 13: // COOKING_TEST
				g.setClip(0, 0, 176, 98);
				g.drawImage(hudMap.image, 0, -294, 20);
				g.setColor(0xffffff);
				// The entry fee of 20 is checked the same way as the inn price, and it also
				// returns to the city through MESSAGE.
				if (gameState == 0) {
					if (gameData.money < 20) {
						dialogBox2.setText("凑足学费再来吧！", 11);
						screenState = 9;
						nextState = 6;
						this.repaint();
						return;
					} else {
						gameState++;
					}
				}
				// Each quiz level uses three sub-states: question, options and correct answer (1–4
				// easy, 5–7 medium, 8–10 hard). Any other value shows the failure text. cursorRow
				// picks the quiz within each level.
				if (gameState == 1) {
					dialogBox2.setText(new StringBuffer().append("要参加厨艺测试吗？\n报名费纹银二十两。\n    是\n    否 \n            金钱：").
							append(gameData.money).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(30, 142 + 15 * cursor, 20, 20);
					g.drawImage(hudDialog.image, 30, 142 + 15 * cursor, 20);
				} else if (gameState == 2) {
					dialogBox2.setText(GameData.easyQuizzes[this.cursorRow].question, 11);
					dialogBox2.draw(g);
				} else if (gameState == 3) {
					// The leading blank line places option 0 on the second row, which lines up
					// with the marker at 127 + 15 × cursor.
					dialogBox2.setText(new StringBuffer().append(" \n").append(GameData.easyQuizzes[this.cursorRow].options[0]).append("\n").append(GameData.easyQuizzes[this.cursorRow].options[1]).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(20, 127 + 15 * cursor, 20, 20);
					g.drawImage(hudDialog.image, 20, 127 + 15 * cursor, 20);
				} else if (gameState == 4) {
					dialogBox2.setText(new StringBuffer().
							append("正确，获得纹银十两！\n").append(GameData.easyQuizzes[this.cursorRow].answer).toString(), 11);
					dialogBox2.draw(g);
				} else if (gameState == 5) {
					dialogBox2.setText(GameData.mediumQuizzes[this.cursorRow].question, 11);
					dialogBox2.draw(g);
				} else if (gameState == 6) {
					dialogBox2.setText(new StringBuffer().append(" \n").append(GameData.mediumQuizzes[this.cursorRow].options[0]).append("\n").
							append(GameData.mediumQuizzes[this.cursorRow].options[1]).append("\n").append(GameData.mediumQuizzes[this.cursorRow].options[2]).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(20, 127 + 15 * cursor, 20, 20);
					g.drawImage(hudDialog.image, 20, 127 + 15 * cursor, 20);
				} else if (gameState == 7) {
					dialogBox2.setText(new StringBuffer().
							append("正确，获得纹银二十两！\n").append(GameData.mediumQuizzes[this.cursorRow].answer).toString(), 11);
					dialogBox2.draw(g);
				} else if (gameState == 8) {
					dialogBox2.setText(GameData.hardQuizzes[this.cursorRow].question, 11);
					dialogBox2.draw(g);
				} else if (gameState == 9) {
					dialogBox2.setText(new StringBuffer().append(" \n").append(GameData.hardQuizzes[this.cursorRow].options[0]).append("\n").append(GameData.hardQuizzes[this.cursorRow].options[1]).
							append("\n").append(GameData.hardQuizzes[this.cursorRow].options[2]).append("\n").append(GameData.hardQuizzes[this.cursorRow].options[3]).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(20, 127 + 15 * cursor, 20, 20);
					g.drawImage(hudDialog.image, 20, 127 + 15 * cursor, 20);
				} else if (gameState == 10) {
					dialogBox2.setText(new StringBuffer().
							append("正确，获得纹银三十两！\n").append(GameData.hardQuizzes[this.cursorRow].answer).toString(), 11);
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
				g.drawImage(hudMap.image, 0, -98, 20);
				g.setColor(0xffffff);
				dialogBox2.setText("系统菜单：\n    存储游戏\n    退出游戏\n    音乐开关\n    游戏帮助\n    返回游戏\n",
						11);
				dialogBox2.draw(g);
				g.setClip(30, 127 + 15 * cursor, 20, 20);
				g.drawImage(hudDialog.image, 30, 127 + 15 * cursor, 20);
				ready = false;
				break;
			case 15: // VIEW_MENU
				g.setClip(0, 0, 176, 98);
				g.drawImage(hudMap.image, -176, -98, 20);
				g.setColor(0xffffff);
				if (gameState == 0) {
					dialogBox2.setText("查看菜单：\n    基本属性\n    菜谱一览\n    小厨日志\n    快速升级\n    离开\n",
							11);
					dialogBox2.draw(g);
					g.setClip(30, 127 + 15 * cursor, 20, 20);
					g.drawImage(hudDialog.image, 30, 127 + 15 * cursor, 20);
				} else if (gameState == 1) {
					// The labels are laid out as text, and the values are drawn over them at fixed
					// positions after the box is drawn.
					dialogBox2.setText("基本属性：\n级别：          经验：\n厨力：\n精元：\n金钱：          菜谱：\n道具：          组合技：\n",
							11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawString((new Integer(gameData.level)).toString(), 50, 129, 20);
					g.drawString((new Integer(gameData.exp)).toString(), 128, 129, 20);
					g.drawString((new StringBuffer().append(gameData.hp).append(" / ").append(gameData.
							maxHp()).toString()), 50, 144, 20);
					g.drawString((new StringBuffer().append(gameData.mp).append(" / ").append(gameData.
							maxMp()).toString()), 50, 159, 20);
					g.drawString((new Integer(gameData.money)).toString(), 50, 174, 20);
					g.drawString((new Integer(gameData.recipeCount())).toString(), 128, 174, 20);
					g.drawString((new Integer(gameData.itemCount())).toString(), 50, 189, 20);
					g.drawString((new Integer(gameData.comboCount())).toString(), 143, 189, 20);
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 2) {
					String[] categoryLabels = new String[5];
					String[] rankLabels = new String[5];
					int count_ints[] = new int[5];
					String listText = (new StringBuffer().append("菜谱一览：").
							append(energy + 1).append(" / ").append(gold)).append("\n").toString();
					// Each page holds five recipes. The last page shows the remainder: 12 recipes
					// over 3 pages leaves 12 % 5 = 2, and a remainder of 0 means a full page of
					// five.
					int count = 5;
					if (energy == gold - 1) {
						count = gameData.recipeCount() % 5;
						if (count == 0) {
							count = 5;
						}
					}
					for (int idx = 0; idx < count; idx++) {
						// Recipes are listed in the order given by recipeAt, starting at page × 5.
						int recipe_id = gameData.recipeAt(energy * 5 + idx);
						listText = new StringBuffer().append(listText).
								append((GameData.recipes[recipe_id]).name).
								append("\n").toString();
						categoryLabels[idx] = categoryNames[recipe_id / 7];
						rankLabels[idx] = rankNames[GameData.recipes[recipe_id].rank];
						count_ints[idx] = gameData.recipeSkill[recipe_id];
					}
					// Blank lines are added so the box keeps its full height on a short last page.
					dialogBox2.setText(new StringBuffer().append(listText).append(" \n").append(" \n").append(" \n").
							append(" \n").append(" \n").toString(), 11);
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
						if (count_ints[idx] >= 100) {
							if (count_ints[idx] >= 400 && count_ints[idx] < 700) {
								g.drawImage(hudTitle.image, 128, 128 + 15 * idx, 20);
								if (count_ints[idx] >= 500) {
									g.drawImage(hudCursor.image, 139, 128 + 15 * idx, 20);
								}
								if (count_ints[idx] >= 600) {
									g.drawImage(hudCursor.image, 150, 128 + 15 * idx, 20);
								}
							} else if (count_ints[idx] >= 700) {
								g.drawImage(hudTitle.image, 128, 128 + 15 * idx, 20);
								g.drawImage(hudTitle.image, 139, 128 + 15 * idx, 20);
								if (count_ints[idx] >= 800) {
									if (count_ints[idx] >= 900) {
										g.drawImage(hudTitle.image, 150, 128 + 15 * idx, 20);
									} else {
										g.drawImage(hudCursor.image, 150, 128 + 15 * idx, 20);
									}
								}
							} else {
								g.drawImage(hudCursor.image, 128, 128 + 15 * idx, 20);
								if (count_ints[idx] >= 200) {
									g.drawImage(hudCursor.image, 139, 128 + 15 * idx, 20);
								}
								if (count_ints[idx] >= 300) {
									g.drawImage(hudCursor.image, 150, 128 + 15 * idx, 20);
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
					g.drawImage(hudDialog.image, 30, 142 + 15 * menuIndex, 20);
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
				g.drawImage(hudMap.image, -176, -196, 20);
				g.setColor(0xffffff);
				if (gameState == 0) {
					dialogBox2.setText(new StringBuffer().append("欢迎光临，您有何贵干？\n    购买\n    变卖\n    乞讨\n    离开\n            金钱：").
							append(gameData.money).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 127 + 15 * cursor, 20);
				} else if (gameState == 1) {
					// A shop row always has seven items, so the page count is fixed at 2: page 0
					// shows five and page 1 shows two.
					String str2 = (new StringBuffer().append("购买道具：").
							append(energy + 1).append(" / ").append(2)).append("\n").toString();
					int count = 5;
					if (energy == 1) {
						count = 2;
					}
					for (int idx = 0; idx < count; idx++) {
						// Item ids come from the shop's row of RECIPE_GRID at page × 5 + row.
						str2 = new StringBuffer().append(str2).append("    ").append((GameData.items[RECIPE_GRID[this.itemCount][energy * 5 + idx]]).name).append("\n").toString();
					}
					dialogBox2.setText(new StringBuffer().append(str2).append(" \n").
							append(" \n").append(" \n").append(" \n").append(" \n").toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 127 + 15 * menuIndex, 20);
					for (int idx = 0; idx < count; idx++) {
						g.drawString((new Integer((GameData.items[RECIPE_GRID[this.itemCount][energy * 5 + idx]]).cost)).toString(), 105, 128 + 15 * idx, 20);
						// Shows how many of each item the player already holds.
						g.drawString((new Integer(gameData.itemCounts[(RECIPE_GRID[this.itemCount][energy * 5 + idx])])).toString(), 140, 128 + 15 * idx, 20);
					}
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 2) {
					int[] sell_prices = new int[5];
					int[] shop_counts = new int[5];
					String str = (new StringBuffer().append("变卖道具：").append(energy + 1).append(" / ").append(gold)).append("\n").toString();
					int count = 5;
					// Sell pages follow the same five-per-page rule as the recipe list, using the
					// player's item count.
					if (energy == gold - 1) {
						count = gameData.itemCount() % 5;
						if (count == 0) {
							count = 5;
						}
					}
					for (int idx = 0; idx < count; idx++) {
						int item_id = gameData.itemAt(energy * 5 + idx);
						str = new StringBuffer().append(str).append("    ").append((GameData.items[item_id]).name).append("\n").toString();
						// Items sell for four fifths of their cost, rounded down: cost 25 sells
						// for 20.
						sell_prices[idx] = GameData.items[item_id].cost * 4 / 5;
						shop_counts[idx] = gameData.itemCounts[item_id];
					}
					dialogBox2.setText(new StringBuffer().append(str).append(" \n").
							append(" \n").append(" \n").append(" \n").append(" \n").toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 127 + 15 * menuIndex, 20);
					for (int idx = 0; idx < count; idx++) {
						g.drawString((new Integer(sell_prices[idx])).toString(), 105, 128 + 15 * idx, 20);
						g.drawString((new Integer(shop_counts[idx])).toString(), 140, 128 + 15 * idx, 20);
					}
					g.setColor(0x00ffff);
					g.drawString("离开", 140, 100, 20);
				} else if (gameState == 3) {
					dialogBox2.setText(new StringBuffer().append("乞讨能获得少量金钱，但会影响人物属性，确定？\n    是\n    否\n            金钱：").
							append(gameData.money).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 142 + 15 * menuIndex, 20);
				} else if (gameState == 4 || gameState == 5) {
					// Sub-state 4 confirms a purchase, so the item comes from the shop row;
					// sub-state 5 confirms a sale, so it comes from the player's items. The yes/no
					// cursor here is cursorRow.
					int item_id = gameState == 4 ? RECIPE_GRID[this.itemCount][energy * 5 + menuIndex] : gameData.itemAt(energy * 5 + menuIndex);
					dialogBox2.setText(new StringBuffer().append((GameData.items[item_id]).name).append("\n").append((GameData.items[item_id]).description).append("\n").append("    是\n").append("    否\n").append("            金钱：").append(gameData.money).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 142 + 15 * this.cursorRow, 20);
				}
				ready = false;
				break;
			case 17: // COMBO_MENU
				g.setClip(0, 0, 176, 98);
				g.drawImage(hudMap.image, -176, -294, 20);
				g.setColor(0xffffff);
				if (gameState == 0) {
					boolean[] skill_known = new boolean[5];
					// The page total is fixed at 4; the last page (energy == gold - 1) shows three
					// entries.
					String str2 = (new StringBuffer().append("组合技一览：").
							append(energy + 1).append(" / ").append("4")).append("\n").toString();
					int count = 5;
					if (energy == gold - 1) {
						count = 3;
					}
					for (int idx = 0; idx < count; idx++) {
						// Combo ids are page × 5 + row, so the list follows GameData.combos
						// directly rather than the learned set.
						skill_known[idx] = (gameData.canLearnCombo(energy * 5 + idx));
						str2 = new StringBuffer().append(str2).append("    ").append((GameData.combos[energy * 5 + idx]).name).append("\n").toString();
					}
					dialogBox2.setText(new StringBuffer().append(str2).append(" \n").
							append(" \n").append(" \n").append(" \n").append(" \n").toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 127 + 15 * cursor, 20);
					for (int idx = 0; idx < count; idx++) {
						// A combo shows one of three states: already learned, learnable now
						// according to canLearnCombo, or not yet learnable.
						if (gameData.learnedCombos[energy * 5 + idx] != 0) {
							g.drawString("已修得", 120, 128 + 15 * idx, 20);
						} else if (skill_known[idx]) {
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
					dialogBox2.setText(new StringBuffer().append((GameData.combos[energy * 5 + cursor]).name).append("    修习费：").
							append(this.cursorRow).append("\n").append(" \n").append(" \n").append(" \n").
							append("    修习\n").append("    返回").append("    金钱：").append(gameData.money).toString(), 11);
					dialogBox2.draw(g);
					g.setClip(0, 0, 176, 208);
					g.drawImage(hudDialog.image, 30, 172 + 15 * menuIndex, 20);
					for (int idx = 0; idx < (GameData.combos[energy * 5 + cursor]).recipeCount; idx++) {
						// The recipes a combo needs are drawn in two columns 70 pixels apart, with
						// 15-pixel rows: entry 3 goes to x = 100, y = 142.
						g.drawString((GameData.recipes[(GameData.combos[energy * 5 + cursor]).recipeIds[idx]]).name, 30 + idx % 2 * 70, 127 + (idx / 2) * 15, 20);
					}
				}
				ready = false;
				break;
			case 18: // FIGHT_CHOICE
				g.setClip(0, 0, 176, 98);
				g.drawImage(hudMap.image, -176, -294, 20);
				g.setColor(0xffffff);
				dialogBox2.setText(new StringBuffer().append("要挑战厨艺吗？\n对手：").append((GameData.opponents[this.cursorCol]).name).append("\n").
						append("级别：").append((GameData.opponents[this.cursorCol]).level + bonus).append("\n").append("    挑战\n    离开\n").toString(), 11);
				dialogBox2.draw(g);
				g.setClip(30, 157 + 15 * cursor, 20, 20);
				g.drawImage(hudDialog.image, 30, 157 + 15 * cursor, 20);
				ready = false;
				break;
			case 19: // FIGHT
				// Sub-state 0 is the "VS" introduction; the opponent's head comes from sprite
				// region set 3, indexed by cursorCol.
				if (gameState == 0) {
					g.drawImage(boardBgImage.image, 0, 0, 20);
					g.setClip(30, 20, 48, 48);
					g.drawImage(headsImage.image, -114, 20, 20);
					g.setClip(100, 120, 48, 48);
					setSpriteRegion(3, this.cursorCol);
					g.drawImage(headsImage.image, 100 - camX, 120 - camY, 20);
					g.setClip(0, 0, 176, 208);
					g.setColor(0xff0000);
					g.drawString("VS", 80, 100, 20);
					g.setColor(0xffffff);
					g.drawString("阿枫", 44, 70, 20);
					g.drawString((GameData.opponents[this.cursorCol]).name, 100, 170, 20);
				} else if (gameState == 1) {
					g.drawImage(fightImage.image, 0, 0, 20);
					g.setColor(0xff0000);
					g.fillRect(17, 166, 47 * gameData.hp / (gameData.maxHp()), 4);
					g.setColor(0x0000ff);
					g.fillRect(17, 189, 47 * gameData.mp / (gameData.maxMp()), 4);
					g.setColor(0xffffff);
					g.drawString((new Integer(this.gameData.hp)).toString(), 42, 152, 20);
					g.drawString((new Integer(this.gameData.mp)).toString(), 42, 175, 20);
					g.drawImage(hudDialog.image, anchorPoints[this.menuIndex].x, anchorPoints[this.menuIndex].y, 20);
					g.setColor(0xffffff);
					g.drawString(menuLabels[this.menuIndex], 100, 136, 20);
					if (bonusTimer > 0) {
						g.setColor(0xffff00);
						g.drawString(actionNames[this.cursorRow], 150, 185, 20);
					}
					g.setColor(0x000000);
					g.fillRect(17, 60, 47, 4);
					g.setColor(0xff0000);
					// The enemy bar scales to 47 pixels: 45 of 90 hp gives 23 pixels.
					g.fillRect(17, 60, 47 * enemyHp / this.enemyMaxHp, 4);
					g.setClip(10, 86, 48, 48);
					setSpriteRegion(3, this.cursorCol);
					g.drawImage(headsImage.image, 10 - this.camX, 86 - this.camY, 20);
				} else if (gameState == 2) {
					g.drawImage(fightImage.image, 0, 0, 20);
					g.setColor(0xff0000);
					g.fillRect(17, 166, 47 * gameData.hp / (gameData.maxHp()), 4);
					g.setColor(0x0000ff);
					g.fillRect(17, 189, 47 * gameData.mp / (gameData.maxMp()), 4);
					g.setColor(0xffffff);
					// Sub-state 2 lists the options for the chosen command in pages of seven:
					// items (command 1), combos (4) or recipes (0). An empty item or combo list
					// draws only the panel.
					if (this.menuIndex == 1 && gameData.itemCount() != 0) {
						int[] arr2 = new int[7];
						int count = 7;
						String combo_str = "";
						if (energy == gold - 1) {
							count = gameData.itemCount() % 7;
							if (count == 0) {
								count = 7;
							}
						}
						for (int idx = 0; idx < count; idx++) {
							int item_id = gameData.itemAt(energy * 7 + idx);
							combo_str = new StringBuffer().append(combo_str).append((GameData.items[item_id]).name).append("\n").toString();
							arr2[idx] = gameData.itemCounts[item_id];
						}
						helpBox.setText(combo_str, 11);
						helpBox.draw(g);
						for (int idx = 0; idx < count; idx++) {
							g.drawString((new Integer(arr2[idx])).toString(), 110, 21 + 15 * idx, 20);
						}
						g.drawImage(hudDialog.image, 30, 18 + 15 * cursor, 20);
					} else if (this.menuIndex == 4 && gameData.comboCount() != 0) {
						int[] arr2 = new int[7];
						int count = 7;
						String combo_str = "";
						if (energy == gold - 1) {
							count = gameData.comboCount() % 7;
							if (count == 0) {
								count = 7;
							}
						}
						for (int idx = 0; idx < count; idx++) {
							int combo_id = gameData.comboAt(energy * 7 + idx);
							combo_str = new StringBuffer().append(combo_str).append((GameData.combos[combo_id]).name).append("\n").toString();
							arr2[idx] = GameData.combos[combo_id].cost;
						}
						helpBox.setText(combo_str, 11);
						helpBox.draw(g);
						for (int idx = 0; idx < count; idx++) {
							// A cost higher than the current mp is drawn in gray, so entries that
							// cannot be afforded stand out.
							if (gameData.mp < arr2[idx]) {
								g.setColor(0xaaaaaa);
							} else {
								g.setColor(0x0000ff);
							}
							g.drawString((new Integer(arr2[idx])).toString(), 110, 21 + 15 * idx, 20);
						}
						g.drawImage(hudDialog.image, 30, 18 + 15 * cursor, 20);
					} else if (this.menuIndex == 0) {
						int[] arr2 = new int[7];
						int[] arr3 = new int[7];
						int count = 7;
						String combo_str = "";
						if (energy == gold - 1) {
							count = gameData.recipeCount() % 7;
							if (count == 0) {
								count = 7;
							}
						}
						for (int idx = 0; idx < count; idx++) {
							int recipe_id = gameData.recipeAt(energy * 7 + idx);
							combo_str = new StringBuffer().append(combo_str).append((GameData.recipes[recipe_id]).name).append("\n").toString();
							arr2[idx] = GameData.recipes[recipe_id].cost;
							arr3[idx] = gameData.recipeSkill[recipe_id];
						}
						helpBox.setText(combo_str, 11);
						helpBox.draw(g);
						for (int idx = 0; idx < count; idx++) {
							if (gameData.mp < arr2[idx]) {
								g.setColor(0xaaaaaa);
							} else {
								g.setColor(0x0000ff);
							}
							g.drawString((new Integer(arr2[idx])).toString(), 110, 21 + 15 * idx, 20);
							if (arr3[idx] >= 100) {
								if (arr3[idx] >= 400 && arr3[idx] < 700) {
									g.drawImage(hudTitle.image, 128, 21 + 15 * idx, 20);
									if (arr3[idx] >= 500) {
										g.drawImage(hudCursor.image, 139, 21 + 15 * idx, 20);
									}
									if (arr3[idx] >= 600) {
										g.drawImage(hudCursor.image, 150, 21 + 15 * idx, 20);
									}
								} else if (arr3[idx] >= 700) {
									g.drawImage(hudTitle.image, 128, 21 + 15 * idx, 20);
									g.drawImage(hudTitle.image, 139, 21 + 15 * idx, 20);
									if (arr3[idx] >= 800) {
										if (arr3[idx] >= 900) {
											g.drawImage(hudTitle.image, 150, 21 + 15 * idx, 20);
										} else {
											g.drawImage(hudCursor.image, 150, 21 + 15 * idx, 20);
										}
									}
								} else {
									g.drawImage(hudCursor.image, 128, 21 + 15 * idx, 20);
									if (arr3[idx] >= 200) {
										g.drawImage(hudCursor.image, 139, 21 + 15 * idx, 20);
									}
									if (arr3[idx] >= 300) {
										g.drawImage(hudCursor.image, 150, 21 + 15 * idx, 20);
									}
								}
							}
						}
						g.drawImage(hudDialog.image, 30, 18 + 15 * cursor, 20);
					} else {
						helpBox.draw(g);
					}
					// Command 3 shows how much resting restores: a twentieth of max hp plus 1 and
					// a tenth of max mp plus 1. The shown amounts are capped at what fits below
					// the maxima. With max hp 100 and hp 98, the shown gain is 2 instead of 6.
					if (this.menuIndex == 3) {
						int hp_gain = gameData.maxHp() / 20 + 1;
						if (gameData.hp + hp_gain > gameData.maxHp()) {
							hp_gain = gameData.maxHp() - gameData.hp;
						}
						g.setColor(0xff0000);
						g.drawString((new Integer(hp_gain)).toString(), 100, 36, 20);
						int energy_gain = gameData.maxMp() / 10 + 1;
						if (gameData.mp + energy_gain > gameData.maxMp()) {
							energy_gain = gameData.maxMp() - gameData.mp;
						}
						g.setColor(0x0000ff);
						g.drawString((new Integer(energy_gain)).toString(), 100, 51, 20);
						gameData.addHp(gameData.maxHp() / 20 + 1);
						gameData.addMp(gameData.maxMp() / 10 + 1);
						g.setColor(0xff0000);
						g.fillRect(17, 166, 47 * gameData.hp / (gameData.maxHp()), 4);
						g.setColor(0x0000ff);
						g.fillRect(17, 189, 47 * gameData.mp / (gameData.maxMp()), 4);
					}
					if (bonusTimer > 0) {
						g.setColor(0xffff00);
						g.drawString(actionNames[this.cursorRow], 150, 185, 20);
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
								int recipe_id = gameData.recipeAt(cursor + energy * 7);
								g.setClip(0, 0, 176, 132);
								g.setColor(0xffff00);
								// Only ranks 2–4 get a quality label; ranks 0 and 1 show none.
								if ((GameData.recipes[recipe_id]).rank == 4) {
									g.drawString("珍肴", 70, 28, 20);
								} else if (GameData.recipes[recipe_id].rank == 3) {
									g.drawString("美味", 70, 28, 20);
								} else if (GameData.recipes[recipe_id].rank == 2) {
									g.drawString("可口", 70, 28, 20);
								}
							}
							if (frameTick == 5) {
								g.setClip(0, 0, 176, 132);
								int recipe_id = gameData.recipeAt(cursor + energy * 7);
								g.drawString((GameData.recipes[recipe_id]).name, 100, 50, 20);
							}
						} else if (frameTick == 20) {
							g.setClip(0, 0, 176, 132);
							g.drawImage(fightImage.image, 0, 0, 20);
							g.setColor(0x000000);
							g.fillRect(17, 60, 47, 4);
							g.setColor(0xff0000);
							g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
							g.setClip(10, 86, 48, 48);
							setSpriteRegion(3, this.cursorCol);
							g.drawImage(headsImage.image, 10 - this.camX, 86 - this.camY, 20);
						} else if (frameTick == 22) {
							int recipe_id = gameData.recipeAt(cursor + energy * 7);
							criticalHit = false;
							// Base damage comes from getPrice for the chosen recipe; the combo
							// flag is reset on every hit.
							int actual_damage = getPrice(recipe_id);
							combo = 0;
							// special effect chance grows with the recipe's proficiency
							if ((recipe_id == 12 || recipe_id == 33 || recipe_id == 43 || recipe_id == 4 || recipe_id == 7 || recipe_id == 24 || recipe_id == 29 || recipe_id == 48 || recipe_id == 25) && rollChance((gameData.recipeSkill[recipe_id] / 100 * 3 + 3))) {
								if (recipe_id == 12) {
									actual_damage = actual_damage * 2;
								} else if (recipe_id == 33) {
									gameData.addHp(actual_damage);
								} else if (recipe_id == 24) {
									gameData.addMp(actual_damage / 10 + 1);
								} else if (recipe_id == 43) {
									actual_damage = actual_damage * 5 / 2;
									gameData.addHp((-(gameData.maxHp() / 10 + 1)));
								} else if (recipe_id == 4) {
									gameData.addHp(gameData.maxHp() / 20 + 1);
									gameData.addMp(gameData.maxMp() / 10 + 1);
								} else if (recipe_id == 29) {
									gameData.addHp(gameData.maxHp() / 40 + 1);
									gameData.addMp(gameData.maxMp() / 20 + 1);
								} else if (recipe_id == 7 && bonusTimer == 0) {
									bonusTimer = 2;
									cursorRow = 8;
								} else if (recipe_id == 24 && bonusTimer == 0) {
									bonusTimer = 2;
									cursorRow = 10;
								} else if (recipe_id == 48 && bonusTimer == 0) {
									bonusTimer = 1;
									cursorRow = 6;
									gameData.addHp((-(gameData.maxHp() / 10 + 1)));
								}
								combo = 1;
							}
							g.setClip(0, 0, 176, 132);
							g.setColor(0xffffff);
							if (criticalHit) {
								g.drawImage(hudCursor.image, 20, 30, 20);
								g.drawString("会心", 30, 30, 20);
							}
							g.drawString((new StringBuffer().append("-").append(actual_damage)).toString(), 40, 45, 20);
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
							if ((GameData.opponents[this.cursorCol]).level != -1) {
								enemyHp -= actual_damage;
							}
							// Only a strictly negative result enters this branch and records a
							// finishing dish; a hit that leaves exactly 0 hp is recorded with
							// false.
							if (enemyHp < 0) {
								enemyHp = 0;
								gameData.recordDish(recipe_id, true);
								// Finishing with one of these recipes raises the category of that
								// recipe, recipe_id / 7 + 1. Others may set a combo code that
								// later raises the victory rewards.
								if (recipe_id == 2 || recipe_id == 11 || recipe_id == 17 || recipe_id == 23 || recipe_id == 32 || recipe_id == 36 || recipe_id == 46) {
									gameData.raiseCategory(recipe_id / 7 + 1);
									combo = 1;
								} else if (recipe_id == 18 && rollChance((gameData.recipeSkill[18] / 100 * 3 + 3))) {
									// A successful roll with recipe 18 leaves the opponent at 1 hp
									// instead of finishing it.
									enemyHp = 1;
									combo = 1;
								} else if ((recipe_id == 3 || recipe_id == 15 || recipe_id == 39) && rollChance((gameData.recipeSkill[recipe_id] / 100 * 3 + 3))) {
									if (recipe_id == 3) {
										combo = 4;
									} else if (recipe_id == 39) {
										combo = 2;
									} else {
										combo = 3;
									}
								}
							} else {
								gameData.recordDish(recipe_id, false);
							}
							// On a successful roll, recipe 40 costs no mp this turn; any other
							// case pays the recipe's cost.
							if (recipe_id == 40 && rollChance((gameData.recipeSkill[40] / 100 * 3 + 3))) {
								combo = 1;
							} else {
								gameData.mp -= GameData.recipes[recipe_id].cost;
							}
							if (combo > 0) {
								g.setColor(0xffffff);
								g.drawImage(hudTitle.image, 20, 15, 20);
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
					} else if (this.menuIndex == 1) {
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
								int item_id = gameData.itemAt(cursor + energy * 7);
								g.drawString((GameData.items[item_id]).name, 100, 50, 20);
								// items above 11 restore hp and/or mp, the rest give a timed effect
								if (item_id > 11) {
									if (item_id == 12) {
										gameData.addHp((gameData.maxHp() * 4) / 10);
									} else if (item_id == 13) {
										gameData.addHp((gameData.maxHp() * 7) / 10);
									} else if (item_id == 14) {
										gameData.addHp((gameData.maxHp()));
									} else if (item_id == 15) {
										gameData.addMp((gameData.maxMp() * 4) / 10);
									} else if (item_id == 16) {
										gameData.addMp((gameData.maxMp() * 7) / 10);
									} else if (item_id == 17) {
										gameData.addMp((gameData.maxMp()));
									} else if (item_id == 18) {
										gameData.addHp((gameData.maxHp() * 4) / 10);
										gameData.addMp((gameData.maxMp() * 4) / 10);
									} else if (item_id == 19) {
										gameData.addHp((gameData.maxHp() * 7) / 10);
										gameData.addMp((gameData.maxMp() * 7) / 10);
									} else {
										gameData.addHp((gameData.maxHp()));
										gameData.addMp((gameData.maxMp()));
									}
								} else {
									bonusTimer = GameData.items[item_id].duration;
									cursorRow = item_id;
								}
								// One of the item is used up at frame 5, once the effect is
								// applied.
								gameData.itemCounts[item_id]--;
							}
						} else if (frameTick == 20) {
							if (bonusTimer > 0) {
								g.setClip(150, 185, 20, 20);
								g.drawImage(fightImage.image, 0, 0, 20);
								g.setColor(0xffff00);
								g.drawString(actionNames[this.cursorRow], 150, 185, 20);
							}
							g.setClip(0, 0, 176, 208);
							g.setColor(0xff0000);
							g.fillRect(17, 166, 47 * gameData.hp / (gameData.maxHp()), 4);
							g.setColor(0x0000ff);
							g.fillRect(17, 189, 47 * gameData.mp / (gameData.maxMp()), 4);
							// Using an item skips the rest of the player's frames: run moves
							// frameTick from 39 to 40 and the opponent's turn starts.
							frameTick = 39;
							gameState = 4;
						}
					} else if (this.frameTick == 0) {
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
						if (this.frameTick == 13) {
							g.setClip(80, 5, 32, 32);
							g.drawImage(fightIconImage.image, -16, 5, 20);
						}
						if (frameTick == 5) {
							g.setClip(0, 0, 176, 132);
							int combo_id = gameData.comboAt(cursor + energy * 7);
							g.drawString((GameData.combos[combo_id]).name, 75, 35, 20);
						}
					} else if (frameTick == 20) {
						g.setClip(0, 0, 176, 132);
						g.drawImage(fightImage.image, 0, 0, 20);
						g.setColor(0x000000);
						g.fillRect(17, 60, 47, 4);
						g.setColor(0xff0000);
						g.fillRect(17, 60, 47 * enemyHp / enemyMaxHp, 4);
						g.setClip(10, 86, 48, 48);
						setSpriteRegion(3, this.cursorCol);
						g.drawImage(headsImage.image, 10 - this.camX, 86 - this.camY, 20);
					} else if (frameTick == 22) {
						int combo_id = gameData.comboAt(cursor + energy * 7);
						criticalHit = false;
						// Combo damage comes from groupValue. Its extra effects use a fixed chance
						// value of 40 instead of one based on skill.
						int actual_damage = groupValue(combo_id);
						combo = 0;
						if ((combo_id == 2 || combo_id == 12 || combo_id == 10 || combo_id == 8 || combo_id == 15 || combo_id == 16) && rollChance(40)) {
							if (combo_id == 2) {
								actual_damage = actual_damage * 2;
							} else if (combo_id == 16) {
								actual_damage = actual_damage * 5 / 2;
							} else if (combo_id == 12 && bonusTimer == 0) {
								bonusTimer = 1;
								cursorRow = 6;
							} else if (combo_id == 10) {
								gameData.addHp(actual_damage);
							} else if (combo_id == 8) {
								gameData.addMp(actual_damage / 10 + 1);
							} else if (combo_id == 15) {
								gameData.addHp(gameData.maxHp() / 20 + 1);
								gameData.addMp(gameData.maxMp() / 10 + 1);
							}
							combo = 1;
						}
						g.setClip(0, 0, 176, 132);
						g.setColor(0xffffff);
						if (criticalHit) {
							g.drawImage(hudCursor.image, 20, 30, 20);
							g.drawString("会心", 30, 30, 20);
						}
						g.drawString((new StringBuffer().append("-").append(actual_damage)).toString(), 40, 45, 20);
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
						if ((GameData.opponents[this.cursorCol]).level != -1) {
							enemyHp -= actual_damage;
						}
						if (enemyHp < 0) {
							enemyHp = 0;
							// Finishing with combos 0, 1, 4 or 6 may set combo codes 2, 3, 5 or 6,
							// which raise the victory rewards.
							if ((combo_id == 0 || combo_id == 1 || combo_id == 4 || combo_id == 6) && rollChance(40)) {
								if (combo_id == 0) {
									combo = 2;
								} else if (combo_id == 1) {
									combo = 3;
								} else if (combo_id == 4) {
									combo = 5;
								} else {
									combo = 6;
								}
							}
						}
						// Like recipe 40, a successful roll with combo 7 skips this turn's mp
						// cost.
						if (combo_id == 7 && rollChance(40)) {
							combo = 1;
						} else {
							gameData.mp -= GameData.combos[combo_id].cost;
						}
						if (combo > 0) {
							g.setColor(0xffffff);
							g.drawImage(hudTitle.image, 20, 15, 20);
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
						if (bonusTimer > 0 && (cursorRow == 6 || cursorRow == 7)) {
							g.drawString(getReaction(3), 60, 85, 20);
							frameTick = 70;
						} else {
							g.drawString(getReaction(0), 60, 85, 20);
						}
						g.setClip(10, 86, 48, 48);
						setSpriteRegion(3, this.cursorCol);
						g.drawImage(headsImage.image, 10 - this.camX, 86 - this.camY, 20);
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
							if (rollChance((GameData.opponents[this.cursorCol]).chances[0])) {
								this.enemyId = (GameData.opponents[this.cursorCol]).recipeIds[0];
							} else if ((GameData.opponents[this.cursorCol]).recipeIds[2] == -1) {
								this.enemyId = (GameData.opponents[this.cursorCol]).recipeIds[1];
							} else if (rollChance((GameData.opponents[this.cursorCol]).chances[1])) {
								this.enemyId = (GameData.opponents[this.cursorCol]).recipeIds[1];
							} else {
								this.enemyId = (GameData.opponents[this.cursorCol]).recipeIds[2];
							}
							g.drawString((GameData.recipes[this.enemyId]).name, 100, 50, 20);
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
						int ingredient_damage = GameData.recipes[this.enemyId].power;
						// stronger opponent tiers scale their dish power up
						if (this.cursorCol < 6) {
							ingredient_damage = ingredient_damage * (75 + 15 * this.bonus) / 100;
						} else if (this.cursorCol < 12 && this.cursorCol >= 6) {
							ingredient_damage = ingredient_damage * (105 + 15 * this.bonus) / 100;
						} else if (this.cursorCol < 19 && this.cursorCol >= 12) {
							ingredient_damage = ingredient_damage * (135 + 15 * this.bonus) / 100;
						} else if (this.cursorCol < 25 && this.cursorCol >= 19) {
							ingredient_damage = ingredient_damage * (165 + 15 * this.bonus) / 100;
						}
						// Opponents from index 51 on deal double damage and have a roll of 50 for
						// another 1.5×, so a critical deals three times base. Others from index 6
						// on roll the dish's critChance for 1.25×.
						if (this.cursorCol >= 51) {
							ingredient_damage = ingredient_damage * 2;
							if (rollChance(50)) {
								ingredient_damage = ingredient_damage * 3 / 2;
								criticalHit = true;
							}
						} else if (this.cursorCol >= 6 && rollChance((GameData.recipes[this.enemyId].critChance))) {
							ingredient_damage = ingredient_damage * 5 / 4;
							criticalHit = true;
						}
						int actual_damage = jitter(ingredient_damage);
						// Effects 10 and 11 halve the damage the player takes while they last.
						if (bonusTimer > 0 && (cursorRow == 10 || cursorRow == 11)) {
							actual_damage = actual_damage / 2;
						}
						g.setClip(0, 0, 176, 132);
						g.setColor(0xffffff);
						if (criticalHit) {
							g.drawImage(hudCursor.image, 20, 20, 20);
							g.drawString("会心", 30, 20, 20);
						}
						g.drawString((new StringBuffer().append("-").append(actual_damage)).toString(), 40, 40, 20);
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
					// Sub-state 5 is the result screen, chosen through goodEnding, which run sets.
					g.setColor(0xffffff);
					g.setClip(0, 0, 176, 132);
					g.drawImage(fightImage.image, 0, 0, 20);
					if (goodEnding == false) {
						helpBox.setText("阿枫败北！\n扣除部分金钱！", 11);
						// A loss costs level / 10 × 10 + 10 money (level 23 loses 30) and leaves
						// the player with 1 hp.
						gameData.addMoney((-(gameData.level / 10 * 10 + 10)));
						gameData.hp = 1;
					} else {
						helpBox.setText("阿枫获胜！\n获得金钱奖励：\n获得经验奖励：\n", 11);
					}
					helpBox.draw(g);
					if (goodEnding) {
						int reward_exp = 0;
						int reward_gold = 0;
						int drop_item = -1;
						// Regular opponents (index under 25) give rewards by how the player's
						// level compares to the opponent level plus bonus. With an effective level
						// of 11, a level-10 player gets 30 exp and 64 money. Players further below
						// get 40/80; level 11 gets 20/48, level 12 gets 10/24, and anyone higher
						// gets 5/12.
						if (this.cursorCol < 25) {
							if (gameData.level < (GameData.opponents[this.cursorCol]).level + bonus - 1) {
								reward_exp = 40;
								reward_gold = 80;
							} else if (gameData.level == (GameData.opponents[this.cursorCol]).level + bonus - 1) {
								reward_exp = 30;
								reward_gold = 64;
							} else if (gameData.level == (GameData.opponents[this.cursorCol]).level + bonus) {
								reward_exp = 20;
								reward_gold = 48;
							} else if (gameData.level == (GameData.opponents[this.cursorCol]).level + bonus + 1) {
								reward_exp = 10;
								reward_gold = 24;
							} else {
								reward_exp = 5;
								reward_gold = 12;
							}
							// The opponent's first recipe can drop when the player does not know
							// it yet; the chance value is 25 + 5 × bonus.
							if (gameData.recipeSkill[(GameData.opponents[this.cursorCol]).recipeIds[0]] == 0 && rollChance((25 + 5 * bonus))) {
								drop_item = (GameData.opponents[this.cursorCol]).recipeIds[0];
							}
						} else {
							// Opponents from index 25 give fixed rewards, and certain ones always
							// drop a set recipe.
							reward_exp = 50;
							reward_gold = 100;
							if (this.cursorCol == 31 || this.cursorCol == 37) {
								drop_item = 19;
							} else if (this.cursorCol == 27) {
								drop_item = 42;
							} else if (this.cursorCol == 30) {
								drop_item = 46;
							} else if (this.cursorCol == 45) {
								drop_item = 33;
							} else if (this.cursorCol == 49) {
								drop_item = 17;
							}
						}
						// Finishing combo codes change the rewards: 2 gives exp × 5/4, 5 gives exp
						// × 3/2, 3 gives money × 3/2, 6 doubles money, and 4 gives both exp × 5/4
						// and money × 3/2.
						if (combo == 2) {
							reward_exp = reward_exp * 5 / 4;
						} else if (combo == 5) {
							reward_exp = reward_exp * 3 / 2;
						} else if (combo == 3) {
							reward_gold = reward_gold * 3 / 2;
						} else if (combo == 6) {
							reward_gold = reward_gold * 2;
						} else if (combo == 4) {
							reward_exp = reward_exp * 5 / 4;
							reward_gold = reward_gold * 3 / 2;
						}
						// Both rewards pass through jitter before they are shown and added, so the
						// drawn numbers match what is granted.
						reward_exp = jitter(reward_exp);
						reward_gold = jitter(reward_gold);
						g.drawString((new Integer(reward_gold)).toString(), 120, 36, 20);
						g.drawString((new Integer(reward_exp)).toString(), 120, 51, 20);
						this.gameData.addMoney(reward_gold);
						if (gameData.addExp(reward_exp)) {
							g.drawString("阿枫等级上升！", 27, 66, 20);
						}
						if (drop_item != -1) {
							gameData.learnRecipe(drop_item);
							g.drawString((new StringBuffer().append("获得菜谱").append((GameData.recipes[drop_item]).name)).toString(), 27, 81, 20);
						}
						// After a win, recipe 6 is unlocked once recipe 0 reaches 900 skill at
						// level 30. Otherwise recipe 5 is unlocked once recipe 1 reaches 900 at
						// level 25. At most one is unlocked per win.
						if (gameData.recipeSkill[6] == 0 && gameData.recipeSkill[0] >= 900 && gameData.level >= 30) {
							gameData.learnRecipe(6);
							g.drawString((new StringBuffer().append("获得菜谱").append((GameData.recipes[6]).name)).toString(), 27, 96, 20);
						} else if (gameData.recipeSkill[5] == 0 && gameData.recipeSkill[1] >= 900 && gameData.level >= 25) {
							gameData.learnRecipe(5);
							g.drawString((new StringBuffer().append("获得菜谱").append((GameData.recipes[5]).name)).toString(), 27, 96, 20);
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
					hudDialog = new GameImage(ResourceLoader.loadImage("/knife.png"));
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
					hudMenu = new GameImage(ResourceLoader.loadImage("/select.png"));
					hudStatus = new GameImage(ResourceLoader.loadImage("/select2.png"));
					hudCursor = new GameImage(ResourceLoader.loadImage("/star.png"));
					hudTitle = new GameImage(ResourceLoader.loadImage("/moon.png"));
					g.setColor(0xff0000);
					g.fillRect(28, 120, 30, 6);
					g.setColor(0x000000);
					g.drawRect(28, 120, 120, 6);
					gameState++;
				} else if (gameState == 2) {
					fightIconImage = new GameImage(ResourceLoader.loadImage("/fighti.png"));
					fightFrameImage = new GameImage(ResourceLoader.loadImage("/fightf.png"));
					hudMap = new GameImage(ResourceLoader.loadImage("/scene.png"));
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
					hudGold = new GameImage(ResourceLoader.loadImage("/next.png"));
					hudTimer = new GameImage(ResourceLoader.loadImage("/midmap.png"));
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
					dialogBox.setNextIcon(hudGold, BUTTON_POS);
					dialogBox2 = new Layer(boardImage, new Point(15, 15), font, new Point(0, 0), MOVE_REGION);
					dialogBox2.setMargins(6, 6);
					dialogBox2.setNextIcon(hudGold, POINT_B);
					helpBox = new Layer(fightFrameImage, new Point(18, 18), font, new Point(0, 0), ICON_REGION);
					helpBox.setMargins(11, 11);
					helpBox.setNextIcon(hudGold, BUTTON_POS);
					gameData = new GameData();
					screenState = 26;
					ready = true;
				}
				break;
			case 23: // LOGO_1
				hudHp = new GameImage(ResourceLoader.loadImage("/logo1.png"));
				g.drawImage(hudHp.image, 0, 0, 20);
				hudHp = null;
				break;
			case 24: // LOADING
				// Loading a script takes three paints: a progress screen, then loading the script
				// named by frame and setting its first line, then switching to DIALOGUE with ready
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
					GameStore.load(frame);
					dialogBox2.setText((GameStore.current.lines[step]), 11);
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
				hudEnergy = new GameImage(ResourceLoader.loadImage("/logo2.png"));
				g.drawImage(hudEnergy.image, 0, 0, 20);
				hudEnergy = null;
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
					elapsed = 2;
					if (frame == 0) {
						step = 0;
						GameStore.load(0);
						dialogBox2.setText((GameStore.current.lines[step]), 11);
						screenState = 7;
					} else {
						screenState = 5;
					}
				}
				repaint();
			} else if (screenState == 19 && (gameState == 3 || gameState == 4) && paused == false) {
				// At the end of the opponent's turn, a player at 0 hp loses. Otherwise one turn of
				// the timed effect is used and control returns to the command menu.
				if (frameTick == 79) {
					if (gameData.hp == 0) {
						goodEnding = false;
						gameState = 5;
					} else {
						if (bonusTimer > 0) {
							bonusTimer--;
						}
						gameState = 1;
					}
				} else if (frameTick == 39 && gameState == 3) {
					if (enemyHp <= 0) {
						goodEnding = true;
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
}
