/*
 * Holds a canvas's sprite-frame lookup and its pricing math. setSpriteRegion maps a type and frame
 * number to fixed values written into camX, camY, srcWidth and pendingAction, which later code
 * reads after the call. getPrice builds an item's value from its base price through level-tiered
 * multipliers, a random critical bonus, a bonus-timer boost, a cursor-column discount and a final
 * jitter. groupValue sums getPrice over a group's members and scales the sum down by group size.
 * Every random draw comes from one Random seeded from the clock, so prices differ between runs.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
    // ── constants ───────────────────────────────────────────────────────────
    public static final Size   screenSize = new Size(176, 208);
    public static final Size   PANEL_SIZE = new Size(155, 128);
    public static final Region DEFAULT_VIEW = new Region(new Point(0, 0), screenSize);
    public static final Point  BUTTON_POS   = new Point(160, 190);

    // ── fields ──────────────────────────────────────────────────────────────
    private GameData   gameData;
    private int        frame = 0;
    private int        cursorRow;
    private int        cursorCol;
    private int        bonusTimer;
    private int        camX, camY;
    private int        srcWidth;
    private int        pendingAction;
    /**
     * Shared by rollChance and jitter, so each getPrice call consumes at least two draws from it.
     */
    private Random     random = new Random(System.currentTimeMillis());
    /**
     * getPrice sets this to true whenever the critical roll succeeds and never sets it back to
     * false.
     */
    private boolean    criticalHit;

    // ── sprite frame table ──────────────────────────────────────────────────
    // Selects a rectangular region of the sprite sheet and stores it to camX/camY/srcWidth/pendingAction

    public final void setSpriteRegion(int type, int frame) {
        // Frames 0 to 13 have their own offsets and widths; any other frame, including negatives,
        // falls to the last branch.
        if (type == 0) {
            if      (frame == 0)  { camX =  0; camY =  0; srcWidth = 32; }
            else if (frame == 1)  { camX = 32; camY =  0; srcWidth = 32; }
            else if (frame == 2)  { camX = 64; camY =  0; srcWidth = 16; }
            else if (frame == 3)  { camX =  0; camY = 16; srcWidth = 64; }
            else if (frame == 4)  { camX =  0; camY = 32; srcWidth = 32; }
            else if (frame == 5)  { camX = 32; camY = 32; srcWidth = 32; }
            else if (frame == 6)  { camX =  0; camY = 48; srcWidth = 32; }
            else if (frame == 7)  { camX = 32; camY = 48; srcWidth = 32; }
            else if (frame == 8)  { camX =  0; camY = 64; srcWidth = 64; }
            else if (frame == 9)  { camX =  0; camY = 80; srcWidth = 32; }
            else if (frame == 10) { camX = 32; camY = 80; srcWidth = 32; }
            else if (frame == 11) { camX =  0; camY = 96; srcWidth = 64; }
            else if (frame == 12) { camX =  0; camY =112; srcWidth = 32; }
            else if (frame == 13) { camX = 32; camY =112; srcWidth = 48; }
            else                  { camX =  0; camY =128; srcWidth = 80; }
            // For type 0 this value is the same for every frame.
            pendingAction = 16;
        } else if (type == 1) {
            // Only frames 2 and 3 get the narrower width 16 with pendingAction 32; frames outside
            // 0 to 8 take the final branch.
            if      (frame == 0) { camX =  0; camY =  0; srcWidth = 32; pendingAction = 16; }
            else if (frame == 1) { camX = 32; camY =  0; srcWidth = 32; pendingAction = 16; }
            else if (frame == 2) { camX = 64; camY =  0; srcWidth = 16; pendingAction = 32; }
            else if (frame == 3) { camX = 64; camY = 32; srcWidth = 16; pendingAction = 32; }
            else if (frame == 4) { camX =  0; camY = 16; srcWidth = 32; pendingAction = 16; }
            else if (frame == 5) { camX = 32; camY = 16; srcWidth = 32; pendingAction = 16; }
            else if (frame == 6) { camX =  0; camY = 32; srcWidth = 32; pendingAction = 16; }
            else if (frame == 7) { camX = 32; camY = 32; srcWidth = 32; pendingAction = 16; }
            else if (frame == 8) { camX =  0; camY = 48; srcWidth = 32; pendingAction = 16; }
            else                 { camX = 32; camY = 48; srcWidth = 32; pendingAction = 16; }
        } else if (type == 2) {
            // Width and pendingAction are fixed for type 2; only frames 3, 1, 6 and 7 have their
            // own offsets, and every other frame gets 176, 98.
            srcWidth = 176;
            pendingAction = 98;
            if      (frame == 3) { camX =   0; camY =   0; }
            else if (frame == 1) { camX = 176; camY =   0; }
            else if (frame == 6) { camX =   0; camY =  98; }
            else if (frame == 7) { camX = 176; camY = 294; }
            else                 { camX = 176; camY =  98; }
        } else if (type == 3) {
            // Type 3 writes only camX and camY, so srcWidth and pendingAction keep whatever the
            // previous call left. A type other than 0 to 3 changes none of the four fields.
            if      (frame == 25 || frame == 43) { camX = 96;  camY =   0; }
            else if (frame == 32 || frame == 44 || frame == 56) { camX = 144; camY = 144; }
            else if (frame == 28 || frame == 33) { camX = 48;  camY =  96; }
            else if (frame == 31 || frame == 37) { camX = 48;  camY = 192; }
            else if (frame == 30 || frame == 35 || frame == 39) { camX = 192; camY = 192; }
            else if (frame == 27) { camX =   0; camY = 144; }
            else if (frame == 29) { camX =  48; camY =  48; }
            else if (frame == 34) { camX =  96; camY = 144; }
            else if (frame == 36) { camX = 192; camY = 144; }
            else if (frame == 38 || frame == 54) { camX =   0; camY =  48; }
            else if (frame == 40) { camX =   0; camY = 192; }
            else if (frame == 41) { camX = 192; camY =  96; }
            else if (frame == 42 || frame == 52) { camX =  96; camY =  48; }
            else if (frame == 49) { camX =   0; camY =  96; }
            else if (frame == 50) { camX =  96; camY =  96; }
            else if (frame == 51) { camX =  96; camY = 192; }
            else if (frame == 53) { camX = 144; camY =  48; }
            else if (frame == 55) { camX = 144; camY =  96; }
            else                  { camX = 192; camY =  48; }
        }
    }

    // ── random chance ────────────────────────────────────────────────────────
    public final boolean rollChance(int chancePct) {
        // The absolute value modulo 100 gives a number from 0 to 99, so chancePct 30 succeeds on
        // about 30 of those 100 values.
        return Math.abs(random.nextInt()) % 100 < chancePct;
    }

    // ── item value ───────────────────────────────────────────────────────────
    public final int getPrice(int item) {
        // The item index selects both the static item table entry and the matching entry in
        // gameData.levels.
        int price = GameData.items[item].basePrice;
        // Thresholds are cumulative and each step truncates. For example, level 450 with base 100
        // gives 120, 132, 145, then 174.
        if (gameData.levels[item] >= 100) price = price * 6  / 5;
        if (gameData.levels[item] >= 200) price = price * 11 / 10;
        if (gameData.levels[item] >= 300) price = price * 11 / 10;
        if (gameData.levels[item] >= 400) price = price * 6  / 5;
        if (gameData.levels[item] >= 500) price = price * 11 / 10;
        if (gameData.levels[item] >= 600) price = price * 11 / 10;
        if (gameData.levels[item] >= 700) price = price * 11 / 10;
        if (gameData.levels[item] >= 800) price = price * 11 / 10;
        if (gameData.levels[item] >= 900) price = price * 6  / 5;
        // The critical roll uses the item's own chance and multiplies by 3/2 after the level
        // steps.
        if (rollChance(GameData.items[item].chance)) { criticalHit = true; price = price * 3 / 2; }
        // For rows under 6, the row must equal item / 7 - 1. For example, item 14 gives 1, so
        // cursorRow 1 qualifies. Items 0 to 6 give -1 here.
        if (bonusTimer > 0 && (cursorRow == 8 || cursorRow == 9 || (cursorRow < 6 && cursorRow == item / 7 - 1)))
            price = price * 3 / 2;
        // Cuts the price to 60% when cursorCol is one of the values listed for the item's band of
        // seven: 0-6, 7-13, 14-20, 21-27, 28-34, 35-41, or 42 and up.
        if ((item <= 6  && (cursorCol == 32 || cursorCol == 44 || cursorCol == 49 || cursorCol == 56))
         || (item > 6  && item <= 13 && (cursorCol == 1  || cursorCol == 7  || cursorCol == 13 || cursorCol == 20 || cursorCol == 43 || cursorCol == 46 || cursorCol == 47 || cursorCol == 48 || cursorCol == 51))
         || (item > 13 && item <= 20 && (cursorCol == 0  || cursorCol == 6  || cursorCol == 12 || cursorCol == 19 || cursorCol == 31 || cursorCol == 37))
         || (item > 20 && item <= 27 && (cursorCol == 2  || cursorCol == 8  || cursorCol == 14 || cursorCol == 21 || cursorCol == 36 || cursorCol == 42 || cursorCol == 52))
         || (item > 27 && item <= 34 && (cursorCol == 3  || cursorCol == 9  || cursorCol == 15 || cursorCol == 22 || cursorCol == 45 || cursorCol == 54))
         || (item > 34 && item <= 41 && (cursorCol == 4  || cursorCol == 10 || cursorCol == 16 || cursorCol == 23 || cursorCol == 53))
         || (item > 41 && (cursorCol == 5  || cursorCol == 11 || cursorCol == 17 || cursorCol == 24 || cursorCol == 27 || cursorCol == 28 || cursorCol == 29
                        || cursorCol == 30 || cursorCol == 33 || cursorCol == 34 || cursorCol == 35 || cursorCol == 36 || cursorCol == 39 || cursorCol == 40 || cursorCol == 41 || cursorCol == 55)))
            price = price * 6 / 10;
        // Jitter runs last, so it scales the result of every multiplier above.
        return jitter(price);
    }

    // ── value jitter ±10% ────────────────────────────────────────────────────
    public final int jitter(int value) {
        // The draw and the jitter apply on every call, so the same value can come back different
        // each time.
        int r = Math.abs(random.nextInt());
        // r % 21 yields 0 to 20, giving a factor from 90 to 110 percent. For example, 174 with
        // remainder 5 becomes 174 * 95 / 100 = 165.
        return value * (90 + r % 21) / 100;
    }

    // ── group value, scaled down by group size ───────────────────────────────
    public final int groupValue(int group) {
        // Each member is priced through getPrice, so every member gets its own critical roll and
        // jitter.
        int total = 0;
        for (int i = 0; i < GameData.groups[group].size; i++)
            total += getPrice(GameData.groups[group].members[i]);
        // Size 2 keeps 85%, size 3 keeps 80% and size 4 keeps 75%. Any other size, including 1,
        // keeps 70%. For example, members totalling 300 in a group of 3 give 240. A size of 0
        // skips the loop and returns 0.
        int mult = GameData.groups[group].size == 2 ? 85
                 : GameData.groups[group].size == 3 ? 80
                 : GameData.groups[group].size == 4 ? 75 : 70;
        return total * mult / 100;
    }
}
