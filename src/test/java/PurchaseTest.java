/*
 * Checks the quick upgrades bought from the side room, which pay through the emulator's SMS
 * connection. A failed send leaves money, level and experience untouched, and a successful one
 * grants the row's reward. The static Connection.sendsSucceed switch picks the outcome, and it is
 * reset in a finally block so that later tests still meet failing sends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PurchaseTest {

    // New game, then the side room's quick upgrade on the given row, confirmed.
    private static GameData upgrade(int row) {
        GameCanvas canvas = GameHost.toMainMenu();
        GameHost.press(GameHost.FIRE);
        // Location 2, spot 8 is the side room that TownTest also visits. Three downs and a confirm
        // there open the upgrade list in state 4.
        GameHost.set(canvas, "location", Integer.valueOf(2));
        GameHost.set(canvas, "spot", Integer.valueOf(8));
        GameHost.enter(6, 0);
        GameHost.press(GameHost.FIRE);
        GameHost.press(GameHost.DOWN, 3);
        GameHost.press(GameHost.FIRE);
        assertEquals(4, GameHost.state());
        GameHost.press(GameHost.DOWN, row);
        // The data object is taken before the confirm, so the caller can inspect what the purchase
        // changed.
        GameData data = GameHost.data();
        GameHost.press(GameHost.FIRE);
        return data;
    }

    @Test
    public void withoutASentMessageEachRowShowsTheSendFailureAndGrantsNothing() {
        for (int row = 0; row < 3; row++) {
            GameData data = upgrade(row);
            assertEquals(6, GameHost.state());
            // Each call starts a new game at 100 money, level 1 and no experience, and a failed
            // send keeps all three.
            assertEquals(100, data.money);
            assertEquals(1, data.level);
            assertEquals(0, data.exp);
        }
    }

    @Test
    public void aSentMessageGrantsMoneyALevelOrExperience() {
        org.microemu.cldc.sms.Connection.sendsSucceed = true;
        try {
            GameData data = upgrade(0);
            assertEquals(5, GameHost.state());
            // Row 0 adds 1000 to the starting 100.
            assertEquals(1100, data.money);
            data = upgrade(1);
            // A new game starts at level 1 each time, so row 1 gives level 2.
            assertEquals(2, data.level);
            data = upgrade(2);
            assertEquals("200 experience from level 1: three levels up with 20 left", 4, data.level);
            assertEquals(20, data.exp);
            assertEquals(3, org.microemu.cldc.sms.Connection.sent.size());
        } finally {
            org.microemu.cldc.sms.Connection.sendsSucceed = false;
        }
    }
}
