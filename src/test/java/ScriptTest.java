/*
 * Drives each story event's script to its end along every choice and battle outcome, calling
 * keyPressed and paint directly. For each event, roots finds the progress, place and affection
 * settings at which findEvent returns that event. walk plays one path from a root, and walkEvent
 * lists the paths depth-first by turning the last 0 decision of the previous path into 1. Over all
 * paths, every script step must be reached and no two battle steps may share an opponent. A second
 * test checks which event findEvent finds for each progress value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walks every event's script through GameCanvas.keyPressed, along each choice and each battle
 * result, from the spot where findEvent finds it. The canvas thread is stopped so that the walk
 * paints only when it means to.
 */
public class ScriptTest {
    /**
     * Set once in startStopped and shared by every test in the class.
     */
    private static GameCanvas canvas;
    private static Graphics g;

    @BeforeClass
    public static void startStopped() throws InterruptedException {
        canvas = GameHost.start();
        GameHost.waitScreen(26, 15000);
        // Clearing started halts the canvas loop, and the sleep gives the loop time to see it
        // before the tests paint by hand.
        GameHost.set(canvas, "started", Boolean.FALSE);
        Thread.sleep(300);
        // An off-screen 176 by 208 image is the paint target.
        g = Image.createImage(176, 208).getGraphics();
    }

    /**
     * Reads through Number, so both byte and int fields work.
     */
    private static int num(String field) {
        return ((Number) GameHost.get(canvas, field)).intValue();
    }

    /**
     * Keeps the field's current boxed type: a Byte field gets the value narrowed to a byte, and
     * any other field, even a null one, gets an Integer.
     */
    private static void set(String field, int value) {
        Object old = GameHost.get(canvas, field);
        GameHost.set(canvas, field, old instanceof Byte ? (Object) Byte.valueOf((byte) value) : Integer.valueOf(value));
    }

    /** {progress, location, spot index, affection 0, 1, 2} for each place findEvent answers at. */
    private static Vector roots(int event) {
        Vector roots = new Vector();
        GameData data = GameHost.data();
        // Each progress value starts from a fresh game, so the previous probe leaves no flags
        // behind.
        for (int progress = 0; progress <= 57; progress++) {
            data.newGame();
            data.progress = progress;
            for (int location = 0; location < 15; location++) {
                // Location 2 never answers with an event, as the second test asserts.
                if (location == 2) {
                    continue;
                }
                for (int spot = 0; spot < 10; spot++) {
                    int type = GameCanvas.LOCATION_SPOTS[location][spot];
                    // Only spot types 2, 4, 7 and 9 can start an event.
                    if ((type == 2 || type == 4 || type == 7 || type == 9) && data.findEvent(type, location) == event) {
                        roots.addElement(new int[] { progress, location, spot, 0, 0, 0 });
                        // Event 25 gets two more roots at each place, one with affection 2 set to
                        // 1 and one with affection 0 set to 1, besides the all-zero root.
                        if (event == 25) {
                            roots.addElement(new int[] { progress, location, spot, 0, 0, 1 });
                            roots.addElement(new int[] { progress, location, spot, 1, 0, 0 });
                        }
                    }
                }
            }
            // From event 36 on, the search stops at the first progress value that yields any root.
            if (event >= 36 && !roots.isEmpty()) {
                break;
            }
        }
        return roots;
    }

    /**
     * Starts a fresh game at the root's progress and affections. Event 0 is placed directly on
     * screen 24 at step 0. Any other event is started by confirming the root's spot on screen 6,
     * which must reach screen 24 with the expected event. Three paints must then bring screen 24
     * to screen 7.
     */
    private static void begin(int event, int[] root) {
        GameData data = GameHost.data();
        data.newGame();
        data.progress = root[0];
        data.affection[0] = root[3];
        data.affection[1] = root[4];
        data.affection[2] = root[5];
        set("gameState", 0);
        if (event == 0) {
            set("event", 0);
            set("step", 0);
            set("screenState", 24);
        } else {
            set("location", root[1]);
            set("spot", root[2]);
            set("screenState", 6);
            canvas.keyPressed(GameHost.FIRE);
            assertEquals(24, num("screenState"));
            assertEquals(event, num("event"));
        }
        for (int i = 0; i < 3; i++) {
            canvas.paint(g);
        }
        assertEquals(7, num("screenState"));
    }

