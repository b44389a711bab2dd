package com.ixvovio.game;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.PokerPlayer;
import unnamed.GameFont;

public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {
 public static int appState = 0;
 public static boolean gameRunning;
 public static boolean musicEnabled;
 public static boolean effectsOn;
 public static boolean vibrationEnabled;
 public static int languageId;
 public static String aboutText, demoConfirmationTitle, demoOnlineText, demoUpgradeTitle, demoUpgradeMenuItem, demoUpgradeText;
 public static int currentScreen;
 public static int animTicks;
 public static GameMIDletWSOP instance;
 public static int[] counters;
 public static int activePlayerCount;
 public static int selectedAmount;
 public static final int[] cardOrder;
 public static int betIndex;
 private static Hashtable resourceCache;
 private static DataInputStream dataInput;
 private static int[] cardIndexes;
 public static int screenWidth, screenHeight;
 public static int scrollOffset;
 public static int[][] clipRect;
 public static GameFont font;
 public static Font font2;
 public static boolean useCustomFont;
 public static int fontHeight;
 public static Image cardImage, cursorImage2, backImage, buttonImage, buttonImage2;
 public static Image arrowLeftImage, arrowRightImage2;
 public static Image barTopImage, barBottomImage;
 public static Image arrowImage, dimArrowImage;
 public static Image extraImage;
 public static int cellWidth2, arrowWidth, cellHeight, boardTop, originX, originY;
 public static Image midPanelImage, arrowImage2, logoImage;
 public static int handY;
 public static Image cursorImage3;
 public static int cursorHalfWidth, cursorHalfHeight;
 public static int idleTicks;
 public static Image backgroundImage;
 public static int overlayWidth, overlayHeight;
 public static int buttonWidth;
 public static int buttonHeight;
 public static Image checkImage;
 public static Image bannerLeftImage;
 public static Image bannerRightImage;
 public static int bannerOffset, bannerTimer;
 public static boolean bannerMovingRight;
 public static long lastSaveTime;
 public static Image headerImage, footerImage;
 public static int bidAmount, messageY, messageMinX;
 public static String currentMessage;
 public static int messageElapsed;
 public static boolean messageScrolls;
 public static int messageDuration, cellWidth;
 public static GameFont fontData;
 public static int betAmount;
 public static int cursorX, cursorY;
 public static int chipCount, dealerIndex;
 public static int cursorMoveTicks;
 public static Command leftCommand, rightCommand, dispatchingCommand;
 public static String titleCaption;
 public static int lineHeight;
 public static boolean dialogVisible;
 public static GameFont slotPanel;
 public static Image dialogImage;
 public static int animFrame;
 public static String[] stringTable;
 public static String[] alternateItems;
 public static boolean dialogModal;
 public static int firstVisibleIndex, selectedIndex;
 public static int visibleRows, menuId;
 public static boolean highlightEnabled;
 public static int lastTurn;
 public static boolean busy;
 public static int clickCount;
 public static boolean scrollDown;
 public static int bottomMargin, commandCount, bottomBarHeight;
 public static boolean fastForward;
 public static int[] chipCounts;
 public static String[] labels;
 public static final int[] levelValues;
 public static PokerPlayer[] seats;
 public static int currentSeat;
 public static int infoIndex;
 public static int gameMode;

 /**
  * Draws the title, the three-row wheel when a non-modal dialog is open, then the plain list,
  * dialogImage and scroll markers. stringTable may be swapped for alternateItems during the call
  * and is put back at the end.
  */
 public static final void paintItemList(Graphics graphics2D) {
  graphics2D.setClip(0, 0, screenWidth, screenHeight);
  int outerBound = selectedIndex - firstVisibleIndex;
  int n = Math.min(selectedIndex - firstVisibleIndex + visibleRows, stringTable.length);
  final int n10 = buttonImage2.getHeight() / 3;
  final int n11 = screenWidth >> 1;

  int n15;
  if (screenHeight <= 150) n15 = n10 >> 1; else n15 = n10 + (n10 >> 1);

  if (titleCaption != null) {
   drawText(graphics2D, titleCaption, n11, n15 - (fontHeight >> 1), 17, 0);
  }

  if (isNonModalDialogOpen()) {
   final int n9 = 4 + arrowLeftImage.getWidth();
   final int n14 = screenWidth - 4 - arrowRightImage2.getWidth();
   int n16;
   if (screenHeight <= 150) {
    n16 = 2;
   } else if (screenHeight >= 220) {
    n16 = 14;
   } else {
    n16 = 10;
   }

   final int n18 = barBottomImage.getHeight() + barTopImage.getHeight() + n16;
   drawListBar(graphics2D, screenHeight - n10 * 3 - bottomMargin - n18);
   // With fewer than three items the wheel drops its top rows, so only the bottom n17 of the three
   // rows are used.
   final int n17 = ((stringTable.length < 3) ? stringTable.length : 3);
   int n19;

   if (n17 == 1) {
    graphics2D.setClip(0, screenHeight - n10 * 2 - bottomMargin - n18 + barTopImage.getHeight(), screenWidth, n10 * n17);
    n19 = screenHeight - n10 * 3 + (n10 >> 1) - bottomMargin - n18 + barTopImage.getHeight();
   } else {
    graphics2D.setClip(0, screenHeight - n10 * n17 - bottomMargin - n18 + barTopImage.getHeight(), screenWidth, n10 * n17);
    n19 = screenHeight - n10 * (n17 + 1) + (n10 >> 1) - bottomMargin - n18 + barTopImage.getHeight();
   }

   graphics2D.setColor(16777215);
   // While busy the wheel is mid-scroll. All rows shift by clickCount, and one extra entry is
   // drawn on the side being scrolled in from.
   if (busy) {
    if (scrollDown) {
     final int y = n19 + clickCount;
     // list indexes wrap around at both ends
     int n5 = selectedIndex + (3 - n17 - 1 - 1);
     if (n5 < 0) {
      n5 += stringTable.length;
     } else if (n5 >= stringTable.length) {
      n5 -= stringTable.length;
     }
     drawText(graphics2D, stringTable[n5], n11, y - (fontHeight >> 1), 17, 0);
     graphics2D.drawImage(arrowImage, n9, y, 6);
     graphics2D.drawImage(arrowImage, n14 - arrowImage.getWidth(), y, 6);
     n19 += clickCount;
    } else {
     n19 -= clickCount;
    }
   }

   n15 = n19 + n10;
   int i;
   for (i = 0; i < 3; ++i) {
    if (i >= 3 - n17) {
     // Row i shows selectedIndex + i - 1, so the middle row is the selection. Out-of-range indexes
     // are corrected by adding or subtracting the length once.
     int n21 = selectedIndex + (i - 1);
     if (n21 < 0) {
      n21 += stringTable.length;
     } else if (n21 >= stringTable.length) {
      n21 -= stringTable.length;
     }

     if (n21 == selectedIndex) {
      if (highlightEnabled) {
       int n24 = 1;
       int n22 = 1;
       if (currentScreen == 8) {
        // On screen 8 the side arrows hide at the limits. The right arrow hides once
        // selectedAmount reaches activePlayerCount or chipCounts[0]. The left arrow hides at or
        // below activePlayerCount / 5.
        if (selectedAmount >= activePlayerCount || selectedAmount >= chipCounts[0]) {
         n24 = 0;
        }
        if (selectedAmount <= activePlayerCount / 5) {
         n22 = 0;
        }
       }
       if (n22 != 0) { graphics2D.drawImage(backImage, n9, n15, 6); }
       if (n24 != 0) { graphics2D.drawImage(buttonImage, n14 - buttonImage.getWidth(), n15, 6); }
      } else {
       graphics2D.drawImage(dimArrowImage, n9, n15, 6);
       graphics2D.drawImage(dimArrowImage, n14 - dimArrowImage.getWidth(), n15, 6);
      }
     } else {
      graphics2D.drawImage(arrowImage, n9, n15, 6);
      graphics2D.drawImage(arrowImage, n14 - arrowImage.getWidth(), n15, 6);
     }

     drawText(graphics2D, stringTable[n21], n11, n15 - (fontHeight >> 1), 17, 16777215);
     n15 += n10;
    }
   }

   if (busy) {
    if (scrollDown) {
     n15 -= clickCount;
    } else {
     int n26 = selectedIndex + (i - 1);
     if (n26 < 0) {
      n26 += stringTable.length;
     } else if (n26 >= stringTable.length) {
      n26 -= stringTable.length;
     }

     drawText(graphics2D, stringTable[n26], n11, n15 - (fontHeight >> 1), 17, 0);
     graphics2D.drawImage(arrowImage, n9, n15, 6);
     graphics2D.drawImage(arrowImage, n14 - arrowImage.getWidth(), n15, 6);
     n15 += clickCount;
    }
   }
  }

  int n27 = 0;
  // Saved here because alternateItems replaces stringTable below. It is restored at the end.
  final String[] array = stringTable;
  graphics2D.setClip(0, 0, screenWidth, screenHeight);
  int n30 = animFrame * 2;
  if (screenHeight <= 150) {
   n30 += n10;
  } else {
   n30 += n10 * 2;
  }
  // Screens under 118 px high move the list up 4 px, or 6 px when dialogImage is shown.
  final int n31 = screenHeight >= 118 ? 0 : 4 + ((dialogImage != null) ? 2 : 0);
  if (alternateItems != null) {
   stringTable = alternateItems;
   outerBound = 0;
   n = alternateItems.length;
   n27 = 1;
   n15 = n30 - n31;
  } else if (!isNonModalDialogOpen()) {
   n27 = 1;
   n15 = n30 - n31;
  }
  final int n28 = animFrame * 2;

  // These markers show that more rows lie below the window or above it.
  if (stringTable.length > visibleRows && !isNonModalDialogOpen()) {
   if (n < stringTable.length) {
    graphics2D.drawImage(cursorImage2, screenWidth >> 1, n15 + lineHeight * visibleRows, 17);
   }
   if (outerBound > 0) {
    graphics2D.drawImage(cardImage, screenWidth >> 1, n15 - cardImage.getHeight(), 17);
   }
  }

  if (dialogImage != null) {
   n15 += 0;

   final int n32 = (screenWidth - dialogImage.getWidth()) >> 1;

   graphics2D.drawImage(dialogImage, n32, n15, 20);
   if (menuId == 12) {
    final int n33 = n15 + (dialogImage.getHeight() - backImage.getHeight() >> 1);
    graphics2D.drawImage(backImage, n32 - backImage.getWidth() - 10, n33, 20);
    graphics2D.drawImage(buttonImage, n32 + dialogImage.getWidth() + 10, n33, 20);
    // extraImage is drawn once for each entry of cardOrder that equals betIndex.
    for (int n34 = 0; n34 < cardOrder.length; ++n34) {
     if (betIndex == cardOrder[n34]) {
      final int n35 = n15 + (slotPanel.lineSpacing << 2) + dialogImage.getWidth();
      graphics2D.drawImage(extraImage, screenWidth >> 1, n35 + 10, 17);
     }
    }
   }
   n15 += dialogImage.getHeight();
   if (screenHeight > 132) n15 += lineHeight;
  }
  if (n27 != 0) {
   // In a visible modal dialog, lines are left-aligned at animFrame * 2; otherwise they are
   // centered.
   final int n17 = (dialogModal && dialogVisible) ? 20 : 17;
   final int n36 = (n17 == 20) ? n28 : (screenWidth >> 1);

   int n34 = outerBound;
   while (n34 < n) {
    // the last line of the code entry screen is drawn as an edit box with a caret
    if (menuId == 11 && n34 == n - 1) {
     graphics2D.setColor(0);
     // lastTurn sets the edit box width, and the caret is drawn right after the text.
     graphics2D.fillRect(n28 - 2, n15 - 2, lastTurn + 4, lineHeight + 4);
     graphics2D.setColor(16777215);
     graphics2D.drawRect(n28 - 2, n15 - 2, lastTurn + 4, lineHeight + 4);
     drawText(graphics2D, stringTable[n34], n28, n15, 20, 0);
     graphics2D.drawLine(
      n28 + font.width(stringTable[n34]), n15,
      n28 + font.width(stringTable[n34]), n15 + lineHeight
     );
    } else {
     drawText(graphics2D, stringTable[n34], n36, n15, n17, 0);
    }

    ++n34;
    n15 += lineHeight;
   }
  }
  stringTable = array;
 }

 /**
  * Splits s into lines no wider than n pixels, measured with the custom font or font2 depending on
  * useCustomFont. A line breaks at '\n', else at its last space or hyphen. An empty string gives
  * an empty array, and a trailing '\n' adds no empty line.
  */
 public static final String[] wrapText(final String s, final int n) {
  int lineStart = 0;
  int i = 0;
  final int length = s.length();
  final Vector v = new Vector(12, 6);
  while (i < length) {
   int n3 = 0;
   // The character that pushes the width past n is still consumed, so on overflow i points one
   // past it.
   for (; n3 <= n && i < length && s.charAt(i) != '\n'; i++) {
    if (useCustomFont) n3 += font.width(s.charAt(i));
    else n3 += font2.charWidth(s.charAt(i));
   }
   int next = i;
   if (i < length || (i == length && n3 > n)) {
    if (n3 > n && i > lineStart) {
     // step back to the last space or hyphen of the line
     while (--i >= lineStart && s.charAt(i) != ' ' && s.charAt(i) != '-') {}
    }
    if (i >= lineStart) {
     next = i + 1;
     // A hyphen stays at the end of its line, while a space or newline at the break belongs to
     // neither line.
     if (s.charAt(i) == '-') {
      i = next;
     }
    }
    else {
     // With no break character, the overflowing character moves to the next line. A line still
     // keeps at least one character, so the loop always advances.
     if (next - 1 > lineStart) {
      next--;
     }
     i = next;
    }
   }
   v.addElement(s.substring(lineStart, i));
   i = next;
   lineStart = next;
  }
  String[] array = new String[v.size()];
  v.copyInto(array);
  return array;
 }

 /**
  * Priority 1 fills the left soft key and priority 2 the right. Other priorities and null leave
  * both unchanged, but commandCount is reset in every case.
  */
 public static final void registerCommand(final Command leftCommand) {
  commandCount = 0;
  if (leftCommand != null) {
   final int priority = leftCommand.getPriority();
   if (priority == 1) {
    GameMIDletWSOP.leftCommand = leftCommand;
    return;
   }
   if (priority == 2) {
    rightCommand = leftCommand;
   }
  }
 }

 /**
  * Compared by identity, so the same Command object that was registered must be passed.
  */
 public static final void removeCommand(final Command command) {
  if (leftCommand == command) {
   leftCommand = null;
  }
  if (rightCommand == command) {
   rightCommand = null;
  }
 }

 public static final boolean dispatchCommand(final int n, final Displayable displayable) {
  Command leftCommand = null;
  switch (n) {
   // -7 maps to the right soft key command and -6 to the left. Any other key code dispatches
   // nothing.
   case -7: {
    leftCommand = GameMIDletWSOP.rightCommand;
    break;
   }
   case -6: {
    leftCommand = GameMIDletWSOP.leftCommand;
    break;
   }
   default: {
    break;
   }
  }
  // dispatchingCommand blocks re-entry. A soft key dispatched while a command action is still
  // running returns false and is dropped.
  if (leftCommand != null && GameMIDletWSOP.dispatchingCommand == null) {
   GameMIDletWSOP.dispatchingCommand = leftCommand;
   GameMIDletWSOP.instance.commandAction(GameMIDletWSOP.dispatchingCommand, displayable);
   GameMIDletWSOP.dispatchingCommand = null;
   return true;
  }
  return false;
 }

 public static final void paintCursor(Graphics graphics) {
  int n;
  // From gameMode 13 on, the cursor image is drawn on every highlighted seat instead of at
  // cursorX/cursorY.
  if (gameMode >= 13) {
   for (n = 0; n < 8; ++n) {
    if (isSeatHighlighted(n)) {
     graphics.drawImage(cursorImage3, seats[n].x - (cursorHalfWidth >> 1), seats[n].y - (cursorHalfHeight >> 1), 20);
    }
   }
   return;
  }
  graphics.drawImage(cursorImage3, cursorX - (cursorHalfWidth >> 1), cursorY - (cursorHalfHeight >> 1), 20);
 }

 /**
  * Sets the glide target (chipCount, dealerIndex) to the current seat and restarts the glide
  * timer. updateCursor then moves cursorX/cursorY toward it.
  */
 public static final void moveCursorToSelected() {
  final int currentSeat = GameMIDletWSOP.currentSeat;
  GameMIDletWSOP.chipCount = seats[currentSeat].x;
  GameMIDletWSOP.dealerIndex = seats[currentSeat].y;
  GameMIDletWSOP.cursorMoveTicks = 0;
 }

 public static final boolean isCursorAtTarget() {
  return GameMIDletWSOP.cursorX == GameMIDletWSOP.chipCount && GameMIDletWSOP.cursorY == GameMIDletWSOP.dealerIndex;
 }

 /**
  * Only the position is compared; n is not used.
  */
 public static final boolean isCursorAt(final int n, final int n2, final int n3) {
  return GameMIDletWSOP.cursorX == n2 && GameMIDletWSOP.cursorY == n3;
 }

 public static final void updateCursor(int fastForwardDelta) {
  // idleTicks wraps in a 1200 ms cycle and takes the raw delta, without the fast-forward boost.
  idleTicks += fastForwardDelta;
  if (idleTicks >= 1200) {
   idleTicks -= 1200;
  }
  if (isCursorAtTarget()) {
    return;
  }
  // The extra 5000 ms always exceeds the 700 ms glide, so fast-forward makes the cursor jump
  // straight to its target.
  if (fastForward) {
    fastForwardDelta += 5000;
  }
  cursorMoveTicks += fastForwardDelta;

  if (cursorMoveTicks >= 700) {
   cursorX = chipCount;
   cursorY = dealerIndex;
   cursorMoveTicks = 0;
   return;
  }
  final int n6 = Math.abs(cursorX - chipCount);
  final int n7 = Math.abs(cursorY - dealerIndex);
  // Within 2 px the cursor snaps to the target, since the integer step can round to zero near it.
  if (n6 <= 2 && n7 <= 2) {
   cursorX = chipCount;
   cursorY = dealerIndex;
   cursorMoveTicks = 0;
   return;
  }
  // The step is delta times remaining distance over remaining time, so the glide ends near 700 ms.
  // Example: 60 px left and cursorMoveTicks 100 after a 50 ms delta gives 50 * 60 / 600 = 5 px.
  final int n8 = 700 - cursorMoveTicks;
  final int n9 = fastForwardDelta * n6 / n8;
  final int n10 = fastForwardDelta * n7 / n8;
  if (cursorX > chipCount) {
   cursorX -= n9;
   cursorX = Math.max(chipCount, cursorX);
  }
  else {
   cursorX += n9;
   cursorX = Math.min(chipCount, cursorX);
  }
  if (cursorY > dealerIndex) {
   cursorY -= n10;
   cursorY = Math.max(dealerIndex, cursorY);
   return;
  }
  cursorY += n10;
  cursorY = Math.min(dealerIndex, cursorY);
 }

 public static final void showMessage(final String s) {
  if (s == null) {
   return;
  }
  setRenderer(GameMIDletWSOP.fontData);
  GameMIDletWSOP.currentMessage = s;
  final int width = font.width(s);
  // The message scrolls only when it is wider than the gap between the header and footer end caps.
  if ((GameMIDletWSOP.messageScrolls = (width > screenWidth - headerImage.getWidth() - footerImage.getWidth()))) {
   GameMIDletWSOP.bidAmount = screenWidth;
   GameMIDletWSOP.cellWidth = 60;
  }
  else {
   // A short message starts centered at screenWidth + width/2, just off the right edge, and slides
   // in at 300 px/s. A scrolling one starts at the right edge and moves at 60 px/s.
   GameMIDletWSOP.bidAmount = screenWidth + (width >> 1);
   GameMIDletWSOP.cellWidth = 300;
  }
  // Example: a 120 px message gives 400 ms at 300 px/s, or 2000 ms at 60 px/s. isMessageDone adds
  // an 800 ms hold on top.
  GameMIDletWSOP.messageDuration = width * 1000 / GameMIDletWSOP.cellWidth;
  // Subtracting (header height + fontHeight) >> 1 centers the text vertically in the header-high
  // strip above the bottom bar.
  GameMIDletWSOP.messageY = screenHeight - bottomBarHeight - (headerImage.getHeight() + fontHeight >> 1);
  GameMIDletWSOP.messageMinX = screenWidth >> 1;
  GameMIDletWSOP.messageElapsed = 0;
 }

 public static final void clearMessage() {
  GameMIDletWSOP.currentMessage = null;
  GameMIDletWSOP.messageElapsed = 0;
 }

 public static final boolean isMessageDone() {
  return GameMIDletWSOP.messageElapsed >= GameMIDletWSOP.messageDuration + 800;
 }

 public static final void updateMessage(int n) {
  if (GameMIDletWSOP.fastForward) {
   n += 5000;
  }
  // Elapsed time advances even after the text has stopped or the message was cleared.
  // Fast-forward's extra 5000 ms finishes any message of up to 4200 ms in one update.
  GameMIDletWSOP.messageElapsed += n;
  if ((!GameMIDletWSOP.messageScrolls && GameMIDletWSOP.bidAmount == GameMIDletWSOP.messageMinX) || GameMIDletWSOP.currentMessage == null) {
   return;
  }
  GameMIDletWSOP.bidAmount -= n * GameMIDletWSOP.cellWidth / 1000;
  if (GameMIDletWSOP.messageScrolls) {
   if (GameMIDletWSOP.bidAmount + font.width(GameMIDletWSOP.currentMessage) <= 0) {
    // Once the text is fully off the left edge, it re-enters from the right.
    GameMIDletWSOP.bidAmount = screenWidth;
   }
  }
  else {
   GameMIDletWSOP.bidAmount = Math.max(GameMIDletWSOP.messageMinX, GameMIDletWSOP.bidAmount);
  }
 }

 public static final void paintMessage(final Graphics graphics) {
  if (GameMIDletWSOP.currentMessage != null) {
   final int height = headerImage.getHeight();
   final int width = headerImage.getWidth();
   graphics.setColor(0);
   final int n = screenHeight - GameMIDletWSOP.bottomBarHeight;
   graphics.fillRect(0, n - height, screenWidth, height);
   graphics.setColor(14394115);
   graphics.drawLine(width, n - height, GameMIDletWSOP.screenWidth - width, n - height);
   graphics.drawLine(width, n - 1, GameMIDletWSOP.screenWidth - width, n - 1);
   if (GameMIDletWSOP.messageScrolls) {
    drawText(graphics, GameMIDletWSOP.currentMessage, GameMIDletWSOP.bidAmount, GameMIDletWSOP.messageY, 20, 16777215);
   }
   else {
    drawText(graphics, GameMIDletWSOP.currentMessage, GameMIDletWSOP.bidAmount, GameMIDletWSOP.messageY, 17, 16777215);
   }
   graphics.drawImage(headerImage, 0, n - height, 20);
   graphics.drawImage(footerImage, GameMIDletWSOP.screenWidth, n - height, 24);
  }
 }

 /**
  * Places the eight seats clockwise around the table, each set off by handY/4. Seat 0 is on the
  * left, 1-3 run along the top from left to right, 4 is on the right, and 5-7 run along the bottom
  * from right to left. pot records the side: 0 top, 1 right, 2 bottom, 3 left.
  */
 public static final void layoutButtons() {
  for (int i = 0; i < 8; ++i) {
   switch (i) {
    case 0: {
     seats[i].setPosition(GameMIDletWSOP.originX - (handY >> 2), GameMIDletWSOP.originY + (GameMIDletWSOP.cellHeight >> 1));
     seats[i].pot = 3;
     continue;
    }
    case 1: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.arrowWidth, GameMIDletWSOP.originY - (handY >> 2));
     seats[i].pot = 0;
     continue;
    }
    case 2: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.arrowWidth + (GameMIDletWSOP.cellWidth2 >> 1), GameMIDletWSOP.originY - (handY >> 2));
     seats[i].pot = 0;
     continue;
    }
    case 3: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.arrowWidth + GameMIDletWSOP.cellWidth2, GameMIDletWSOP.originY - (handY >> 2));
     seats[i].pot = 0;
     continue;
    }
    case 4: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.boardTop + (handY >> 2), GameMIDletWSOP.originY + (GameMIDletWSOP.cellHeight >> 1));
     seats[i].pot = 1;
     continue;
    }
    case 5: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.arrowWidth + GameMIDletWSOP.cellWidth2, GameMIDletWSOP.originY + GameMIDletWSOP.cellHeight + (GameMIDletWSOP.handY >> 2));
     seats[i].pot = 2;
     continue;
    }
    case 6: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.arrowWidth + (GameMIDletWSOP.cellWidth2 >> 1), GameMIDletWSOP.originY + GameMIDletWSOP.cellHeight + (GameMIDletWSOP.handY >> 2));
     seats[i].pot = 2;
     continue;
    }
    case 7: {
     seats[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.arrowWidth, GameMIDletWSOP.originY + GameMIDletWSOP.cellHeight + (GameMIDletWSOP.handY >> 2));
     seats[i].pot = 2;
    }
   }
  }
 }

 /**
  * Fills a band fontHeight/2 taller above and below the given rectangle, then the rectangle
  * itself, then 1 px lines on its top and bottom rows.
  */
 public static final void fillPanel(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
  int n5;

  n5 = fontHeight / 2;
  graphics.setColor(7144705);
  graphics.fillRect(n, n2 - n5, n3, n4 + (n5 << 1));
  graphics.setColor(85);
  graphics.fillRect(n, n2, n3, n4);
  graphics.setColor(6126733);
  graphics.fillRect(n, n2, n3, 1);
  graphics.fillRect(n, n2 + n4 - 1, n3, 1);
 }

 public static final void paintGame(final Graphics graphics) {
  graphics.setColor(16777215);
  final int betAmount = GameMIDletWSOP.betAmount;
  // The table scrolls horizontally by betAmount. Banners and HUD are drawn after translating back,
  // so they stay fixed on screen.
  graphics.translate(-betAmount, 0);
  setRenderer(GameMIDletWSOP.fontData);
  // The right edge of the tiled area is widened by the scroll distance, so the background still
  // fills the screen when shifted.
  clipRect[1][0] = GameMIDletWSOP.screenWidth + Math.abs(GameMIDletWSOP.betAmount);
  if (backgroundImage != null) {
   final int n = clipRect[0][0];

   for (int i = clipRect[0][1]; i < clipRect[1][1]; i += GameMIDletWSOP.overlayHeight) {
    for (int j = n; j < clipRect[1][0]; j += overlayWidth) {
     graphics.drawImage(backgroundImage, j, i, 20);
    }
   }
  }
  graphics.drawImage(getImage(48), clipRect[0][0], clipRect[0][1], 20);

  graphics.drawImage(getImage(50), getChipOffset(3) + screenWidth, 5, 24);
  graphics.drawImage(getImage(49), getChipOffset(3) + screenWidth, clipRect[1][1] - bottomBarHeight, 40);

  for (int k = 0; k < 8; ++k) {
   drawChip(graphics, seats[k]);
  }

  graphics.drawImage(arrowImage2, originX, originY, 20);

  graphics.drawImage(midPanelImage, originX + arrowWidth, originY, 20);

  graphics.drawImage(logoImage, originX + arrowWidth + cellWidth2, originY, 20);

  paintCursor(graphics);

  for (int l = 0; l < 8; ++l) {
   drawSeatInfo(graphics, seats[l]);
  }

  if (gameMode != 1) {
    for (int i2 = 0; i2 < 8; ++i2) {
     drawSeatLabels(graphics, seats[i2]);
    }
   }

  final int[] array = chipStacks();
  // (cellWidth2 - buttonWidth) >> 1 is the left edge of one centered button. Subtracting two more
  // button widths starts a row of five slots centered on the middle panel. Screens under 110 px
  // high lift the row by fontHeight + 2.
  int n2 = originX + arrowWidth + (cellWidth2 - GameMIDletWSOP.buttonWidth >> 1) - (GameMIDletWSOP.buttonWidth << 1);
  int n3 = originY + (GameMIDletWSOP.cellHeight - GameMIDletWSOP.buttonHeight - fontHeight >> 1) - ((screenHeight >= 110 ? 0 : (fontHeight + 2)));
  final int n4 = n2;
  final int n5 = n3 + GameMIDletWSOP.buttonHeight;

  if (GameMIDletWSOP.gameMode == 1) {
    graphics.setColor(0);

    final int n6 = originX + GameMIDletWSOP.arrowWidth + (GameMIDletWSOP.cellWidth2 >> 1);
    final int n7 = originY + (GameMIDletWSOP.cellHeight >> 1) - GameMIDletWSOP.fontHeight * 2 - 1;

    if (GameMIDletWSOP.counters[0] == 0) {
        fillPanel(graphics, n6 - GameMIDletWSOP.buttonWidth * 3 / 2, n7, GameMIDletWSOP.buttonWidth * 3, GameMIDletWSOP.fontHeight * 4 + 2);
        final String s = GameMIDletWSOP.labels[GameMIDletWSOP.counters[2]];
        drawText(graphics, getString(128), n6, n7 + GameMIDletWSOP.fontHeight, 17, 16777215);
        drawText(graphics, s, n6, n7 + GameMIDletWSOP.fontHeight * 2 + 2, 17, 16777215);
    } else {
        final int n8;
        if ((n8 = GameMIDletWSOP.levelValues[GameMIDletWSOP.infoIndex]) > 0) {
            fillPanel(graphics, n6 - GameMIDletWSOP.buttonWidth * 3 / 2, n7, GameMIDletWSOP.buttonWidth * 3, GameMIDletWSOP.fontHeight * 4 + 2);
            drawText(graphics, getString(137), n6, n7 + GameMIDletWSOP.fontHeight, 17, 16777215);
            drawText(graphics, String.valueOf(n8), n6, n7 + GameMIDletWSOP.fontHeight * 2 + 2, 17, 16777215);
        }
    }

  } else {
   n3 += 0;
   // array[0] holds the number of stacks, and the stacks themselves are array[1..count].
   for (int n11 = 1; n11 < array[0] + 1; ++n11) {
    drawBadge(graphics, n2, n3, array[n11], checkImage, 1);
    n2 += GameMIDletWSOP.buttonWidth;
   }
  }

  if (GameMIDletWSOP.gameMode != 1 && GameMIDletWSOP.gameMode != 2) {
    drawRoundCounter(graphics, n4, n5);
   }

  graphics.translate(betAmount, 0);
  if (GameMIDletWSOP.bannerOffset < GameMIDletWSOP.bannerLeftImage.getHeight()) {
   int n12 = 0;
   int n13 = screenHeight - GameMIDletWSOP.bottomBarHeight - GameMIDletWSOP.bannerLeftImage.getHeight();
   // the banners rest, wobble sideways, then slide down out of view
   if (GameMIDletWSOP.bannerTimer < 600) {
    GameMIDletWSOP.bannerTimer = (int)(System.currentTimeMillis() - GameMIDletWSOP.lastSaveTime);
   }
   else if (GameMIDletWSOP.bannerTimer < 1200) {
    GameMIDletWSOP.bannerTimer = (int)(System.currentTimeMillis() - GameMIDletWSOP.lastSaveTime);
    // Example: at bannerTimer 700, n14 is 100, so the offset is 4 px of the 8 px swing. The
    // direction set below applies from the next paint and flips every 200 ms.
    final int n14 = GameMIDletWSOP.bannerTimer % 200;
    if (GameMIDletWSOP.bannerMovingRight) {
     n12 = n14 * 8 / 200;
    }
    else {
     n12 = (200 - n14) * 8 / 200;
    }
    if ((GameMIDletWSOP.bannerTimer + 600) / 200 % 2 == 1) {
     GameMIDletWSOP.bannerMovingRight = false;
    }
    else {
     GameMIDletWSOP.bannerMovingRight = true;
    }
   }
   else {
    // The slide-down moves one pixel per paint and is not timed. The banners stop being drawn once
    // bannerOffset reaches the banner height.
    n13 += GameMIDletWSOP.bannerOffset;
    GameMIDletWSOP.bannerOffset++;
   }
   graphics.drawImage(GameMIDletWSOP.bannerLeftImage, n12, n13, 20);
   graphics.drawImage(GameMIDletWSOP.bannerRightImage, screenWidth - GameMIDletWSOP.bannerLeftImage.getWidth() - n12, n13, 20);
  }
  drawHud(graphics);
 }
}
