package com.ixvovio.game;

import static com.ixvovio.game.GameMIDletWSOP.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;
import unnamed.PokerPlayer;

/** The rules a hand rests on, called on the running game's own static methods. */
public class HandRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** "As Kd 7c" -> a hand buffer: count in slot 0, then cards as suit * 13 + rank. */
    private static int[] cards(String s) {
        int[] hand = newHand();
        for (String c : s.split(" ")) {
            addCard(hand, "dchs".indexOf(c.charAt(1)) * 13 + "23456789TJQKA".indexOf(c.charAt(0)));
        }
        return hand;
    }

    @Test
    public void handsRankByCategoryThenByKickers() {
        String[] rising = {
            "2c 4d 6h 8s Tc Qd Kh",   // king high
            "2c 4d 6h 8s Tc Qd Ah",   // ace high
            "3c 3d Ah Ks Qc 8d 6h",   // threes with A-K-Q
            "4c 4d 7h 6s 2c 9d Jh",   // fours with J-9-7 beat them
            "4c 4d 7h 6s 2c Td Jh",   // a better third kicker
            "5c 5d 2h 2s Kc 9d 7h",   // two pair
            "6c 6d 6h Ks 2c 9d 4h",   // three of a kind
            "Ac 2d 3h 4s 5c 9d Jh",   // the wheel, five high
            "2c 3d 4h 5s 6c 9d Jh",   // six high
            "2h 5h 9h Jh Kh 3c 4d",   // flush
            "7c 7d 7h 2s 2c 9d Kh",   // full house
            "8c 8d 8h 8s 2c 3d 4h",   // four of a kind
            "Ah 2h 3h 4h 5h 9c Jd",   // straight flush
            "Th Jh Qh Kh Ah 2c 3d",   // royal flush
        };
        for (int i = 1; i < rising.length; i++) {
            assertTrue(rising[i], rankHand(cards(rising[i])) > rankHand(cards(rising[i - 1])));
        }
        assertEquals(rankHand(cards("Ac Kd Qh Js 9c 3d 2h")), rankHand(cards("Ad Kh Qs Jc 9d 4h 3c")));
        assertTrue(describeHand(cards(rising[3])).endsWith(getString(438))); // "... of Fours"
        // the set/overpair bonus belongs to an unpaired board, not to a pair of deuces on it
        assertTrue(scoreHand(51, 12, cards("Kc 7d 3h")) > scoreHand(51, 12, cards("2c 2d Kh")));
    }

    /** Seats 0..3 put in stakes (negative: folded) holding hands; returns what each is paid. */
    private static int[] pay(int button, int[] stakes, String[] hands) {
        playersInHand = 0;
        buttonSeat = button;
        for (int i = 0; i < 8; i++) {
            players[i] = new PokerPlayer("P" + i, i);
            players[i].sittingOut = i >= stakes.length;
            if (i < stakes.length) {
                players[i].roundBet = Math.abs(stakes[i]);
                players[i].actionType = stakes[i] < 0 ? 2 : 0;
                playersInHand += stakes[i] < 0 ? 0 : 1;
                seatHands[i] = cards(hands[i]);
            }
        }
        buildResultText();
        int[] paid = new int[stakes.length];
        for (int i = 0; i < stakes.length; i++) {
            paid[i] = players[i].chips;
        }
        return paid;
    }

    @Test
    public void potsGoToTheBestHandEachSeatCoversAndSplitsKeepTheOddChip() {
        String board = " Kc 8d 5h 3s 2c";
        // the short all-in wins the main pot, and of the fold's dead 150 only the 100 it covers;
        // the side pot goes to the better of the other two
        assertArrayEquals(new int[] {400, 0, 450, 0}, pay(0, new int[] {100, -150, 300, 300},
                new String[] {"Ah Ad" + board, "7h 6d" + board, "Kh Qd" + board, "Qh Jd" + board}));
        // a tie splits both pots; the odd chip of 351 goes to a tied winner, not to the loser
        // in seat 0, though no tied seat sits after the button (5)
        assertArrayEquals(new int[] {0, 0, 376, 375}, pay(5, new int[] {100, -51, 300, 300},
                new String[] {"7h 6d" + board, "Ah Ad" + board, "Kh Qd" + board, "Kd Qs" + board}));
    }

    @Test
    public void theAmountToCallAndTheRaiseLimitsFollowTheBettingStructure() {
        players[0] = new PokerPlayer("P0", 0);
        players[0].chips = 500;
        players[0].roundBet = 20;
        currentBet = 60;   // the bet to match
        potSize = 100;      // the pot
        bigBlind = 20;          // the big blind
        lastRaiseSize = 40;    // the last raise
        streetBetCount = 2;         // bets made on this street
        street = 0;    // preflop
        remainingBet = 0;
        assertEquals(40, getAmountToCall(0));
        betMode = 2;       // no limit: raise by the last raise, up to all in
        assertEquals(40, getMinRaise(0));
        assertEquals(520, getMaxBet(0));
        betMode = 1;       // pot limit: to the pot after the call
        assertEquals(200, getMaxBet(0));
        activePlayer = 0;       // a stack above the pot limit: the raise editor gets its three rows
        players[0].setMenuState(6);
        players[0].setMenuState(4);
        assertEquals(3, players[0].menuItems.length);
        betMode = 0;       // limit: the big blind, doubled from the turn
        assertEquals(20, getMinRaise(0));
        street = 2;
        assertEquals(40, getMinRaise(0));
        players[0].chips = 30;  // cannot cover the bet: no raise, all in at most
        assertEquals(0, getMinRaise(0));
        betMode = 2;
        assertEquals(50, getMaxBet(0));
        assertEquals(30, players[0].placeBet(100));  // a bet beyond the stack puts in the 30 left
        assertEquals(0, players[0].chips);
    }

    @Test
    public void winPercentagesFollowLossesAndAFoldedHandIsNoShowdown() {
        playerStats[10] = 2;     // hands played, won, win %; showdowns, won, win %
        playerStats[11] = 1;
        playerStats[7] = 100;
        playerStats[12] = 1;
        playerStats[13] = 1;
        playerStats[8] = 100;
        players[humanSeat] = new PokerPlayer("H", humanSeat);
        seatHands[humanSeat] = cards("Ah Ad Kc 8d 5h 3s 2c");
        street = 4;    // the hand reached the showdown
        winnerNames.clear();  // nobody flagged as the human winning
        players[humanSeat].actionType = 2;
        updateStatistics();
        assertEquals(50, playerStats[7]);
        assertEquals(1, playerStats[12]);
        players[humanSeat].actionType = 0;
        updateStatistics();
        assertEquals(2, playerStats[12]);
        assertEquals(50, playerStats[8]);
    }
}