    /**
     * Runs one path: decisions holds the choices (0 or 1) and battle results (0 win, 1 loss)
     * taken so far; new decision points take 0. A choice met again on the path takes 1, which
     * leaves event 36's loop. Returns the decision points of the path, forced ones as -1.
     */
    private static Vector walk(int event, int[] root, Vector decisions, boolean[] seen, Hashtable opponents) {
        begin(event, root);
        Vector taken = new Vector();
        Vector choiceSteps = new Vector();
        Layer box = GameHost.box("dialogBox2");
        // A walk is capped at 3000 presses; reaching the cap fails the test as an event that never
        // ends.
        for (int presses = 0; presses < 3000; presses++) {
            int screen = num("screenState");
            int step = num("step");
            int[] types = GameStore.script.types;
            assertTrue("event " + event + " step " + step + " is past its script", step < types.length);
            // Marks the step as reached on some path of this event; walkEvent checks that every
            // step was marked.
            seen[step] = true;
            if (screen == 7) {
                // Screen 7 shows paged text, and confirm only turns pages until the last one.
                if (!box.isLastPage()) {
                    canvas.keyPressed(GameHost.FIRE);
                    continue;
                }
                set("opponent", -1);
                canvas.keyPressed(GameHost.FIRE);
                // Staying on screen 7 means the script moved to another text line. The step must
                // change, and its type must be below 26, since 26 marks a choice and 27 a battle.
                if (num("screenState") == 7) {
                    assertFalse("event " + event + " stuck at step " + step, num("step") == step);
                    assertTrue("event " + event + " shows the marker line " + num("step") + " as text",
                            types[num("step")] < 26);
                }
            } else if (screen == 8 || screen == 19) {
                int d;
                Integer key = Integer.valueOf(step);
                // A choice met again on this path is a loop. It takes 1 to leave the loop and is
                // logged as -1, so walkEvent never branches there.
                if (screen == 8 && choiceSteps.contains(key)) {
                    d = 1;
                    taken.addElement(Integer.valueOf(-1));
                } else {
                    // Decision points past the given prefix take 0: with decisions {1}, the first
                    // point takes 1 and any later ones take 0.
                    d = taken.size() < decisions.size() ? ((Integer) decisions.elementAt(taken.size())).intValue() : 0;
                    taken.addElement(Integer.valueOf(d));
                }
                if (screen == 8) {
                    choiceSteps.addElement(key);
                    assertEquals("event " + event + " step " + step + " is no choice line", 26, types[step]);
                    set("choiceIndex", d);
                    canvas.keyPressed(GameHost.FIRE);
                } else {
                    assertEquals("event " + event + " step " + step + " is no battle line", 27, types[step]);
                    int opponent = num("opponent");
                    // Opponents from 25 up are story battles. A battle step must meet the same
                    // opponent on every path of the event.
                    assertTrue("event " + event + " step " + step + " starts no story battle", opponent >= 25);
                    Integer old = (Integer) opponents.put(key, Integer.valueOf(opponent));
                    assertTrue(old == null || old.intValue() == opponent);
                    // The result is forced through battleWon and state 5 rather than by playing
                    // the fight.
                    GameHost.set(canvas, "battleWon", Boolean.valueOf(d == 0));
                    set("gameState", 5);
                    canvas.keyPressed(GameHost.FIRE);
                    // Screen 21 ends the path, as it does for a fatal loss in StoryTest.
                    if (num("screenState") == 21) {
                        return taken;
                    }
                }
                // After a choice or a battle, the script must be back on screen 5 or at a text
                // step.
                assertTrue("event " + event + " step " + step + " leads to an end mark or a plain line",
                        num("screenState") == 5 || types[num("step")] < 26);
            } else if (screen == 5 || screen == 4 || screen == 22) {
                return taken;
            } else {
                fail("event " + event + " step " + step + " leaves the story on screen " + screen);
            }
        }
        fail("event " + event + " does not end");
        return null;
    }

