/*
 * Holds one seat's stack, bets and last action for a poker game whose shared table state lives in
 * static members of GameMIDletWSOP, and that code reads and writes these public fields directly
 * through its players array. Each turn, decideAction returns a choice. For the human seat it keeps
 * returning 6 until handleInput, fed key bits once per frame, has built the menu through
 * setMenuState and stored pendingAction. For other seats it scores the hand in chooseAction and
 * sizes raises with computeRaiseTarget. The bet methods then move chips between chips, roundBet
 * and totalBet. selectStrategy must set thresholds before an AI decision. menuOpen, selectedItem,
 * suggestedAction and suggestedLabel are static, so every instance shares them.
 */
package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import javax.microedition.lcdui.Image;

public final class PokerPlayer {

  public String playerName;
  public int chips;
  /**
   * Chips this seat has put in during the current betting round. The betting methods take round
   * totals, and only their difference from this value moves chips.
   */
  public int roundBet = 0;
  /**
   * Sum of the chips moved by the betting methods. clearAction and finish set it to zero but leave
   * roundBet alone.
   */
  public int totalBet = 0;
  /**
   * Chips added by the latest call, bet or raise. A check sets it to 0, and the blind methods copy
   * roundBet into it.
   */
  public int lastBetAmount;
  /**
   * Set by the action methods: -1 none, 0 check or call, 1 bet or raise, 2 fold, 3 small blind, 4
   * big blind, 5 all in.
   */
  public int actionType;
  /**
   * Action code that actionLabel turns into text: '/' for none, then 'f', 'k', 'c', 'b', 'r', 'a',
   * 's' and 'B'.
   */
  public char action;
  public int handCount = 0;
  public boolean done = false;
  public boolean sittingOut = false;
  public int lastTotal;
  public int actionCount = 0;
  public int antePaid;
  public int seat;
  /**
   * Choice waiting for decideAction, using chooseAction's codes plus 5 for all in. -1 means
   * nothing is pending.
   */
  public int pendingAction = -1;
  /**
   * Time at which decideAction first saw the human's turn. It is 0 outside that turn, and
   * handleInput ignores keys until 500 ms after it.
   */
  public long actionTime = 0L;
  public long lastActionTime = 0L;
  public int chipX;
  public int chipY;
  public int labelRevealWidth;
  /**
   * Strength from the last chooseAction call. The hint menu shows it, and chooseRaiseAmount uses
   * it to pick a share of the pot.
   */
  public int strengthPercent;
  /**
   * The amount to call as a percent of the pot plus that amount, from potOdds scaled down by 1024.
   */
  public int potOddsPercent;
  public static boolean menuOpen = false;
  public static int suggestedAction;
  public static String suggestedLabel;
  /**
   * Total round bet the pending raise aims for. Held keys adjust it, and computeRaiseTarget sets
   * it.
   */
  public int raiseAmount = 0;
  public boolean actionReady = false;
  public String[] menuItems;
  public int itemCount;
  public static int selectedItem = 0;
  public int menuState = 0;
  /**
   * Milliseconds that bit 0x4 or 0x8 has been held. computeStep adds to it, and handleInput zeroes
   * it once both bits are clear.
   */
  public int heldTime = 0;
  public int tableSide;
  public Image[] icons;
  public int x;
  public int y;
  /**
   * Rows are indexed by position from the button, (seat - dealer + 8) % 8. The shown code reads
   * column 0 as the preflop strength cut-off, column 3 as the postflop cut-off, column 4 as the
   * margin and column 5 as the all-in chance in percent.
   */
  public static final byte defaultThresholds[][] = {
      {75, 60, 0, 70, 5, 50}, // 0
      {75, 70, 0, 70, 5, 25}, // 1
      {80, 70, 0, 70, 5, 50}, // 2
      {80, 70, 0, 75, 0, 25}, // 3
      {80, 60, 0, 75, 0, 25}, // 4
      {75, 60, 0, 70, 0, 50}, // 5
      {75, 50, 0, 70, 5, 50}, // 6
      {75, 50, 0, 70, 5, 50}, // 7
  };
  /**
   * selectStrategy indexes this array, and it holds a single table.
   */
  public static final byte thresholdTables[][][] = {defaultThresholds};
  /**
   * Starting guesses of an opponent's strength per position: column 0 preflop, column 1 after the
   * flop. resetOdds copies them into every distance row of odds.
   */
  public static final byte defaultOdds[][] = {
      {30, 50}, // 0
      {70, 80}, // 1
      {60, 80}, // 2
      {80, 80}, // 3
      {70, 70}, // 4
      {60, 70}, // 5
      {50, 60}, // 6
      {40, 60}, // 7
  };
  /**
   * Indexed by [distance][position][street]. Distance runs 0 to 6 and counts seats from this one;
   * position runs from the button; street is 0 for preflop and 1 for after the flop.
   */
  public byte odds[][][] = new byte[7][8][2];
  /**
   * Strength computed by chooseAction when board[0] is 3. updateOdds moves opponents' postflop
   * estimates toward it.
   */
  public int flopStrength;
  /**
   * Null until selectStrategy runs. chooseAction(false) and chooseRaiseAmount index it.
   */
  public byte thresholds[][] = null;
  public byte avatarIndex = 0;

