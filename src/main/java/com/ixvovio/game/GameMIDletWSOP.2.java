package com.ixvovio.game;

import java.io.InputStream;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * MIDlet entry point that holds the whole menu and game state in static fields. It reads settings
 * from the JAD, maps menu labels to screen numbers, and builds each screen's dialog and soft-key
 * commands.
 */
public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable
{
    /**
     * Set from CANVAS_HEIGHT_VARIANCE exactly as given, with no range check.
     */
    public static int mode = 0;
    public static boolean doubleBuffer;
    public static boolean disableVibration;

    public static Display display;
    public static Displayable currentDisplayable;

    public static boolean noHideNotify;
    public static int gameTickRate;
    public static boolean jadSoftKeyPlacement;

    /***************************************************************
     *                      Demo vars                              *
     ***************************************************************/
    public static boolean demoMode;
    public static int demoMaxActivationCount;
    public static int demoActivationsLeft;
    public static int demoHandsLeft;
    public static int demoMaxHands;
    public static String demoUrl;
    public static String demoExpireText;
    public static String demoHandsExpireText;
    public static String demoExpireTitle;
    public static String demoConfirmationText;
    public static String demoConfirmationTitle;
    public static String demoUpgradeText;
    public static String demoUpgradeMenuItem;
    public static String demoUpgradeTitle;
    public static String demoOnlineTitle;
    public static String demoOnlineText;

    /***************************************************************
     *                     Screen state vars                       *
     ***************************************************************/
    public static int currentScreen;
    public static int previousScreen;

    public static GameMIDletWSOP instance;
    public static GameCanvas gameCanvas;
    public static String appName;

    /***************************************************************
     *                     Commands                                *
     ***************************************************************/
    public static Command exitCommand;
    public static Command selectCommand;
    public static Command backCommand;
    public static Command menuCommand;
    public static Command buyCommand;
    public static Command blankCommand;
    public static Command blankSelectCommand;
    public static Command yesCommand;
    public static Command noCommand;
    public static Command toggleCommand;

    public static boolean loading;
    /**
     * Indexed by screen number. When restoreSelection is set, it must be long enough for every
     * screen number passed to showScreen.
     */
    public static byte[] menuSelections;
    public static boolean tableChosen;
    private static boolean startingNewGame;
    public static String messageText;
    public static String messageTitle;
    public static String quitTitle;
    public static boolean restoreSelection;
    public static boolean[] optionFlags;
    /**
     * Index 0 picks from gameModeNames, index 1 from gameTypeNames, and index 2 picks the stake or
     * buy-in column. Index 3 is shown as a number.
     */
    public static int[] tableSettings;
    public static int maxBuyIn;
    public static int buyIn;
    public static boolean mustRebuy;
    public static String playerName;
    /**
     * Indexed by avatar number. playerStats[1] and selectedAvatar must be valid indexes before
     * they are used here.
     */
    public static final int[] avatarImageIds;
    public static int selectedAvatar;
    public static StringBuffer nameBuffer;
    private static boolean initDone;
    private static InputStream resourceStream;
    public static boolean threadRunning;
    public static int screenHeight;
    public static int frameCount;
    public static int gameState;
    public static int tickTime;
    public static int detectSuspend;
    public static boolean showMaxTickTime;
    public static int layoutMode;
    public static Image backgroundImage;
    public static Image playerImage;
    public static String[] strings;
    public static int scrollX;
    public static int scrollY;
    public static int transitionFrames;
    public static int finishPlace;
    public static int prizeWon;
    /**
     * -1 means no game is in progress. Help and the game screen both branch on this.
     */
    public static int savedGameIndex;
    public static int startingBankroll;
    /**
     * bestHand[0] == -1 means no best hand is recorded yet.
     */
    public static int[] bestHand;
    /**
     * Index 0 is the bankroll and index 1 the avatar (-1 when none is chosen). The other entries
     * are shown on the statistics screen.
     */
    public static int[] playerStats;

    /***************************************************************
     *                      Table vars                             *
     ***************************************************************/
    public static final int[] specialBuyIns;
    public static final int[] standardBuyIns;
    public static final int[] tableBuyIns;
    public static final int[] tableStakes;

    /***************************************************************
     *                     Menu vars                               *
     ***************************************************************/
    public static String[] optionLabelsOn;
    public static String[] optionLabelsOff;
    public static String[] gameModeNames;
    public static String[] gameTypeNames;
    public static String[] stakeNames;
    public static String[] mainMenuItems;
    public static String[] gameMenuItems;
    public static String[] quitMenuItems;
    public static String helpIntroText;
    public static String[] helpMenuItems;
    public static String infoPrefix;
    public static String[] avatarDescriptions;
    public static int bonusCount;

    // Reads the settings from the JAD
    public static final void loadConfig()
    {
        String value = readAppProperty("Game-Tick-Rate");
        if (value != null)
        {
            final int tickRate = Integer.parseInt(value);
            // Zero or negative rates are ignored and the existing value is kept.
            if (tickRate > 0)
            {
                gameTickRate = tickRate;
            }
        }
        value = readAppProperty("Glu-Detect-Suspend");
        if (value != null)
        {
            detectSuspend = Integer.parseInt(value);
        }
        value = readAppProperty("DISABLE_VIBRATION");
        // Any value, even "false", turns vibration off. Only the presence of the key is checked.
        if (value != null)
        {
            disableVibration = true;
        }
        value = readAppProperty("Glu-Show-Max-Tick-Time");
        // Only the exact text "true" (after trimming) enables this. Any other value leaves the
        // flag off.
        if (value != null && value.equals("true"))
        {
            showMaxTickTime = true;
        }

        value = readAppProperty("JAD_SK_PLACEMENT");
        if (value != null)
        {
            int placement = Integer.parseInt(value);
            if (placement == 1)
            {
                jadSoftKeyPlacement = true;
            }
        }

        String db = readAppProperty("DOUBLE_BUFFER");
        // As with vibration, the presence of the key alone enables double buffering.
        doubleBuffer = db != null;

        value = readAppProperty("Glu-Demo");
        if (value != null && value.equals("true"))
        {
            demoMode = true;
        }

        // get data from JAD
        if (demoMode)
        {
            final String upperLimit = readAppProperty("Glu-Demo-Max-Activation-Count");
            if (upperLimit != null)
            {
                demoMaxActivationCount = Integer.parseInt(upperLimit);
            }
            final String maxHands = readAppProperty("Glu-Demo-Max-Hands-Count");
            if (maxHands != null)
            {
                demoMaxHands = Integer.parseInt(maxHands);
                // The hand counter starts full each launch. It is not read from the record store.
                demoHandsLeft = demoMaxHands;
            }
            demoUrl = readAppProperty("Glu-Demo-URL");
            demoExpireTitle = readAppProperty("Glu-Demo-Expire-Title");
            demoExpireText = readAppProperty("Glu-Demo-Expire-Text");
            demoHandsExpireText = readAppProperty("Glu-Demo-Hands-Expire-Text");
            demoConfirmationTitle = readAppProperty("Glu-Demo-Confirmation-Title");
            demoConfirmationText = readAppProperty("Glu-Demo-Confirmation-Text");
            demoUpgradeMenuItem = readAppProperty("Glu-Demo-Upgrade-Menu-Item");
            demoUpgradeTitle = readAppProperty("Glu-Demo-Upgrade-Title");
            demoUpgradeText = readAppProperty("Glu-Demo-Upgrade-Text");
            demoOnlineTitle = readAppProperty("Glu-Demo-Online-Title");
            demoOnlineText = readAppProperty("Glu-Demo-Online-Text");
        }
        value = readAppProperty("WSOP-Bankroll");
        if (value != null)
        {
            startingBankroll = Integer.parseInt(value);
        }
        // A missing, zero or negative bankroll falls back to 2000, so the bankroll is always
        // positive here. Both buy-in limits start at that bankroll.
        if (startingBankroll <= 0)
        {
            startingBankroll = 2000;
        }
        maxBuyIn = startingBankroll;
        buyIn = startingBankroll;

        value = readAppProperty("NO_HIDE_NOTIFY");
        noHideNotify = value == null ? false : value.equals("true");

        value = readAppProperty("CANVAS_HEIGHT_VARIANCE");
        if (value != null)
        {
            int variance = Integer.parseInt(value);
            mode = variance;
        }
    }

    /**
     * Whitespace is trimmed so that "true " still matches the equality checks. Returns null when
     * the key is absent.
     */
    public static final String readAppProperty(final String property)
    {
        final String val = instance.getAppProperty(property);

        if (val != null)
        {
            return val.trim();
        }
        else
        {
            return null;
        }
    }

    // Reads the remaining demo activations from the record store
    public static final boolean hasDemoHandsLeft()
    {
        if (demoMaxActivationCount <= 0)
        {
            return true;
        }

        if (getRecordSize("wsopm", 1) > 0)
        {
            final byte[] record = loadRecord("wsopm", 1);
            // Stored as a signed byte, so counts from 128 up read back negative. For example, 200
            // is stored as -56.
            demoActivationsLeft = record[0];
        }
        else
        {
            demoActivationsLeft = demoMaxActivationCount;
        }

        if (demoActivationsLeft > 0)
        {
            return true;
        }

        return false;
    }

    public static final void consumeDemoHand()
    {
        if (demoMaxActivationCount <= 0)
        {
            return;
        }

        // The count is not floored at zero. Going from 0 gives -1, which is saved as -1.
        demoActivationsLeft--;

        // The byte cast keeps only the low 8 bits of the count.
        saveRecord("wsopm", 1, new byte[]
        { (byte) demoActivationsLeft });
    }

    private static void startGame()
    {
        // display must be set before setDisplayable, which writes through it.
        display = Display.getDisplay(instance);
        init(instance);

        initLayout();
        setTimeout(3250);
        gameState = 5;

        // Set the current game screen to be the canvas
        instance.setDisplayable(gameCanvas);

        checkLicense();
        loadProgress();

        if (demoMode)
        {
            // Called only to load demoActivationsLeft before the main menu checks it. The boolean
            // result is not needed here.
            hasDemoHandsLeft();
        }

        // Started last, after the canvas is shown and progress and the license check have run.
        new Thread(instance).start();
    }

    public final void setDisplayable(Displayable displayable)
    {
        // A null displayable is ignored, and currentDisplayable keeps the previous screen.
        if (displayable != null)
        {
            currentDisplayable = displayable;
            display.setCurrent(displayable);
        }
    }

    /**
     * *************************************************************
     *                   Main MIDlet methods                       *
     ****************************************************************
     */
    public final void pauseApp()
    {
        // While loading, only the busy flag is set. The game thread is not stopped and no menu is
        // shown.
        if (loading)
        {
            setLoadingBusy(true);
            return;
        }

        if (gameCanvas != null)
        {
            stopGameThread();
            // Interrupted while playing: show the in-game menu
            if (gameState == 3)
            {
                showScreen(17);
            }
        }
    }

    /**
     * Destroys the MIDlet
     */
    public final void destroyApp(final boolean unconditional)
    {
        // The unconditional flag is ignored. The MIDlet always finishes.
        instance.notifyDestroyed();
    }

    /**
     * With no money left, this goes to screen 26, which resets the bankroll. For table mode 0 the
     * buy-in is cut down to the bankroll and play starts directly. For other modes, a buy-in above
     * the bankroll leads to screen 13 instead of 9.
     */
    private static int getHomeScreen()
    {
        if (playerStats[0] <= 0)
        {
            return 26;
        }

        if (tableSettings[0] == 0)
        {
            if (buyIn > playerStats[0])
            {
                buyIn = playerStats[0];
            }

            return 16;
        }

        if (buyIn > playerStats[0])
        {
            return 13;
        }

        return 9;
    }

    private static int getAltScreen()
    {
        // Screen 27 also resets the bankroll before the player can continue.
        if (playerStats[0] <= 0)
        {
            return 27;
        }

        return 7;
    }

    // Maps a menu label to the screen it opens
    private static int mapCommandToScreen(String sCommandLabel)
    {
        int screenType = -1;
        transitionFrames = 6;

        if (sCommandLabel.equals(getString(28)))
        {
            // At -1 or below, the demo confirmation and expiry screens are skipped and the normal
            // path is taken.
            if (demoMode && demoActivationsLeft > -1)
            {
                // Records whether the confirmation screen was reached from new game (true) or from
                // the other two labels (false).
                startingNewGame = true;
                if (demoActivationsLeft > 0)
                {
                    screenType = 40;
                }
                else
                {
                    screenType = 39;
                }
            }
            else
            {
                screenType = getHomeScreen();
            }
        }
        else if (sCommandLabel.equals(getString(30)) || sCommandLabel.equals(getString(31)))
        {
            if (demoMode && demoActivationsLeft > -1)
            {
                startingNewGame = false;
                if (demoActivationsLeft > 0)
                {
                    screenType = 40;
                }
                else
                {
                    screenType = 39;
                }
            }
            else
            {
                screenType = getAltScreen();
            }
        }
        else if (sCommandLabel.equals(getString(33)))
        {
            screenType = 18;
        }
        else if (sCommandLabel.equals(getString(59)))
        {
            screenType = 10;
        }
        else if (sCommandLabel.equals(getString(34)))
        {
            screenType = 2;
        }
        else if (sCommandLabel.equals(getString(36)))
        {
            screenType = 5;
        }
        else if (sCommandLabel.equals(getString(35)))
        {
            screenType = 3;
        }
        else if (sCommandLabel.equals(getString(37)))
        {
            screenType = 0;
        }
        else if (sCommandLabel.equals(getString(29)))
        {
            // Outside demo mode this label maps to -1.
            if (demoMode)
            {
                screenType = 38;
            }
        }
        else if (demoMode && sCommandLabel.equals(demoUpgradeMenuItem))
        {
            screenType = 41;
        }

        return screenType;
    }

    public static final void showMessage(final int index, final String text, final String title)
    {
        messageText = text;
        messageTitle = title;
        showScreen(index);
    }

    // Shows a new screen in the game (a new menu, dialog etc)
    public static final void showScreen(final int screenType)
    {
        String[] actions = null;
        String message = null;
        String title = null;
        boolean dialogVisible = true;
        Image icon = null;
        final GameCanvas canvas = gameCanvas;

        // Every screen starts in state 4. Only screen 16 switches back to 3.
        gameState = 4;

        // Screen 20 keeps whatever background is set, and screen 15 never changes it.
        if (screenType != 20)
        {
            if (1 == screenType)
            {
                setMenuBackground(true);
            }
            else if (15 != screenType)
            {
                setMenuBackground(false);
            }
        }

        boolean bBack = true;
        boolean bNo = false;
        boolean bYes = false;
        boolean bBuy = false;
        boolean bExit = false;
        boolean bMenu = false;
        boolean bSelect = false;

        // Showing the same screen again keeps its back target. Many cases below overwrite
        // previousScreen after this.
        if (screenType != currentScreen)
        {
            previousScreen = currentScreen;
        }

        switch (screenType)
        {
            case 0:
                // From the in-game menu, quit becomes a yes/no confirmation instead of the quit
                // list.
                if (previousScreen == 17)
                {
                    title = quitTitle + "?";
                    message = getString(101);
                    bBack = false;
                    bNo = true;
                    bYes = true;
                    dialogVisible = false;
                    break;
                }
                title = getString(37) + " ?";
                actions = quitMenuItems;
                bSelect = true;
                break;

            case 1:
                actions = mainMenuItems;
                bExit = true;
                bSelect = true;
                bBack = false;
                break;

            case 2:
            {
                title = getString(34);
                // optionFlags and optionLabelsOff must be at least as long as optionLabelsOn.
                final int length = optionLabelsOn.length;
                actions = new String[length];
                for (int i = 0; i < length; i++)
                {
                    actions[i] = optionFlags[i] ? optionLabelsOn[i] : optionLabelsOff[i];
                }
                bSelect = true;
                bBack = true;
                break;
            }

            case 3:
                actions = helpMenuItems;
                bSelect = true;
                // Back from help returns to the main menu when no game is in progress, and to the
                // in-game menu otherwise.
                if (savedGameIndex == -1)
                {
                    previousScreen = 1;
                }
                else
                {
                    previousScreen = 17;
                }
                title = getString(35);
                break;

            case 4:
            {
                final String theLabel = getSelectedLine();
                title = theLabel;
                // An unmatched label leaves message null, so the dialog is not redrawn.
                if (theLabel.equals(getString(79)))
                {
                    message = helpIntroText;
                }
                else if (theLabel.equals(getString(85)))
                {
                    message = getString(86);
                }
                else if (theLabel.equals(getString(87)))
                {
                    message = getString(88);
                }
                else if (theLabel.equals(getString(89)))
                {
                    message = getString(90);
                }
                else if (theLabel.equals(getString(94)))
                {
                    message = getString(95);
                }
                break;
            }

            case 5:
            {
                title = getString(36);
                final String[] texts =
                {
                    String.valueOf(appName), String.valueOf(74), "$Name: WSOP_20070402-1037_J $",
                    "20070402", "1755"
                };

                message = buildText(5, texts);
                break;
            }

            case 7:
            {
                // Small screens (under 110 pixels high) drop the leading blank line.
                String prefix = screenHeight >= 110 ? "\n" : "";
                previousScreen = 1;
                bSelect = true;
                title = getString(38);
                actions = new String[4];
                actions[0] = gameModeNames[tableSettings[0]];
                actions[1] = gameTypeNames[tableSettings[1]];
                String text;

                // Mode 1 uses a fixed buy-in per stake, with its own table for game type 2. Other
                // modes cap the buy-in at the smaller of the table maximum and the bankroll. For
                // example, a maximum of 500 with a bankroll of 300 gives 300.
                if (tableSettings[0] == 1)
                {
                    if (tableSettings[1] == 2)
                    {
                        buyIn = specialBuyIns[tableSettings[2]];
                    }
                    else
                    {
                        buyIn = standardBuyIns[tableSettings[2]];
                    }
                    actions[2] = getString(53) + buyIn;

                    text = prefix + getString(52) + buyIn;
                }
                else
                {
                    actions[2] = stakeNames[tableSettings[2]];

                    maxBuyIn = tableBuyIns[tableSettings[2]];
                    buyIn = Math.min(maxBuyIn, playerStats[0]);

                    text = prefix + getString(49) + maxBuyIn;
                    text = text + "\n" + getString(50) + tableStakes[tableSettings[2]];
                }

                actions[3] = getString(41) + tableSettings[3];
                message = text + "\n" + getString(54) + playerStats[0];

                if (tableSettings[0] == 1)
                {
                    message = message + "\n" + getString(111) + getString(56) + getString(193) + calculateBet(1);
                }

                break;
            }

            case 8:
                previousScreen = 7;
                // When a rebuy is forced, back is replaced by buy and the buy-in is cut down to
                // the bankroll.
                if (mustRebuy)
                {
                    bBack = false;
                    bBuy = true;
                    buyIn = Math.min(buyIn, playerStats[0]);
                }
                bSelect = true;
                actions = new String[1];
                actions[0] = getString(53) + buyIn;
                message = getString(51);
                break;

            case 9:
            {
                bSelect = true;
                String text = getString(55);

                text += "\n\n" + gameTypeNames[tableSettings[1]];

                text += "\n" + getString(41) + tableSettings[3];
                if (tableSettings[1] == 2)
                {
                    buyIn = specialBuyIns[tableSettings[2]];
                }
                else
                {
                    buyIn = standardBuyIns[tableSettings[2]];
                }

                text += "\n" + getString(111) + getString(56) + getString(193) + calculateBet(1);
                // Bet lines for places 2 and 3 appear only when their amount is positive.
                if (calculateBet(2) > 0)
                {
                    text += "\n" + getString(112) + getString(56) + getString(193) + calculateBet(2);
                }
                if (calculateBet(3) > 0)
                {
                    text += "\n" + getString(113) + getString(56) + getString(193) + calculateBet(3);
                }
                text += "\n\n" + getString(57) + buyIn;
                message = text + "\n\n" + getString(54) + playerStats[0];
                break;
            }

            case 10:
            {
                previousScreen = 1;
                bSelect = true;
                title = getString(59);
                // Demo mode drops the first entry, so the remaining action moves to index 0.
                actions = new String[demoMode ? 1 : 2];
                int index = 0;
                if (!demoMode)
                {
                    index++;
                    actions[0] = getString(60);
                }
                actions[index] = getString(61);
                message = playerName;
                nameBuffer = null;
                // Starts avatar selection from the saved avatar, which must not be -1 here.
                selectedAvatar = playerStats[1];
                icon = getImage(avatarImageIds[playerStats[1]]);
                break;
            }

            case 11:
            {
                bSelect = true;
                if (tableChosen)
                {
                    previousScreen = 10;
                }
                else
                {
                    bBack = false;
                    bExit = true;
                }
                title = getString(59);
                String text = "\n" + getString(62);
                // With no name typed, three line breaks are used, which matches the line count of
                // a one-line name.
                message = text + (nameBuffer == null ? "\n\n\n" : "\n\n" + nameBuffer);
                dialogVisible = false;
                break;
            }

            case 12:
                bSelect = true;
                if (playerStats[1] == -1)
                {
                    bExit = true;
                    bBack = false;
                }
                title = getString(63);
                // A player with no avatar starts on avatar 0, so the array is never indexed with
                // -1.
                if (playerStats[1] == -1 && selectedAvatar == -1)
                {
                    selectedAvatar = 0;
                }
                message = avatarDescriptions[selectedAvatar];
                icon = getImage(avatarImageIds[selectedAvatar]);
                dialogVisible = false;
                break;

            case 13:
                message = getString(58);
                break;

            case 15:
                message = getString(78);
                bBack = false;
                bNo = true;
                bYes = true;
                break;

            case 16:
                // A new game consumes one demo activation before loading. A saved game is resumed
                // instead.
                if (savedGameIndex == -1)
                {
                    playerImage = getImage(avatarImageIds[playerStats[1]]);
                    if (demoMode)
                    {
                        // remove one activation from the demo count
                        consumeDemoHand();
                    }
                    loadAll();
                }
                else
                {
                    resumeGameThread();
                }
                gameState = 3;
                bMenu = true;
                bBack = false;
                break;

            case 17:
                actions = gameMenuItems;
                title = getString(6);
                previousScreen = 16;
                bSelect = true;
                break;

            case 18:
                title = getString(33);
                // With no best hand, three line breaks keep the same spacing as a hand line
                // followed by a blank line.
                message = getString(64) + "\n" + playerName + "\n\n" + getString(65)
                        + "\n" + getString(193) + playerStats[0] + "\n\n" + getString(66)
                        + (bestHand[0] != -1 ? "\n" + formatHand(bestHand) + "\n\n" : "\n\n\n")
                        + getString(67) + "\n" + playerStats[2] + "\n\n" + getString(68)
                        + "\n" + playerStats[3] + "\n\n" + getString(69) + "\n" + playerStats[4]
                        + "\n\n" + getString(70) + "\n" + getString(193) + playerStats[5] + "\n\n"
                        + getString(71) + "\n" + getString(193) + playerStats[6] + "\n\n" + getString(72)
                        + "\n" + playerStats[7] + "%\n\n" + getString(73) + "\n" + playerStats[8]
                        + "%\n\n";
                dialogVisible = false;
                previousScreen = 1;
                break;

            case 19:
                previousScreen = 1;
                message = messageText;
                break;

            case 20:
                message = messageText;
                bBack = false;
                bExit = true;
                break;

            case 21:
                message = messageText;
                title = messageTitle;
                bSelect = true;
                bBack = false;
                // Info messages built with infoPrefix get no select command.
                if (message.startsWith("\n\n" + infoPrefix))
                {
                    bSelect = false;
                }
                break;

            case 25:
            case 26:
            case 27:
                bBack = false;
                bSelect = true;
                // Screens 25 to 27 restore the starting bankroll and save it at once.
                playerStats[0] = startingBankroll;
                saveProgress();
                title = getString(102);
                message = getString(103);
                break;

            case 28:
            {
                bBack = false;
                bSelect = true;
                title = getString(104);
                String placeText;

                if (finishPlace == 1)
                {
                    placeText = getString(111);
                }
                else if (finishPlace == 2)
                {
                    placeText = getString(112);
                }
                else if (finishPlace == 3)
                {
                    placeText = getString(113);
                }
                else
                {
                    placeText = String.valueOf(finishPlace) + getString(114);
                }
                message = getString(105) + placeText + "\n";

                if (finishPlace <= 3)
                {
                    message += getString(106) + prizeWon;
                }
                if (finishPlace == 1)
                {
                    // Only stake index 2 saves progress after a win. playerStats[2] grows only
                    // when tableSettings[3] is also 7.
                    if (tableSettings[2] == 2)
                    {
                        if (tableSettings[3] == 7)
                        {
                            message += "\n" + getString(107);
                            playerStats[2]++;
                        }
                        saveProgress();
                    }
                    if (optionFlags[0])
                    {
                        playSound(5);
                    }
                }
                else if (optionFlags[0])
                {
                    playSound(6);
                }
                else if (optionFlags[1] && !disableVibration)
                {
                    vibrate(1500);
                }
                dialogVisible = false;
                break;
            }

            case 29:
                bBack = false;
                bYes = true;
                bNo = true;
                title = getString(108);
                message = getString(109);
                mustRebuy = true;

                if (optionFlags[0])
                {
                    playSound(6);
                    // The break skips vibration when sound is on.
                    break;
                }
                if (optionFlags[1] && !disableVibration)
                {
                    vibrate(1500);
                }
                break;

            case 30:
                message = getString(194);
                bBack = false;
                bSelect = true;
                break;

            case 38:
                if (demoMode)
                {
                    bSelect = true;
                    bBack = true;
                    previousScreen = 1;
                    title = demoOnlineTitle;
                    message = demoOnlineText;
                }
                break;

            case 39:
                if (demoMode)
                {
                    bSelect = true;
                    bBack = false;
                    bExit = true;
                    title = demoExpireTitle;
                    message = demoExpireText;
                }
                break;

            case 40:
                if (demoMode)
                {
                    bSelect = true;
                    bBack = true;
                    previousScreen = 1;
                    title = demoConfirmationTitle;
                    message = formatText(demoConfirmationText, "%U", String.valueOf(demoActivationsLeft));
                }
                break;

            case 41:
                if (demoMode)
                {
                    bSelect = true;
                    bBack = true;
                    previousScreen = 1;
                    title = demoUpgradeTitle;
                    message = demoUpgradeText;
                }
                break;

            case 49:
                if (demoMode)
                {
                    bSelect = true;
                    bBack = false;
                    title = demoExpireTitle;
                    message = demoHandsExpireText;
                }
                break;

            default:
                break;
        }

        // If there's anything to display
        if (!(actions == null && message == null))
        {
            // This is reached only when there is a list or a text to show.
            setDialogVisible(dialogVisible);

            // If it's a menu, use a menu dialog
            if (actions != null)
            {
                setMenuDialog(title, actions, message, false, icon, screenType);
            }
            else
            {
                // Shows a normal dialog with the given text
                setTextDialog(title, message, icon, screenType);
            }

            // Screen 21 resets or restores its selection and layout even when it is shown again.
            if (screenType != currentScreen || screenType == 21)
            {
                // Restore the previous selection of this screen
                if (restoreSelection)
                {
                    // Uses the stored selection for this screen number.
                    setSelectedIndex(menuSelections[screenType]);
                }
                else
                {
                    setSelectedIndex((byte) 0);
                }

                layoutDialog();
            }
        }

        // Replace the commands when changing screens
        if (currentScreen != screenType || screenType == 1)
        {
            canvas.removeCommand(menuCommand);
            canvas.removeCommand(selectCommand);
            canvas.removeCommand(backCommand);
            canvas.removeCommand(exitCommand);
            canvas.removeCommand(blankCommand);
            canvas.removeCommand(blankSelectCommand);
            canvas.removeCommand(noCommand);
            canvas.removeCommand(yesCommand);
            canvas.removeCommand(buyCommand);
            canvas.removeCommand(toggleCommand);

            if (bMenu)
            {
                canvas.addCommand(menuCommand);
            }
            if (bSelect)
            {
                // The options screen uses toggle in place of select.
                if (screenType == 2)
                {
                    canvas.addCommand(toggleCommand);
                }
                else
                {
                    canvas.addCommand(selectCommand);
                }
            }
            if (bBack)
            {
                canvas.addCommand(backCommand);
            }
            if (bExit)
            {
                canvas.addCommand(exitCommand);
            }
            if (bYes)
            {
                canvas.addCommand(yesCommand);
            }
            if (bNo)
            {
                canvas.addCommand(noCommand);
            }
            if (bBuy)
            {
                canvas.addCommand(buyCommand);
            }
            // A blank command is added beside back or buy when there is no select.
            if ((bBack || bBuy) && !bSelect)
            {
                canvas.addCommand(blankCommand);
            }
            // A blank command is added beside a lone select when no back, buy or exit is shown.
            if (bSelect && !bBack && !bBuy && !bExit)
            {
                canvas.addCommand(blankSelectCommand);
            }
        }

        // Updated last, because the steps above compare against the old screen.
        currentScreen = screenType;

        // The game thread takes over drawing, so the repaint is skipped.
        if (screenType == 16)
        {
            startGameThread();
            return;
        }
        canvas.repaint();
    }
}
