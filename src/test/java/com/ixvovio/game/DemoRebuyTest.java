package com.ixvovio.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Phone;

public class DemoRebuyTest {

    /** The human busts at the cash table, as settleBustedSeats reports it: screen 29 asks for a rebuy. */
    static void bust() throws InterruptedException {
        Thread table = GameMIDletWSOP.gameThread;
        GameMIDletWSOP.stopGameThread();
        table.join(5000);
        GameMIDletWSOP.endGame(0, -1);
        Phone.waitForScreen(29);
    }

    @Test
    public void aRebuyOnTheLastActivationLeavesTheCountAtZeroAndTheDemoExpired() throws Exception {
        DemoExpiryTest.startDemo("Glu-Demo-Max-Activation-Count: 1");
        DemoExpiryTest.playConfirmed(1);
        bust();
        Phone.press(Phone.LEFT_SOFT);        // Yes: rebuy
        Phone.waitForScreen(8);
        Phone.press(Phone.LEFT_SOFT);        // Select the buy-in: a new table
        Phone.waitFor("the table", new Phone.Condition() {
            public boolean holds() { return GameMIDletWSOP.currentScreen == 16 && GameMIDletWSOP.gameState == 3; }
        });
        assertEquals(0, GameMIDletWSOP.coinCount);
        assertEquals(0, GameMIDletWSOP.readRecord("wsopm", 1)[0]);
        bust();
        Phone.press(Phone.RIGHT_SOFT);       // No: back to the menu
        Phone.waitForScreen(1);
        Phone.press(Phone.LEFT_SOFT);        // Play
        Phone.waitForScreen(39);
    }
}
