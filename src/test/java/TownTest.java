/*
 * Visits town places by setting a location and spot and confirming it, then checks each place's
 * prices, rewards and screens. The places are the inn, cooking school, market, home kitchen and
 * side room. Each test starts with newGame, which begins a game from the main menu and returns its
 * GameData; the test changes those fields directly before the visit. visit and answer take the
 * canvas from GameHost.start each time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The city's places and the home's rooms, driven by the keys from the spot list. */
public class TownTest {

    private static GameData newGame() {
        GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        assertEquals(2, GameHost.screen());
        return GameHost.data();
    }

    // Stands on a spot of a location's spot list and confirms it.
    private static void visit(int location, int spot) {
        GameCanvas canvas = GameHost.start();
        GameHost.set(canvas, "location", Integer.valueOf(location));
        GameHost.set(canvas, "spot", Integer.valueOf(spot));
        // enter(6, 0) opens the spot list, and the confirm opens the chosen place.
        GameHost.enter(6, 0);
        GameHost.press(GameHost.FIRE);
    }

    @Test
    public void innChargesByLevelAndRefillsOrTurnsAPoorPlayerAway() {
        GameData data = newGame();
        // At level 16 the inn charges 20, taking 100 to 80 and refilling hp and mp. With 19, the
        // player is turned away on screen 9 and keeps the money.
        data.level = 16;
        data.money = 100;
        data.hp = 1;
        data.mp = 1;
        visit(1, 0);
        assertEquals(12, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(6, GameHost.screen());
        assertEquals(80, data.money);
        assertEquals(data.maxHp(), data.hp);
        assertEquals(data.maxMp(), data.mp);
        data.money = 19;
        visit(1, 0);
        assertEquals("too little money shows a message", 9, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(6, GameHost.screen());
        assertEquals(19, data.money);
    }

    /**
     * Confirm shows a quiz, and cursorRow gives which quiz of the set it is. Down moves to the
     * right option or, for a wrong answer, the next one, wrapping: with four options and answer 3,
     * a wrong answer picks option 0.
     */
    private static void answer(GameData.Quiz[] quizzes, boolean right) {
        GameCanvas canvas = GameHost.start();
        GameHost.press(GameHost.FIRE);
        int quiz = ((Integer) GameHost.get(canvas, "cursorRow")).intValue();
        int wanted = right ? quizzes[quiz].answer : (quizzes[quiz].answer + 1) % quizzes[quiz].options.length;
        GameHost.press(GameHost.DOWN, wanted);
        GameHost.press(GameHost.FIRE);
    }

    @Test
    public void cookingSchoolTakesTwentyPaysTenTwentyThirtyAndEndsOnAWrongAnswer() {
        GameData data = newGame();
        // The fee of 20 takes 100 to 80. Right answers to the easy, medium and hard sets then pay
        // 10, 20 and 30, ending at 140 in state 10.
        data.money = 100;
        visit(1, 4);
        assertEquals(13, GameHost.screen());
        assertEquals(1, GameHost.state());
        GameHost.press(GameHost.FIRE);
        assertEquals(80, data.money);
        answer(GameData.easyQuizzes, true);
        assertEquals(90, data.money);
        GameHost.press(GameHost.FIRE);
        answer(GameData.mediumQuizzes, true);
        assertEquals(110, data.money);
        GameHost.press(GameHost.FIRE);
        answer(GameData.hardQuizzes, true);
        assertEquals(140, data.money);
        assertEquals(10, GameHost.state());
        GameHost.press(GameHost.FIRE);
        assertEquals(6, GameHost.screen());

        // A second test costs 20 again, 140 to 120. A wrong easy answer ends it in state 11 with
        // no pay.
        visit(1, 4);
        GameHost.press(GameHost.FIRE);
        answer(GameData.easyQuizzes, false);
        assertEquals("a wrong answer ends the test", 11, GameHost.state());
        assertEquals(120, data.money);
        GameHost.press(GameHost.FIRE);
        assertEquals(6, GameHost.screen());
    }

    @Test
    public void marketBuysFromTheCitysRowSellsAtFourFifthsAndLetsThePoorBeg() {
        GameData data = newGame();
        data.money = 1000;
        // Location 9, spot 2 is the market on screen 16, and its goods come from row 2 of
        // SHOP_ITEMS.
        visit(9, 2);
        assertEquals(16, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        // Six downs reach item 6, which the list shows on page 1.
        GameHost.press(GameHost.DOWN, 6);
        assertEquals(1, ((Integer) GameHost.get(GameHost.start(), "page")).intValue());
        // The two confirms pick the item and buy one.
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        int item = GameCanvas.SHOP_ITEMS[2][6];
        assertEquals(1, data.itemCounts[item]);
        assertEquals(1000 - GameData.items[item].cost, data.money);
        // Back and one down open the selling list, where three confirms sell the only one at four
        // fifths of its cost, rounded down: a cost of 7 sells for 5.
        GameHost.press(GameHost.BACK);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        assertEquals(0, data.itemCounts[item]);
        assertEquals(1000 - GameData.items[item].cost + GameData.items[item].cost * 4 / 5, data.money);
        assertEquals("the last item sold shows a message", 9, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(16, GameHost.screen());
        assertEquals(0, GameHost.state());

        // The next row is begging, refused while money is left. At 10 money, confirm enters state
        // 3, and the next confirm adds 30.
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals("begging with money is refused", 9, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        data.money = 10;
        GameHost.press(GameHost.FIRE);
        assertEquals(3, GameHost.state());
        GameHost.press(GameHost.FIRE);
        assertEquals(40, data.money);
    }

    @Test
    public void homeKitchenLearnsAnAllowedComboThatIsPaidFor() {
        GameData data = newGame();
        // Learns combo 0's recipes at its skill and leaves money one short of its price.
        GameData.Combo combo = GameData.combos[0];
        for (int i = 0; i < combo.recipeCount; i++) {
            data.learnRecipe(combo.recipeIds[i]);
            data.recipeSkill[combo.recipeIds[i]] = combo.skill;
        }
        data.money = combo.price - 1;
        visit(2, 7);
        assertEquals(17, GameHost.screen());
        // Confirming row 1, combo 1, leaves the state at 0.
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals("combo 1 is not allowed yet", 0, GameHost.state());
        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        // One short of the price gives message screen 9. At exactly the price, the combo is
        // learned and money falls to 0.
        assertEquals("too little money", 9, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        data.money = combo.price;
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        assertEquals(1, data.learnedCombos[0]);
        assertEquals(0, data.money);
        assertEquals(1, data.comboCount());
    }

    @Test
    public void sideRoomShowsAttributesRecipePagesAndTheJournal() {
        GameData data = newGame();
        // Adds ten recipes, ids 7 to 16, to those a new game knows.
        for (int id = 7; id < 17; id++) {
            data.learnRecipe(id);
        }
        visit(2, 8);
        assertEquals(15, GameHost.screen());
        // Rows 0, 1 and 2 open states 1, 2 and 3: attributes, recipe pages and the journal. Back
        // returns to the rows each time.
        GameHost.press(GameHost.FIRE);
        assertEquals(1, GameHost.state());
        GameHost.press(GameHost.BACK);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals(2, GameHost.state());
        assertEquals("12 recipes make three pages of five", 3, ((Integer) GameHost.get(GameHost.start(), "pageCount")).intValue());
        GameHost.press(GameHost.BACK);
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals(3, GameHost.state());
        assertTrue(((String) GameHost.get(GameHost.box("dialogBox2"), "text")).startsWith("小厨日志：\n记录：娘又托梦给我"));
        // Confirm closes the journal to state 0, and back leaves for the spot list, screen 6.
        GameHost.press(GameHost.FIRE);
        assertEquals(0, GameHost.state());
        GameHost.press(GameHost.BACK);
        assertEquals(6, GameHost.screen());
    }
}
