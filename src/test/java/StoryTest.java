/*
 * The helpers play a player's part: talk confirms dialogue and choices, fight forces a battle's
 * outcome by setting one side's hp to 1, and visit confirms a location and spot from the map. Each
 * test sets data.progress to the value before the event it wants, so that event is due where it
 * visits. canvas is set again by each test from GameHost.toMainMenu and used by the helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The story as a player meets it: new game, events found on the map, battles, titles, endings. */
public class StoryTest {

    /**
     * Set at the start of each test; num, fight and visit read it.
     */
    private static GameCanvas canvas;

    private static int num(String field) {
        return ((Number) GameHost.get(canvas, field)).intValue();
    }

    // Confirms through dialogue and choices (first option) until the event leaves them.
    private static void talk() {
        // The 500-press cap keeps an event that never leaves screens 7 and 8 from hanging the
        // test.
        for (int i = 0; i < 500 && (GameHost.screen() == 7 || GameHost.screen() == 8); i++) {
            GameHost.press(GameHost.FIRE);
        }
    }

    // Plays a story battle with one recipe: a win against an opponent left at 1 hp, or a loss at 1 hp.
    private static void fight(boolean win) {
        assertEquals(19, GameHost.screen());
        // The first confirm enters the battle. The hp is then set, and the two confirms after it
        // attack.
        GameHost.press(GameHost.FIRE);
        if (win) {
            GameHost.set(canvas, "enemyHp", Integer.valueOf(1));
        } else {
            GameHost.data().hp = 1;
        }
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.FIRE);
        long end = System.currentTimeMillis() + 15000;
        // Waits at most 15 seconds for state 5, after which the assertion fails instead of
        // hanging.
        while (GameHost.state() != 5 && System.currentTimeMillis() < end) {
            GameHost.settle();
        }
        assertEquals(5, GameHost.state());
        GameHost.press(GameHost.FIRE);
    }

    // Stands on the map at a location and enters the spot list, then the spot.
    private static void visit(int location, int spot) {
        GameHost.set(canvas, "location", Integer.valueOf(location));
        // mapPage is location / 8, so location 13 is on page 1.
        GameHost.set(canvas, "mapPage", Integer.valueOf(location / 8));
        GameHost.enter(5, 0);
        GameHost.press(GameHost.FIRE);
        GameHost.set(canvas, "spot", Integer.valueOf(spot));
        GameHost.press(GameHost.FIRE);
        // Screen 24 means an event has started; waiting for screen 7 lets it reach its first
        // dialogue.
        if (GameHost.screen() == 24) {
            GameHost.waitScreen(7, 3000);
        }
    }

    @Test
    public void newGameRunsTheIntroTitleAndOpeningEventThenTheFirstEventOnTheMap() {
        canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        assertEquals(2, GameHost.screen());
        // Each confirm on screen 2 turns the intro until the title screen 4 shows.
        while (GameHost.screen() == 2) {
            GameHost.press(GameHost.FIRE);
        }
        assertEquals(4, GameHost.screen());
        GameHost.waitScreen(7, 5000);
        assertEquals(0, num("event"));
        talk();
        assertEquals(5, GameHost.screen());
        assertEquals(0, GameHost.data().progress);
        // The opening event leaves the player at location 2, still at progress 0.
        assertEquals(2, num("location"));

        // Up moves from location 2 to 1, and the second row of its spot list starts event 1.
        GameHost.press(GameHost.UP);
        assertEquals(1, num("location"));
        GameHost.press(GameHost.FIRE);
        assertEquals(6, GameHost.screen());
        GameHost.press(GameHost.DOWN);
        GameHost.press(GameHost.FIRE);
        GameHost.waitScreen(7, 3000);
        assertEquals(1, num("event"));
        talk();
        assertEquals(5, GameHost.screen());
        assertEquals(1, GameHost.data().progress);
        // Event 1 adds the journal's first entry.
        assertTrue(canvas.buildJournal().startsWith("记录：在酒馆遇到江南一品堂的冷大小姐"));

        visit(5, 6);
        assertEquals("nothing due there: a townsfolk line", 10, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(6, GameHost.screen());
    }

    @Test
    public void aChapterEndShowsItsTitleAndAStoryBattleWonReturnsToTheDialogue() {
        canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        // At progress 2, event 3 is due at location 4, spot 3. It ends a chapter, so the chapter
        // title shows on screen 4 before the map returns.
        GameHost.data().progress = 2;
        visit(4, 3);
        assertEquals(3, num("event"));
        talk();
        assertEquals(4, GameHost.screen());
        assertEquals(3, GameHost.data().progress);
        assertTrue(((String) GameHost.get(GameHost.box("dialogBox"), "text")).indexOf("一章") > 0);
        GameHost.waitScreen(5, 5000);

        // At progress 8, event 9 is due. Its battle with opponent 27, once won, returns to
        // dialogue before the event ends at progress 9.
        GameHost.data().progress = 8;
        visit(13, 6);
        assertEquals(9, num("event"));
        talk();
        assertEquals(27, num("opponent"));
        fight(true);
        assertEquals(7, GameHost.screen());
        talk();
        assertEquals(9, GameHost.data().progress);
    }

    @Test
    public void aFatalStoryLossIsGameOverAndAnEndingClosesTheGame() {
        canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        // Losing event 23's battle is fatal: screen 21 shows game over, and confirm returns to the
        // main menu.
        GameHost.data().progress = 22;
        visit(11, 8);
        assertEquals(23, num("event"));
        talk();
        fight(false);
        assertEquals(21, GameHost.screen());
        assertTrue(((String) GameHost.get(GameHost.box("dialogBox"), "text")).indexOf("游戏结束") > 0);
        GameHost.press(GameHost.FIRE);
        assertEquals(1, GameHost.screen());

        // Confirm on the main menu starts a new game for the second part of the test.
        GameHost.press(GameHost.FIRE);
        GameHost.data().progress = 47;
        visit(13, 6);
        assertEquals(35, num("event"));
        talk();
        fight(true);
        talk();
        // Event 35 leads to ending screen 22, which confirm pages through to screen 21; one more
        // confirm goes back to the main menu.
        assertEquals(22, GameHost.screen());
        assertTrue(((String) GameHost.get(GameHost.box("dialogBox"), "text")).indexOf("驸马") > 0);
        while (GameHost.screen() == 22) {
            GameHost.press(GameHost.FIRE);
        }
        assertEquals(21, GameHost.screen());
        GameHost.press(GameHost.FIRE);
        assertEquals(1, GameHost.screen());
    }
}