  /**
   * chips keeps its default 0 until addChips adds some.
   */
  public PokerPlayer(String name, int seatIndex) {
    playerName = name;
    seat = seatIndex;
    sittingOut = false;
  }

  /**
   * Prepares the seat for a new hand and counts it. Stack, seat and sittingOut stay as they are.
   * It also clears the static suggestedAction, which affects every instance.
   */
  public final void reset() {
    action = '/';
    roundBet = 0;
    totalBet = 0;
    lastBetAmount = 0;
    done = false;
    actionType = -1;
    handCount++;
    lastTotal = 0;
    actionCount = 0;
    antePaid = 0;
    actionTime = 0L;
    pendingAction = -1;
    suggestedAction = -1;
  }

  public final void setIdentity(String name, int seatIndex) {
    playerName = name;
    seat = seatIndex;
  }

  /**
   * amount is the total for the round, capped at the current chips plus roundBet; only its
   * difference from roundBet moves chips. Example: roundBet 20, amount 50 moves 30.
   */
  public final int placeBet(int amount) {
    // Caps the total at everything this seat could have in the round. Example: chips 30 and
    // roundBet 20 with amount 100 give capped 50 and move 30. An amount below roundBet gives a
    // negative diff, which returns chips. No action code is recorded.
    int capped = Math.min(amount, chips + roundBet);
    lastTotal = capped;
    int diff = capped - roundBet;
    roundBet = capped;
    chips -= diff;
    totalBet += diff;
    actionCount++;
    return diff;
  }

  public final boolean hasNoChips() {
    return chips == 0;
  }

  /**
   * Moves the whole stack into the pot, records action code 'a', and returns how many chips moved.
   */
  public final int betAllIn() {
    int bet = chips;
    actionType = 5;
    action = 'a';
    // Adds chips to roundBet before chips is zeroed, because afterwards nothing would be added.
    roundBet += chips;
    totalBet += bet;
    chips = 0;
    actionCount++;
    return bet;
  }

  public final void fold() {
    action = 'f';
    actionType = 2;
    actionCount++;
  }

  /**
   * Records the label only and moves no chips, so roundBet must already hold the blind for
   * lastBetAmount to be right.
   */
  public final void postSmallBlind() {
    action = 's';
    lastBetAmount = roundBet;
    actionType = 3;
  }

  public final void postBigBlind() {
    action = 'B';
    lastBetAmount = roundBet;
    actionType = 4;
  }

  /**
   * amount is the round total to match. If nothing is owed this is a check, and if the stack is at
   * most the shortfall the seat goes all in. Example: roundBet 10, amount 40, chips 100 moves 30
   * and leaves 70. With chips 30 it goes all in for 30.
   */
  public final int callTo(int amount) {
    int diff;
    if ((diff = amount - roundBet) == 0) {
      check();
      return 0;
    } else if (chips <= diff) {
      return betAllIn();
    } else {
      actionType = 0;
      roundBet = amount;
      chips -= diff;
      totalBet += diff;
      action = 'c';
      lastBetAmount = diff;
      actionCount++;
      return diff;
    }
  }

  /**
   * Works like callTo but has no check branch. A diff of 0 with chips left records a bet of 0.
   */
  public final int betTo(int amount) {
    int diff = amount - roundBet;
    if (chips <= diff) {
      return betAllIn();
    } else {
      roundBet = amount;
      chips -= diff;
      totalBet += diff;
      actionType = 1;
      action = 'b';
      lastBetAmount = diff;
      actionCount++;
      return diff;
    }
  }

  public final void check() {
    actionType = 0;
    action = 'k';
    lastBetAmount = 0;
    actionCount++;
  }

  /**
   * Works like betTo but records code 'r'.
   */
  public final int raiseTo(int amount) {
    int diff = amount - roundBet;
    if (chips <= diff) {
      return betAllIn();
    } else {
      chips -= diff;
      totalBet += diff;
      roundBet = amount;
      actionType = 1;
      action = 'r';
      lastBetAmount = diff;
      actionCount++;
      return diff;
    }
  }

  /**
   * Clears the shown action and totalBet. roundBet and chips stay as they are.
   */
  public final void clearAction() {
    action = '/';
    totalBet = 0;
    lastBetAmount = 0;
    actionType = -1;
  }

  /**
   * Returns a negative value when roundBet is already above amount.
   */
  public final int amountOwed(int amount) {
    return amount - roundBet;
  }

