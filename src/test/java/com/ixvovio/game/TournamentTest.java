package com.ixvovio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CardDeck;
import unnamed.Phone;
import unnamed.PokerPlayer;

public class TournamentTest {

    @BeforeClass
    public static void startAtTheMainMenu() throws Exception {
        Phone.start();
        Phone.press(Phone.RIGHT_SOFT); // no sound
        OptionsTest.toMainMenu();
    }

    @Test
    public void payoutFollowsTheFieldSize() {
        int[] saved = {GameMIDletWSOP.tableSettings[3], GameMIDletWSOP.buyIn};
        GameMIDletWSOP.buyIn = 1000;
        // opponents -> prizes for places 1 to 4: 7-8 players 50/30/20, 5-6 players 70/30, 2-4 all
        int[][] table = {{7, 4000, 2400, 1600, 0}, {6, 3500, 2100, 1400, 0}, {5, 4200, 1800, 0, 0},
            {4, 3500, 1500, 0, 0}, {3, 4000, 0, 0, 0}, {1, 2000, 0, 0, 0}};
        for (int[] row : table) {
            GameMIDletWSOP.tableSettings[3] = row[0];
            for (int place = 1; place <= 4; place++) {
                assertEquals(row[0] + " opponents, place " + place, row[place], GameMIDletWSOP.prizeForPlace(place));
            }
        }
        GameMIDletWSOP.tableSettings[3] = saved[0];
        GameMIDletWSOP.buyIn = saved[1];
    }

    @Test
    public void tournamentRaisesBlindsEndsWithPlaceAndPrizeAndStartsFreshEachTime() throws Exception {
        int bankroll = GameMIDletWSOP.playerStats[0];
        final int human = GameMIDletWSOP.humanSeat;
        PokerPlayer[] seats = GameMIDletWSOP.players;

        // 1) a full table, 7 opponents, buy-in 1500: blinds by level, eliminations, 1st for 6000
        enterTournament(new int[] {Phone.RIGHT}, "1st place: $6000\n2nd place: $3600\n3rd place: $2400\n");
        assertEquals(bankroll - 1500, GameMIDletWSOP.playerStats[0]);
        waitForHand(1);
        assertEquals(25, GameMIDletWSOP.getSmallBlindAmount());
        assertEquals(50, GameMIDletWSOP.getBigBlindAmount());
        assertEquals(0, GameMIDletWSOP.blindLevel);
        GameMIDletWSOP.tournamentHands = 30; // the next hand is the 31st: level 3, blind 100, ante 25
        playUntilHand(31);
        assertEquals(100, GameMIDletWSOP.getSmallBlindAmount());
        assertEquals(200, GameMIDletWSOP.getBigBlindAmount());
        assertEquals(3, GameMIDletWSOP.blindLevel);
        for (int i = 0; i < 8; i++) { // the ante: 25 from the human, up to 25 from each seat still in
            int ante = seats[i].antePaid;
            assertTrue("ante of seat " + i, i == human ? ante == 25 : seats[i].sittingOut ? ante == 0 : ante > 0 && ante <= 25);
        }
        playUntilResult();
        int last = -1; // all computer players but one lose their chips
        for (int i = 0; i < 8; i++) {
            if (i != human && seats[i].chips > 0) {
                if (last >= 0) {
                    seats[last].chips = 0;
                }
                last = i;
            }
        }
        playUntilHand(32);
        for (int i = 0; i < 8; i++) {
            assertEquals("seat " + i + " out", i != human && i != last, seats[i].sittingOut);
        }
        assertEquals(2, GameMIDletWSOP.finishPosition); // the place and prize that stand
        assertEquals(3600, GameMIDletWSOP.finishPrize);
        playUntilResult();
        seats[last].chips = 0;
        playUntil(28);
        assertEquals(1, GameMIDletWSOP.finishPlace);
        assertEquals(6000, GameMIDletWSOP.prizeWon);
        assertTrue(shown(), shown().indexOf("1st\nPrize: $6000") > 0);
        assertEquals(bankroll - 1500 + 6000, GameMIDletWSOP.playerStats[0]);
        assertEquals(1, GameMIDletWSOP.playerStats[4]); // tournaments won
        assertEquals(6000, GameMIDletWSOP.playerStats[9]); // prize money
        assertEquals(1, GameMIDletWSOP.playerStats[3]); // games played
        bankroll = GameMIDletWSOP.playerStats[0];
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(1);

        // 2) a new tournament quit before its first hand ends: fresh blinds, 8th, no prize
        enterTournament(new int[0], "$6000");
        waitForHand(1);
        assertEquals(25, GameMIDletWSOP.getSmallBlindAmount());
        assertEquals(0, GameMIDletWSOP.blindLevel);
        Phone.press(Phone.LEFT_SOFT); // menu
        Phone.waitForScreen(17);
        select(100);
        Phone.waitForScreen(0);
        Phone.press(Phone.LEFT_SOFT); // Yes
        Phone.waitForScreen(28);
        assertEquals(8, GameMIDletWSOP.finishPlace);
        assertEquals(0, GameMIDletWSOP.prizeWon);
        assertEquals(bankroll - 1500, GameMIDletWSOP.playerStats[0]);
        bankroll = GameMIDletWSOP.playerStats[0];
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(1);

        // 3) heads-up, busting in the first hand: 2nd of 2, winner takes all
        enterTournament(new int[] {Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.LEFT, Phone.LEFT,
            Phone.LEFT, Phone.LEFT, Phone.LEFT}, "1st place: $3000\n\n");
        assertEquals(1, GameMIDletWSOP.tableSettings[3]);
        // 7-2 against aces, on a board of three kings, three queens and two jacks (card = suit * 13
        // + rank, rank 0 = two); the human calls before the flop and is left with no chips
        Phone.waitFor("the deal", new Phone.Condition() {
            public boolean holds() { return inHand(1) && GameMIDletWSOP.handStage >= 5 && GameMIDletWSOP.seatHands[human][0] == 2; }
        });
        int[] cards = {5, 13, 38, 51, 37, 50, 11, 36, 49, 23, 35, 48};
        System.arraycopy(cards, 0, GameMIDletWSOP.seatHands[human], 1, 2);
        System.arraycopy(cards, 2, GameMIDletWSOP.seatHands[1], 1, 2); // seat 0 sits out
        CardDeck deck = GameMIDletWSOP.deck;
        for (int k = 4; k < cards.length; k++) {
            int j = 0;
            while (deck.cards[j] != cards[k]) {
                j++;
            }
            deck.cards[j] = deck.cards[deck.removedCount + k - 4];
            deck.cards[deck.removedCount + k - 4] = cards[k];
        }
        Phone.waitFor("the human's call", new Phone.Condition() {
            boolean asked;
            public boolean holds() {
                if (humansTurn() && GameMIDletWSOP.handStage == 6) {
                    asked = true;
                    Phone.press('7');
                }
                return asked && !humansTurn();
            }
        });
        seats[human].chips = 0;
        playUntil(28);
        assertEquals(1, GameMIDletWSOP.tournamentHands);
        assertEquals(2, GameMIDletWSOP.finishPlace);
        assertEquals(0, GameMIDletWSOP.prizeWon);
        assertEquals(bankroll - 1500, GameMIDletWSOP.playerStats[0]);
        assertEquals(1, GameMIDletWSOP.playerStats[4]);
        assertEquals(3, GameMIDletWSOP.playerStats[3]);
    }

