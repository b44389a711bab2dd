package unnamed;

import java.util.Random;

/**
 * The 52-card deck. A card is suit * 13 + rank. cards[0..removedCount) are dealt or taken out;
 * the rest are still in the deck.
 */
public class CardDeck {
    public int[] cards = new int[52];
    public int removedCount;
    private final Random random = new Random();

    public CardDeck() {
        reset();
    }

    public void reset() {
        for (int i = 0; i < 52; i++) {
            cards[i] = i;
        }
        removedCount = 0;
    }

    // Puts every card back and mixes the whole deck.
    public void shuffle() {
        removedCount = 0;
        for (int i = 51; i > 0; i--) {
            int j = (random.nextInt() >>> 1) % (i + 1);
            int t = cards[i];
            cards[i] = cards[j];
            cards[j] = t;
        }
    }

    // -1 once the deck is empty.
    public int nextCard() {
        return removedCount >= 52 ? -1 : cards[removedCount++];
    }

    public int cardAt(int i) {
        return cards[i];
    }

    public void removeCard(int card) {
        for (int j = removedCount; j < 52; j++) {
            if (cards[j] == card) {
                cards[j] = cards[removedCount];
                cards[removedCount++] = card;
                return;
            }
        }
    }

    // hand[0] is the count of cards in hand[1..].
    public void removeCards(int[] hand) {
        for (int k = 1; k <= hand[0]; k++) {
            removeCard(hand[k]);
        }
    }
}
