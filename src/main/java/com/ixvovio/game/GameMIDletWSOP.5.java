package com.ixvovio.game;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameFont;

public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {
    public static int status = 0;
    public static boolean musicEnabled;
    public static boolean effectsOn;
    public static boolean gameRunning;
    public static int slotCount;
    public static int selectedSlot;
    public static int coinCount;
    public static String demoUrl;
    public static String demoConfirmationTitle;
    public static String message;
    public static String demoUpgradeMenuItem;
    public static String demoUpgradeTitle;
    public static int currentScreen;
    public static GameMIDletWSOP instance;
    public static Command okCommand;
    public static Command backCommand;
    public static Command cancelCommand;
    public static Command selectCommand;
    public static String infoText;
    public static boolean[] flags;
    public static int[] counters;
    public static final int[] betLevels;
    public static StringBuffer logBuffer;
    private static Random random;
    private static Object[][] resourceTable;
    private static byte[][] dataBlocks;
    private static InputStream resourceStream;
    private static DataInputStream dataInput;
    public static boolean inputLocked;
    public static int screenWidth;
    public static int screenHeight;
    public static int gameState;
    public static int[][] clipRect;
    public static GameCanvas canvas;
    public static Image arrowUpImage;
    public static Image arrowDownImage;
    public static Image selectorImage;
    public static Image selectorDimImage;
    public static Image rowImage;
    public static Image barLeftImage;
    public static Image barRightImage;
    public static Image barTopImage;
    public static Image barBottomImage;
    public static Image softLeftImage;
    public static Image softRightImage;
    public static Image extraImage;
    public static int tableCenterWidth;
    public static int tableSideWidth;
    public static int tableHeight;
    public static int tableWidth;
    public static int tableX;
    public static int tableY;
    public static Image tableCenterImage;
    public static Image tableSideImage;
    public static Image tableCornerImage;
    public static int buttonFrameWidth;
    public static int buttonFrameHeight;
    public static int cardFrameWidth;
    public static int cardFrameHeight;
    public static Image buttonStripImage;
    public static Image panelImage;
    public static int panelWidth;
    public static int panelHeight;
    public static Image logoImage;
    public static int logoWidth;
    public static int logoHeight;
    public static int seatWidth;
    public static int seatHeight;
    public static int iconWidth;
    public static int iconHeight;
    public static int rankWidth;
    public static int rankHeight;
    public static int labelWidth;
    public static Image hudImage;
    public static Image dealerImage;
    public static Image bottomBarImage;
    public static Image betBarImage;
    public static Image chipBarImage;
    public static Image potImage;
    public static Image highlightImage;
    public static Image foldImage;
    public static Image allInImage;
    public static Image seatImage;
    public static Image iconStripImage;
    public static Image rankStripImage;
    public static Image rankStripAltImage;
    public static Image labelImage;
    public static Image winnerImage;
    public static Image actionButtonImage;
    public static Image timerImage;
    public static Image bannerLeftImage;
    public static Image bannerRightImage;
    public static Image chipImage;
    public static Image chipStackImage;
    public static int nameBoxWidth;
    public static int nameBoxHeight;
    public static GameFont smallFont;
    public static final int[] rowIndices;
    public static final int[] colIndices;
    public static Image[][] cardImages;
    public static int pendingScreen;
    public static String dialogTitle;
    public static Image[] backgroundImages;
    public static int lineHeight;
    public static boolean dialogOverlay;
    public static GameFont dialogFont;
    public static Image dialogImage;
    public static int margin;
    public static String[] dialogItems;
    public static String[] dialogTextLines;
    public static boolean dialogVisible;
    public static boolean textMode;
    public static int cursorRow;
    public static int selectedIndex;
    public static int listHeight;
    public static int visibleRows;
    public static int dialogType;
    public static boolean dialogHasOptions;
    public static int textWidth;
    public static int stripCount;
    public static boolean scrolling;
    public static int scrollOffset;
    public static boolean scrollingDown;
    public static int rowHeight;
    public static GameFont currentFont;
    public static int bottomBarHeight;
    public static boolean actionPending;
    public static int quickAction;
    public static GameCanvas activeCanvas;
    public static int keysPressed;
    public static int keysHeld;
    public static int keysReleased;
    public static int lastKeyState;

    /**
     * Routes a key press by gameState. State 5 ignores keys, states 1 and 2 treat any key as
     * "continue", state 3 records gameplay bits and state 4 drives the dialog. Any exception is
     * swallowed, so a bad key never ends the MIDlet.
     */
    public static final void onKeyPressed(int keyCode) {
        try {
            if (gameState == 5) {
                return;
            }
            if (gameState == 1 || gameState == 2) {
                advanceScreen();
                return;
            }
            // Soft-key commands are checked before the per-state handling, so they work in every
            // state except 1, 2 and 5.
            if (handleCommandKey(keyCode, activeCanvas)) {
                return;
            }
            if (gameState == 3) {
                if (inputLocked) {
                    return;
                }
                int unusedAction = 0;
                // This follows the keypad overrides, so keypad 2/4/5/6/8 set the same bits as the
                // device's direction and fire keys.
                int action = mapKeyToAction(keyCode, ((Canvas) canvas).getGameAction(keyCode));
                // Keys '1' and '3' return here as quick actions, so on press they never set their
                // digit bits 6 and 8.
                if (keyCode == 49) {
                    actionPending = false;
                    quickAction = 0;
                    return;
                }
                if (keyCode == 51) {
                    actionPending = false;
                    quickAction = 3;
                    return;
                }
                // Bit layout: up 1, down 2, left 4, right 8, fire 0x10. keysPressed marks a new
                // press and keysHeld stays set until the release.
                switch (action) {
                    case 1:
                        keysPressed |= 1;
                        keysHeld |= 1;
                        break;
                    case 2:
                        keysPressed |= 4;
                        keysHeld |= 4;
                        break;
                    case 5:
                        keysPressed |= 8;
                        keysHeld |= 8;
                        break;
                    case 6:
                        keysPressed |= 2;
                        keysHeld |= 2;
                        break;
                    case 8:
                        keysPressed |= 0x10;
                        keysHeld |= 0x10;
                        break;
                    default:
                        break;
                }
                // Digit keys 0-9 map to bits 5 to 14
                if (keyCode >= 48 && keyCode <= 57) {
                    // Shift binds more loosely than addition, so this is 1 << (5 + digit): '0'
                    // gives 0x20 and '9' gives 0x4000, below the '#' bit 0x8000.
                    int bit = 1 << 5 + (keyCode - 48);
                    keysPressed |= bit;
                    keysHeld |= bit;
                    return;
                }
                // '#' uses bit 15 and '*' uses bit 16, just above the digit range.
                switch (keyCode) {
                    case 35:
                        keysPressed |= 0x8000;
                        keysHeld |= 0x8000;
                        break;
                    case 42:
                        keysPressed |= 0x10000;
                        keysHeld |= 0x10000;
                        break;
                    default:
                        break;
                }
            } else if (gameState == 4) {
                onDialogKey(keyCode);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Keypad digits 2, 4, 5, 6 and 8 act as direction and fire keys
    public static final int mapKeyToAction(int keyCode, int action) {
        switch (keyCode) {
            case 50:
                action = 1;
                break;
            case 52:
                action = 2;
                break;
            case 53:
                action = 8;
                break;
            case 54:
                action = 5;
                break;
            case 56:
                action = 6;
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Mirrors onKeyPressed: it sets the released bit and clears the held bit. It does not check
     * inputLocked, so keys released while input is locked cannot stay held.
     */
    public static final void onKeyReleased(int keyCode) {
        if (gameState == 3) {
            int unusedAction = 0;
            int action;
            switch (action = mapKeyToAction(keyCode, ((Canvas) canvas).getGameAction(keyCode))) {
                case 1:
                    keysReleased |= 1;
                    keysHeld &= ~1;
                    break;
                case 2:
                    keysReleased |= 4;
                    keysHeld &= ~4;
                    break;
                case 5:
                    keysReleased |= 8;
                    keysHeld &= ~8;
                    break;
                case 6:
                    keysReleased |= 2;
                    keysHeld &= ~2;
                    break;
                case 8:
                    keysReleased |= 0x10;
                    keysHeld &= ~0x10;
                    break;
                default:
                    break;
            }
            if (keyCode >= 48 && keyCode <= 57) {
                int bit = 1 << 5 + (keyCode - 48);
                keysReleased |= bit;
                keysHeld &= ~bit;
                return;
            }
            switch (keyCode) {
                case 35:
                    keysReleased |= 0x8000;
                    keysHeld &= ~0x8000;
                    return;
                case 42:
                    keysReleased |= 0x10000;
                    keysHeld &= ~0x10000;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters here. Back and cancel are removed before gameState becomes 1, so during the
     * transition the next key press only calls advanceScreen.
     */
    public static final void startTransition(int sound, int pendingScreen) {
        setBusy(true);
        playSound(sound);
        canvas.removeCommand(backCommand);
        canvas.removeCommand(cancelCommand);
        // The screen to show once the transition is advanced.
        GameMIDletWSOP.pendingScreen = pendingScreen;
        gameState = 1;
        requestRepaint();
    }

    /**
     * State 6 has no branch in onKeyPressed, so in this state key presses reach only
     * handleCommandKey.
     */
    public static final void enterEndState() {
        gameState = 6;
        canvas.removeCommand(backCommand);
        canvas.removeCommand(cancelCommand);
        if (flags[0]) {
            playSound(0);
        }
        requestRepaint();
    }

    public static final void drawBackground(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        backgroundImages[0].getWidth();
        backgroundImages[0].getHeight();
        // Anchor 3 is HCENTER | VCENTER, so the image is centred on the screen whatever its size.
        graphics.drawImage(backgroundImages[0], 0 + (screenWidth >> 1), 0 + (screenHeight >> 1), 3);
    }

    public static final void paintDialogScreen(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Dialog type 15 always gets a plain black screen. Other types use the background image,
        // or a solid fill if none is loaded.
        if (dialogType == 15) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        } else if (backgroundImages[0] != null) {
            drawBackground(graphics);
        } else {
            graphics.setColor(85);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (isDialogVisible()) {
            setCurrentFont(dialogFont);
            paintItemList(graphics);
        }
    }

    public static final void onDialogKey(int keyCode) {
        int unusedKey = 0;
        int unusedAction = 0;
        boolean handled;
        // Repaints only when the handler reports true. Scrolling and command dispatch return false
        // because they request their own repaint or screen change.
        if (handled = handleDialogKey(keyCode, mapKeyToAction(keyCode, ((Canvas) canvas).getGameAction(keyCode)))) {
            ((Canvas) canvas).repaint();
        }
    }

    public static final boolean isDialogVisible() {
        return dialogVisible;
    }

    public static final boolean isMenuVisible() {
        if (dialogVisible && !textMode) {
            return true;
        }
        return false;
    }

    public static final void setDialogOverlay(boolean dialogOverlay) {
        GameMIDletWSOP.dialogOverlay = dialogOverlay;
    }

    /**
     * The message text is wrapped into dialogItems, so in text mode the up and down keys scroll
     * through wrapped lines instead of choosing items.
     */
    public static final void showMessage(String dialogTitle, String text, Image image, int dialogType) {
        GameMIDletWSOP.dialogType = dialogType;
        // Dialog types 2, 7 and 8 carry selectable options.
        dialogHasOptions = GameMIDletWSOP.dialogType == 2 || GameMIDletWSOP.dialogType == 7 || GameMIDletWSOP.dialogType == 8;
        GameMIDletWSOP.dialogTitle = dialogTitle;
        // This leaves two margins on each side of the text.
        textWidth = screenWidth - margin * 4;
        setCurrentFont(dialogFont);
        dialogItems = wrapText(text, textWidth);
        dialogTextLines = null;
        dialogVisible = true;
        textMode = true;
        dialogImage = image;
    }

    /**
     * The text is optional. When it is given, it is wrapped into dialogTextLines and shown
     * alongside the item list.
     */
    public static final void showMenu(String dialogTitle, String[] dialogItems, String text, boolean textMode, Image image, int dialogType) {
        GameMIDletWSOP.dialogType = dialogType;
        dialogHasOptions = GameMIDletWSOP.dialogType == 2 || GameMIDletWSOP.dialogType == 7 || GameMIDletWSOP.dialogType == 8;
        GameMIDletWSOP.dialogTitle = dialogTitle;
        GameMIDletWSOP.dialogItems = dialogItems;
        setCurrentFont(dialogFont);
        if (text != null) {
            textWidth = screenWidth - margin * 4;
            dialogTextLines = wrapText(text, textWidth);
        } else {
            dialogTextLines = null;
        }
        dialogVisible = true;
        GameMIDletWSOP.textMode = textMode;
        dialogImage = image;
    }

    // Small screens show one row strip fewer
    public static final void computeListLayout() {
        // One row is a third of rowImage's height. Example: screenHeight 176, margin 4, row 20 and
        // lineHeight 14 give (176 - 16 - 60) / 14 = 7 visible rows.
        cursorRow = 0;
        listHeight = screenHeight;
        int strips = 3;
        if (screenHeight <= 150) {
            strips--;
        }
        int freeHeight;
        visibleRows = (freeHeight = listHeight - 4 * margin - rowImage.getHeight() / 3 * strips) / lineHeight;
    }

    public static final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The byte parameter limits the index to -128..127.
     */
    public static final void setSelectedIndex(byte selectedIndex) {
        GameMIDletWSOP.selectedIndex = selectedIndex;
    }

    public static final String getSelectedItem() {
        // This throws if selectedIndex is outside dialogItems.
        return dialogItems[selectedIndex];
    }

    public static final void setScrolling(boolean scrolling) {
        // A repaint is requested only when scrolling turns on.
        if (scrolling != GameMIDletWSOP.scrolling) {
            GameMIDletWSOP.scrolling = scrolling;
            if (scrolling) {
                requestRepaint();
            }
        }
    }

    public static final boolean handleDialogKey(int keyCode, int action) {
        boolean handled = true;
        Command command = null;
        // In a menu, up and down start a one-row scroll animation. While one is running, or with
        // fewer than two items, the key is ignored.
        if (!textMode && (action == 1 || action == 6)) {
            if (scrolling || dialogItems.length <= 1) {
                return false;
            }
            setScrolling(true);
            scrollOffset = rowImage.getHeight() / 3;
            handled = false;
        }
        switch (action) {
            case 1:
                scrollingDown = false;
                selectedIndex--;
                if (textMode) {
                    // Text mode clamps at the top, while menu mode wraps to the last item.
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    break;
                }
                if (selectedIndex < 0) {
                    selectedIndex += dialogItems.length;
                }
                if (cursorRow > 0) {
                    cursorRow--;
                }
                break;
            case 2:
                if (dialogType == 2) {
                    command = selectCommand;
                    break;
                }
                // Left and right do nothing in dialog types 23 and 24.
                if (dialogType == 23 || dialogType == 24) {
                    break;
                }
                adjustOption(selectedIndex, false);
                break;
            case 5:
                if (dialogType == 2) {
                    command = selectCommand;
                    break;
                }
                if (dialogType == 23 || dialogType == 24) {
                    break;
                }
                adjustOption(selectedIndex, true);
                break;
            case 6:
                scrollingDown = true;
                selectedIndex++;
                if (textMode) {
                    // The top line can go no further than length - visibleRows, so the last page
                    // stays full. Example: 10 lines with 7 visible stop at index 3. Text shorter
                    // than a page stays at 0.
                    if (selectedIndex >= dialogItems.length - visibleRows + 1) {
                        selectedIndex--;
                    }
                    break;
                }
                if (selectedIndex >= dialogItems.length) {
                    selectedIndex -= dialogItems.length;
                }
                if (cursorRow < visibleRows - 1) {
                    cursorRow++;
                }
                break;
            case 8:
                command = okCommand;
                break;
            default:
                handled = false;
                break;
        }
        // Screen 11 takes numeric entry. Digits are handled here and cancel any command, so keypad
        // 5 types a digit instead of firing OK.
        if (currentScreen == 11) {
            if (keyCode >= 48 && keyCode <= 57) {
                handled = handleKeyPress(keyCode);
                command = null;
            } else if (keyCode == -8 || action == 2 && keyCode != 54) {
                handled = deleteLastChar();
            }
        }
        // Returns false after dispatch so onDialogKey does not repaint over the new screen.
        if (command != null) {
            instance.commandAction(command, activeCanvas);
            handled = false;
        }
        return handled;
    }

    /**
     * Resources are loaded in dependency order. lineHeight and rowImage are needed by
     * computeListLayout, which runs last, and chipImage is needed by nameBoxHeight.
     */
    public static final void loadResources() {
        byte[] fontData = getBytes(5, 2);
        Image fontImage = getImage(32);
        dialogFont = new GameFont();
        dialogFont.load(fontData);
        dialogFont.image = fontImage;
        releaseResource(5, 2);
        lineHeight = dialogFont.height + 4;
        currentFont = dialogFont;
        // The shared list images load only once, so later calls keep them.
        if (rowImage == null) {
            arrowUpImage = getImage(3);
            arrowDownImage = getImage(4);
            rowImage = getImage(5);
            barLeftImage = getImage(40);
            barRightImage = getImage(41);
            barTopImage = getImage(42);
            barBottomImage = getImage(43);
            selectorImage = getImage(6);
            selectorDimImage = getImage(7);
            softLeftImage = getImage(33);
            softRightImage = getImage(34);
            panelImage = getImage(35);
            chipStackImage = getImage(37);
            chipImage = getImage(36);
            rowHeight = rowImage.getHeight() / 3;
            extraImage = getImage(53);
        }
        byte[] smallFontData = getBytes(5, 1);
        Image smallFontImage = getImage(29);
        smallFont = new GameFont();
        smallFont.load(smallFontData);
        smallFont.image = smallFontImage;
        releaseResource(5, 1);
        // The box fits eight of the widest glyphs plus 2. Example: 'Q' 6 pixels wide gives 50.
        nameBoxWidth = smallFont.charWidth('Q') * 8 + 2;
        nameBoxHeight = chipImage.getHeight() * 3;
        logoImage = getImage(39);
        if (logoImage != null) {
            logoWidth = logoImage.getWidth();
            logoHeight = logoImage.getHeight();
        }
        tableCenterImage = getImage(10);
        tableSideImage = getImage(11);
        tableCornerImage = getImage(12);
        tableCenterWidth = tableCenterImage.getWidth();
        tableHeight = tableCenterImage.getHeight();
        tableSideWidth = tableSideImage.getWidth();
        tableWidth = tableCenterWidth + 2 * tableSideWidth;
        buttonStripImage = getImage(13);
        // The button strip holds four frames side by side.
        buttonFrameWidth = buttonStripImage.getWidth() / 4;
        buttonFrameHeight = buttonStripImage.getHeight();
        for (int row = 0; row < rowIndices.length; row++) {
            for (int col = 0; col < 3; col++) {
                // A column with a non-positive index reuses the column-0 image instead of loading
                // it.
                if (col > 0 && colIndices[col] <= 0) {
                    cardImages[row][col] = cardImages[row][0];
                } else {
                    cardImages[row][col] = loadImage(rowIndices[row], colIndices[col]);
                }
            }
            // Each row's source is released once all three of its columns are built.
            releaseResource(1, rowIndices[row]);
        }
        for (int col = 0; col < 3; col++) {
            releaseResource(6, colIndices[col]);
        }
        cardFrameWidth = cardImages[0][0].getWidth() / 4;
        cardFrameHeight = cardImages[0][0].getHeight();
        Math.max(buttonFrameWidth, cardFrameWidth);
        Math.max(buttonFrameHeight, cardFrameHeight);
        panelWidth = panelImage.getWidth();
        panelHeight = panelImage.getHeight();
        hudImage = getImage(20);
        bottomBarImage = getImage(21);
        bottomBarHeight = bottomBarImage.getHeight();
        betBarImage = getImage(23);
        chipBarImage = getImage(22);
        potImage = getImage(24);
        highlightImage = getImage(38);
        foldImage = getImage(25);
        allInImage = getImage(26);
        seatImage = getImage(14);
        dealerImage = getImage(18);
        iconStripImage = getImage(16);
        rankStripImage = getImage(15);
        rankStripAltImage = loadImage(15, 1);
        releaseResource(1, 15);
        releaseResource(6, 1);
        seatWidth = seatImage.getWidth();
        seatHeight = seatImage.getHeight();
        iconWidth = iconStripImage.getWidth() / 4;
        iconHeight = iconStripImage.getHeight();
        // The rank strip holds 13 equal frames.
        rankWidth = rankStripImage.getWidth() / 13;
        rankHeight = rankStripImage.getHeight();
        labelImage = getImage(17);
        labelWidth = labelImage.getWidth();
        labelImage.getHeight();
        winnerImage = getImage(27);
        actionButtonImage = getImage(19);
        timerImage = getImage(28);
        // The table is placed from the right edge, leaving room for two and a half seat widths
        // beside it.
        tableX = screenWidth - (tableSideWidth + (tableCenterWidth >> 1) + (seatWidth << 1) + (seatWidth >> 1)) - 1;
        // Shift binds more loosely than subtraction, so this centres the table in the area above
        // the bottom bar. Example: (176 - 20) / 2 - 100 / 2 = 28.
        tableY = (screenHeight - bottomBarHeight >> 1) - (tableHeight >> 1);
        bannerLeftImage = getImage(51);
        bannerRightImage = getImage(52);
        // Number of row strips needed to fill the space between the bar ends
        int offset = barLeftImage.getWidth() + 4;
        int limit = screenWidth - offset;
        int count = 0;
        // Example: width 176, bar end 10, strip 40. Offset 14 moves to 54, 94, 134 and 174, so 4
        // strips are used and the last one overruns into the clip.
        while (offset < limit) {
            offset += rowImage.getWidth();
            count++;
        }
        stripCount = count;
        computeListLayout();
    }

    /**
     * Anchor 20 is TOP | LEFT. The clip stops the last strip at the right bar end, and the clip is
     * restored before that end is drawn.
     */
    public static final void drawListFrame(Graphics graphics, int y) {
        int unusedOffset = 0;
        graphics.drawImage(barLeftImage, 4, y, 20);
        int x = 4 + barLeftImage.getWidth();
        graphics.setClip(x, y, screenWidth - 2 * (barLeftImage.getWidth() + 4), screenHeight);
        for (int strip = 0; strip < stripCount; strip++) {
            graphics.drawImage(barTopImage, x, y, 20);
            graphics.drawImage(rowImage, x, y + barTopImage.getHeight(), 20);
            graphics.drawImage(barBottomImage, x, y + barTopImage.getHeight() + rowImage.getHeight(), 20);
            x += rowImage.getWidth();
        }
        // clipRect[0] holds x and y and clipRect[1] holds width and height, as setClip expects.
        graphics.setClip(clipRect[0][0], clipRect[0][1], clipRect[1][0], clipRect[1][1]);
        graphics.drawImage(barRightImage, screenWidth - (barLeftImage.getWidth() + 4), y, 20);
    }

    /**
     * Draws a black bar one row tall, edged by white 1-pixel lines top and bottom.
     */
    public static final void drawHighlightBar(Graphics graphics, int y) {
        int unusedOffset = 0;
        int barHeight = rowImage.getHeight() / 3;
        graphics.setColor(0);
        graphics.fillRect(0, y, screenWidth, barHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, y, screenWidth, 1);
        graphics.fillRect(0, y + barHeight - 1, screenWidth, 1);
    }
}