  /**
   * With small true, the codes 'f', 'k', 'c', 'b' and 'r' get short strings. Every other code
   * falls through to the long switch, and any code not listed there gives null.
   */
  public final String actionLabel(char actionCode, boolean small) {
    if (small) {
      switch (actionCode) {
        case 'f':
          return GameMIDletWSOP.getString(131);
        case 'k':
          return GameMIDletWSOP.getString(132);
        case 'c':
          return GameMIDletWSOP.getString(133);
        case 'b':
          return GameMIDletWSOP.getString(134);
        case 'r':
          return GameMIDletWSOP.getString(135);
      }
    }

    switch (actionCode) {
      case 's':
        return GameMIDletWSOP.getString(129);
      case 'B':
        return GameMIDletWSOP.getString(130);
      case 'a':
        return GameMIDletWSOP.getString(136);
      case 'f':
        return GameMIDletWSOP.getString(138);
      case 'k':
        return GameMIDletWSOP.getString(139);
      case 'c':
        return GameMIDletWSOP.getString(140);
      case 'b':
        return GameMIDletWSOP.getString(141);
      case 'r':
        return GameMIDletWSOP.getString(142);
      case 'd':
      case 'e':
      case 'g':
      case 'h':
      case 'i':
      case 'j':
      case 'l':
      case 'm':
      case 'n':
      case 'o':
      case 'p':
      case 'q':
      case 't':
      case 'u':
      default:
        return null;
    }
  }

  /**
   * Returns null while no action is recorded since the last reset or clearAction.
   */
  public final String currentLabel(boolean small) {
    return action == '/' ? null : actionLabel(action, small);
  }

  public final void addChips(int amount) {
    chips += amount;
  }

  /**
   * Fixed point with 1024 as one. Example: 50 to call into a pot of 150 gives 51200 / 200 = 256,
   * which chooseAction turns into 25 percent.
   */
  public final int potOdds() {
    int toCall = amountOwed(GameMIDletWSOP.getCurrentBet());
    return (toCall << 10) / (GameMIDletWSOP.getPotSize() + toCall);
  }

  public final void finish() {
    done = true;
    totalBet = 0;
  }

  /**
   * Charges the ante for the given level, capped at the stack. It goes into antePaid, not
   * roundBet.
   */
  public final int payAnte(int anteLevel) {
    int amount = Math.min(chips, GameMIDletWSOP.anteLevels[anteLevel]);
    chips -= amount;
    antePaid += amount;
    return amount;
  }

  /**
   * Builds menuItems and itemCount for a menu state. Some states redirect by calling this method
   * again. onMenuChanged runs only when the state number changes, including on each redirect.
   */
  public final void setMenuState(int state) {
    if (menuState != state) {
      GameMIDletWSOP.onMenuChanged();
    }

    menuState = state;
    switch (state) {
      case 0:
        // Calling would take the whole stack, so state 1 offers only the all-in string and the
        // string used for a short fold label.
        if ((GameMIDletWSOP.getAmountToCall(GameMIDletWSOP.humanSeat)
            >= GameMIDletWSOP.players[GameMIDletWSOP.humanSeat].chips)) {
          setMenuState(1);
          break;
        } else if (GameMIDletWSOP.getBetMode() == 0 && GameMIDletWSOP.getStreetBetCount() >= 4) {
          setMenuState(2);
          break;
        }

        // Item 0 is the check or call label, item 1 the bet or raise label, and item 2 the short
        // fold string.
        itemCount = 3;
        menuItems = new String[itemCount];
        menuItems[0] = menuLabel(0);
        menuItems[1] = menuLabel(1);
        menuItems[2] = GameMIDletWSOP.getString(131);
        break;

      case 1:
        itemCount = 2;
        menuItems = new String[itemCount];
        menuItems[0] = GameMIDletWSOP.getString(136);
        menuItems[1] = GameMIDletWSOP.getString(131);
        break;

      case 2:
        itemCount = 2;
        menuItems = new String[itemCount];
        menuItems[0] = menuLabel(0);
        menuItems[1] = GameMIDletWSOP.getString(131);
        break;

      case 3:
        itemCount = 3;
        menuItems = new String[itemCount];
        menuItems[0] = "";
        // Shows the total the raise reaches. Example: blindLevel 100, current bet 40, 20 to call
        // and 20 already in gives 100.
        menuItems[1] = String.valueOf(
            (raiseAmount - GameMIDletWSOP.getCurrentBet() + GameMIDletWSOP.getAmountToCall(seat)) + totalBet);
        // handleInput treats string 22 as a way back to state 0.
        menuItems[2] = GameMIDletWSOP.getString(22);
        break;

      case 4:
        // Offers only all in and back (state 6) when the minimum raise is at least what would be
        // left after calling. Otherwise item 0 is the all-in string and item 1 the amount.
        if (GameMIDletWSOP.canGoAllIn() == true) {
          if (GameMIDletWSOP.getMinRaise(seat) >= (chips - GameMIDletWSOP.getAmountToCall(seat))) {
            setMenuState(6);
            break;
          }

          itemCount = 3;
          menuItems = new String[itemCount];
          menuItems[0] = GameMIDletWSOP.getString(136);
          menuItems[1] = String.valueOf(
              (raiseAmount - GameMIDletWSOP.getCurrentBet() + GameMIDletWSOP.getAmountToCall(seat))
                  + totalBet);
          menuItems[2] = GameMIDletWSOP.getString(22);
          break;

        } else if (GameMIDletWSOP.betMode == 1) {
          itemCount = 3;
          menuItems = new String[itemCount];
          menuItems[0] = GameMIDletWSOP.getString(177);
          menuItems[1] = String.valueOf(
              (raiseAmount - GameMIDletWSOP.getCurrentBet() + GameMIDletWSOP.getAmountToCall(seat))
                  + totalBet);
          menuItems[2] = GameMIDletWSOP.getString(22);
          break;

        } else {
          setMenuState(3);
          break;
        }

      // Hint menu. Item 0 renames the suggestion to fit the situation, item 1 shows strength and
      // item 2 the pot ratio.
      case 5:
        itemCount = 3;
        menuItems = new String[itemCount];
        String actionLabel = null;
        if (suggestedAction == 0) {
          if (GameMIDletWSOP.getAmountToCall(seat) == 0) {
            actionLabel = GameMIDletWSOP.getString(132);
          } else if (GameMIDletWSOP.getAmountToCall(seat) >= chips) {
            actionLabel = GameMIDletWSOP.getString(136);
          } else {
            actionLabel = GameMIDletWSOP.getString(133);
          }
        } else if (suggestedAction == 1) {
          // Once four bets are made on the street, a suggested raise becomes a call, and
          // suggestedAction itself is changed to 0.
          if (GameMIDletWSOP.getStreetBetCount() >= 4) {
            actionLabel = GameMIDletWSOP.getString(133);
            suggestedAction = 0;
          } else if (GameMIDletWSOP.getAmountToCall(seat) >= chips) {
            actionLabel = GameMIDletWSOP.getString(136);
          } else {
            actionLabel = menuLabel(suggestedAction);
          }
        } else {
          actionLabel = menuLabel(suggestedAction);
        }

        menuItems[0] = actionLabel;
        menuItems[1] = new StringBuffer()
            .append(GameMIDletWSOP.getString(174))
            .append(strengthPercent)
            .append("%")
            .toString();
        // A zero potOddsPercent shows fixed text instead of a ratio.
        if (potOddsPercent == 0) {
          menuItems[2] = new StringBuffer()
              .append(GameMIDletWSOP.getString(175))
              .append(GameMIDletWSOP.getString(176))
              .toString();
        } else {
          // Pot against call with one truncated decimal. Example: pot 250 and call 100 give whole
          // 2 and tenths 2500 / 100 % 10 = 5, so the text is "2.5:1".
          int whole = GameMIDletWSOP.getPotSize() / GameMIDletWSOP.getAmountToCall(seat);
          int tenths = (GameMIDletWSOP.getPotSize() * 10 / GameMIDletWSOP.getAmountToCall(seat)) % 10;
          menuItems[2] = new StringBuffer()
              .append(GameMIDletWSOP.getString(175))
              .append(whole)
              .append(".")
              .append(tenths)
              .append(":1")
              .toString();
        }
        // Saved so that closing the hint can select the main-menu item with the same text.
        suggestedLabel = menuItems[0];
        break;

      case 6:
        menuState = 6;
        itemCount = 2;
        menuItems = new String[itemCount];
        menuItems[0] = GameMIDletWSOP.getString(136);
        menuItems[1] = GameMIDletWSOP.getString(22);
        break;

      default:
    }
  }