    /**
     * Event 0 is started without findEvent, so it has one fixed root at progress 0.
     */
    private static void walkEvent(int event) {
        Vector roots = event == 0 ? new Vector() : roots(event);
        if (event == 0) {
            roots.addElement(new int[] { 0, 0, 0, 0, 0, 0 });
        }
        assertFalse("event " + event + " is found nowhere", roots.isEmpty());
        // One flag per script step, shared by all roots and paths of the event.
        boolean[] seen = new boolean[1000];
        Hashtable opponents = new Hashtable();
        for (int r = 0; r < roots.size(); r++) {
            int[] root = (int[]) roots.elementAt(r);
            Vector decisions = new Vector();
            // After each walk, the last 0 in taken becomes 1, earlier points are replayed with
            // forced -1 entries given as 1, and later points are dropped so they take 0 again.
            // Taken {0, 1, 0} gives {0, 1, 1} next; taken {1, 1} has no 0, so this root is done.
            while (decisions != null) {
                Vector taken = walk(event, root, decisions, seen, opponents);
                decisions = null;
                for (int i = taken.size() - 1; i >= 0; i--) {
                    if (((Integer) taken.elementAt(i)).intValue() == 0) {
                        decisions = new Vector();
                        for (int j = 0; j < i; j++) {
                            int d = ((Integer) taken.elementAt(j)).intValue();
                            decisions.addElement(Integer.valueOf(d < 0 ? 1 : d));
                        }
                        decisions.addElement(Integer.valueOf(1));
                        break;
                    }
                }
            }
        }
        // Coverage is checked against the script that GameStore holds after this event's walks.
        for (int step = 0; step < GameStore.script.types.length; step++) {
            assertTrue("event " + event + " never reaches step " + step, seen[step]);
        }
        // Comparing the map's size with its count of distinct values requires each battle step to
        // have its own opponent.
        assertEquals("event " + event + ": each battle step meets its own opponent", opponents.size(),
                new java.util.HashSet(opponents.values()).size());
    }

    private static final int[] EVENTS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
            22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 49, 52,
            55 };

    @Test
    public void everyEventScriptRunsAlongEachChoiceAndBattleToItsEnd() {
        // The system property events, a comma list such as 3,25, limits the walk to those events.
        // Padding both sides with commas keeps 3 from matching 36.
        String only = System.getProperty("events");
        for (int i = 0; i < EVENTS.length; i++) {
            if (only == null || ("," + only + ",").indexOf("," + EVENTS[i] + ",") >= 0) {
                walkEvent(EVENTS[i]);
            }
        }
    }

    @Test
    public void findEventFindsTheDueStoryEventAtAnOpenPlaceOfItsChapter() {
        GameData data = GameHost.data();
        // Covers progress 0 to 47, then 51, 54 and 57: 51 values in all.
        int[] progresses = new int[51];
        for (int p = 0; p <= 47; p++) {
            progresses[p] = p;
        }
        progresses[48] = 51;
        progresses[49] = 54;
        progresses[50] = 57;
        for (int i = 0; i < progresses.length; i++) {
            data.newGame();
            // Every side event is marked done, so only story events can answer.
            data.sideEventDone = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
            data.affection[3] = 1;
            data.progress = progresses[i];
            int found = 0;
            for (int location = 0; location < 15; location++) {
                for (int spot = 0; spot < 10; spot++) {
                    int type = GameCanvas.LOCATION_SPOTS[location][spot];
                    int event = data.findEvent(type, location);
                    if (event != 0) {
                        assertTrue("progress " + data.progress + ": event " + event + " at a closed place",
                                GameCanvas.OPEN_LOCATIONS[data.currentMap()][location] != 0 && location != 2);
                        assertTrue(type == 2 || type == 4 || type == 7 || type == 9);
                        // found keeps the last event met, and it must equal the due event.
                        found = event;
                    }
                }
            }
            int p = data.progress;
            // Up to 24, the due event is p+1; from 25 to 36 it is p-11; 37 and 38 both give 26;
            // from 39 to 47 it is p-12; after that it is p-2. So progress 30 gives event 19, and
            // 51 gives 49.
            int due = p <= 24 ? p + 1 : p <= 36 ? p - 11 : p <= 38 ? 26 : p <= 47 ? p - 12 : p - 2;
            assertEquals("progress " + p, due, found);
            // Each due event's script must load.
            GameStore.load(found);
            assertNotNull(GameStore.script);
        }
        data.newGame();
        // In a new game, spot type 2 at location 12 answers with event 40, and marking side event
        // 4 done hides it.
        assertEquals(40, data.findEvent(2, 12));
        data.sideEventDone[4] = 1;
        assertEquals("a side event is found once", 0, data.findEvent(2, 12));
    }
}
