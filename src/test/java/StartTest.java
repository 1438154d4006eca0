/*
 * Follows start-up through screens 23, 0 and 26 to the main menu, checking that only a soft key
 * leaves the music prompt and that the right soft key turns music off. It then checks that the
 * main menu's cursor wraps and that its Exit row destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLogosLoadingAndMusicPromptToMainMenuAndExits() throws Exception {
        GameCanvas canvas = GameHost.start();
        GameHost.waitScreen(23, 5000);
        GameHost.waitScreen(0, 5000);
        GameHost.waitScreen(26, 8000);
        assertTrue(GameHost.get(canvas, "dialogBox") instanceof Layer);
        GameHost.press(GameHost.FIRE);
        assertEquals("only a soft key leaves the music prompt", 26, GameHost.screen());
        GameHost.press(GameHost.SOFT2);
        assertEquals(1, GameHost.screen());
        assertFalse("the right soft key turns the music off", ((Boolean) GameHost.get(Navigator.class, "soundOn")).booleanValue());
        // Up from the first row wraps to row 4, and two downs from there wrap to row 1, so the
        // menu has five rows.
        GameHost.press(GameHost.UP);
        assertEquals(4, ((Integer) GameHost.get(canvas, "menuIndex")).intValue());
        GameHost.press(GameHost.DOWN, 2);
        assertEquals(1, ((Integer) GameHost.get(canvas, "menuIndex")).intValue());
        // Two ups from row 1 go back to row 4, the Exit row.
        GameHost.press(GameHost.UP, 2);
        Object midlet = GameHost.get(canvas, "midlet");
        assertFalse(destroyed(midlet));
        GameHost.press(GameHost.FIRE);
        assertTrue("Exit ends the MIDlet", destroyed(midlet));
    }

    /**
     * Reads the private destroyed field of the MIDlet base class by reflection.
     */
    private static boolean destroyed(Object midlet) throws Exception {
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(midlet);
    }
}