  /**
   * choice 0 gives check or call, 1 bet or raise, and 2 the short fold string. Any other value
   * gives null.
   */
  public final String menuLabel(int choice) {
    String result = null;
    int toCall = GameMIDletWSOP.getAmountToCall(seat);
    switch (choice) {
      case 0:
        if (toCall == 0) {
          result = GameMIDletWSOP.getString(132);
        } else {
          // handleInput rebuilds this exact "label: amount" text to recognise the selection, so
          // both must stay the same.
          result = new StringBuffer()
              .append(GameMIDletWSOP.getString(133))
              .append(": ")
              .append(toCall)
              .toString();
        }

        return result;

      case 2:
        result = GameMIDletWSOP.getString(131);
        return result;

      case 1:
        if (toCall == 0 && actionType != 4) { // a posted big blind (actionType 4) gets the raise label
          result = GameMIDletWSOP.getString(134);
        } else {
          result = GameMIDletWSOP.getString(135);
        }
        return result;

      default:
        return result;
    }
  }

  /**
   * Accelerating step for a held left or right key: nothing moves until heldTime reaches 200,
   * then the step grows with the running total and is rounded down to tens. Example: deltaTime=50
   * on the fourth call gives heldTime 200, 2048*200*50/1000 = 20480, >>10 = 20, so the step is 20.
   */
  public final int computeStep(int deltaTime) {
    int step = 0;
    heldTime += deltaTime;
    if (heldTime < 200) {
      return step;
    }
    int scaled = 2048 * heldTime;
    // Example from the doc: 2048 * 200 * 50 / 1000 = 20480, and shifting right by 10 gives 20.
    step = Math.abs((scaled * deltaTime / 1000) >> 10);
    // Rounds the step down to a multiple of ten, so a step of 27 becomes 20.
    step = step / 10 * 10;
    return step;
  }

