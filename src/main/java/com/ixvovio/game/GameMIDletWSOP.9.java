package com.ixvovio.game;
import java.io.DataInputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CardDeck;
import unnamed.PokerPlayer;
import unnamed.GameCanvas;
import unnamed.GameFont;

// Poker table logic (seats, betting rounds, pots and odds), the hand
// description helpers, the wipe animation and the loading of strings.
// Other members of this class are declared in its other source sections.
public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {

	public static int mode = 0;
	public static boolean errorShown;
	public static boolean disableVibration;
	public static Display display;
	public static boolean started;
	public static int state;
	public static boolean quitRequested;
	public static int language;
	public static String appName;
	public static String appVendor;
	public static String appVersion;
	public static String platform;
	public static Command okCommand;
	public static Command backCommand;
	public static Command exitCommand;
	public static Command selectCommand;
	public static Command menuCommand;
	public static Command yesCommand;
	public static Command noCommand;
	public static boolean soundEnabled;
	public static boolean musicEnabled;
	public static boolean lightsEnabled;
	public static int[] counters2;
	public static int screenIndex;
	public static int menuIndex;
	public static int menuOffset;
	public static boolean menuOpen;
	public static int selectedItem;
	public static String statusText;
	public static final int[] keyCodes;
	private static long lastTick;
	private static long frameTime;
	public static StringBuffer textBuffer;
	private static int[] workBuffer;
	private static int[][] workTable;
	private static Object lock;
	private static GameMIDletWSOP instance;
	public static Thread gameThread;
	public static int screenWidth;
	public static int screenHeight;
	public static int viewX;
	public static int viewY;
	public static int viewWidth;
	public static int viewHeight;
	public static int[][] layout;
	public static GameCanvas canvas;
	public static GameFont mainFont;
	public static Font systemFont;
	public static boolean repaintNeeded;
	public static int frameCount;
	public static Image backgroundImage;
	public static Image logoImage;
	public static Image titleImage;
	public static Image tableImage;
	public static Image chipImage;
	public static Image buttonImage;
	public static int tableX;
	public static int tableY;
	public static int tableWidth;
	public static int tableHeight;
	public static int cardWidth;
	public static int cardHeight;
	public static int cardSpacing;
	public static long startTime;
	public static int cursorX;
	public static int cursorY;
	public static int cursorStep;
	public static String messageText;
	public static int messageX;
	public static int messageY;
	public static int messageWidth;
	public static GameFont smallFont;
	public static final int[] cardOrder;
	public static Image[][] cardImages;
	public static String[] playerNames;
	public static boolean actionSlot;
	public static String[] cardNames;
	public static int player;
	private static String[] rankNames;
	private static String[] handNames;
	private static String[] tipNames;
	public static final short[][] rankTable;
	public static Image wipeImage;
	public static int wipeBaseY;
	public static int wipeOffsetX;
	public static int stageTimer;
	public static int stageLimit;
	public static int stageDelay;
	public static int smallBlind;
	public static int bigBlind;
	public static PokerPlayer[] seats;
	public static int[] boardCards;
	public static int currentSeat;
	public static int dealer;
	public static int actionCount;
	public static int nextPlayer;
	public static int dealer1;
	public static Hashtable bfield;
	public static int currentBet;
	public static int roundStep;
	public static int raiseLevel;
	public static int potTotal;
	public static int raiseAmount;
	public static int[][] oddsTable;
	public static int maxBet;
	public static int betMode;
	public static int smallBet1;
	public static int biddingRound;
	public static boolean anyFolded;
	public static int button;
	public static int bigBlindSeat;
	public static int remainingBet;
	public static boolean reraisedLevel;
	public static String[] menuLabelsOn;
	public static String[] menuLabelsOff;
	public static String[] modeNames;
	public static String[] labelNames;
	public static String[] boardLabels;
	public static String[] titleMenuItems;
	public static String[] tableMenuItems;
	public static String modelMenuItems;
	public static String title;
	public static String[] popupItems;
	public static String gameTitle;
	public static String[] resourceStrings;
	public static String[] stageNames;
	public static CardDeck deck;
	public static int[][] hands;
	public static int sessionWins;
	public static boolean showdownDone;
	public static int sessionHands;
	public static int sessionLevel;
	public static int sessionLosses;
	public static boolean playingFlag;
	public static boolean gameOver;

	public static final String describeRank(int[] cards){
		int rank = rankHand(cards);
		// 371293 is 13^5, so the rank packs a category above five base-13 digits; e.g. 2*371293 +
		// 5*28561 gives category 2, remainder 142805.
		int category = rank/371293; // rank type を抽出
		rank %= 371293; // category, rankが得られる
		String msg = "";
		switch (category){
		case 0:
			{
				// 28561 is 13^4, so this takes the top base-13 digit of the remainder.
				int kicker1 = rank/28561;
				msg = handNames[kicker1] + " " + rankNames[0];
			}
			break;
		case 1:
			msg = rankNames[1];
			break;
		case 2:
			msg = rankNames[2];
			break;
		case 3:
			msg = rankNames[3] + " " + getString(157);
			break;
		case 4:
			msg = rankNames[4];
			break;
		case 5:
			msg = rankNames[5];
			break;
		case 6:
			msg = getString(158);
			break;
		case 7:
			msg = rankNames[7] + " " + getString(157);
			break;
		case 8:
			{
				if (rank == handNames.length-1)
					msg = getString(159) + " " + rankNames[5];
				else
					msg = getString(160) + " " + rankNames[5];
			}
			break;
		}
		return msg;
	}

	private static String describeCombo(int combo){
		// Same packing as describeRank: 13^5 splits the category, and 28561, 2197, 169 and 13 are
		// the lower powers of 13 used to pull out single cards.
		int rankValue = combo/371293;
		int remainder = combo%371293;
		String msg = null;
		switch(rankValue){
		case 0:
			{
				int kicker1 = remainder/28561;
				msg = handNames[kicker1] + " " + rankNames[0];
			}
			break;
		case 1:
			{
				int card1 = remainder/2197;
				msg = rankNames[1] + " "+getString(434)+" " + tipNames[card1];
			}
			break;
		case 2:
			{
				int card1 = remainder/169;
				int card2 = (remainder-card1*169)/13;	 // card2
				msg = rankNames[2] + ", " + tipNames[card1] + " " +getString(433)+" "+tipNames[card2];
			}
			break;
		case 3:
			{
				int card1 = remainder/169;
				msg = rankNames[3] + " " +getString(156)+" "
						+ getString(157)+", " + tipNames[card1];
			}
			break;
		case 4:
			msg = rankNames[4] + ", " + handNames[remainder] + " " + rankNames[0];
			break;
		case 5:
			{
				int card = remainder/28561;
				msg = rankNames[5] + " " + handNames[card] + " " + rankNames[0];
			}
			break;
		case 6:
			{
				int card1 = remainder/13;
				msg = rankNames[6] + ", " + tipNames[card1] + " "+getString(435)+" " + tipNames[remainder%13];
			}
			break;
		case 7:
			{
				int card1 = remainder/13;
				msg = rankNames[7] + " " +getString(156)+" "
						+ getString(157)+", " + tipNames[card1];
			}
			break;
		case 8:
			{
				if (remainder == handNames.length-1)
					msg = getString(155) + " " +	rankNames[5];
				else
					msg = rankNames[4] + " " + rankNames[5] + ", " + handNames[remainder] + " " + rankNames[0];
			}
			break;
		default: msg = rankNames[rankValue]; break;
		}
		return msg;
	}

	public static final int pairEquity(int card1, int card2){
		int card1number = getCardRank(card1);
		int card2number = getCardRank(card2);
		int card1suit = getCardSuit(card1);
		int card2suit = getCardSuit(card2);
		short equity = 0;
		// Suited pairs read the table with the higher rank first and offsuit pairs with the lower
		// rank first, so the two halves of rankTable hold suited and offsuit values. Equal ranks
		// fall through to the diagonal.
		if (card1suit == card2suit){
			// 同じマーク
			if (card1number > card2number)
				equity = rankTable[card1number][card2number];
			else
				equity = rankTable[card2number][card1number];
		}else{
			// 異なるマーク
			if (card1number < card2number)
				equity = rankTable[card1number][card2number];
			else
				equity = rankTable[card2number][card1number];
		}


		int percentage = 0;
		// Maps position 0..169 to 100..0 percent; e.g. equity 85 gives 84*100/169 = 49 after
		// integer division.
		percentage = (169-equity) * 100/169;
		return percentage;
	}

	// 手持ちのオブジェクトを生成し、初期化する
	public static final int[] newHand(){
		// Slot 0 holds the card count and slots 1..7 the cards, so a hand holds at most seven.
		int[] hand = new int[8]; // 始めに0が格納されている。
		hand[0] = 0; // カードの枚数として使用。
		return hand;
	}

	// 手持ちのオブジェクトをコピーして新規生成する。
	public static final int[] copyHand(int[] oldhand){
		int[] newhand = new int[8];
		newhand[0] = oldhand[0];
		// Only the used slots are copied; later slots stay 0.
		for (int i=1; i<= newhand[0]; i++)
			newhand[i] = oldhand[i];
		return newhand;
	}

	public static final int handSize(int[] hand){
		return hand[0];
	}

	// カードを抜く
	public static final void popCard(int[] hand){
		if (hand[0] > 0) // カードがないときは何もしない
			hand[0]--;
	}

	public static final boolean addCard(int[] hand, int value){

		if (hand[0] == 7) return false; // 上限
		// -1 is rejected so an empty draw is never stored.
		if (value == -1) return false; // 範囲外
		hand[0]++;
		hand[hand[0]] = value;
		return true;
	}

	public static final void initWipe() {
		// 使う画像
		wipeImage = loadImage(2, 0);
		stageTimer = 0x0;
		stageLimit = 0x0;
		stageDelay = 2;

		wipeBaseY = (screenHeight - wipeImage.getHeight()) >> 1;
		// With this offset, screenWidth - wipeOffsetX in paintWipe is (screenWidth -
		// imageWidth)/2, so the image ends horizontally centred.
		wipeOffsetX = (screenWidth + wipeImage.getWidth()) >> 1;
	}

	public static final void clearWipe() {
		wipeImage = null;
	}

	public static final void setStageLimit(int limit) {
		stageLimit = limit;
	}

	public static final void advanceStage(int inc) {
		// The first two calls after initWipe are swallowed. stageLimit starts at 0, so the timer
		// stays at 0 until setStageLimit raises it.
		if(stageDelay > 0x0) {
			stageDelay--;

			return;
		}

		stageTimer += inc;
		if(stageTimer > stageLimit)
			stageTimer = stageLimit;
	}

	public static final void paintWipe(Graphics g) {
		int imageWidth = wipeImage.getWidth();
		int imageHeight = wipeImage.getHeight();
		int drawX = screenWidth - wipeOffsetX;
		int drawY = (screenHeight - imageHeight) >> 1;
		int clipX = 0x0;
		int clipY = 0x0;
		int clipWidth = 0x0;
		int clipHeight = 0x0;
		boolean saveClip = false;
		if(stageTimer > 2250) {
			g.drawImage(wipeImage, drawX, drawY, 20);
			if(stageTimer < 2750) {
				int ign2 = 0x0;

				for(int i = 0; i < imageHeight; i++)
					g.drawLine(drawX, drawY - i, drawX + imageWidth, drawY - i);
			}
		} else
		if(stageTimer > 1500) {
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			// Between 1500 and 2250 the image is revealed in three fixed-width steps: 59, then 78,
			// then 132 pixels.
			g.setClip(drawX, drawY, stageTimer <= 2000 ? stageTimer <= 1750 ? 59 : 78 : 132, imageHeight);
			saveClip = true;
			g.drawImage(wipeImage, drawX, drawY, 20);
		} else
		{
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			// 放物線で跳ねながら右から入ってくる
			int ytemp = stageTimer % 500;
			int yofs = ytemp - 250;
			// 62500 is 250 squared, so each 500-tick period traces a parabola: ycur is 0 at the
			// start of the period and wipeBaseY at tick 250, three bounces before tick 1500. At
			// tick 250 the image top reaches y = 0.
			int ycur = (wipeBaseY - (wipeBaseY * (yofs * yofs) / 62500));
			// Slides from x = screenWidth at tick 0 to the centred drawX at tick 1500.
			int xincr = wipeOffsetX * (1500 - stageTimer) / 1500;
			int xcur = drawX + xincr;
			g.setClip(xcur, drawY - ycur, 59, imageHeight);
			saveClip = true;
			g.drawImage(wipeImage, xcur, drawY - ycur, 20);
		}
		// setClip stays on the Graphics, so the caller's clip is put back after the clipped
		// phases.
		if(saveClip)
			g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	// アクション初期化
	public static final void resetRound() {
		currentSeat = 0;
		dealer = 0;
		nextPlayer = -1;
		currentBet = 0;
		roundStep = 1;
		raiseLevel = 0;
		potTotal = 0;
		betMode = 0;
		biddingRound = 0;
		anyFolded = false;
		remainingBet = 0;
		boardCards[0] = 0; // 初期化
	}

	// アクション初期化。
	public static final void beginRound() {
		dealer = 0;

		// The participant count is kept in dealer (see getDealCount), not a seat number. All eight
		// seats must exist.
		for(int i = 0; i < 8; i++)
			if(!seats[i].sittingOut)
				dealer++;

		if(anyFolded) {
			dealer1 = button % 8;
			if(!seats[dealer1].sittingOut)
				nextPlayer = dealer1;
			else if(dealer == 2)
				nextPlayer = nextSeat(dealer1);
			else
				nextPlayer = prevSeat(dealer1);
		} else
		if((nextPlayer == bigBlindSeat) && (dealer == 2))
			dealer1 = nextPlayer;
		else
			dealer1 = nextPlayer = nextSeat(nextPlayer);
		currentSeat = dealer1;
		currentBet = 0;
		potTotal = 0;
		raiseLevel = 0;
		roundStep = 1;
		for(int i = 0; i < 8; i++)
			seats[i].onlyGreaterCards();
		// Every participant owes one action before the street closes.
		actionCount = dealer;
		boardCards[0] = 0; // 初期化
		bfield.clear();
		oddsTable = null;
		raiseAmount = bigBlind;
		addInfoCost();
	}

	public static final void setupSeat(String name, int seatNumber) {
		if(seats[seatNumber] == null)
			seats[seatNumber] = new PokerPlayer(name, seatNumber);
		else
			seats[seatNumber].setIdentity(name, seatNumber);
		if(seatNumber == player) {
			seats[seatNumber].icons = cardImages[seats[seatNumber].characterId];
			return;
		}
		seats[seatNumber].icons = cardImages[PokerPlayer.wrapIndex(seats[seatNumber].characterId)];
	}

	public static final int getNextPlayer() {
		return nextPlayer;
	}

	public static final void setNextPlayer(int nextPlayer) {
		GameMIDletWSOP.nextPlayer = nextPlayer;
	}

	public static final void setBlinds(int smallBlind, int bigBlind) {
		GameMIDletWSOP.smallBlind = smallBlind;
		GameMIDletWSOP.bigBlind = bigBlind;
	}


	public static final void setBetMode(int mode) {
		betMode = mode;
	}

	public static final int getBetMode() {
		return betMode;
	}

	public static final void setMaxBet(int newMaxBet, int smallBet) {
		maxBet = newMaxBet;
		// Scaled by counters2[3]+1; e.g. 10 with counters2[3] = 2 becomes 30. resetGame uses the
		// same factor for sessionLevel.
		smallBet *= counters2[3]+1;
		smallBet1 = smallBet;
	}

	public static final int getMaxBet() {
		return maxBet;
	}

	public static final int getSmallBlindAmount() {
		return smallBlind;
	}

	public static final int getBigBlindAmount() {
		return bigBlind;
	}

	public static final int getRaiseLevel() {
		return raiseLevel;
	}

	public static final int getPotTotal() {
		return potTotal;
	}

	// 参加中のプレイヤーの数
	public static final int getDealCount() {
		return dealer;
	}

	public static final int getRoundStep() {
		return roundStep;
	}

	public static final int[] getBoardCards() {
		return boardCards;
	}

	public static final void setCurrentSeat(int currentSeat) {
		GameMIDletWSOP.currentSeat = currentSeat;
	}

	public static final int advanceSeat() {
		currentSeat = nextActiveSeat(currentSeat);
		// チップのないプレイヤーは飛ばす
		while(seats[currentSeat].hasNoChips() && (actionCount > 0)) {
			actionCount--;
			currentSeat = nextActiveSeat(currentSeat);
		}

		if(currentSeat == player && seats[player].menuState == 0)
			seats[player].setMenuState(0);
		actionSlot = true;
		moveCursorToSelected();
		return currentSeat;
	}

	/**
	 * Recursion wraps 0..7 and skips sitting-out seats. It never returns if all eight seats sit
	 * out.
	 */
	public static final int prevSeat(int i) {
		if(--i == -1)
			i = 7;
		if(seats[i].sittingOut)
			i = prevSeat(i);
		return i;
	}

	public static final int nextSeat(int i) {
		if(++i > 7)
			i = 0;
		if(seats[i].sittingOut)
			i = nextSeat(i);
		return i;
	}

	// 次の席を探し、途中のフォールド済みの席は終了処理する
	public static final int nextActiveSeat(int i) {
		// Every skipped seat with actionType 2 is finished on each pass. At least one seat must
		// have another actionType, or this loops forever.
		for(i = nextSeat(i); seats[i].actionType == 2; i = nextSeat(i))
			seats[i].finish();

		return i;
	}

	public static final boolean isSeatActive(int i) {
		if (seats[i].actionType != 2) return true;
		return false;
	}

	// オールイン、ターンカウントダウン
	public static final int applyBet() {
		int betValue = seats[currentSeat].betAllIn();
		potTotal += betValue;
		// A bet above currentBet, or a raise already recorded by settleBet (reraisedLevel),
		// reopens the action so every other live seat must act again.
		if((seats[currentSeat].roundBet > currentBet) || reraisedLevel) {
			if(!reraisedLevel) {
				// レイズ分
				int raiseBet = currentBet;
				currentBet = seats[currentSeat].roundBet;
				raiseAmount = currentBet - raiseBet;
			}
			roundStep++;
			actionCount = dealer - 1;
			reraisedLevel = false;
		} else
		{
			actionCount--;
			// Heads-up, a call that leaves one pending action ends the round at once.
			if((dealer == 2) && (actionCount == 1))
				actionCount = 0;
		}
		seats[currentSeat].raiseAmount = currentBet;
		return betValue;
	}

	// ターンカウントダウン
	public static final boolean foldCurrent() {
		PokerPlayer clientData = seats[currentSeat];
		if(clientData.actionType == 2)
			return false;
		clientData.fold();
		dealer--;
		actionCount--;
		// True when one participant is left, which ends the hand.
		return dealer == 1;
	}

	public static final void postSmallBlind() {
		if(anyFolded)
			if(dealer == 2)
				currentSeat = nextPlayer;
			else
				currentSeat = bigBlindSeat;
		button = currentSeat;
		// A sitting-out seat posts nothing, and anyFolded then stays set. button is still moved to
		// it.
		if(seats[currentSeat].sittingOut)
			return;
		currentBet = smallBlind;
		potTotal += seats[currentSeat].placeBet(currentBet);
		seats[currentSeat].postSmallBlind();
		anyFolded = false;
	}

	public static final void postBigBlind() {
		currentBet = bigBlind;
		potTotal += seats[currentSeat].placeBet(currentBet);
		seats[currentSeat].postBigBlind();
		bigBlindSeat = currentSeat;
	}

	public static final int continueBet() {
		// A seat that cannot cover what it owes goes all-in; e.g. currentBet 100, roundBet 20 and
		// chips 60 gives 80 >= 60.
		if((currentBet - seats[currentSeat].roundBet) >=
				seats[currentSeat].chips)
			return applyBet();
		int betValue = seats[currentSeat].callTo(currentBet);
		potTotal += betValue;
		actionCount--;
		return betValue;
	}

	public static final boolean settleBet() {
		
		int rb = currentBet;
		if(seats[currentSeat].raiseAmount > currentBet)
			currentBet = seats[currentSeat].raiseAmount;
		raiseAmount = currentBet - rb;
		// If the target uses the seat's whole stack it goes through applyBet as an all-in.
		// reraisedLevel tells applyBet that currentBet and raiseAmount are already set.
		if(currentBet >= seats[currentSeat].chips + seats[currentSeat].roundBet) {
			if(raiseAmount > 0)
				reraisedLevel = true;
			applyBet();
		} else
		{
			// roundStep 0 means nobody has bet on this street yet, so this is an opening bet
			// rather than a raise.
			if(roundStep == 0)
				potTotal += seats[currentSeat].betTo(currentBet);
			else
				potTotal += seats[currentSeat].raiseTo(currentBet);
			roundStep++;
			actionCount = dealer - 1;
		}
		return roundStep == 1;
	}
	
	
	// ベットする量
	public static final int amountToCall(int seatNo) {
		int maxStack = (seats[seatNo].chips + seats[seatNo].roundBet);
		if(currentBet >= maxStack)
			return 0;
		// Capped by the seat's remaining headroom. In betMode 0, remainingBet carries the
		// unoffered part of the raise unit; e.g. raise 20 with headroom 15 returns 15 and leaves
		// 5, and the next call returns 5 and resets it.
		int betValue = Math.min(maxStack - currentBet, getRaiseAmount());
		if(betMode == 0) {
			if(remainingBet > 0) {
				if (betValue >= remainingBet) {
					betValue = remainingBet;
					remainingBet = 0; // 使い切り
				}else{
					remainingBet -= betValue;
				}
			} else {
				remainingBet = Math.max(0, getRaiseAmount() - betValue);
			}
		}
		return betValue;
	}

	public static final int minimumBet(int seatNo) {
		switch(betMode) {
		case 1:
			// Pot-sized target, capped at the seat's all-in total.
			return Math.min(potTotal + currentBet + seatOwed(seatNo),
					seats[seatNo].chips - seatOwed(seatNo) + currentBet);

		case 2:
			return Math.max(0, seats[seatNo].chips - seatOwed(seatNo) + currentBet);
		}
		return 0;
	}

	public static final void addBoardCard(int card) {
		addCard(boardCards, card);
	}

	public static final void finishRound() {
		int seatNo = nextActiveSeat(-1);
		for (int i=0; i<getDealCount(); i++){
			seats[seatNo].clearAction();
			seatNo = nextActiveSeat(seatNo);
		}
		roundStep = 0;
		seats[player].setMenuState(0);
		// 次のターンはnextPlayerの隣
		currentSeat = nextActiveSeat(nextPlayer);
		actionCount = dealer;
		while (seats[currentSeat].hasNoChips() && (actionCount > 0)){
			// チップのないプレイヤーは飛ばす
			actionCount--;
			currentSeat = nextActiveSeat(currentSeat);
		}
	}

	public static final void refreshOdds() {
			if (!gameOver){
				oddsTable = buildOddsMatrix(getBoardCards());
			}
		System.currentTimeMillis();
	}

	public static final void promoteRaiseLevel() {
		if(getDealCount() > 1)
			raiseLevel = 4;
	}

	// フラグテーブルにデータ挿入
	public static final void putFlag(int flag, String s) {
		// Keys are Integer objects, so lookups match by value.
		bfield.put(new Integer(flag), s);
	}

	// フラグテーブルに特定のIDがあるかのチェック
	public static final boolean hasFlag(int flag) {
		return bfield.containsKey(new Integer(flag));
	}

	// 支払うべき量
	public static final int seatOwed(int seatNo) {
		return seats[seatNo].amountOwed(currentBet);
	}

	public static final int getCurrentBet() {
		return currentBet;
	}

	// ベット額
	public static final int getRaiseAmount() {
		if(betMode == 0) {
			// raiseLevel 2 or more doubles the unit; e.g. bigBlind 20 becomes 40.
			// promoteRaiseLevel sets 4 for this.
			if(raiseLevel < 2)
				return bigBlind;
			else
				return bigBlind << 1;
		} else
		if (roundStep == 0) 
			return bigBlind;
		else
		        return raiseAmount;
	}

	public static final String getSeatName(int seatNo) {
		return seats[seatNo].playerName;
	}

	public static final String getCurrentName() {
		return seats[currentSeat].playerName;
	}

	public static final int getHumanChips() {
		return seats[player].chips;
	}

	// 価格をポットに加える。
	public static final void addInfoCost() {
		for(int i = 0; i < 8; i++) {
			int chips = seats[i].collectWinnings(biddingRound);
			potTotal += chips;
		}
	}

	public static final boolean canCheck() {
		int countdown = currentSeat;
		if(betMode == 2)
			return true;
		return ((betMode == 1) && (seats[countdown].chips <= minimumBet(countdown)));
	}

	// ポップアップ画面の種類
	public static final int getPopupKind() {
		boolean flag = false;
		// Any of flags 3, 4 or 5 selects popup kind 3.
		flag = bfield.containsKey(new Integer(3)) || bfield.containsKey(new Integer(4)) || bfield.containsKey(new Integer(5));
		return flag ? 3 : 0;
	}

	// 文字列テーブルロード
	public static final void loadStrings(DataInputStream reader) throws Exception {
		// The stream holds an int count followed by that many readUTF strings. Indices used below
		// must be below that count, or the array access throws.
		resourceStrings = new String[reader.readInt()];
		for(int i = 0; i < resourceStrings.length; i++)
			resourceStrings[i] = reader.readUTF();

		// With vibration disabled, the second menu entry is dropped.
		if(disableVibration) {
			menuLabelsOn = (new String[] {
				getString(75)
			});
			menuLabelsOff = (new String[] {
				getString(74)
			});
		} else {
			menuLabelsOn = (new String[] {
				getString(75), getString(77)
			});
			menuLabelsOff = (new String[] {
				getString(74), getString(76)
			});
		}
		modeNames = new String[] {
			getString(39), screenWidth > 120 ? getString(40) : getString(449)
		};
		boardLabels = new String[] {
			getString(45) + getString(46), getString(45) + getString(47), getString(45) + getString(48)
		};
		labelNames = new String[] {
			getString(42), getString(43), getString(44)
		};

		titleMenuItems = (new String[] {
				getString(99), getString(34), getString(35), getString(100)
		});

		tableMenuItems = new String[] { getString(27),
				getString(26) };

		modelMenuItems = getString(3);

		title = (new StringBuffer()).append(getString(80)).append(getString(81)).append(getString(199)).append("\n\n").append(getString(84)).append("\n").toString();
		popupItems = new String[] { getString(79), getString(85), getString(87),
				getString(89), getString(94) };

		gameTitle = getString(4);

		cardNames = new String[] { getString(213), getString(214), getString(215), getString(216), getString(217), getString(218), getString(219), getString(220), getString(221), getString(222) };

		stageNames = new String[] { getString(203),	getString(206)};

		initLabels();
		initStrings();
	}

	// 文字列インデックスから、文字列を引く
	public static final String getString(int id) {
		if(resourceStrings[id] == null)
			return "";
		else
			return resourceStrings[id];
	}

	public static final String formatString(int param1, String params[]) {
		String s = getString(param1);
		// Each parameter fills the next "%U" in order. Extra parameters are ignored, and unfilled
		// placeholders stay in the text; e.g. "%U bets %U" with {"A","40"} gives "A bets 40".
		for(int i = 0; i < params.length; i++)
			s = replaceFirst(s, "%U", params[i]);

		return s;
	}

	public static final String formatOne(int id, String main) {
		String s[] = new String[1];
		s[0] = main;
		return formatString(id, s);
	}

	public static final String replaceFirst(String title, String param2, String param3) {
		// Literal substring match, only the first occurrence.
		int index = title.indexOf(param2);
		String returnVal = null;
		if (index != -1) {
			returnVal = title.substring(0, index)+param3+title.substring(index+param2.length());
		} else {
			returnVal = title;
		}
		return returnVal;
	}

	public static final void resetGame() {
		resetRound();
		sessionLevel = counters2[3] + 1;
		sessionHands = 0;
		biddingRound = 0;
		deck.reset();
		sessionWins = 0;
		showdownDone = false;
		sessionLosses = 0;
		playingFlag = false;
		for(int i = 0; i < 8; i++)
			if(hands[i] == null)
				hands[i] = newHand();
	}
}
