/*
 * Drives the demo build through its activation limit. startDemo starts the emulated phone with the
 * demo attribute lines plus any extra ones and walks the first-start screens to the main menu.
 * playConfirmed goes from Play through the confirmation dialog to a table, checking the count of
 * games shown and the count stored afterwards in the first byte of record 1 of the "wsopm" store.
 * The test repeats this until the limit is used up, then checks that Play reaches screen 39
 * instead.
 */
package com.ixvovio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import unnamed.Phone;

public class DemoExpiryTest {

    /**
     * The demo attributes passed as JAD lines. The %U in the confirmation text is where
     * playConfirmed expects to find the number of games left.
     */
    static final String[] DEMO = {"Glu-Demo: true", "Glu-Demo-URL: http://localhost/upgrade",
            "Glu-Demo-Expire-Title: Trial over", "Glu-Demo-Expire-Text: The trial has ended.",
            "Glu-Demo-Hands-Expire-Text: No hands left.", "Glu-Demo-Confirmation-Title: Trial",
            "Glu-Demo-Confirmation-Text: Games left: %U", "Glu-Demo-Upgrade-Menu-Item: Upgrade",
            "Glu-Demo-Upgrade-Title: Full game", "Glu-Demo-Upgrade-Text: Buy it.",
            "Glu-Demo-Online-Title: Online", "Glu-Demo-Online-Text: Play online."};

    /** Starts with the demo lines plus the given ones and walks from the sound question to the menu. */
    static void startDemo(String... more) throws Exception {
        // The demo lines come first and the extras after them, so with one extra line the array
        // holds 13 entries and the extra one sits at index 12.
        String[] lines = Arrays.copyOf(DEMO, DEMO.length + more.length);
        System.arraycopy(more, 0, lines, DEMO.length, more.length);
        Phone.start(lines);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(12);      // the demo asks for no name
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(30);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(1);
    }

    /** Play from the menu: the confirmation with the activations left, then a table. */
    static void playConfirmed(int left) {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(40);
        // The whole dialog is joined into one string so that a failed assertion shows every line
        // of it.
        String text = Arrays.toString(GameMIDletWSOP.dialogItems);
        assertTrue(text, text.contains("left: " + left));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the table", new Phone.Condition() {
            public boolean holds() { return GameMIDletWSOP.currentScreen == 16 && GameMIDletWSOP.gameState == 3; }
        });
        // The count is read only once the table is up, so it shows that an activation is spent by
        // entering a table.
        assertEquals(left - 1, GameMIDletWSOP.readRecord("wsopm", 1)[0]);
    }

    @Test
    public void eachGameAsksAndUsesUpAnActivationUntilPlayShowsTheExpiryScreen() throws Exception {
        startDemo("Glu-Demo-Max-Activation-Count: 2");
        // The demo main menu carries the extra Upgrade item named by the attribute.
        assertTrue(Arrays.asList(GameMIDletWSOP.dialogItems).containsAll(Arrays.asList("Play", "More Games", "Upgrade")));
        // Each pass spends one activation, so the stored count falls 2, 1, 0.
        for (int left = 2; left > 0; left--) {
            playConfirmed(left);
            Phone.press(Phone.LEFT_SOFT);    // in-game menu
            Phone.waitForScreen(17);
            Phone.press(Phone.UP);           // Quit Game, the last item
            Phone.press(Phone.LEFT_SOFT);
            Phone.waitForScreen(0);
            Phone.press(Phone.LEFT_SOFT);    // Yes
            Phone.waitForScreen(1);
        }
        // With the count at zero, Play skips the confirmation (screen 40) and shows screen 39, and
        // the stored count stays at zero.
        Phone.press(Phone.LEFT_SOFT);        // Play with none left
        Phone.waitForScreen(39);
        assertEquals(0, GameMIDletWSOP.readRecord("wsopm", 1)[0]);
    }
}