    /** Main menu -> Custom Game (7), keys there -> 9 showing the prizes -> table (16). */
    private static void enterTournament(int[] setupKeys, String prizes) {
        select(30);
        Phone.waitForScreen(7);
        for (int key : setupKeys) {
            press(key);
        }
        assertEquals(1, GameMIDletWSOP.tableSettings[0]);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(9);
        assertTrue(shown(), shown().indexOf(prizes) > 0);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the table", new Phone.Condition() {
            public boolean holds() { return GameMIDletWSOP.currentScreen == 16 && GameMIDletWSOP.gamePhase != -1; }
        });
    }

    /** Moves down the list to the row with text id and selects it. */
    private static void select(int id) {
        for (int i = 0; i < 10 && !GameMIDletWSOP.getSelectedLine().equals(GameMIDletWSOP.getString(id)); i++) {
            press(Phone.DOWN);
        }
        Phone.press(Phone.LEFT_SOFT);
    }

    /** A key, then a wait for the list to finish scrolling (keys are ignored meanwhile). */
    private static void press(int key) {
        Phone.press(key);
        Phone.waitFor("the list to settle", new Phone.Condition() {
            public boolean holds() { return !GameMIDletWSOP.scrolling; }
        });
    }

    private static String shown() {
        StringBuilder text = new StringBuilder();
        String[] lines = GameMIDletWSOP.dialogTextLines; // the text under a list, else the text dialog
        for (String line : lines != null ? lines : GameMIDletWSOP.dialogItems) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    /** The given tournament hand has begun: blinds set, antes taken. */
    private static boolean inHand(int hand) {
        return GameMIDletWSOP.tournamentHands == hand && GameMIDletWSOP.handStage > 1 && GameMIDletWSOP.handStage < 15;
    }

    private static boolean humansTurn() {
        return GameMIDletWSOP.currentScreen == 16 && GameMIDletWSOP.activePlayer == GameMIDletWSOP.humanSeat
                && GameMIDletWSOP.handStage > 2 && GameMIDletWSOP.handStage < 14;
    }

    private static void waitForHand(final int hand) {
        Phone.waitFor("hand " + hand, new Phone.Condition() {
            public boolean holds() { return inHand(hand); }
        });
    }

    private static void playUntilHand(final int hand) throws InterruptedException {
        playUntil(new Phone.Condition() {
            public boolean holds() { return inHand(hand); }
        });
    }

    private static void playUntilResult() throws InterruptedException {
        playUntil(new Phone.Condition() {
            public boolean holds() { return GameMIDletWSOP.handStage == 15 && GameMIDletWSOP.popupText != null; }
        });
    }

    private static void playUntil(final int screen) throws InterruptedException {
        playUntil(new Phone.Condition() {
            public boolean holds() { return GameMIDletWSOP.currentScreen == screen; }
        });
    }

    /** The human folds, other turns are fast-forwarded and each hand's result is passed. */
    private static void playUntil(Phone.Condition done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.holds()) {
            assertTrue("timed out playing", System.currentTimeMillis() < end);
            if (humansTurn()) {
                Phone.press('9');
            } else if (GameMIDletWSOP.currentScreen == 16
                    && (GameMIDletWSOP.handStage != 15 || GameMIDletWSOP.popupText != null)) {
                Phone.press(Phone.FIRE);
            }
            Thread.sleep(50);
        }
    }
}
