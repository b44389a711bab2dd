package com.ixvovio.game;

import static com.ixvovio.game.GameMIDletWSOP.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Phone;
import unnamed.PokerPlayer;

/** Both tests share one running game: a runs first and leaves a finished hand on the table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CashGameTest {

    @Test
    public void aHeadsUpHandGoesFromTheDealToThePaidPotAndTheButtonMoves() throws Exception {
        new StartTest().firstStartGoesFromTheSoundQuestionThroughNameAndAvatarToTheMainMenu();
        choose(getString(30));                  // table setup
        Phone.waitForScreen(7);
        while (getSelectedIndex() != 3) {
            press(Phone.DOWN);
        }
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.LEFT);            // opponents 7 -> 1
        }
        assertEquals(1, tableSettings[3]);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(8);
        assertEquals(2000, buyIn);               // the table maximum, all the bankroll
        Phone.press(Phone.LEFT);                // buy-in steps of 50
        assertEquals(1950, buyIn);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the deal", () -> currentScreen == 16 && handStage == 3);
        int blinds = potSize, button = getButtonSeat();
        assertEquals(smallBlind + bigBlind, blinds);
        int onTable = potSize + players[humanSeat].chips + players[1].chips;
        assertEquals(1950, players[humanSeat].chips + players[humanSeat].roundBet);

        playToPaidPot(false);
        assertEquals(onTable, players[humanSeat].chips + players[1].chips);
        int winner = isSeatActive(1) ? (isSeatActive(humanSeat) ? -1 : 1) : humanSeat;
        if (winner == -1) {                     // showdown: the board joins both hands
            assertEquals(7, seatHands[1][0]);
            int human = rankHand(seatHands[humanSeat]), other = rankHand(seatHands[1]);
            winner = human > other ? humanSeat : other > human ? 1 : -1;
        }
        if (winner != -1) {
            assertTrue(isWinner(winner));
            assertFalse(isWinner(7 - winner));  // the other seat of 1 and 6
            assertTrue(popupText.contains(players[winner].playerName + getString(178))); // " wins $"
        }
        assertEquals(1, playerStats[10]);
        assertEquals(bankrollLeft + players[humanSeat].chips, playerStats[0]);
        assertEquals(50, bankrollLeft);

        Phone.press(Phone.FIRE);                // next hand
        Phone.waitFor("the next deal", () -> handStage == 3);
        assertEquals(humanSeat + 1 - button, getButtonSeat()); // heads-up the button swaps seats
        assertEquals(blinds, potSize);
        playToPaidPot(true);
    }

    @Test
    public void bBustingOffersTheRebuyAndAnEmptyBankrollIsResetBeforePlay() throws Exception {
        players[humanSeat].chips = 0;           // as if the last pot went the other way
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(29);
        assertTrue(playerStats[0] > 0);
        Phone.press(Phone.RIGHT_SOFT);          // No
        Phone.waitForScreen(1);
        choose(getString(30));
        Phone.waitForScreen(7);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(8);
        assertFalse(mustRebuy);                 // the plain buy-in, with Back to the setup
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(7);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(1);

        playerStats[0] = 0;                      // broke, with a saved buy-in above the reset
        buyIn = 10000;
        choose(getString(28));                  // Play
        Phone.waitForScreen(26);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the table", () -> currentScreen == 16 && handStage == 3);
        assertEquals(2000, playerStats[0]);
        assertEquals(2000, buyIn);
        assertEquals(2000, players[humanSeat].chips + players[humanSeat].roundBet);
    }

    private static void choose(String label) {
        while (!getSelectedLine().equals(label)) {
            press(Phone.DOWN);
        }
        Phone.press(Phone.LEFT_SOFT);
    }

    private static void press(int key) {
        Phone.waitFor("the list to settle", () -> !scrolling);
        Phone.press(key);
        Phone.waitFor("the list to settle", () -> !scrolling);
    }

    /**
     * Folds, or checks and calls (folding to a bet above a quarter of the stack, so the human
     * cannot bust), on the human's turns and fast-forwards the computer's, up to the result.
     */
    private static void playToPaidPot(boolean fold) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (handStage != 15 && System.currentTimeMillis() < end) {
            PokerPlayer human = players[humanSeat];
            if (activePlayer == humanSeat && human.actionTime != 0
                    && System.currentTimeMillis() - human.actionTime > 600) {
                Phone.press(fold || getAmountToCall(humanSeat) * 4 > human.chips ? '9' : '7');
            } else if (activePlayer != humanSeat && handStage <= 12) {
                Phone.press(Phone.FIRE);
            }
            Thread.sleep(100);
        }
        assertEquals("hand finished", 15, handStage);
        assertNotNull(popupText);
    }
}
