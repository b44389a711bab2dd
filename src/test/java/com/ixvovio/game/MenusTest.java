/*
 * Exercises the menus with the same keys a player uses, on one emulated game started once before
 * all tests. The tests run in name order, and each one starts and ends on the main menu (screen
 * 1). The last test ends the MIDlet, so it is named to sort last. choose moves the highlight down
 * to a label and selects it, waiting before each key until the list has stopped scrolling.
 * startPlaying, playing and quitFromTheInGameMenu open a cash table, wait for a live hand and
 * leave the table again.
 */
package com.ixvovio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Phone;

/** The menus, each reached and left with the keys. Every test starts and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    /**
     * Runs once for the whole class, so state such as playerStats carries over from one test to
     * the next.
     */
    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        Phone.start();
        Phone.press(Phone.RIGHT_SOFT); // no sound
        OptionsTest.toMainMenu();
    }

    private static String s(int id) {
        return GameMIDletWSOP.getString(id);
    }

    /**
     * Joins the dialog lines, each followed by one space, so a single line "note" reads back as
     * "note ".
     */
    private static String text() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < GameMIDletWSOP.dialogItems.length; i++) {
            b.append(GameMIDletWSOP.dialogItems[i]).append(' ');
        }
        return b.toString();
    }

    /** Moves the highlight down to the item with this label, as the player does, then Select. */
    private static void choose(String label) {
        // Looks up the label's position in the list as it stands now; a missing label fails here
        // rather than leaving the loop below pressing DOWN forever.
        final int i = Arrays.asList(GameMIDletWSOP.dialogItems).indexOf(label);
        assertTrue(label, i >= 0);
        // selectedIndex is compared only after scrolling has settled, so the loop never acts on a
        // highlight that is still moving.
        while (GameMIDletWSOP.selectedIndex != i) {
            Phone.waitFor("the list to settle", () -> !GameMIDletWSOP.scrolling);
            Phone.press(Phone.DOWN);
        }
        Phone.waitFor("the list to settle", () -> !GameMIDletWSOP.scrolling);
        Phone.press(Phone.FIRE);
    }

    private static void playing() {
        // A hand counts as live only when gameState and gamePhase are both 3 and the game thread
        // is running.
        Phone.waitFor("a hand", () -> GameMIDletWSOP.gameState == 3 && GameMIDletWSOP.gamePhase == 3
                && GameMIDletWSOP.gameThread != null && GameMIDletWSOP.gameThread.isAlive());
    }

    private static void startPlaying() {
        choose(s(28)); // Play, a cash table
        playing();
    }

    /**
     * The screen after Yes depends on the bankroll: 1 normally, or 25 when it is empty, as the
     * in-game menu test shows.
     */
    private static void quitFromTheInGameMenu(int expected) {
        choose(s(100));
        Phone.waitForScreen(0);
        Phone.press(Phone.LEFT_SOFT); // Yes
        Phone.waitForScreen(expected);
    }

    @Test
    public void aboutShowsTheVersionFromTheJad() {
        choose(s(36));
        Phone.waitForScreen(5);
        // The version text comes from the JAD, and the %U placeholder must already be filled in.
        assertTrue(text(), text().contains("Version 1.0.0 (74)"));
        assertFalse(text(), text().contains("%U"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(1);
    }

    @Test
    public void helpTopicsShowTheirTextWrappedAndScrolled() {
        choose(s(35));
        Phone.waitForScreen(3);
        // The list is copied because opening a topic replaces dialogItems with that topic's
        // wrapped lines.
        String[] topics = GameMIDletWSOP.dialogItems.clone();
        assertEquals(Arrays.asList(s(79), s(85), s(87), s(89), s(94)), Arrays.asList(topics));
        // The first topic's text comes from helpIntroText; the others come from string ids.
        String[] texts = {GameMIDletWSOP.helpIntroText, s(86), s(88), s(90), s(95)};
        for (int t = 0; t < topics.length; t++) {
            choose(topics[t]);
            Phone.waitForScreen(4);
            assertEquals(topics[t], GameMIDletWSOP.dialogTitle);
            // All whitespace is stripped from both sides, because wrapping breaks lines at spaces
            // and text() joins them with single spaces.
            assertEquals(texts[t].replaceAll("\\s", ""), text().replaceAll(" ", ""));
            int lines = GameMIDletWSOP.dialogItems.length;
            assertTrue(lines > 1);
            for (int i = 0; i < lines; i++) {
                // Every wrapped line must fit within textWidth in the game font.
                assertTrue(GameMIDletWSOP.font.width(GameMIDletWSOP.dialogItems[i]) <= GameMIDletWSOP.textWidth);
            }
            // Pressing DOWN lines + 1 times goes past the end. The highlight stops at lines -
            // visibleRows, so the last page stays full; for example, 12 lines with 5 visible rows
            // stop at 7.
            int last = Math.max(0, lines - GameMIDletWSOP.visibleRows);
            for (int i = 0; i <= lines; i++) {
                Phone.press(Phone.DOWN);
            }
            assertEquals(last, GameMIDletWSOP.selectedIndex); // the last page stays full
            Phone.press(Phone.UP);
            assertEquals(Math.max(0, last - 1), GameMIDletWSOP.selectedIndex);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitForScreen(3);
            // Back from a topic puts the highlight on that topic again.
            assertEquals(t, GameMIDletWSOP.selectedIndex);
        }
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(1);
    }

    @Test
    public void inGameMenuResumesAndLeadsToOptionsHelpAndQuit() {
        startPlaying();
        // playerStats[3] grows when a new table starts, so it shows whether Resume opened a new
        // table.
        int games = GameMIDletWSOP.playerStats[3];
        Phone.press(Phone.LEFT_SOFT); // Menu
        Phone.waitForScreen(17);
        assertEquals(Arrays.asList(s(99), s(34), s(35), s(100)), Arrays.asList(GameMIDletWSOP.dialogItems));
        Phone.press(Phone.FIRE); // Resume
        playing();
        assertEquals(16, GameMIDletWSOP.currentScreen);
        assertEquals(games, GameMIDletWSOP.playerStats[3]); // the same table, not a new one
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(17);
        choose(s(34));
        Phone.waitForScreen(2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(17);
        choose(s(35));
        Phone.waitForScreen(3);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(4);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(17);
        choose(s(100));
        Phone.waitForScreen(0);
        // The quit confirmation title is the Quit label followed by a question mark.
        assertEquals(s(100) + "?", GameMIDletWSOP.dialogTitle);
        Phone.press(Phone.RIGHT_SOFT); // No
        Phone.waitForScreen(17);
        quitFromTheInGameMenu(1);
        // Quitting clears gamePhase to -1.
        assertEquals(-1, GameMIDletWSOP.gamePhase);
        // with nothing left, Yes leads to the bankroll reset
        startPlaying();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(17);
        // The bankroll is emptied just before Yes, so the quit leads to screen 25, and its Select
        // sets the bankroll back to startingBankroll.
        GameMIDletWSOP.playerStats[0] = 0;
        quitFromTheInGameMenu(25);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(1);
        assertEquals(GameMIDletWSOP.startingBankroll, GameMIDletWSOP.playerStats[0]);
    }

    @Test
    public void mainMenuItemsEachLeadToTheirScreenAndBack() {
        // the menu must compare against the ids it adds, whatever the profile title says
        GameMIDletWSOP.strings[59] = "Your profile";
        // The main menu order: Play, table setup, then the items that are opened below, then Exit.
        assertEquals(Arrays.asList(s(28), s(30), s(32), s(33), s(34), s(35), s(36), s(37)),
                Arrays.asList(GameMIDletWSOP.dialogItems));
        // The screens for items 1 to 6 in order. Play (item 0) and Exit (item 7) are left out
        // because they leave the menu.
        int[] screens = {7, 10, 18, 2, 3, 5};
        for (int i = 0; i < screens.length; i++) {
            choose(GameMIDletWSOP.dialogItems[i + 1]);
            Phone.waitForScreen(screens[i]);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitForScreen(1);
            // Back from each screen puts the highlight on the item that opened it.
            assertEquals(i + 1, GameMIDletWSOP.selectedIndex);
        }
    }

    @Test
    public void messageScreensShowTheirTextAndHaveAWayOn() {
        // showMessage is called on the event thread, as the game calls it.
        Phone.onEventThread(() -> GameMIDletWSOP.showMessage(19, "note", null));
        Phone.waitForScreen(19);
        assertEquals("note ", text());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(1);
        Phone.onEventThread(() -> GameMIDletWSOP.showMessage(20, "fatal", null));
        Phone.waitForScreen(20);
        assertEquals("fatal ", text());
        // A fatal message offers only Exit on the right soft key, with no left command.
        assertEquals(s(37), GameMIDletWSOP.rightCommand.getLabel()); // Exit, the only key
        assertNull(GameMIDletWSOP.leftCommand);
        Phone.onEventThread(() -> GameMIDletWSOP.showScreen(1));
        // a fault in the game loop: screen 21 tells it, Select leads to the in-game menu
        startPlaying();
        // Clearing every seat makes the game loop throw a NullPointerException, which screen 21
        // reports under the title EXCEPTION.
        for (int i = 0; i < 8; i++) {
            GameMIDletWSOP.players[i] = null;
        }
        Phone.waitForScreen(21);
        assertEquals("EXCEPTION", GameMIDletWSOP.dialogTitle);
        assertTrue(text(), text().contains("NullPointerException"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(17);
        quitFromTheInGameMenu(1);
        // A new table after the fault must start a live hand again.
        startPlaying(); // and the game runs again
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(17);
        quitFromTheInGameMenu(1);
        // a failed load: an alert with the error text, until dismissed
        Phone.onEventThread(() -> GameMIDletWSOP.showLoadResult(3, null));
        Phone.waitFor("the alert", () -> GameMIDletWSOP.display.getCurrent() instanceof Alert);
        assertEquals(s(7) + " 3: null", ((Alert) GameMIDletWSOP.display.getCurrent()).getString());
        // The test puts the canvas back itself and waits for the display to show it.
        GameMIDletWSOP.display.setCurrent(GameMIDletWSOP.gameCanvas);
        Phone.waitFor("the canvas", () -> GameMIDletWSOP.display.getCurrent() == GameMIDletWSOP.gameCanvas);
    }

    @Test
    public void pauseStopsTheHandAndShowsTheInGameMenuUntilResumed() {
        startPlaying();
        // pauseApp clears gameThread before it returns, and the in-game menu follows.
        Phone.onEventThread(GameMIDletWSOP.instance::pauseApp); // as the host does
        assertNull(GameMIDletWSOP.gameThread);
        Phone.waitForScreen(17);
        // startApp leaves the game thread stopped and stays on the in-game menu until Resume.
        Phone.onEventThread(GameMIDletWSOP.instance::startApp);
        Phone.waitFor("the game thread to stop", () -> GameMIDletWSOP.gameThread == null);
        assertEquals(17, GameMIDletWSOP.currentScreen);
        Phone.press(Phone.FIRE); // Resume
        playing();
        // A rising tick count shows the game loop is running again, not just that a thread exists.
        final int ticks = GameMIDletWSOP.gameTickCount;
        Phone.waitFor("the game to go on", () -> GameMIDletWSOP.gameTickCount > ticks);
        // the canvas hidden, when the JAD does not set NO_HIDE_NOTIFY
        GameMIDletWSOP.noHideNotify = false;
        // With noHideNotify false, hiding the canvas pauses the game onto the in-game menu; the
        // flag is set back to true afterwards for the tests that follow.
        Phone.onEventThread(GameMIDletWSOP::pauseGame);
        Phone.waitForScreen(17);
        Phone.onEventThread(GameMIDletWSOP::resumeGame);
        GameMIDletWSOP.noHideNotify = true;
        Phone.press(Phone.FIRE);
        playing();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(17);
        quitFromTheInGameMenu(1);
    }

    @Test
    public void statisticsShowTheFigures() {
        // A hand buffer: slot 0 holds the count 7, then cards as suit * 13 + rank, so 12, 25, 38
        // and 51 are the four aces.
        int[] aces = {7, 12, 25, 38, 51, 0, 14, 30}; // four aces and three more cards
        System.arraycopy(aces, 0, GameMIDletWSOP.bestHand, 0, 8);
        // Stats 0 and 2 to 8 appear after labels 65 and 67 to 73. Money figures carry string 193
        // in front, and the two rates carry a percent sign.
        int[] figures = {2500, 0, 3, 17, 4, 6000, 880, 41, 55};
        System.arraycopy(figures, 0, GameMIDletWSOP.playerStats, 0, figures.length);
        choose(s(33));
        Phone.waitForScreen(18);
        assertEquals(s(33), GameMIDletWSOP.dialogTitle);
        String t = text();
        String[] expected = {GameMIDletWSOP.playerName, s(65) + " " + s(193) + "2500", s(67) + " 3",
            s(68) + " 17", s(69) + " 4", s(70) + " " + s(193) + "6000", s(71) + " " + s(193) + "880",
            s(72) + " 41%", s(73) + " 55%", s(154), s(448)};
        for (int i = 0; i < expected.length; i++) {
            assertTrue(expected[i] + " in " + t, t.contains(expected[i]));
        }
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(1);
    }

    @Test
    public void zExitListNoGoesBackAndYesEndsTheMidlet() {
        // The right soft key on the main menu opens the exit confirmation (screen 0).
        Phone.press(Phone.RIGHT_SOFT); // Exit
        Phone.waitForScreen(0);
        assertEquals(s(37) + " ?", GameMIDletWSOP.dialogTitle);
        // No comes first, so FIRE on the first item answers No.
        assertEquals(Arrays.asList(s(27), s(26)), Arrays.asList(GameMIDletWSOP.dialogItems));
        Phone.press(Phone.FIRE); // No
        Phone.waitForScreen(1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(0);
        choose(s(26));
        // The test ends once the emulator's current MIDlet is no longer this game's instance.
        Phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameMIDletWSOP.instance);
    }
}
