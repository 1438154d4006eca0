/*
 * Turns key presses into moves through a screen-based state machine for a cooking-battle
 * role-playing game on a fixed 176x208 MIDP canvas. keyPressed branches on screenState, and many
 * screens have their own substate in gameState. A small set of int fields is reused with a
 * different meaning on each screen: cursor, menuIndex, energy, gold and cursorRow act as list
 * cursors, page numbers, page counts, prices or question indexes. Story events run by moving step
 * through the parallel GameStore.script.types and texts arrays, where marker types end an event,
 * start a battle or ask a choice. Lasting results go into gameData, and text is shown through
 * three paged layers. getReaction picks a random battle line for a given reaction group.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * The canvas works with a fixed 176x208 screen, so every region and button position below is
     * an absolute pixel coordinate inside that area.
     */
    public static final Size screenSize = new Size(176, 208);
    /**
     * PANEL_SIZE is the size of ICON_REGION. With its origin at (9, 2), that panel spans x 9..163
     * and y 2..129.
     */
    public static final Size PANEL_SIZE = new Size(155, 128);
    /**
     * DEFAULT_VIEW starts at the origin and covers the whole screenSize area.
     */
    public static final Region DEFAULT_VIEW = new Region(new Point(0, 0), screenSize);
    /**
     * MOVE_REGION starts 98 pixels down the screen and takes its size from GameCanvas.mapSize.
     */
    public static final Region MOVE_REGION = new Region(new Point(0, 98), GameCanvas.mapSize);
    public static final Region ICON_REGION = new Region(new Point(9, 2), PANEL_SIZE);
    
    /**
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
     * The midlet is used only by the Exit entry of the main menu, which calls notifyDestroyed on
     * it.
     */
    private MIDlet midlet;
    
    /**
     * gameData holds all persistent play state that this class reads and changes: chapter,
     * progress, level, money, morality, affection, flags, item counts, proficiency, learned
     * combos, and save and load.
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
    private boolean started, ready;
    /**
     * goodEnding is only read here. When true, it picks the first ending text for event 0x23.
     * After a story battle it also skips the game-over branch and the loss-only step jumps.
     */
    private boolean goodEnding;
    /**
     * screenState codes seen in this method: 26 boot prompt, 1 main menu, 2 intro, 3 help, 4
     * entered after intro or story milestones, 5 map, 6 spot list, 7 dialogue, 8 choice, 9 and 21
     * any-key message, 10 no-event message, 11 save/load, 12 rest, 13 quiz, 14 in-game menu, 15
     * home side room, 16 market, 17 combo learning, 18 challenge prompt, 19 battle, 22 ending
     * text, 24 event start.
     */
    private byte screenState;
    /**
     * nextState is where the any-key message screens 9 and 21 go next. In battle it also records
     * the flee result: 5 after a successful escape, 19 after a failed one.
     */
    private byte nextState;
    /**
     * Although it is called difficulty, this field only switches screen 11 between load mode (0,
     * entered from the main menu) and save mode (1, entered from the in-game menu). It also
     * decides which screen the back key returns to.
     */
    private byte difficulty;
    /**
     * hasHelp records where the help screen was opened from. With 0, leaving help goes back to the
     * main menu (1); with 1, it goes back to the in-game menu (14).
     */
    private byte hasHelp;
    /**
     * menuIndex is reused by screen. It is the main-menu row 0..4 and the battle command 0..4 (0
     * recipes, 1 items, 2 flee, 3 rest, 4 combos). It is also the quick-upgrade row 0..2, the
     * combo confirm toggle, and the market row within a page or the beg yes/no.
     */
    private int menuIndex = 0;
    /**
     * lastMenuIndex is -1 at the start of each battle. It lets the recipe list keep its page and
     * cursor when recipes are chosen twice in a row.
     */
    private int lastMenuIndex = -1;
    /**
     * frameTick is only assigned here. It is 0 on entering screen 4, -1 when a battle action is
     * confirmed, and 39 when a failed flee or a rest moves the battle to gameState 4.
     */
    private int frameTick = 0;
    /**
     * mapPage 0 shows locations 0..7 and page 1 shows 8..14. The up and down searches use
     * mapPage*8 as the page start and mapPage*7+7 as the page end.
     */
    private int mapPage = 0;
    private int location = 0;
    /**
     * spot indexes a LOCATION_SPOTS row. spotPage 0 covers spots 0..5 and spotPage 1 covers 6..9,
     * from the bounds spotPage*6 and spotPage*4+5.
     */
    private int spot = 0;
    private int spotPage;
    /**
     * frame holds the current event id returned by gameData.findEvent, or 0 for the intro script.
     * It picks the step jumps, choice effects, battle enemies and end-of-event handling.
     */
    private int frame = 0;
    /**
     * step indexes GameStore.script.types and GameStore.script.texts. It starts at 0 when an event
     * begins and only moves forward, except for one backward jump in event 36.
     */
    private int step = 0;
    private int choiceIndex = 0;
    private int cursor = 0;
    /**
     * gameState is the substate inside the current screen. Every screen that uses it resets it to
     * 0 on entry, except the quiz, whose first confirm handler starts at state 1.
     */
    private int gameState = 0;
    private int saveSlot = 0;
    /**
     * energy is reused as a page index: battle list pages of 7, side-room recipe pages of 5, combo
     * pages 0..3, and market buy and sell pages.
     */
    private int energy = 0;
    /**
     * gold is reused as a page count: ceil(count/7) in battle lists and ceil(count/5) in the side
     * room and the sell list. It is set to 4 before the combo screen, although that screen wraps
     * its pages with the literal 3.
     */
    private int gold = 0;
    /**
     * itemCount selects the RECIPE_GRID row for the current market: location 4 uses row 0, 1 uses
     * row 1, 9 uses row 2, and any other location uses row 3.
     */
    private int itemCount;
    /**
     * In event 25, attackPower stores which affection entry was highest when the event began (0, 1
     * or 2). The dialogue jumps and the final progress value then branch on it.
     */
    private int attackPower;
    /**
     * defense stores the answer to event 13's question at step 6: 0 for the first option, 1 for
     * the second. When progress 12 finishes, it sends progress to 13 or 25.
     */
    private int defense;
    /**
     * cursorRow is reused: the price of the selected combo, the index of the random quiz question,
     * and the yes/no toggle when confirming a market purchase or sale.
     */
    private int cursorRow;
    /**
     * cursorCol indexes GameData.ENEMIES. Values below 25 are optional fights chosen by location
     * and level; these allow fleeing and never cause a game over. Values from 25 up are story
     * battles chosen by frame and step.
     */
    private int cursorCol;
    private int enemyHp;
    private int enemyMaxHp;
    /**
     * bonus scales an optional opponent's HP by (10+bonus)/10. For example, a bonus of -1 turns a
     * base of 200 into 180.
     */
    private int bonus;
    private int bonusTimer;
    /**
     * The generator is seeded with the current time, so challenge HP bonuses, begging penalties
     * and quiz questions differ between runs.
     */
    private Random random = new Random(System.currentTimeMillis());
    private boolean criticalHit;
    private int combo;
    private boolean paused;
    /**
     * Each row lists the 7 item indices sold by one market. A buy reads
     * RECIPE_GRID[itemCount][energy*5+menuIndex], so page 0 shows columns 0..4 and page 1 shows
     * columns 5..6. For example, row 1 on page 1 at menuIndex 1 reads column 6, which is item 11.
     */
    public static final int[][] RECIPE_GRID = {{12, 0, 1, 8, 13, 14, 9}, {15, 2, 3, 10, 16, 17, 11}, {18, 4, 5, 6, 19, 20, 7},
            {14, 17, 20, 6, 9, 11, 7}};
    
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
                    // screens see fresh gameData. frame 0 marks that the intro script is the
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
                    frame = 0;
                }
                //选择继续游戏后，进入选择存档界面
                else if (menuIndex == 1)
                {
                    // difficulty 0 opens screen 11 in load mode, starting at slot 0.
                    difficulty = 0;
                    saveSlot = 0;
                    screenState = 11;
                }
                //选择游戏帮助后，进入游戏帮助界面
                else if (menuIndex == 2)
                {
                    // The help text is loaded into dialogBox and paged on screen 3. hasHelp 0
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
                    hasHelp = 0;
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
                    if(hasHelp==0)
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
                    if(hasHelp==0)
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
            // the message set beforehand.
            screenState = nextState;
            if (screenState == 21)
                Navigator.play("menu");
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
            int chapter = gameData.getChapter();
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
                        int eventId;
                        // findEvent returns 0 when nothing can start here. In that case, the text
                        // from getNoEventText is shown on screen 10. Otherwise the event id
                        // becomes frame and the script starts at step 0 on screen 24.
                        if ((eventId = gameData.findEvent(LOCATION_SPOTS[location][spot], location)) == 0)
                        {
                            dialogBox2.setText(getNoEventText(), 11);
                            screenState = 10;
                        }
                        else
                        {
                            frame = eventId;
                            step = 0;
                            // For event 25, attackPower records the highest affection, with ties
                            // going first to index 1 and then to index 2. For example, affection
                            // {5, 2, 5} fails the first test (2 < 5), passes the second (5 >= 5),
                            // and gives attackPower 1.
                            if (frame == 25)
                            {
                                if (gameData.affection[1] >= gameData.affection[2] && gameData.affection[1] >= gameData.affection[0])
                                    attackPower = 0;
                                else if (gameData.affection[2] >= gameData.affection[0])
                                    attackPower = 1;
                                else
                                    attackPower = 2;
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
                    // Combo learning starts on page 0 (energy), and gold is set to 4 pages.
                    energy = 0;
                    gold = 4;
                    screenState = 17;
                }
                else
                {
                    //按等级选择对手
                    cursor = 0;
                    // The opponent depends on location and level, in four bands per location. At
                    // location 5, level 15 is above 10 but at most 18, so cursorCol is 7. Levels
                    // 19..37 give 13 and levels from 38 up give 20. Locations without their own
                    // table always give opponent 18.
                    if (location == 5)
                    {
                        if (gameData.level <= 10)
                            cursorCol = 1;
                        else if (gameData.level <= 18)
                            cursorCol = 7;
                        else if (gameData.level >= 38)
                            cursorCol = 20;
                        else
                            cursorCol = 13;
                    }
                    else if (location == 6)
                    {
                        if (gameData.level <= 8)
                            cursorCol = 0;
                        else if (gameData.level <= 16)
                            cursorCol = 6;
                        else if (gameData.level >= 34)
                            cursorCol = 19;
                        else
                            cursorCol = 12;
                    }
                    else if (location == 0)
                    {
                        if (gameData.level <= 10)
                            cursorCol = 2;
                        else if (gameData.level <= 20)
                            cursorCol = 8;
                        else if (gameData.level >= 42)
                            cursorCol = 21;
                        else
                            cursorCol = 14;
                    }
                    else if (location == 8)
                    {
                        if (gameData.level <= 12)
                            cursorCol = 3;
                        else if (gameData.level <= 22)
                            cursorCol = 9;
                        else if (gameData.level >= 46)
                            cursorCol = 22;
                        else
                            cursorCol = 15;
                    }
                    else if (location == 13)
                    {
                        if (gameData.level <= 14)
                            cursorCol = 4;
                        else if (gameData.level <= 24)
                            cursorCol = 10;
                        else if (gameData.level >= 50)
                            cursorCol = 23;
                        else
                            cursorCol = 16;
                    }
                    else if (location == 14)
                    {
                        if (gameData.level <= 17)
                            cursorCol = 5;
                        else if (gameData.level <= 26)
                            cursorCol = 11;
                        else if (gameData.level >= 54)
                            cursorCol = 24;
                        else
                            cursorCol = 17;
                    }
                    else
                        cursorCol = 18;
                    // bonus is the absolute random value mod 3 minus 1. For example, 7 gives 7%3-1
                    // = 0. It is applied to the HP only when the challenge is accepted.
                    bonus = Math.abs(random.nextInt()) % 3 - 1;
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
                    // These (frame, step) pairs are the ends of branch texts, and the jump skips
                    // the text of the branch not taken. For example, frame 1 step 10 jumps to 12.
                    // Any pair not listed advances by one.
                    if ((frame == 1 && step == 10) || (frame == 2 && step == 22) || (frame == 3 && step == 6) ||
                    (frame == 4 && step==18)||(frame==6&&step==3)||(frame==6&&step==26)||(frame==7&&step==10)||
                    (frame==9&&step==110)||(frame==14&&step==28&&gameData.progress==25)||(frame==14&&step==29)||
                    (frame==14&&step==42))
                    {
                    	step+=2;
                    }
                    else if ((frame == 6 && step == 27)||(frame==8&&step==34)) 
                    {
                    	step+=4;
                    }
                    else if ((frame == 13 && step == 8))
                    {
                    	step+=3;
                    }
                    else if (frame == 14 && step == 3)
                    {
                        // Frame 14 step 3 goes on to step 4 only while progress is 13. Otherwise
                        // it jumps 11 steps to step 14.
                        if(gameData.progress==13)
                            step++; 
                        else
                            step+=11;
                    }
                    else if (frame == 14 && step == 13)
                    {
                    	step+=11;
                    }
                    else if (frame == 14 && step == 41)
                    {
                        // At frame 14 step 41, the progress value decides which flag is set and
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
                    else if (frame == 15 && step == 5)
                    {
                        if(gameData.progress==14)
                            step++; 
                        else
                            step+=2;
                    }
                    else if ((frame == 15 && step == 7) || (frame == 15 && step == 19))
                    {
                    	step+=13;
                    }
                    else if (frame == 20 && step == 22)
                    {
                        if(gameData.progress==19)
                            step++; 
                        else
                            step+=4;
                    }
                    else if (frame == 20 && step == 25)
                    {
                    	step+=8;
                    }
                    else if (frame == 25 && step == 20)//frame twenty five
                    {
                        // Event 25 keeps separate dialogue for each value of attackPower. At each
                        // fork, the matching value steps into its lines by one, and the others
                        // jump past them. For example, step 20 with attackPower 1 goes to 21; any
                        // other value goes to 23.
                        if(attackPower==1)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (frame == 25 && step == 22)
                    {
                    	step+=3;
                    }
                    else if (frame == 25 && step == 28)
                    {
                        if(attackPower==1)
                            step++; 
                        else
                            step+=10;
                    }
                    else if (frame == 25 && step == 37)
                    {
                    	step+=13;
                    }
                    else if (frame == 25 && step == 50)
                    {
                        if(attackPower==2)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (frame == 25 && step == 52)
                    {
                    	step+=6;
                    }
                    else if (frame == 25 && step == 54)
                    {
                        if(attackPower==1)
                            step++; 
                        else
                            step+=4;
                    }
                    else if (frame == 25 && step == 57)
                    {
                    	step+=5;
                    }
                    else if (frame == 25 && step == 69)
                    {
                        if(attackPower==1)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (frame == 25 && step == 71)
                    {
                    	step+=3;
                    }
                    else if (frame==25&&step==74)
                    {
                        // Step 74 of event 25 also branches on progress 24, and steps 75, 99 and
                        // 108 close their branches by jumping over the alternative text.
                        if(gameData.progress==24)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (frame==25&&step==75)
                    {
                    	step+=2;
                    }
                    else if (frame==25&&step==98)
                    {
                        if(attackPower==2)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (frame==25&&step==99)
                    {
                    	step+=2;
                    }
                    else if (frame==25&&step==104)
                    {
                        if(attackPower==2)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (frame==25&&step==106)
                    {
                        if(attackPower==0)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (frame==25&&step==108)
                    {
                    	step+=24;
                    }
                    else if (frame==26&&step==14)//twenty six
                    {
                        // Event 26 branches on progress 37 at steps 14 and 32. Steps 16 and 33
                        // then skip the text meant for the other progress value.
                        if(gameData.progress==37)
                            step++; 
                        else
                            step+=3;
                    }
                    else if (frame==26&&step==16)
                    {
                    	step+=3;
                    }
                    else if (frame==26&&step==32)
                    {
                        if(gameData.progress==37)
                            step++; 
                        else
                            step+=2;
                    }
                    else if (frame==26&&step==33)
                    {
                    	step+=2;
                    }
                    else if (frame==35&&step==11)//thirty five
                    {
                    	// From event 35 onward, these are fixed jumps with no condition. The step
                    	// after each marked step belongs to a branch entered from the choice
                    	// screen, so finishing it must jump over the other branch.
                    	step+=3;
                    }
                    else if (frame==36&&step==9)//thirty six
                    {
                    	step+=12;
                    }
                    else if (frame==36&&step==14)
                    {
                    	step+=7;
                    }
                    else if (frame==37&&step==10)//thirty seven
                    {
                    	step+=6;
                    }
                    else if (frame==39&&step==29)//thirty nine
                    {
                    	step+=7;
                    }
                    else if (frame==40&&step==5)//fourty
                    {
                    	step+=23;
                    }
                    else if (frame==40&&step==14)
                    {
                    	step+=14;
                    }
                    else if (frame==40&&step==22)
                    {
                    	step+=6;
                    }
                    else if (frame==41&&step==7)//fourty one
                    {
                    	step+=4;
                    }
                    else if (frame==42&&step==10)//fourty two
                    {
                    	step+=21;
                    }
                    else if (frame==42&&step==18)
                    {
                    	step+=13;
                    }
                    else if (frame==43&&step==12)//fourty three
                    {
                    	step+=3;
                    }
                    else if (frame==44&&step==9)//fourty four
                    {
                    	step+=4;
                    }
                    else if (frame==44&&step==11)
                    {
                    	step+=2;
                    }
                    else if (frame==45&&step==7)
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
                        if(frame==0)
                            screenState = 5;
                        else if(frame==0x23)
                        {
                            // Event 0x23 chooses one of two ending texts using goodEnding. Both
                            // are shown on screen 22, whose last page leads to the closing
                            // message.
                            if(goodEnding)
                            {
                                dialogBox.setText(" \n \n \n \n阿枫成为中原的新厨神，并如愿以偿当上了高丽驸马，享尽荣华富贵。\n \n \n \n \n \n \n \n \n唐吟和冷珊归隐田园，从此不问世事。阿仁伤心过度，英年早逝。无瑕看破红尘，出家为尼。\n \n \n \n \n \n \n \n浩劫过后，中原厨艺界从此群龙无首，一蹶不振。", 11);
                            }
                            else
                            {
                                dialogBox.setText(" \n \n \n \n阿枫回到高丽见英姬，却被拒之门外，原来一切都是英姬的阴谋，她根本不爱阿枫，也没有怀孕。\n \n \n \n \n \n \n \n阿枫一无所有，再也无家可归，最终又回到净素山庄，终日在碧儿坟前孤独徘徊...\n \n \n \n \n \n \n \n浩劫过后，中原厨艺界从此群龙无首，一蹶不振。", 11);
                            }
                            screenState = 22;
                        }
                        else if((frame==0x31)||(frame==0x34)||(frame==0x37))
                        {
                            // Events 0x31, 0x34 and 0x37 end the story directly with the closing
                            // message on screen 22.
                            dialogBox.setText(" \n \n \n全剧终。敬请期待该系列下一部作品《厨神之厨神秘录》，感谢您的支持！", 11);
                            screenState = 22;
                        }
                        else if(frame>=0x24&&frame<=0x2e)
                        {
                            // Events 0x24..0x2e are side events and do not advance progress. Each
                            // one marks its slot, for example frame 40 sets sideEventDone[4].
                            // Event 0x2e sets affection[3] instead.
                            if(frame==0x2e)
                                gameData.affection[3]=1;
                            else
                                gameData.sideEventDone[frame-0x24]=1;
                            screenState=5;
                        }
                        else
                        {
                            // A story event ends by moving progress on. Progress 12 forks on
                            // defense, 14 and 26 fork on morality below 50, and event 25 maps
                            // attackPower 0/1/2 to 51/54/57. Progress 37 jumps to 39, progress 40
                            // sets flag 34, and progress 43 grants 300 experience in three calls.
                            // Every other value just increments. The progress checks are tested
                            // before the frame 25 check.
                            if(gameData.progress==12)
                            {
                                if(defense==0)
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
                            else if(frame==25)
                            {
                                if(attackPower==0)
                                    gameData.progress=51;
                                else if(attackPower==1)
                                    gameData.progress=54;
                                else if(attackPower==2)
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
                        if (frame == 2)
                            cursorCol=25;
                        else if (frame == 6)
                            cursorCol=26;
                        else if (frame == 8)
                            cursorCol=49;
                        else if (frame == 9)
                            cursorCol=27;
                        else if (frame == 14)
                        {
                            if(step==17)
                                cursorCol=28;
                            else if(step==19)
                                cursorCol=29;
                            else
                                cursorCol=30;
                        }
                        else if (frame == 17)
                            cursorCol=50;
                        else if (frame == 23)
                            cursorCol=31;
                        else if (frame == 24)
                            cursorCol=32;
                        else if (frame == 25)
                        {
                            if(step==7)
                                cursorCol=33;
                            else if(step==9)
                                cursorCol=34;
                            else if(step==11)
                                cursorCol=35;
                            else
                                cursorCol=36;
                        }
                        else if (frame == 26)
                            cursorCol=37;
                        else if (frame == 28)
                            cursorCol=38;
                        else if (frame == 32)
                        {
                            if(step==6)
                                cursorCol=39;
                            else if(step==14)
                                cursorCol=40;
                            else
                                cursorCol=41;
                        }
                        else if (frame == 33)
                            cursorCol=42;
                        else if (frame == 34)
                            cursorCol=43;
                        else if (frame == 35)
                            cursorCol=44;
                        else if (frame == 43)
                            cursorCol=45;
                        else if (frame == 44)
                        {
                            if(step==3)
                                cursorCol=46;
                            else if(step==5)
                                cursorCol=47;
                            else
                                cursorCol=48;
                        }
                        else if(frame==49)
                        {
                            if(step==16)
                                cursorCol=51;
                            else if(step==22)
                                cursorCol=52;
                            else if(step==28)
                                cursorCol=53;
                            else if(step==34)
                                cursorCol=55;
                            else
                                cursorCol=56;
                        }
                        else if(frame==52)
                        {
                            if(step==15)
                                cursorCol=51;
                            else if(step==21)
                                cursorCol=52;
                            else if(step==26)
                                cursorCol=53;
                            else if(step==32)
                                cursorCol=54;
                            else
                                cursorCol=56;
                        }
                        else if(frame==55)
                        {
                            if(step==14)
                                cursorCol=51;
                            else if(step==20)
                                cursorCol=52;
                            else if(step==26)
                                cursorCol=53;
                            else if(step==32)
                                cursorCol=54;
                            else if(step==38)
                                cursorCol=55;
                            else
                                cursorCol=56;
                        }
                        // Story enemies get their base HP with no random bonus. menuIndex and
                        // lastMenuIndex are reset so the command list starts fresh. The battle
                        // itself starts on the next key, at gameState 0.
                        gameState=0;
                        menuIndex=0;
                        lastMenuIndex=-1;
                        enemyHp = GameData.ENEMIES[cursorCol].value;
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
                        if ((GameStore.script.types[step]) == 0x1a)
                        {
                        	choiceIndex=0;
                            this.screenState = 8;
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
                // example, frame 0 with the second option jumps 2, while the first option falls
                // through to the default +1.
                if(frame==0&&choiceIndex==1)
                {
                    step+=2;
                }
                else if(frame==1)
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
                else if (frame == 2)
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
                else if (frame == 3)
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
                else if (frame == 4)
                {
                    if (choiceIndex == 1)
                    {
                        step+=2;
                        gameData.addAffection(1,1);
                    }
                    else
                        step++;
                }
                else if (frame == 5)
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
                else if (frame == 6)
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
                else if (frame == 7)
                {
                    if(choiceIndex==1)
                    {
                    	step+=2;
                        gameData.addAffection(2, 1);
                    }
                    else
                        step++;
                }
                else if (frame == 8)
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
                else if (frame == 9)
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
                else if (frame == 10)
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
                else if (frame == 11)
                {
                    if(choiceIndex==0)
                    {
                        gameData.addMorality(1);
                    }
                    step++;
                }
                else if (frame == 12)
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
                else if (frame == 13)
                {
                    // Event 13's question at step 6 decides defense. The first option also costs
                    // 10 morality and raises affection[1]. The second option jumps 3 and sets
                    // defense 1, so finishing progress 12 later leads to progress 25 instead of
                    // 13.
                    if(step==6)
                    {
                        if(choiceIndex==0)
                        {
                            gameData.addAffection(1, 1);
                            gameData.addMorality(-10);
                            defense=0;
                            step++;
                        }
                        else
                        {
                            step+=3;
                            defense=1;
                        }
                    }
                    else
                    {
                        if(choiceIndex==0)
                            gameData.addAffection(2, 1);
                        step++;
                    }
                }
                else if (frame == 15)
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
                else if (frame == 16)
                {
                    if(choiceIndex==0)
                        gameData.addAffection(0,1);
                    step++;
                }
                else if (frame == 17)
                {
                    if(choiceIndex==0)
                        gameData.addAffection(2,1);
                    step++;
                }
                else if (frame == 20)
                {
                    if(choiceIndex==1)
                        gameData.addAffection(2,1);
                    step++;
                }
                else if (frame == 21)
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
                else if (frame == 22)
                {
                    if(choiceIndex==1)
                        gameData.addAffection(1,1);
                    step++;
                }
                else if (frame == 23)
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
                else if (frame == 36)//thirty six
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
                else if (frame == 37)//thirty seven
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
                else if (frame == 38)//thirty eight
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
                else if (frame == 39)//thirty nine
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
                else if (frame == 40)//fourty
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
                else if (frame == 41)//fourty one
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
                else if (frame == 42)//fourty two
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
                else if (frame == 44)//fourty four
                {
                    // Event 44's single question either jumps 12 or goes on by one.
                    if(choiceIndex==0)
                            step+=12;
                    else
                            step++;
                }
                else if (frame == 45)//fourty five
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
                else if (frame == 46)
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
                        if((gameData.proficiency[i]<900)&&(gameData.proficiency[i]>0))
                        {
                            gameData.proficiency[i]+=gain;
                        }
                    }
                    step++;
                }
                else
                {
                	step++;
                }
                // After a choice, only the end marker is checked. Reaching it marks
                // sideEventDone[frame-0x24] for frames from 0x24 up, then returns to the map.
                // Otherwise the new line is shown and dialogue resumes on screen 7.
                if (GameStore.script.types[step] == 0x1c)
                {
                    if(frame>=0x24)
                    {
                        gameData.sideEventDone[frame-0x24]=1;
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
                    // difficulty 1 opens screen 11 in save mode, and back from there returns to
                    // this menu.
                    difficulty = 1;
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
                    // hasHelp 1 makes leaving help return to this in-game menu instead of the main
                    // menu.
                    hasHelp = 1;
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
                    // 200 with bonus 1 gives 200*11/10 = 220. enemyMaxHp keeps the starting value.
                    enemyHp = GameData.ENEMIES[cursorCol].value * (10 + bonus) / 10;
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
            // gameState 0 consumes the first key of a battle to reset bonusTimer and combo before
            // commands can be chosen.
            if(gameState==0)
            {
                bonusTimer=0;
                combo=0;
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
                        if( cursorCol < 25 )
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
                            if((count=gameData.getItemCount())==0)
                                battleBox.setText("没有任何道具！\n", 11);
                        }
                        else if(menuIndex==4)
                        {
                            if((count=gameData.getComboCount())==0)
                                battleBox.setText("没有任何组合技！\n", 11);
                        }
                        else
                            count=gameData.getRecipeCount();
                        if(count%7==0)
                            gold=count/7;
                        else
                            gold=count/7+1;
                        // Page and cursor are reset unless recipes were chosen again right after
                        // recipes. That keeps the previous recipe highlighted for repeated use.
                        if(menuIndex!=0||lastMenuIndex!=0)
                        {
                            energy=0;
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
                    if( cursorCol < 25 )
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
                else if((menuIndex==1&&gameData.getItemCount()==0)||(menuIndex==4&&gameData.getComboCount()==0))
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
                        if(energy==gold-1)
                        {
                        	int lastPageCount;
                            if(menuIndex==1)
                                lastPageCount=gameData.getItemCount()%7;
                            else if(menuIndex==4)
                                lastPageCount=gameData.getComboCount()%7;
                            else
                                lastPageCount=gameData.getRecipeCount()%7;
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
                    if(energy==gold-1)
                    {
                    	int lastPageCount;
                        if(menuIndex==1)
                            lastPageCount=gameData.getItemCount()%7;
                        else if(menuIndex==4)
                            lastPageCount=gameData.getComboCount()%7;
                        else
                            lastPageCount=gameData.getRecipeCount()%7;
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
                    energy--;
                    if(energy<0)
                    {
                        energy=gold-1;
                    }
                    cursor=0;
                }
                else if (keyCode == -4 || keyCode == KEY_NUM6) 
                {
                    energy++;
                    if(energy==gold)
                    {
                        energy=0;
                    }
                    cursor=0;
                }
                else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6) 
                {
                    if(menuIndex==0)
                    {
                    	// The list position becomes an absolute index: page 2, row 3 gives 3+7*2 =
                    	// 17. Recipes and combos start only if the current power covers their
                    	// value; otherwise confirm does nothing. Items always start.
                    	int recipeIndex = gameData.getRecipeAt(cursor+7*energy);
                        if(gameData.power>=GameData.RECIPES[recipeIndex].value)
                        {
                            frameTick=-1;
                            gameState=3;
                        }
                    }
                    else if(menuIndex==4)
                    {
                        int comboIndex=gameData.getComboAt(cursor+7*energy);
                        if(gameData.power>=GameData.COMBOS[comboIndex].value)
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
                if( cursorCol < 25 )
                {
                    screenState=5;
                }
                //剧情战斗失败，游戏结束
                else if(!goodEnding&&((cursorCol!=25&&cursorCol!=26&&cursorCol!=38&&cursorCol<44)||cursorCol>=50))
                {
                    dialogBox.setText(" \n \n \n \n          游戏结束", 11);
                    screenState = 21;
                    menuIndex = 0;
                    nextState = 1;
                }
                else
                {
                    // When goodEnding is false, events 35, 43, 8 and 44 continue past their loss
                    // text, jumping over the win lines. Otherwise the script just moves one step
                    // past the battle marker.
                    if(frame==35&&!goodEnding) 
                    {
                        step+=3;
                    }
                    else if(frame==43&&!goodEnding) 
                    {
                        step+=7;
                    }
                    else if(frame==8&&!goodEnding) 
                    {
                        step+=4;
                    }
                    else if(frame==44)
                    {
                        if(step==3&&!goodEnding) 
                        {
                            step+=9; 
                        }
                        else if(step==5&&!goodEnding) 
                        {
                            step+=7; 
                        }
                        else if(step==7)
                        {
                            // At event 44 step 7, both outcomes set a flag: 13 when goodEnding is
                            // true, 11 otherwise with a 3-step jump.
                            if(goodEnding)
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
                    energy--;
                    if(energy<0)
                        energy=gold-1;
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
                    energy++;
                    if(energy==gold)
                        energy=0;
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
                    	int count;
                        // Recipes are listed 5 per page here, so gold = ceil(count/5). For
                        // example, 11 recipes give 3 pages.
                        if((count=gameData.getRecipeCount())%5==0)
                            gold=count/5;
                        else
                            gold=count/5+1;
                        energy=0;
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
                	// Stamina and power are then set to their maxima. Both answers return to the
                	// spot list.
                	gameData.addMoney(-(gameData.level/15*10+10));
                    gameData.stamina=gameData.getMaxStamina();
                    gameData.power=gameData.getMaxPower();
                }
                screenState=6;
            }
        }
        //修习组合技
        else if (screenState == 17)
        {
            // Combos sit on 4 pages: pages 0..2 hold 5 each and page 3 holds 3, so there are 18
            // combos, indexed energy*5+cursor. Moving up from page 0 row 0 wraps to page 3 row 2.
            if (keyCode == -1 || keyCode == KEY_NUM2)
            {
                if(gameState==0)
                {
                    cursor--;
                    if(cursor<0)
                    {
                        energy--;
                        if(energy<0)
                        {
                            energy=3;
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
                        energy++;
                        cursor = 0;
                    }
                    else if(energy==3&&cursor>2)
                    {
                        energy=0;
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
                    energy--;
                    if(energy<0)
                        energy=3;
                    cursor=0;
                }
            }
            else if (keyCode == -4 || keyCode == KEY_NUM6)
            {
                if(gameState==0)
                {
                    energy++;
                    if(energy==4)
                        energy=0;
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
                    if(gameData.comboLearned[energy*5+cursor]==0&&gameData.canLearnCombo(energy*5+cursor))
                    {
                        menuIndex=0;
                        cursorRow=gameData.getComboPrice(energy*5+cursor);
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
                            gameData.comboLearned[energy*5+cursor]=1;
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
                        energy--;
                        if(energy<0)
                        {
                            energy=1;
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
                        energy--;
                        if(energy<0)
                        {
                            energy=gold-1;
                            int lastPageCount;
                            if((lastPageCount=gameData.getItemCount()%5)==0)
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
                        energy++;
                        menuIndex=0;
                    }
                    else if(energy==1&&menuIndex>1)
                    {
                    	energy--;
                        menuIndex=0;
                    }
                }
                else if(gameState==2)
                {
                    menuIndex++;
                    int lastPageCount;
                    if((lastPageCount=gameData.getItemCount()%5)==0)
                        lastPageCount=5;
                    // Moving down past the page end, or past the last row of the last page,
                    // advances the page and wraps from the last page to page 0.
                    if(menuIndex>4||(energy==gold-1&&menuIndex>(lastPageCount-1)))
                    {
                        energy++;
                        if(energy>(gold-1))
                        {
                            energy=0;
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
                            itemCount=0;
                        else if(location==1)
                            itemCount=1;
                        else if(location==9)
                            itemCount=2;
                        else
                            itemCount=3;
                        menuIndex=0;
                        energy=0;
                        gameState=1;
                    }
                    //卖
                    else if(cursor==1)
                    {
                    	int count;
                        // Selling with nothing owned shows a message on screen 9 and returns to
                        // the market menu through nextState 16.
                        if((count=gameData.getItemCount())==0)
                        {
                            dialogBox2.setText("您没有任何物品！", 11);
                            gameState=0;
                            nextState = 16;
                            screenState = 9;
                        }
                        else
                        {
                        	if( count%5==0)
                                gold=count/5;
                            else
                                gold=count/5+1;
                        	menuIndex=0;
                            energy=0;
                        	gameState=2;
                        }
                    }
                    //乞讨
                    else if(cursor==2)
                    {
                    	// Begging is offered only when money is below 50 and no items are owned.
                    	// Otherwise a refusal message is shown.
                    	if(gameData.money<50&&gameData.getItemCount()==0)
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
                    	int penalty;
                        // A yes to begging always adds 30 money, written directly to the money
                        // field. A random roll 0..3 picks the cost: 1 morality, 2 morality, all
                        // experience, or half of it (for example, 75 becomes 37).
                        if((penalty=Math.abs(random.nextInt())%4)==0)
                        {
                            gameData.addMorality(-1);
                        }
                        else if(penalty==1)
                        {
                            gameData.addMorality(-2);
                        }
                        else if(penalty==2)
                        {
                            gameData.experience=0;
                        }
                        else
                        {
                            gameData.experience=gameData.experience/2;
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
                    		// The bought item comes from the location's RECIPE_GRID row. The full
                    		// price must be affordable, or a message is shown and play returns to
                    		// the market.
                    		int itemIndex = RECIPE_GRID[itemCount][energy*5+menuIndex];
                            if(gameData.money<GameData.ITEMS[itemIndex].value)
                            {
                                dialogBox2.setText("您的金钱不够！至自家厢房的快速升级可直接换取金钱。", 11);
                                nextState = 16;
                                screenState = 9;
                            }
                            else
                            {
                                gameData.addMoney(-GameData.ITEMS[itemIndex].value);
                                gameData.itemCounts[itemIndex]++;
                            }
                        }
                        else
                        {
                            int itemIndex=gameData.getItemAt(energy*5+menuIndex);
                            // Selling pays 4/5 of the item's value, rounded down. For example, a
                            // value of 55 pays 44. The page count is then rebuilt and the list
                            // returns to its first page.
                            gameData.addMoney(GameData.ITEMS[itemIndex].value*4/5);
                            gameData.itemCounts[itemIndex]--;
                            int count;
                            if((count=gameData.getItemCount())==0)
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
                                    gold=count/5;
                                else
                                    gold=count/5+1;
                                menuIndex=0;
                                energy=0;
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
                        cursorRow=Math.abs(random.nextInt())%68;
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
                    if(cursor==GameData.QUIZ_LEVEL1[cursorRow].answer)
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
                	cursorRow=Math.abs(random.nextInt())%57;
                    cursor=0;
                    gameState++;
                }
                else if (gameState==6)
                {
                    if(cursor==GameData.QUIZ_LEVEL2[cursorRow].answer)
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
                	cursorRow=Math.abs(random.nextInt())%57;
                    cursor=0;
                    gameState++;
                }
                else if (gameState==9)
                {
                    if(cursor==GameData.QUIZ_LEVEL3[cursorRow].answer)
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
                if(difficulty==0)
                {
                    // Loading needs the slot info's first value to be 1 and load to succeed. A
                    // loaded game then always starts on the map, on page 0 at location 2. On
                    // failure the screen stays put.
                    if(Recipes.getSlotInfo(saveSlot)[0]==1&&gameData.load(saveSlot))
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
                if(difficulty==0)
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
    public final String getReaction(int dialogId)
    {
        if (dialogId == 0)
        {
            // Group 0 holds three attack calls.
            if(rollChance(34))
                return "看招！";
            else if(rollChance(50))
                return "看我的！";
            else
                return "尝尝这招！";
        }
        else if (dialogId == 1)
        {
            // Group 1 holds three special-move shouts.
            if(rollChance(34))
                return "啊呀呀~~";
            else if(rollChance(50))
                return "出绝招了！";
            else
                return "哼哼哈兮！";
        }
        else if (dialogId == 2)
        {
            // Group 2 holds three lines about tricks and changing tactics.
            if(rollChance(34))
                return "宜智取！";
            else if(rollChance(50))
                return "变变变！";
            else
                return "以柔克刚！";
        }
        else if (dialogId == 3)
        {
            // Group 3 holds complaints about being stopped or tricked.
            if(rollChance(34))
                return "不能动~~";
            else if(rollChance(50))
                return "小子使诈！";
            else
                return "你耍赖~~";
        }
        else if (dialogId == 4)
        {
            // Group 4 holds dismissive lines.
            if(rollChance(34))
                return "雕虫小技！";
            else if(rollChance(50))
                return "小菜一碟！";
            else
                return "差的远呢！";
        }
        else if (dialogId == 5)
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
}
