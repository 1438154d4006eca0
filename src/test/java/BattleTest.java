/*
 * Drives the running game through GameHost and reflection. challenge starts a new game, fixes the
 * canvas random and location, and confirms its way into a fight. act then picks commands and waits
 * for the round to finish. Each test checks GameData and canvas fields such as enemyHp and
 * effectTurns. All tests share one game in one JVM, so each challenge call goes back through the
 * main menu and rewrites the state it depends on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** Challenges at a faction kitchen, with every roll of the battle made to succeed. */
public class BattleTest {

    private static GameCanvas canvas;

    /**
     * Unboxes any Number, so the field may be a byte, short or int.
     */
    private static int num(String field) {
        return ((Number) GameHost.get(canvas, field)).intValue();
    }

    // New game, sure rolls, then the kitchen at location 6: the challenge prompt, accepted.
    private static GameData challenge(int level) {
        canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        GameData data = GameHost.data();
        data.level = level;
        data.hp = data.maxHp();
        data.mp = data.maxMp();
        // Only nextInt() is overridden, and every call to it returns 0.
        GameHost.set(canvas, "random", new Random() {
            public int nextInt() {
                return 0;
            }
        });
        // Location and spot are written directly; enter then switches to screen 6 with gameState
        // 0.
        GameHost.set(canvas, "location", Integer.valueOf(6));
        GameHost.set(canvas, "spot", Integer.valueOf(7));
        GameHost.enter(6, 0);
        GameHost.press(GameHost.FIRE);
        assertEquals(18, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(19, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(1, GameHost.state());
        return data;
    }

    // Picks a battle command and the first entry of its list, then waits for the round to end.
    private static void act(int command) {
        // The number of DOWN presses assumes the command cursor starts on the first command, so
        // tests reset menuIndex to 0 before a second act.
        GameHost.press(GameHost.DOWN, command);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        // A 15-second deadline stops a stuck round from hanging the test; the caller's state
        // assertion then fails.
        long end = System.currentTimeMillis() + 15000;
        do {
            GameHost.settle();
        } while (GameHost.state() != 1 && GameHost.state() != 5 && System.currentTimeMillis() < end);
    }

    @Test
    public void opponentByLocationAndLevelAndAWinPaysMoneyExperienceAndARecipe() {
        GameData data = challenge(12);
        assertEquals("location 6 above level 8 meets opponent 6", 6, num("opponent"));
        // Integer division: the enemy's maximum HP is nine tenths of the opponent's value, rounded
        // down.
        assertEquals(GameData.opponents[6].value * 9 / 10, num("enemyMaxHp"));
        // With one HP left, the first hit ends the fight.
        GameHost.set(canvas, "enemyHp", Integer.valueOf(1));
        int money = data.money;
        int skill = data.recipeSkill[0];
        act(0);
        assertEquals(5, GameHost.state());
        assertTrue(data.money > money);
        assertTrue(data.exp > 0 || data.level > 12);
        assertTrue("a finishing dish raises proficiency", data.recipeSkill[0] > skill);
        assertTrue("the opponent's first recipe drops", data.recipeSkill[GameData.opponents[6].recipeIds[0]] > 0);
        GameHost.press(GameHost.FIRE);
        assertEquals(5, GameHost.screen());
    }

    @Test
    public void aLossCostsMoneyAndLeavesOneHp() {
        GameData data = challenge(1);
        assertEquals(0, num("opponent"));
        data.money = 100;
        data.hp = 1;
        act(0);
        assertEquals(5, GameHost.state());
        // Starting from 100, the fight takes exactly 10.
        assertEquals(90, data.money);
        assertEquals(1, data.hp);
        GameHost.press(GameHost.FIRE);
        assertEquals(5, GameHost.screen());
    }

    @Test
    public void aSealingItemSkipsTheOpponentsTurnAndACostsItsMp() {
        GameData data = challenge(5);
        // One unit of item 6, so the test can check that it is used up.
        data.itemCounts[6] = 1;
        int hp = data.hp;
        int enemyHp = num("enemyHp");
        act(1);
        assertEquals(1, GameHost.state());
        assertEquals(0, data.itemCounts[6]);
        assertEquals("the sealed opponent does nothing", hp, data.hp);
        // The round just played has already taken one turn off the item's duration.
        assertEquals(GameData.items[6].duration - 1, num("effectTurns"));

        data.learnedCombos[0] = 1;
        int mp = data.mp;
        // Puts the cursor back on the first command so that four DOWN presses reach the fifth.
        GameHost.set(canvas, "menuIndex", Integer.valueOf(0));
        act(4);
        assertEquals(mp - GameData.combos[0].cost, data.mp);
        assertTrue(num("enemyHp") < enemyHp);
    }

    @Test
    public void recipe25RestoresMpAndRecipe24HalvesTheOpponentsNextHits() {
        GameData data = challenge(5);
        // Clearing every proficiency and setting only recipe 25 makes it the only known recipe, so
        // it is the first entry act picks.
        java.util.Arrays.fill(data.recipeSkill, 0);
        data.recipeSkill[25] = 1;
        // A very large enemy HP keeps the fight going into the second round.
        GameHost.set(canvas, "enemyHp", Integer.valueOf(9999));
        GameHost.set(canvas, "enemyMaxHp", Integer.valueOf(9999));
        // MP equals the recipe's cost exactly, so any MP left afterwards was given back by the
        // dish.
        data.mp = GameData.recipes[25].cost;
        act(0);
        assertEquals(1, GameHost.state());
        assertTrue("the mp it gives back outweighs its cost", data.mp > 0);
        assertEquals(0, num("effectTurns"));

        data.recipeSkill[25] = 0;
        data.recipeSkill[24] = 1;
        data.mp = data.maxMp();
        GameHost.set(canvas, "menuIndex", Integer.valueOf(0));
        act(0);
        assertEquals(1, GameHost.state());
        assertEquals("damage halving", 10, num("cursorRow"));
        assertEquals(1, num("effectTurns"));
    }

    @Test
    public void fleeingEndsAnOptionalFight() {
        challenge(1);
        // Picks the third command with two DOWN presses and confirms twice, with no wait for a
        // round.
        GameHost.press(GameHost.DOWN, 2);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        assertEquals(5, GameHost.screen());
    }
}
