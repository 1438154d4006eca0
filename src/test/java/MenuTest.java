/*
 * Drives the menus with key presses through GameHost and checks which screen follows. It covers
 * the help pages, reached from both the main menu and the in-game menu, and the music toggle, set
 * from the pound key and from a menu row. Each test starts from GameHost.toMainMenu and reads
 * canvas and Navigator fields by name, so those names must match the game's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    /**
     * Reads the music flag as a static field of Navigator; the cast requires it to be held as a
     * Boolean.
     */
    private static boolean soundOn() {
        return ((Boolean) GameHost.get(Navigator.class, "soundOn")).booleanValue();
    }

    @Test
    public void helpPagesAndBackReturnsWhereItWasOpened() {
        GameCanvas canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.DOWN, 2);
        GameHost.press(GameHost.FIRE);
        assertEquals(3, GameHost.screen());
        Layer help = GameHost.box("dialogBox");
        int pages = 1;
        // Each confirm turns one page until the last page. The count starts at one for the page
        // already shown, so more than three pages means at least three confirms.
        while (!help.isLastPage()) {
            GameHost.press(GameHost.FIRE);
            pages++;
            assertEquals(3, GameHost.screen());
        }
        assertTrue("the help text runs over several pages", pages > 3);
        // Up steps back one page and down returns to the last page, so the next confirm is again
        // on the last page.
        GameHost.press(GameHost.UP);
        assertFalse(help.isLastPage());
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        assertEquals("confirm on the last page leaves help for the main menu", 1, GameHost.screen());

        // Cursor 3 in the in-game menu opens help. There, back returns to the screen help was
        // opened from, as confirm on the last page did for the main menu.
        GameHost.set(canvas, "cursor", Integer.valueOf(3));
        GameHost.enter(14, 0);
        GameHost.press(GameHost.FIRE);
        assertEquals(3, GameHost.screen());
        GameHost.press(GameHost.BACK);
        assertEquals("back leaves help for the in-game menu", 14, GameHost.screen());
    }

    @Test
    public void poundMainMenuRowAndInGameRowToggleTheMusic() {
        GameCanvas canvas = GameHost.toMainMenu();
        // The flag is static and can carry over from an earlier test, so it is forced on first.
        if (!soundOn()) {
            GameHost.press(GameHost.POUND);
        }
        assertTrue(soundOn());
        GameHost.press(GameHost.POUND);
        assertFalse(soundOn());
        GameHost.press(GameHost.POUND);
        assertTrue(soundOn());
        // menuIndex 3 is the main menu's music row, which toggles sound and stays on screen 1;
        // cursor 2 does the same in the in-game menu.
        GameHost.set(canvas, "menuIndex", Integer.valueOf(3));
        GameHost.press(GameHost.FIRE);
        assertFalse(soundOn());
        assertEquals(1, GameHost.screen());
        GameHost.set(canvas, "cursor", Integer.valueOf(2));
        GameHost.enter(14, 0);
        GameHost.press(GameHost.FIRE);
        assertTrue(soundOn());
        assertEquals(14, GameHost.screen());
    }
}
