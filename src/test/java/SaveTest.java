/*
 * Saves a changed game into slot 2 from the in-game menu, wipes it with newGame, then loads it
 * from the main menu and checks that each value comes back. Recipes.readSlot shows what a slot
 * holds. Slot 2 reads {1, level, progress, money}, and an unwritten slot reads all zeros, which
 * the load screen refuses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SaveTest {

    @Test
    public void savedInSlotTwoFromTheInGameMenuContinuesWithTheSameState() {
        GameCanvas canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        GameData data = GameHost.data();
        data.level = 7;
        data.money = 321;
        data.progress = 5;
        data.learnRecipe(10);
        data.itemCounts[3] = 2;
        // Cursor 0 in the in-game menu opens the slot list on screen 11; two downs pick slot 2.
        GameHost.set(canvas, "cursor", Integer.valueOf(0));
        GameHost.enter(14, 0);
        GameHost.press(GameHost.FIRE);
        assertEquals(11, GameHost.screen());
        GameHost.press(GameHost.DOWN, 2);
        GameHost.press(GameHost.FIRE);
        assertEquals(14, GameHost.screen());
        // After the save, one down and a confirm in the in-game menu lead back to the main menu.
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals(1, GameHost.screen());

        data.newGame();
        // One down from the main menu's first row opens the same slot list, this time for loading.
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals(11, GameHost.screen());
        assertArrayEquals(new int[] { 1, 7, 5, 321 }, Recipes.readSlot(2));
        assertArrayEquals(new int[] { 0, 0, 0, 0 }, Recipes.readSlot(0));
        // The list opens on slot 0, which is empty. Up from there wraps to slot 2.
        GameHost.press(GameHost.FIRE);
        assertEquals("an empty slot does not load", 11, GameHost.screen());
        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.FIRE);
        assertEquals(5, GameHost.screen());
        assertEquals(7, data.level);
        assertEquals(321, data.money);
        assertEquals(5, data.progress);
        assertEquals(3, data.recipeCount());
        assertEquals(2, data.itemCounts[3]);
        // Loading also puts the canvas back at location 2.
        assertEquals(2, ((Integer) GameHost.get(canvas, "location")).intValue());
        // Slot 1 was never written, so load reports false.
        assertFalse(data.load(1));
    }
}
