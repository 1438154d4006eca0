import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, as the game's start command does in the
 * window, and drives the canvas with the host's key path. One game per test JVM.
 */
public final class GameHost {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    public static final int BACK = '7', POUND = '#';

    private static GameCanvas canvas;

    public static synchronized GameCanvas start() {
        if (canvas == null) {
            Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
            long end = System.currentTimeMillis() + 10000;
            while (canvas == null && System.currentTimeMillis() < end) {
                settle();
                canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        return canvas;
    }

    // Starts the game and waits for the music prompt, where the left soft key opens the main
    // menu with the music on; a game that is already past it goes back to the main menu.
    public static GameCanvas toMainMenu() {
        start();
        if (get(canvas, "battleBox") == null) {
            waitScreen(26, 15000);
            press(SOFT1);
        } else {
            set(canvas, "menuIndex", Integer.valueOf(0));
            enter(1, 0);
        }
        waitScreen(1, 2000);
        return canvas;
    }

    public static void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        settle();
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    // Waits until the host's event thread has handled the key, then lets the canvas thread
    // repaint what it changed and waits for that paint too.
    public static void settle() {
        flush();
        try {
            Thread.sleep(110);
        } catch (InterruptedException e) {
        }
        flush();
    }

    private static void flush() {
        if (MIDletBridge.getMIDletAccess() == null || MIDletBridge.getMIDletAccess().getDisplayAccess() == null) {
            return;
        }
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public static int screen() {
        return ((Number) get(canvas, "screenState")).intValue();
    }

    public static int state() {
        return ((Number) get(canvas, "gameState")).intValue();
    }

    public static GameData data() {
        return (GameData) get(canvas, "gameData");
    }

    public static Layer box(String name) {
        return (Layer) get(canvas, name);
    }

    public static void waitScreen(int screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (screen() != screen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + screen() + ", waited for " + screen);
            }
            settle();
        }
    }

    public static Object get(Object target, String name) {
        try {
            Field f = field(target, name);
            return f.get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field f = field(target, name);
            f.set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Puts the canvas on a screen the way the code enters it, for tests that begin past the menu.
    public static void enter(int screen, int gameState) {
        set(canvas, "gameState", Integer.valueOf(gameState));
        set(canvas, "screenState", Byte.valueOf((byte) screen));
        set(canvas, "ready", Boolean.TRUE);
        settle();
    }

    private static Field field(Object target, String name) {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
