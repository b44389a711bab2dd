package com.ixvovio.game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.sprintpcs.media.Player;
import com.sprintpcs.media.Vibrator;

import unnamed.Phone;

public class OptionsTest {

    /** Moves the highlight down to the row labelled text and selects it. */
    static void open(String text) {
        for (int i = 0; !text.equals(GameMIDletWSOP.getSelectedLine()); i++) {
            assertTrue("no row " + text, i < 12);
            Phone.press(Phone.DOWN);
            Phone.waitFor("the scroll", () -> !GameMIDletWSOP.scrolling);
        }
        Phone.press(Phone.FIRE);
    }

    /** Presses key once for each screen and waits for that screen. */
    static void go(int key, int... screens) {
        for (int screen : screens) {
            Phone.press(key);
            Phone.waitForScreen(screen);
        }
    }

    /** First run: name, avatar and welcome. */
    static void toMainMenu() {
        Phone.waitForScreen(11);
        Phone.press('2');
        go(Phone.LEFT_SOFT, 12, 30, 1);
    }

    @Test
    public void soundQuestionAndTogglesDriveThePlayerAndVibrator() throws Exception {
        Phone.start();
        Phone.press(Phone.LEFT_SOFT); // Yes: sound on, vibration off, the intro plays
        assertTrue(GameMIDletWSOP.optionFlags[0]);
        assertFalse(GameMIDletWSOP.optionFlags[1]);
        assertNotNull(Player.playing);
        toMainMenu();
        open("Options");
        Phone.waitForScreen(2);
        assertEquals(Arrays.asList("Sound: On", "Vibration: Off"), Arrays.asList(GameMIDletWSOP.dialogItems));

        Phone.press(Phone.FIRE);      // sound off stops the player
        assertEquals("Sound: Off", GameMIDletWSOP.dialogItems[0]);
        assertNull(Player.playing);
        GameMIDletWSOP.playSoundSlot(7); // a hand won: silent while sound is off
        assertNull(Player.playing);

        Phone.press(Phone.RIGHT);     // sound on plays the sample
        assertEquals("Sound: On", GameMIDletWSOP.dialogItems[0]);
        assertNotNull(Player.playing);

        open("Vibration: Off");       // vibration on vibrates and turns sound off
        assertEquals(500, Vibrator.lastDuration);
        assertEquals(Arrays.asList("Sound: Off", "Vibration: On"), Arrays.asList(GameMIDletWSOP.dialogItems));
        assertNull(Player.playing);
        go(Phone.RIGHT_SOFT, 1);
    }
}
