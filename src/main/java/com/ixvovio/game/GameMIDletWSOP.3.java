package com.ixvovio.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * MIDlet that keeps the whole game state in static fields, handles every command and runs the game
 * loop as its Runnable.
 */
public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {
    public static int mode = 0;
    public static boolean disableVibration;
    public static Display display;
    public static Displayable currentDisplayable;
    public static boolean running;
    public static int frameDelay;
    public static boolean musicEnabled;
    public static boolean effectsOn;
    public static int demoActivationCount;
    public static int demoMaxActivationCount;
    public static int demoMaxHands;
    public static int currentLevel;
    public static String demoUrl;
    public static String demoUpgradeTitle;
    public static String demoUpgradeText;
    public static String demoUpgradeMenuItem;
    public static String aboutText;
    public static String message;
    public static int currentScreen;
    public static int animTicks;
    public static GameMIDletWSOP instance;
    public static GameCanvas gameCanvas;
    public static String statusText;
    public static Command backCommand;
    public static Command okCommand;
    public static Command cancelCommand;
    public static Command menuCommand;
    public static Command cmdExit;
    public static Command refCommand;
    public static Command cancelCommand2;
    public static Command confirmCommand;
    public static Command cmdExit2;
    public static boolean errorShown;
    public static byte[] recordBuffer;
    public static boolean hasMoreHands;
    private static boolean demoHandsPending;
    public static String baseName;
    public static boolean backPressed;
    public static boolean[] flags;
    public static int[] counters;
    public static int activePlayerCount;
    public static int ante;
    public static boolean betLocked;
    public static int lastAction;
    public static int cooldown;
    public static String playerName;
    public static final int[] betLevels;
    public static int betIndex;
    private static int lastKey;
    private static long blinkStart;
    private static int lastDigit;
    private static long lastAppendTime;
    public static StringBuffer logBuffer;
    private static Object[][] menuTable;
    private static byte[][] dataBlocks;
    private static InputStream resourceStream;
    public static int screenWidth;
    public static int centerX;
    public static int cursor;
    public static int scrollOffset;
    public static int animFrame;
    public static int[][] clipRect;
    public static int arrowWidth;
    public static int originX;
    public static Image betBarImage;
    public static int labelMaxWidth;
    public static String[] stringTable;
    public static int activeMode;
    public static int visibleRows;
    public static int clickCount;
    public static GameCanvas canvasListener;
    public static int bonusPoints;
    public static int bonusTime;
    public static int continueLevel;
    public static int startingBankroll;
    public static int[] bestHand;
    /**
     * chipCounts[0] holds the chips and is reset to startingBankroll; chipCounts[1] is the saved
     * bet index, -1 until one is chosen.
     */
    public static int[] chipCounts;
    public static int[] slotIds;
    public static String[] categoryNames;
    public static String[] gameModes;
    public static String[] blindNames;
    public static String[] mainMenuItems;
    public static int initialBonusTime;
    public static int initialBonusPoints;
    public static int bestStreak;

    public final void commandAction(Command actionedCommand, Displayable currentDisplayable) {
        try {
            boolean preRender = false;
            boolean doNotSet = false;
            // Defaults to the current screen, so cases that set nothing (22, 33-37, and 38/39/41
            // without effectsOn) just redisplay it.
            int nextScreen = GameMIDletWSOP.currentScreen;
            setBusy(false);
            clickCount = 0;
            clickCount = 0;

            int selIndex = getSelectedIndex();
            // Remembers the selection per screen, indexed by screen number and narrowed to a byte,
            // so currentScreen must lie within recordBuffer.
            recordBuffer[GameMIDletWSOP.currentScreen] = (byte) selIndex;
            String selLine = getSelectedLine();
            if (actionedCommand == okCommand || actionedCommand == cmdExit2 || actionedCommand == List.SELECT_COMMAND
                    || actionedCommand == refCommand || actionedCommand == cancelCommand2
                    || actionedCommand == confirmCommand) {
                preRender = true;
                switch (GameMIDletWSOP.currentScreen) {
                    case 0:
                        if (animTicks == 17) {
                            if (actionedCommand != refCommand && actionedCommand != okCommand) {
                                // Switching the command to cancelCommand hands it to the cancel
                                // branch below, which runs after this switch; that order makes
                                // these selections behave like Back.
                                actionedCommand = cancelCommand;
                                break;
                            }
                            restartLevel();
                            if (counters[0] == 1) {
                                bonusPoints = initialBonusPoints;
                                bonusTime = initialBonusTime;
                                applyBonusTime(bonusTime);
                                nextScreen = 28;
                            } else {
                                nextScreen = 1;
                            }
                            if (chipCounts[0] <= 0) {
                                nextScreen = 25;
                            }
                            break;
                        }
                        if (selIndex == 0) {
                            actionedCommand = cancelCommand;
                            break;
                        }
                        destroyApp(true);
                        doNotSet = true;
                        break;
                    case 1:
                        nextScreen = mapCommandToScreen(selLine);
                        break;
                    case 2:
                        nextScreen = 2;
                        toggleOption(selIndex);
                        break;
                    case 3:
                        nextScreen = 4;
                        break;
                    case 7:
                        saveSettings();
                        if (counters[0] == 0) {
                            nextScreen = 8;
                        } else if (ante > chipCounts[0]) {
                            nextScreen = 13;
                        } else {
                            nextScreen = 9;
                        }
                        break;
                    case 8:
                        betLocked = false;
                        saveSettings();
                        nextScreen = 16;
                        break;
                    case 9:
                        saveSettings();
                        nextScreen = 16;
                        break;
                    case 10:
                        String cmd;
                        if ((cmd = getSelectedLine()).equals(getString(60))) {
                            nextScreen = 11;
                            hasMoreHands = true;
                        } else if (cmd.equals(getString(61))) {
                            nextScreen = 12;
                        }
                        break;
                    case 11:
                        // hasMoreHands is true only when screen 11 was entered from screen 10,
                        // which it then returns to. Otherwise it continues to the menu, or to bet
                        // selection while chipCounts[1] is still -1.
                        if (!hasMoreHands) {
                            if ((chipCounts[1] != -1)) {
                                nextScreen = 1;
                            } else {
                                nextScreen = 12;
                            }
                        } else {
                            nextScreen = 10;
                        }
                        // The typed name is committed only if something was entered. Deleting
                        // every character leaves logBuffer null and keeps the old playerName.
                        if (logBuffer != null) {
                            playerName = logBuffer.toString();
                            logBuffer = null;
                            saveProgress();
                        }
                        break;
                    case 12:
                        // Checked before chipCounts[1] is overwritten below. The first bet level
                        // ever chosen leads to screen 30, and later changes lead to screen 10.
                        if (chipCounts[1] == -1) {
                            nextScreen = 30;
                        } else {
                            nextScreen = 10;
                        }
                        chipCounts[1] = betIndex;
                        saveProgress();
                        break;
                    case 15:
                        // Yes enables sound and clears vibration, and anything else disables
                        // sound; both are applied before the view refreshes.
                        if (actionedCommand != refCommand && actionedCommand != okCommand) {
                            flags[0] = false;
                        } else {
                            flags[0] = true;
                            flags[1] = false;
                        }
                        setSoundEnabled(flags[0]);
                        setVibrationEnabled(flags[1]);
                        refreshView();
                        doNotSet = true;
                        break;
                    case 17:
                        if (selLine.equals(getString(99))) {
                            actionedCommand = cancelCommand;
                        } else if (selLine.equals(getString(34))) {
                            nextScreen = 2;
                        } else if (selLine.equals(getString(100))) {
                            baseName = getString(100);
                            nextScreen = 0;
                        } else if (selLine.equals(getString(35))) {
                            nextScreen = 3;
                        }
                        break;
                    case 21:
                        // clearProgress picks the next screen; only 16 and 17 are shown from here.
                        if ((nextScreen = clearProgress(-1)) != 16 && nextScreen != 17) {
                            doNotSet = true;
                        }
                        break;
                    case 22:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        break;
                    case 25:
                        if (effectsOn && demoMaxHands != -1) {
                            demoMaxHands = currentLevel;
                        }
                        // Screens 25 to 27 restore the bankroll and save it at once.
                        chipCounts[0] = startingBankroll;
                        saveProgress();
                        nextScreen = 1;
                        break;
                    case 26:
                        if (effectsOn && demoMaxHands != -1) {
                            demoMaxHands = currentLevel;
                        }
                        chipCounts[0] = startingBankroll;
                        saveProgress();
                        if (counters[0] == 0) {
                            nextScreen = 16;
                        } else if (ante > chipCounts[0]) {
                            nextScreen = 13;
                        } else {
                            nextScreen = 9;
                        }
                        break;
                    case 27:
                        if (effectsOn && demoMaxHands != -1) {
                            demoMaxHands = currentLevel;
                        }
                        chipCounts[0] = startingBankroll;
                        saveProgress();
                        nextScreen = 7;
                        break;
                    case 28:
                        if (chipCounts[0] <= 0) {
                            nextScreen = 25;
                        } else {
                            nextScreen = 1;
                        }
                        break;
                    case 29:
                        if (actionedCommand == refCommand || actionedCommand == okCommand) {
                            nextScreen = 8;
                        } else if (actionedCommand == cancelCommand2) {
                            nextScreen = 1;
                        }
                        break;
                    case 30:
                        nextScreen = 1;
                        break;
                    case 38:
                    case 39:
                    case 41:
                        if (effectsOn) {
                            openUrlAndExit(demoUrl);
                            doNotSet = true;
                        }
                        break;
                    case 40:
                        if (effectsOn) {
                            if (demoHandsPending) {
                                nextScreen = getHomeScreen();
                            } else {
                                nextScreen = getAltScreen();
                            }
                        }
                        break;
                    case 49:
                        nextScreen = 1;
                        break;
                    default:
                        doNotSet = true;
                        break;
                }
            }
            if (actionedCommand == cancelCommand) {
                // Cancel returns to the screen number held in animTicks. Screen 2 instead goes to
                // 17 or 1 depending on continueLevel, and screens 2, 7 and 8 save their settings
                // on the way out.
                nextScreen = animTicks;
                backPressed = true;
                if (GameMIDletWSOP.currentScreen == 2) {
                    if (continueLevel != -1) {
                        nextScreen = 17;
                    } else {
                        nextScreen = 1;
                    }
                }
                if (GameMIDletWSOP.currentScreen == 8 || GameMIDletWSOP.currentScreen == 7 || GameMIDletWSOP.currentScreen == 2) {
                    saveSettings();
                }
            } else if (actionedCommand == menuCommand) {
                nextScreen = 17;
            } else if (actionedCommand == backCommand) {
                if (GameMIDletWSOP.currentScreen == 20) {
                    doNotSet = true;
                    destroyApp(true);
                } else {
                    nextScreen = 0;
                }
            } else if (actionedCommand == cmdExit) {
                if (GameMIDletWSOP.currentScreen == 8) {
                    nextScreen = 1;
                    betLocked = false;
                }
            } else if (!preRender) {
                // A command that matches nothing and is not a confirming one leaves the display as
                // it is.
                doNotSet = true;
            }
            if (!doNotSet) {
                // backPressed stays true only when the next screen was reached through cancel.
                if (actionedCommand != cancelCommand) {
                    backPressed = false;
                }
                GameMIDletWSOP.showScreen(nextScreen);
            }
            return;
        } catch (Exception e) {
            System.out.println(e);
            return;
        }
    }

    public static final void refreshView() {
        showGameOver();
    }

    public static final void openUrlAndExit(String link) {
        try {
            // The app closes even when the request fails.
            instance.platformRequest(link);
        } catch (Exception e) {
        }
        instance.destroyApp(true);
    }

    private static boolean initRecordStore() {
        byte[] initData;
        // Record 1 marks an initialised store: exactly four bytes, all 1. Anything else deletes
        // the whole "wsopd" store and starts it over with the marker and fresh settings. Returns
        // false if either write fails.
        if ((initData = loadRecord("wsopd", 1)) != null && initData.length == 4 && initData[0] == 1 && initData[1] == 1 && initData[2] == 1 && initData[3] == 1) {
            return true;
        }
        deleteRecordStore("wsopd");
        if (!saveRecord("wsopd", 1, new byte[]{(byte) 1, (byte) 1, (byte) 1, (byte) 1})) {
            return false;
        }
        if (!saveSettings()) {
            return false;
        }
        return true;
    }

    private static void loadProgress() {
        try {
            DataInputStream dataInputStream2 = loadRecordStream("wsopd", 3);
            if (!effectsOn) playerName = new String(dataInputStream2.readUTF());
            for (int i = 0; i < 14; i++) {
                chipCounts[i] = dataInputStream2.readInt();
            }
            final int[] array2p = new int[8];
            for (int i = 0; i < array2p.length; i++) {
                array2p[i] = dataInputStream2.readInt();
            }
            bestHand = computeBestHand(array2p);
            dataInputStream2.close();
        } catch (Exception e) {
            // Any read failure resets progress: all chip counts go to zero, chipCounts[1] becomes
            // -1 to mark that no bet level has been chosen, and chipCounts[0] and chipCounts[5]
            // both get startingBankroll. playerName keeps whatever it held, and bestHand must
            // already be allocated here.
            for (int i = 0; i < 14; i++) {
                chipCounts[i] = 0;
            }
            bestHand[0] = -1;
            chipCounts[1] = -1;
            chipCounts[0] = startingBankroll;
            chipCounts[5] = chipCounts[0];
        }
    }

    public static final boolean saveProgress() {
        boolean b;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Record 3 layout, read back by loadProgress in the same order: the UTF name only
            // while effectsOn is false, then 14 chipCounts ints, then the bestHand ints. effectsOn
            // must have the same value when saving and loading, or every later field shifts.
            if (!effectsOn) dataOutputStream.writeUTF(playerName);
            int k = 0;
            while (k < 14) {
                dataOutputStream.writeInt(chipCounts[k]);
                ++k;
            }
            int l = 0;
            // loadProgress reads back exactly 8 ints after the chip counts, so bestHand must hold
            // at least 8.
            while (l < GameMIDletWSOP.bestHand.length) {
                dataOutputStream.writeInt(GameMIDletWSOP.bestHand[l]);
                ++l;
            }
            // Pad the record to a fixed size
            int b2;
            // Pads record 3 to at least 140 bytes so its size stays fixed. With effectsOn set it
            // holds 14*4 + 8*4 = 88 bytes and gets 52 zero bytes. A name "guest" adds writeUTF's 2
            // + 5 = 7 bytes, leaving 45 to pad. A record already longer than 140 bytes is written
            // as is.
            if ((b2 = 140 - byteArrayOutputStream.size()) > 0) {
                dataOutputStream.write(new byte[b2]);
            }
            b = saveRecord("wsopd", 3, byteArrayOutputStream.toByteArray());
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    public static final boolean saveSettings() {
        boolean b;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream2 = new DataOutputStream(byteArrayOutputStream);
            int i = 0;
            // Record 2 layout: one byte per flag, four bytes per counter, then four bytes of ante.
            while (i < GameMIDletWSOP.flags.length) {
                dataOutputStream2.writeBoolean(GameMIDletWSOP.flags[i]);
                ++i;
            }
            int j = 0;
            while (j < GameMIDletWSOP.counters.length) {
                dataOutputStream2.writeInt(GameMIDletWSOP.counters[j]);
                ++j;
            }
            dataOutputStream2.writeInt(GameMIDletWSOP.ante);
            b = saveRecord("wsopd", 2, byteArrayOutputStream.toByteArray());
        } catch (Exception ex2) {
            b = false;
        }
        return b;
    }

    private static void loadSettings() {
        DataInputStream stream = null;
        try {
            // Fields must be read in the order saveSettings writes them, with flags and counters
            // the same lengths as when saved.
            if ((stream = loadRecordStream("wsopd", 2)) != null) {
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = stream.readBoolean();
                }
                // Sound and vibration are applied as soon as the flags are read, so a later
                // failure still keeps them.
                setVibrationEnabled(flags[1]);
                setSoundEnabled(flags[0]);
                for (int i = 0; i < counters.length; i++) {
                    counters[i] = stream.readInt();
                }
                ante = stream.readInt();
            }
        } catch (Exception e) {
            // On a failed read counters[3] falls back to 7, the top of its 1..7 range. Fields read
            // before the failure are kept.
            counters[3] = 7;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private static void toggleOption(final int n) {
        final boolean[] flags;
        (flags = GameMIDletWSOP.flags)[n] = !flags[n];
        if (n == 0) {
            setSoundEnabled(flags[0]);
            if (flags[0]) {
                flags[1] = false;
                setVibrationEnabled(false);
                // Slot 4 plays only after sound has been switched on.
                selectSlot(4);
            } else {
                stopSound();
            }
        } else if (n == 1) {
            // With disableVibration set, the flag is still flipped above and later saved, but
            // nothing is applied.
            if (!disableVibration) {
                setVibrationEnabled(flags[1]);
                if (flags[1]) {
                    if (flags[0]) {
                        setSoundEnabled(false);
                        flags[0] = false;
                        stopSound();
                    }
                    vibrate(500);
                }
            }
        }
    }

    public static final void adjustOption(final int n, final boolean b) {
        if (currentScreen == 7) {
            switch (n) {
                case 0: {
                    // The category only moves forward, whatever the direction b.
                    counters[0] = (counters[0] + 1) % categoryNames.length;
                    break;
                }
                case 1: {
                    if (b) {
                        counters[1] = (counters[1] + 1) % gameModes.length;
                    } else {
                        // Adding the length before % keeps the index non-negative, since Java's %
                        // keeps the sign: (0 - 1 + 3) % 3 = 2.
                        counters[1] = (counters[1] - 1 + gameModes.length) % gameModes.length;
                    }
                    break;
                }
                case 2: {
                    if (b) {
                        counters[2] = (counters[2] + 1) % blindNames.length;
                    } else {
                        counters[2] = (counters[2] - 1 + blindNames.length) % blindNames.length;
                    }
                    break;
                }
                case 3: {
                    if (b) {
                        final int[] array3 = counters;
                        final int n4 = 3;
                        ++array3[n4];
                        // counters[3] wraps within 1..7 in both directions.
                        if (counters[3] > 7) {
                            counters[3] = 1;
                        }
                    } else {
                        final int[] array4 = counters;
                        final int n5 = 3;
                        --array4[n5];
                        if (counters[3] < 1) {
                            counters[3] = 7;
                        }
                    }
                    break;
                }
            }
            GameMIDletWSOP.showScreen(currentScreen);
            return;
        }
        if (currentScreen == 8) {
            if (b) {
                // The stake moves in steps of 50. It is capped by activePlayerCount and by the
                // chips held, and floored at one fifth of activePlayerCount unless the chips are
                // fewer. With activePlayerCount 1000 and 600 chips, 580 rises to 600 and 230 falls
                // to 200.
                ante = Math.min(Math.min(activePlayerCount, chipCounts[0]), ante + 50);
            } else {
                ante = Math.max(Math.min(chipCounts[0], activePlayerCount / 5), ante - 50);
            }
            GameMIDletWSOP.showScreen(currentScreen);
            return;
        }
        if (currentScreen == 12) {
            if (b) {
                betIndex = (betIndex + 1) % betLevels.length;
            } else {
                betIndex = (betIndex - 1 + betLevels.length) % betLevels.length;
            }
            GameMIDletWSOP.showScreen(currentScreen);
        }
    }

    public static final void preloadSlotClips() {
        int i = slotIds.length - 1;
        while (i >= 0) {
            preloadClip(slotIds[i]);
            --i;
        }
    }

    public static final void showLoadResult(final int n, final String s) {
        errorShown = false;
        // 0 means loading succeeded. Settings are loaded before clips are preloaded and before
        // screen 15 is shown, so sound starts from the saved flags. Codes 3 and 4 use message 7
        // and the rest message 0; the alert stays until dismissed.
        if (n == 0) {
            releaseResource(1, 2);
            prepareMessage();
            initCollections();
            GameMIDletWSOP.canvasListener = GameMIDletWSOP.gameCanvas;
            loadImages();
            loadSettings();
            preloadSlotClips();
            showScreen(15);
            ((Canvas) GameMIDletWSOP.gameCanvas).repaint();
        } else {
            String string;
            switch (n) {
                case 3:
                case 4: {
                    string = getString(7);
                    break;
                }
                default: {
                    string = getString(0);
                    break;
                }
            }
            Alert alert = new Alert("ERROR", string + " " + n + ": " + s, null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
    }

    public static final void selectSlot(int slot) {
        int actionId;
        // Plays only when the slot's id is not -1 and sound is on.
        if ((actionId = slotIds[slot]) != -1 && flags[0]) {
            playSound(actionId);
        }
    }

    public static final void showMainMenu() {
        stopGameThread();
        // 12 slots cover the at most 10 items; the list is then trimmed to its real length.
        String[] menu = new String[12];
        int index = 0;
        menu[index++] = getString(28);
        menu[index++] = getString(29);
        menu[index++] = getString(30);
        // The upgrade entry is inserted only when effectsOn is set, which shifts every later item;
        // screen 1 passes the selected text, not its index, to mapCommandToScreen.
        if (effectsOn) {
            menu[index++] = demoUpgradeMenuItem;
        }
        menu[index++] = getString(32);
        menu[index++] = getString(33);
        menu[index++] = getString(34);
        menu[index++] = getString(35);
        menu[index++] = getString(36);
        menu[index++] = getString(37);

        mainMenuItems = new String[index];
        System.arraycopy(menu, 0, mainMenuItems, 0, index);

        // Players still named "guest" must enter a name first. hasMoreHands false sends screen 11
        // on to the menu rather than back to 10. Without a chosen bet level, screen 12 comes next.
        if (!effectsOn && playerName.equals("guest")) {
            hasMoreHands = false;
            showScreen(11);
        } else if ((chipCounts[1] == -1)) {
            showScreen(12);
        } else {
            currentScreen = 1;
            showScreen(1);
        }
        releaseResource(1, 8);
    }

    public final void run() {
        try {
            // Exceptions from the game loop end the thread without notice.
            gameLoop();
        } catch (Exception ex) {
        }
    }

    /**
     * repaint followed by serviceRepaints makes the bar paint before this returns.
     */
    public static final void setProgress(int cooldown, int lastSend) {
        GameMIDletWSOP.cooldown = cooldown;
        GameMIDletWSOP.lastAction = lastSend;
        ((Canvas) GameMIDletWSOP.gameCanvas).repaint();
        ((Canvas) GameMIDletWSOP.gameCanvas).serviceRepaints();
    }

    public static final void drawProgressBar(Graphics g, int x, int y, int w, int h) {
        int cooldownWidth;

        g.setColor(2237081);
        g.fillRoundRect(x - 1, y - 1, w + 2, h + 2, h, h);
        // lastAction must be non-zero. The filled width scales cooldown over lastAction, e.g. 30
        // of 60 on a 100-pixel bar fills 50 pixels.
        cooldownWidth = cooldown * w / lastAction;
        g.setColor(15906560);
        g.fillRoundRect(x - 1, y - 1, cooldownWidth + 2, h + 2, h, h);

        g.drawString(getString(1), screenWidth / 2, y + h + 5, Graphics.HCENTER | Graphics.TOP);
    }

    // Multi-tap name entry: repeated presses of a key within a second cycle through its letters
    public static final boolean handleKeyPress(int code) {
        // Entry is limited to 8 characters. Above 8 every key is refused, and at exactly 8 only a
        // quick repeat that cycles the last character gets through.
        if (currentScreen != 11 || (logBuffer != null && logBuffer.length() > 8)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        boolean lastDigitFlag = false;
        if (lastKey != -1 && blinkStart != 0 && lastDigit != 0) {
            // Cycling needs the same key again within 1000 ms of the previous press; blinkStart
            // holds the time of that press.
            if (currentTime - blinkStart < 1000 && lastDigit == code) {
                lastDigitFlag = true;
            } else if (logBuffer != null && logBuffer.length() == 8) {
                return false;
            }
        }

        int charCode = -1;
        switch (code) {
            case Canvas.KEY_NUM0:
                charCode = '0';
                break;
            case Canvas.KEY_NUM1:
                charCode = '1';
                break;
            case Canvas.KEY_NUM2:
                if (lastDigitFlag) {
                    // Each letter key cycles through its letters and then its own digit, e.g. 2
                    // gives A, B, C, 2, A; keys 7 and 9 have four letters each.
                    switch (lastKey) {
                        case '2':
                            charCode = 'A';
                            break;
                        case 'A':
                            charCode = 'B';
                            break;
                        case 'B':
                            charCode = 'C';
                            break;
                        case 'C':
                            charCode = '2';
                            break;
                    }
                } else {
                    charCode = 'A';
                }
                break;
            case Canvas.KEY_NUM3:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '3':
                            charCode = 'D';
                            break;
                        case 'D':
                            charCode = 'E';
                            break;
                        case 'E':
                            charCode = 'F';
                            break;
                        case 'F':
                            charCode = '3';
                            break;
                    }
                } else {
                    charCode = 'D';
                }
                break;
            case Canvas.KEY_NUM4:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '4':
                            charCode = 'G';
                            break;
                        case 'G':
                            charCode = 'H';
                            break;
                        case 'H':
                            charCode = 'I';
                            break;
                        case 'I':
                            charCode = '4';
                            break;
                    }
                } else {
                    charCode = 'G';
                }
                break;
            case Canvas.KEY_NUM5:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '5':
                            charCode = 'J';
                            break;
                        case 'J':
                            charCode = 'K';
                            break;
                        case 'K':
                            charCode = 'L';
                            break;
                        case 'L':
                            charCode = '5';
                            break;
                    }
                } else {
                    charCode = 'J';
                }
                break;
            case Canvas.KEY_NUM6:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '6':
                            charCode = 'M';
                            break;
                        case 'M':
                            charCode = 'N';
                            break;
                        case 'N':
                            charCode = 'O';
                            break;
                        case 'O':
                            charCode = '6';
                            break;
                    }
                } else {
                    charCode = 'M';
                }
                break;
            case Canvas.KEY_NUM7:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '7':
                            charCode = 'P';
                            break;
                        case 'P':
                            charCode = 'Q';
                            break;
                        case 'Q':
                            charCode = 'R';
                            break;
                        case 'R':
                            charCode = 'S';
                            break;
                        case 'S':
                            charCode = '7';
                            break;
                    }
                } else {
                    charCode = 'P';
                }
                break;
            case Canvas.KEY_NUM8:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '8':
                            charCode = 'T';
                            break;
                        case 'T':
                            charCode = 'U';
                            break;
                        case 'U':
                            charCode = 'V';
                            break;
                        case 'V':
                            charCode = '8';
                            break;
                    }
                } else {
                    charCode = 'T';
                }
                break;
            case Canvas.KEY_NUM9:
                if (lastDigitFlag) {
                    switch (lastKey) {
                        case '9':
                            charCode = 'W';
                            break;
                        case 'W':
                            charCode = 'X';
                            break;
                        case 'X':
                            charCode = 'Y';
                            break;
                        case 'Y':
                            charCode = 'Z';
                            break;
                        case 'Z':
                            charCode = '9';
                            break;
                    }
                } else {
                    charCode = 'W';
                }
                break;
        }

        // Keys other than 0-9 leave all entry state untouched and return false.
        if (charCode != -1) {
            lastKey = charCode;
            blinkStart = System.currentTimeMillis();
            if (logBuffer == null) {
                logBuffer = new StringBuffer(8);
            }
            // A new character is appended when a different key is pressed, or when the same key
            // comes back after more than a second. A repeat of the same key within a second
            // overwrites the last character instead. So two quick presses of 0 give one '0', and
            // three quick presses of 2 give "C".
            if ((currentTime - lastAppendTime > 1000 && lastDigitFlag == false)
                    || lastDigit != code) {
                logBuffer.append((char) charCode);
                lastAppendTime = currentTime;
            } else { // Last digit was same
                logBuffer.setCharAt(logBuffer.length() - 1, (char) charCode);
            }

            lastDigit = code;
            showScreen(currentScreen);
            return true;
        }

        return false;
    }

    public static final boolean deleteLastChar() {
        try {
            // Returns false when there is nothing to delete. An emptied buffer is set back to
            // null, which screen 11 treats as no new name.
            logBuffer = logBuffer.deleteCharAt(logBuffer.length() - 1);
            if (logBuffer.length() == 0) {
                logBuffer = null;
            }
            showScreen(currentScreen);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