  /**
   * Handles one frame of key bits for the human seat only. Pressed keys are dispatched first, then
   * held bits 0x4 and 0x8 adjust the raise on each frame.
   */
  public final void handleInput(int keysPressed, int keysHeld, int deltaTime) {
    if (seat != GameMIDletWSOP.humanSeat) {
      return;
    }

    // While the hint menu is open, only bits 0x10000 and 0x10 get through.
    if (menuOpen
        && (keysPressed & 0x10000) == 0
        && (keysPressed & 0x10) == 0) {
      return;
    }

    // decideAction sets actionTime when the human's turn starts and clears it after an action, so
    // input counts only from 500 ms into the turn.
    if (actionTime == 0 || (System.currentTimeMillis() - actionTime) <= 500) {
      return;
    }

    // Bit 0x10000 toggles the hint on the human's turn. Bit 0x10 toggles it only while it is open,
    // so it closes the hint. The hint is computed once per turn because suggestedAction stays set
    // until reset or decideAction clears it.
    if (GameMIDletWSOP.activePlayer == seat
        && (((keysPressed & 0x10000) != 0) || ((keysPressed & 0x10) != 0 && menuOpen))) {
      menuOpen = !menuOpen;
      if (menuOpen) {
        if (suggestedAction == -1) {
          suggestedAction = chooseAction(true);
        }
        setMenuState(5);
      } else {
        setMenuState(0);
        selectedItem = 0;
        for (int idx = 0; idx < itemCount; idx++) {
          if (menuItems[idx].equals(suggestedLabel)) {
            selectedItem = idx;
          }
        }
      }
    } else if ((keysPressed & 0x2) != 0) {
      // Wraps around: with 3 items, index 2 goes to 0.
      selectedItem = (selectedItem + 1) % itemCount;
    } else if ((keysPressed & 0x1) != 0) {
      if (--selectedItem < 0) {
        selectedItem += itemCount;
      }
    } else if ((keysPressed & 0x4) != 0) {
      if ((menuState == 4 || menuState == 3) && selectedItem == 1) {
        // Steps down 10 from a value rounded to tens, floored at currentBet plus the minimum
        // raise, or at getMaxBet if that is lower. Example: 137 becomes 120.
        raiseAmount = Math.max((raiseAmount - 10) / 10 * 10, Math.min(GameMIDletWSOP.getCurrentBet() + GameMIDletWSOP.getMinRaise(seat), GameMIDletWSOP.getMaxBet(seat)));
        setMenuState(4);
      }
    } else if ((keysPressed & 0x8) != 0) {
      if ((menuState == 4 || menuState == 3) && selectedItem == 1) {
        // Steps up to the next multiple of ten, capped at getMaxBet. Example: 137 becomes 140.
        raiseAmount = Math.min((raiseAmount + 10) / 10 * 10, GameMIDletWSOP.getMaxBet(seat));
        setMenuState(4);
      }
    } else if ((keysPressed & 0x10) != 0) {
      // The selection is identified by its text, so the branches are tried in this order. In
      // states 3 or 4, an item matching none of them, such as the amount, confirms the raise.
      String selectedText = menuItems[selectedItem];
      if (selectedText.equals(GameMIDletWSOP.getString(136))) {
        pendingAction = 5;
      } else if (selectedText.equals(GameMIDletWSOP.getString(177))) {
        raiseAmount = GameMIDletWSOP.getMaxBet(seat);
        pendingAction = 1;
        selectedItem = 0;
      } else if (selectedText.equals(GameMIDletWSOP.getString(22))) {
        // Back goes to state 0 with item 1 selected and the hint flag cleared.
        setMenuState(0);
        selectedItem = 1;
        menuOpen = false;
      } else if (selectedText.equals(
          new StringBuffer()
              .append(GameMIDletWSOP.getString(133))
              .append(": ")
              .append(GameMIDletWSOP.getAmountToCall(seat))
              .toString())) {
        pendingAction = 0;
        selectedItem = 0;
      } else if (selectedText.equals(GameMIDletWSOP.getString(132))) {
        pendingAction = 0;
        selectedItem = 0;
      } else if (selectedText.equals(GameMIDletWSOP.getString(131))) {
        pendingAction = 2;
        selectedItem = 0;
      } else if ((selectedText.equals(GameMIDletWSOP.getString(134))
          || selectedText.equals(GameMIDletWSOP.getString(135)))) {
        requestRaise();
        selectedItem = 0;
      } else if (menuState == 4 || menuState == 3) {
        pendingAction = 1;
        selectedItem = 0;
      }
    } else if ((keysPressed & 0x1000) != 0) {
      pendingAction = 0;
      selectedItem = 0;
    } else if ((keysPressed & 0x4000) != 0) {
      pendingAction = 2;
      selectedItem = 0;
    } else if ((keysPressed & 0x20) != 0) {
      requestRaise();
      selectedItem = 0;
    }
    // A key held since an earlier frame, and not pressed anew in this one, moves the raise by the
    // accelerated step on every frame.
    if ((keysHeld & 0x4) != 0 && (keysPressed & 0x4) == 0) {
      if ((menuState == 4 || menuState == 3) && selectedItem == 1) {
        // Uses the same floor as the single press, but the step comes from computeStep and is not
        // rounded to tens.
        raiseAmount = Math.max(raiseAmount - computeStep(deltaTime), Math.min(GameMIDletWSOP.getCurrentBet() + GameMIDletWSOP.getMinRaise(seat), GameMIDletWSOP.getMaxBet(seat)));
        setMenuState(4);
      }
    } else if ((keysHeld & 0x8) != 0 && (keysPressed & 0x8) == 0) {
      if ((menuState == 4 || menuState == 3) && selectedItem == 1) {
        raiseAmount = Math.min(raiseAmount + computeStep(deltaTime), GameMIDletWSOP.getMaxBet(seat));
        setMenuState(4);
      }
    }
    if ((keysHeld & 0x4) == 0 && (keysHeld & 0x8) == 0) { // if left or right not being pressed then reset the heldTime
      heldTime = 0;
    }
  }

