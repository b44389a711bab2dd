package com.ixvovio.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CardDeck;
import unnamed.GameCanvas;
import unnamed.GameFont;
import unnamed.PokerPlayer;

public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {

	public static int mode = 0;
	public static boolean doubleBuffer;
	public static boolean gameRunning;
	public static int maxDeltaTime;
	public static boolean soundOn;
	public static boolean isDemo;
	public static int coinCount;
	public static int demoMaxHands;
	public static int currentLevel;
	public static String currencyString;
	public static String demoHandsExpireText;
	public static String demoConfirmationText;
	public static String message;
	public static String demoOnlineText;
	public static String demoUpgradeTitle;
	public static String aboutText;
	public static GameMIDletWSOP instance;
	public static GameCanvas gameCanvas;
	public static String statusText;
	public static Command cancelCommand;
	public static Command cmdExit;
	public static Command msgConfirm;
	public static byte[] recordBuffer;
	private static boolean demoHandsPending;
	public static String UPGRADE_URL;
	public static boolean[] flags;
	public static int[] counters;
	public static int ante;
	public static int remainingChips;
	public static int coinsTmp;
	public static String playerName;
	public static int selectedOption;
	private static boolean paintPending;
	private static boolean inMenu;
	private static int[] cardIndexes;
	private static Object loadLock;
	private static boolean loadingBusy;
	private static Class classRef;
	public static Thread gameThread;
	public static int highlightIndex;
	public static int scrollOffset;
	public static boolean debugTiming;
	public static int[][] clipRect;
	public static GameCanvas secondaryCanvas;
	public static GameFont font;
	public static Font font2;
	public static boolean useCustomFont;
	public static int fontHeight;
	public static Image decoImage;
	public static Image buttonImage;
	public static int arrowWidth;
	public static int particleCount;
	public static int boardTop;
	public static int originX;
	public static int originY;
	public static int blinkCounter;
	public static int boardY;
	public static int handX;
	public static int handY;
	public static int cursorHalfWidth;
	public static int buttonWidth;
	public static int buttonHeight;
	public static int checkWidth;
	public static int handsPlayed;
	public static int handsWon;
	public static boolean bannerMovingRight;
	public static long lastSaveTime;
	public static int cellWidth;
	public static int betAmount;
	public static int cursorX;
	public static int cursorY;
	public static int chipCount;
	public static int dealerIndex;
	public static Image[] backgroundImages;
	public static String[] stringTable;
	public static String popupText;
	public static int chipAnimStage;
	public static boolean holdFlag;
	public static int chipState;
	public static int animFrame2;
	public static String[] cardNames;
	public static int dealerSeat;
	public static int humanSeat;
	public static boolean fastForward;
	public static int bonusPoints;
	public static int bonusTime;
	public static String messageText;
	public static int prevPhase;
	public static int continueLevel;
	public static boolean phaseChanged;
	public static int tickCount;
	public static int turnCounter;
	public static int hitCount;
	public static int keyPressed;
	public static int keyReleased;
	public static int lowBound;
	public static int highBound;
	public static int[] chipCounts;
	public static String[] labels;
	public static int[] lowTable;
	public static int[] chipTable;

	private static int[] suitCounts;
	private static int[] rankCounts2;
	private static int[][] rankPositions;
	private static int[] suitTotals;
	private static int[] straightHigh;
	private static int[] baseRanks;
	private static int[] baseSuits;
	private static int[] baseCounts;

	private static CardDeck deck2;
	private static int winCount;
	private static int loseCount;
	private static int tieCount;
	private static int[][] equityTable;

	private static String[] handNames;
	private static String[] rankNames;
	private static String[] tipNames;
	public static PokerPlayer[] seats;

	public static int[] defaultTable;
	public static int currentSeat;
	public static String appVersion;
	public static boolean popupShown;
	public static int defaultLives;
	public static int count;
	public static int gameMode;
	public static int actionCount;

	public static final void setRenderer(GameFont GameFont) {
		// From here on, drawText uses this GameFont for every call.
		useCustomFont = true;
		font = GameFont;
		fontHeight = font.height;
	}

	public static final void drawText(Graphics g, String s, int x, int y, int anchor,
			int color) {
		// The custom font path ignores color.
		if (useCustomFont)
			font.drawString(g, s, x, y, anchor);
		else {
			g.setFont(font2);
			g.setColor(color);
			g.drawString(s, x, y, anchor);
		}
	}


	public static final void prepareMessage() {
		messageText = new StringBuffer().append("\n\n").append(appVersion)
				.toString();
		continueLevel = -1;
	}


	public static final void updateState() {
		holdFlag = true;
		if (gameMode == 15) {

			if (popupText != null) {

				popupText = null;
				popupShown = false;
				if (advanceTurn())
					return;
			}


			clearMessage();
			clearHands();
			chipAnimStage = 0;


			dealerSeat = pickDealerSeat();
			// A -1 from pickDealerSeat falls back to seat 1.
			dealerSeat = (dealerSeat == -1 ? 1 : dealerSeat % 9);
			moveDealer(dealerSeat);

			actionCount = 0;
			fastForward = false;
			gameMode = 1;

			// Demo builds count down the remaining hands
			if (!isDemo || demoMaxHands == -1)
				return;
			// demoMaxHands of -1 means no limit. At 0 the demo ends here; otherwise one hand is
			// used up.
			if (demoMaxHands == 0) {
				restartLevel();

				if (counters[0] == 1) {
					bonusPoints = count;
					bonusTime = defaultLives;
					addScore((defaultLives));
				}
				saveProgress();
				continueLevel = -1;
				// With coins left, the hand allowance is refilled from currentLevel.
				if (coinCount > 0) {
					demoMaxHands = currentLevel;
					showScreen(49);
				} else
					showScreen(39);
			} else
				demoMaxHands--;
		} else if (currentSeat != humanSeat && gameMode != 4)
			fastForward = true;
	}


	public static final void showSeatInfo() {
		PokerPlayer seat = seats[currentSeat];
		seat.setMenuState(0);

		int actionType;
		if ((actionType = seat.actionType) != -1) {
			String message = new StringBuffer().append(seat.playerName).append(" ")
					.toString();
			message = new StringBuffer().append(message)
					.append(seat.currentLabel(false)).toString();
			String actionString = "";
			switch (actionType) {
			case 0: {
				if (seat.lastBetAmount != 0)
					actionString = new StringBuffer().append(lookupString(193))
							.append(seat.lastBetAmount).toString();
			}
				break;

			case 1: {
				actionString = new StringBuffer().append(lookupString(193))
						.append(seat.totalBet).toString();
			}
				break;

			case 3: {
				actionString = new StringBuffer().append(lookupString(193))
						.append(getMaxBet()).toString();
			}
				break;

			case 4: {
				actionString = new StringBuffer().append(lookupString(193))
						.append(getMinBet()).toString();
			}
				break;
			}
			message = new StringBuffer().append(message).append(" ").toString();
			message = new StringBuffer().append(message).append(actionString)
					.toString();
			showStatus(message);
		}
	}


	public static final void playTurnInput(int deltaTime) {
		// Bit 0x10 in hitCount runs updateState before this tick's input.
		if ((hitCount & 0x10) != 0)
			updateState();

		updateMessage(deltaTime);
		if (gameMode != 15) {
			seats[currentSeat].handleInput(hitCount, keyPressed, deltaTime);
			updateTurn(deltaTime);
			if (holdFlag)
				chipState = currentSeat;

			updateCursor(deltaTime);
			turnCounter += deltaTime;
		}
		animateChips();
	}

	public static final void showMessage(String message, String package_url) {
		showMessageScreen(21, message, package_url);
	}


	public static final void advanceTurnBy(int turnLength) {

		// A long gap, such as after a pause, is clamped to maxDeltaTime so timers do not jump.
		int remainingTurn = Math.min(turnLength, maxDeltaTime);
		tickCount += remainingTurn;
		// A phase change is handled once, on the first tick after setPhase.
		if (phaseChanged) {
			phaseChanged = false;
			resetProgress();
		}
		if (continueLevel == 1) {

			setPhase(3);
		} else if (continueLevel == 3) {
			playTurnInput(remainingTurn);
			// Key hits last one tick and are cleared once the turn logic has seen them.
			hitCount = keyReleased = 0;
		}
	}


	public static final void chooseBet(int bet, int betBour) {
		restartLevel();
		bonusPoints = betBour;
		bonusTime = bet;
		if (counters[0] == 1) {
			addScore((bonusTime));
			showScreen(28);
		} else {
			saveProgress();
			if (chipCounts[0] <= 0)
				showScreen(25);
			else
				showScreen(29);
		}
	}

	public static final int clearProgress(int level) {
		resetProgress();
		return -1;
	}


	public static final void setPhase(int phase) {
		// A repeated request for the pending phase is ignored, so prevPhase keeps the phase before
		// it.
		if (!phaseChanged || phase != continueLevel) {
			prevPhase = continueLevel;
			continueLevel = phase;
			phaseChanged = true;
		}
	}


	public static final void showLoading(int percent) {
		// Yields after showing the text so other threads can run between loading stages.
		System.gc();
		messageText = new StringBuffer().append("\n\n").append(appVersion)
				.append("  ").toString();
		messageText = new StringBuffer().append(messageText).append(percent)
				.append("%").toString();
		showMessage(messageText, null);
		Thread.yield();
	}


	public static final void resetProgress() {
		if (continueLevel == 3)
			hitCount = keyPressed = keyReleased = actionCount = 0;
	}


	public static final void setSoundIcon(boolean on) {
		if (on)
			backgroundImages[0] = getImage(9);
		else
			backgroundImages[0] = null;
	}


	public static final void resetRound() {
		highlightIndex = 4;
		animFrame2 = 0;
		hitCount = keyPressed = keyReleased = 0;
		cursorX = -100;
		cursorY = -100;
		chipCount = -100;
		dealerIndex = -100;
	}


	public static final void loadStageA() {
		startGame();
		showLoading(40);

	}


	public static final void loadStageB() {
		showLoading(60);
	}


	public static final void loadStageC() {
		showLoading(70);
		updateState();
		setPhase(1);
		highlightIndex = 3;
	}


	public static final void loadAll() {
		resetRound();
		loadStageA();
		loadStageB();
		loadStageC();
	}


	public static final void configureDifficulty() {
		// A counters[2] value outside 0..2 keeps these defaults and leaves the blinds unchanged.
		lowBound = 2000;
		highBound = 400;
		switch (counters[2]) {
		case 0:
			setBlinds(10, 20);
			lowBound = lowTable[0];
			highBound = chipTable[0];
			break;

		case 1:
			setBlinds(50, 100);
			lowBound = lowTable[1];
			highBound = chipTable[1];
			break;

		case 2:
			setBlinds(300, 600);
			lowBound = lowTable[2];
			highBound = chipTable[2];
			break;
		}
	}


	public static final void initTable() {

		for (int i = 0; i < 8; i++)
			seats[i] = new PokerPlayer("", i);
		layoutButtons();
		initCells();
		betAmount = 0;
		popupText = null;


		// Must run before dealHands, which reads lowBound and highBound for opponent stacks.
		configureDifficulty();

		setSpeed(counters[1]);
		configureSeats(counters[0], ante);
		chipCounts[3]++;
		saveProgress();


	}


	public static final void dealHands() {


		seats[humanSeat].handRank = (byte) chipCounts[1];
		for (int seat = 0, opponentCount = 0; seat < 8; seat++) {
			// When counters[3] is 1, seat 0 sits out and is not counted as an opponent.
			if (seat == 0 && counters[3] == 1) {
				setSeatLabel(cardNames[seat], seat);
				seats[seat].chips = 0;
				seats[seat].sittingOut = true;
			} else {
				if (seat == humanSeat) {
					setSeatLabel(playerName, seat);
					seats[seat].chips = ante;
					// In counters[0] mode 1 the buy-in comes off the score; otherwise it is taken
					// from chipCounts[0] into remainingChips.
					if (counters[0] == 1)
						addScore(-ante);
					else
						remainingChips = chipCounts[0] - ante;
				} else {
					seats[seat].handRank = (byte) PokerPlayer
							.drawUniqueRank(seat);
					setSeatLabel(cardNames[seats[seat].handRank], seat);

					if (counters[0] == 0) {
						seats[seat].chips = randomRange(highBound, lowBound);

					} else
						seats[seat].chips = ante;
					opponentCount++;
					// From 4 upward, the first counters[3]-1 opponents play plus seat 7; for
					// example, 4 gives three seats and seat 7. Below 4, the first counters[3]
					// opponents play.
					if (counters[3] >= 4) {
						if (opponentCount > counters[3] - 1 && seat != 7) {
							seats[seat].chips = 0;
							seats[seat].sittingOut = true;
						}
					} else if (opponentCount > counters[3]) {
						seats[seat].chips = 0;
						seats[seat].sittingOut = true;
					}
				}
				seats[seat].resetOdds();
				seats[seat]
						.selectStrategy(randomInt(PokerPlayer.thresholdTables.length));
			}
		}

	}

	public static final void startGame() {
		initTable();
		dealHands();
		handsPlayed = 0;
		handsWon = 0;

		lastSaveTime = System.currentTimeMillis();

		if (flags[0])
			selectSlot(8);
	}


	// Multiplies two 10-bit fixed-point values
	public static final int multiplyFixed(int a, int b) {
		// The product must fit an int; operands up to 1024 do. For example, 768*512 >> 10 = 384.
		return (a * b) >> 10;
	}


	public static final void initLabels() {
		labels = new String[] { lookupString(144), lookupString(145),
				lookupString(146) };
	}


	// Heuristic strength of two hole cards against a partial board
	public static final int scoreHand(int holeCard1, int holeCard2, int[] board) {
		int[] cards;
		int[] suitTally;
		int[] rankTally;
		int unpairedRankCount;
		int bestRank;

		cards = newHandBuffer();
		unpairedRankCount = 0;
		bestRank = -1;

		int cardCount = board[0];
		int score = 0;
		suitTally = new int[4];
		rankTally = new int[13];
		int rank;


		// Hole cards go in first, so cards[1] and cards[2] are the hole cards and board cards
		// start at cards[3].
		addCard(cards, holeCard1);
		addCard(cards, holeCard2);

		for (int i = 0; i < board[0]; i++)
			addCard(cards, board[i + 1]);


		// Only board cards are tallied here. unpairedRankCount ends as the highest board rank, and
		// bestRank as a board rank seen at least twice.
		for (int i = 2; i < cards[0]; i++) {
			if ((rank = getCardRank(cards[i + 1])) > unpairedRankCount)
				unpairedRankCount = rank;

			rankTally[rank]++;
			if (rankTally[rank] > 1)
				bestRank = rank;

			suitTally[getCardSuit(cards[i + 1])]++;
		}


		if (getCardRank(cards[1]) != getCardRank(cards[2])) {

			int otherHoleCardIdx;
			for (int cardIdx = 0; cardIdx < 2; cardIdx++) {
				otherHoleCardIdx = cardIdx == 0 ? 1 : 0;
				if ((rank = getCardRank(cards[cardIdx + 1])) > unpairedRankCount) {
					score += (1863 + 900);
				} else if (unpairedRankCount > getCardRank(cards[otherHoleCardIdx + 1])
						&& unpairedRankCount > rank
						&& rankTally[getCardRank(cards[otherHoleCardIdx + 1])] > 0
						&& rankTally[rank] == 0) {

					score += (2916);
				} else if (rank < unpairedRankCount && rankTally[rank] == 0) {

					score += (1842);
				} else if (rankTally[rank] == 1 && bestRank < rank) {

					score += (972 * (3 - rankTally[rank]));
				} else if (rankTally[rank] == 2 && bestRank == rank) {

					score += (2916 * (cardCount - 2));

				}
			}
		} else {


			if (rankTally[getCardRank(cards[1])] != 0) {

				if (bestRank == 0)
					score += (2763 * (cardCount - 1));
			} else {
				score += (2026);
				if (unpairedRankCount < getCardRank(cards[1]) && bestRank == 0)
					score += (768 * cardCount);
			}
		}


		int[] candidateSuitGroups = new int[] { 0, 0, 0, 0 };
		int[] candidateValue = new int[4];
		for (int i = 0; i < 2; i++) {
			candidateSuitGroups[getCardSuit(cards[i + 1])]++;
			candidateValue[getCardSuit(cards[i + 1])] = getCardRank(cards[i + 1]);
		}
		for (int i = 0; i < 4; i++) {

			if (suitTally[i] + candidateSuitGroups[i] == 4) {
				if (candidateSuitGroups[i] == 1)
					score += (512 + (512 * candidateValue[i]) / 13) * 9;
				else if (candidateSuitGroups[i] == 2)
					score += (96 * 96);
			}
		}


		int diffs = 0;
		int difBirdHoles = 0;
		int currentStraightLen = 0;
		int currentStraightCapacity = 0;

		int holeHi = getCardRank(cards[1]);
		int holeLo = getCardRank(cards[2]);


		// Rank 12 is counted ahead of rank 0 so a run from the bottom includes it.
		if (rankTally[12] != 0) {
			diffs++;
		} else if (holeHi == 12 || holeLo == 12) {
			diffs++;
			difBirdHoles++;
		} else {
			currentStraightLen = 1;
		}

		for (int r = 0; r < 13; r++) {
			if (rankTally[r] != 0) {
				diffs++;
				currentStraightLen++;
			} else if (holeHi == r || holeLo == r) {
				diffs++;
				currentStraightLen++;
				difBirdHoles++;
				currentStraightCapacity++;
			} else {

				if (currentStraightLen >= 5) {
					if (currentStraightCapacity != 0) {
						if (currentStraightCapacity == 1)
							score += (1023 + 1841);
						else
							score += (64 * 64);
					}
				}

				if (r == 12) {
					currentStraightLen = diffs;
					currentStraightCapacity = difBirdHoles;
				} else {
					currentStraightLen = diffs + 1;
					currentStraightCapacity = difBirdHoles;
				}
				diffs = 0;
				difBirdHoles = 0;
			}
		}

		if (currentStraightLen >= 5) {
			if (currentStraightCapacity != 0) {
				if (currentStraightCapacity == 1) {
					score += (1023 + 1841);
				} else {
					score += (64 * 64);
				}
			}
		}



		// The divisor shrinks as more cards are known: 2 hole cards plus 3 board cards give 45,
		// plus 5 board cards give 43.
		return score / (50 - cards[0]);
	}


	public static final String describeHand(int[] cards) {
		int rank = rankHand(cards);
		return handRankName(rank);
	}


	// Fills the table of hand values for every pair of remaining cards added to the given cards
	public static final int[][] buildOddsMatrix2(int[] outsCards) {
		int[] moreCards = copyHand(outsCards);
		// Every cell starts at -1; pairs involving cards already in outsCards stay -1.
		for (int k = 0; k < 52; k++) {
			for (int k2 = 0; k2 < 52; k2++) {
				equityTable[k][k2] = -1;
			}
		}
		deck2.reset();
		deck2.removeCards(outsCards);
		for (int i = deck2.removedCount; i < 52; i++) {
			// The outer card stays added for the whole inner loop. Each inner addCard is paired
			// with releaseHand, so every ranked hand is the given cards plus exactly two more.
			addCard(moreCards, deck2.cardAt(i));
			int cCard = deck2.cardAt(i);
			for (int i2 = i + 1; i2 < 52; i2++) {
				int cCard2 = deck2.cardAt(i2);

				if (equityTable[cCard][cCard2] == -1) {
					addCard(moreCards, deck2.cardAt(i2));

					// Stored in both orders so lookups need not sort the two cards.
					equityTable[cCard][cCard2] = equityTable[cCard2][cCard] = rankHand(moreCards);

					releaseHand(moreCards);
				}
			}
			releaseHand(moreCards);
		}
		// This is the shared static table; the next call overwrites it.
		return equityTable;
	}


	// Win chance (10-bit fixed point) against the given number of opponents
	public static final int equityAgainstMany(int holeCard1, int holeCard2,
			int[][] boardMatrix, int[] maxCombos, int rank) {
		// Without a matrix this returns the heuristic scoreHand value instead.
		if (boardMatrix == null)
			return scoreHand(holeCard1, holeCard2, defaultTable);
		int value;
		int winOdds = value = equityAgainst(holeCard1, holeCard2, boardMatrix,
				maxCombos);
		// Single-opponent equity is raised to the power rank, treating opponents as independent.
		// For example, 512 against 3 gives 512, 256, then 128. A rank of 1 or less returns the
		// single value.
		for (int i = 0; i < rank - 1; i++) {
			winOdds = multiplyFixed(winOdds, value);
		}
		return winOdds;
	}


	// Win chance (10-bit fixed point) against one opponent holding any two remaining cards
	public static final int equityAgainst(int holeCard1, int holeCard2,
			int[][] precomputed, int[] usedCards) {
		if (precomputed == null) {
			return scoreHand(holeCard1, holeCard2, defaultTable);
		}
		// precomputed must come from buildOddsMatrix2 for the same usedCards, so both hands are
		// valued with the same board.
		int heroBest = precomputed[holeCard1][holeCard2];
		tieCount = 0;
		loseCount = 0;
		winCount = 0;

		deck2.reset();
		deck2.removeCard(holeCard1);
		deck2.removeCard(holeCard2);
		deck2.removeCards(usedCards);

		// The loop treats positions from removedCount onward as the cards still in the deck.
		// Because i2 > i, each opponent pair is counted once.
		for (int i = deck2.removedCount; i < 52; i++) {
			int cCard = deck2.cardAt(i);
			for (int i2 = i + 1; i2 < 52; i2++) {
				int oCard = deck2.cardAt(i2);
				int oBest = precomputed[cCard][oCard];
				if (heroBest > oBest) {
					winCount++;
				} else if (heroBest < oBest) {
					loseCount++;
				} else {
					tieCount++;
				}
			}
		}

		// Ties count half. For example, 600 wins, 100 ties and 300 losses give (650<<10)/1000 =
		// 665, about 0.65.
		return ((winCount + tieCount / 2) << 10) / (winCount + loseCount + tieCount);
	}


	private static boolean findFlush(int cards[], int flushoutsValue[],
			int suit) {
		boolean rankPresent[] = new boolean[13];
		for (int i = 0; i < 13; i++)
			rankPresent[i] = false;

		for (int i = 0; i < cards[0]; i++) {
			int card = cards[i + 1];
			if (getCardSuit(card) == suit)
				rankPresent[getCardRank(card)] = true;
		}

		// Returns false when the suit has no five-rank run. A high card of 0 can mean "none"
		// because the lowest run, with rank 12 below 0, ends at rank 3.
		int currentRun = rankPresent[12] ? 1 : 0;
		int bestHighCard = 0;
		for (int i = 0; i < 13; i++) {
			if (rankPresent[i]) {
				currentRun++;
				if (currentRun >= 5)
					bestHighCard = i;
			} else
				currentRun = 0;
		}

		if (bestHighCard == 0)
			return false;

		flushoutsValue[0] = bestHighCard;
		return true;
	}


	/**
	 * Packs the num highest present ranks, other than the two excluded ones, in base 13 with the
	 * highest first. For example, 12 and 10 give 12*13+10 = 166. At least num eligible ranks must
	 * exist, or x runs below 0.
	 */
	private static int sumKickers(int ranks[], int num, int exclude[]) {
		int value = 0;
		int x = 12;
		int i = num;
		while (i != 0) {
			while (ranks[x] == 0 || x == exclude[0] || x == exclude[1])
				x--;
			i--;
			value += power(13, i) * x;
			x--;
		}
		return value;
	}


	/**
	 * Same packing as sumKickers, but over the ranks of one suit; the suit must hold at least num
	 * ranks.
	 */
	private static int sumRanks(int cards[], int num, int suit) {
		int value = 0;
		boolean[] rankPresent = new boolean[13];
		for (int i = 0; i < 13; i++)
			rankPresent[i] = false;

		for (int i = 0; i < cards[0]; i++) {
			int card = cards[i + 1];
			if (getCardSuit(card) == suit)
				rankPresent[getCardRank(card)] = true;
		}

		int x = 12;
		int i = num;
		while (i != 0) {
			while (!rankPresent[x])
				x--;
			i--;
			value += power(13, i) * x;
			x--;
		}
		return value;
	}


	// Encodes the best hand category and its kickers as one comparable value
	public static final int rankHand(int cards[]) {
		// Category bases are multiples of 13^5 = 371293 (one pair 1x up to a rank held five times
		// 9x). The part added within a category always stays below 13^5, so a higher category
		// always compares greater. cards[0] holds the card count and cards[1..] the cards.
		boolean isFlush = false;
		boolean isStraight = false;

		int flushSuit = 0;

		int cardCount = cards[0];
		int bestCount = cardCount >= 5 ? 5 : cardCount;
		int idx = 0;


		// The scratch arrays are static and reset from the base copies on every call, so two
		// rankHand calls must never run at the same time.
		System.arraycopy(baseRanks, 0, rankCounts2, 0, 13);
		System.arraycopy(baseSuits, 0, suitTotals, 0, 4);
		System.arraycopy(baseCounts, 0, suitCounts, 0, 6);
		for (int i = 0; i < cardCount; i++) {
			int cardValue = cards[i + 1];
			int cardRank = getCardRank(cardValue);
			int cardSuit = getCardSuit(cardValue);

			// Each card moves its rank from the "held n times" bucket to "held n+1 times", so
			// suitCounts[n] ends as the number of ranks held exactly n times. For example,
			// 7,7,7,K,K gives suitCounts[3]=1 and suitCounts[2]=1.
			rankCounts2[cardRank]++;
			suitCounts[rankCounts2[cardRank]]++;
			if (rankCounts2[cardRank] != 0)
				suitCounts[rankCounts2[cardRank] - 1]--;
			suitTotals[cardSuit]++;

			if (suitTotals[cardSuit] >= 5) {
				isFlush = true;
				flushSuit = cardSuit;
			}
		}


		// Rank 12 also counts as the step below rank 0, so 12,0,1,2,3 is a straight with
		// straightHigh 3.
		int firstIdx = rankCounts2[12] != 0 ? 1 : 0;
		for (int i = 0; i < 6; i++) {
			// 13 is above every rank, so an empty slot never matches the exclusion test in
			// sumKickers.
			rankPositions[i][0] = 13;
			rankPositions[i][1] = 13;
		}
		for (int i = 0, runRank; i < 13; i++) {
			if ((runRank = rankCounts2[i]) != 0) {
				firstIdx++;
				if (firstIdx >= 5) {
					isStraight = true;
					straightHigh[0] = i;
				}
			} else
				firstIdx = 0;
			// The scan goes upward, so [0] ends as the highest rank held that many times and [1]
			// as the next highest.
			if (runRank != 0) {
				rankPositions[runRank][1] = rankPositions[runRank][0];
				rankPositions[runRank][0] = i;
			}
		}


		if (suitCounts[5] != 0) {
			idx = 3341637 + rankPositions[5][0];
		} else if (isStraight && isFlush && findFlush(cards, straightHigh, flushSuit)) {
			idx = 2970344 + straightHigh[0];
		} else if (suitCounts[4] != 0) {
			// Only one rank can be held four times here, so only that rank is excluded. The kicker
			// may come from a pair or trips.
			rankPositions[4][1] = 13;
			idx = 2599051 + sumKickers(rankCounts2, 1, rankPositions[4])
					+ rankPositions[4][0] * 13;
		} else if (suitCounts[3] >= 2) {

			// With two sets of trips, the lower set fills the pair slot.
			idx = 2227758 + rankPositions[3][0] * 13 + rankPositions[3][1];
		} else if (suitCounts[3] == 1 && suitCounts[2] != 0) {
			idx = 2227758 + rankPositions[3][0] * 13 + rankPositions[2][0];
		} else if (isFlush) {
			idx = 1856465 + sumRanks(cards, 5, flushSuit);
		} else if (isStraight) {
			idx = 1485172 + straightHigh[0];
		} else if (suitCounts[3] == 1) {
			int value = sumKickers(rankCounts2, bestCount - 3,
					rankPositions[3]);
			idx = 1113879 + rankPositions[3][0] * 169 + value;
		} else if (suitCounts[2] >= 2) {
			// With three pairs only the top two are excluded, so the lowest pair can supply the
			// kicker.
			int value = sumKickers(rankCounts2, bestCount - 4,
					rankPositions[2]);
			idx = 742586 + rankPositions[2][0] * 169 + rankPositions[2][1] * 13
					+ value;
		} else if (suitCounts[2] == 1) {
			int value = sumKickers(rankCounts2, bestCount - 2,
					rankPositions[2]);
			idx = 371293 + rankPositions[2][0] * (13 * 13) + value;
		} else {
			int value = sumKickers(rankCounts2, bestCount, rankPositions[2]);
			idx = 0 + value;
		}

		return idx;
	}


	private static int power(int x, int num) {
		int val = 1;
		while (num-- > 0) {
			val *= x;
		}
		return val;
	}


	public static final void loadNames() {
		handNames = new String[] {
				lookupString(147),
				lookupString(148),
				lookupString(149),
				lookupString(150),
				lookupString(151),
				lookupString(152),
				lookupString(153),
				lookupString(154)
		};

		rankNames = new String[] {
				lookupString(161),
				lookupString(162),
				lookupString(163),
				lookupString(164),
				lookupString(165),
				lookupString(166),
				lookupString(167),
				lookupString(168),
				lookupString(169),
				lookupString(170),
				lookupString(171),
				lookupString(172),
				lookupString(173)
		};

		tipNames = new String[] {
				lookupString(436),
				lookupString(437),
				lookupString(438),
				lookupString(439),
				lookupString(440),
				lookupString(441),
				lookupString(442),
				lookupString(443),
				lookupString(444),
				lookupString(445),
				lookupString(446),
				lookupString(447),
				lookupString(448)
		};


	}
}
