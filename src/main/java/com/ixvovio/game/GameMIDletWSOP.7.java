package com.ixvovio.game;
import java.util.Hashtable;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.PokerPlayer;
import unnamed.GameCanvas;
import unnamed.GameFont;

public class GameMIDletWSOP 
extends MIDlet 
implements CommandListener, Runnable 
{
	public static int mode = 0;

	public static boolean doubleBuffer;

	public static boolean disableVibration;

	public static boolean gameRunning;
	
	public static int demoMaxActivationCount;
	public static int coinCount;
	public static int currentLevel;
	public static String demoUpgradeMenuItem;
	public static String demoUpgradeTitle;
		
	public static GameMIDletWSOP instance;
	public static Command cancelCommand2;
	public static boolean hasMoreHands;
	
	public static boolean backPressed;
	
	public static boolean[] flags;
	public static int[] counters;

	public static int activePlayerCount;
	
	public static String playerName;

	public static final int[] betLevels;

	private static long blinkStart;

	private static Hashtable resourceCache;
	private static int[] chipCounts2;
	public static int screenWidth;
	public static int screenHeight;
	
	public static int cursor;
	public static int scrollOffset;
	public static int animFrame3;
	
	public static boolean debugTiming;
	
	public static int [][] clipRect;
	
	public static GameCanvas canvas;
	public static GameFont font;
	public static int fontHeight;
	
	public static Image cardImage;
	public static Image buttonImage;
	public static int cellWidth2;
	public static int arrowWidth;
	public static int cellHeight;
	public static int boardTop;
	public static int originX;
	public static int originY;
	
	public static Image arrowImage2;
	public static int blinkCounter;
	
	public static int boardY;

	public static int handX;
	
	public static int handY;
	
	public static Image bannerImage;

	public static int idleTicks;

	public static int buttonWidth;
	public static int buttonHeight;
	
	public static int checkWidth;
	
	public static int checkHeight;
	
	public static int iconWidth;
	public static int iconHeight;
	public static int labelWidth;
	
	public static Image chipBarImage;
	public static Image betBarImage;
	public static Image panelImage;
	public static Image bottomPanelImage;
	public static Image pointerSelImage;
	public static Image pointerBackImage;
	public static Image foldImage;
	public static Image arrowLeftImage2;
	
	public static Image arrowRightImage;
	public static Image checkImage;
	
	public static Image checkBoxImage;
	
	public static Image iconImageB;
	public static Image iconImageA;
	public static Image dealerBadge;

	public static Image cursorImage;
	
	public static Image arrowDownImage;
	
	public static Image actionIcon;
	public static Image passIcon;
	
	public static Image headerImage;
	
	public static Image footerImage;
	public static int labelMaxWidth;
	
	public static int handCount;

	public static GameFont fontData;

	public static int betAmount;

	public static String[] stringTable;

	public static int bottomBarHeight;

	public static int chipAnimStage;
	
	public static int chipBarOffset;

	public static boolean introPlayed;
	public static boolean hasChips;
	public static boolean chipsAnimating;
	public static int chipState;
	public static int humanSeat;
	
	public static PokerPlayer[] seats;

	public static int currentSeat;

	public static int dealCount;

	public static int[][] hands;

	public static int gameMode;

	public static boolean gameOver;

	// draws the two hole cards of a player, highlighted when the seat is selected
	public static final void drawSeat(Graphics g, PokerPlayer player, int x, int y)
	{
		if(player.sittingOut || !isSeatActive(player.seat))
			return;

		if(isSeatSelected(player.seat))
		{
			// outer borders only on wider screens
			if(screenWidth >= 176)
			{
				g.setColor(0x46B87D);
				g.fillRect(x - 3, y - 3, (buttonWidth << 1) + 6, buttonHeight + 6);
				
				g.setColor(0x46EC96);
				g.fillRect(x - 2, y - 2, (buttonWidth << 1) + 4, buttonHeight + 4);
			}
			
			g.setColor(0x80FCBE);
			g.fillRect(x - 1, y - 1, (buttonWidth << 1) + 2, buttonHeight + 2);
		}
		
		// first card
		drawBadge(g, x,
			y, hands[player.seat][1],
			checkImage, 0x01);
		// second card
		drawBadge(g, x + buttonWidth,
			y,
			hands[player.seat][2], checkImage, 0x01);

	}

	public static final void drawHud(Graphics g)
	{
		// draw messages
		setRenderer(fontData);
		paintMessage(g);

		drawSprite(g, pointerSelImage, clipRect, bottomPanelImage.getWidth(),
				screenHeight - bottomBarHeight,
				pointerSelImage.getWidth(), pointerSelImage.getHeight(), 0, 0, 0);

		drawSidePanel(g);

		int panelWidth = bottomPanelImage.getWidth();
		drawSprite(g, bottomPanelImage, clipRect, 0, screenHeight - bottomBarHeight, panelWidth,
				bottomPanelImage.getHeight(), 0, 0, 0);
		
		int currentSeatIndex = currentSeat;
		PokerPlayer player = seats[currentSeat];

		// icon position depends on the panel graphics
		int iconX;
		// The icon x depends on the panel width: 31 gives 4, other widths up to 33 give 2, and
		// wider panels give 3.
		if(panelWidth == 31)
			iconX = 4;
		else if(panelWidth <= 33)
			iconX = 2;
		else
			iconX = 3;

		int iconOffsetY;
		if(bottomPanelImage.getHeight() <= 26)
			iconOffsetY = 1;
		else
			iconOffsetY = 2;
		
		int iconY = screenHeight - bottomBarHeight + iconOffsetY;
		if(PokerPlayer.menuOpen)
			g.drawImage(getImage(betLevels[0]), iconX, iconY, Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(passIcon, iconX, iconY, Graphics.TOP | Graphics.LEFT);
		
		// menu layout: three rows centred in the bottom bar
		int menuStartX = panelWidth + 2;
		int itemHeight = pointerBackImage.getHeight();
		int menuWidth = pointerBackImage.getWidth();
		// The shift binds looser than the subtraction, so this halves the space left after three
		// rows and 2 pixels. With a 40 pixel bar and 10 pixel rows, (40 - 32) >> 1 = 4, so the
		// menu starts 4 pixels into the bar.
		int menuTop = screenHeight - bottomBarHeight + (bottomBarHeight - (itemHeight * 3 + 2) >> 1);
		int menuTextX = menuStartX + (menuWidth >> 1);
		// Rows start 2, itemHeight + 3 and 2 * itemHeight + 4 below menuTop, which leaves a 1
		// pixel gap between rows. With 10 pixel rows that is +2, +13 and +24.
		int row0Y = menuTop + 2;
		int row1Y = menuTop + itemHeight + 3;
		int row2Y = menuTop + (itemHeight << 1) + 4;

		if(currentSeatIndex == humanSeat && !player.actionReady && countActivePlayers() > 1
				&& !gameOver && isAwaitingAction())
		{
			if(!introPlayed)
			{
				// The cue plays only while introPlayed is false. It uses sound slot 4 when
				// flags[0] is set; otherwise it vibrates for 1500 ms when flags[1] is set and
				// vibration is not disabled.
				if(flags[0x00])
					selectSlot(0x04);
				else if (flags[0x01] && !disableVibration) 
					vibrate(1500);
				introPlayed = true;
			}

			if(PokerPlayer.menuOpen)
			{
				int boxX = menuStartX + 0x04;
				
				// draw background for the menu item
				g.setColor(0xF6CA78);
				g.fillRect(boxX, menuTop + 1, menuWidth - 6, itemHeight + 1);
				g.setColor(0x55);
				g.fillRect(boxX + 0x02, menuTop + 0x02, menuWidth - 10, itemHeight - 1);
				
				g.drawImage(foldImage, menuStartX + 0x04, menuTop + 1, Graphics.TOP | Graphics.RIGHT);
				
				g.setColor(0xDCD4B7);
				g.fillRect(boxX, row1Y, 5, 7);
				g.setColor(0x6D0501);
				g.fillRect(boxX + 1, row1Y + 1, 3, 5);
				
				g.drawImage(actionIcon, boxX, row2Y, Graphics.TOP | Graphics.LEFT);
				
				// draw the menu text
				String[] menuItems = player.menuItems;
				// The open menu draws three entries without a length check, so menuItems needs at
				// least three here. The closed menu below draws a third entry only if one exists.
				drawText(g, menuItems[0], menuTextX, row0Y + 1, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				drawText(g, menuItems[1], boxX + actionIcon.getWidth() + 2, row1Y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
				drawText(g, menuItems[2], boxX + actionIcon.getWidth() + 2, row2Y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);	
			}
			else
			{
				// pointer behind the selected row
				int selectedY = row0Y;
				
				// A selectedItem outside 0..2 leaves the pointer on the first row.
				if(PokerPlayer.selectedItem == 0x00)
					selectedY = row0Y;
				else if(PokerPlayer.selectedItem == 0x01)
					selectedY = row1Y;
				else if(PokerPlayer.selectedItem == 0x02)
					selectedY = row2Y;
					
				int pointerX = screenWidth >> 1;
				g.drawImage(pointerBackImage, pointerX, selectedY - 0x02, Graphics.TOP | Graphics.HCENTER);
				
				// separator lines between the rows
				g.setColor(0xF6CA78);
				g.drawLine(pointerX - (menuWidth >> 1), row1Y - 0x02, pointerX + (menuWidth >> 1), row1Y - 0x02);
				g.drawLine(pointerX - (menuWidth >> 1), row2Y - 0x02, pointerX + (menuWidth >> 1), row2Y - 0x02);

				// draw the menu text
				String[] menuItems = player.menuItems;
				drawText(g, menuItems[0], menuTextX, row0Y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				drawText(g, menuItems[1], menuTextX, row1Y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				if(menuItems.length > 2)
					drawText(g, menuItems[2], menuTextX, row2Y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
			}

			// raise amount arrows, only those that can still change the amount
			if((player.menuState == 4) || (player.menuState == 3)) 
			{	
				boolean arrowLeft = true;
				boolean arrowRight = true;
				if(seats[humanSeat].raiseAmount >= getMaxRaise(humanSeat))
					arrowRight = false;
				// The lower bound is capped at the maximum raise. When the maximum is at or below
				// step plus minimum, both arrows are hidden at the maximum.
				if(seats[humanSeat].raiseAmount <= Math.min(getBetStep() + getMinRaise(humanSeat), getMaxRaise(humanSeat)))
					arrowLeft = false;
				if(arrowLeft)
					g.drawImage(arrowLeftImage2, menuStartX + 2, row1Y, Graphics.TOP | Graphics.LEFT);
				if(arrowRight)
					g.drawImage(arrowRightImage, menuStartX + menuWidth - 2 - arrowRightImage.getWidth(), row1Y, Graphics.TOP | Graphics.LEFT);
				return;
			}
		}
		else
		{
			// player name and chips
			String name = GameMIDletWSOP.playerName;
			// The chips shown always belong to the human seat, whichever seat is current.
			String chips = String.valueOf(seats[humanSeat].chips); 
			int textY = screenHeight - (bottomBarHeight >> 1) - fontHeight - 2;
			drawText(g, name, menuTextX, textY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
			drawText(g, chips, menuTextX, textY + fontHeight + 2, 
					Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
		}
	}

	// draws the side panel with the human player's hole cards
	public static final void drawSidePanel(Graphics g)
	{
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		int w = panelImage.getWidth();
		int h = panelImage.getHeight();

		int x = screenWidth - w;
		int y = screenHeight - bottomBarHeight;

		// Clipping to the panel keeps the sliding bars and cards from drawing outside it. The old
		// clip is restored at the end.
		g.setClip(x, y, w, h);
		g.setColor(0x447043);
		g.fillRect(x, y, w, h);

		// This centres two cards on the panel. With a 40 pixel panel, buttonWidth 12 and iconWidth
		// 8, x moves in by 20 - 6 - 4 - 1 = 9.
		x = (x + (w>>1)) - (buttonWidth>>1) - (iconWidth>>1) - 1;
		y = (y + (h>>1)) - (buttonHeight>>1) + 1;

		// In stages 0 and 1 the chip bars slide down 4 pixels per frame once two cards are held.
		// After the offset passes the bet bar height, the stage rises by one on every frame, so
		// stage 2 follows one frame later. From 0 with a 20 pixel bar, stage 1 comes at offset 24
		// and stage 2 at 28.
		if(chipAnimStage < 0x02)
		{
			if(hands[humanSeat] != null)
			{
				if(hands[humanSeat][0] >= 0x01)
				{
					g.drawImage(chipBarImage,
							x, y + chipBarOffset,
							Graphics.TOP | Graphics.LEFT);
				}
				if(hands[humanSeat][0] >= 0x02)
				{
					g.drawImage(chipBarImage,
							x + iconWidth + 2, y + chipBarOffset, Graphics.TOP | Graphics.LEFT);
					g.drawImage(arrowDownImage, screenWidth - w + (w>>1), screenHeight - arrowDownImage.getHeight() + chipBarOffset, Graphics.TOP | Graphics.HCENTER);
					
					chipBarOffset += 4;
					if(chipBarOffset > betBarImage.getHeight())
						chipAnimStage ++;
				}
			}
		}
		else
		{
			// first card
			drawBadge(g, x, y + chipBarOffset, hands[humanSeat][1],
					betBarImage, 0x04);
			// second card
			drawBadge(g, x + (checkWidth>iconWidth?checkWidth:iconWidth) + 1,
					y + chipBarOffset, hands[humanSeat][2],
					betBarImage, 0x04);

			// From stage 2 the card faces slide back up 4 pixels per frame and stop at offset 0.
			if((chipBarOffset -= 4) < 0) 
				chipBarOffset = 0;
		}

		drawSprite(g, panelImage, clipRect, screenWidth - w, screenHeight - bottomBarHeight, w,
			bottomBarHeight,
			0, 0, 0);
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	// draws one card: background image, rank and suit
	public static final void drawBadge(Graphics g, int x, int y, int card,
		Image image, int style)
	{	
		// -1 marks an empty card slot, and nothing is drawn for it, not even the background.
		if(card == -1)
		{
			return;
		}
		
		// The rank strip runs in reverse, so the frame column is 12 minus the rank, times
		// iconWidth.
		int rank = 12 - getCardRank(card);
		int suit = getCardSuit(card);
		int width = image.getWidth();
		g.drawImage(image, x, y,
				Graphics.TOP | Graphics.LEFT);
		
		Image rankImage = null;
		
		// Suits 0 and 2 share one rank strip and suits 1 and 3 share the other. Any other suit
		// leaves rankImage null.
		switch(suit)
		{
			case 0x0000:
			case 0x0002:
				rankImage = iconImageA;
				break;
			case 0x0001:
			case 0x0003:
				rankImage = iconImageB;
				break;
		}
		
		int rx;
		int ry;
		if(style == 0x04)
		{
			rx = x + 2;
			ry = y + 2;
		}
		else
		{
			rx = x + (width - iconWidth>>1);
			ry = y + 3;
		}
		
		drawSprite(g, rankImage,
				clipRect, rx, ry,
				iconWidth, iconHeight, rank * iconWidth, 0, 0);

		// Style 1 recentres the suit on its own width. Style 4 keeps it under the rank at x + 2.
		// The suit starts 1 pixel above the rank's bottom edge.
		if(style == 0x01)
			rx = x + (width - checkWidth>>1);
		drawSprite(g, checkBoxImage,
				clipRect, rx, ry + iconHeight - 1,
				checkWidth, checkHeight, suit * checkWidth, 0, 0);
	}

	public static final void drawChip(Graphics g, PokerPlayer plr)
	{
		int x = plr.posX - (blinkCounter>>1);
		int y = plr.posY - (boardY>>1);

		drawSprite(g, bannerImage,
			clipRect, x, y,
			blinkCounter, boardY,
			plr.pot * blinkCounter, 0, 0);
	}

	// draws the player sprite, dealer badge, card markers and bet chips
	public static final void drawSeatInfo(Graphics g, PokerPlayer player)
	{
		if(player == null) return;
		if(player.sittingOut) return;
		
		int textX = 0, textY = 0;
		int dealerX = 0, dealerY = 0;
		Image handMask;
			
		int iconX = player.posX - (handX>>1);
		int iconY = player.posY - (handY>>1);
			
		if(isCursorAt(player.seat, player.posX, player.posY))
		{
			if((idleTicks >= 600) 
					&& !isSeatSelected(player.seat)) 
			{
				// A seat under the cursor shows icons[0] after 600 idle ticks unless it is
				// selected; otherwise it shows icons[1].
				handMask = player.icons[0];
			}
			else
			{
				handMask = player.icons[1];
			}
		}
		else if(player.actionType == 2)
			handMask = player.icons[2];
		else
		{
			handMask = player.icons[0];
		}

		// pot picks both the sprite frame (pot * handX) and which of the four layouts below is
		// used. A value outside 0..3 leaves the label and dealer positions at 0.
		drawSprite(g, handMask, clipRect, iconX,
			iconY,
			handX, handY, player.pot * handX, 0, 0);
		switch(player.pot)
		{
			case 0x00:
				textX = player.posX - 2;
				textY = iconY + handY;
				dealerX = textX - labelWidth - 1;
				dealerY = textY;
				break;
			case 0x01:
				textX = iconX - 5;
				textY = player.posY - 3;
				dealerX = textX - labelWidth - 1;
				dealerY = textY;
				break;
			case 0x02:
				textX = player.posX - 2;
				textY = iconY - 7;
				dealerX = textX + 5 + 2;
				dealerY = textY - 2;
				break;
			case 0x03:
				textX = iconX + handY;
				textY = player.posY - 3;
				dealerX = textX + 5 + 2;
				dealerY = textY;
				break;
		}
		
		if(getDealerSeat() == player.seat)
			g.drawImage(dealerBadge, dealerX, dealerY, Graphics.TOP | Graphics.LEFT);
		
		// card markers
		if((isSeatActive(player.seat)) && (gameMode < 13) && (hands[player.seat] != null))
		{
			if(hands[player.seat][0] >= 0x01)
			{
				g.setColor(0xDCD4B7);
				g.fillRect(textX + 2, textY + 2, 5, 7);
				
				g.setColor(0x6D0501);
				g.fillRect(textX + 2 + 1, textY + 2 + 1, 3, 5);
			}
			if(hands[player.seat][0] >= 0x02)
			{
				g.setColor(0xDCD4B7);
				g.fillRect(textX, textY, 5, 7);
				
				g.setColor(0x6D0501);
				g.fillRect(textX + 1, textY + 1, 3, 5);
			}
		}

		// draw chips
		if(chipsAnimating)
		{
			// only move chips for players who bet something
			if(player.totalBet != 0)
			{
				// chips move towards the pot
				int targetX = originX + arrowWidth + (cellWidth2>>1);
				int targetY = originY + (cellHeight>>1);
				
				int distance1 = Math.abs(player.pendingBet - targetX);
				int distance2 = Math.abs(player.pendingPot - targetY);
				// Chips move 8 pixels per axis per frame and stop once within 8 of the target, so
				// they can rest up to 7 pixels short. A 30 pixel gap takes steps to 22, 14 and 6.
				if(distance1 >= 8)
				{
					if(player.pendingBet > targetX)
						player.pendingBet -= 8;
					if(player.pendingBet < targetX)
						player.pendingBet += 8;
				}
				if(distance2 >= 8)
				{
					if(player.pendingPot > targetY)
						player.pendingPot -= 8;
					if(player.pendingPot < targetY)
						player.pendingPot += 8;
				}
                
				// hasChips is cleared as soon as any one seat's chips are within 8 pixels on both
				// axes.
				if ((distance1 < 8) && (distance2 < 8))
					hasChips = false;
				g.drawImage(cursorImage, player.pendingBet,
					player.pendingPot,
					Graphics.TOP | Graphics.LEFT);
			}
		}
		else if(player.totalBet != 0)
		{
			// While chips are not moving, their start point is reset every frame to the resting
			// spot beside the label, so the next move starts from there.
			int cursorWidth = cursorImage.getWidth();
			switch(player.pot)
			{
				case 0x00:
					player.pendingBet = textX + cursorWidth;
					player.pendingPot = textY;
					break;
				case 0x01:
					player.pendingBet = textX;
					player.pendingPot = textY + 7 + 2;
					break;
				case 0x02:
					player.pendingBet = textX - cursorWidth - 2;
					player.pendingPot = textY;
					break;
				case 0x03:
					player.pendingBet = textX;
					player.pendingPot = textY - cursorWidth - 2;
					break;
			}
			g.drawImage(cursorImage, player.pendingBet, player.pendingPot,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	// whether the game is waiting for an action of the human player
	public static final boolean isAwaitingAction()
	{
		if((gameMode == 6)
			|| (gameMode == 8)
			|| (gameMode == 10)
			|| (gameMode == 12))
			return true;
		return false;
	}
	
	// draws the name and status labels of a player and, where needed, his cards
	public static final void drawSeatLabels(Graphics g, PokerPlayer player)
	{
		if((player.done) || (player.sittingOut))
			return;
		
		// While the human seat acts, other seats with actionType 2 get no labels or cards.
		if((player.actionType == 2) && (player.seat != humanSeat) && (currentSeat == humanSeat)) 
			return;
	        
		int labelX = 0;
		int labelY = 0;
		
		String labelText = getSeatLabel(player.seat);

		int iconX = player.posX - (handX>>1);
 		
		switch(player.seat)
		{
			case 0x00:
				labelX = 0;
				labelY = player.posY - (handCount>>1) - 0 - 
						((screenHeight >= 110)?0:(headerImage.getHeight()>>1));
				break;
			case 0x01:
				labelX = Math.max(0, iconX - labelMaxWidth);
				labelY = 0;
				break;
			case 0x02:
				labelX = player.posX - (labelMaxWidth>>1) - headerImage.getWidth();
				labelY = 0;
				break;
			case 0x03:
				// At widths of 220 or more, or exactly 160, the label starts at posX. Other widths
				// align it with seat 4.
				labelX = (screenWidth >= 220) ? player.posX
						: (screenWidth == 160) ? player.posX
						: getChipOffset(0x03) + screenWidth - labelMaxWidth - (headerImage.getWidth()<<1);
				labelY = 0;
				break;
			case 0x04:
				labelX = getChipOffset(0x03) + screenWidth - labelMaxWidth - (headerImage.getWidth()<<1) - 0;
				labelY = player.posY - (handCount>>1) - 0 - 
						((screenHeight >= 110)?0:(headerImage.getHeight()>>1));
				break;
			case 0x05:
				labelX = (screenWidth >= 220) ? player.posX
						: (screenWidth == 160) ? player.posX
						: getChipOffset(0x03) + screenWidth - labelMaxWidth - (headerImage.getWidth()<<1);
				labelY = screenHeight - bottomBarHeight - headerImage.getHeight()
						- handCount - 2;
				break;
			case 0x06:
				labelX = player.posX - (labelMaxWidth>>1) - headerImage.getWidth();
				labelY = screenHeight - bottomBarHeight - headerImage.getHeight()
						- handCount - 2;
				break;
			case 0x07:
				labelX = Math.max(0, iconX - labelMaxWidth);
				labelY = screenHeight - bottomBarHeight - headerImage.getHeight()
						- handCount - 2;
				break;
		}

		// vertical position of the hand
		int cardsY = labelY + ((screenHeight < 110) && (player.seat != 0x05) && 
				(player.seat != 0x06) && 
				(player.seat != 0x07) ?
			0 : headerImage.getHeight());
		
		// horizontal position of the hand
		int cardsX;
		if((player.seat == 0x07)||(player.seat == 0x00)
		||(player.seat == 0x01))
			cardsX = labelX + labelMaxWidth - buttonWidth - (footerImage.getWidth()<<1);
		else if((player.seat == 0x03) ||(player.seat == 0x04) || (player.seat == 0x05))
			cardsX = labelX + headerImage.getWidth();
		else
			cardsX = labelX + (labelMaxWidth>>1) -buttonWidth + 
					footerImage.getWidth();

		String contentText = null, playerChip = null;
		int labelFlags = -1;
		boolean actionPending = (!gameOver) && isAwaitingAction();
        
		// From mode 13 with more than one deal, cards are listed as text only on screens at least
		// 110 tall, and no action prompt is drawn.
		if((gameMode >= 13) && (dealCount > 1))
		{
			if((screenHeight >= 110) && (isSeatActive(player.seat)))
				contentText = formatCards(hands[player.seat]);
			actionPending = false;
		}
		else
		{
			if((countActivePlayers() == 1) && (isSeatActive(player.seat)))
				contentText = getString(143);
			else
			{
				labelFlags = player.actionType;
				playerChip = player.currentLabel(true);
				if(labelFlags == -1)
					contentText = null;
				else if((labelFlags == 3)
					|| (labelFlags == 4))
					contentText = playerChip + " " + 
						player.roundBet;
				else if((labelFlags != 2) && (System.currentTimeMillis() - player.lastUpdate >= 3000L))
				{
					if(player.totalBet == 0)
						contentText = playerChip;
					else
						contentText = String.valueOf(player.totalBet);
				}
				else
					contentText = playerChip;
			}

			if(player.done)
				contentText = null;
		}

		int capWidth = headerImage.getWidth();
		if(contentText != null)
		{
			// the status label grows in over time
			if(player.revealWidth < labelMaxWidth)
			{
				if(player.lastUpdate != 0L)
					player.revealWidth = (int) ((System.currentTimeMillis() - player.lastUpdate) * 150L) / 1000;
				else
					player.revealWidth = labelMaxWidth;
				player.revealWidth = Math.min(player.revealWidth, labelMaxWidth);
			}
			drawLabel(g, labelX + (labelMaxWidth>>1) + capWidth, labelY, player.revealWidth, contentText);
		}

		if((currentSeat == humanSeat) && actionPending)
		{
			drawLabel(g, labelX + (labelMaxWidth>>1) + capWidth, labelY + headerImage.getHeight() - 1, labelMaxWidth, labelText);
			String detailText;
			// labelFlags 5 shows the seat's label instead of its chip count.
			if(labelFlags == 5)
				detailText = playerChip;
			else
				detailText = String.valueOf(player.chips);
			if(detailText != null)
				drawLabel(g, labelX + (labelMaxWidth>>1) + capWidth, labelY + (headerImage.getHeight() - 1) * 2, labelMaxWidth, detailText);
		}
		
		if(((gameMode >= 13) && (dealCount > 1)) || (gameOver))
		{
			drawSeat(g, player, cardsX, cardsY);
			return;
		}

		if((player.seat == humanSeat) && (currentSeat != humanSeat) &&
				(gameMode > 3)) 
		{
			drawSeat(g, seats[humanSeat], cardsX, cardsY);
		}
	}

	// draws a text label of width w centred on x, with end caps
	public static final void drawLabel(Graphics g, int x, int y, int w, String t)
	{
		if(t == null)
			return;
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		int h = headerImage.getHeight();
		int sw = headerImage.getWidth();

		// draw background box
		g.setColor(0x000000);
		// Halving with w >> 1 makes an odd width overhang to the right. With w = 41 the box fills
		// x - 20 to x + 20, and the right cap at x + 20 covers its last column.
		g.fillRect(x - (w>>1), y, w, h);
		
		// draw label text clipped to the box
		g.setClip(x - (w>>1), y, w, h);
		// The shift again binds after the subtraction, so the text is centred vertically at (h -
		// lineHeight) / 2.
		drawText(g, t, x, y + (h
				- font.lineHeight>>1),
				Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);

		// The clip is restored before the caps are drawn, because the caps sit outside the box.
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		
		// draw end caps
		g.drawImage(headerImage, x - (w>>1) - sw, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(footerImage, x + (w>>1), y, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xDBA303);
		g.fillRect(x - (w>>1), y, w, 1);
		g.fillRect(x - (w>>1), y + h - 1, w, 1);
	}

	// starts moving the bet chips of all seats to the pot
	public static final void refreshChipState()
	{
		hasChips = true;
		chipsAnimating = true;
		int chips = 0;
    	
		// This expects eight non-null seats.
		for(int i = 0; i < 8; i++)
			if(seats[i].totalBet != 0)
				chips ++;
		
		hasChips = (chips != 0);
		
		// The chip sound (slot 3) plays only when at least one seat has a bet.
		if((flags[0x00]) && (chips > 0))
		{
			System.out.println("PLAYING_CHIPS");
			selectSlot(0x03);
		}
	}
    
	// draws the number of remaining hands
	public static final void drawRoundCounter(Graphics g, int x, int y)
	{
		int remHands = 0;
		// Nothing is drawn when the remaining count is zero or negative.
		if((remHands = getRemainingHands()) <= 0)
			return;
    	
		y = y + 0;
		
		// The box is five button widths wide, so buttonWidth 12 gives 60.
		int w = (buttonWidth<<0x02) + buttonWidth;
		int h = fontHeight + 2;

		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(0x9A0602);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);

		drawText(g, getString(177), x + 3, y + 1,
							Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
		drawText(g, String.valueOf(remHands), x + w - 3, y + 1,
							Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
	}

	// moves betAmount in steps of 10 towards the offset of the current chip state
	public static final void animateChips()
	{
		// States 2 and 6 freeze betAmount where it is.
		if((chipState == 0x02) || (chipState == 0x06)) 
			return;

		int x = getChipOffset(chipState);
		if (betAmount != x)
		{
			// betAmount moves in steps of 10 and snaps once within 10, so going from 0 to 25 gives
			// 10, 20, 25.
			if(Math.abs(x - betAmount) < 10) betAmount = x;
			else if(betAmount < x) betAmount += 10;
			else if(betAmount > x) betAmount -= 10;
		}
	}

	public static final int getChipOffset(int state)
	{

		int x = 0;

		// Only states 3 to 5 give a non-zero offset; all others return 0. The offset is the point
		// the chips move to, shifted left by half a button plus two buttons, which is 6 + 24 = 30
		// for buttonWidth 12.
		if(state > 0x01 && (state != 0x07))
		{
			if ((state < 0x03) || (state > 0x05)) return 0;
			else x = originX + arrowWidth + ((cellWidth2>>1) - ((buttonWidth>>1) + (buttonWidth<<1)));
		}
		return x;
	}


}
