package com.ixvovio.game;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CardDeck;
import unnamed.GameCanvas;
import unnamed.GameFont;
import unnamed.PokerPlayer;

public class GameMIDletWSOP
    extends MIDlet
    implements CommandListener, Runnable
{
  public static int mode = 0;
  public static boolean started;
  public static Displayable currentDisplayable;
  public static boolean gameRunning;
  public static int frameDelay;
  public static boolean doubleBuffer;
  public static int screenWidth;
  public static int screenHeight;
  public static int coinCount;
  public static String aboutText;
  public static String demoUpgradeTitle;
  public static String demoUpgradeMenuItem;
  public static String demoExpireText;
  public static String versionText;
  public static int screenState;
  public static int currentLevel;
  public static GameMIDletWSOP instance;
  public static GameCanvas gameCanvas;
  public static Command continueCommand;
  public static Command backCommand;
  public static Command exitCommand;
  public static Command cancelCommand;
  public static boolean[] options;
  public static int[] settings;
  public static int cellHeight;
  public static int ante;
  public static int lineHeight;
  public static boolean fontReady;
  public static int labelWidth;
  public static final int[] keyCodes;
  private static long lastTickTime;
  private static Hashtable resourceCache;
  private static int[] frameOffsets;
  private static byte[] resourceData;
  private static int[] frameSizes;
  private static Class classRef;
  public static boolean soundPlaying;
  public static int messageY;
  public static int tickCounter;
  public static boolean menuVisible;
  public static GameCanvas menuCanvas;
  public static int betAmount;
  public static Image logoImage;
  public static Image bannerImage;
  public static Image backgroundImage;
  public static Image cursorImage;
  public static Image buttonImage;
  public static int cursorX;
  public static int cursorY;
  public static Image backImage;
  public static int bannerTimer;
  public static Image chipImage;
  public static Image tableImage;
  public static int originX;
  public static int originY;
  public static boolean popupVisible;
  public static long lastSaveTime;
  public static int messageTimer;
  public static int messageX;
  public static int scrollOffset;
  public static String currentMessage;
  public static int firstVisibleIndex;
  public static boolean inputLocked;
  public static int marginX;
  public static int marginY;
  public static GameFont fontData;
  public static int chipCount;
  public static int cardWidth;
  public static int cardHeight;
  public static int chipWidth;
  public static int chipHeight;
  public static int tableX;
  public static Graphics graphicsContext;
  public static final int[] seatPositions;
  public static Image[][] cardImages;
  public static int tableY;
  public static int animFrame;
  public static int animTicks;
  public static String[] stringTable;
  public static int menuIndex;
  public static int menuCount;
  public static String popupText;
  public static boolean hasChips;
  public static boolean chipsAnimating;
  public static boolean holdFlag;
  public static int chipState;
  public static String[] cardNames;
  public static int humanSeat;
  public static boolean fastForward;
  public static int lowBound;
  public static int highBound;
  public static int[] bestHand;
  public static int[] chipCounts;
  public static final int[] delayTable;
  public static PokerPlayer[] seats;
  public static int[] boardCards;
  public static int currentSeat;
  public static int dealCount;
  public static int pendingActions;
  public static int nextPlayer;
  public static int subState;
  public static int unitBase;
  public static int lastTurn;
  public static boolean anyFolded;
  public static boolean lastPlayerFlag;
  public static int dealerSeat2;
  public static int bigBlind;
  public static String playerLabel;
  public static CardDeck deck;
  public static int[][] hands;
  public static int delayCounter;
  public static boolean popupShown;
  public static int prizeAmount;
  public static int finishPosition;
  public static int gameMode;
  public static int actionCount;
  public static boolean animating;
  public static int returnState;
  public static boolean gameOver;
  public static int[] rankCounts;
  public static int playerTotal;
  public static int potCount;
  public static int[] remaining;
  public static int[] shares;
  public static int[] pots;
  public static Vector[] winnersPerPot;

  /**
   * This must run before any round code. Hand rows stay null here.
   */
  public static final void initRoundTables() {
    rankCounts = new int[8];
    remaining = new int[8];
    shares = new int[8];
    pots = new int[9];
    winnersPerPot = new Vector[9];
    hands = new int[8][];
    deck = new CardDeck();
  }

  public static final boolean advanceTurn() {
    if (remainingActors() == 0) {
      // With remainingActors() at 0, a broke human gets the popup with no prize and position -1.
      if (seats[humanSeat].chips <= 0) {
        popupShown = true;
        chooseBet(0, -1);
      }
    }
    else {
      int num = 0;
      boolean human = false;
      for (int i = 0; i < 8; i++) {
        // Busted seats are marked sittingOut for good, because this method never clears the flag.
        if (seats[i].chips <= 0 || seats[i].sittingOut) {
          seats[i].sittingOut = true;
          if (seats[i].lastTotal > 0) {
            anyFolded = true;
          }
          if (i == humanSeat) {
            human = true;
          }
          if (i == nextPlayer) {
            lastPlayerFlag = true;
          }
        }
        else {
          num++;
        }
      }
      final int n = humanSeat;
      // The human is the only seat left with chips, so it takes first place.
      if (!human && num == 1) {
        finishPosition = 1;
        prizeAmount = calculateBet(finishPosition);
        chipCounts[4]++;
        chipCounts[9] += prizeAmount;
        seats[n].chips = prizeAmount;
        popupShown = true;
        chooseBet(prizeAmount, finishPosition);
        return popupShown;
      }
      // finishPosition still holds the value from the previous call and is lowered from there,
      // once per busted seat whose rank number is at least the human's. For example, 4 left last
      // hand plus one such seat gives 3.
      if (human) {
        // finishing place drops for every already-eliminated player ranked at or above the human
        for (int j = 0; j < 8; ++j) {
          if (rankCounts[j] != 0 && rankCounts[humanSeat] <= rankCounts[j] &&
              j != humanSeat && seats[j].sittingOut) {
            --finishPosition;
          }
        }
      }
      else {
        finishPosition = num;
      }
      prizeAmount = calculateBet(finishPosition);
      if (human) {
        popupShown = true;
        seats[n].chips = prizeAmount;
        chooseBet(prizeAmount, finishPosition);
        return popupShown;
      }
    }
    // This returns the static popupShown, which this method sets but never clears.
    return popupShown;
  }

  public static final void updateStatistics() {
    // Only hands that reached phase 4 count toward chipCounts 12 and 13. Index 8 is their win
    // percentage, truncated, so 3 wins in 12 gives 25.
    if (phase() == 4) {
      chipCounts[12]++;
      if (isWinner(humanSeat)) {
        chipCounts[13]++;
        chipCounts[8] = chipCounts[12] == 0 ? 0 : chipCounts[13] * 100 / chipCounts[12];
      }
      boolean flag = false;
      // A bestHand[0] of -1 means no best hand is stored yet. The copy needs bestHand to be at
      // least as long as the human's hand.
      if (bestHand[0] == -1) {
        flag = true;
      }
      else {
        final int rankHand = rankHand(bestHand);
        if (rankHand(hands[humanSeat]) > rankHand) {
          flag = true;
        }
      }
      if (flag) {
        for (int j = 0; j < hands[humanSeat].length; ++j) {
          bestHand[j] = hands[humanSeat][j];
        }
      }
    }
    if (isWinner(humanSeat)) {
      chipCounts[11]++;
      // chipCounts[10] counts hands started in updateState, so index 7 is the overall win
      // percentage.
      chipCounts[7] = chipCounts[10] == 0 ? 0 : chipCounts[11] * 100 / chipCounts[10];
      chipCounts[6] = Math.max(chipCounts[6], raiseAmount());
    }
    saveProgress();
  }

  // prize for a finishing place, scaled by the tournament level
  public static final int calculateBet(int num) {
    int res;
    int level = settings[3];
    // This also stores unitBase. With ante 100 and level 6, unitBase is 700 and places 1 to 3 get
    // 350, 210 and 140. At level 4 they get 350, 150 and 0. At level 3, first place takes all 400.
    unitBase = ante * (level + 1);
    switch (num) {
      case 1:
        if (level > 5) {
          res = unitBase >> 1;
        } else if (level > 3) {
          res = unitBase * 7 / 10;
        } else {
          res = unitBase;
        }
        break;
      case 2:
        res = (level > 3) ? unitBase * 3 / 10 : 0;
        break;
      case 3:
        res = (level > 5) ? unitBase * 2 / 10 : 0;
        break;
      default:
        res = 0;
        break;
    }
    return res;
  }

  /**
   * Hands are emptied by setting the card count in element 0 to 0. Rows not yet created are
   * skipped.
   */
  public static final void clearHands() {
    for (int i = 0; i < 8; ++i) {
      if (hands[i] != null) {
        hands[i][0] = 0;
      }
    }
  }

  public static final void resetDeck() {
    deck.shuffle();
    deck.shuffle();
    deck.shuffle();
  }

  public static final boolean isGameActive() {
    return screenState != 16;
  }

  /**
   * Element 0 of a hand is its card count. This is true once every seat not sitting out holds
   * exactly two, and such seats need a non-null hand row.
   */
  public static final boolean allPlayersDone() {
    for (int i = 0; i < 8; ++i) {
      if (!seats[i % 8].sittingOut && hands[i][0] != 2) {
        return false;
      }
    }
    return true;
  }

  // deals one card to the next seat after the dealer that still needs one
  public static final void dealCards() {
    gameOver = false;
    int n = (lastActedSeat() + 1) % 8;
    // Each call deals at most one card, and only while screenState is 16. The first pass gives
    // every seat one card before the second pass deals anyone a second.
    for (int i = n; i < n + 8; ++i) {
      if (!seats[i % 8].sittingOut && hands[i % 8][0] < 1 && !isGameActive()) {
        addCard(hands[i % 8], deck.nextCard());
        return;
      }
    }
    for (int j = n; j < n + 8; ++j) {
      if (!seats[j % 8].sittingOut && hands[j % 8][0] < 2 && !isGameActive()) {
        addCard(hands[j % 8], deck.nextCard());
        return;
      }
    }
  }

  public static final int nextRandomValue() {
    // options[0] switches sound effects, both here and in updateState.
    if (options[0]) {
      playSound(2);
    }
    return deck.nextCard();
  }

  public static final void offerInsurance() {
    final int currentSeat = GameMIDletWSOP.currentSeat;
    PokerPlayer seat = seats[GameMIDletWSOP.currentSeat];
    // A hint is shown only on the human's turn, before acting, and when no message is up.
    if (currentSeat != humanSeat || seat.actionReady || currentMessage != null) {
      return;
    }
    final int owed = amountToCall(humanSeat);
    if (seat.menuState == 4 || seat.menuState == 3) {
      if (owed == 0 && seat.actionType != 4) {
        showMessage(getString(192));
      }
      else {
        showMessage(getString(191));
      }
      return;
    }
    if (owed == 0 || PokerPlayer.menuOpen) {
      showMessage(getString(190));
      return;
    }
    // String 189 is formatted with the amount the human must call.
    showMessage(formatString(189, String.valueOf(owed)));
  }

  public static final void updateState(int ticks) {
    if (fastForward) {
      // Adding 5000 passes every wait below (2000, 1400 and 150) in a single call.
      ticks += 5000;
    }
    switch (gameMode) {
      case 1:
        // actionCount is 0 only on the first call of a mode or right after a reset, so this setup
        // runs once per entry.
        if (actionCount == 0) {
          seats[humanSeat].setMenuState(0);
          hasChips = false;
          chipsAnimating = false;
          // Broke computer seats that are not sitting out get a new rank, name, icons and chip
          // count.
          if (remainingActors() == 0) {
            for (int i = 0; i < 8; i++) {
              PokerPlayer player;
              if ((player = seats[i]).chips <= 0 && !player.sittingOut &&
                  player.seat != humanSeat) {
                player.handRank = (byte) PokerPlayer.drawUniqueRank(i);
                player.playerName = cardNames[player.handRank];
                player.icons = cardImages[PokerPlayer.wrapIndex(player.handRank)];
                player.chips = randomRange(highBound, lowBound);
              }
            }
          }
          else if (remainingActors() == 1) {
            ++delayCounter;
            // This runs on calls 1, 11, 21 and so on, reading delayTable[0], [1] and [2], so
            // delayTable needs an entry for every tenth call. The second value passed is twice the
            // first.
            if (delayCounter % 10 == 1) {
              final int index = delayCounter / 10;
              int delay;
              setTiming(delay = delayTable[index], delay * 2);
              lastTurn = index;
            }
          }
          resetBets();
          chipCounts[10]++;
          chipCount = getChipOffset(GameMIDletWSOP.currentSeat);
        }
        actionCount += ticks;
        if (actionCount > 2000) {
          gameMode = 2;
          actionCount = 0;
          return;
        }
        break;
      case 2:
        if (actionCount == 0) {
          if (pendingActions > 2 || lastPlayerFlag) {
            moveTo(nextSeat(lastActedSeat()));
            if (lastPlayerFlag) {
              lastPlayerFlag = false;
            }
          }
          prepareRound();
          moveTo(nextSeat(dealerSeat2));
          resetHands();
          seats[humanSeat].setMenuState(0);
          GameMIDletWSOP.currentSeat = nextPlayer;
          moveCursorToSelected();
          clearMessage();
        }
        actionCount += ticks;
        if (actionCount > 2000) {
          resetDeck();
          gameMode = 3;
          showMessage(getString(183));
          actionCount = 0;
          return;
        }
        break;
      case 3:
        actionCount += ticks;
        if (actionCount < 150) {
          return;
        }
        actionCount = 0;
        dealCards();
        if (allPlayersDone()) {
          gameMode = 5;
          subState = 0;
          clearMessage();
          // placeAction runs once, then again for dealerSeat2 and bigBlind, but only while those
          // seats still have chips.
          if (pendingActions > 2) {
            placeAction();
            if (!seats[dealerSeat2].sittingOut &&
                !seats[dealerSeat2].hasNoChips()) {
              placeAction();
            }
            if (!seats[bigBlind].hasNoChips()) {
              placeAction();
            }
          }
          // With two players in and either of those seats out of chips, no pending actions remain.
          if (dealCount == 2 &&
              (seats[dealerSeat2].hasNoChips() ||
               seats[bigBlind].hasNoChips())) {
            pendingActions = 0;
          }
          actionCount = 0;
          return;
        }
        break;
      case 4:
        finishRound();
        gameMode = returnState;
        clearMessage();
        return;
      case 5:
        PokerPlayer.selectedItem = 0;
        if (!gameOver) {
          gameMode = 6;
          return;
        }
        gameMode = 7;
        subState = 1;
        return;
      case 6:
      case 8:
      case 10:
      case 12:
        animating = false;
        if (actionCount == 0) {
          final int currentSeat = GameMIDletWSOP.currentSeat;
          PokerPlayer seat = seats[GameMIDletWSOP.currentSeat];
          // A message for a computer seat, or for the human after acting, must finish before the
          // next step.
          if ((currentSeat != humanSeat ||
               currentSeat == humanSeat && seat.actionReady) &&
              currentMessage != null) {
            if (!isMessageDone()) {
              break;
            }
            if (pendingActions > 0) {
              placeAction();
            }
            clearMessage();
          }
          if (!isCursorAtTarget()) {
            return;
          }
          offerInsurance();
          // only one player left in the hand: award the pot
          if (dealCount == 1) {
            placeAction();
            seats[GameMIDletWSOP.currentSeat].addChips(raiseAmount());
            showWinner(GameMIDletWSOP.currentSeat, winnerName());
            popupText = new StringBuffer().append(winnerName()).append(getString(178)).append(raiseAmount()).append(".  ")
                .append(formatString(21, playerLabel)).toString();
            clearBoard();
            moveCursorToSelected();
            gameMode = 14;
            return;
          }

          if (!gameOver) {
            int num = 0;
            for (int l = 0; l < 8; ++l) {
              final PokerPlayer seat2;
              // This counts seats that are still in, have chips and whose actionType is not 2.
              if ((seat2 = seats[l]).actionType != 2 &&
                  !seat2.sittingOut && seat2.chips > 0) {
                ++num;
              }
            }
            if (num <= 1) {
              boolean flag2 = true;
              for (int n3 = 0; n3 < 8; ++n3) {
                if (seats[n3].actionType != 2 && !seats[n3].sittingOut &&
                    seats[n3].chips > 0 && amountToCall(n3) > 0) {
                  flag2 = false;
                }
              }
              // With at most one such seat and nobody owing a call, gameOver makes the board
              // stages deal without betting rounds.
              if (flag2) {
                gameOver = flag2;
                showMessage(getString(187));
                return;
              }
            }
          }
          if (pendingActions > 0) {
            if (processPlayerAction()) {
              return;
            }
          }
          else if (!hasChips && !chipsAnimating) {
            refreshChipState();
          }
          else if (!hasChips || !chipsAnimating) {
            settleBets();
            chipsAnimating = false;
            moveCursorToSelected();
            clearMessage();
            fastForward = false;

            // betting round done: go on to the next card phase
            switch (gameMode) {
              case 6:
                gameMode = 7;
                subState = 1;
                break;
              case 8:
                gameMode = 9;
                subState = 2;
                break;
              case 10:
                gameMode = 11;
                subState = 3;
                break;
              case 12:
                revealHands();
                gameMode = 13;
                subState = 4;
                popupText = buildResultText();
                break;
              default:
                break;
            }
          }
        }
        // Ticks add up only while nothing has set animating. At 1400 the count returns to 0, so
        // the decision block runs again on the next call.
        if (!animating) {
          actionCount += ticks;
          if (actionCount > 1400) {
            actionCount = 0;
            return;
          }
        }
        break;
      case 7:
        if (currentMessage == null) {
          showMessage(getString(184));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        actionCount += ticks;
        if (actionCount < 150) {
          return;
        }
        actionCount = 0;
        // One board card is dealt per call, 150 ms apart, until three are out.
        if (roundCounts()[0] < 3) {
          applyAction(nextRandomValue());
          return;
        }
        PokerPlayer.selectedItem = 0;
        clearMessage();
        // Without gameOver, mode 4 finishes the round and then returns to betting mode 8. With
        // gameOver, the next card stage follows at once.
        if (!gameOver) {
          gameMode = 4;
          returnState = 8;
          return;
        }
        gameMode = 9;
        subState = 2;
        return;
      case 9:
        if (currentMessage == null) {
          showMessage(getString(185));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        if (roundCounts()[0] < 4) {
          applyAction(nextRandomValue());
          return;
        }
        PokerPlayer.selectedItem = 0;
        clearMessage();
        if (!gameOver) {
          gameMode = 4;
          returnState = 10;
          return;
        }
        gameMode = 11;
        subState = 3;
        return;
      case 11:
        if (currentMessage == null) {
          showMessage(getString(186));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        if (roundCounts()[0] < 5) {
          applyAction(nextRandomValue());
          return;
        }
        PokerPlayer.selectedItem = 0;
        clearMessage();
        if (!gameOver) {
          gameMode = 4;
          returnState = 12;
          return;
        }
        revealHands();
        gameMode = 13;
        subState = 4;
        popupText = buildResultText();
        return;
      case 13:
        if (currentMessage == null && !gameOver) {
          showMessage(getString(187));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        fastForward = false;
        clearBoard();
        for (int n6 = 0; n6 < 8; ++n6) {
          seats[n6].updateOdds();
        }
        holdFlag = false;
        chipState = computeChipState();
        gameMode = 14;
        return;
      case 14:
        if (isWinner(humanSeat) && options[0]) {
          playSound(7);
        }
        announceTurn();
        fastForward = false;
        showMessage(popupText);
        updateStatistics();
        gameOver = false;
        // No case handles mode 15, so updateState does nothing more until gameMode is changed
        // elsewhere.
        gameMode = 15;
        break;
      default:
        break;
    }
  }

  /**
   * This returns true only when a case-2 decision still needsAction(), which makes updateState
   * return before settling bets. While gameOver is set, no decision is asked and each call just
   * places one pending action.
   */
  public static final boolean processPlayerAction() {
    if (gameOver) {
      placeAction();
      --pendingActions;
    }
    else {
      switch (seats[currentSeat].decideAction()) {
        case 0:
          handleStand();
          showSeatInfo();
          break;
        case 1:
          // With no unmatched bets and at least four actions left, decision 1 is handled as a
          // stand.
          if (unmatchedBets() == 0 && actionsLeft() >= 4) {
            handleStand();
          }
          else {
            handleHit();
          }
          showSeatInfo();
          break;
        case 2: {
          boolean flag = needsAction();
          showSeatInfo();
          if (flag) {
            return true;
          }
          break;
        }
        case 5:
          handleDouble();
          showSeatInfo();
          break;
        case 6:
          return false;
        default:
          break;
      }
    }
    return false;
  }

  public static final void handleStand() {
    final int betSize = betSize();
    if (currentSeat == humanSeat && betSize > 0) {
      announceTurn();
    }
  }

  public static final void handleHit() {
    applyHit();
    if (currentSeat == humanSeat) {
      announceTurn();
    }
  }

  public static final void handleDouble() {
    applyDouble();
    if (currentSeat == humanSeat) {
      announceTurn();
    }
  }

  // splits every pot among its best-ranked players and builds the summary text
  public static final String buildResultText() {
    playerTotal = 8;
    // There is one more pot slot than occupied seats, which is why pots and winnersPerPot hold 9
    // entries for eight seats.
    potCount = occupiedCount() + 1;
    int lonePot = -1;
    int loneWinner = -1;
    for (int i = 0; i < playerTotal; ++i) {
      // A seat's stake for pot building is its roundBet plus winnings. Slots 0 to 7 of every table
      // are cleared here before each result.
      remaining[i] = seats[i].roundBet + seats[i].winnings;
      shares[i] = 0;
      rankCounts[i] = 0;
      pots[i] = 0;
      if (winnersPerPot[i] == null) {
        winnersPerPot[i] = new Vector();
      }
      else {
        winnersPerPot[i].removeAllElements();
      }
    }
    rankHands();
    distributePots();
    String string = "";
    for (int j = 0; j < playerTotal; ++j) {
      if (rankCounts[j] > 0) {
        for (int k = 0; k < potCount; ++k) {
          if (pots[k] > 0) {
            final Vector vector;
            // lonePot and loneWinner keep the last pot that only one seat contributed to. They are
            // not reset between seats.
            if ((vector = winnersPerPot[k]).size() == 1) {
              lonePot = pots[k];
              loneWinner = ((Integer) vector.lastElement()).intValue();
            }
            // n2 counts the listed seats tied with j. A better-ranked seat in the pot resets it to
            // 0, so j gets nothing from this pot.
            int n2 = 0;
            boolean b = false;
            for (int l = 0; l < vector.size(); ++l) {
              final int intValue;
              if ((intValue = ((Integer) vector.elementAt(l)).intValue()) == j) {
                b = true;
              }
              if (rankCounts[intValue] < rankCounts[j]) {
                n2 = 0;
                break;
              }
              if (rankCounts[intValue] == rankCounts[j]) {
                ++n2;
              }
            }
            // A pot of 101 between two tied seats gives each 50, and the seat chosen by
            // isTopRanked also takes the remaining 1.
            if (n2 != 0 && b) {
              shares[j] += pots[k] / n2;
              if (n2 > 1 && isTopRanked(j, vector)) {
                shares[j] += pots[k] % n2;
              }
            }
          }
        }
        seats[j].addChips(shares[j]);
        if (shares[j] > 0) {
          if (string.length() > 1) {
            string = new StringBuffer().append(string).append(".      ").toString();
          }
          // A share no larger than a single-contributor pot of the same seat is reported with
          // strings 180 and 181, without showWinner or the hand description.
          if (j == loneWinner && shares[j] <= lonePot) {
            string = new StringBuffer().append(string).append(getString(180)).append(shares[j])
                .append(getString(181)).append(cardLabel(j)).toString();
          }
          else {
            showWinner(j, cardLabel(j));
            string = new StringBuffer().append(string).append(cardLabel(j)).append(getString(178))
                .append(shares[j]).append(getString(179)).append(describeHand(hands[j])).toString();
          }
        }
      }
    }
    return new StringBuffer().append(string).append(".  ").append(formatString(21, playerLabel)).toString();
  }

  // adds the five board cards to every occupied seat's hand
  public static final void revealHands() {
    int seat = nextOccupied(-1);
    for (int i = 0; i < occupiedCount(); ++i) {
      for (int j = 1; j <= 5; ++j) {
        // Board cards are read from indices 1 to 5, so all five must be dealt first.
        addCard(hands[seat], boardCards[j]);
      }
      seat = nextOccupied(seat);
    }
  }

  // rank 1 is the best hand; equal hands share a rank
  public static final void rankHands() {
    int seat = nextOccupied(-1);
    for (int i = 0; i < occupiedCount(); ++i) {
      int other = nextOccupied(-1);
      int n2 = 0;
      for (int j = 0; j < occupiedCount(); ++j) {
        // Only strictly higher hands are counted, so rankHand values 900, 900 and 500 give ranks
        // 1, 1 and 3. Seats not visited keep rank 0, which distributePots treats as out of the
        // showdown.
        if (rankHand(hands[other]) > rankHand(hands[seat])) {
          ++n2;
        }
        other = nextOccupied(other);
      }
      rankCounts[seat] = n2 + 1;
      seat = nextOccupied(seat);
    }
  }

  // builds the main pot and side pots from each seat's contribution
  public static final void distributePots() {
    // Each pass builds one pot. Every seat still in the showdown puts in up to the smallest
    // positive stake left, and a seat with rank 0 puts in everything it has left without joining
    // that pot's winners. Stakes of 100, 300 and 300 give pot 0 300 and pot 1 400, the latter from
    // the last two seats.
    int n = 0;
    int n2;
    do {
      n2 = 0;
      // n2 ends as the smallest positive entry of remaining, or 0 once all stakes are spent, which
      // stops the loop.
      for (int i = 0; i < playerTotal; ++i) {
        if (n2 > 0 && remaining[i] > 0) {
          n2 = Math.min(remaining[i], n2);
        }
        else {
          n2 = Math.max(remaining[i], n2);
        }
      }
      for (int j = 0; j < playerTotal; ++j) {
        if (rankCounts[j] == 0) {
          pots[n] += remaining[j];
          remaining[j] = 0;
        }
        else if (remaining[j] != 0) {
          if (remaining[j] <= n2) {
            pots[n] += remaining[j];
            remaining[j] = 0;
          }
          else {
            pots[n] += n2;
            remaining[j] -= n2;
          }
          winnersPerPot[n].addElement(new Integer(j));
        }
      }
      ++n;
    }
    while (n2 > 0 && n < potCount);
  }

  // decides which of the tied winners gets the odd chip
  public static final boolean isTopRanked(int n, Vector vector) {
    // The odd chip goes to the first listed seat numbered above lastActedSeat() whose rank is at
    // least as good. If there is none, it goes to the first listed seat. distributePots lists
    // seats in ascending order.
    int found = -1;
    for (int i = 0; i < vector.size(); ++i) {
      final int seat;
      if ((seat = ((Integer) vector.elementAt(i)).intValue()) > lastActedSeat() &&
          rankCounts[seat] <= rankCounts[n]) {
        found = i;
        break;
      }
    }
    int n2;
    if (found == -1) {
      n2 = ((Integer) vector.elementAt(0)).intValue();
    }
    else {
      n2 = ((Integer) vector.elementAt(found)).intValue();
    }
    return n2 == n;
  }

  private static void announceTurn() {
    if (remainingActors() == 0) {
      showMessage(formatPrompt());
    }
  }

  /**
   * Cards are numbered 0 to 51, with 13 per suit.
   */
  public static final int getCardRank(int n) {
    return n % 13;
  }

  public static final int getCardSuit(int n) {
    return n / 13;
  }

  public static final String cardToString(int n) {
    final char[] value = new char[2];
    value[0] = rankToChar(getCardRank(n));
    switch (getCardSuit(n)) {
      case 0:
        value[1] = 'd';
        break;
      case 1:
        value[1] = 'c';
        break;
      case 2:
        value[1] = 'h';
        break;
      case 3:
        value[1] = 's';
        break;
      default:
        break;
    }
    return new String(value);
  }

  // rank 0 is a deuce, rank 12 an ace
  public static final char rankToChar(int n) {
    char c;
    switch (n) {
      case 10:
        c = 'Q';
        break;
      case 11:
        c = 'K';
        break;
      case 12:
        c = 'A';
        break;
      case 8:
        c = 'T';
        break;
      case 9:
        c = 'J';
        break;
      default:
        // Ranks 0 to 7 map to '2' to '9'. Ranks 8 and 9 are handled above because n + 2 would need
        // two digits.
        c = String.valueOf(n + 2).charAt(0);
        break;
    }
    return c;
  }
}
