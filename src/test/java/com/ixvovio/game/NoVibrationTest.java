/*
 * Starts the game with DISABLE_VIBRATION set and answers No to the sound question: sound turns
 * off, the vibration flag stays set, no sound player starts, and Options then lists only the sound
 * row.
 */
package com.ixvovio.game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.sprintpcs.media.Player;

import unnamed.Phone;

public class NoVibrationTest {

    @Test
    public void noToTheSoundQuestionAndOnlyTheSoundRow() throws Exception {
        Phone.start("DISABLE_VIBRATION: true");
        Phone.press(Phone.RIGHT_SOFT); // No: sound off, vibration kept
        assertFalse(GameMIDletWSOP.optionFlags[0]);
        assertTrue(GameMIDletWSOP.optionFlags[1]);
        assertNull(Player.playing);
        OptionsTest.toMainMenu();
        OptionsTest.open("Options");
        Phone.waitForScreen(2);
        assertEquals(Arrays.asList("Sound: Off"), Arrays.asList(GameMIDletWSOP.dialogItems));
    }
}