  /**
   * In betMode 1 or 2, opens the amount menu at the smallest legal total, capped at getMaxBet. In
   * other modes it sets the raise and its target at once. It does nothing while state 4 is already
   * shown.
   */
  private void requestRaise() {
    if (menuState != 4) {
      if ((GameMIDletWSOP.getBetMode() == 2 || GameMIDletWSOP.getBetMode() == 1)) {
        raiseAmount = Math.min(GameMIDletWSOP.getCurrentBet() + GameMIDletWSOP.getMinRaise(seat), GameMIDletWSOP.getMaxBet(seat));
        setMenuState(4);
      } else {
        pendingAction = 1;
        if (pendingAction == 1) {
          computeRaiseTarget();
        }
      }
    }
  }

  /**
   * Returns 0 for check or call, 1 for bet or raise, 2 for fold or 5 for all in. It returns 6
   * while the human has not chosen or busyCount is above 0, so the caller must ask again. The
   * human's actionTime is stamped only on the first call of a turn.
   */
  public final int decideAction() {
    int result = 0;
    actionReady = false;
    if ((seat == GameMIDletWSOP.humanSeat)) {
      GameMIDletWSOP.turnAnnounced = false;
      if ((GameMIDletWSOP.busyCount <= 0)) {
        if (actionTime == 0L) {
          actionTime = System.currentTimeMillis();
        }
        if ((pendingAction == -1)) {
          GameMIDletWSOP.awaitingHuman = true;
          return 6;
        }
        result = pendingAction;
        pendingAction = -1;
        suggestedAction = -1;
        GameMIDletWSOP.turnCuePlayed = false;
      } else {
        GameMIDletWSOP.awaitingHuman = true;
        return 6;
      }
    } else if ((pendingAction != -1)) {
      result = pendingAction;
      pendingAction = -1;
    } else {
      result = chooseAction(false);
      if (result == 1) {
        computeRaiseTarget();
      }
      // An AI fold with nothing to call becomes a check.
      if (result == 2 && GameMIDletWSOP.getAmountToCall(seat) == 0) {
        result = 0;
      }
      // An AI raise becomes a call when chips equals currentBet.
      if ((result == 1)
          && (chips - GameMIDletWSOP.getCurrentBet()) == 0) {
        result = 0;
      }
    }

    labelRevealWidth = 0;
    // Clearing actionTime makes handleInput ignore keys until the next turn stamps it again.
    actionTime = 0L;
    lastActionTime = System.currentTimeMillis();
    actionReady = true;
    return result;
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Gives all 7 distance rows the same 8-by-2 defaults.
   */
  public final void resetOdds() {
    for (int i = 0; i < 7; i++) {
      for (int j = 0; j < 8; j++) {
        for (int k = 0; k < 2; k++) {
          odds[i][j][k] = defaultOdds[j][k];
        }
      }
    }
  }

  public final void updateOdds() {
    int dealer = GameMIDletWSOP.getButtonSeat();
    // Walks the seats downward from the one before this seat and wraps round until it returns
    // here.
    for (int other = ((seat - 1) + 8) % 8; other != seat; other = ((other - 1) + 8) % 8) {
      if (!GameMIDletWSOP.isSeatActive(other) || GameMIDletWSOP.players[other].sittingOut) {
        continue;
      }
      int firstCard = GameMIDletWSOP.seatHands[other][1];
      int strength = GameMIDletWSOP.preflopStrength(firstCard, GameMIDletWSOP.seatHands[other][2]);
      // Position from the button: 0 for the button seat itself.
      int position = ((other - dealer) + 8) % 8;
      // Example: for seat 2, seat 3 gives distance 0 and seat 1 gives distance 6.
      int distance = (((other - seat) + 8) % 8) - 1;
      // Estimates only fall: each is averaged with the lower observed value, so 70 against 40
      // gives 55. Column 1 moves toward this player's own flopStrength.
      if (odds[distance][position][0] > strength) {
        odds[distance][position][0] = (byte) ((odds[distance][position][0] + strength) / 2);
      }
      if (odds[distance][position][1] > flopStrength) {
        odds[distance][position][1] = (byte) ((odds[distance][position][1] + flopStrength) / 2);
      }
    }
  }

  public final void selectStrategy(int index) {
    thresholds = thresholdTables[index];
  }

  /**
   * Short stacks (at most 10 big blinds and at most 4 pots) may go all in, with
   * thresholds[position][5] as the percent chance. Otherwise the bet is 2 plus random(3) big
   * blinds. A share of potSize chosen by strengthPercent acts as a floor. The result is rounded
   * down to fives, then clamped, with maxAmount winning if it is below minAmount.
   */
  public final int chooseRaiseAmount(int minAmount, int maxAmount) {
    int dealer = GameMIDletWSOP.getButtonSeat();
    int position = ((seat - dealer) + 8) % 8;
    int amount;
    byte allInChance = thresholds[position][5];
    int bigBlind = GameMIDletWSOP.getBigBlindAmount();
    int multiplier;
    // Example: big blind 20, chips 150 and pot 50 qualify, since 150 is at most both 200 and 200.
    if ((chips <= 10 * bigBlind) && (chips <= 4 * GameMIDletWSOP.getPotSize())) {
      if (GameMIDletWSOP.random(100) < allInChance) {
        amount = maxAmount;
      } else {
        multiplier = 2 + GameMIDletWSOP.random(3);
        amount = multiplier * bigBlind;
      }
    } else {
      multiplier = 2 + GameMIDletWSOP.random(3);
      amount = multiplier * bigBlind;
    }
    // The hand's strength sets a floor as a share of the pot. Example: pot 300 and strength 80
    // raise 60 to 150.
    if (strengthPercent > 90) {
      amount = Math.max(GameMIDletWSOP.potSize, amount);
    } else if (strengthPercent > 75) {
      amount = Math.max(GameMIDletWSOP.potSize >> 1, amount);
    } else {
      amount = Math.max(GameMIDletWSOP.potSize >> 2, amount);
    }
    amount = amount / 5 * 5;
    amount = Math.min(maxAmount, Math.max(minAmount, amount));
    return amount;
  }

  /**
   * With forHint true this builds the human's hint from fixed cut-offs; otherwise the AI picks
   * from thresholds, which selectStrategy must have set. Result: 0 check or call, 1 bet or raise,
   * 2 fold.
   */
  public final int chooseAction(boolean forHint) {
    int result = 0;
    int board[] = GameMIDletWSOP.getBoardCards();
    int dealer = GameMIDletWSOP.getButtonSeat();
    // board[0] of 0 is taken as preflop, and 3 as the flop in the branch below.
    boolean preflop = (board[0] == 0);
    // Takes the big blind as two seats after the button, whether or not those seats are occupied.
    int bigBlindSeat = (dealer + 2) % 8;
    int position = ((seat - dealer) + 8) % 8;
    // Example: potOdds 256 gives 25600 >> 10 = 25.
    potOddsPercent = (potOdds()
            * 100
        >> 10);
    int rawStrength = 0;
    int opponentStrength = 0;
    int callChance = 0;
    int foldChance = 0;
    result = 2;
    int strength = 0;
    if (preflop) {
      strength = GameMIDletWSOP.preflopStrength(GameMIDletWSOP.seatHands[seat][1], GameMIDletWSOP.seatHands[seat][2]);
      int other = ((seat - 1) + 8) % 8;
      PokerPlayer bigBlind = GameMIDletWSOP.players[bigBlindSeat];
      // scan earlier seats, stopping at the big blind once it has only posted
      while ((bigBlind.actionType != 4 || other != bigBlindSeat) && other != seat) {
        if (GameMIDletWSOP.isSeatActive(other)) {
          int otherPosition = ((other - dealer) + 8) % 8;
          int distance = (((other - seat) + 8) % 8) - 1;
          if (odds[distance][otherPosition][0] > opponentStrength) {
            opponentStrength = odds[distance][otherPosition][0];
          }
        }
        other = ((other - 1) + 8) % 8;
      }
    } else {

      int currentStrength = 0;

      int firstCard = GameMIDletWSOP.seatHands[seat][1];
      rawStrength = GameMIDletWSOP.scoreHand(firstCard, GameMIDletWSOP.seatHands[seat][2], board);
      // Converts the 1024-based score to percent. Example: 512 gives 50.
      currentStrength = (rawStrength * 100 >> 10);
      int potential = 0;
      board = GameMIDletWSOP.getBoardCards();
      int card = GameMIDletWSOP.seatHands[seat][1];
      potential = GameMIDletWSOP.equityAgainstMany(card, GameMIDletWSOP.seatHands[seat][2], GameMIDletWSOP.boardPairRanks, board, GameMIDletWSOP.occupiedCount());
      potential = ((potential)
              * 100
          >> 10);
      // Adds the part of the remaining share the made hand already wins. Example: potential 40 and
      // current 50 give 40 + 60 * 50 / 100 = 70.
      strength = potential + (100 - potential) * currentStrength / 100;
      if (board[0] == 3) {
        flopStrength = strength;
      }
      int other = ((seat - 1) + 8) % 8;
      while (other != seat) {
        if (GameMIDletWSOP.isSeatActive(other)) {
          int otherPosition = ((other - dealer) + 8) % 8;
          int distance = (((other - seat) + 8) % 8) - 1;
          if (odds[distance][otherPosition][1] > opponentStrength) {
            opponentStrength = odds[distance][otherPosition][1];
          }
        }
        other = ((other - 1) + 8) % 8;
      }
    }
    // With no active opponent, or only zero estimates, the opponent is treated as equal.
    if (opponentStrength == 0) {
      opponentStrength = strength;
    }
    if (forHint == true) {
      // Raise at 93 or more. At 84 or more, also raise when streetBetCount is at most 0 (if
      // street is positive) or at most 1 (if not).
      if (strength < 93 && (strength < 84 || GameMIDletWSOP.streetBetCount
          > (GameMIDletWSOP.street > 0 ? 0 : 1))) {
        // Below 84, the hint calls only from 70 up when potOddsPercent is under 19. Otherwise it
        // folds when owing and checks when not.
        if (strength < 84 && (strength < 70 || potOddsPercent >= 19)) {
          result = GameMIDletWSOP.getAmountToCall(seat) == 0 ? 0 : 2;
        } else {
          result = 0;
        }
      } else {
        result = 1;
      }
    } else {
      // Only a hand above the position's cut-off takes this random split. Any other hand keeps
      // result 2.
      if ((preflop && strength > (thresholds[position][0])) || (!preflop && strength > thresholds[position][3])) {
        byte margin = thresholds[position][4];
        // Example: strength 80, opponent 60 and margin 5 give a 15 percent call and 85 percent
        // raise. Strength 50 against 70 gives 45 percent fold, 50 percent call and 5 percent
        // raise.
        if (strength >= opponentStrength) {
          if (strength - opponentStrength >= margin) {
            callChance = 100 - (strength + margin);
            foldChance = 0;
          } else {
            callChance = 100 - strength;
            foldChance = 0;
          }
        } else if (strength < opponentStrength) {
          callChance = strength;
          foldChance = 100 - (strength + margin);
        }
        int roll = GameMIDletWSOP.random(100);
        if (roll < foldChance) {
          result = 2;
        } else if (roll < foldChance + callChance) {
          result = 0;
        } else {
          result = 1;
        }
      }
      // In gameType 1, when nothing is owed and the seat did not post the big blind, a check or
      // fold becomes a bet 40 percent of the time.
      if (((result == 2) || (result == 0)) && GameMIDletWSOP.getAmountToCall(seat) == 0 && actionType != 4 && GameMIDletWSOP.gameType == 1 && GameMIDletWSOP.random(100) < 40) {
        result = 1;
      }
      if (result == 0) {
        if (GameMIDletWSOP.getAmountToCall(seat) > 0) {
          // The call as a percent of the stack raises the strength needed. Example: 50 to call
          // with 200 chips gives 25, so the hand needs 50 + 7 = 57.
          int stakeShare = GameMIDletWSOP.getAmountToCall(seat) * 100 / (chips);
          int required = 50 + 30 * stakeShare / 100;
          if (strength < required) {
            result = 2;
          }
        }
      }
      // potOddsPercent is the call's share of pot plus call, so a stronger hand than that price
      // calls instead of folding.
      if ((result == 2)) {
        if (strength > potOddsPercent) {
          result = 0;
        }
      }
    }
    strengthPercent = strength;
    return result;
  }

  /**
   * Picks the total for the round by betting structure: 0 is currentBet plus the minimum raise; 1
   * draws up to potSize bounded by chips; 2 draws up to the chips. The result is capped at chips
   * plus roundBet. Example: 300 chips with 50 already in caps 400 to 350.
   */
  public final void computeRaiseTarget() {
    int minRaise = GameMIDletWSOP.getMinRaise(seat);
    int target = raiseAmount;
    switch (GameMIDletWSOP.betMode) {
      case 0:
        // betMode 0 uses a fixed size, so chooseRaiseAmount is not called.
        target = GameMIDletWSOP.currentBet + minRaise;
        break;
      case 1:
        // The raise size is bounded by both the pot and the stack, and never below 0.
        int cap = Math.max(0, Math.min(GameMIDletWSOP.potSize, chips));
        target = GameMIDletWSOP.currentBet + chooseRaiseAmount(minRaise, cap);
        break;
      case 2:
        target = chooseRaiseAmount(minRaise, Math.max(0, chips)) + GameMIDletWSOP.currentBet;
        break;
    }
    int stack = chips + roundBet;
    if (target > stack) {
      raiseAmount = stack;
    } else {
      raiseAmount = target;
    }
  }

  /**
   * Ignores its argument and draws from 0 to 9. On a match with any seated player's avatarIndex it
   * draws again by recursion.
   */
  public static final int drawUniqueAvatar(int avatar) {
    avatar = GameMIDletWSOP.random(10);
    for (int i = 0; i < 8; i++) {
      if (!GameMIDletWSOP.players[i].sittingOut && avatar == GameMIDletWSOP.players[i].avatarIndex) {
        avatar = drawUniqueAvatar(avatar);
      }
    }

    return avatar;
  }

  /**
   * Values at or above the image count wrap by modulo. Smaller values are returned unchanged.
   */
  public static final int wrapIndex(int idx) {
    return idx < GameMIDletWSOP.avatarImages.length ? idx : idx % GameMIDletWSOP.avatarImages.length;
  }
}
