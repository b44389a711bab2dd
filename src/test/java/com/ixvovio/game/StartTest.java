/*
 * Follows a first start from the sound question through name and avatar entry to the main menu,
 * and checks the name kept and the menu's entries.
 */
package com.ixvovio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import unnamed.Phone;

public class StartTest {

    @Test
    public void firstStartGoesFromTheSoundQuestionThroughNameAndAvatarToTheMainMenu() throws Exception {
        Phone.start();
        Phone.press(Phone.LEFT_SOFT); // Yes: sound on
        assertTrue(GameMIDletWSOP.optionFlags[0]);
        Phone.waitForScreen(11);      // a first run asks for the name
        // Three quick presses of the same key cycle one letter, so the name is the single letter
        // L.
        Phone.press('5');
        Phone.press('5');
        Phone.press('5');             // J, K, L on the same key
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(12);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(30);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(1);
        assertEquals("L", GameMIDletWSOP.playerName);
        assertTrue(Arrays.asList(GameMIDletWSOP.dialogItems).containsAll(Arrays.asList("Play", "Options", "Help", "Exit")));
    }
}
