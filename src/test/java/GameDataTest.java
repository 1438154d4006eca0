/*
 * Tests GameData on its own, without the emulator. fresh builds an instance and calls newGame.
 * Each test checks one rule: level-ups, clamping, proficiency gains, combo prerequisites, the
 * progress-to-map table, or the sizes of the static tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameDataTest {

    private static GameData fresh() {
        GameData data = new GameData();
        data.newGame();
        return data;
    }

    @Test
    public void newGameStartsAtLevelOneWithFullHpAndMpAndTheTwoStarterRecipes() {
        GameData data = fresh();
        assertEquals(1, data.level);
        assertEquals(data.maxHp(), data.hp);
        assertEquals(data.maxMp(), data.mp);
        assertEquals(0, data.progress);
        assertEquals(2, data.recipeCount());
        assertEquals(0, data.recipeAt(0));
        assertEquals(1, data.recipeAt(1));
        assertEquals(0, data.itemCount());
        assertEquals(0, data.comboCount());
    }

    @Test
    public void experienceRaisesTheLevelAndRefillsAndMaximaGrow() {
        GameData data = fresh();
        int oldMaxHp = data.maxHp();
        // Taking damage first makes the refill on level-up visible.
        data.addHp(-20);
        // 29 experience and then 1 more: 30 in total reaches level 2 with 0 left over.
        assertFalse(data.addExp(29));
        assertTrue(data.addExp(1));
        assertEquals(2, data.level);
        assertEquals(0, data.exp);
        assertTrue(data.maxHp() > oldMaxHp);
        assertEquals(data.maxHp(), data.hp);
        // From level 2, adding 60 + 90 at once is expected to reach level 4.
        assertTrue("enough experience for two levels raises two", data.addExp(60 + 90));
        assertEquals(4, data.level);
    }

    @Test
    public void hpAndMpStayBetweenZeroAndMaximumAndMoneyNeverDropsBelowZero() {
        GameData data = fresh();
        data.addHp(1000);
        assertEquals(data.maxHp(), data.hp);
        // Oversized amounts in both directions check both ends of each clamp; money is checked
        // only at the lower end.
        data.addHp(-1000);
        assertEquals(0, data.hp);
        data.addMp(-1000);
        assertEquals(0, data.mp);
        data.addMp(1000);
        assertEquals(data.maxMp(), data.mp);
        data.addMoney(-1000);
        assertEquals(0, data.money);
    }

    @Test
    public void proficiencyGrowsMoreForAFinishingDishUpTo999AndByCategory() {
        GameData data = fresh();
        data.recordDish(0, false);
        // Subtracting 1 treats each starter recipe as starting at proficiency 1, so plain is the
        // gain from one ordinary dish.
        int plain = data.recipeSkill[0] - 1;
        data.recordDish(1, true);
        assertTrue(data.recipeSkill[1] - 1 > plain);
        // 998 plus a finishing dish's gain must stop at 999.
        data.recipeSkill[0] = 998;
        data.recordDish(0, true);
        assertEquals(999, data.recipeSkill[0]);
        data.learnRecipe(8);
        int before = data.recipeSkill[8];
        // The final assertion shows that recipe 0 is still at the 999 cap after this category
        // raise.
        data.raiseCategory(2);
        assertTrue(data.recipeSkill[8] > before);
        assertEquals("unknown recipes of the category stay unknown", 0, data.recipeSkill[9]);
        assertEquals(999, data.recipeSkill[0]);
    }

    @Test
    public void aComboIsLearnableOnlyWhenEachOfItsRecipesHasTheProficiencyItAsks() {
        GameData data = fresh();
        GameData.Combo combo = GameData.combos[0];
        for (int i = 0; i < combo.recipeCount; i++) {
            data.learnRecipe(combo.recipeIds[i]);
            // Each recipe is set to exactly the proficiency the combo asks, so the bound is
            // inclusive.
            data.recipeSkill[combo.recipeIds[i]] = combo.skill;
        }
        assertTrue(data.canLearnCombo(0));
        // Being one point short on the last recipe is enough to block the combo.
        data.recipeSkill[combo.recipeIds[combo.recipeCount - 1]] = combo.skill - 1;
        assertFalse(data.canLearnCombo(0));
    }

    @Test
    public void chapterFollowsTheSaveScreensProgressRanges() {
        GameData data = fresh();
        // Pairs of {progress, expected map}. The expected values do not rise with progress (15
        // gives 4, 24 gives 6, 25 gives 3), so the ranges are not simple thresholds.
        int[][] cases = { { 2, 0 }, { 3, 1 }, { 9, 2 }, { 12, 3 }, { 25, 3 }, { 15, 4 }, { 38, 4 }, { 21, 5 }, { 43, 5 },
                { 24, 6 }, { 36, 6 }, { 57, 6 } };
        for (int i = 0; i < cases.length; i++) {
            data.progress = cases[i][0];
            assertEquals("progress " + cases[i][0], cases[i][1], data.currentMap());
        }
    }

    @Test
    public void everyIndexTheCodeReachesStaysInsideItsTable() {
        assertEquals(49, GameData.recipes.length);
        assertEquals(21, GameData.items.length);
        assertEquals(18, GameData.combos.length);
        assertEquals(57, GameData.opponents.length);
        assertEquals(68, GameData.easyQuizzes.length);
        assertEquals(57, GameData.mediumQuizzes.length);
        assertEquals(57, GameData.hardQuizzes.length);
        for (int i = 0; i < GameData.opponents.length; i++) {
            int[] ids = GameData.opponents[i].recipeIds;
            // The third recipe id may be -1, while the first two must not be negative.
            assertTrue(ids[0] >= 0 && ids[1] >= 0 && ids[2] < 49 && ids[2] >= -1);
        }
        for (int i = 0; i < GameData.combos.length; i++) {
            assertTrue(GameData.combos[i].recipeCount >= 2 && GameData.combos[i].recipeCount <= 4);
        }
        // The medium and hard tables both have 57 entries, so this loop covers each of them.
        for (int i = 0; i < 57; i++) {
            assertEquals(3, GameData.mediumQuizzes[i].options.length);
            assertEquals(4, GameData.hardQuizzes[i].options.length);
            assertTrue(GameData.hardQuizzes[i].answer < 4);
        }
    }
}
