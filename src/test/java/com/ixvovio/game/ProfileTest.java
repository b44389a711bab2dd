/*
 * Checks the player profile through the running game: multi-tap name entry, changing name and
 * avatar, and saving and reloading progress and settings. The class first drives the game once to
 * the main menu, and each test starts and ends there. Reloads call the game's private load methods
 * by reflection, the same steps a later start runs. The last test swaps the store's records for
 * missing or different ones and puts the originals back afterwards, so later loads still find the
 * saved profile.
 */
package com.ixvovio.game;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;

public class ProfileTest {

    @BeforeClass
    public static void firstRun() throws Exception {
        Phone.start();
        Phone.press(Phone.LEFT_SOFT);
        OptionsTest.toMainMenu();
    }

    /** Runs the game's own private load path, as a second start does. */
    static void call(String... methods) throws Exception {
        for (String name : methods) {
            // getDeclaredMethod finds private methods, and invoke(null) works only because these
            // methods are static; an exception they throw comes back wrapped in
            // InvocationTargetException and fails the test.
            Method m = GameMIDletWSOP.class.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(null);
        }
    }

    static String typed() {
        // Null when no name entry has created a buffer yet.
        return GameMIDletWSOP.nameBuffer == null ? null : GameMIDletWSOP.nameBuffer.toString();
    }

    static void keys(String keys) {
        for (char c : keys.toCharArray()) {
            // '<' becomes LEFT, which deletes the last letter; any other character is sent as its
            // own key code.
            Phone.press(c == '<' ? Phone.LEFT : c);
        }
    }

    static void toNameEntry() {
        OptionsTest.open("Profile");
        Phone.waitForScreen(10);
        OptionsTest.open("Change Name");
        Phone.waitForScreen(11);
    }

    @Test
    public void multiTapRules() throws Exception {
        toNameEntry();
        keys("2222");
        assertEquals("2", typed());          // A, B, C, 2
        keys("3<3");
        assertEquals("2D", typed());         // after a delete the same key appends
        keys("<<2");
        assertEquals("A", typed());          // emptied, then the same key again: no throw
        Thread.sleep(1100);
        keys("2");
        assertEquals("AA", typed());         // the same key after a second appends
        // Seven letters go in (S, W, G, J, G, J, G), but the name holds 8 characters, so the last
        // G is refused.
        keys("7777945454");
        assertEquals("AASWGJGJ", typed());   // at most 8 characters
        keys("5");
        assertEquals("AASWGJGK", typed());   // a quick repeat still cycles the last one
        OptionsTest.go(Phone.RIGHT_SOFT, 10);  // back discards it
        OptionsTest.open("Change Name");
        Phone.waitForScreen(11);
        keys("4");
        assertEquals("G", typed());          // a new entry starts with a fresh letter
        OptionsTest.go(Phone.RIGHT_SOFT, 10, 1);
    }

    @Test
    public void nameAvatarAndProgressComeBackInAFreshStart() throws Exception {
        toNameEntry();
        keys("6662");
        OptionsTest.go(Phone.LEFT_SOFT, 10);
        assertEquals("OA", GameMIDletWSOP.playerName);
        assertTrue(Arrays.asList(GameMIDletWSOP.dialogTextLines).contains("OA"));
        // The avatar index is 0 or 1, so this gives the other one: with 1 it expects 0 after a
        // single RIGHT.
        int avatar = 1 - GameMIDletWSOP.playerStats[1];
        OptionsTest.open("Change Avatar");
        Phone.waitForScreen(12);
        Phone.press(Phone.RIGHT);
        OptionsTest.go(Phone.LEFT_SOFT, 10);
        assertEquals(avatar, GameMIDletWSOP.playerStats[1]);
        assertSame(GameMIDletWSOP.getImage(GameMIDletWSOP.avatarIconIds[avatar]), GameMIDletWSOP.dialogImage);

        // Distinct values (102 to 113) show that every stat comes back from the store and not from
        // defaults.
        for (int i = 2; i < 14; i++) {
            GameMIDletWSOP.playerStats[i] = 100 + i;
        }
        GameMIDletWSOP.playerStats[0] = 1234;
        GameMIDletWSOP.bestHand = new int[] {7, 1, 2, 3, 4, 5, 6, 7};
        GameMIDletWSOP.optionFlags = new boolean[] {false, true};
        GameMIDletWSOP.tableSettings = new int[] {1, 0, 2, 3, 4};
        GameMIDletWSOP.buyIn = 750;
        assertTrue(GameMIDletWSOP.saveProgress());
        assertTrue(GameMIDletWSOP.saveSettings());
        int[] stats = GameMIDletWSOP.playerStats.clone();

        GameMIDletWSOP.playerName = "guest";
        // Clears memory so that only the store can supply the expected values; initRecordStore
        // must run before the loads.
        Arrays.fill(GameMIDletWSOP.playerStats, 0);
        GameMIDletWSOP.bestHand = new int[8];
        GameMIDletWSOP.optionFlags = new boolean[2];
        GameMIDletWSOP.tableSettings = new int[5];
        GameMIDletWSOP.buyIn = 0;
        call("initRecordStore", "loadProgress", "loadSettings");
        assertEquals("OA", GameMIDletWSOP.playerName);
        assertArrayEquals(stats, GameMIDletWSOP.playerStats);
        assertArrayEquals(new int[] {7, 1, 2, 3, 4, 5, 6, 7}, GameMIDletWSOP.bestHand);
        assertTrue(Arrays.equals(new boolean[] {false, true}, GameMIDletWSOP.optionFlags));
        assertArrayEquals(new int[] {1, 0, 2, 3, 4}, GameMIDletWSOP.tableSettings);
        assertEquals(750, GameMIDletWSOP.buyIn);
        // With the name restored, the main menu opens directly instead of name entry.
        GameMIDletWSOP.showMainMenu();      // no name asked again
        Phone.waitForScreen(1);
    }

    @Test
    public void aMissingOrForeignStoreStartsAfresh() throws Exception {
        // Index 0 is unused, so the array is indexed by record id.
        byte[][] kept = new byte[4][];
        for (int id = 1; id <= 3; id++) {
            kept[id] = GameMIDletWSOP.readRecord("wsopd", id);
        }
        // Three cases: no store at all, and record 1 replaced by two different byte arrays.
        byte[][] markers = {null, {1, 1, 1, 2}, {1, 1, 1}};
        for (byte[] marker : markers) {
            GameMIDletWSOP.deleteStore("wsopd");
            if (marker != null) {
                GameMIDletWSOP.saveRecord("wsopd", 3, kept[3]);
                GameMIDletWSOP.saveRecord("wsopd", 1, marker);
            }
            // A value other than -1, so the reset is visible.
            GameMIDletWSOP.playerStats[1] = 1;
            call("initRecordStore", "loadProgress");
            assertArrayEquals(new byte[] {1, 1, 1, 1}, GameMIDletWSOP.readRecord("wsopd", 1));
            assertEquals(26, GameMIDletWSOP.readRecord("wsopd", 2).length);
            assertEquals(-1, GameMIDletWSOP.playerStats[1]);
            assertEquals(GameMIDletWSOP.startingBankroll, GameMIDletWSOP.playerStats[0]);
            assertEquals(-1, GameMIDletWSOP.bestHand[0]);
        }
        for (int id = 1; id <= 3; id++) {
            GameMIDletWSOP.saveRecord("wsopd", id, kept[id]);
        }
        // Restores the original records and reloads them, so the profile is the same as before the
        // test.
        call("loadProgress");
    }
}
