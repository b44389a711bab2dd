/*
 * Runs a poker game as a MIDP MIDlet: each seat gets two hole cards and shares a five-card board.
 * Nearly all state sits in static fields, shared by the UI event thread, a resource-loading thread
 * and a frame-loop thread. The constructor reads JAD properties. startApp then loads the string
 * table, builds the commands and starts a thread that loads resources and ends in showLoadResult,
 * which builds fonts, images and saved settings before the first prompt. Menus and dialogs are
 * numbered screens: showScreen builds each one with its soft-key commands, and commandAction turns
 * a command on the current screen into the next screen number. During play, runGameLoop calls
 * tickGame each frame, which drives updateState, a hand-stage machine that posts blinds, deals,
 * asks each seat to act, splits the pots and reports the result, while paintFrame draws whatever
 * gameState selects.
 */
package com.ixvovio.game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;
import com.sprintpcs.media.Vibrator;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CardDeck;
import unnamed.PokerPlayer;
import unnamed.GameCanvas;
import unnamed.GameFont;

public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {
    
	/**
	 * Added to the height the canvas reports when setCanvas computes screenHeight. It comes from
	 * the CANVAS_HEIGHT_VARIANCE property and may be negative.
	 */
	public static int canvasHeightVariance = 0;
	/**
	 * True when the DOUBLE_BUFFER property exists at all, whatever its value. setCanvas then
	 * creates offscreenImage and its graphics context.
	 */
	public static boolean doubleBuffer = false;
	/**
	 * Set by the mere presence of DISABLE_VIBRATION. loadStrings then offers only the sound
	 * option, toggleOption ignores option 1, and the vibration fallbacks in showScreen and drawHud
	 * are skipped.
	 */
	public static boolean disableVibration = false;
	public static Display display;
	/**
	 * The last screen passed to setDisplayable. startOrResume puts it back when the MIDlet resumes
	 * with something else on the display.
	 */
	public static Displayable currentDisplayable;
	/**
	 * When true, pauseGame and resumeGame do nothing, so hiding the canvas neither stops the frame
	 * thread nor opens the in-game menu.
	 */
	public static boolean noHideNotify = false;
	/**
	 * Target frame length in milliseconds. runGameLoop sleeps to fill each frame up to it, and
	 * tickGame clamps the step passed to the game to it. A positive Game-Tick-Rate property
	 * replaces the default of 100.
	 */
	public static int frameDelay = 100;
	/**
	 * True only when JAD_SK_PLACEMENT is 1. createCommands then swaps the priorities of the
	 * confirm-style and cancel-style commands, which moves them to the other soft keys.
	 */
	public static boolean swapSoftKeys;
    /***************************************************************
     *                      Demo vars                              *
     ***************************************************************/
	public static boolean effectsOn;
	/**
	 * Number of demo activations allowed. Zero or less turns off activation counting in both
	 * hasDemoHandsLeft and consumeDemoHand.
	 */
	public static int demoMaxActivationCount;
	/**
	 * Activations left in demo mode. It stays -1 until hasDemoHandsLeft loads it, and
	 * mapCommandToScreen only routes through the demo screens 39 and 40 once it is 0 or more.
	 */
	public static int coinCount = -1;
 	/**
 	 * Hands left in the current demo session, or -1 for no per-session limit. continueHand counts
 	 * it down once per hand and ends the game when it reaches 0.
 	 */
 	public static int demoMaxHands = -1;
    /**
     * The configured demo hand count, kept so that demoMaxHands can be refilled after a game ends
     * or the bankroll is reset.
     */
    public static int currentLevel = -1;
	public static String demoUrl;
    public static String demoExpireText;
    public static String demoHandsExpireText;
    public static String demoExpireTitle;
    public static String demoConfirmationText;
    public static String demoConfirmationTitle;
    /**
     * Body text of the demo upgrade screen 41. Inside showScreen a local of the same name hides
     * this field, which is why case 41 reads it as GameMIDletWSOP.message.
     */
    public static String message;
	/**
	 * Label of the extra demo main-menu item. mapCommandToScreen checks it last, so if it equals
	 * an earlier menu string, that string's screen opens instead.
	 */
	public static String demoUpgradeMenuItem;
    public static String demoUpgradeTitle;
 	/**
 	 * Title of demo screen 38, read from the online-title property.
 	 */
 	public static String aboutText;
	public static String demoOnlineText;
    /***************************************************************
     *                     Screen state vars                       *
     ***************************************************************/
    public static int currentScreen;
	/**
	 * Screen number the back command returns to. showScreen stores the old screen here only when
	 * the screen number changes, and several cases then overwrite it with a fixed parent screen.
	 */
	public static int previousScreen;
    /**
     * The running MIDlet, set in the constructor. Static helpers reach getAppProperty,
     * platformRequest, commandAction and getClass through it.
     */
    public static GameMIDletWSOP instance;
	/**
	 * The canvas that shows every screen. showScreen adds its soft-key commands to it and removes
	 * them again.
	 */
	public static GameCanvas gameCanvas;
	/**
	 * The MIDlet-Version attribute, shown on the about screen 5. String.valueOf prints "null"
	 * there when the attribute is absent.
	 */
	public static String appVersion;
    /***************************************************************
     *                     Commands                                *
     ***************************************************************/
	public static Command exitCommand;
	public static Command selectCommand;
	public static Command backCommand;
	public static Command menuCommand;
	public static Command buyCommand;
	public static Command blankSelectCommand;
	public static Command blankBackCommand;
	public static Command yesCommand;
	public static Command noCommand;
	public static Command backCommand3;
	public static Command toggleCommand;
	/**
	 * True until showLoadResult runs on the loader thread. While it is true, pauseApp and
	 * startOrResume only pause and release the loader through setLoadingBusy, instead of touching
	 * the frame thread.
	 */
	public static boolean loadPending = true;
	/**
	 * Last selected row of each screen, indexed by screen number, so every screen number must stay
	 * below 50. showScreen restores the saved row when restoreSelection is set.
	 */
	public static byte menuSelections[] = new byte[50];
	/**
	 * True when name entry (screen 11) was opened from the profile screen 10. Confirming the name
	 * then returns to screen 10 instead of moving on to the main menu or screen 12.
	 */
	public static boolean nameEditFromProfile = false;
	/**
	 * Records which main-menu entry led to the demo confirmation screen 40. True means the first
	 * entry, which continues with getHomeScreen; false means the other, which continues with
	 * getAltScreen.
	 */
	private static boolean guardFlag;
	/**
	 * Text and title for screens 19, 20 and 21. showMessage(int, String, String) sets them just
	 * before the screen is built.
	 */
	public static String messageText;
	public static String messageTitle;
    /**
     * Title of the quit confirmation reached from the in-game menu. It is set to that menu's quit
     * label when the entry is chosen.
     */
    public static String quitTitle;
	/**
	 * Set only by the back command. Returning to a screen then restores its saved row from
	 * menuSelections, while any forward move starts at row 0.
	 */
	public static boolean restoreSelection = false;
	/**
	 * Index 0 is sound and index 1 is vibration. toggleOption and the start-up prompt keep at most
	 * one of them on, and the pair forms the first two bytes of settings record 2.
	 */
	public static boolean[] optionFlags = {
        false, true
    };
	/**
	 * Table set-up chosen on screen 7. [0] is the game mode, [1] indexes gameTypeNames and also
	 * becomes betMode, [2] is the stake index for the buy-in and blind tables, and [3] is the
	 * number of opponents, 1 to 7. All five entries are saved in settings record 2.
	 */
	public static int tableSettings[] = {
        0, 2, 0, 7, 0
    };
	/**
	 * Largest buy-in allowed at the chosen stake in mode 0. adjustOption caps buyIn at it and
	 * floors buyIn at a fifth of it.
	 */
	public static int maxBuyIn;
	/**
	 * Chips the human brings to the table. In mode 1 it is the fixed entry fee from buyInOptions
	 * or bankrollOptions; in mode 0 it is picked on screen 8, within maxBuyIn and the bankroll. It
	 * is saved after the table settings.
	 */
	public static int buyIn;
	/**
	 * In mode 0, the bankroll left after the buy-in. addScore adds the current stack to it, so
	 * playerStats[0] keeps showing bankroll plus the chips on the table.
	 */
	public static int bankrollLeft;
	/**
	 * Set when the rebuy prompt (screen 29) is shown. Screen 8 then offers the buy command in
	 * place of back and clamps buyIn to the bankroll.
	 */
	public static boolean mustRebuy = false;
	/**
	 * Divisor in drawProgressBar. It starts at 1 so the bar can be drawn before the loader reports
	 * the real total.
	 */
	public static int progressTotal = 1;
	public static int progressValue;
	/**
	 * "guest" doubles as the not-yet-named marker. Outside demo mode, showMainMenu sends the
	 * player to name entry while the name still equals it.
	 */
	public static String playerName = "guest";
	/**
	 * Packed image ids of the avatar icons, indexed by the avatar stored in playerStats[1].
	 * getImage splits each id into an image id and a palette key.
	 */
	public static final int[] avatarIconIds = {
        44, 45
    };
	/**
	 * Avatar indexes that get extraImage drawn under the icon on the avatar screen 12. Both
	 * avatars are listed here.
	 */
	public static final int[] iconFrameIndexes = {
        0, 1
    };
	/**
	 * Avatar shown on screen 12 while the player chooses, -1 before one is picked. It is copied
	 * into playerStats[1] when confirmed.
	 */
	public static int selectedAvatar = -1;
	/**
	 * Multi-tap state for handleNameKey: the last character produced, the time and key code of the
	 * last press, and the time a character was last appended.
	 */
	private static int lastNameChar;
	private static long lastKeyTime;
	private static int lastKeyCode;
	private static long lastAppendTime;
	/**
	 * Name being typed on screen 11. It is null when nothing has been typed or every character was
	 * deleted, and screen 11 commits it only when it is not null.
	 */
	public static StringBuffer nameBuffer = null;
	/**
	 * Created on first use, seeded with the current time.
	 */
	private static Random random = null;
	/**
	 * Clips already built, keyed by packed sound id. preloadClip fills it and playClip reads it.
	 */
	private static Hashtable resourceCache;
	/**
	 * Gates checked by playClip and vibrate. setSoundEnabled and setVibrationEnabled copy them
	 * from optionFlags.
	 */
	private static boolean soundEnabled = false;
	private static boolean vibrationEnabled = true;
	/**
	 * File suffix per resource type, which loadResourceItem appends to "/" + id. Type 1 is .png
	 * images, 2 .mid sounds, 5 .dat data, 6 .plt data used as palettes, and 11 .qcp sounds.
	 */
	public static final String[] fileExtensions = {
        null, ".png", ".mid", null, null, ".dat", ".plt", ".gtf", ".mmf", ".mp3", ".wav", ".qcp", ".ott"
    };
	/**
	 * Loaded items by [type][id]. A type 1 slot holds an Image, unless the item keeps raw bytes
	 * (flag 32); every other slot holds a byte array. A null slot means not loaded, and getImage
	 * or getBytes then load the item on demand.
	 */
	private static Object[][] loadedResources;
	/**
	 * Item count per resource type, and one flag byte per item. Flag bits: 2 item has its own
	 * file, 4 load during start-up, 8 already loaded, 32 keep raw bytes, 64 item stored in a
	 * packed .rpk file.
	 */
	private static int resourceCounts[];
	private static byte resourceFlags[];
	/**
	 * Per type, the offset of each item inside the packed files and the number of the file holding
	 * it. Read lazily from /1.rpk and dropped by closeResources.
	 */
	private static int resourceOffsets[][] = null;
	private static byte itemFileIds[][] = null;
	/**
	 * The open packed file and its data stream. loadPackedResource keeps them open between items
	 * of the same file and reads them strictly forward.
	 */
	private static InputStream resourceStream;
	private static DataInputStream dataInput;
	/**
	 * Number of the packed file that resourceStream currently reads.
	 */
	private static int currentFileId = 2;
	/**
	 * Start index of each type's flags in resourceFlags. Slot 0 holds the total number of items,
	 * which is the progress-bar total.
	 */
	private static int typeStartIndexes[];
	/**
	 * Items handled so far by loadResources: the numerator of the progress bar.
	 */
	private static int loadedCount = 0;
	/**
	 * loadingBusy, guarded by loadLock, holds the loader between items while the MIDlet is paused
	 * during start-up.
	 */
	private static Object loadLock = new Object();
	private static boolean loadingBusy = false;
	private static GameMIDletWSOP instance2;
	/**
	 * Class used for getResourceAsStream when resource files are opened.
	 */
	private static Class classRef;
	/**
	 * The thread running the frame loop. runGameLoop loops only while the current thread is this
	 * one, so setting it to null ends the loop after the frame in progress.
	 */
	public static Thread gameThread;
	/**
	 * True while no frame thread should be running. resumeGameThread starts a new thread only when
	 * it is set.
	 */
	public static boolean threadStopped = true;
	/**
	 * Canvas size taken in setCanvas. screenHeight includes canvasHeightVariance, and nearly all
	 * layout is computed from these two values.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	/**
	 * Top-level mode for drawing and input: 1 and 2 are the two splash levels, 3 is play at the
	 * table, 4 is a menu or dialog screen, 5 the loading screen and 6 the intro wipe. paintFrame,
	 * onKeyPressed and runGameLoop all branch on it.
	 */
	public static int gameState = 0;
	/**
	 * Longest frame seen so far, drawn in a corner when showMaxTickTime is set.
	 */
	public static int maxTickTime;
	/**
	 * A frame longer than this many milliseconds during play opens the in-game menu. Zero or less
	 * turns the check off.
	 */
	public static int suspendTickLimit;
	public static boolean showMaxTickTime;
	/**
	 * Clip rectangle, with the origin in [0] and the size in [1]. paintGame widens the width by
	 * the table scroll so the background tiles cover the scrolled area.
	 */
	public static int clipRect[][] = new int[2][2];
	public static GameCanvas canvas;
	public static GameFont font;
	public static Font systemFont;
	/**
	 * Chooses between the custom bitmap font and systemFont in drawText and wrapText. setRenderer
	 * turns it on.
	 */
	public static boolean useCustomFont;
	/**
	 * Height of the font last chosen by setRenderer, used to center text in bars and rows.
	 */
	public static int fontHeight;
	public static Image moreAboveImage;
	public static Image moreBelowImage;
	public static Image optionLeftImage;
	public static Image optionRightImage;
	public static Image rowImage;
	public static Image arrowLeftImage;
	public static Image arrowRightImage;
	public static Image barTopImage;
	public static Image barBottomImage;
	public static Image arrowImage;
	public static Image dimArrowImage;
	public static Image extraImage;
	/**
	 * Table strip sizes taken from the table images. tableFullWidth counts the left end twice,
	 * once for each end.
	 */
	public static int tableMiddleWidth;
	public static int tableLeftWidth;
	public static int tableMiddleHeight;
	public static int tableFullWidth;
	/**
	 * Top-left corner of the table, computed once in loadImages. Seats, board cards and the pot
	 * box are all placed relative to it.
	 */
	public static int originX;
	public static int originY;
	public static Image tableMiddleImage;
	public static Image tableLeftImage;
	public static Image tableRightImage;
	/**
	 * Size of one seat backdrop frame. The image holds four frames side by side, one per table
	 * side.
	 */
	public static int seatBackdropWidth;
	public static int seatBackdropHeight;
	/**
	 * Size of one avatar frame. Each avatar strip also holds four frames, one per table side.
	 */
	public static int avatarWidth;
	public static int avatarHeight;
	public static Image seatBackdropImage;
	public static Image cursorImage;
	public static int cursorWidth;
	public static int cursorHeight;
	/**
	 * Cycles from 0 to 1199 ms. In the second half of each cycle, drawSeatInfo shows a different
	 * avatar frame for the seat under the cursor.
	 */
	public static int blinkTimer;
	public static Image backgroundImage;
	/**
	 * Size of the tiled table background image.
	 */
	public static int tileWidth;
	public static int tileHeight;
	/**
	 * Size of a card face. cardWidth also sets the width of the board row, the pot box and the
	 * card area of the side panel.
	 */
	public static int cardWidth;
	public static int cardHeight;
	/**
	 * Size of one suit frame and one rank frame. The suit strip holds four frames and each rank
	 * strip thirteen.
	 */
	public static int suitWidth;
	public static int suitHeight;
	public static int rankWidth;
	public static int rankHeight;
	/**
	 * Width of the dealer badge, used to place it beside the seat's card markers.
	 */
	public static int dealerBadgeWidth;
	public static Image cardBackImage;
	public static Image sideCardImage;
	public static Image panelImage;
	public static Image bottomPanelImage;
	public static Image pointerSelImage;
	public static Image pointerBackImage;
	public static Image foldImage;
	public static Image menuArrowLeftImage;
	public static Image menuArrowRightImage;
	public static Image cardFaceImage;
	public static Image suitImage;
	/**
	 * rankImageB is the plain rank strip, and rankImageA is the same image decoded with palette 1.
	 * drawCard uses A for suits 0 and 2 and B for suits 1 and 3.
	 */
	public static Image rankImageB;
	public static Image rankImageA;
	public static Image dealerBadge;
	public static Image chipsImage;
	public static Image arrowDownImage;
	public static Image actionIcon;
	public static Image playerAvatarIcon;
	public static Image bannerLeftImage;
	public static Image bannerRightImage;
	/**
	 * Pixels the table banners have slid down after their 1200 ms intro. paintGame stops drawing
	 * them once this reaches the banner height.
	 */
	public static int bannerOffset = 0;
	/**
	 * Milliseconds since bannerStartTime. It is refreshed only while under 1200, so it stays at
	 * its first value of 1200 or more after that.
	 */
	public static int bannerTimer = 0;
	/**
	 * Direction of the banner wobble for the next paint. It flips every 200 ms between 600 and
	 * 1200 ms.
	 */
	public static boolean bannerMovingRight = true;
	public static long bannerStartTime = 0L;
	public static Image labelLeftCapImage;
	public static Image labelRightCapImage;
	/**
	 * Ticker state: x and y position, the smallest x for centred text, the text, time elapsed,
	 * whether the text scrolls, the time it takes to arrive, and its speed in pixels per second.
	 */
	public static int messageX = 0;
	public static int messageY = 0;
	public static int messageMinX = 0;
	public static String currentMessage = null;
	public static int messageElapsed = 0;
	public static boolean messageScrolls = false;
	public static int messageDuration = 0;
	public static int messageSpeed = 0;
	/**
	 * Width of a seat label: eight capital-Q widths of the small font plus 2, set in loadImages.
	 */
	public static int labelMaxWidth;
	/**
	 * Three label heights, the room needed for a status, name and chips label stacked up.
	 */
	public static int nameBoxHeight;
	public static GameFont smallFont;
	/**
	 * Current horizontal table scroll in pixels. scrollTable moves it toward getTableScroll of
	 * scrollTargetSeat.
	 */
	public static int tableScrollX;
	/**
	 * Cursor position and the seat position it glides toward. moveCursorToSelected sets the
	 * target, and updateCursor moves the cursor toward it.
	 */
	public static int cursorX;
	public static int cursorY;
	public static int cursorTargetX;
	public static int cursorTargetY;
	/**
	 * Milliseconds spent on the current glide. Reaching 700 snaps the cursor to its target.
	 */
	public static int cursorMoveTicks = 0;
	/**
	 * Commands on the left and right soft keys. registerCommand fills them by priority, and
	 * dispatchCommand fires them.
	 */
	public static Command leftCommand;
	public static Command rightCommand;
	/**
	 * Set while dispatchCommand runs a command, so a second soft-key press during that time is
	 * dropped.
	 */
	public static Command runningCommand;
	/**
	 * Off-screen buffer and its graphics. setCanvas creates them only when doubleBuffer is on.
	 */
	public static Image offscreenImage;
	public static Graphics graphicsContext;
	/**
	 * Image ids of the two avatar strips, one per avatar. loadImages decodes each strip with every
	 * palette key in avatarPaletteIds.
	 */
	public static final int avatarImageIds[] = {
        46, 47
    };
	/**
	 * Palette key for each avatar column. Key 0 keeps the image's own palette, and loadImages lets
	 * any later column whose key is 0 or less share column 0's image.
	 */
	public static final int[] avatarPaletteIds = {
        0, 3, 2
    };
	/**
	 * Sized from the two tables beside it: avatarImageIds.length is 2 and avatarPaletteIds has 3 entries,
	 * giving a 2 by 3 grid. Changing either table's length changes this grid.
	 */
	public static Image avatarImages[][] = new Image[avatarImageIds.length][3];
	/**
	 * Placed before the exception text on the error screen that runGameLoop opens.
	 */
	public static String errorPrefix = "";
	/**
	 * Milliseconds left on the current splash level.
	 */
	public static int splashTimer;
	/**
	 * Title drawn centred at the top of the dialog; nothing is drawn when it is null.
	 */
	public static String dialogTitle;
	/**
	 * Slot 0 holds the menu background while one is set. paintDialogScreen fills a flat colour
	 * when the slot is null.
	 */
	public static Image backgroundImages[] = new Image[1];
	/**
	 * Row pitch of dialog text: the dialog font height plus 4, set in loadImages.
	 */
	public static int lineHeight;
	public static boolean dialogOverlay = true;
	public static GameFont dialogFont;
	public static Image dialogImage;
	/**
	 * Horizontal margin from setCanvas: 6 on screens wider than 130 px, 3 on screens wider than
	 * 120, otherwise 2. Dialog text width is the screen width less four margins.
	 */
	public static int textMargin;
	/**
	 * Lines of the current dialog: the entries of a menu, or the wrapped message of a text dialog.
	 * paintItemList may point it at dialogTextLines for one paint and then puts it back.
	 */
	public static String dialogItems[];
	/**
	 * Wrapped message shown under a menu, or null.
	 */
	public static String dialogTextLines[];
	public static boolean dialogOpen;
	/**
	 * True for a plain text dialog. Up and down then scroll the text one line at a time without
	 * wrapping, while in a menu they wrap the selection and animate the wheel.
	 */
	public static boolean textMode;
	/**
	 * How far the selection sits below the first row shown. paintItemList subtracts it from
	 * selectedIndex to find the first line it draws.
	 */
	public static int firstVisibleIndex;
	/**
	 * The selected menu entry, or in a text dialog the first line shown.
	 */
	public static int selectedIndex;
	public static int listHeight;
	/**
	 * How many text lines fit on screen, from computeListLayout.
	 */
	public static int visibleRows;
	/**
	 * Screen number of the dialog on show. It selects the option arrows, the edit box of screen
	 * 11, the avatar arrows of screen 12 and the black background of screen 15.
	 */
	public static int dialogType;
	/**
	 * True on screens 2, 7 and 8, whose selected row shows option arrows.
	 */
	public static boolean dialogHasOptions = false;
	public static int textWidth = 0;
	/**
	 * Number of row images needed to span the list frame, set in loadImages.
	 */
	public static int stripCount;
	/**
	 * True while the menu wheel animation runs. setScrolling starts the frame thread when it turns
	 * on, so advanceScroll can animate the wheel.
	 */
	public static boolean scrolling = false;
	/**
	 * Pixels the wheel still has to move. advanceScroll lowers it by 5 each frame.
	 */
	public static int scrollShift = 0;
	/**
	 * Direction of the wheel animation in progress.
	 */
	public static boolean scrollDown;
	/**
	 * Height of the soft-key bar and of one menu row: a third of the row image height.
	 */
	public static int softKeyBarHeight = 0;
	/**
	 * Frames since the last registerCommand. On screen 16, the soft-key bar starts sliding off
	 * after 20.
	 */
	public static int softBarFrames = 0;
	/**
	 * Font set by setRenderer before the soft-key labels are drawn.
	 */
	public static GameFont currentFont;
	/**
	 * Height of the bottom panel. loadImages replaces the default with the panel image height.
	 */
	public static int bottomBarHeight = 52;
	/**
	 * Result text of the hand just played, shown in the ticker at stage 14. continueHand clears it
	 * and then checks for busted seats.
	 */
	public static String popupText = null;
	/**
	 * Hole-card animation in the side panel: stages 0 and 1 slide the card backs down, and stage 2
	 * slides the faces back up. It is reset to 0 at each new hand.
	 */
	public static int holeCardStage = 0;
	/**
	 * Current vertical offset of that animation, moved 4 pixels per paint.
	 */
	public static int holeCardOffset = 0;
	/**
	 * Keeps the turn cue in drawHud from playing more than once.
	 */
	public static boolean turnCuePlayed = false;
	/**
	 * chipsInFlight stays true while bet chips are still travelling to the pot, and
	 * collectingChips is set while that animation runs. updateState waits on them before it moves
	 * to the next street.
	 */
	public static boolean chipsInFlight = false;
	public static boolean collectingChips = false;
	/**
	 * While true, updateGame keeps the table scrolled toward the acting seat. Keys 1 and 3 and the
	 * showdown turn it off.
	 */
	public static boolean followActiveSeat = true;
	/**
	 * Seat whose scroll offset scrollTable moves toward. At the showdown it holds getPopupKind's
	 * result instead.
	 */
	public static int scrollTargetSeat = 0;
	/**
	 * Time of the previous frame, used to compute each tick.
	 */
	public static long lastTickTime;
	public static int frameCount;
	/**
	 * Ten opponent names, indexed by avatar index. Seat 0 uses entry 0 when it sits out.
	 */
	public static String[] opponentNames;
	/**
	 * The canvas used both as the Runnable that startGameThread runs and as the source passed to
	 * commandAction.
	 */
	public static GameCanvas canvasListener;
	/**
	 * Seat that continueHand makes the button before the next hand.
	 */
	public static int dealerSeat = 0;
	/**
	 * The human always sits in seat 6, and many drawing and betting checks compare against it.
	 */
	public static int humanSeat = 6;
	/**
	 * Set by the fire key while another seat acts. updateCursor, updateMessage and updateState
	 * then add 5000 ms to each step, so the rest of the round plays out at once. It is cleared
	 * when the street or hand ends.
	 */
	public static boolean turnAnnounced = false;
	/**
	 * Place and prize reported by the finish screen 28.
	 */
	public static int finishPlace;
	public static int prizeWon;
	/**
	 * Loading text: two blank lines, then the loading string. Screen 21 recognises that opening
	 * and hides its select command.
	 */
	public static String loadingMessage;
	/**
	 * gamePhase is -1 while no game runs, 1 for one tick after loading, and 3 during play.
	 * setPhase keeps the old value in prevPhase and flags the change.
	 */
	public static int prevPhase;
	public static int gamePhase;
	public static boolean phaseChanged;
	/**
	 * Key bits: 1 up, 2 down, 4 left, 8 right, 0x10 fire, 0x20 to 0x4000 for digits 0 to 9, 0x8000
	 * pound, 0x10000 star. keysPressed and keysReleased are cleared after each play tick; a bit
	 * leaves keysHeld when its key is released.
	 */
	public static int keysPressed;
	public static int keysHeld;
	public static int keysReleased;
	/**
	 * Clamped play time added up by tickGame.
	 */
	public static int gameTickCount;
	/**
	 * Play time added up while a hand is in progress.
	 */
	public static int turnCounter;
	/**
	 * Bankroll given to a new or reset player. It comes from the WSOP-Bankroll property, with 2000
	 * as the default.
	 */
	public static int startingBankroll;
	/**
	 * Set by mapCommandToScreen on every menu choice.
	 */
	public static int transitionFrames;
	public static int busyCount;
	/**
	 * Range of random opponent stacks in mode 0. configureStakes sets it from maxBuyIns and
	 * minBuyIns before seatPlayers reads it.
	 */
	public static int opponentMaxChips = 2000;
	public static int opponentMinChips = 400;
	/**
	 * Best hand the human held at a showdown, as a hand array. Slot 0 is -1 when none is recorded.
	 */
	public static int[] bestHand = new int[8];
    /**
     * playerStats[0] holds the chips and is reset to startingBankroll; playerStats[1] is the saved
     * bet index, -1 until one is chosen.
     */
	public static int[] playerStats = new int[14];
	/**
	 * Item count per resource type, indexed by type as in fileExtensions.
	 */
	public static final int[] defaultResourceCounts = {
        0, 56, 10, 0, 0, 3, 4, 0, 0, 0, 0, 0, 0
    };
	/**
	 * One flag byte per item, in the order of defaultResourceCounts: 56 images, 10 sounds, 3 data and 4
	 * palette items. 6 loads the item from its own file ("/" + id + suffix) during the start.
	 */
	public static final byte[] defaultResourceFlags = {
        0, 0, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 6, 6, 6, 0, 0, 0, 0, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 6, 6, 6, 0, 0, 0, 6, 6, 6, 6, 6, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0
    };
	/**
	 * Blind labels for the three stakes, drawn at the start of each mode 0 hand.
	 */
	public static String[] blindsLabels;
    /***************************************************************
     *                      Table vars                             *
     ***************************************************************/
	public static final int[] buyInOptions = {
        1500, 5000, 10000
    };
	public static final int[] bankrollOptions = {
        1500, 3000, 5000
    };
	/**
	 * Each entry in minBuyIns is a fifth of the stack at the same index: 2000/400, 10000/2000
	 * and 60000/12000. The defaults opponentMaxChips 2000 and opponentMinChips 400 match index 0 of both
	 * tables.
	 */
	public static final int[] maxBuyIns = {
        2000, 10000, 60000
    };
	public static final int[] minBuyIns = {
        400, 2000, 12000
    };
	/**
	 * Ante by blind level; levels 0 to 2 have none. blindLevel goes up by one every ten mode 1
	 * hands.
	 */
	public static final int[] anteLevels = {
        0, 0, 0, 25, 50, 50, 50, 75, 100, 100, 200, 200, 300, 400, 500, 500, 500, 1000, 1000, 1000,
        2000, 2000, 3000, 4000, 5000, 5000, 5000, 10000, 10000, 10000, 20000, 20000, 30000
    };
	/**
	 * Small blind by level, with 33 entries like anteLevels. The big blind is always set to twice
	 * the small blind.
	 */
	public static final int[] blindLevels = {
        25, 50, 100, 100, 150, 200, 250, 300, 400, 500, 600, 800, 1000, 1200, 1500, 2000, 2500, 3000,
        4000, 5000, 6000, 8000, 10000, 12000, 15000, 20000, 25000, 30000, 40000, 50000, 60000, 80000, 100000
    };
	/**
	 * Scratch tables reused by every rankHand call, so rankHand calls must not overlap on two
	 * threads.
	 */
	private static int[] groupSizeCounts = new int[6];
	private static int[] rankHistogram = new int[13];
	private static int[][] rankGroups = new int[6][2];
	private static int[] suitHistogram = new int[4];
	private static int[] straightHigh = new int[1];
	/**
	 * All-zero templates copied over the scratch tables at the start of each rankHand.
	 */
	private static int[] zeroRankCounts = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	private static int[] zeroSuitCounts = {
        0, 0, 0, 0
    };
	private static int[] zeroGroupSizeCounts = {
        0, 0, 0, 0, 0, 0
    };
	/**
	 * Deck used to list the unseen cards when building pair tables and counting equity.
	 */
	private static CardDeck evalDeck = new CardDeck();
	/**
	 * Win, loss and tie counts from the last equityAgainst call.
	 */
	private static int winCount = 0;
	private static int lossCount = 0;
	private static int tieCount = 0;
	/**
	 * Hand value for every pair of cards, filled by buildPairRankTable and returned as
	 * boardPairRanks. -1 marks pairs that include a known card.
	 */
	private static int[][] pairTable = new int[52][52];
	/**
	 * Names from the string table used by the hand descriptions, built by loadNames.
	 */
	private static String[] categoryNames;
	private static String[] rankNames;
	private static String[] pluralRankNames;
	// 13x13 ranking of the starting hands
	public static final short[][] startingHandRanks = {
        {51, 159, 154, 151, 163, 169, 168, 166, 162, 155, 146, 135, 117},
        {105, 52, 142, 138, 148, 161, 167, 165, 160, 153, 144, 133, 109},
        {97, 84, 50, 127, 136, 145, 156, 164, 158, 152, 143, 132, 104},
        {92, 77, 65, 46, 123, 130, 139, 150, 157, 149, 141, 128, 101},
        {110, 90, 70, 63, 36, 121, 126, 134, 140, 147, 137, 125, 113},
        {120, 103, 85, 67, 56, 29, 114, 119, 124, 129, 131, 122, 102},
        {118, 116, 94, 78, 62, 48, 21, 99, 100, 108, 115, 112, 91},
        {111, 107, 106, 88, 68, 54, 40, 17, 73, 80, 83, 81, 76},
        {98, 96, 95, 93, 74, 57, 38, 23, 10, 47, 49, 45, 42},
        {89, 87, 86, 82, 79, 64, 41, 26, 16, 5, 35, 31, 27},
        {75, 72, 71, 69, 66, 61, 43, 25, 15, 13, 3, 20, 18},
        {59, 60, 58, 55, 53, 44, 37, 22, 14, 9, 7, 2, 11},
        {39, 33, 32, 28, 34, 30, 24, 19, 12, 8, 6, 4, 1}
    };
	/**
	 * Image animated by the intro wipe, together with its resting height and horizontal offset.
	 */
	public static Image wipeImage = null;
	public static int wipeBaseY;
	public static int wipeOffsetX;
	/**
	 * Milliseconds into the intro wipe, capped at stageLimit. runGameLoop ends the wipe when the
	 * timer reaches 3250.
	 */
	public static int wipeTimer;
	public static int stageLimit;
	/**
	 * Frames that advanceStage skips before the wipe timer starts.
	 */
	public static int wipeSkipTicks = 0;
	/**
	 * Current blinds, set by setBlinds from the stake or the tournament level.
	 */
	public static int smallBlind = 10;
	public static int bigBlind = 20;
	/**
	 * The eight seats. initTable fills every slot before play, and most seat loops assume all
	 * eight exist.
	 */
	public static PokerPlayer[] players = new PokerPlayer[8];
	/**
	 * Static initializers run in source order. newHand therefore sees every static
	 * declared below this line still at its default: null, 0 or false.
	 */
	public static int[] boardCards = newHand();
	/**
	 * Seat whose turn it is.
	 */
	public static int activePlayer = 0;
	/**
	 * Seats still in the hand. beginRound counts the seats not sitting out, and foldCurrent lowers
	 * the count.
	 */
	public static int playersInHand = 0;
	/**
	 * Actions still owed this street. A bet or raise resets it to playersInHand - 1, each call or
	 * fold lowers it, and the street ends when it reaches 0.
	 */
	public static int actionsLeft;
	/**
	 * Button seat, -1 before the first hand.
	 */
	public static int buttonSeat = -1;
	/**
	 * First seat to act in the hand, chosen by beginRound.
	 */
	public static int startSeat;
	/**
	 * Seats marked as winners of the last hand, keyed by Integer seat, with the seat's name as
	 * value.
	 */
	public static Hashtable winnerNames = new Hashtable();
	/**
	 * Amount each seat must reach this street.
	 */
	public static int currentBet = 0;
	/**
	 * Bets made this street. 0 right after finishRound means nobody has bet yet.
	 */
	public static int streetBetCount = 1;
	/**
	 * 0 before the flop, 1 to 3 for flop, turn and river, and 4 at the showdown.
	 */
	public static int street = 0;
	public static int potSize = 0;
	/**
	 * Size of the last raise. In betModes 1 and 2 it is the raise step once someone has bet.
	 */
	public static int lastRaiseSize;
	/**
	 * Pair table for the current board, rebuilt by refreshOdds after each betting round and null
	 * at the start of a hand.
	 */
	public static int[][] boardPairRanks;
	/**
	 * Game mode of the table in play, copied from tableSettings[0]. Mode 0 gives opponents random
	 * stacks and keeps the bankroll in step with the stack; mode 1 gives equal stacks, raises the
	 * blinds every ten hands and pays prizes by place.
	 */
	public static int gameType;
	/**
	 * Betting structure from tableSettings[1]. 0 uses fixed raise sizes with at most four bets a
	 * street, 1 caps raises by the pot, and 2 allows any amount up to the stack.
	 */
	public static int betMode = 0;
	/**
	 * Prize pool: the buy-in times the seats at the table.
	 */
	public static int prizeUnit;
	/**
	 * Index into anteLevels.
	 */
	public static int blindLevel = 0;
	/**
	 * Set by settleBustedSeats when a seat that had chips last hand is now broke. beginRound and
	 * postSmallBlind then place the button and blinds from smallBlindSeat.
	 */
	public static boolean seatBusted = false;
	/**
	 * Set when the button seat itself went broke, so stage 2 moves on to the next seat before
	 * posting blinds.
	 */
	public static boolean buttonBusted = false;
	public static int smallBlindSeat;
	public static int bigBlindSeat;
	/**
	 * Raise amount carried from one getMinRaise call to the next in betMode 0.
	 */
	public static int remainingBet = 0;
	/**
	 * Tells goAllIn that betOrRaise has already raised currentBet and set lastRaiseSize.
	 */
	public static boolean reraised = false;
	/**
	 * Packed sound ids: resource type 2 in the high 16 bits and the item number in the low 16, so
	 * 131073 is 2 << 16 | 1. playSoundSlot picks one by slot.
	 */
	public static int[] soundIds = {
        131073, 131074, 131075, 131076, 131077, 131078, 131079, 131080, 131081
    };
    /***************************************************************
     *                     Menu vars                               *
     ***************************************************************/
	public static String[] optionLabelsOn;
	/**
	 * Option labels for the on and off states: index 0 is sound, index 1 vibration.
	 */
	public static String[] optionLabelsOff;
	/**
	 * Names shown in the set-up rows: game modes, game types and stakes.
	 */
	public static String[] gameModeNames;
	public static String[] gameTypeNames;
	public static String[] stakeNames;
	/**
	 * Main-menu labels, rebuilt by showMainMenu each time it runs.
	 */
	public static String[] mainMenuItems;
	public static String[] gameMenuItems;
	public static String[] quitMenuItems;
	public static String headerText;
	public static String helpIntroText;
	public static String[] helpMenuItems;
	public static String loadingText;
	public static String[] strings = null;
	public static String[] avatarDescriptions;
	/**
	 * Deck for the table in play, created by initRoundTables.
	 */
	public static CardDeck deck;
	/**
	 * One hand array per seat: slot 0 is the count, slots 1 and 2 the hole cards, and the board is
	 * added at the showdown.
	 */
	public static int[][] seatHands;
	/**
	 * Hands played in the mode 1 tournament. The blinds rise on every tenth hand.
	 */
	public static int tournamentHands = 0;
	/**
	 * True once settleBustedSeats has ended the game.
	 */
	public static boolean popupShown = false;
	/**
	 * Prize and place the human would get if the game ended now. finishPosition starts at the
	 * table size.
	 */
	public static int finishPrize = 0;
	public static int finishPosition = 8;
	/**
	 * Stage of the hand state machine in updateState. 15 means idle between hands.
	 */
	public static int handStage = 15;
	/**
	 * Milliseconds spent in the current stage or step.
	 */
	public static int stageTicks = 0;
	public static boolean awaitingHuman = false;
	/**
	 * Betting stage that follows once stage 4 has closed a street.
	 */
	public static int nextHandStage;
	/**
	 * Set when at most one seat can still bet and nobody owes a call. The rest of the board is
	 * then dealt without betting.
	 */
	public static boolean bettingOver = false;
	/**
	 * Showdown rank by seat, with 1 the best. Seats not in the showdown have 0.
	 */
	public static int[] showdownRanks;
	/**
	 * Pot-split scratch data: seats scanned, pots allowed, each seat's unspent stake, each seat's
	 * winnings, pot sizes, and the seats that can win each pot.
	 */
	public static int seatCount;
	public static int potCount;
	public static int[] remainingStakes;
	public static int[] seatPayouts;
	public static int[] pots;
	public static Vector[] potContenders;

	// Objects and tables built at class load but never referenced
	static {
        new Command("OK", 4, 1);
        new Hashtable();
        byte[] sineBytes = {0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104,
                108, 112, 116, 120, 124, -128, -125, -121, -117, -113, -110, -106, -102, -99, -95, -92, -89, -85, -82,
                -79, -75, -72, -69, -66, -63, -60, -58, -55, -52, -49, -47, -44, -42, -39, -37, -35, -33, -30, -28, -26,
                -24, -23, -21, -19, -18, -16, -14, -13, -12, -10, -9, -8, -7, -6, -5, -4, -4, -3, -2, -2, -1, -1, -1,
                -1, -1};
        int[] angleSteps = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 21, 22, 23, 24, 26, 27, 28, 30, 31,
                32, 34, 35, 36, 38, 39, 41, 42, 44, 46, 47, 49, 51, 53, 55, 57, 59, 61, 64, 66, 70, 73, 78, 90};
        int[] descendingAngles = {180, 167, 162, 158, 155, 152, 150, 147, 145, 143, 141, 139, 137, 135, 133, 131, 130, 128, 126, 125,
                123, 122, 120, 119, 117, 116, 114, 113, 112, 110, 109, 108, 106, 105, 104, 102, 101, 100, 98, 97, 96,
                95, 93, 92, 91, 89, 88, 87, 86, 84, 83, 82, 81, 79, 78, 77, 75, 74, 73, 71, 70, 69, 67, 66, 65, 63, 62,
                60, 59, 57, 56, 54, 53, 51, 49, 48, 46, 44, 42, 40, 38, 36, 34, 32, 29, 27, 24, 21, 17, 12, 0};
        byte[] rootBytes = {0, 16, 22, 27, 32, 35, 39, 42, 45, 48, 50, 53, 55, 57, 59, 61, 64, 65, 67, 69, 71, 73, 75, 76, 78,
                80, 81, 83, 84, 86, 87, 89, 90, 91, 93, 94, 96, 97, 98, 99, 101, 102, 103, 104, 106, 107, 108, 109, 110,
                112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, -128, -128, -127, -126, -125,
                -124, -123, -122, -121, -120, -119, -118, -117, -116, -115, -114, -113, -112, -112, -111, -110, -109,
                -108, -107, -106, -106, -105, -104, -103, -102, -101, -101, -100, -99, -98, -97, -96, -96, -95, -94,
                -93, -93, -92, -91, -90, -89, -89, -88, -87, -86, -86, -85, -84, -83, -83, -82, -81, -80, -80, -79, -78,
                -78, -77, -76, -75, -75, -74, -73, -73, -72, -71, -71, -70, -69, -69, -68, -67, -67, -66, -65, -64, -64,
                -63, -63, -62, -61, -61, -60, -59, -59, -58, -57, -57, -56, -55, -55, -54, -53, -53, -52, -52, -51, -50,
                -50, -49, -48, -48, -47, -47, -46, -45, -45, -44, -44, -43, -42, -42, -41, -41, -40, -39, -39, -38, -38,
                -37, -37, -36, -35, -35, -34, -34, -33, -32, -32, -31, -31, -30, -30, -29, -29, -28, -27, -27, -26, -26,
                -25, -25, -24, -24, -23, -22, -22, -21, -21, -20, -20, -19, -19, -18, -18, -17, -16, -16, -15, -15, -14,
                -14, -13, -13, -12, -12, -11, -11, -10, -10, -9, -9, -8, -8, -7, -7, -6, -6, -5, -5, -4, -4, -3, -3, -2,
                -2, -1};
        int i = 0;
        (new byte[1])[0] = 0;
        int[] orderValues = {0, 5, 3, 6};
        new Object();
	}
	
	public static final void createCommands() {
        int selectPriority;
        int backPriority;
        // Swaps two priorities. With swapSoftKeys, ok, menu, alternate, yesCommand and
        // toggleCommand get 2, while back, cancel, exit, continue and noCommand get 1;
        // otherwise the reverse. In MIDP the lower number is the more important command, which
        // decides which one the device puts first.
        if(swapSoftKeys) {
            selectPriority = 2;
            backPriority = 1;
        } else {
            selectPriority = 1;
            backPriority = 2;
        }
        // Every command here is of type Command.SCREEN; only the priority differs between them.
        exitCommand = new Command(getString(37), Command.SCREEN, backPriority);
        selectCommand = new Command(getString(25), Command.SCREEN, selectPriority);
        backCommand = new Command(getString(22), Command.SCREEN, backPriority);
        menuCommand = new Command(getString(6), Command.SCREEN, selectPriority);
        buyCommand = new Command(getString(23), Command.SCREEN, backPriority);
        blankSelectCommand = new Command(" ", Command.SCREEN, selectPriority);
        blankBackCommand = new Command(" ", Command.SCREEN, backPriority);
        yesCommand = new Command(getString(26), Command.SCREEN, selectPriority);
        noCommand = new Command(getString(27), Command.SCREEN, backPriority);
        toggleCommand = new Command(getString(24), Command.SCREEN, selectPriority);
    }

	public GameMIDletWSOP() {
        // instance is set first because startOrResume opens lang.dat through instance.getClass().
        // startApp cannot run before this constructor returns.
        instance = this;
		// loadConfig also reads properties through instance. It runs before startApp, so
		// disableVibration and the other settings are in place when lang.dat is parsed.
		loadConfig();
	}

	/**
	 * The platform calls this at first start and on every resume. startOrResume tells the two
	 * apart by whether display has been set yet.
	 */
	public final void startApp() {
		startOrResume();
	}
	
	/**
	 * On first start, display is still null: this builds the canvas, the strings and the commands
	 * and starts loading. Any later call is a resume.
	 */
	public static final void startOrResume() {
        if(display == null) {
   			// Reads the MIDlet-Version attribute from the JAD or manifest. appVersion is null when
   			// the attribute is absent.
   			appVersion = readAppProperty("MIDlet-Version");
			gameCanvas = new GameCanvas();
			try {
				// If lang.dat is missing or cannot be read, the exception is swallowed and loading
				// goes on.
				DataInputStream dis = new DataInputStream(instance.getClass().getResourceAsStream("/lang.dat"));
				loadStrings(dis);
				dis.close();
			} catch (Exception ex) { 
			}
			createCommands();
			startFirstRun();
        } else {
            // loadPending is initialised to true. While it stays true, a resume only clears the
            // loading flag and the game thread is not resumed.
            if(loadPending) {
                setLoadingBusy(false);
			} else if(gameCanvas != null) {
				resumeGameThread();
			}
			// Puts back the last screen if the platform left a different one showing during the
			// pause.
			if((currentDisplayable != null) && (display.getCurrent() != currentDisplayable)) {
				display.setCurrent(currentDisplayable);
			}
        }
	}

    // Reads the settings from the JAD
    public static final void loadConfig()
    {
        // Integer.parseInt throws on a malformed number here; loadConfig does not catch it, so the
        // exception leaves the constructor.
        String value = readAppProperty("Game-Tick-Rate");
        if (value != null)
        {
            final int tickRate = Integer.parseInt(value);
            // A tick rate of zero or less keeps the default frameDelay of 100.
            if (tickRate > 0)
            {
                frameDelay = tickRate;
            }
        }
        value = readAppProperty("Glu-Detect-Suspend");
        if (value != null)
        {
            // Any value is accepted; checkTickLimit only acts when it is positive.
            suspendTickLimit = Integer.parseInt(value);
        }
        value = readAppProperty("DISABLE_VIBRATION");
        if (value != null)
        {
            disableVibration = true;
        }
        value = readAppProperty("Glu-Show-Max-Tick-Time");
        // Only the exact text "true" turns the tick overlay on.
        if (value != null && value.equals("true"))
        {
            showMaxTickTime = true;
        }

        value = readAppProperty("JAD_SK_PLACEMENT");
        if (value != null)
        {
            // Only placement 1 swaps the soft keys; other numbers leave the default.
            int placement = Integer.parseInt(value);
            if (placement == 1)
            {
                swapSoftKeys = true;
            }
        }

        String db = readAppProperty("DOUBLE_BUFFER");
        doubleBuffer = db != null;

        // The demo flag must be exactly "true". Every demo property below is read only when it is
        // set.
        value = readAppProperty("Glu-Demo");
        if (value != null && value.equals("true"))
        {
            effectsOn = true;
        }

        // get data from JAD
        if (effectsOn)
        {
            final String upperLimit = readAppProperty("Glu-Demo-Max-Activation-Count");
            if (upperLimit != null)
            {
                demoMaxActivationCount = Integer.parseInt(upperLimit);
            }
            final String maxHands = readAppProperty("Glu-Demo-Max-Hands-Count");
            if (maxHands != null)
            {
                // currentLevel and demoMaxHands both get the hand count. currentLevel stays fixed
                // so later code can refill demoMaxHands from it.
                currentLevel = Integer.parseInt(maxHands);
                demoMaxHands = currentLevel;
            }
            demoUrl = readAppProperty("Glu-Demo-URL");
            demoExpireTitle = readAppProperty("Glu-Demo-Expire-Title");
            demoExpireText = readAppProperty("Glu-Demo-Expire-Text");
            demoHandsExpireText = readAppProperty("Glu-Demo-Hands-Expire-Text");
            demoConfirmationTitle = readAppProperty("Glu-Demo-Confirmation-Title");
            demoConfirmationText = readAppProperty("Glu-Demo-Confirmation-Text");
            demoUpgradeMenuItem = readAppProperty("Glu-Demo-Upgrade-Menu-Item");
            demoUpgradeTitle = readAppProperty("Glu-Demo-Upgrade-Title");
            message = readAppProperty("Glu-Demo-Upgrade-Text");
            aboutText = readAppProperty("Glu-Demo-Online-Title");
            demoOnlineText = readAppProperty("Glu-Demo-Online-Text");
        }
        value = readAppProperty("WSOP-Bankroll");
        if (value != null)
        {
            startingBankroll = Integer.parseInt(value);
        }
        // An absent, zero or negative bankroll falls back to 2000.
        if (startingBankroll <= 0)
        {
            startingBankroll = 2000;
        }
        // Both limits start at the bankroll. The set-up screens later narrow them by stake.
        maxBuyIn = startingBankroll;
        buyIn = startingBankroll;

        value = readAppProperty("NO_HIDE_NOTIFY");
        // Only the exact text "true" sets the flag; any other value clears it.
        noHideNotify = value == null ? false : value.equals("true");

        value = readAppProperty("CANVAS_HEIGHT_VARIANCE");
        if (value != null)
        {
            int variance = Integer.parseInt(value);
            canvasHeightVariance = variance;
        }
    }

    /**
     * Returns the attribute with surrounding spaces removed, or null when the JAD and manifest do
     * not define it.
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
        // With no activation limit configured, the demo never runs out.
        if (demoMaxActivationCount <= 0)
        {
            return true;
        }

        // The count lives as one signed byte in record 1 of "wsopm", so it must stay within -128
        // to 127. getRecordSize gives -1 when the store or record is missing, and the full
        // allowance is then used.
        if (getRecordSize("wsopm", 1) > 0)
        {
            final byte[] record = readRecord("wsopm", 1);
            coinCount = record[0];
        }
        else
        {
            coinCount = demoMaxActivationCount;
        }

        // For example, a limit of 3 with no record yet gives coinCount 3 and true; a stored 0
        // gives false.
        if (coinCount > 0)
        {
            return true;
        }

        return false;
    }

    public static final void consumeDemoHand()
    {
        // Does nothing unless an activation limit is set. coinCount must already have been loaded
        // by hasDemoHandsLeft.
        if (demoMaxActivationCount <= 0)
        {
            return;
        }

        // The count is floored at zero: -1 would mean "no limit", so an exhausted demo stays at 0.
        if (coinCount > 0)
        {
            coinCount--;
        }

        // Writes the lowered count back as record 1, creating the store and the record if they do
        // not exist yet.
        saveRecord("wsopm", 1, new byte[]
        { (byte) coinCount });
    }

    private static void startFirstRun()
    {
        // Display is fetched first because setDisplayable and the error alerts use it.
        display = Display.getDisplay(instance);
        // initResources must run before initWipe, which loads image 2 through loadImage.
        initResources(instance);

        initWipe();
        setStageLimit(3250);
        // State 5 makes paintFrame draw the splash image with the progress bar while the loader
        // runs.
        gameState = 5;

        // Set the current game screen to be the canvas
        instance.setDisplayable(gameCanvas);

        // initRecordStore makes sure the marker record and the settings record exist before
        // loadProgress reads record 3.
        initRecordStore();
        loadProgress();

        if (effectsOn)
        {
            // Called only to load coinCount before the main menu checks it. The boolean
            // result is not needed here.
            hasDemoHandsLeft();
        }

        // run() calls preloadResources on this new thread, so the UI thread returns from startApp
        // while loading goes on.
        new Thread(instance).start();
    }

    public final void setDisplayable(Displayable displayable)
    {
        // A null displayable is ignored and the current one stays.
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
        // During start-up, pausing only holds the loader between items; startOrResume releases it
        // again on resume.
        if (loadPending)
        {
            setLoadingBusy(true);
            return;
        }

        if (gameCanvas != null)
        {
            // Stopping the thread also clears every key bit, so no key stays held across the
            // pause.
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
        // Exits at once; nothing is saved here, so progress must already be in the record store.
        instance.notifyDestroyed();
    }

    /**
     * Picks the screen after the first main-menu entry. A bankroll of zero or less goes to reset
     * screen 26. Mode 0 clamps buyIn to the bankroll and starts play (16). Mode 1 shows the
     * not-enough-chips screen 13 when the entry fee exceeds the bankroll, and tournament details
     * (9) otherwise. For example, mode 1 with buyIn 1500 and 1000 chips gives 13.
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

    /**
     * Picks the screen after the other play entries: reset screen 27 when broke, the set-up screen
     * 7 otherwise.
     */
    private static int getAltScreen()
    {
        if (playerStats[0] <= 0)
        {
            return 27;
        }

        return 7;
    }

    // Maps a menu label to the screen it opens
    private static int mapCommandToScreen(String sCommandLabel)
    {
        // Labels are compared as text with strings from the table, so they must be the same
        // strings showMainMenu puts in the menu. An unmatched label returns -1.
        int screenType = -1;
        transitionFrames = 6;

        if (sCommandLabel.equals(getString(28)))
        {
            // In demo mode with a loaded count, play first goes through confirmation screen 40, or
            // to the expired screen 39 when no activations are left.
            if (effectsOn && coinCount > -1)
            {
                guardFlag = true;
                if (coinCount > 0)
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
            if (effectsOn && coinCount > -1)
            {
                guardFlag = false;
                if (coinCount > 0)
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
        else if (sCommandLabel.equals(getString(32)))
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
            if (effectsOn)
            {
                screenType = 38;
            }
        }
        else if (effectsOn && sCommandLabel.equals(demoUpgradeMenuItem))
        {
            screenType = 41;
        }

        return screenType;
    }

    public static final void showMessage(final int screenType, final String text, final String title)
    {
        // Screens 19 to 21 read messageText and messageTitle, so both are set before showScreen
        // builds the screen.
        messageText = text;
        messageTitle = title;
        showScreen(screenType);
    }

    // Shows a new screen in the game (a new menu, dialog etc)
    public static final void showScreen(final int screenType)
    {
        String[] actions = null;
        String message = null;
        String title = null;
        boolean dialogOverlay = true;
        Image icon = null;
        final GameCanvas canvas = gameCanvas;

        // State 4 makes paintFrame draw dialogs. Case 16 below switches back to state 3 for play.
        gameState = 4;

        // Screen 1 sets the menu background; screen 20 and screen 15 leave it as it is, and every
        // other screen clears it.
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

        // Each screen starts with only back; the cases below switch flags on and off, and the
        // command block after the switch adds the matching commands.
        boolean bBack = true;
        boolean bNo = false;
        boolean bYes = false;
        boolean bBuy = false;
        boolean bExit = false;
        boolean bMenu = false;
        boolean bSelect = false;

        // Showing the same screen again, as adjustOption does after each change, keeps the back
        // target unchanged.
        if (screenType != currentScreen)
        {
            previousScreen = currentScreen;
        }

        switch (screenType)
        {
            // Quit entered from the in-game menu is a yes/no question that ends the game. From the
            // main menu it is a two-entry list whose first entry acts as back.
            case 0:
                if (previousScreen == 17)
                {
                    title = quitTitle + "?";
                    message = getString(101);
                    bBack = false;
                    bNo = true;
                    bYes = true;
                    dialogOverlay = false;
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

            // Each option row shows its on or off label. With vibration disabled the label arrays
            // hold one entry, so only the sound row appears.
            case 2:
            {
                title = getString(34);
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

            // Back from help goes to the main menu when no game is running (gamePhase -1), and to
            // the in-game menu otherwise.
            case 3:
                actions = helpMenuItems;
                bSelect = true;
                if (gamePhase == -1)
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
                // The help topic is the entry just selected on screen 3. A label that matches no
                // topic leaves message null, and the screen then is not redrawn.
                final String theLabel = getSelectedLine();
                title = theLabel;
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
                    String.valueOf(appVersion), String.valueOf(74), "$Name: WSOP_20070402-1037_J $",
                    "20070402", "1755"
                };

                // formatString replaces each %U in string 5 with the next of these five values, in
                // order.
                message = formatString(5, texts);
                break;
            }

            case 7:
            {
                // Taller screens get a blank line before the details.
                String prefix = screenHeight >= 110 ? "\n" : "";
                previousScreen = 1;
                bSelect = true;
                title = getString(38);
                actions = new String[4];
                // The four rows match tableSettings[0] to [3] and the four cases of adjustOption.
                actions[0] = gameModeNames[tableSettings[0]];
                actions[1] = gameTypeNames[tableSettings[1]];
                String text;

                // Mode 1 takes the fee from a table by stake index. Mode 0 shows the stake's
                // maximum and minimum buy-in and starts buyIn at the smaller of the maximum and
                // the bankroll.
                if (tableSettings[0] == 1)
                {
                    if (tableSettings[1] == 2)
                    {
                        buyIn = buyInOptions[tableSettings[2]];
                    }
                    else
                    {
                        buyIn = bankrollOptions[tableSettings[2]];
                    }
                    actions[2] = getString(53) + buyIn;

                    text = prefix + getString(52) + buyIn;
                }
                else
                {
                    actions[2] = stakeNames[tableSettings[2]];

                    maxBuyIn = maxBuyIns[tableSettings[2]];
                    buyIn = Math.min(maxBuyIn, playerStats[0]);

                    text = prefix + getString(49) + maxBuyIn;
                    text = text + "\n" + getString(50) + minBuyIns[tableSettings[2]];
                }

                actions[3] = getString(41) + tableSettings[3];
                message = text + "\n" + getString(54) + playerStats[0];

                if (tableSettings[0] == 1)
                {
                    message = message + "\n" + getString(111) + getString(56) + getString(193) + prizeForPlace(1);
                }

                break;
            }

            case 8:
                previousScreen = 7;
                // While a rebuy is forced, back is replaced by the buy command and buyIn is
                // clamped to the bankroll.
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
                // The fee is taken again here from the stake index, so it matches what screen 7
                // showed.
                if (tableSettings[1] == 2)
                {
                    buyIn = buyInOptions[tableSettings[2]];
                }
                else
                {
                    buyIn = bankrollOptions[tableSettings[2]];
                }

                text += "\n" + getString(111) + getString(56) + getString(193) + prizeForPlace(1);
                // Second and third prizes are listed only when prizeForPlace pays them, which
                // depends on the opponent count.
                if (prizeForPlace(2) > 0)
                {
                    text += "\n" + getString(112) + getString(56) + getString(193) + prizeForPlace(2);
                }
                if (prizeForPlace(3) > 0)
                {
                    text += "\n" + getString(113) + getString(56) + getString(193) + prizeForPlace(3);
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
                // Demo mode offers only the avatar entry; otherwise name editing comes first.
                actions = new String[effectsOn ? 1 : 2];
                int index = 0;
                if (!effectsOn)
                {
                    index++;
                    actions[0] = getString(60);
                }
                actions[index] = getString(61);
                message = playerName;
                // Clears any half-typed name and the multi-tap key, so the next entry starts
                // fresh.
                nameBuffer = null;
                lastKeyCode = 0;
                selectedAvatar = playerStats[1];
                // playerStats[1] must already hold an avatar. showMainMenu sends players without
                // one to screen 12 first.
                icon = getImage(avatarIconIds[playerStats[1]]);
                break;
            }

            case 11:
            {
                bSelect = true;
                // Name entry opened from the profile can go back to it. The first-run entry has
                // exit in place of back.
                if (nameEditFromProfile)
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
                // Only the last wrapped line is drawn as the edit box, so the typed name must come
                // last in the message.
                message = text + (nameBuffer == null ? "\n\n\n" : "\n\n" + nameBuffer);
                dialogOverlay = false;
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
                // On the very first choice the display starts on avatar 0.
                if (playerStats[1] == -1 && selectedAvatar == -1)
                {
                    selectedAvatar = 0;
                }
                message = avatarDescriptions[selectedAvatar];
                icon = getImage(avatarIconIds[selectedAvatar]);
                dialogOverlay = false;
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
                // The first entry while no game is running builds the table through loadAll, using
                // the chosen avatar icon. Any later entry only restarts the frame thread.
                if (gamePhase == -1)
                {
                    playerAvatarIcon = getImage(avatarIconIds[playerStats[1]]);
                    if (effectsOn)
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
                // Back from the in-game menu returns to play.
                previousScreen = 16;
                bSelect = true;
                break;

            case 18:
                title = getString(33);
                // The stats text shows bestHand only when slot 0 is not -1; otherwise blank lines
                // keep the layout.
                message = getString(64) + "\n" + playerName + "\n\n" + getString(65)
                        + "\n" + getString(193) + playerStats[0] + "\n\n" + getString(66)
                        + (bestHand[0] != -1 ? "\n" + describeHand(bestHand) + "\n\n" : "\n\n\n")
                        + getString(67) + "\n" + playerStats[2] + "\n\n" + getString(68)
                        + "\n" + playerStats[3] + "\n\n" + getString(69) + "\n" + playerStats[4]
                        + "\n\n" + getString(70) + "\n" + getString(193) + playerStats[5] + "\n\n"
                        + getString(71) + "\n" + getString(193) + playerStats[6] + "\n\n" + getString(72)
                        + "\n" + playerStats[7] + "%\n\n" + getString(73) + "\n" + playerStats[8]
                        + "%\n\n";
                dialogOverlay = false;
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
                // Info messages built with loadingText get no select command.
                if (message.startsWith("\n\n" + loadingText))
                {
                    bSelect = false;
                }
                break;

            case 25:
            case 26:
            case 27:
                bBack = false;
                bSelect = true;
                // All three reset screens refill the bankroll and save as soon as they are shown.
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

                // Places 1 to 3 use their own strings; any other place is the number followed by a
                // suffix string.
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
                    // Winning at stake 2 against 7 opponents adds a line and counts a win in
                    // playerStats[2].
                    if (tableSettings[2] == 2)
                    {
                        if (tableSettings[3] == 7)
                        {
                            message += "\n" + getString(107);
                            playerStats[2]++;
                        }
                        saveProgress();
                    }
                    // Win and loss each have a sound. Without sound, only a loss vibrates.
                    if (optionFlags[0])
                    {
                        playSoundSlot(5);
                    }
                }
                else if (optionFlags[0])
                {
                    playSoundSlot(6);
                }
                else if (optionFlags[1] && !disableVibration)
                {
                    vibrate(1500);
                }
                dialogOverlay = false;
                break;
            }

            case 29:
                bBack = false;
                bYes = true;
                bNo = true;
                title = getString(108);
                message = getString(109);
                // Marks the rebuy, so screen 8 shows the buy command if the player accepts.
                mustRebuy = true;

                if (optionFlags[0])
                {
                    playSoundSlot(6);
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
                if (effectsOn)
                {
                    bSelect = true;
                    bBack = true;
                    previousScreen = 1;
                    title = aboutText;
                    message = demoOnlineText;
                }
                break;

            case 39:
                if (effectsOn)
                {
                    bSelect = true;
                    bBack = false;
                    bExit = true;
                    title = demoExpireTitle;
                    message = demoExpireText;
                }
                break;

            case 40:
                if (effectsOn)
                {
                    bSelect = true;
                    bBack = true;
                    previousScreen = 1;
                    title = demoConfirmationTitle;
                    // The demo confirmation puts the remaining activations in place of %U.
                    message = replaceFirst(demoConfirmationText, "%U", String.valueOf(coinCount));
                }
                break;

            case 41:
                if (effectsOn)
                {
                    bSelect = true;
                    bBack = true;
                    previousScreen = 1;
                    title = demoUpgradeTitle;
                    message = GameMIDletWSOP.message;
                }
                break;

            case 49:
                if (effectsOn)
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
            setDialogOverlay(dialogOverlay);

            // If it's a menu, use a menu dialog
            if (actions != null)
            {
                showMenu(title, actions, message, false, icon, screenType);
            }
            else
            {
                // Shows a normal dialog with the given text
                setTextDialog(title, message, icon, screenType);
            }

            // Screen 21 always starts at the top, even when it is shown again with new text.
            if (screenType != currentScreen || screenType == 21)
            {
                // Restore the previous selection of this screen
                if (restoreSelection)
                {
                    setSelectedIndex(menuSelections[screenType]);
                }
                else
                {
                    setSelectedIndex((byte) 0);
                }

                computeListLayout();
            }
        }

        // Replace the commands when changing screens
        if (currentScreen != screenType || screenType == 1)
        {
            canvas.removeCommand(menuCommand);
            canvas.removeCommand(selectCommand);
            canvas.removeCommand(backCommand);
            canvas.removeCommand(exitCommand);
            canvas.removeCommand(blankSelectCommand);
            canvas.removeCommand(blankBackCommand);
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
                // The options screen uses the toggle command label in place of select.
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
            // Blank commands keep both soft keys labelled: a screen with back or buy but no select
            // gets a blank select, and a select-only screen gets a blank back.
            if ((bBack || bBuy) && !bSelect)
            {
                canvas.addCommand(blankSelectCommand);
            }
            if (bSelect && !bBack && !bBuy && !bExit)
            {
                canvas.addCommand(blankBackCommand);
            }
        }

        currentScreen = screenType;

        // Screen 16 starts the frame thread, whose loop repaints on its own.
        if (screenType == 16)
        {
            startGameThread();
            return;
        }
        canvas.repaint();
    }

    /**
     * Runs on the UI event thread for real commands, and directly from dispatchCommand and
     * handleDialogKey for soft keys and fire. Every exception is printed and swallowed.
     */
    public final void commandAction(Command actionedCommand, Displayable currentDisplayable) {
        try {
            boolean confirming = false;
            boolean doNotSet = false;
            int nextScreen = GameMIDletWSOP.currentScreen;
            // Any command stops a running wheel animation at once.
            setScrolling(false);
            scrollShift = 0;
            scrollShift = 0;

            int selIndex = getSelectedIndex();
            // Remembers the selection per screen, indexed by screen number and narrowed to a byte,
            // so currentScreen must lie within menuSelections.
            menuSelections[GameMIDletWSOP.currentScreen] = (byte) selIndex;
            String selLine = getSelectedLine();
            // These commands confirm the current screen. The switch sets nextScreen or turns the
            // command into back; the blocks that follow handle back, menu, exit and buy.
            if (actionedCommand == selectCommand || actionedCommand == toggleCommand || actionedCommand == List.SELECT_COMMAND
                    || actionedCommand == yesCommand || actionedCommand == noCommand
                    || actionedCommand == backCommand3) {
                confirming = true;
                switch (GameMIDletWSOP.currentScreen) {
                    case 0:
                        if (previousScreen == 17) {
                            if (actionedCommand != yesCommand && actionedCommand != selectCommand) {
                                // Switching the command to backCommand hands it to the cancel
                                // branch below, which runs after this switch; that order makes
                                // these selections behave like Back.
                                actionedCommand = backCommand;
                                break;
                            }
                            // Quitting ends the game. Mode 1 pays the prize for the place reached
                            // so far; a bankroll left at zero or less sends the player to the
                            // reset screen.
                            stopGame();
                            if (tableSettings[0] == 1) {
                                finishPlace = finishPosition;
                                prizeWon = finishPrize;
                                addScore(prizeWon);
                                nextScreen = 28;
                            } else {
                                nextScreen = 1;
                            }
                            if (playerStats[0] <= 0) {
                                nextScreen = 25;
                            }
                            break;
                        }
                        // Entry 0 of quitMenuItems has the same label as the no command, so it
                        // acts as back; the other entry exits.
                        if (selIndex == 0) {
                            actionedCommand = backCommand;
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
                        // The options screen is shown again so the toggled label appears.
                        toggleOption(selIndex);
                        break;
                    case 3:
                        nextScreen = 4;
                        break;
                    case 7:
                        // Settings are saved before leaving set-up. Mode 0 goes on to the buy-in
                        // screen, and mode 1 checks whether the bankroll covers the fee.
                        saveSettings();
                        if (tableSettings[0] == 0) {
                            nextScreen = 8;
                        } else if (buyIn > playerStats[0]) {
                            nextScreen = 13;
                        } else {
                            nextScreen = 9;
                        }
                        break;
                    case 8:
                        mustRebuy = false;
                        saveSettings();
                        nextScreen = 16;
                        break;
                    case 9:
                        saveSettings();
                        nextScreen = 16;
                        break;
                    case 10:
                        String label;
                        if ((label = getSelectedLine()).equals(getString(60))) {
                            nextScreen = 11;
                            nameEditFromProfile = true;
                        } else if (label.equals(getString(61))) {
                            nextScreen = 12;
                        }
                        break;
                    case 11:
                        // nameEditFromProfile is true only when screen 11 was entered from screen 10,
                        // which it then returns to. Otherwise it continues to the menu, or to bet
                        // selection while playerStats[1] is still -1.
                        if (!nameEditFromProfile) {
                            if ((playerStats[1] != -1)) {
                                nextScreen = 1;
                            } else {
                                nextScreen = 12;
                            }
                        } else {
                            nextScreen = 10;
                        }
                        // The typed name is committed only if something was entered. Deleting
                        // every character leaves nameBuffer null and keeps the old playerName.
                        if (nameBuffer != null) {
                            playerName = nameBuffer.toString();
                            nameBuffer = null;
                            saveProgress();
                        }
                        break;
                    case 12:
                        // Checked before playerStats[1] is overwritten below. The first bet level
                        // ever chosen leads to screen 30, and later changes lead to screen 10.
                        if (playerStats[1] == -1) {
                            nextScreen = 30;
                        } else {
                            nextScreen = 10;
                        }
                        playerStats[1] = selectedAvatar;
                        saveProgress();
                        break;
                    case 15:
                        if (actionedCommand != yesCommand && actionedCommand != selectCommand) {
                            optionFlags[0] = false;
                        } else {
                            optionFlags[0] = true;
                            optionFlags[1] = false;
                        }
                        setSoundEnabled(optionFlags[0]);
                        setVibrationEnabled(optionFlags[1]);
                        startIntroWipe();
                        doNotSet = true;
                        break;
                    case 17:
                        // The in-game menu labels are told apart by their string-table text, so
                        // they must match gameMenuItems.
                        if (selLine.equals(getString(99))) {
                            actionedCommand = backCommand;
                        } else if (selLine.equals(getString(34))) {
                            nextScreen = 2;
                        } else if (selLine.equals(getString(100))) {
                            quitTitle = getString(100);
                            nextScreen = 0;
                        } else if (selLine.equals(getString(35))) {
                            nextScreen = 3;
                        }
                        break;
                    case 21:
                        // clearProgress returns 17, which is neither 16 nor 17-excluded, so
                        // confirming screen 21 leads to the in-game menu.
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
                        // Resetting the bankroll also refills the demo hand allowance when a limit
                        // is set.
                        if (effectsOn && demoMaxHands != -1) {
                            demoMaxHands = currentLevel;
                        }
                        playerStats[0] = startingBankroll;
                        saveProgress();
                        nextScreen = 1;
                        break;
                    case 26:
                        if (effectsOn && demoMaxHands != -1) {
                            demoMaxHands = currentLevel;
                        }
                        playerStats[0] = startingBankroll;
                        saveProgress();
                        nextScreen = getHomeScreen();
                        break;
                    case 27:
                        if (effectsOn && demoMaxHands != -1) {
                            demoMaxHands = currentLevel;
                        }
                        playerStats[0] = startingBankroll;
                        saveProgress();
                        nextScreen = 7;
                        break;
                    case 28:
                        if (playerStats[0] <= 0) {
                            nextScreen = 25;
                        } else {
                            nextScreen = 1;
                        }
                        break;
                    case 29:
                        if (actionedCommand == yesCommand || actionedCommand == selectCommand) {
                            nextScreen = 8;
                        } else if (actionedCommand == noCommand) {
                            nextScreen = 1;
                            mustRebuy = false;
                        }
                        break;
                    case 30:
                        nextScreen = 1;
                        break;
                    case 38:
                    case 39:
                    case 41:
                        if (effectsOn) {
                            // The demo screens open the configured link and exit; the screen is
                            // not changed.
                            openUrlAndExit(demoUrl);
                            doNotSet = true;
                        }
                        break;
                    case 40:
                        if (effectsOn) {
                            // guardFlag holds the main-menu route taken to screen 40.
                            if (guardFlag) {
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
            if (actionedCommand == backCommand) {
                // Cancel returns to the screen number held in previousScreen. Screen 2 instead goes to
                // 17 or 1 depending on gamePhase, and screens 2, 7 and 8 save their settings
                // on the way out.
                nextScreen = previousScreen;
                restoreSelection = true;
                if (GameMIDletWSOP.currentScreen == 2) {
                    if (gamePhase != -1) {
                        nextScreen = 17;
                    } else {
                        nextScreen = 1;
                    }
                }
                // Leaving options or set-up by back still saves them, so changes made with left
                // and right are kept.
                if (GameMIDletWSOP.currentScreen == 8 || GameMIDletWSOP.currentScreen == 7 || GameMIDletWSOP.currentScreen == 2) {
                    saveSettings();
                }
            } else if (actionedCommand == menuCommand) {
                nextScreen = 17;
            } else if (actionedCommand == exitCommand) {
                // Exit on the error screen 20 ends the MIDlet; elsewhere it opens the quit screen.
                if (GameMIDletWSOP.currentScreen == 20) {
                    doNotSet = true;
                    destroyApp(true);
                } else {
                    nextScreen = 0;
                }
            } else if (actionedCommand == buyCommand) {
                // The buy command appears only on screen 8, where it leads back to the main menu
                // and clears the forced rebuy.
                if (GameMIDletWSOP.currentScreen == 8) {
                    nextScreen = 1;
                    mustRebuy = false;
                }
            } else if (!confirming) {
                doNotSet = true;
            }
            if (!doNotSet) {
                // restoreSelection stays true only when the next screen was reached through cancel.
                if (actionedCommand != backCommand) {
                    restoreSelection = false;
                }
                GameMIDletWSOP.showScreen(nextScreen);
            }
            return;
        } catch (Exception e) {
            System.out.println(e);
            return;
        }
    }

    public static final void startIntroWipe() {
        enterWipeState();
    }

    /**
     * A failed platformRequest is ignored, and the MIDlet exits either way.
     */
    public static final void openUrlAndExit(String link) {
        try {
            instance.platformRequest(link);
        } catch (Exception e) {
        }
        instance.destroyApp(true);
    }

    private static boolean initRecordStore() {
        byte[] initData;
        // Record 1 of "wsopd" must be exactly four bytes, all 1. Anything else is taken as a
        // missing or foreign store: it is deleted whole and rebuilt with the marker and the
        // current settings, so loadProgress then falls back to defaults.
        if ((initData = readRecord("wsopd", 1)) != null && initData.length == 4 && initData[0] == 1 && initData[1] == 1 && initData[2] == 1 && initData[3] == 1) {
            return true;
        }
        deleteStore("wsopd");
        if (!saveRecord("wsopd", 1, new byte[]{1, 1, 1, 1})) {
            return false;
        }
        if (!saveSettings()) {
            return false;
        }
        return true;
    }

    private static void loadProgress() {
        try {
            // A missing record makes loadRecordStream return null, and the first read then throws
            // into the catch below, which sets the defaults.
            DataInputStream dataInputStream2 = loadRecordStream("wsopd", 3);
            // The name is read only outside demo mode, matching saveProgress.
            if (!effectsOn) playerName = new String(dataInputStream2.readUTF());
            for (int i = 0; i < 14; i++) {
                playerStats[i] = dataInputStream2.readInt();
            }
            final int[] savedHand = new int[8];
            for (int i = 0; i < savedHand.length; i++) {
                savedHand[i] = dataInputStream2.readInt();
            }
            // copyHand copies only as many cards as slot 0 counts, so a saved -1 in slot 0 comes
            // back as an empty record with -1 kept.
            bestHand = copyHand(savedHand);
            dataInputStream2.close();
        } catch (Exception e) {
            // Any read failure resets progress: all chip counts go to zero, playerStats[1] becomes
            // -1 to mark that no bet level has been chosen, and playerStats[0] and playerStats[5]
            // both get startingBankroll. playerName keeps whatever it held, and bestHand must
            // already be allocated here.
            for (int i = 0; i < 14; i++) {
                playerStats[i] = 0;
            }
            bestHand[0] = -1;
            playerStats[1] = -1;
            playerStats[0] = startingBankroll;
            playerStats[5] = playerStats[0];
        }
    }

    /**
     * Writes record 3 of "wsopd" and returns false on any failure.
     */
    public static final boolean saveProgress() {
        boolean saved;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Record 3 layout, read back by loadProgress in the same order: the UTF name only
            // while effectsOn is false, then 14 playerStats ints, then the bestHand ints. effectsOn
            // must have the same value when saving and loading, or every later field shifts.
            if (!effectsOn) dataOutputStream.writeUTF(playerName);
            int k = 0;
            while (k < 14) {
                dataOutputStream.writeInt(playerStats[k]);
                ++k;
            }
            int l = 0;
            while (l < GameMIDletWSOP.bestHand.length) {
                dataOutputStream.writeInt(GameMIDletWSOP.bestHand[l]);
                ++l;
            }
            // Pad the record to a fixed size
            int padding;
            // The record is padded to at least 140 bytes. With the name "guest", writeUTF gives 7
            // bytes, the stats 56 and bestHand 32, which is 95 bytes, so 45 zero bytes follow.
            if ((padding = 140 - byteArrayOutputStream.size()) > 0) {
                dataOutputStream.write(new byte[padding]);
            }
            saved = saveRecord("wsopd", 3, byteArrayOutputStream.toByteArray());
        } catch (Exception ex) {
            saved = false;
        }
        return saved;
    }

    /**
     * Writes record 2 as 2 flag bytes, 5 table ints and the buyIn int, 26 bytes in all, and
     * returns false on failure.
     */
    public static final boolean saveSettings() {
        boolean saved;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            int i = 0;
            // Record 2 layout: one byte per flag, four bytes per counter, then four bytes of buyIn.
            while (i < GameMIDletWSOP.optionFlags.length) {
                dataOutputStream.writeBoolean(GameMIDletWSOP.optionFlags[i]);
                ++i;
            }
            int j = 0;
            while (j < GameMIDletWSOP.tableSettings.length) {
                dataOutputStream.writeInt(GameMIDletWSOP.tableSettings[j]);
                ++j;
            }
            dataOutputStream.writeInt(GameMIDletWSOP.buyIn);
            saved = saveRecord("wsopd", 2, byteArrayOutputStream.toByteArray());
        } catch (Exception ex2) {
            saved = false;
        }
        return saved;
    }

    /**
     * Called once loading has finished. It reads record 2 in the same order saveSettings writes
     * it, and applies sound and vibration as soon as the flags are read.
     */
    private static void loadSettings() {
        DataInputStream stream = null;
        try {
            if ((stream = loadRecordStream("wsopd", 2)) != null) {
                for (int i = 0; i < optionFlags.length; i++) {
                    optionFlags[i] = stream.readBoolean();
                }
                setVibrationEnabled(optionFlags[1]);
                setSoundEnabled(optionFlags[0]);
                for (int i = 0; i < tableSettings.length; i++) {
                    tableSettings[i] = stream.readInt();
                }
                buyIn = stream.readInt();
            }
        } catch (Exception e) {
            // On a failed read tableSettings[3] falls back to 7, the top of its 1..7 range. Fields read
            // before the failure are kept.
            tableSettings[3] = 7;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called from the options screen. Sound and vibration are never both left on: turning sound on
     * plays slot 4 as a sample and switches vibration off, and turning vibration on switches sound
     * off and vibrates for 500 ms.
     */
    private static void toggleOption(final int option) {
        optionFlags[option] = !optionFlags[option];
        if (option == 0) {
            setSoundEnabled(optionFlags[0]);
            if (optionFlags[0]) {
                optionFlags[1] = false;
                setVibrationEnabled(false);
                playSoundSlot(4);
            } else {
                stopSound();
            }
        } else if (option == 1) {
            // With vibration disabled, the flag is flipped but has no other effect.
            if (!disableVibration) {
                setVibrationEnabled(optionFlags[1]);
                if (optionFlags[1]) {
                    if (optionFlags[0]) {
                        setSoundEnabled(false);
                        optionFlags[0] = false;
                        stopSound();
                    }
                    vibrate(500);
                }
            }
        }
    }

    public static final void adjustOption(final int option, final boolean forward) {
        // Runs on left or right in a dialog, with the selected row as option. Every branch shows
        // its screen again so the new value appears.
        if (currentScreen == 7) {
            switch (option) {
                case 0: {
                    // The category only moves forward, whatever the value of forward.
                    tableSettings[0] = (tableSettings[0] + 1) % gameModeNames.length;
                    break;
                }
                case 1: {
                    if (forward) {
                        tableSettings[1] = (tableSettings[1] + 1) % gameTypeNames.length;
                    } else {
                        // Adding the length before the modulo keeps the result non-negative; going
                        // back from 0 with three names gives 2.
                        tableSettings[1] = (tableSettings[1] - 1 + gameTypeNames.length) % gameTypeNames.length;
                    }
                    break;
                }
                case 2: {
                    if (forward) {
                        tableSettings[2] = (tableSettings[2] + 1) % stakeNames.length;
                    } else {
                        tableSettings[2] = (tableSettings[2] - 1 + stakeNames.length) % stakeNames.length;
                    }
                    break;
                }
                case 3: {
                    if (forward) {
                        tableSettings[3]++;
                        // tableSettings[3] wraps within 1..7 in both directions.
                        if (tableSettings[3] > 7) {
                            tableSettings[3] = 1;
                        }
                    } else {
                        tableSettings[3]--;
                        if (tableSettings[3] < 1) {
                            tableSettings[3] = 7;
                        }
                    }
                    break;
                }
            }
            GameMIDletWSOP.showScreen(currentScreen);
            return;
        }
        if (currentScreen == 8) {
            if (forward) {
                // The stake moves in steps of 50. It is capped by maxBuyIn and by the
                // chips held, and floored at one fifth of maxBuyIn unless the chips are
                // fewer. With maxBuyIn 1000 and 600 chips, 580 rises to 600 and 230 falls
                // to 200.
                buyIn = Math.min(Math.min(maxBuyIn, playerStats[0]), buyIn + 50);
            } else {
                buyIn = Math.max(Math.min(playerStats[0], maxBuyIn / 5), buyIn - 50);
            }
            GameMIDletWSOP.showScreen(currentScreen);
            return;
        }
        if (currentScreen == 12) {
            if (forward) {
                // Cycles through the avatars in both directions.
                selectedAvatar = (selectedAvatar + 1) % avatarIconIds.length;
            } else {
                selectedAvatar = (selectedAvatar - 1 + avatarIconIds.length) % avatarIconIds.length;
            }
            GameMIDletWSOP.showScreen(currentScreen);
        }
    }

    public static final void preloadSlotClips() {
        // Builds a Clip for every sound slot during loading, so playing a sound later needs no
        // decoding.
        int i = soundIds.length - 1;
        while (i >= 0) {
            preloadClip(soundIds[i]);
            --i;
        }
    }

    /**
     * Runs on the loader thread once loading ends. Code 0 finishes start-up; any other code shows
     * an alert that stays until dismissed.
     */
    public static final void showLoadResult(final int code, final String detail) {
        loadPending = false;
        if (code == 0) {
            // Image 2 was used only by the loading screen and the intro wipe, whose wipeImage
            // still holds it.
            releaseResource(1, 2);
            prepareMessage();
            // initRoundTables must come before any game code touches seatHands or deck.
            initRoundTables();
            // The frame thread runs canvasListener, so it must be set before the first
            // startGameThread.
            GameMIDletWSOP.canvasListener = GameMIDletWSOP.gameCanvas;
            loadImages();
            loadSettings();
            preloadSlotClips();
            // The title screens after the intro draw this background; screen 15 keeps it.
            setMenuBackground(true);
            showScreen(15);
            GameMIDletWSOP.gameCanvas.repaint();
        } else {
            String text;
            switch (code) {
                case 3:
                // Record-store errors, codes 3 and 4, share one message; every other code uses
                // string 0. preloadResources passes null as detail.
                case 4: {
                    text = getString(7);
                    break;
                }
                default: {
                    text = getString(0);
                    break;
                }
            }
            Alert alert = new Alert("ERROR", text + " " + code + ": " + detail, null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
    }

    public static final void playSoundSlot(int slot) {
        int soundId;
        // Plays nothing when the slot holds -1 or sound is off.
        if ((soundId = soundIds[slot]) != -1 && optionFlags[0]) {
            playSound(soundId);
        }
    }

    public static final void showMainMenu() {
        // The menu is a plain dialog, so the frame thread is stopped first.
        stopGameThread();
        // Twelve slots leave room for every entry: eight always, plus two in demo mode.
        String[] menu = new String[12];
        int index = 0;
        menu[index++] = getString(28);
        if (effectsOn) {
            menu[index++] = getString(29);
        }
        menu[index++] = getString(30);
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

        // Players still named "guest" must enter a name first. nameEditFromProfile false sends screen 11
        // on to the menu rather than back to 10. Without a chosen bet level, screen 12 comes next.
        if (!effectsOn && playerName.equals("guest")) {
            nameEditFromProfile = false;
            showScreen(11);
        } else if ((playerStats[1] == -1)) {
            showScreen(12);
        } else {
            currentScreen = 1;
            showScreen(1);
        }
        // Image 8 was drawn only under the second splash level, which has ended by now.
        releaseResource(1, 8);
    }

    /**
     * Loader thread body. preloadResources reports every outcome itself, so anything that still
     * escapes is dropped.
     */
    public final void run() {
        try {
            preloadResources();
        } catch (Exception ex) {
        }
    }

    /**
     * Called from the loader thread. serviceRepaints forces the bar to be drawn before the next
     * item loads.
     */
    public static final void setProgress(int loaded, int total) {
        GameMIDletWSOP.progressValue = loaded;
        GameMIDletWSOP.progressTotal = total;
        GameMIDletWSOP.gameCanvas.repaint();
        GameMIDletWSOP.gameCanvas.serviceRepaints();
    }

    public static final void drawProgressBar(Graphics g, int x, int y, int w, int h) {
        int filledWidth;

        g.setColor(2237081);
        // The outer bar is one pixel larger on every side, with corners rounded by the bar height.
        // The fill is drawn over it in another colour, and the loading label goes under it.
        g.fillRoundRect(x - 1, y - 1, w + 2, h + 2, h, h);
        // progressTotal must be non-zero. The filled width scales cooldown over progressTotal, e.g. 30
        // of 60 on a 100-pixel bar fills 50 pixels.
        filledWidth = progressValue * w / progressTotal;
        g.setColor(15906560);
        g.fillRoundRect(x - 1, y - 1, filledWidth + 2, h + 2, h, h);

        g.drawString(getString(1), screenWidth / 2, y + h + 5, Graphics.HCENTER | Graphics.TOP);
    }

    // Multi-tap name entry: repeated presses of a key within a second cycle through its letters
    public static final boolean handleNameKey(int keyCode) {
        // Names are limited to 9 characters; at 8, only a repeat press that changes the last
        // letter is accepted below.
        if (currentScreen != 11 || (nameBuffer != null && nameBuffer.length() > 8)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        boolean repeatPress = false;
        if (lastNameChar != -1 && lastKeyTime != 0 && lastKeyCode != 0) {
            // Cycling needs the same key again within 1000 ms of the previous press; lastKeyTime
            // holds the time of that press.
            if (currentTime - lastKeyTime < 1000 && lastKeyCode == keyCode) {
                repeatPress = true;
            } else if (nameBuffer != null && nameBuffer.length() == 8) {
                return false;
            }
        }

        int charCode = -1;
        switch (keyCode) {
            // Keys 0 and 1 only give their digits, while keys 7 and 9 cycle through four letters
            // each.
            case Canvas.KEY_NUM0:
                charCode = '0';
                break;
            case Canvas.KEY_NUM1:
                charCode = '1';
                break;
            case Canvas.KEY_NUM2:
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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
                if (repeatPress) {
                    switch (lastNameChar) {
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

        if (charCode != -1) {
            lastNameChar = charCode;
            lastKeyTime = System.currentTimeMillis();
            if (nameBuffer == null) {
                nameBuffer = new StringBuffer(8);
            }
            // A different key, or the same key after more than a second, adds a new letter;
            // otherwise the last letter is replaced.
            if ((currentTime - lastAppendTime > 1000 && repeatPress == false)
                    || lastKeyCode != keyCode) {
                nameBuffer.append((char) charCode);
                lastAppendTime = currentTime;
            } else { // Last digit was same
                nameBuffer.setCharAt(nameBuffer.length() - 1, (char) charCode);
            }

            // The key code is kept so the next press can tell whether it is a repeat.
            lastKeyCode = keyCode;
            showScreen(currentScreen);
            return true;
        }

        return false;
    }

    public static final boolean deleteLastChar() {
        try {
            // Returns false when there is nothing to delete. An emptied buffer is set back to
            // null, which screen 11 treats as no new name. The next key after a delete appends
            // rather than cycling the character before the deleted one.
            nameBuffer = nameBuffer.deleteCharAt(nameBuffer.length() - 1);
            lastKeyCode = 0;
            if (nameBuffer.length() == 0) {
                nameBuffer = null;
            }
            showScreen(currentScreen);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * While tableSettings[0] is 0, the score restarts from bankrollLeft. With bankrollLeft 100, adding 5
     * gives 105. stats[5] keeps the highest score reached.
     */
    public static final void addScore(int amount) {
        if (tableSettings[0] == 0) {
            // In mode 1 the amount is simply added, so a negative amount takes the buy-in off the
            // score.
            playerStats[0] = bankrollLeft + amount;
        } else {
            playerStats[0] = playerStats[0] + amount;
        }
        playerStats[5] = Math.max(playerStats[5], playerStats[0]);
        // Saves on every change, so the record always matches the score.
        saveProgress();
    }

    /**
     * Both ends are inclusive, in either order. randomRange(5, 2) returns 2 + random(4), which
     * is 2..5.
     */
    public static final int randomRange(int from, int to) {
        // For example, randomRange(400, 2000) returns a value from 400 to 2000.
        return Math.min(from, to) + random(1 + Math.abs(to - from));
    }

    public static final int random(int bound) {
        if (random == null)
            random = new Random(System.currentTimeMillis());
        // bound must be positive.
        return Math.abs(random.nextInt()) % bound;
    }

    public static final boolean saveRecord(String name, int id, byte data[]) {
        boolean ok = true;
        RecordStore store = null;
        try {
            // The store is created if it does not exist yet.
            store = RecordStore.openRecordStore(name, true);
            byte filler[] = {0};
            // pad the store with placeholder records up to the wanted id
            while (store.getNumRecords() < id) {
                store.addRecord(filler, 0, filler.length);
            }
            store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
            ok = false;
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Returns a copy of the record, or null on any failure, such as a missing record. The store is
     * created if needed.
     */
    public static final byte[] readRecord(String name, int id) {
        byte data[] = null;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            data = new byte[store.getRecordSize(id)];
            byte record[] = store.getRecord(id);
            System.arraycopy(record, 0, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return data;
    }

    public static final void deleteStore(String name) {
        try {
            // Errors, such as a store that does not exist, are ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the record cannot be read.
     */
    public static final DataInputStream loadRecordStream(String name, int id) {
        DataInputStream stream = null;
        byte data[] = readRecord(name, id);
        if (data != null)
            stream = new DataInputStream(new ByteArrayInputStream(data));
        return stream;
    }

    /**
     * Opens without creating, so a missing store or record gives -1.
     */
    public static final int getRecordSize(String name, int id) {
        int size = -1;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            size = store.getRecordSize(id);
        } catch (Exception e) {
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return size;
    }

    public static final void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public static final void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    public static final void preloadClip(int id) {
        if (resourceCache == null)
            resourceCache = new Hashtable();
        // Each sound is built once; after that its raw bytes are released and only the Clip is
        // kept.
        Integer key = new Integer(id);
        if (resourceCache.get(key) == null) {
            Clip clip = createClip(id);
            releaseResource(highWord(id), lowWord(id));
            resourceCache.put(key, clip);
        }
    }

    /**
     * Returns null when the bytes cannot be loaded or the Clip cannot be built.
     */
    private static Clip createClip(int id) {
        Clip clip = null;
        try {
            int hi = highWord(id);
            byte buf[] = getBytes(hi, lowWord(id));
            String type = getMediaType(hi);
            clip = new Clip(buf, type, 1, 0);
        } catch (Exception _ex) {
        }
        return clip;
    }

    private static String getMediaType(int type) {
        // Type 11 items use the .qcp suffix; every other type is played as MIDI.
        if (type == 11)
            return "audio/vnd.qcelp";
        return "audio/midi";
    }

    public static final void playSound(int id) {
        playClip(id, 0);
    }

    public static final void playClip(int id, int loopMillis) {
        // The id -1 and sound off both skip playing.
        if (id == -1 || !soundEnabled)
            return;
        Clip clip = null;
        if (resourceCache != null) {
            Integer key = new Integer(id);
            clip = (Clip) resourceCache.get(key);
        }
        // An id that was never preloaded is built now and not cached.
        if (clip == null)
            clip = createClip(id);
        // Stopping first means a new sound always replaces the one playing.
        Player.stop();
        Player.play(clip, loopMillis);
    }

    public static final void stopSound() {
        Player.stop();
    }

    /**
     * Does nothing while vibration is off in the options.
     */
    public static final void vibrate(int vibeMillis) {
        if (!vibrationEnabled)
            return;
        Vibrator.vibrate(vibeMillis);
    }

    /**
     * Packed ids carry the item number in the low 16 bits and a type or palette key in the high 16
     * bits; getImage and preloadClip split them this way. For example, 131073 gives high 2 and low
     * 1.
     */
    private static int lowWord(int i) {
        return i & 0xffff;
    }

    private static int highWord(int i) {
        return i >> 16;
    }

    /**
     * Builds one slot row per resource type and the start offset of each type in the flat
     * resourceFlags array. Type 0 is skipped. With counts {_, 3, 0, 2}, typeStartIndexes becomes [5, 0,
     * 3, 3], and type 2 gets a null row.
     */
    public static final void initResources(GameMIDletWSOP midlet) {
        instance2 = midlet;
        classRef = midlet.getClass();
        resourceCounts = defaultResourceCounts;
        resourceFlags = defaultResourceFlags;
        int count = 0;
        int type = 0;
        int offset = 0;
        int max = resourceCounts.length;
        loadedResources = new Object[max][];
        typeStartIndexes = new int[max];
        // Types with a count of zero keep a null row but still get a start index, so
        // typeStartIndexes lines up with resourceFlags.
        for (type = 1; type < max; type++) {
            if ((count = resourceCounts[type]) > 0) {
                loadedResources[type] = new Object[count];
            }
            typeStartIndexes[type] = offset;
            offset += count;
        }

        // total number of resources
        typeStartIndexes[0] = offset;
    }

    /**
     * Walks resourceFlags in the same order that init laid out typeStartIndexes. Only items with bit 4
     * are loaded here, and bit 2 wins over bit 64. Items with flags 0 or already loaded are
     * counted without a progress update.
     */
    private static int loadResources() throws IOException, RecordStoreException {

        try {
            int max = resourceCounts.length;
            int item = 1;

            int typeOffset = 0;
            int count = 0;

            for (int type = 1; type < max; type++) {
                if ((count = resourceCounts[type]) < 1) {
                    continue;
                }
                for (item = 0; item < count; item++) {
                    int itemFlags = 0;
                    // Checking before every item lets a pause stop loading between items.
                    waitWhileLoading();
                    itemFlags = resourceFlags[typeOffset + item];
                    // Items with no flags, or already loaded, count toward the total without a
                    // repaint.
                    if (itemFlags == 0 || (itemFlags & 8) != 0) {
                        loadedCount++;
                    } else {

                        if ((itemFlags & 4) != 0) {

                            if ((itemFlags & 2) != 0) {
                                loadResourceItem(type, item);
                            } else if ((itemFlags & 64) != 0)
                                loadPackedResource(type, item);

                        }
                        // Every other item advances the bar, even when neither bit 2 nor bit 64 is
                        // set and nothing was read.
                        setProgress(++loadedCount, typeStartIndexes[0]);
                        Thread.yield();
                    }
                }

                typeOffset += count;
            }

        } finally {
            // The packed file is closed and its index dropped even when loading fails.
            closeResources(null);
        }
        return 0;
    }

    private static void waitWhileLoading() {
        // Polls every 100 ms until setLoadingBusy(false) releases the loader.
        do {
            synchronized (loadLock) {
                if (!loadingBusy) {
                    break;
                }
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedexception) {
            }
        } while (true);
    }

    private static void closeResources(OutputStream outputstream) {
        try {
            if (resourceStream != null) {
                resourceStream.close();
            }
        } catch (Exception _ex) {
        }
        // Clearing everything makes the next packed load read the index and open its file again.
        resourceStream = null;
        dataInput = null;
        resourceOffsets = null;
        itemFileIds = null;
    }

    /**
     * -1 gives null; any other id is split into image id and palette key.
     */
    public static final Image getImage(int packedId) {
        if (packedId == -1)
            return null;
        return loadImage(lowWord(packedId), highWord(packedId));
    }

    public static final Image loadImage(int imageId, int paletteKey) {
        Image image = null;

        if (imageId == -1)
            return null;
        // An image not yet loaded is loaded here on first use.
        if (loadedResources[1][imageId] == null)
            loadResourceItem(1, imageId);
        // Without flag 32 the stored Image is returned as is. With it, every call decodes a new
        // Image from the kept bytes.
        if ((resourceFlags[typeStartIndexes[1] + imageId] & 32) == 0) {
            image = (Image) loadedResources[1][imageId];
        } else {
            // raw image bytes; a non-zero paletteKey swaps in another palette at offset 41 while decoding
            byte imageData[] = (byte[]) loadedResources[1][imageId];
            byte savedPalette[] = null;
            int paletteLength = 0;
            if (paletteKey != 0) {
                byte palette[] = getBytes(6, paletteKey);
                paletteLength = palette.length;
                savedPalette = new byte[paletteLength];
                // The palette bytes are copied over the image data, which is decoded and then
                // restored, so the stored bytes stay the same for the next key.
                System.arraycopy(imageData, 41, savedPalette, 0, paletteLength);
                System.arraycopy(palette, 0, imageData, 41, paletteLength);
            }
            try {
                image = Image.createImage(imageData, 0, imageData.length);
            } catch (Exception e) {
                // A decoding failure becomes a RuntimeException without a message.
                throw new RuntimeException((String) null);
            }

            if (paletteKey != 0) {
                System.arraycopy(savedPalette, 0, imageData, 41, paletteLength);
            }
        }
        return image;
    }

    public static final byte[] getBytes(int resourcetype, int resid) {
        // Loads the item on first use; it is cast to byte[], so it must be a raw-data item.
        if (loadedResources[resourcetype][resid] == null)
            loadResourceItem(resourcetype, resid);
        return (byte[]) loadedResources[resourcetype][resid];
    }

    public static final void readResourceIndex() throws IOException {
        // /1.rpk holds, for each type from 1 up, a count and then an int offset and a byte file id
        // per item. Slot 0 of each row stays 0, so item id spans offsets[id] to offsets[id + 1].
        InputStream is = classRef.getResourceAsStream("/1.rpk");
        DataInputStream dis = new DataInputStream(is);
        int amount = 0;
        resourceOffsets = new int[resourceCounts.length][];
        itemFileIds = new byte[resourceCounts.length][];
        for (int i = 1; i < resourceCounts.length; i++) {
            amount = dis.readInt();
            resourceOffsets[i] = new int[amount + 1];
            itemFileIds[i] = new byte[amount + 1];

            for (int j = 1; j <= amount; j++) {
                resourceOffsets[i][j] = dis.readInt();
                itemFileIds[i][j] = dis.readByte();
            }
        }

        dis.close();
    }

    public static final void loadPackedResource(int type, int id) {
        try {
            int item_id_offset = typeStartIndexes[type];
            int optionFlags = resourceFlags[item_id_offset + id];

            // Already loaded items are skipped.
            if ((optionFlags & 8) != 0) // if already_loaded
            {
                return;
            }
            if ((optionFlags & 64) != 0) // f_resource_from_another_file
            {
                if (resourceOffsets == null) {
                    readResourceIndex();
                }
                int startOffset = resourceOffsets[type][id];
                int endOffset = resourceOffsets[type][id + 1];
                // The stream is reopened only when the item lies in a different file. Items are
                // read strictly forward, with no seeking, so they must be requested in the order
                // they are stored in each file.
                if (resourceStream == null
                        || currentFileId != itemFileIds[type][id]) {
                    if (resourceStream != null) {
                        resourceStream.close();
                        resourceStream = null;
                    }

                    resourceStream = (classRef.getResourceAsStream("/"
                            + itemFileIds[type][id] + ".rpk"));
                    dataInput = new DataInputStream(resourceStream);
                }

                currentFileId = itemFileIds[type][id];
                int size_in_file = 0;
                // A negative end gives its magnitude as the size, and a negative start means the
                // size is the end itself. Otherwise the size is the difference: start 100 and end
                // 250 read 150 bytes.
                if (endOffset < (size_in_file = 0)) {
                    size_in_file = -endOffset;
                } else if (startOffset < 0) {
                    size_in_file = endOffset;
                } else {
                    size_in_file = endOffset - startOffset;
                }

                byte data[] = new byte[size_in_file];
                dataInput.readFully(data);

                int originalType = type;
                // Flag 32 skips decoding, so the raw bytes are kept under the original type.
                if ((optionFlags & 32) != 0) {
                    type = 0;
                }
                switch (type) {

                    case 1:
                        loadedResources[type][id] = Image.createImage(data, 0, data.length);
                        break;

                    default:

                        loadedResources[originalType][id] = data;
                        break;
                }
            }
            // Marked loaded only after a successful read; any failure becomes a RuntimeException
            // without a message.
            resourceFlags[item_id_offset + id] |= 8;
        } catch (Exception e) {
            throw new RuntimeException((String) null);
        }

    }

    public static final void loadResourceItem(int type, int id) {
        try {
            int item_id_offset = typeStartIndexes[type];
            int optionFlags = resourceFlags[item_id_offset + id];
            if ((optionFlags & 8) != 0) // if already_loaded
            {
                return;
            }
            if ((optionFlags & 2) != 0) // f_IndividualResourceFile
            {
                // The file name is "/" + id + suffix, so image 7 is read from /7.png.
                StringBuffer sb = new StringBuffer(8);
                sb.append("/");
                sb.append(id);
                sb.append(fileExtensions[type]);
                int originalType = type;
                if ((optionFlags & 32) != 0) {
                    type = 0;
                }
                switch (type) {

                    case 1:
                        loadedResources[1][id] = Image.createImage(sb.toString());
                        break;

                    default:

                        loadedResources[originalType][id] = readAllBytes(sb.toString());
                        break;
                }

            } else if ((optionFlags & 64) != 0) // f_resource_from_another_file
            {
                // Packed items go through loadPackedResource.
                loadPackedResource(type, id);
            }
            // Errors are swallowed. The slot then stays null and unflagged, so a later request
            // tries again.
            resourceFlags[item_id_offset + id] |= 8;
        } catch (Exception _ex) {
        }
    }

    public static final byte[] readAllBytes(String name) throws IOException {
        // Reads the whole resource in 5120-byte chunks.
        byte tempbuffer[] = new byte[5120];
        InputStream is = classRef.getResourceAsStream(name);
        DataInputStream dis = new DataInputStream(is);
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        int read = 0;
        int len = tempbuffer.length;
        for (; (read = dis.read(tempbuffer, 0, len)) > 0; boas.write(tempbuffer,
                0, read))
            ;
        is.close();
        return boas.toByteArray();
    }

    public static final boolean releaseResource(int type, int id) {
        if (id == -1)
            return false;
        if (loadedResources[type][id] != null) {
            int item_id_offset = typeStartIndexes[type];
            loadedResources[type][id] = null;
            // Clearing bit 8 lets the next getImage or getBytes load the item again. Returns false
            // for -1 or for an item not loaded.
            resourceFlags[item_id_offset + id] &= -9;
            return true;
        } else {
            return false;
        }
    }

    public static final void preloadResources() {
        try {
            // Exceptions become error codes: 4 for a full store, 3 for other record-store errors,
            // 2 for anything else. RecordStoreFullException must be caught first because it
            // extends RecordStoreException.
            int result = loadResources();
            showLoadResult(result, null);
        } catch (RecordStoreFullException e) {
            showLoadResult(4, null);
        } catch (RecordStoreException e) {
            showLoadResult(3, null);
        } catch (Throwable t) {
            showLoadResult(2, null);
        }
    }

    public static final void setLoadingBusy(boolean scrolling) {
        // The lock makes the loader see the new value.
        synchronized (loadLock) {
            loadingBusy = scrolling;
        }
    }

    public static final void setCanvas(GameCanvas canvas) {
        GameMIDletWSOP.canvas = canvas;
        // Full-screen mode is set before the size is read, so the size covers the whole screen.
        GameMIDletWSOP.canvas.setFullScreenMode(true);
        screenWidth = GameMIDletWSOP.canvas.getWidth();
        // canvasHeightVariance is added to the reported canvas height.
        screenHeight = GameMIDletWSOP.canvas.getHeight() + canvasHeightVariance;

        centerX = screenWidth >> 1;

        textMargin = screenWidth > 130 ? 6 : screenWidth > 120 ? 3 : 2;
        // The default clip covers the whole screen.
        clipRect[0][0] = 0;
        clipRect[0][1] = 0;
        clipRect[1][0] = screenWidth;
        clipRect[1][1] = screenHeight;

        if (doubleBuffer) {
            offscreenImage = Image.createImage(screenWidth, screenHeight);
            graphicsContext = GameMIDletWSOP.offscreenImage.getGraphics();
        }
    }

    public static final void runGameLoop() {
        // A call made while the thread is flagged stopped returns at once.
        if (threadStopped) {
            return;
        }

        lastTickTime = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        try {
            // Keeps going while this thread is still gameThread; stopGameThread clears that field,
            // and the loop then exits after the current frame.
            while (currentThread == gameThread) {
                long now = System.currentTimeMillis();
                int tick = (int) (now - lastTickTime);
                lastTickTime = now;
                // The tick is at least 10 ms. A short frame sleeps up to frameDelay; with
                // frameDelay 100 and a 30 ms tick, it sleeps 70.
                tick = Math.max(10, tick);
                if (tick < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - tick);
                    } catch (InterruptedException _ex) {
                    }
                }
                frameCount++;
                if (gameState == 3) {
                    tickGame(tick);
                    checkTickLimit(tick);
                } else if (gameState == 6) {
                    advanceStage(tick);
                    // advanceStage caps wipeTimer at the stage limit of 3250, so equality is
                    // reached and the wipe ends.
                    if (wipeTimer == 3250) {
                        clearWipe();
                        startSplash(1, 2500);
                    }
                } else if (gameState == 1 || gameState == 2) {
                    // Level 1 counts down to level 2, which runs another 2500 ms before showMainMenu.
                    splashTimer -= tick;
                    if (splashTimer <= 0) {
                        if (gameState == 2) {
                            splashTimer = 0;
                            showMainMenu();
                        } else {
                            splashTimer = 2500;
                            gameState = 2;
                        }
                    }
                } else if (advanceScroll(tick)) {
                    stopGameThread();
                }
                canvas.repaint();
                if (gameState == 3)
                    checkTickLimit(tick);
            }
        } catch (Exception e) {
            // Any exception stops the thread and shows it on screen 21 as the message text.
            stopGameThread();
            showMessage(21, new StringBuffer().append(errorPrefix).append(e)
                    .toString(), "EXCEPTION");
        }
    }

    /**
     * Keeps the largest tick for the debug overlay. A tick longer than a positive suspendTickLimit opens
     * screen 17.
     */
    private static void checkTickLimit(int tick) {
        if (showMaxTickTime)
            maxTickTime = Math.max(tick, maxTickTime);
        if (suspendTickLimit > 0 && tick > suspendTickLimit)
            showScreen(17);
    }

    /**
     * While busy, scrollShift drops by 5 per frame, not per millisecond. It returns true only when
     * not busy and not on screen 15, which stops the game thread.
     */
    public static final boolean advanceScroll(int tick) {
        if (scrolling) {
            scrollShift -= 5;
            if (scrollShift <= 0) {
                scrollShift = 0;
                setScrolling(false);
            }
            return false;
        }
        if (currentScreen == 15)
            return false;
        return true;
    }

    /**
     * threadStopped marks a stopped thread, so resumeGameThread can restart it and runGameLoop
     * returns at once until then.
     */
    public static final void stopGameThread() {
        // Key bits are cleared so nothing stays pressed after a stop.
        keysPressed = 0;
        keysHeld = 0;
        keysReleased = 0;
        if (gameThread != null) {
            gameThread = null;
            threadStopped = true;
        }
    }

    public static final void resumeGameThread() {
        // A new thread starts only when the previous one was flagged stopped.
        if (threadStopped)
            startGameThread();
    }

    public static final void startGameThread() {
        // Only one frame thread exists at a time; while gameThread is set, this does nothing.
        if (gameThread == null) {
            threadStopped = false;
            lastTickTime = System.currentTimeMillis();
            gameThread = new Thread(canvasListener);
            gameThread.start();
        }
    }

    public static final void paintFrame(Graphics graphics) {
        try {
            // Chooses what to draw from gameState. The soft-key bar is added only for states 3 and
            // 4.
            if (gameState == 3) {
                paintGame(graphics);
                if (showMaxTickTime) {
                    graphics.setColor(0xffffff);
                    graphics.drawString(new StringBuffer().append(
                            "max tick: ").append(maxTickTime).toString(), 3, 3, Graphics.TOP | Graphics.LEFT);
                }
            } else if (gameState == 1 || gameState == 2) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawBackground(graphics);
                if (gameState == 2) {
                    // The second splash level adds image 8, 10 pixels above the bottom.
                    Image bottomImage = getImage(8);
                    graphics.drawImage(bottomImage, screenWidth >> 1,
                            screenHeight - bottomImage.getHeight() - 10,
                            Graphics.TOP | Graphics.HCENTER);

                }
            } else if (gameState == 5) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                Image splash = getImage(2);
                if (splash != null) {
                    int w = splash.getWidth();
                    int h = splash.getHeight();
                    // Centres the splash image, a 10-pixel gap, the 10-pixel bar, another gap, the
                    // label and 5 more pixels as one block.
                    int cy = (screenHeight - h - 10 - 10 - graphics.getFont().getHeight() - 5) >> 1;
                    drawSprite(graphics, splash, clipRect, centerX - (w >> 1),
                            cy, w, h, 0, 0, 0);
                    drawProgressBar(graphics, 10, cy + h + 10, screenWidth - 20,
                            10);
                }
            } else if (gameState == 4) {
                paintDialogScreen(graphics);
            } else if (gameState == 6) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                paintWipe(graphics);
            }
            if (gameState == 5 || gameState == 1 || gameState == 2
                    || gameState == 6) {
                return;
            }
            // soft key bar at the bottom of the screen
            graphics.setClip(0, 0, screenWidth, screenHeight);
            int width = screenWidth;
            int y = screenHeight - softKeyBarHeight;
            // On screen 16, after 20 frames the bar slides down one pixel per frame until it
            // leaves the screen.
            if (currentScreen == 16) {
                y = screenHeight - softKeyBarHeight;
                if (softBarFrames > 20)
                    y += softBarFrames - 20;
                if (y > screenHeight)
                    return;
                softBarFrames++;
            }
            graphics.setClip(0, y, width, softKeyBarHeight);
            String rightLabel = null;
            String leftLabel = null;
            if (leftCommand != null)
                leftLabel = leftCommand.getLabel();
            if (rightCommand != null)
                rightLabel = rightCommand.getLabel();
            int color = 0;
            setRenderer(currentFont);
            // The main menu and the table get a black bar behind the labels.
            if (currentScreen == 1 || currentScreen == 16) {
                drawHighlightBar(graphics, y);
            }

            // Labels are centred vertically in the bar and horizontally 39 pixels from each edge.
            y += ((softKeyBarHeight - fontHeight) >> 1);
            if (leftLabel != null)
                drawText(graphics, leftLabel, 39, y, Graphics.TOP | Graphics.HCENTER, color);
            if (rightLabel != null)
                drawText(graphics, rightLabel, width - 39, y, Graphics.TOP | Graphics.HCENTER, color);
        } catch (Exception _ex) {
        }

    }

    public static final void drawSprite(Graphics g, Image resource,
            int clipRect[][], int drawAtX, int drawAtY, int w, int h, int srcX,
            int srcY, int flip) {
        g.drawRegion(resource, srcX, srcY, w, h, flip, drawAtX, drawAtY, Graphics.TOP | Graphics.LEFT);
    }

    public static final void stopGame() {
        // gamePhase -1 marks that no game is running, and handStage 15 stops the hand machine.
        gamePhase = -1;
        handStage = 15;
        gameState = 4;
        System.gc();
    }

    public static final void pauseGame() {
        // The app is paused only when noHideNotify is false.
        if (!noHideNotify)
            instance.pauseApp();
    }

    public static final void resumeGame() {
        if (!noHideNotify)
            instance.startApp();
    }


    /**
     * Called for each key press. Loading ignores keys, a splash takes any key, soft keys are tried
     * next, and then the key goes to play or to the dialog.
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
            // Soft keys run their command in every state except loading and splash.
            if (dispatchCommand(keyCode, canvasListener)) {
                return;
            }
            if (gameState == 3) {
                // While the frame thread is stopped, play ignores keys.
                if (threadStopped) {
                    return;
                }
                int action = mapKeyToAction(keyCode, canvas.getGameAction(keyCode));
                // Keys 1 and 3 stop following the acting seat and scroll the table to a fixed
                // view.
                if (keyCode == Canvas.KEY_NUM1) {
                    followActiveSeat = false;
                    scrollTargetSeat = 0;
                    return;
                }
                if (keyCode == Canvas.KEY_NUM3) {
                    followActiveSeat = false;
                    scrollTargetSeat = 3;
                    return;
                }
                switch (action) {
                    case Canvas.UP:
                        keysPressed |= 1;
                        keysHeld |= 1;
                        break;
                    case Canvas.LEFT:
                        keysPressed |= 4;
                        keysHeld |= 4;
                        break;
                    case Canvas.RIGHT:
                        keysPressed |= 8;
                        keysHeld |= 8;
                        break;
                    case Canvas.DOWN:
                        keysPressed |= 2;
                        keysHeld |= 2;
                        break;
                    case Canvas.FIRE:
                        keysPressed |= 0x10;
                        keysHeld |= 0x10;
                        break;
                    default:
                        break;
                }
                // Digit keys 0-9 map to bits 5 to 14
                if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    // Shifting by 5 plus the digit gives 0x20 for 0 and 0x4000 for 9.
                    int bit = 1 << 5 + (keyCode - Canvas.KEY_NUM0);
                    keysPressed |= bit;
                    keysHeld |= bit;
                    return;
                }
                switch (keyCode) {
                    case Canvas.KEY_POUND:
                        keysPressed |= 0x8000;
                        keysHeld |= 0x8000;
                        break;
                    case Canvas.KEY_STAR:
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
        // Turns the digits 2, 4, 5, 6 and 8 into directions and fire, whatever the device reports
        // for them.
        switch (keyCode) {
            case Canvas.KEY_NUM2:
                action = Canvas.UP;
                break;
            case Canvas.KEY_NUM4:
                action = Canvas.LEFT;
                break;
            case Canvas.KEY_NUM5:
                action = Canvas.FIRE;
                break;
            case Canvas.KEY_NUM6:
                action = Canvas.RIGHT;
                break;
            case Canvas.KEY_NUM8:
                action = Canvas.DOWN;
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Mirrors onKeyPressed: it sets the released bit and clears the held bit. It does not check
     * threadStopped, so keys released while input is locked cannot stay held.
     */
    public static final void onKeyReleased(int keyCode) {
        if (gameState == 3) {
            int action;
            // The direction bits are cleared first, then the digit bits.
            switch (action = mapKeyToAction(keyCode, canvas.getGameAction(keyCode))) {
                case Canvas.UP:
                    keysReleased |= 1;
                    keysHeld &= ~1;
                    break;
                case Canvas.LEFT:
                    keysReleased |= 4;
                    keysHeld &= ~4;
                    break;
                case Canvas.RIGHT:
                    keysReleased |= 8;
                    keysHeld &= ~8;
                    break;
                case Canvas.DOWN:
                    keysReleased |= 2;
                    keysHeld &= ~2;
                    break;
                case Canvas.FIRE:
                    keysReleased |= 0x10;
                    keysHeld &= ~0x10;
                    break;
                default:
                    break;
            }
            if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                int bit = 1 << 5 + (keyCode - Canvas.KEY_NUM0);
                keysReleased |= bit;
                keysHeld &= ~bit;
                return;
            }
            switch (keyCode) {
                case Canvas.KEY_POUND:
                    keysReleased |= 0x8000;
                    keysHeld &= ~0x8000;
                    return;
                case Canvas.KEY_STAR:
                    keysReleased |= 0x10000;
                    keysHeld &= ~0x10000;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts splash level 1 for durationMillis. setScrolling(true) starts the frame thread that
     * counts it down.
     */
    public static final void startSplash(int soundSlot, int durationMillis) {
        setScrolling(true);
        playSoundSlot(soundSlot);
        canvas.removeCommand(yesCommand);
        canvas.removeCommand(noCommand);
        // How long level 1 stays up before runGameLoop moves on to level 2, in milliseconds.
        GameMIDletWSOP.splashTimer = durationMillis;
        gameState = 1;
        startGameThread();
    }

    // A key on the splash screens ends the current one; runGameLoop moves on at the next frame.
    public static final void advanceScreen() {
        splashTimer = 0;
    }

    /**
     * State 6 has no branch in onKeyPressed, so in this state key presses reach only
     * dispatchCommand.
     */
    public static final void enterWipeState() {
        gameState = 6;
        canvas.removeCommand(yesCommand);
        canvas.removeCommand(noCommand);
        if (optionFlags[0]) {
            playSoundSlot(0);
        }
        startGameThread();
    }

    public static final void drawBackground(Graphics graphics) {
        // The image is centred on the screen.
        backgroundImages[0].getWidth();
        backgroundImages[0].getHeight();
        graphics.drawImage(backgroundImages[0], 0 + (screenWidth >> 1), 0 + (screenHeight >> 1), Graphics.VCENTER | Graphics.HCENTER);
    }

    public static final void paintDialogScreen(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The start-up sound prompt, screen 15, draws on plain black.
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
            setRenderer(dialogFont);
            paintItemList(graphics);
        }
    }

    public static final void onDialogKey(int keyCode) {
        // Repaints only when handleDialogKey reports a change; wheel scrolls are repainted by the
        // frame thread.
        if (handleDialogKey(keyCode, mapKeyToAction(keyCode, canvas.getGameAction(keyCode)))) {
            canvas.repaint();
        }
    }

    public static final boolean isDialogVisible() {
        return dialogOpen;
    }

    public static final boolean isNonModalDialogOpen() {
        // Menus are non-modal; text dialogs are not.
        if (dialogOpen && !textMode) {
            return true;
        }
        return false;
    }

    public static final void setDialogOverlay(boolean dialogOverlay) {
        GameMIDletWSOP.dialogOverlay = dialogOverlay;
    }

    public static final void setTextDialog(String dialogTitle, String text, Image image, int dialogType) {
        GameMIDletWSOP.dialogType = dialogType;
        // Screens 2, 7 and 8 show option arrows on the selected row.
        dialogHasOptions = GameMIDletWSOP.dialogType == 2 || GameMIDletWSOP.dialogType == 7 || GameMIDletWSOP.dialogType == 8;
        GameMIDletWSOP.dialogTitle = dialogTitle;
        textWidth = screenWidth - textMargin * 4;
        setRenderer(dialogFont);
        // A text dialog keeps its wrapped lines in dialogItems, so selectedIndex scrolls them line
        // by line.
        dialogItems = wrapText(text, textWidth);
        dialogTextLines = null;
        dialogOpen = true;
        textMode = true;
        dialogImage = image;
    }

    public static final void showMenu(String dialogTitle, String[] dialogItems, String text, boolean textMode, Image image, int dialogType) {
        GameMIDletWSOP.dialogType = dialogType;
        dialogHasOptions = GameMIDletWSOP.dialogType == 2 || GameMIDletWSOP.dialogType == 7 || GameMIDletWSOP.dialogType == 8;
        GameMIDletWSOP.dialogTitle = dialogTitle;
        GameMIDletWSOP.dialogItems = dialogItems;
        setRenderer(dialogFont);
        if (text != null) {
            textWidth = screenWidth - textMargin * 4;
            // A menu's message is wrapped with the same width as a text dialog.
            dialogTextLines = wrapText(text, textWidth);
        } else {
            dialogTextLines = null;
        }
        dialogOpen = true;
        GameMIDletWSOP.textMode = textMode;
        dialogImage = image;
    }

    // Small screens show one row strip fewer
    public static final void computeListLayout() {
        firstVisibleIndex = 0;
        listHeight = screenHeight;
        int strips = 3;
        if (screenHeight <= 150) {
            strips--;
        }
        // visibleRows is (height - 4 margins - strips rows) / lineHeight. For example, height 208,
        // margin 6, row 20, three strips and lineHeight 12 give (208 - 24 - 60) / 12 = 10.
        visibleRows = (listHeight - 4 * textMargin - rowImage.getHeight() / 3 * strips) / lineHeight;
    }

    public static final int getSelectedIndex() {
        return selectedIndex;
    }

    public static final void setSelectedIndex(byte selectedIndex) {
        GameMIDletWSOP.selectedIndex = selectedIndex;
    }

    public static final String getSelectedLine() {
        // selectedIndex must point into dialogItems.
        return dialogItems[selectedIndex];
    }

    public static final void setScrolling(boolean scrolling) {
        if (scrolling != GameMIDletWSOP.scrolling) {
            // Starting a scroll starts the frame thread, which animates the wheel and stops itself
            // when the scroll ends.
            GameMIDletWSOP.scrolling = scrolling;
            if (scrolling) {
                startGameThread();
            }
        }
    }

    public static final boolean handleDialogKey(int keyCode, int action) {
        boolean handled = true;
        Command command = null;
        // In a menu, up and down start a wheel scroll of one row height. A key pressed while a
        // scroll runs, or a list with one entry, is dropped.
        if (!textMode && (action == Canvas.UP || action == Canvas.DOWN)) {
            if (scrolling || dialogItems.length <= 1) {
                return false;
            }
            setScrolling(true);
            scrollShift = rowImage.getHeight() / 3;
            handled = false;
        }
        switch (action) {
            case Canvas.UP:
                scrollDown = false;
                selectedIndex--;
                if (textMode) {
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    break;
                }
                if (selectedIndex < 0) {
                    selectedIndex += dialogItems.length;
                }
                if (firstVisibleIndex > 0) {
                    firstVisibleIndex--;
                }
                break;
            case Canvas.LEFT:
                if (dialogType == 2) {
                    command = toggleCommand;
                    break;
                }
                // Screens 23 and 24 ignore left and right.
                if (dialogType == 23 || dialogType == 24) {
                    break;
                }
                adjustOption(selectedIndex, false);
                break;
            case Canvas.RIGHT:
                if (dialogType == 2) {
                    command = toggleCommand;
                    break;
                }
                if (dialogType == 23 || dialogType == 24) {
                    break;
                }
                adjustOption(selectedIndex, true);
                break;
            case Canvas.DOWN:
                scrollDown = true;
                selectedIndex++;
                if (textMode) {
                    // Text stops scrolling once the last line is on screen; with 15 lines and 10
                    // visible, the top index stops at 5.
                    if (selectedIndex >= dialogItems.length - visibleRows + 1) {
                        selectedIndex--;
                    }
                    break;
                }
                // Menus wrap from the last entry to the first and back.
                if (selectedIndex >= dialogItems.length) {
                    selectedIndex -= dialogItems.length;
                }
                if (firstVisibleIndex < visibleRows - 1) {
                    firstVisibleIndex++;
                }
                break;
            case Canvas.FIRE:
                command = selectCommand;
                break;
            default:
                handled = false;
                break;
        }
        // On name entry, digits go to multi-tap and a clear key or left deletes a letter, in place
        // of the list handling above.
        if (currentScreen == 11) {
            if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                handled = handleNameKey(keyCode);
                command = null;
            } else if (keyCode == -8 || action == Canvas.LEFT && keyCode != Canvas.KEY_NUM6) {
                handled = deleteLastChar();
            }
        }
        // Commands run at once through commandAction; handled is false because the new screen does
        // its own repaint.
        if (command != null) {
            instance.commandAction(command, canvasListener);
            handled = false;
        }
        return handled;
    }

    /**
     * Resources are loaded in dependency order. lineHeight and rowImage are needed by
     * computeListLayout, which runs last, and labelLeftCapImage is needed by nameBoxHeight.
     */
    public static final void loadImages() {
        byte[] smallFont = getBytes(5, 2);
        Image fontImage = getImage(32);
        dialogFont = new GameFont();
        // The font keeps its glyph data, so the raw resource is released right after loading.
        dialogFont.load(smallFont);
        dialogFont.image = fontImage;
        releaseResource(5, 2);
        lineHeight = dialogFont.height + 4;
        currentFont = dialogFont;
        // The interface images are loaded only once; a second call keeps them.
        if (rowImage == null) {
            moreAboveImage = getImage(3);
            moreBelowImage = getImage(4);
            rowImage = getImage(5);
            arrowLeftImage = getImage(40);
            arrowRightImage = getImage(41);
            barTopImage = getImage(42);
            barBottomImage = getImage(43);
            optionLeftImage = getImage(6);
            optionRightImage = getImage(7);
            arrowImage = getImage(33);
            dimArrowImage = getImage(34);
            cursorImage = getImage(35);
            labelRightCapImage = getImage(37);
            labelLeftCapImage = getImage(36);
            // One row and the soft-key bar are both a third of the row image height.
            softKeyBarHeight = rowImage.getHeight() / 3;
            extraImage = getImage(53);
        }
        byte[] smallFontData = getBytes(5, 1);
        Image smallFontImage = getImage(29);
        GameMIDletWSOP.smallFont = new GameFont();
        GameMIDletWSOP.smallFont.load(smallFontData);
        GameMIDletWSOP.smallFont.image = smallFontImage;
        releaseResource(5, 1);
        // Labels are sized for eight capital letters.
        labelMaxWidth = GameMIDletWSOP.smallFont.charWidth('Q') * 8 + 2;
        nameBoxHeight = labelLeftCapImage.getHeight() * 3;
        backgroundImage = getImage(39);
        if (backgroundImage != null) {
            tileWidth = backgroundImage.getWidth();
            tileHeight = backgroundImage.getHeight();
        }
        tableMiddleImage = getImage(10);
        tableLeftImage = getImage(11);
        tableRightImage = getImage(12);
        tableMiddleWidth = tableMiddleImage.getWidth();
        tableMiddleHeight = tableMiddleImage.getHeight();
        tableLeftWidth = tableLeftImage.getWidth();
        tableFullWidth = tableMiddleWidth + 2 * tableLeftWidth;
        seatBackdropImage = getImage(13);
        // The backdrop strip holds one frame per table side.
        seatBackdropWidth = seatBackdropImage.getWidth() / 4;
        seatBackdropHeight = seatBackdropImage.getHeight();
        for (int row = 0; row < avatarImageIds.length; row++) {
            for (int col = 0; col < 3; col++) {
                // Columns whose palette key is 0 or less reuse column 0's image instead of
                // decoding it again.
                if (col > 0 && avatarPaletteIds[col] <= 0) {
                    avatarImages[row][col] = avatarImages[row][0];
                } else {
                    avatarImages[row][col] = loadImage(avatarImageIds[row], avatarPaletteIds[col]);
                }
            }
            // The raw bytes of each strip and palette are freed once all columns are decoded.
            releaseResource(1, avatarImageIds[row]);
        }
        for (int col = 0; col < 3; col++) {
            releaseResource(6, avatarPaletteIds[col]);
        }
        avatarWidth = avatarImages[0][0].getWidth() / 4;
        avatarHeight = avatarImages[0][0].getHeight();
        Math.max(seatBackdropWidth, avatarWidth);
        Math.max(seatBackdropHeight, avatarHeight);
        cursorWidth = cursorImage.getWidth();
        cursorHeight = cursorImage.getHeight();
        cardBackImage = getImage(20);
        panelImage = getImage(21);
        bottomBarHeight = panelImage.getHeight();
        bottomPanelImage = getImage(23);
        pointerSelImage = getImage(22);
        pointerBackImage = getImage(24);
        foldImage = getImage(38);
        menuArrowLeftImage = getImage(25);
        menuArrowRightImage = getImage(26);
        cardFaceImage = getImage(14);
        sideCardImage = getImage(18);
        suitImage = getImage(16);
        rankImageB = getImage(15);
        // Rank image 15 is decoded twice, once as is and once with palette 1, then its bytes and
        // that palette are released.
        rankImageA = loadImage(15, 1);
        releaseResource(1, 15);
        releaseResource(6, 1);
        cardWidth = cardFaceImage.getWidth();
        cardHeight = cardFaceImage.getHeight();
        suitWidth = suitImage.getWidth() / 4;
        suitHeight = suitImage.getHeight();
        rankWidth = rankImageB.getWidth() / 13;
        rankHeight = rankImageB.getHeight();
        dealerBadge = getImage(17);
        dealerBadgeWidth = dealerBadge.getWidth();
        dealerBadge.getHeight();
        chipsImage = getImage(27);
        arrowDownImage = getImage(19);
        actionIcon = getImage(28);
        // Places the table so the board row sits at a fixed distance from the right edge. With
        // width 176, end 20, middle 100 and card 12, originX is 176 - (20 + 50 + 24 + 6) - 1 = 75.
        originX = screenWidth - (tableLeftWidth + (tableMiddleWidth >> 1) + (cardWidth << 1) + (cardWidth >> 1)) - 1;
        // The subtraction runs before the shift, so the table is centred vertically in the area
        // above the bottom bar.
        originY = (screenHeight - bottomBarHeight >> 1) - (tableMiddleHeight >> 1);
        bannerLeftImage = getImage(51);
        bannerRightImage = getImage(52);
        // Number of row strips needed to fill the space between the bar ends
        int offset = arrowLeftImage.getWidth() + 4;
        int limit = screenWidth - offset;
        int count = 0;
        // Counts the row images needed from the left end to the right end. With width 176 and a
        // 10-pixel end, offset starts at 14 and the limit is 162; 30-pixel rows give 5 strips.
        while (offset < limit) {
            offset += rowImage.getWidth();
            count++;
        }
        stripCount = count;
        computeListLayout();
    }

    /**
     * The clip stops the last strip at the right bar end, and the clip is restored before that end
     * is drawn.
     */
    public static final void drawListFrame(Graphics graphics, int y) {
        // Draws the left end, then the strips between the ends, then the right end.
        graphics.drawImage(arrowLeftImage, 4, y, Graphics.TOP | Graphics.LEFT);
        int x = 4 + arrowLeftImage.getWidth();
        graphics.setClip(x, y, screenWidth - 2 * (arrowLeftImage.getWidth() + 4), screenHeight);
        for (int strip = 0; strip < stripCount; strip++) {
            graphics.drawImage(barTopImage, x, y, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(rowImage, x, y + barTopImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(barBottomImage, x, y + barTopImage.getHeight() + rowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            x += rowImage.getWidth();
        }
        graphics.setClip(clipRect[0][0], clipRect[0][1], clipRect[1][0], clipRect[1][1]);
        graphics.drawImage(arrowRightImage, screenWidth - (arrowLeftImage.getWidth() + 4), y, Graphics.TOP | Graphics.LEFT);
    }

    public static final void drawHighlightBar(Graphics graphics, int y) {
        // A black bar with white lines on its top and bottom edges.
        int barHeight = rowImage.getHeight() / 3;
        graphics.setColor(0);
        graphics.fillRect(0, y, screenWidth, barHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, y, screenWidth, 1);
        graphics.fillRect(0, y + barHeight - 1, screenWidth, 1);
    }

 /**
  * Draws the title, the three-row wheel when a non-modal dialog is open, then the plain list,
  * dialogImage and scroll markers. dialogItems may be swapped for dialogTextLines during the call
  * and is put back at the end.
  */
 public static final void paintItemList(Graphics graphics) {
  graphics.setClip(0, 0, screenWidth, screenHeight);
  // In text mode, these bounds cover the lines from the current top for one screen.
  int firstLine = selectedIndex - firstVisibleIndex;
  int endLine = Math.min(selectedIndex - firstVisibleIndex + visibleRows, dialogItems.length);
  final int rowHeight = rowImage.getHeight() / 3;
  final int midX = screenWidth >> 1;

  int y;
  // Small screens put the title half a row from the top, larger ones a row and a half.
  if (screenHeight <= 150) y = rowHeight >> 1; else y = rowHeight + (rowHeight >> 1);

  if (dialogTitle != null) {
   drawText(graphics, dialogTitle, midX, y - (fontHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0);
  }

  if (isNonModalDialogOpen()) {
   final int leftX = 4 + arrowLeftImage.getWidth();
   final int rightX = screenWidth - 4 - arrowRightImage.getWidth();
   int frameGap;
   // The gap above the wheel grows with the screen height.
   if (screenHeight <= 150) {
    frameGap = 2;
   } else if (screenHeight >= 220) {
    frameGap = 14;
   } else {
    frameGap = 10;
   }

   final int barsAndGap = barBottomImage.getHeight() + barTopImage.getHeight() + frameGap;
   drawListFrame(graphics, screenHeight - rowHeight * 3 - softKeyBarHeight - barsAndGap);
   // With fewer than three items the wheel drops its top rows, so only the bottom wheelRows of the
   // three rows are used.
   final int wheelRows = ((dialogItems.length < 3) ? dialogItems.length : 3);
   int slotAboveY;

   if (wheelRows == 1) {
    graphics.setClip(0, screenHeight - rowHeight * 2 - softKeyBarHeight - barsAndGap + barTopImage.getHeight(), screenWidth, rowHeight * wheelRows);
    slotAboveY = screenHeight - rowHeight * 3 + (rowHeight >> 1) - softKeyBarHeight - barsAndGap + barTopImage.getHeight();
   } else {
    graphics.setClip(0, screenHeight - rowHeight * wheelRows - softKeyBarHeight - barsAndGap + barTopImage.getHeight(), screenWidth, rowHeight * wheelRows);
    slotAboveY = screenHeight - rowHeight * (wheelRows + 1) + (rowHeight >> 1) - softKeyBarHeight - barsAndGap + barTopImage.getHeight();
   }

   graphics.setColor(16777215);
   // While busy the wheel is mid-scroll. All rows shift by scrollShift, and one extra entry is
   // drawn on the side being scrolled in from.
   if (scrolling) {
    if (scrollDown) {
     final int extraRowY = slotAboveY + scrollShift;
     // list indexes wrap around at both ends
     int extraIndex = selectedIndex + (3 - wheelRows - 1 - 1);
     if (extraIndex < 0) {
      extraIndex += dialogItems.length;
     } else if (extraIndex >= dialogItems.length) {
      extraIndex -= dialogItems.length;
     }
     drawText(graphics, dialogItems[extraIndex], midX, extraRowY - (fontHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0);
     graphics.drawImage(arrowImage, leftX, extraRowY, Graphics.VCENTER | Graphics.LEFT);
     graphics.drawImage(arrowImage, rightX - arrowImage.getWidth(), extraRowY, Graphics.VCENTER | Graphics.LEFT);
     slotAboveY += scrollShift;
    } else {
     slotAboveY -= scrollShift;
    }
   }

   y = slotAboveY + rowHeight;
   int i;
   for (i = 0; i < 3; ++i) {
    if (i >= 3 - wheelRows) {
     // Row i shows entry selectedIndex + i - 1, wrapping at both ends, so the selected entry sits
     // in the middle row.
     int itemIndex = selectedIndex + (i - 1);
     if (itemIndex < 0) {
      itemIndex += dialogItems.length;
     } else if (itemIndex >= dialogItems.length) {
      itemIndex -= dialogItems.length;
     }

     if (itemIndex == selectedIndex) {
      if (dialogHasOptions) {
       int showRightArrow = 1;
       int showLeftArrow = 1;
       // On screen 8 each side arrow hides once buyIn cannot move further that way.
       if (currentScreen == 8) {
        // On screen 8 the side arrows hide at the limits. The right arrow hides once
        // buyIn reaches maxBuyIn or playerStats[0]. The left arrow hides at or
        // below maxBuyIn / 5.
        if (buyIn >= maxBuyIn || buyIn >= playerStats[0]) {
         showRightArrow = 0;
        }
        if (buyIn <= maxBuyIn / 5) {
         showLeftArrow = 0;
        }
       }
       if (showLeftArrow != 0) { graphics.drawImage(optionLeftImage, leftX, y, Graphics.VCENTER | Graphics.LEFT); }
       if (showRightArrow != 0) { graphics.drawImage(optionRightImage, rightX - optionRightImage.getWidth(), y, Graphics.VCENTER | Graphics.LEFT); }
      } else {
       graphics.drawImage(dimArrowImage, leftX, y, Graphics.VCENTER | Graphics.LEFT);
       graphics.drawImage(dimArrowImage, rightX - dimArrowImage.getWidth(), y, Graphics.VCENTER | Graphics.LEFT);
      }
     } else {
      graphics.drawImage(arrowImage, leftX, y, Graphics.VCENTER | Graphics.LEFT);
      graphics.drawImage(arrowImage, rightX - arrowImage.getWidth(), y, Graphics.VCENTER | Graphics.LEFT);
     }

     drawText(graphics, dialogItems[itemIndex], midX, y - (fontHeight >> 1), Graphics.TOP | Graphics.HCENTER, 16777215);
     y += rowHeight;
    }
   }

   if (scrolling) {
    if (scrollDown) {
     y -= scrollShift;
    } else {
     // Scrolling up, the extra row below the wheel shows the entry that has just scrolled out at
     // the bottom.
     int extraIndex = selectedIndex + (i - 1);
     if (extraIndex < 0) {
      extraIndex += dialogItems.length;
     } else if (extraIndex >= dialogItems.length) {
      extraIndex -= dialogItems.length;
     }

     drawText(graphics, dialogItems[extraIndex], midX, y - (fontHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0);
     graphics.drawImage(arrowImage, leftX, y, Graphics.VCENTER | Graphics.LEFT);
     graphics.drawImage(arrowImage, rightX - arrowImage.getWidth(), y, Graphics.VCENTER | Graphics.LEFT);
     y += scrollShift;
    }
   }
  }

  int plainList = 0;
  // Saved here because dialogTextLines replaces dialogItems below. It is restored at the end.
  final String[] savedItems = dialogItems;
  graphics.setClip(0, 0, screenWidth, screenHeight);
  int plainListY = textMargin * 2;
  if (screenHeight <= 150) {
   plainListY += rowHeight;
  } else {
   plainListY += rowHeight * 2;
  }
  // Very short screens lift the text a little, and a bit more when an image is shown.
  final int smallScreenLift = screenHeight >= 118 ? 0 : 4 + ((dialogImage != null) ? 2 : 0);
  if (dialogTextLines != null) {
   dialogItems = dialogTextLines;
   firstLine = 0;
   endLine = dialogTextLines.length;
   plainList = 1;
   y = plainListY - smallScreenLift;
  } else if (!isNonModalDialogOpen()) {
   plainList = 1;
   y = plainListY - smallScreenLift;
  }
  final int marginX = textMargin * 2;

  // Arrows show that more text lies above or below the visible lines.
  if (dialogItems.length > visibleRows && !isNonModalDialogOpen()) {
   if (endLine < dialogItems.length) {
    graphics.drawImage(moreBelowImage, screenWidth >> 1, y + lineHeight * visibleRows, Graphics.TOP | Graphics.HCENTER);
   }
   if (firstLine > 0) {
    graphics.drawImage(moreAboveImage, screenWidth >> 1, y - moreAboveImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
   }
  }

  if (dialogImage != null) {
   final int imageX = (screenWidth - dialogImage.getWidth()) >> 1;

   graphics.drawImage(dialogImage, imageX, y, Graphics.TOP | Graphics.LEFT);
   if (dialogType == 12) {
    // The avatar screen puts option arrows beside the icon, 10 pixels out, centred on it
    // vertically.
    final int arrowY = y + (dialogImage.getHeight() - optionLeftImage.getHeight() >> 1);
    graphics.drawImage(optionLeftImage, imageX - optionLeftImage.getWidth() - 10, arrowY, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(optionRightImage, imageX + dialogImage.getWidth() + 10, arrowY, Graphics.TOP | Graphics.LEFT);
    // extraImage is drawn once for each entry of iconFrameIndexes that equals selectedAvatar.
    for (int entry = 0; entry < iconFrameIndexes.length; ++entry) {
     if (selectedAvatar == iconFrameIndexes[entry]) {
      final int extraImageY = y + (dialogFont.lineSpacing << 2) + dialogImage.getWidth();
      graphics.drawImage(extraImage, screenWidth >> 1, extraImageY + 10, Graphics.TOP | Graphics.HCENTER);
     }
    }
   }
   y += dialogImage.getHeight();
   // On screens taller than 132 px, a blank line separates the image from the text.
   if (screenHeight > 132) y += lineHeight;
  }
  if (plainList != 0) {
   // In a visible modal dialog, lines are left-aligned at textMargin * 2; otherwise they are
   // centered.
   final int anchor = (textMode && dialogOverlay) ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER;
   final int textX = (anchor == (Graphics.TOP | Graphics.LEFT)) ? marginX : (screenWidth >> 1);

   int line = firstLine;
   while (line < endLine) {
    // the last line of the code entry screen is drawn as an edit box with a caret
    if (dialogType == 11 && line == endLine - 1) {
     graphics.setColor(0);
     // textWidth sets the edit box width, and the caret is drawn right after the text.
     graphics.fillRect(marginX - 2, y - 2, textWidth + 4, lineHeight + 4);
     graphics.setColor(16777215);
     graphics.drawRect(marginX - 2, y - 2, textWidth + 4, lineHeight + 4);
     drawText(graphics, dialogItems[line], marginX, y, Graphics.TOP | Graphics.LEFT, 0);
     graphics.drawLine(
      marginX + font.width(dialogItems[line]), y,
      marginX + font.width(dialogItems[line]), y + lineHeight
     );
    } else {
     drawText(graphics, dialogItems[line], textX, y, anchor, 0);
    }

    ++line;
    y += lineHeight;
   }
  }
  dialogItems = savedItems;
 }

 /**
  * Splits text into lines no wider than maxWidth pixels, measured with the custom font or systemFont
  * depending on useCustomFont. A line breaks at '\n', else at its last space or hyphen. An empty
  * string gives an empty array, and a trailing '\n' adds no empty line.
  */
 public static final String[] wrapText(final String text, final int maxWidth) {
  int lineStart = 0;
  int i = 0;
  final int length = text.length();
  final Vector lines = new Vector(12, 6);
  while (i < length) {
   int lineWidth = 0;
   // The character that pushes the width past maxWidth is still consumed, so on overflow i points
   // one past it.
   for (; lineWidth <= maxWidth && i < length && text.charAt(i) != '\n'; i++) {
    if (useCustomFont) lineWidth += font.width(text.charAt(i));
    else lineWidth += systemFont.charWidth(text.charAt(i));
   }
   int next = i;
   // Only a line that stopped before the end, or overflowed at the end, looks for a break point.
   // For example, "ab cd" with 5-pixel letters and maxWidth 12 overflows at the space and gives
   // "ab" and "cd".
   if (i < length || (i == length && lineWidth > maxWidth)) {
    if (lineWidth > maxWidth && i > lineStart) {
     // step back to the last space or hyphen of the line
     while (--i >= lineStart && text.charAt(i) != ' ' && text.charAt(i) != '-') {}
    }
    // A space found is dropped at the break, while a hyphen stays on its line.
    if (i >= lineStart) {
     next = i + 1;
     if (text.charAt(i) == '-') {
      i = next;
     }
    }
    else {
     // With no break point, the line ends before the character that overflowed, but always keeps
     // at least one character.
     if (next - 1 > lineStart) {
      next--;
     }
     i = next;
    }
   }
   lines.addElement(text.substring(lineStart, i));
   i = next;
   lineStart = next;
  }
  String[] result = new String[lines.size()];
  lines.copyInto(result);
  return result;
 }

 /**
  * Priority 1 fills the left soft key and priority 2 the right. Other priorities and null leave
  * both unchanged, but softBarFrames is reset in every case.
  */
 public static final void registerCommand(final Command command) {
  softBarFrames = 0;
  if (command != null) {
   final int priority = command.getPriority();
   if (priority == 1) {
    GameMIDletWSOP.leftCommand = command;
    return;
   }
   if (priority == 2) {
    rightCommand = command;
   }
  }
 }

 public static final void removeCommand(final Command command) {
  // Clears whichever soft key shows this command.
  if (leftCommand == command) {
   leftCommand = null;
  }
  if (rightCommand == command) {
   rightCommand = null;
  }
 }

 public static final boolean dispatchCommand(final int keyCode, final Displayable displayable) {
  Command command = null;
  switch (keyCode) {
   // Key code -7 fires the right soft-key command and -6 the left one; other codes return false.
   case -7: {
    command = GameMIDletWSOP.rightCommand;
    break;
   }
   case -6: {
    command = GameMIDletWSOP.leftCommand;
    break;
   }
   default: {
    break;
   }
  }
  // runningCommand blocks re-entry. A soft key dispatched while a command action is still
  // running returns false and is dropped.
  if (command != null && GameMIDletWSOP.runningCommand == null) {
   GameMIDletWSOP.runningCommand = command;
   GameMIDletWSOP.instance.commandAction(GameMIDletWSOP.runningCommand, displayable);
   GameMIDletWSOP.runningCommand = null;
   return true;
  }
  return false;
 }

 public static final void paintCursor(Graphics graphics) {
  int seat;
  // From handStage 13 on, the cursor image is drawn on every highlighted seat instead of at
  // cursorX/cursorY.
  if (handStage >= 13) {
   // At the showdown, every winning seat gets the cursor image.
   for (seat = 0; seat < 8; ++seat) {
    if (isWinner(seat)) {
     graphics.drawImage(cursorImage, players[seat].x - (cursorWidth >> 1), players[seat].y - (cursorHeight >> 1), Graphics.TOP | Graphics.LEFT);
    }
   }
   return;
  }
  graphics.drawImage(cursorImage, cursorX - (cursorWidth >> 1), cursorY - (cursorHeight >> 1), Graphics.TOP | Graphics.LEFT);
 }

 /**
  * Sets the glide target (cursorTargetX, cursorTargetY) to the current seat and restarts the glide
  * timer. updateCursor then moves cursorX/cursorY toward it.
  */
 public static final void moveCursorToSelected() {
  final int currentSeat = GameMIDletWSOP.activePlayer;
  GameMIDletWSOP.cursorTargetX = players[currentSeat].x;
  GameMIDletWSOP.cursorTargetY = players[currentSeat].y;
  GameMIDletWSOP.cursorMoveTicks = 0;
 }

 public static final boolean isCursorAtTarget() {
  return GameMIDletWSOP.cursorX == GameMIDletWSOP.cursorTargetX && GameMIDletWSOP.cursorY == GameMIDletWSOP.cursorTargetY;
 }

 /**
  * Only the position is compared; seat is not used.
  */
 public static final boolean isCursorAt(final int seat, final int x, final int y) {
  return GameMIDletWSOP.cursorX == x && GameMIDletWSOP.cursorY == y;
 }

 public static final void updateCursor(int delta) {
  // blinkTimer wraps in a 1200 ms cycle and takes the raw delta, without the fast-forward boost.
  blinkTimer += delta;
  if (blinkTimer >= 1200) {
   blinkTimer -= 1200;
  }
  // Once the cursor is at its target, it stays there until the next moveCursorToSelected.
  if (isCursorAtTarget()) {
    return;
  }
  if (turnAnnounced) {
    // Fast-forward adds 5000 ms, which ends any glide at once.
    delta += 5000;
  }
  cursorMoveTicks += delta;

  if (cursorMoveTicks >= 700) {
   cursorX = cursorTargetX;
   cursorY = cursorTargetY;
   cursorMoveTicks = 0;
   return;
  }
  final int distanceX = Math.abs(cursorX - cursorTargetX);
  final int distanceY = Math.abs(cursorY - cursorTargetY);
  if (distanceX <= 2 && distanceY <= 2) {
   cursorX = cursorTargetX;
   cursorY = cursorTargetY;
   cursorMoveTicks = 0;
   return;
  }
  final int ticksLeft = 700 - cursorMoveTicks;
  // Each step covers the fraction of the distance that this frame is of the time left, so the
  // glide ends at about 700 ms. With 60 pixels left, delta 100 and 100 ms already used, the step
  // is 100 * 60 / 600 = 10.
  final int stepX = delta * distanceX / ticksLeft;
  final int stepY = delta * distanceY / ticksLeft;
  if (cursorX > cursorTargetX) {
   cursorX -= stepX;
   cursorX = Math.max(cursorTargetX, cursorX);
  }
  else {
   cursorX += stepX;
   cursorX = Math.min(cursorTargetX, cursorX);
  }
  if (cursorY > cursorTargetY) {
   cursorY -= stepY;
   cursorY = Math.max(cursorTargetY, cursorY);
   return;
  }
  cursorY += stepY;
  cursorY = Math.min(cursorTargetY, cursorY);
 }

 public static final void showMessage(final String text) {
  if (text == null) {
   return;
  }
  setRenderer(GameMIDletWSOP.smallFont);
  GameMIDletWSOP.currentMessage = text;
  final int width = font.width(text);
  // Text wider than the space between the caps scrolls in from the right at 60 pixels per second
  // and loops. Shorter text slides in at 300 pixels per second and stops in the centre.
  if ((GameMIDletWSOP.messageScrolls = (width > screenWidth - labelLeftCapImage.getWidth() - labelRightCapImage.getWidth()))) {
   GameMIDletWSOP.messageX = screenWidth;
   GameMIDletWSOP.messageSpeed = 60;
  }
  else {
   GameMIDletWSOP.messageX = screenWidth + (width >> 1);
   GameMIDletWSOP.messageSpeed = 300;
  }
  // Time for the text to cross its own width. For example, 90 pixels at 300 pixels per second
  // gives 300 ms.
  GameMIDletWSOP.messageDuration = width * 1000 / GameMIDletWSOP.messageSpeed;
  // The shift applies to the sum, so the text is centred in the cap height.
  GameMIDletWSOP.messageY = screenHeight - bottomBarHeight - (labelLeftCapImage.getHeight() + fontHeight >> 1);
  GameMIDletWSOP.messageMinX = screenWidth >> 1;
  GameMIDletWSOP.messageElapsed = 0;
 }

 public static final void clearMessage() {
  GameMIDletWSOP.currentMessage = null;
  GameMIDletWSOP.messageElapsed = 0;
 }

 public static final boolean isMessageDone() {
  // A message counts as read 800 ms after it has arrived.
  return GameMIDletWSOP.messageElapsed >= GameMIDletWSOP.messageDuration + 800;
 }

 public static final void updateMessage(int delta) {
  if (GameMIDletWSOP.turnAnnounced) {
   delta += 5000;
  }
  GameMIDletWSOP.messageElapsed += delta;
  // Centred text that has arrived stops moving; the time still adds up.
  if ((!GameMIDletWSOP.messageScrolls && GameMIDletWSOP.messageX == GameMIDletWSOP.messageMinX) || GameMIDletWSOP.currentMessage == null) {
   return;
  }
  GameMIDletWSOP.messageX -= delta * GameMIDletWSOP.messageSpeed / 1000;
  if (GameMIDletWSOP.messageScrolls) {
   // Scrolling text starts again from the right once it has fully left the screen.
   if (GameMIDletWSOP.messageX + font.width(GameMIDletWSOP.currentMessage) <= 0) {
    GameMIDletWSOP.messageX = screenWidth;
   }
  }
  else {
   GameMIDletWSOP.messageX = Math.max(GameMIDletWSOP.messageMinX, GameMIDletWSOP.messageX);
  }
 }

 public static final void paintMessage(final Graphics graphics) {
  if (GameMIDletWSOP.currentMessage != null) {
   final int height = labelLeftCapImage.getHeight();
   final int width = labelLeftCapImage.getWidth();
   graphics.setColor(0);
   // The ticker strip sits just above the bottom bar, with gold lines between the caps.
   final int stripBottom = screenHeight - GameMIDletWSOP.bottomBarHeight;
   graphics.fillRect(0, stripBottom - height, screenWidth, height);
   graphics.setColor(14394115);
   graphics.drawLine(width, stripBottom - height, GameMIDletWSOP.screenWidth - width, stripBottom - height);
   graphics.drawLine(width, stripBottom - 1, GameMIDletWSOP.screenWidth - width, stripBottom - 1);
   if (GameMIDletWSOP.messageScrolls) {
    drawText(graphics, GameMIDletWSOP.currentMessage, GameMIDletWSOP.messageX, GameMIDletWSOP.messageY, Graphics.TOP | Graphics.LEFT, 16777215);
   }
   else {
    drawText(graphics, GameMIDletWSOP.currentMessage, GameMIDletWSOP.messageX, GameMIDletWSOP.messageY, Graphics.TOP | Graphics.HCENTER, 16777215);
   }
   graphics.drawImage(labelLeftCapImage, 0, stripBottom - height, Graphics.TOP | Graphics.LEFT);
   graphics.drawImage(labelRightCapImage, GameMIDletWSOP.screenWidth, stripBottom - height, Graphics.TOP | Graphics.RIGHT);
  }
 }

 /**
  * Places the eight seats clockwise around the table, each set off by avatarHeight/4. Seat 0 is on the
  * left, 1-3 run along the top from left to right, 4 is on the right, and 5-7 run along the bottom
  * from right to left. pot records the side: 0 top, 1 right, 2 bottom, 3 left.
  */
 public static final void layoutSeats() {
  // Seats 0 and 4 sit beside the table ends, 1 to 3 above it and 5 to 7 below, each pushed out
  // from the table by a quarter of the avatar height.
  for (int i = 0; i < 8; ++i) {
   switch (i) {
    case 0: {
     players[i].setPosition(GameMIDletWSOP.originX - (avatarHeight >> 2), GameMIDletWSOP.originY + (GameMIDletWSOP.tableMiddleHeight >> 1));
     players[i].tableSide = 3;
     continue;
    }
    case 1: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableLeftWidth, GameMIDletWSOP.originY - (avatarHeight >> 2));
     players[i].tableSide = 0;
     continue;
    }
    case 2: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableLeftWidth + (GameMIDletWSOP.tableMiddleWidth >> 1), GameMIDletWSOP.originY - (avatarHeight >> 2));
     players[i].tableSide = 0;
     continue;
    }
    case 3: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableLeftWidth + GameMIDletWSOP.tableMiddleWidth, GameMIDletWSOP.originY - (avatarHeight >> 2));
     players[i].tableSide = 0;
     continue;
    }
    case 4: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableFullWidth + (avatarHeight >> 2), GameMIDletWSOP.originY + (GameMIDletWSOP.tableMiddleHeight >> 1));
     players[i].tableSide = 1;
     continue;
    }
    case 5: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableLeftWidth + GameMIDletWSOP.tableMiddleWidth, GameMIDletWSOP.originY + GameMIDletWSOP.tableMiddleHeight + (GameMIDletWSOP.avatarHeight >> 2));
     players[i].tableSide = 2;
     continue;
    }
    case 6: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableLeftWidth + (GameMIDletWSOP.tableMiddleWidth >> 1), GameMIDletWSOP.originY + GameMIDletWSOP.tableMiddleHeight + (GameMIDletWSOP.avatarHeight >> 2));
     players[i].tableSide = 2;
     continue;
    }
    case 7: {
     players[i].setPosition(GameMIDletWSOP.originX + GameMIDletWSOP.tableLeftWidth, GameMIDletWSOP.originY + GameMIDletWSOP.tableMiddleHeight + (GameMIDletWSOP.avatarHeight >> 2));
     players[i].tableSide = 2;
    }
   }
  }
 }

 public static final void fillPanel(final Graphics graphics, final int x, final int y, final int width, final int height) {
  // A band of half a font height frames the panel above and below.
  final int overhang = fontHeight / 2;
  graphics.setColor(7144705);
  graphics.fillRect(x, y - overhang, width, height + (overhang << 1));
  graphics.setColor(85);
  graphics.fillRect(x, y, width, height);
  graphics.setColor(6126733);
  graphics.fillRect(x, y, width, 1);
  graphics.fillRect(x, y + height - 1, width, 1);
 }

 public static final void paintGame(final Graphics graphics) {
  graphics.setColor(16777215);
  final int scrollX = GameMIDletWSOP.tableScrollX;
  // The table scrolls horizontally by tableScrollX. Banners and HUD are drawn after translating back,
  // so they stay fixed on screen.
  graphics.translate(-scrollX, 0);
  setRenderer(GameMIDletWSOP.smallFont);
  // The clip width grows with the scroll, so tiling covers the whole visible part.
  clipRect[1][0] = GameMIDletWSOP.screenWidth + Math.abs(GameMIDletWSOP.tableScrollX);
  if (backgroundImage != null) {
   final int tileLeft = clipRect[0][0];

   for (int tileY = clipRect[0][1]; tileY < clipRect[1][1]; tileY += GameMIDletWSOP.tileHeight) {
    for (int tileX = tileLeft; tileX < clipRect[1][0]; tileX += tileWidth) {
     graphics.drawImage(backgroundImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
    }
   }
  }
  // Images 48, 50 and 49 are drawn at fixed spots; 50 and 49 are aligned to the right edge of the
  // area that scroll 3 shows.
  graphics.drawImage(getImage(48), clipRect[0][0], clipRect[0][1], Graphics.TOP | Graphics.LEFT);

  graphics.drawImage(getImage(50), getTableScroll(3) + screenWidth, 5, Graphics.TOP | Graphics.RIGHT);
  graphics.drawImage(getImage(49), getTableScroll(3) + screenWidth, clipRect[1][1] - bottomBarHeight, Graphics.BOTTOM | Graphics.RIGHT);

  for (int seat = 0; seat < 8; ++seat) {
   drawSeatBackdrop(graphics, players[seat]);
  }

  graphics.drawImage(tableLeftImage, originX, originY, Graphics.TOP | Graphics.LEFT);

  graphics.drawImage(tableMiddleImage, originX + tableLeftWidth, originY, Graphics.TOP | Graphics.LEFT);

  graphics.drawImage(tableRightImage, originX + tableLeftWidth + tableMiddleWidth, originY, Graphics.TOP | Graphics.LEFT);

  paintCursor(graphics);

  for (int seat = 0; seat < 8; ++seat) {
   drawSeatInfo(graphics, players[seat]);
  }

  // While a hand starts (stage 1), seat labels are hidden and the blinds or ante panel takes the
  // place of the board.
  if (handStage != 1) {
    for (int seat = 0; seat < 8; ++seat) {
     drawSeatLabels(graphics, players[seat]);
    }
   }

  final int[] boardCards = getBoardCards();
  // (tableMiddleWidth - cardWidth) >> 1 is the left edge of one centered button. Subtracting two more
  // button widths starts a row of five slots centered on the middle panel. Screens under 110 px
  // high lift the row by fontHeight + 2.
  int cardX = originX + tableLeftWidth + (tableMiddleWidth - GameMIDletWSOP.cardWidth >> 1) - (GameMIDletWSOP.cardWidth << 1);
  int cardY = originY + (GameMIDletWSOP.tableMiddleHeight - GameMIDletWSOP.cardHeight - fontHeight >> 1) - ((screenHeight >= 110 ? 0 : (fontHeight + 2)));
  final int potBoxX = cardX;
  final int potBoxY = cardY + GameMIDletWSOP.cardHeight;

  if (GameMIDletWSOP.handStage == 1) {
    graphics.setColor(0);

    final int panelCenterX = originX + GameMIDletWSOP.tableLeftWidth + (GameMIDletWSOP.tableMiddleWidth >> 1);
    final int panelTop = originY + (GameMIDletWSOP.tableMiddleHeight >> 1) - GameMIDletWSOP.fontHeight * 2 - 1;

    // Mode 0 shows the stake's blind label; mode 1 shows the ante only when the level has one.
    if (GameMIDletWSOP.tableSettings[0] == 0) {
        fillPanel(graphics, panelCenterX - GameMIDletWSOP.cardWidth * 3 / 2, panelTop, GameMIDletWSOP.cardWidth * 3, GameMIDletWSOP.fontHeight * 4 + 2);
        final String blindsText = GameMIDletWSOP.blindsLabels[GameMIDletWSOP.tableSettings[2]];
        drawText(graphics, getString(128), panelCenterX, panelTop + GameMIDletWSOP.fontHeight, Graphics.TOP | Graphics.HCENTER, 16777215);
        drawText(graphics, blindsText, panelCenterX, panelTop + GameMIDletWSOP.fontHeight * 2 + 2, Graphics.TOP | Graphics.HCENTER, 16777215);
    } else {
        final int anteAmount;
        if ((anteAmount = GameMIDletWSOP.anteLevels[GameMIDletWSOP.blindLevel]) > 0) {
            fillPanel(graphics, panelCenterX - GameMIDletWSOP.cardWidth * 3 / 2, panelTop, GameMIDletWSOP.cardWidth * 3, GameMIDletWSOP.fontHeight * 4 + 2);
            drawText(graphics, getString(137), panelCenterX, panelTop + GameMIDletWSOP.fontHeight, Graphics.TOP | Graphics.HCENTER, 16777215);
            drawText(graphics, String.valueOf(anteAmount), panelCenterX, panelTop + GameMIDletWSOP.fontHeight * 2 + 2, Graphics.TOP | Graphics.HCENTER, 16777215);
        }
    }

  } else {
   // boardCards[0] holds the number of cards, and the cards themselves are boardCards[1..count].
   for (int cardIndex = 1; cardIndex < boardCards[0] + 1; ++cardIndex) {
    drawCard(graphics, cardX, cardY, boardCards[cardIndex], cardFaceImage, 1);
    cardX += GameMIDletWSOP.cardWidth;
   }
  }

  // The pot box is hidden while the hand starts and during the blinds.
  if (GameMIDletWSOP.handStage != 1 && GameMIDletWSOP.handStage != 2) {
    drawPotBox(graphics, potBoxX, potBoxY);
   }

  graphics.translate(scrollX, 0);
  // The banners are drawn until they have slid their full height down.
  if (GameMIDletWSOP.bannerOffset < GameMIDletWSOP.bannerLeftImage.getHeight()) {
   int bannerShift = 0;
   int bannerY = screenHeight - GameMIDletWSOP.bottomBarHeight - GameMIDletWSOP.bannerLeftImage.getHeight();
   // the banners rest, wobble sideways, then slide down out of view
   if (GameMIDletWSOP.bannerTimer < 600) {
    GameMIDletWSOP.bannerTimer = (int)(System.currentTimeMillis() - GameMIDletWSOP.bannerStartTime);
   }
   else if (GameMIDletWSOP.bannerTimer < 1200) {
    GameMIDletWSOP.bannerTimer = (int)(System.currentTimeMillis() - GameMIDletWSOP.bannerStartTime);
    // Example: at bannerTimer 700, swingTime is 100, so the offset is 4 px of the 8 px swing. The
    // direction set below applies from the next paint and flips every 200 ms.
    final int swingTime = GameMIDletWSOP.bannerTimer % 200;
    if (GameMIDletWSOP.bannerMovingRight) {
     bannerShift = swingTime * 8 / 200;
    }
    else {
     bannerShift = (200 - swingTime) * 8 / 200;
    }
    if ((GameMIDletWSOP.bannerTimer + 600) / 200 % 2 == 1) {
     GameMIDletWSOP.bannerMovingRight = false;
    }
    else {
     GameMIDletWSOP.bannerMovingRight = true;
    }
   }
   else {
    bannerY += GameMIDletWSOP.bannerOffset;
    GameMIDletWSOP.bannerOffset++;
   }
   graphics.drawImage(GameMIDletWSOP.bannerLeftImage, bannerShift, bannerY, Graphics.TOP | Graphics.LEFT);
   graphics.drawImage(GameMIDletWSOP.bannerRightImage, screenWidth - GameMIDletWSOP.bannerLeftImage.getWidth() - bannerShift, bannerY, Graphics.TOP | Graphics.LEFT);
  }
  drawHud(graphics);
 }

	// draws the two hole cards of a player, highlighted when the seat is selected
	public static final void drawHoleCards(Graphics g, PokerPlayer player, int x, int y)
	{
		// Seats sitting out and folded seats show no cards.
		if(player.sittingOut || !isSeatActive(player.seat))
			return;

		// Winners get bright borders, with two extra outer ones on screens at least 176 pixels
		// wide.
		if(isWinner(player.seat))
		{
			// outer borders only on wider screens
			if(screenWidth >= 176)
			{
				g.setColor(0x46B87D);
				g.fillRect(x - 3, y - 3, (cardWidth << 1) + 6, cardHeight + 6);
				
				g.setColor(0x46EC96);
				g.fillRect(x - 2, y - 2, (cardWidth << 1) + 4, cardHeight + 4);
			}
			
			g.setColor(0x80FCBE);
			g.fillRect(x - 1, y - 1, (cardWidth << 1) + 2, cardHeight + 2);
		}
		
		// first card
		drawCard(g, x,
			y, seatHands[player.seat][1],
			cardFaceImage, 0x01);
		// second card
		drawCard(g, x + cardWidth,
			y,
			seatHands[player.seat][2], cardFaceImage, 0x01);

	}

	public static final void drawHud(Graphics g)
	{
		// draw messages
		setRenderer(smallFont);
		paintMessage(g);

		// The pointer image is drawn first, beside the bottom panel, then the side panel and the
		// bottom panel over the left edge.
		drawSprite(g, pointerSelImage, clipRect, bottomPanelImage.getWidth(),
				screenHeight - bottomBarHeight,
				pointerSelImage.getWidth(), pointerSelImage.getHeight(), 0, 0, 0);

		drawSidePanel(g);

		int panelWidth = bottomPanelImage.getWidth();
		drawSprite(g, bottomPanelImage, clipRect, 0, screenHeight - bottomBarHeight, panelWidth,
				bottomPanelImage.getHeight(), 0, 0, 0);
		
		int currentSeatIndex = activePlayer;
		PokerPlayer player = players[activePlayer];

		// icon position depends on the panel graphics
		int iconX;
		// The icon offset follows the panel width and height, so each panel size gets its own
		// spacing.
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
			g.drawImage(getImage(avatarIconIds[0]), iconX, iconY, Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(playerAvatarIcon, iconX, iconY, Graphics.TOP | Graphics.LEFT);
		
		// menu layout: three rows centred in the bottom bar
		int menuStartX = panelWidth + 2;
		int itemHeight = pointerBackImage.getHeight();
		int menuWidth = pointerBackImage.getWidth();
		// Three rows of menu item height, with 1 pixel between them, centred in the bottom bar.
		int menuTop = screenHeight - bottomBarHeight + (bottomBarHeight - (itemHeight * 3 + 2) >> 1);
		int menuTextX = menuStartX + (menuWidth >> 1);
		int row0Y = menuTop + 2;
		int row1Y = menuTop + itemHeight + 3;
		int row2Y = menuTop + (itemHeight << 1) + 4;

		// The action menu appears only on the human's turn, when more than one seat is in the
		// hand, betting is open and the stage is a betting stage.
		if(currentSeatIndex == humanSeat && !player.actionReady && occupiedCount() > 1
				&& !bettingOver && isBettingStage())
		{
			if(!turnCuePlayed)
			{
				// The cue plays only while turnCuePlayed is false. It uses sound slot 4 when
				// optionFlags[0] is set; otherwise it vibrates for 1500 ms when optionFlags[1] is set and
				// vibration is not disabled.
				if(optionFlags[0x00])
					playSoundSlot(0x04);
				else if (optionFlags[0x01] && !disableVibration) 
					vibrate(1500);
				turnCuePlayed = true;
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
				String[] optionLabelsOn = player.menuItems;
				// The open menu draws three entries without a length check, so optionLabelsOn needs at
				// least three here. The closed menu below draws a third entry only if one exists.
				drawText(g, optionLabelsOn[0], menuTextX, row0Y + 1, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				drawText(g, optionLabelsOn[1], boxX + actionIcon.getWidth() + 2, row1Y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
				drawText(g, optionLabelsOn[2], boxX + actionIcon.getWidth() + 2, row2Y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);	
			}
			else
			{
				// pointer behind the selected row
				int selectedY = row0Y;
				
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
				String[] optionLabelsOn = player.menuItems;
				drawText(g, optionLabelsOn[0], menuTextX, row0Y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				drawText(g, optionLabelsOn[1], menuTextX, row1Y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				if(optionLabelsOn.length > 2)
					drawText(g, optionLabelsOn[2], menuTextX, row2Y, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
			}

			// raise amount arrows, only those that can still change the amount
			if((player.menuState == 4) || (player.menuState == 3)) 
			{	
				boolean arrowLeft = true;
				boolean arrowRight = true;
				if(players[humanSeat].raiseAmount >= getMaxBet(humanSeat))
					arrowRight = false;
				if(players[humanSeat].raiseAmount <= Math.min(getCurrentBet() + getMinRaise(humanSeat), getMaxBet(humanSeat)))
					arrowLeft = false;
				if(arrowLeft)
					g.drawImage(menuArrowLeftImage, menuStartX + 2, row1Y, Graphics.TOP | Graphics.LEFT);
				if(arrowRight)
					g.drawImage(menuArrowRightImage, menuStartX + menuWidth - 2 - menuArrowRightImage.getWidth(), row1Y, Graphics.TOP | Graphics.LEFT);
				return;
			}
		}
		else
		{
			// player name and chips
			String name = GameMIDletWSOP.playerName;
			// When it is not the human's turn, the bar shows the name and the stack.
			String chips = String.valueOf(players[humanSeat].chips); 
			int textY = screenHeight - (bottomBarHeight >> 1) - fontHeight - 2;
			drawText(g, name, menuTextX, textY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
			drawText(g, chips, menuTextX, textY + fontHeight + 2, 
					Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
		}
	}

	// draws the side panel with the human player's hole cards
	public static final void drawSidePanel(Graphics g)
	{
		// The clip is saved so the panel can be clipped and the old clip restored.
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		int w = panelImage.getWidth();
		int h = panelImage.getHeight();

		int x = screenWidth - w;
		int y = screenHeight - bottomBarHeight;

		g.setClip(x, y, w, h);
		g.setColor(0x447043);
		g.fillRect(x, y, w, h);

		// This centres two cards on the panel. With a 40 pixel panel, cardWidth 12 and rankWidth
		// 8, x moves in by 20 - 6 - 4 - 1 = 9.
		x = (x + (w>>1)) - (cardWidth>>1) - (rankWidth>>1) - 1;
		y = (y + (h>>1)) - (cardHeight>>1) + 1;

		// Stages 0 and 1 show card backs moving 4 pixels down per paint. Once they pass the side
		// card height, the stage goes up once per paint, reaching 2 after two paints.
		if(holeCardStage < 0x02)
		{
			if(seatHands[humanSeat] != null)
			{
				if(seatHands[humanSeat][0] >= 0x01)
				{
					g.drawImage(cardBackImage,
							x, y + holeCardOffset,
							Graphics.TOP | Graphics.LEFT);
				}
				if(seatHands[humanSeat][0] >= 0x02)
				{
					g.drawImage(cardBackImage,
							x + rankWidth + 2, y + holeCardOffset, Graphics.TOP | Graphics.LEFT);
					g.drawImage(arrowDownImage, screenWidth - w + (w>>1), screenHeight - arrowDownImage.getHeight() + holeCardOffset, Graphics.TOP | Graphics.HCENTER);
					
					holeCardOffset += 4;
					if(holeCardOffset > sideCardImage.getHeight())
						holeCardStage ++;
				}
			}
		}
		else
		{
			// first card
			drawCard(g, x, y + holeCardOffset, seatHands[humanSeat][1],
					sideCardImage, 0x04);
			// second card
			drawCard(g, x + (suitWidth>rankWidth?suitWidth:rankWidth) + 1,
					y + holeCardOffset, seatHands[humanSeat][2],
					sideCardImage, 0x04);

			// At stage 2 the faces move back up 4 pixels per paint and stop at the panel.
			if((holeCardOffset -= 4) < 0) 
				holeCardOffset = 0;
		}

		drawSprite(g, panelImage, clipRect, screenWidth - w, screenHeight - bottomBarHeight, w,
			bottomBarHeight,
			0, 0, 0);
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	// draws one card: background image, rank and suit
	public static final void drawCard(Graphics g, int x, int y, int card,
		Image faceImage, int style)
	{	
		// -1 marks an empty card slot.
		if(card == -1)
		{
			return;
		}
		
		// The rank strip runs in reverse, so the frame column is 12 minus the rank, times
		// rankWidth.
		int rank = 12 - getCardRank(card);
		int suit = getCardSuit(card);
		int width = faceImage.getWidth();
		g.drawImage(faceImage, x, y,
				Graphics.TOP | Graphics.LEFT);
		
		Image rankImage = null;
		
		switch(suit)
		{
			case 0x0000:
			case 0x0002:
				rankImage = rankImageA;
				break;
			case 0x0001:
			case 0x0003:
				rankImage = rankImageB;
				break;
		}
		
		int rx;
		int ry;
		// Style 4 is the small side-panel layout, with rank and suit in the top-left corner; style
		// 1 centres both on a full card.
		if(style == 0x04)
		{
			rx = x + 2;
			ry = y + 2;
		}
		else
		{
			rx = x + (width - rankWidth>>1);
			ry = y + 3;
		}
		
		drawSprite(g, rankImage,
				clipRect, rx, ry,
				rankWidth, rankHeight, rank * rankWidth, 0, 0);

		if(style == 0x01)
			rx = x + (width - suitWidth>>1);
		drawSprite(g, suitImage,
				clipRect, rx, ry + rankHeight - 1,
				suitWidth, suitHeight, suit * suitWidth, 0, 0);
	}

	public static final void drawSeatBackdrop(Graphics g, PokerPlayer plr)
	{
		// The frame chosen follows the seat's table side.
		int x = plr.x - (seatBackdropWidth>>1);
		int y = plr.y - (seatBackdropHeight>>1);

		drawSprite(g, seatBackdropImage,
			clipRect, x, y,
			seatBackdropWidth, seatBackdropHeight,
			plr.tableSide * seatBackdropWidth, 0, 0);
	}

	// draws the player sprite, dealer badge, card markers and bet chips
	public static final void drawSeatInfo(Graphics g, PokerPlayer player)
	{
		if(player == null) return;
		if(player.sittingOut) return;
		
		int markerX = 0, markerY = 0;
		int dealerX = 0, dealerY = 0;
		Image avatarImage;
			
		int iconX = player.x - (avatarWidth>>1);
		int iconY = player.y - (avatarHeight>>1);
			
		// The seat under the cursor alternates between frames 0 and 1, but a winner stays on frame
		// 1. Folded seats show frame 2.
		if(isCursorAt(player.seat, player.x, player.y))
		{
			if((blinkTimer >= 600) 
					&& !isWinner(player.seat)) 
			{
				avatarImage = player.icons[0];
			}
			else
			{
				avatarImage = player.icons[1];
			}
		}
		else if(player.actionType == 2)
			avatarImage = player.icons[2];
		else
		{
			avatarImage = player.icons[0];
		}

		// pot picks both the sprite frame (pot * avatarWidth) and which of the four layouts below is
		// used. A value outside 0..3 leaves the label and dealer positions at 0.
		drawSprite(g, avatarImage, clipRect, iconX,
			iconY,
			avatarWidth, avatarHeight, player.tableSide * avatarWidth, 0, 0);
		switch(player.tableSide)
		{
			case 0x00:
				markerX = player.x - 2;
				markerY = iconY + avatarHeight;
				dealerX = markerX - dealerBadgeWidth - 1;
				dealerY = markerY;
				break;
			case 0x01:
				markerX = iconX - 5;
				markerY = player.y - 3;
				dealerX = markerX - dealerBadgeWidth - 1;
				dealerY = markerY;
				break;
			case 0x02:
				markerX = player.x - 2;
				markerY = iconY - 7;
				dealerX = markerX + 5 + 2;
				dealerY = markerY - 2;
				break;
			case 0x03:
				markerX = iconX + avatarHeight;
				markerY = player.y - 3;
				dealerX = markerX + 5 + 2;
				dealerY = markerY;
				break;
		}
		
		// The dealer badge goes next to the card markers of the button seat.
		if(getButtonSeat() == player.seat)
			g.drawImage(dealerBadge, dealerX, dealerY, Graphics.TOP | Graphics.LEFT);
		
		// card markers
		if((isSeatActive(player.seat)) && (handStage < 13) && (seatHands[player.seat] != null))
		{
			if(seatHands[player.seat][0] >= 0x01)
			{
				g.setColor(0xDCD4B7);
				g.fillRect(markerX + 2, markerY + 2, 5, 7);
				
				g.setColor(0x6D0501);
				g.fillRect(markerX + 2 + 1, markerY + 2 + 1, 3, 5);
			}
			if(seatHands[player.seat][0] >= 0x02)
			{
				g.setColor(0xDCD4B7);
				g.fillRect(markerX, markerY, 5, 7);
				
				g.setColor(0x6D0501);
				g.fillRect(markerX + 1, markerY + 1, 3, 5);
			}
		}

		// draw chips
		if(collectingChips)
		{
			// only move chips for players who bet something
			if(player.totalBet != 0)
			{
				// chips move towards the pot
				int targetX = originX + tableLeftWidth + (tableMiddleWidth>>1);
				int targetY = originY + (tableMiddleHeight>>1);
				
				int distanceX = Math.abs(player.chipX - targetX);
				int distanceY = Math.abs(player.chipY - targetY);
				// Chips move 8 pixels per paint on each axis toward the table centre.
				if(distanceX >= 8)
				{
					if(player.chipX > targetX)
						player.chipX -= 8;
					if(player.chipX < targetX)
						player.chipX += 8;
				}
				if(distanceY >= 8)
				{
					if(player.chipY > targetY)
						player.chipY -= 8;
					if(player.chipY < targetY)
						player.chipY += 8;
				}
                
				// chipsInFlight is cleared as soon as any one seat's chips are within 8 pixels on both
				// axes.
				if ((distanceX < 8) && (distanceY < 8))
					chipsInFlight = false;
				g.drawImage(chipsImage, player.chipX,
					player.chipY,
					Graphics.TOP | Graphics.LEFT);
			}
		}
		else if(player.totalBet != 0)
		{
			int chipsWidth = chipsImage.getWidth();
			// When not collecting, the chips sit beside the markers, on the side away from the
			// table edge.
			switch(player.tableSide)
			{
				case 0x00:
					player.chipX = markerX + chipsWidth;
					player.chipY = markerY;
					break;
				case 0x01:
					player.chipX = markerX;
					player.chipY = markerY + 7 + 2;
					break;
				case 0x02:
					player.chipX = markerX - chipsWidth - 2;
					player.chipY = markerY;
					break;
				case 0x03:
					player.chipX = markerX;
					player.chipY = markerY - chipsWidth - 2;
					break;
			}
			g.drawImage(chipsImage, player.chipX, player.chipY,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	// whether the game is waiting for an action of the human player
	public static final boolean isBettingStage()
	{
		// Stages 6, 8, 10 and 12 are the four betting rounds.
		if((handStage == 6)
			|| (handStage == 8)
			|| (handStage == 10)
			|| (handStage == 12))
			return true;
		return false;
	}
	
	// draws the name and status labels of a player and, where needed, his cards
	public static final void drawSeatLabels(Graphics g, PokerPlayer player)
	{
		if((player.done) || (player.sittingOut))
			return;
		
		// While the human acts, folded opponents' labels are hidden.
		if((player.actionType == 2) && (player.seat != humanSeat) && (activePlayer == humanSeat)) 
			return;
	        
		int labelX = 0;
		int labelY = 0;
		
		String seatName = getSeatName(player.seat);

		int iconX = player.x - (avatarWidth>>1);
 		
		// Each seat has its own label position: the side seats are centred on the seat height, and
		// the top and bottom rows sit at the screen edges.
		switch(player.seat)
		{
			case 0x00:
				labelX = 0;
				labelY = player.y - (nameBoxHeight>>1) - 
						((screenHeight >= 110)?0:(labelLeftCapImage.getHeight()>>1));
				break;
			case 0x01:
				labelX = Math.max(0, iconX - labelMaxWidth);
				labelY = 0;
				break;
			case 0x02:
				labelX = player.x - (labelMaxWidth>>1) - labelLeftCapImage.getWidth();
				labelY = 0;
				break;
			case 0x03:
				// At widths of 220 or more, or exactly 160, the label starts at player.x. Other widths
				// align it with seat 4.
				labelX = (screenWidth >= 220) ? player.x
						: (screenWidth == 160) ? player.x
						: getTableScroll(0x03) + screenWidth - labelMaxWidth - (labelLeftCapImage.getWidth()<<1);
				labelY = 0;
				break;
			case 0x04:
				labelX = getTableScroll(0x03) + screenWidth - labelMaxWidth - (labelLeftCapImage.getWidth()<<1);
				labelY = player.y - (nameBoxHeight>>1) - 
						((screenHeight >= 110)?0:(labelLeftCapImage.getHeight()>>1));
				break;
			case 0x05:
				labelX = (screenWidth >= 220) ? player.x
						: (screenWidth == 160) ? player.x
						: getTableScroll(0x03) + screenWidth - labelMaxWidth - (labelLeftCapImage.getWidth()<<1);
				labelY = screenHeight - bottomBarHeight - labelLeftCapImage.getHeight()
						- nameBoxHeight - 2;
				break;
			case 0x06:
				labelX = player.x - (labelMaxWidth>>1) - labelLeftCapImage.getWidth();
				labelY = screenHeight - bottomBarHeight - labelLeftCapImage.getHeight()
						- nameBoxHeight - 2;
				break;
			case 0x07:
				labelX = Math.max(0, iconX - labelMaxWidth);
				labelY = screenHeight - bottomBarHeight - labelLeftCapImage.getHeight()
						- nameBoxHeight - 2;
				break;
		}

		// vertical position of the hand
		int cardsY = labelY + ((screenHeight < 110) && (player.seat != 0x05) && 
				(player.seat != 0x06) && 
				(player.seat != 0x07) ?
			0 : labelLeftCapImage.getHeight());
		
		// horizontal position of the hand
		int cardsX;
		if((player.seat == 0x07)||(player.seat == 0x00)
		||(player.seat == 0x01))
			cardsX = labelX + labelMaxWidth - cardWidth - (labelRightCapImage.getWidth()<<1);
		else if((player.seat == 0x03) ||(player.seat == 0x04) || (player.seat == 0x05))
			cardsX = labelX + labelLeftCapImage.getWidth();
		else
			cardsX = labelX + (labelMaxWidth>>1) -cardWidth + 
					labelRightCapImage.getWidth();

		String contentText = null, actionLabel = null;
		int actionType = -1;
		boolean actionPending = (!bettingOver) && isBettingStage();
        
		// At a showdown with more than one seat, the label shows the hand category on taller
		// screens.
		if((handStage >= 13) && (playersInHand > 1))
		{
			if((screenHeight >= 110) && (isSeatActive(player.seat)))
				contentText = describeHandCategory(seatHands[player.seat]);
			actionPending = false;
		}
		else
		{
			if((occupiedCount() == 1) && (isSeatActive(player.seat)))
				contentText = getString(143);
			else
			{
				actionType = player.actionType;
				actionLabel = player.currentLabel(true);
				// No action shows nothing; blinds show the label and the amount.
				if(actionType == -1)
					contentText = null;
				else if((actionType == 3)
					|| (actionType == 4))
					contentText = actionLabel + " " + 
						player.roundBet;
				else if((actionType != 2) && (System.currentTimeMillis() - player.lastActionTime >= 3000L))
				{
					if(player.totalBet == 0)
						contentText = actionLabel;
					else
						contentText = String.valueOf(player.totalBet);
				}
				else
					contentText = actionLabel;
			}

			if(player.done)
				contentText = null;
		}

		int capWidth = labelLeftCapImage.getWidth();
		if(contentText != null)
		{
			// the status label grows in over time
			if(player.labelRevealWidth < labelMaxWidth)
			{
				if(player.lastActionTime != 0L)
					player.labelRevealWidth = (int) ((System.currentTimeMillis() - player.lastActionTime) * 150L) / 1000;
				else
					player.labelRevealWidth = labelMaxWidth;
				player.labelRevealWidth = Math.min(player.labelRevealWidth, labelMaxWidth);
			}
			drawLabel(g, labelX + (labelMaxWidth>>1) + capWidth, labelY, player.labelRevealWidth, contentText);
		}

		// On the human's turn, every seat still in play shows its name and stack under its status.
		if((activePlayer == humanSeat) && actionPending)
		{
			drawLabel(g, labelX + (labelMaxWidth>>1) + capWidth, labelY + labelLeftCapImage.getHeight() - 1, labelMaxWidth, seatName);
			String detailText;
			// actionType 5 shows the seat's action label instead of its chip count.
			if(actionType == 5)
				detailText = actionLabel;
			else
				detailText = String.valueOf(player.chips);
			if(detailText != null)
				drawLabel(g, labelX + (labelMaxWidth>>1) + capWidth, labelY + (labelLeftCapImage.getHeight() - 1) * 2, labelMaxWidth, detailText);
		}
		
		// At the showdown, or once betting is over, the cards are shown face up.
		if(((handStage >= 13) && (playersInHand > 1)) || (bettingOver))
		{
			drawHoleCards(g, player, cardsX, cardsY);
			return;
		}

		// The human sees their own cards whenever it is not their turn, after the deal has
		// started.
		if((player.seat == humanSeat) && (activePlayer != humanSeat) &&
				(handStage > 3)) 
		{
			drawHoleCards(g, players[humanSeat], cardsX, cardsY);
		}
	}

	// draws a text label of width w centred on x, with end caps
	public static final void drawLabel(Graphics g, int x, int y, int w, String text)
	{
		if(text == null)
			return;
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		int h = labelLeftCapImage.getHeight();
		int capWidth = labelLeftCapImage.getWidth();

		// draw background box
		g.setColor(0x000000);
		// The box is cleared and the text clipped to it, then the caps and gold edges are drawn
		// outside the clip.
		g.fillRect(x - (w>>1), y, w, h);
		
		// draw label text clipped to the box
		g.setClip(x - (w>>1), y, w, h);
		drawText(g, text, x, y + (h
				- font.lineHeight>>1),
				Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);

		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		
		// draw end caps
		g.drawImage(labelLeftCapImage, x - (w>>1) - capWidth, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(labelRightCapImage, x + (w>>1), y, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xDBA303);
		g.fillRect(x - (w>>1), y, w, 1);
		g.fillRect(x - (w>>1), y + h - 1, w, 1);
	}

	// starts moving the bet chips of all seats to the pot
	public static final void startCollectingChips()
	{
		// The sound plays only when at least one seat has chips to collect.
		chipsInFlight = true;
		collectingChips = true;
		int betCount = 0;
    	
		for(int i = 0; i < 8; i++)
			if(players[i].totalBet != 0)
				betCount ++;
		
		chipsInFlight = (betCount != 0);
		
		if((optionFlags[0x00]) && (betCount > 0))
		{
			System.out.println("PLAYING_CHIPS");
			playSoundSlot(0x03);
		}
	}
    
	// draws the pot box
	public static final void drawPotBox(Graphics g, int x, int y)
	{
		// Drawn under the board row with the pot label on the left and the amount on the right.
		int pot = 0;
		// Nothing is drawn when the pot is zero or negative.
		if((pot = getPotSize()) <= 0)
			return;
    	
		// The box is five button widths wide, so cardWidth 12 gives 60.
		int w = (cardWidth<<0x02) + cardWidth;
		int h = fontHeight + 2;

		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, h);
		g.setColor(0x9A0602);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);

		drawText(g, getString(177), x + 3, y + 1,
							Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
		drawText(g, String.valueOf(pot), x + w - 3, y + 1,
							Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
	}

	// moves tableScrollX in steps of 10 towards the offset of the current chip state
	public static final void scrollTable()
	{
		// States 2 and 6 freeze tableScrollX where it is.
		if((scrollTargetSeat == 0x02) || (scrollTargetSeat == 0x06)) 
			return;

		int target = getTableScroll(scrollTargetSeat);
		// A target of 25 from 0 is reached in the steps 10, 20, 25.
		if (tableScrollX != target)
		{
			// tableScrollX moves in steps of 10 and snaps once within 10, so going from 0 to 25 gives
			// 10, 20, 25.
			if(Math.abs(target - tableScrollX) < 10) tableScrollX = target;
			else if(tableScrollX < target) tableScrollX += 10;
			else if(tableScrollX > target) tableScrollX -= 10;
		}
	}

	public static final int getTableScroll(int seat)
	{

		int offset = 0;

		// Only seats 3 to 5 give a non-zero offset; all others return 0. The offset is the point
		// the chips move to, shifted left by half a button plus two buttons, which is 6 + 24 = 30
		// for cardWidth 12.
		if(seat > 0x01 && (seat != 0x07))
		{
			if ((seat < 0x03) || (seat > 0x05)) return 0;
			else offset = originX + tableLeftWidth + ((tableMiddleWidth>>1) - ((cardWidth>>1) + (cardWidth<<1)));
		}
		return offset;
	}



	public static final void setRenderer(GameFont newFont) {
		// From here on, drawText uses this font for every call.
		useCustomFont = true;
		font = newFont;
		fontHeight = font.height;
	}

	public static final void drawText(Graphics g, String s, int x, int y, int anchor,
			int color) {
		// The custom font ignores color; it is used only with the system font.
		if (useCustomFont)
			font.drawString(g, s, x, y, anchor);
		else {
			g.setFont(systemFont);
			g.setColor(color);
			g.drawString(s, x, y, anchor);
		}
	}


	public static final void prepareMessage() {
		// gamePhase -1 tells the menus that no game is running.
		loadingMessage = new StringBuffer().append("\n\n").append(loadingText)
				.toString();
		gamePhase = -1;
	}


	public static final void continueHand() {
		followActiveSeat = true;
		// At stage 15, a fire press starts the next hand. At any other stage it speeds up the rest
		// of the round, unless it is the human's turn or stage 4.
		if (handStage == 15) {

			if (popupText != null) {

				popupText = null;
				popupShown = false;
				// A pending result is settled first; settleBustedSeats returning true means the
				// game has ended.
				if (settleBustedSeats())
					return;
			}


			clearMessage();
			clearHands();
			holeCardStage = 0;


			dealerSeat = getButtonSeat();
			// A -1 from getButtonSeat falls back to seat 1.
			dealerSeat = (dealerSeat == -1 ? 1 : dealerSeat % 9);
			setButtonSeat(dealerSeat);

			stageTicks = 0;
			turnAnnounced = false;
			handStage = 1;

			// Demo builds count down the remaining hands
			if (!effectsOn || demoMaxHands == -1)
				return;
			// When the demo hands run out the game ends. With activations left, the allowance is
			// refilled and screen 49 is shown; otherwise the expired screen 39.
			if (demoMaxHands == 0) {
				stopGame();

				if (tableSettings[0] == 1) {
					finishPlace = finishPosition;
					prizeWon = finishPrize;
					addScore((finishPrize));
				}
				saveProgress();
				gamePhase = -1;
				if (coinCount > 0) {
					demoMaxHands = currentLevel;
					showScreen(49);
				} else
					showScreen(39);
			} else
				demoMaxHands--;
		} else if (activePlayer != humanSeat && handStage != 4)
			turnAnnounced = true;
	}


	public static final void showLastAction() {
		PokerPlayer player = players[activePlayer];
		player.setMenuState(0);

		int actionType;
		if ((actionType = player.actionType) != -1) {
			String message = new StringBuffer().append(player.playerName).append(" ")
					.toString();
			message = new StringBuffer().append(message)
					.append(player.currentLabel(false)).toString();
			String actionString = "";
			switch (actionType) {
			case 0: {
				if (player.lastBetAmount != 0)
					actionString = new StringBuffer().append(getString(193))
							.append(player.lastBetAmount).toString();
			}
				break;

			case 1: {
				actionString = new StringBuffer().append(getString(193))
						.append(player.totalBet).toString();
			}
				break;

			case 3: {
				actionString = new StringBuffer().append(getString(193))
						.append(getSmallBlindAmount()).toString();
			}
				break;

			case 4: {
				actionString = new StringBuffer().append(getString(193))
						.append(getBigBlindAmount()).toString();
			}
				break;
			}
			message = new StringBuffer().append(message).append(" ").toString();
			message = new StringBuffer().append(message).append(actionString)
					.toString();
			showMessage(message);
		}
	}


	public static final void updateGame(int deltaTime) {
		// Bit 0x10 in keysPressed runs continueHand before this tick's input.
		if ((keysPressed & 0x10) != 0)
			continueHand();

		updateMessage(deltaTime);
		// Between hands only the ticker and the table scroll move.
		if (handStage != 15) {
			players[activePlayer].handleInput(keysPressed, keysHeld, deltaTime);
			updateState(deltaTime);
			if (followActiveSeat)
				scrollTargetSeat = activePlayer;

			updateCursor(deltaTime);
			turnCounter += deltaTime;
		}
		scrollTable();
	}

	public static final void showMessage(String text, String title) {
		showMessage(21, text, title);
	}


	public static final void tickGame(int deltaTime) {

		// A long gap, such as after a pause, is clamped to frameDelay so timers do not jump.
		int clampedDelta = Math.min(deltaTime, frameDelay);
		gameTickCount += clampedDelta;
		// A phase change clears the input once, at the next tick.
		if (phaseChanged) {
			phaseChanged = false;
			clearInputIfPlaying();
		}
		// Phase 1 lasts one tick before play begins in phase 3.
		if (gamePhase == 1) {

			setPhase(3);
		} else if (gamePhase == 3) {
			updateGame(clampedDelta);
			keysPressed = keysReleased = 0;
		}
	}


	public static final void endGame(int prize, int place) {
		// Mode 1 pays the prize and shows the finish screen. Mode 0 saves and offers a rebuy, or
		// the reset screen when the bankroll is gone.
		stopGame();
		finishPlace = place;
		prizeWon = prize;
		if (tableSettings[0] == 1) {
			addScore(prizeWon);
			showScreen(28);
		} else {
			saveProgress();
			if (playerStats[0] <= 0)
				showScreen(25);
			else
				showScreen(29);
		}
	}

	public static final int clearProgress(int level) {
		clearInputIfPlaying();
		return 17;
	}


	public static final void setPhase(int phase) {
		// The same phase is set again only after tickGame has taken the previous change.
		if (!phaseChanged || phase != gamePhase) {
			prevPhase = gamePhase;
			gamePhase = phase;
			phaseChanged = true;
		}
	}


	public static final void showLoading(int percent) {
		System.gc();
		// Builds the loading text with the percentage; its opening matches the check in screen 21,
		// which hides select.
		loadingMessage = new StringBuffer().append("\n\n").append(loadingText)
				.append("  ").toString();
		loadingMessage = new StringBuffer().append(loadingMessage).append(percent)
				.append("%").toString();
		showMessage(loadingMessage, null);
		Thread.yield();
	}


	public static final void clearInputIfPlaying() {
		if (gamePhase == 3)
			keysPressed = keysHeld = keysReleased = stageTicks = 0;
	}


	public static final void setMenuBackground(boolean on) {
		if (on)
			backgroundImages[0] = getImage(9);
		else
			backgroundImages[0] = null;
	}


	public static final void resetInputState() {
		gameState = 4;
		frameCount = 0;
		keysPressed = keysHeld = keysReleased = 0;
		// The cursor starts off screen at -100, so the first glide comes in from outside.
		cursorX = -100;
		cursorY = -100;
		cursorTargetX = -100;
		cursorTargetY = -100;
	}


	public static final void loadStageA() {
		// startGame builds the table before the first loading message.
		startGame();
		showLoading(40);

	}


	public static final void loadStageB() {
		showLoading(60);
	}


	public static final void loadStageC() {
		showLoading(70);
		continueHand();
		setPhase(1);
		gameState = 3;
	}


	/**
	 * The loading messages call showScreen(21) from inside showScreen(16), which then finishes and
	 * makes 16 the current screen again.
	 */
	public static final void loadAll() {
		resetInputState();
		loadStageA();
		loadStageB();
		loadStageC();
	}


	public static final void configureStakes() {
		// A tableSettings[2] value outside 0..2 keeps these defaults and leaves the blinds unchanged.
		opponentMaxChips = 2000;
		opponentMinChips = 400;
		switch (tableSettings[2]) {
		case 0:
			setBlinds(10, 20);
			opponentMaxChips = maxBuyIns[0];
			opponentMinChips = minBuyIns[0];
			break;

		case 1:
			setBlinds(50, 100);
			opponentMaxChips = maxBuyIns[1];
			opponentMinChips = minBuyIns[1];
			break;

		case 2:
			setBlinds(300, 600);
			opponentMaxChips = maxBuyIns[2];
			opponentMinChips = minBuyIns[2];
			break;
		}
	}


	public static final void initTable() {

		// Fresh seat objects every game; layoutSeats needs originX and the table sizes from
		// loadImages.
		for (int i = 0; i < 8; i++)
			players[i] = new PokerPlayer("", i);
		layoutSeats();
		// resetGame needs deck and seatHands, which initRoundTables has created.
		resetGame();
		tableScrollX = 0;
		popupText = null;


		// Must run before seatPlayers, which reads opponentMinChips and opponentMaxChips for opponent stacks.
		configureStakes();

		setBetMode(tableSettings[1]);
		// Passes buyIn as the amount that setGameType scales into prizeUnit.
		setGameType(tableSettings[0], buyIn);
		// playerStats[3] counts the tables started.
		playerStats[3]++;
		saveProgress();


	}


	public static final void seatPlayers() {


		// The human's avatar comes from the saved profile.
		players[humanSeat].avatarIndex = (byte) playerStats[1];
		for (int seat = 0, opponentCount = 0; seat < 8; seat++) {
			// When tableSettings[3] is 1, seat 0 sits out and is not counted as an opponent.
			if (seat == 0 && tableSettings[3] == 1) {
				setSeatLabel(opponentNames[seat], seat);
				players[seat].chips = 0;
				players[seat].sittingOut = true;
			} else {
				if (seat == humanSeat) {
					setSeatLabel(playerName, seat);
					players[seat].chips = buyIn;
					// In tableSettings[0] mode 1 the buy-in comes off the score; otherwise it is taken
					// from playerStats[0] into bankrollLeft.
					if (tableSettings[0] == 1)
						addScore(-buyIn);
					else
						bankrollLeft = playerStats[0] - buyIn;
				} else {
					// Each opponent gets an avatar through PokerPlayer.drawUniqueAvatar and the
					// matching name.
					players[seat].avatarIndex = (byte) PokerPlayer
							.drawUniqueAvatar(seat);
					setSeatLabel(opponentNames[players[seat].avatarIndex], seat);

					if (tableSettings[0] == 0) {
						players[seat].chips = randomRange(opponentMinChips, opponentMaxChips);

					} else
						players[seat].chips = buyIn;
					opponentCount++;
					// From 4 upward, the first tableSettings[3]-1 opponents play plus seat 7; for
					// example, 4 gives three seats and seat 7. Below 4, the first tableSettings[3]
					// opponents play.
					if (tableSettings[3] >= 4) {
						if (opponentCount > tableSettings[3] - 1 && seat != 7) {
							players[seat].chips = 0;
							players[seat].sittingOut = true;
						}
					} else if (opponentCount > tableSettings[3]) {
						players[seat].chips = 0;
						players[seat].sittingOut = true;
					}
				}
				// Every seat that plays gets fresh odds and a strategy chosen at random.
				players[seat].resetOdds();
				players[seat]
						.selectStrategy(random(PokerPlayer.thresholdTables.length));
			}
		}

	}

	public static final void startGame() {
		initTable();
		seatPlayers();
		bannerOffset = 0;
		bannerTimer = 0;

		// The banner animation times itself from this moment.
		bannerStartTime = System.currentTimeMillis();

		if (optionFlags[0])
			playSoundSlot(8);
	}


	// Multiplies two 10-bit fixed-point values
	public static final int multiplyFixed(int a, int b) {
		// 1024 stands for 1.0, so 512 times 512 gives 256, a quarter.
		return (a * b) >> 10;
	}


	public static final void initLabels() {
		blindsLabels = new String[] { getString(144), getString(145),
				getString(146) };
	}


	// Heuristic strength of two hole cards against a partial board
	public static final int scoreHand(int holeCard1, int holeCard2, int[] board) {
		int[] cards;
		int[] suitTally;
		int[] rankTally;
		int highBoardRank;
		int pairedBoardRank;

		// Puts the two hole cards first and the board after them, so slots 1 and 2 are always the
		// hole cards.
		cards = newHand();
		highBoardRank = 0;
		pairedBoardRank = -1;

		int boardCount = board[0];
		int score = 0;
		suitTally = new int[4];
		rankTally = new int[13];
		int rank;


		addCard(cards, holeCard1);
		addCard(cards, holeCard2);

		for (int i = 0; i < board[0]; i++)
			addCard(cards, board[i + 1]);


		// Only board cards are tallied here. highBoardRank ends as the highest board rank, and
		// pairedBoardRank as a board rank seen at least twice.
		for (int i = 2; i < cards[0]; i++) {
			// Starting at i = 2 reads slots 3 and up, which are the board cards only.
			if ((rank = getCardRank(cards[i + 1])) > highBoardRank)
				highBoardRank = rank;

			rankTally[rank]++;
			if (rankTally[rank] > 1)
				pairedBoardRank = rank;

			suitTally[getCardSuit(cards[i + 1])]++;
		}


		// For unpaired hole cards, each card scores on its own: a card above the whole board, a
		// card under the top board card whose partner pairs the board, an unpaired low card, a
		// card that pairs the board above any board pair, or a card that makes trips with a board
		// pair.
		if (getCardRank(cards[1]) != getCardRank(cards[2])) {

			int otherHoleCardIdx;
			for (int cardIdx = 0; cardIdx < 2; cardIdx++) {
				otherHoleCardIdx = cardIdx == 0 ? 1 : 0;
				if ((rank = getCardRank(cards[cardIdx + 1])) > highBoardRank) {
					score += (1863 + 900);
				} else if (highBoardRank > getCardRank(cards[otherHoleCardIdx + 1])
						&& highBoardRank > rank
						&& rankTally[getCardRank(cards[otherHoleCardIdx + 1])] > 0
						&& rankTally[rank] == 0) {

					score += (2916);
				} else if (rank < highBoardRank && rankTally[rank] == 0) {

					score += (1842);
				} else if (rankTally[rank] == 1 && pairedBoardRank < rank) {

					score += (972 * (3 - rankTally[rank]));
				} else if (rankTally[rank] == 2 && pairedBoardRank == rank) {

					score += (2916 * (boardCount - 2));

				}
			}
		} else {


			// A pocket pair scores when it makes trips with an unpaired board; otherwise it gets a
			// base amount, plus more for each board card when it is above the board and the board
			// has no pair.
			if (rankTally[getCardRank(cards[1])] != 0) {

				if (pairedBoardRank == -1)
					score += (2763 * (boardCount - 1));
			} else {
				score += (2026);
				if (highBoardRank < getCardRank(cards[1]) && pairedBoardRank == -1)
					score += (768 * boardCount);
			}
		}


		int[] holeSuitTally = new int[] { 0, 0, 0, 0 };
		int[] holeRankBySuit = new int[4];
		for (int i = 0; i < 2; i++) {
			holeSuitTally[getCardSuit(cards[i + 1])]++;
			holeRankBySuit[getCardSuit(cards[i + 1])] = getCardRank(cards[i + 1]);
		}
		for (int i = 0; i < 4; i++) {

			// Exactly four of a suit with one or two hole cards in that suit scores a flush draw;
			// one hole card scores more the higher it is.
			if (suitTally[i] + holeSuitTally[i] == 4) {
				if (holeSuitTally[i] == 1)
					score += (512 + (512 * holeRankBySuit[i]) / 13) * 9;
				else if (holeSuitTally[i] == 2)
					score += (96 * 96);
			}
		}


		int runLength = 0;
		int runHoleRanks = 0;
		int currentStraightLen = 0;
		int straightHoleRanks = 0;

		int holeRank1 = getCardRank(cards[1]);
		int holeRank2 = getCardRank(cards[2]);


		// An ace on the board or in hand also counts as the low end of a run.
		if (rankTally[12] != 0) {
			runLength++;
		} else if (holeRank1 == 12 || holeRank2 == 12) {
			runLength++;
			runHoleRanks++;
		} else {
			currentStraightLen = 1;
		}

		for (int r = 0; r < 13; r++) {
			if (rankTally[r] != 0) {
				runLength++;
				currentStraightLen++;
			} else if (holeRank1 == r || holeRank2 == r) {
				runLength++;
				currentStraightLen++;
				runHoleRanks++;
				straightHoleRanks++;
			} else {

				// At each gap, a run of at least five that uses a hole card adds a bonus, one
				// amount for one hole card and another for two.
				if (currentStraightLen >= 5) {
					if (straightHoleRanks != 0) {
						if (straightHoleRanks == 1)
							score += (1023 + 1841);
						else
							score += (64 * 64);
					}
				}

				if (r == 12) {
					currentStraightLen = runLength;
					straightHoleRanks = runHoleRanks;
				} else {
					currentStraightLen = runLength + 1;
					straightHoleRanks = runHoleRanks;
				}
				runLength = 0;
				runHoleRanks = 0;
			}
		}

		if (currentStraightLen >= 5) {
			if (straightHoleRanks != 0) {
				if (straightHoleRanks == 1) {
					score += (1023 + 1841);
				} else {
					score += (64 * 64);
				}
			}
		}



		// Dividing by 50 minus the cards held lowers the score as the board grows; with two hole
		// cards and a five-card board the divisor is 43.
		return score / (50 - cards[0]);
	}


	public static final String describeHand(int[] cards) {
		// The same encoding as rankHand, turned into text.
		int rank = rankHand(cards);
		return describeCombo(rank);
	}


	// Fills the table of hand values for every pair of remaining cards added to the given cards
	public static final int[][] buildPairRankTable(int[] knownCards) {
		int[] moreCards = copyHand(knownCards);
		// Every cell starts at -1; pairs involving cards already in knownCards stay -1.
		for (int k = 0; k < 52; k++) {
			for (int k2 = 0; k2 < 52; k2++) {
				pairTable[k][k2] = -1;
			}
		}
		evalDeck.reset();
		evalDeck.removeCards(knownCards);
		// Cards from removedCount on are the unseen ones. With three board cards, 49 remain, which
		// is 1176 pairs, each ranked with the board. knownCards must hold at most five cards, or
		// addCard refuses the second card of each pair.
		for (int i = evalDeck.removedCount; i < 52; i++) {
			// The outer card stays added for the whole inner loop. Each inner addCard is paired
			// with removeLastCard, so every ranked hand is the given cards plus exactly two more.
			addCard(moreCards, evalDeck.cardAt(i));
			int firstCard = evalDeck.cardAt(i);
			for (int i2 = i + 1; i2 < 52; i2++) {
				int secondCard = evalDeck.cardAt(i2);

				if (pairTable[firstCard][secondCard] == -1) {
					addCard(moreCards, evalDeck.cardAt(i2));

					pairTable[firstCard][secondCard] = pairTable[secondCard][firstCard] = rankHand(moreCards);

					removeLastCard(moreCards);
				}
			}
			removeLastCard(moreCards);
		}
		return pairTable;
	}


	// Win chance (10-bit fixed point) against the given number of opponents
	public static final int equityAgainstMany(int holeCard1, int holeCard2,
			int[][] pairRanks, int[] usedCards, int opponents) {
		if (pairRanks == null)
			return scoreHand(holeCard1, holeCard2, boardCards);
		int singleEquity;
		int winOdds = singleEquity = equityAgainst(holeCard1, holeCard2, pairRanks,
				usedCards);
		// Single-opponent equity is raised to the power opponents, treating them as independent.
		// For example, 512 against 3 gives 512, 256, then 128. An opponents of 1 or less returns the
		// single value.
		for (int i = 0; i < opponents - 1; i++) {
			winOdds = multiplyFixed(winOdds, singleEquity);
		}
		return winOdds;
	}


	// Win chance (10-bit fixed point) against one opponent holding any two remaining cards
	public static final int equityAgainst(int holeCard1, int holeCard2,
			int[][] pairRanks, int[] usedCards) {
		if (pairRanks == null) {
			return scoreHand(holeCard1, holeCard2, boardCards);
		}
		// pairRanks must come from buildPairRankTable for the same usedCards, so both hands are
		// valued with the same board.
		int heroBest = pairRanks[holeCard1][holeCard2];
		tieCount = 0;
		lossCount = 0;
		winCount = 0;

		evalDeck.reset();
		evalDeck.removeCard(holeCard1);
		evalDeck.removeCard(holeCard2);
		evalDeck.removeCards(usedCards);

		for (int i = evalDeck.removedCount; i < 52; i++) {
			int opponentCard1 = evalDeck.cardAt(i);
			for (int i2 = i + 1; i2 < 52; i2++) {
				int opponentCard2 = evalDeck.cardAt(i2);
				int opponentBest = pairRanks[opponentCard1][opponentCard2];
				if (heroBest > opponentBest) {
					winCount++;
				} else if (heroBest < opponentBest) {
					lossCount++;
				} else {
					tieCount++;
				}
			}
		}

		// Wins plus half the ties over all opponent pairs, scaled by 1024. For example, 600 wins,
		// 100 ties and 300 losses give (650 << 10) / 1000 = 665.
		return ((winCount + tieCount / 2) << 10) / (winCount + lossCount + tieCount);
	}


	private static boolean findStraightFlush(int cards[], int highCardOut[],
			int suit) {
		boolean rankPresent[] = new boolean[13];
		for (int i = 0; i < 13; i++)
			rankPresent[i] = false;

		for (int i = 0; i < cards[0]; i++) {
			int card = cards[i + 1];
			if (getCardSuit(card) == suit)
				rankPresent[getCardRank(card)] = true;
		}

		// An ace also counts below the deuce, so A-2-3-4-5 of a suit ends at rank 3.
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

		highCardOut[0] = bestHighCard;
		return true;
	}


	/**
	 * Packs the count highest present ranks, other than the two excluded ones, in base 13 with the
	 * highest first. For example, 12 and 10 give 12*13+10 = 166. At least count eligible ranks must
	 * exist, or rank runs below 0.
	 */
	private static int sumKickers(int ranks[], int count, int exclude[]) {
		int value = 0;
		int rank = 12;
		int digitsLeft = count;
		while (digitsLeft != 0) {
			while (ranks[rank] == 0 || rank == exclude[0] || rank == exclude[1])
				rank--;
			digitsLeft--;
			value += power(13, digitsLeft) * rank;
			rank--;
		}
		return value;
	}


	/**
	 * Same packing as sumKickers, but over the ranks of one suit; the suit must hold at least count
	 * ranks.
	 */
	private static int sumRanks(int cards[], int count, int suit) {
		int value = 0;
		boolean[] rankPresent = new boolean[13];
		for (int i = 0; i < 13; i++)
			rankPresent[i] = false;

		for (int i = 0; i < cards[0]; i++) {
			int card = cards[i + 1];
			if (getCardSuit(card) == suit)
				rankPresent[getCardRank(card)] = true;
		}

		int rank = 12;
		int digitsLeft = count;
		while (digitsLeft != 0) {
			while (!rankPresent[rank])
				rank--;
			digitsLeft--;
			value += power(13, digitsLeft) * rank;
			rank--;
		}
		return value;
	}


	// Encodes the best hand category and its kickers as one comparable value
	public static final int rankHand(int cards[]) {
		boolean isFlush = false;
		boolean isStraight = false;

		int flushSuit = 0;

		int cardCount = cards[0];
		// Kickers are chosen from the best five cards, or all cards when fewer are held.
		int bestCount = cardCount >= 5 ? 5 : cardCount;
		int handValue = 0;


		System.arraycopy(zeroRankCounts, 0, rankHistogram, 0, 13);
		System.arraycopy(zeroSuitCounts, 0, suitHistogram, 0, 4);
		System.arraycopy(zeroGroupSizeCounts, 0, groupSizeCounts, 0, 6);
		for (int i = 0; i < cardCount; i++) {
			int cardValue = cards[i + 1];
			int cardRank = getCardRank(cardValue);
			int cardSuit = getCardSuit(cardValue);

			// Each card moves its rank from the "held n times" bucket to "held n+1 times", so
			// groupSizeCounts[n] ends as the number of ranks held exactly n times. For example,
			// 7,7,7,K,K gives groupSizeCounts[3]=1 and groupSizeCounts[2]=1.
			rankHistogram[cardRank]++;
			groupSizeCounts[rankHistogram[cardRank]]++;
			if (rankHistogram[cardRank] != 0)
				groupSizeCounts[rankHistogram[cardRank] - 1]--;
			suitHistogram[cardSuit]++;

			if (suitHistogram[cardSuit] >= 5) {
				isFlush = true;
				flushSuit = cardSuit;
			}
		}


		// An ace also starts a run, so A-2-3-4-5 counts as a straight ending at rank 3.
		int runLength = rankHistogram[12] != 0 ? 1 : 0;
		for (int i = 0; i < 6; i++) {
			// 13 means no rank in that group.
			rankGroups[i][0] = 13;
			rankGroups[i][1] = 13;
		}
		for (int i = 0, rankCount; i < 13; i++) {
			if ((rankCount = rankHistogram[i]) != 0) {
				runLength++;
				if (runLength >= 5) {
					isStraight = true;
					straightHigh[0] = i;
				}
			} else
				runLength = 0;
			// Ranks come in ascending order, so [n][0] ends as the highest rank held n times and
			// [n][1] as the next.
			if (rankCount != 0) {
				rankGroups[rankCount][1] = rankGroups[rankCount][0];
				rankGroups[rankCount][0] = i;
			}
		}


		// Each category adds a multiple of 371293, which is 13 to the power 5. Kickers, packed in
		// base 13, stay below 371293, so any hand of a higher category always scores more.
		if (groupSizeCounts[5] != 0) {
			handValue = 3341637 + rankGroups[5][0];
		} else if (isStraight && isFlush && findStraightFlush(cards, straightHigh, flushSuit)) {
			handValue = 2970344 + straightHigh[0];
		} else if (groupSizeCounts[4] != 0) {
			// Four of a kind takes one kicker from every rank except the quads.
			rankGroups[4][1] = 13;
			handValue = 2599051 + sumKickers(rankHistogram, 1, rankGroups[4])
					+ rankGroups[4][0] * 13;
		} else if (groupSizeCounts[3] >= 2) {

			handValue = 2227758 + rankGroups[3][0] * 13 + rankGroups[3][1];
		} else if (groupSizeCounts[3] == 1 && groupSizeCounts[2] != 0) {
			handValue = 2227758 + rankGroups[3][0] * 13 + rankGroups[2][0];
		} else if (isFlush) {
			handValue = 1856465 + sumRanks(cards, 5, flushSuit);
		} else if (isStraight) {
			handValue = 1485172 + straightHigh[0];
		} else if (groupSizeCounts[3] == 1) {
			int value = sumKickers(rankHistogram, bestCount - 3,
					rankGroups[3]);
			handValue = 1113879 + rankGroups[3][0] * 169 + value;
		} else if (groupSizeCounts[2] >= 2) {
			int value = sumKickers(rankHistogram, bestCount - 4,
					rankGroups[2]);
			handValue = 742586 + rankGroups[2][0] * 169 + rankGroups[2][1] * 13
					+ value;
		} else if (groupSizeCounts[2] == 1) {
			int value = sumKickers(rankHistogram, bestCount - 2,
					rankGroups[2]);
			// A pair puts its rank above three kickers. A pair of kings with A, Q and J is 371293
			// + 11*2197 + 12*169 + 10*13 + 9.
			handValue = 371293 + rankGroups[2][0] * (13 * 13 * 13) + value;
		} else {
			// High card packs the best five ranks; rankGroups[2] holds 13 here, so no rank is
			// excluded.
			int value = sumKickers(rankHistogram, bestCount, rankGroups[2]);
			handValue = 0 + value;
		}

		return handValue;
	}


	private static int power(int x, int num) {
		int val = 1;
		while (num-- > 0) {
			val *= x;
		}
		return val;
	}


	public static final void loadNames() {
		categoryNames = new String[] {
				getString(147),
				getString(148),
				getString(149),
				getString(150),
				getString(151),
				getString(152),
				getString(153),
				getString(154)
		};

		rankNames = new String[] {
				getString(161),
				getString(162),
				getString(163),
				getString(164),
				getString(165),
				getString(166),
				getString(167),
				getString(168),
				getString(169),
				getString(170),
				getString(171),
				getString(172),
				getString(173)
		};

		pluralRankNames = new String[] {
				getString(436),
				getString(437),
				getString(438),
				getString(439),
				getString(440),
				getString(441),
				getString(442),
				getString(443),
				getString(444),
				getString(445),
				getString(446),
				getString(447),
				getString(448)
		};


	}

	public static final String describeHandCategory(int[] cards){
		int rank = rankHand(cards);
		// The category is the value divided by 371293, and the rest holds ranks packed in base 13.
		int category = rank/371293; // rank type を抽出
		rank %= 371293; // category, rankが得られる
		String msg = "";
		switch (category){
		case 0:
			{
				// 28561 is 13 to the power 4, so this gives the top rank of five packed kickers.
				int highRank = rank/28561;
				msg = rankNames[highRank] + " " + categoryNames[0];
			}
			break;
		case 1:
			msg = categoryNames[1];
			break;
		case 2:
			msg = categoryNames[2];
			break;
		case 3:
			msg = categoryNames[3] + " " + getString(157);
			break;
		case 4:
			msg = categoryNames[4];
			break;
		case 5:
			msg = categoryNames[5];
			break;
		case 6:
			msg = getString(158);
			break;
		case 7:
			msg = categoryNames[7] + " " + getString(157);
			break;
		case 8:
			{
				// A straight flush whose top rank is 12 gets its own wording.
				if (rank == rankNames.length-1)
					msg = getString(159) + " " + categoryNames[5];
				else
					msg = getString(160) + " " + categoryNames[5];
			}
			break;
		}
		return msg;
	}

	private static String describeCombo(int combo){
		// Same packing as describeHandCategory: 13^5 splits the category, and 28561, 2197, 169 and 13 are
		// the lower powers of 13 used to pull out single cards.
		int category = combo/371293;
		// Categories 0 to 8 are described with ranks pulled from the packed value; any higher
		// category uses categoryNames directly.
		int remainder = combo%371293;
		String msg = null;
		switch(category){
		case 0:
			{
				int highRank = remainder/28561;
				msg = rankNames[highRank] + " " + categoryNames[0];
			}
			break;
		case 1:
			{
				// For a pair, the pair rank sits above three kickers, hence the division by 13 to
				// the power 3.
				int rank1 = remainder/2197;
				msg = categoryNames[1] + " "+getString(434)+" " + pluralRankNames[rank1];
			}
			break;
		case 2:
			{
				int rank1 = remainder/169;
				int rank2 = (remainder-rank1*169)/13;	 // rank2
				msg = categoryNames[2] + ", " + pluralRankNames[rank1] + " " +getString(433)+" "+pluralRankNames[rank2];
			}
			break;
		case 3:
			{
				int rank1 = remainder/169;
				msg = categoryNames[3] + " " +getString(156)+" "
						+ getString(157)+", " + pluralRankNames[rank1];
			}
			break;
		case 4:
			// For a straight the rest is the top rank itself.
			msg = categoryNames[4] + ", " + rankNames[remainder] + " " + categoryNames[0];
			break;
		case 5:
			{
				int highRank = remainder/28561;
				msg = categoryNames[5] + " " + rankNames[highRank] + " " + categoryNames[0];
			}
			break;
		case 6:
			{
				int rank1 = remainder/13;
				msg = categoryNames[6] + ", " + pluralRankNames[rank1] + " "+getString(435)+" " + pluralRankNames[remainder%13];
			}
			break;
		case 7:
			{
				int rank1 = remainder/13;
				msg = categoryNames[7] + " " +getString(156)+" "
						+ getString(157)+", " + pluralRankNames[rank1];
			}
			break;
		case 8:
			{
				if (remainder == rankNames.length-1)
					msg = getString(155) + " " +	categoryNames[5];
				else
					msg = categoryNames[4] + " " + categoryNames[5] + ", " + rankNames[remainder] + " " + categoryNames[0];
			}
			break;
		default: msg = categoryNames[category]; break;
		}
		return msg;
	}

	public static final int preflopStrength(int card1, int card2){
		int rank1 = getCardRank(card1);
		int rank2 = getCardRank(card2);
		int suit1 = getCardSuit(card1);
		int suit2 = getCardSuit(card2);
		short position = 0;
		// Suited pairs read the table with the higher rank first and offsuit pairs with the lower
		// rank first, so the two halves of startingHandRanks hold suited and offsuit values. Equal ranks
		// fall through to the diagonal.
		if (suit1 == suit2){
			// 同じマーク
			if (rank1 > rank2)
				position = startingHandRanks[rank1][rank2];
			else
				position = startingHandRanks[rank2][rank1];
		}else{
			// 異なるマーク
			if (rank1 < rank2)
				position = startingHandRanks[rank1][rank2];
			else
				position = startingHandRanks[rank2][rank1];
		}


		int percentage = 0;
		// Maps position 0..169 to 100..0 percent; e.g. position 85 gives 84*100/169 = 49 after
		// integer division.
		percentage = (169-position) * 100/169;
		return percentage;
	}

	// 手持ちのオブジェクトを生成し、初期化する
	public static final int[] newHand(){
		// Eight slots hold the count and up to seven cards.
		int[] hand = new int[8]; // 始めに0が格納されている。
		hand[0] = 0; // カードの枚数として使用。
		return hand;
	}

	// 手持ちのオブジェクトをコピーして新規生成する。
	public static final int[] copyHand(int[] oldhand){
		int[] newhand = new int[8];
		newhand[0] = oldhand[0];
		// Copies only as many cards as slot 0 counts.
		for (int i=1; i<= newhand[0]; i++)
			newhand[i] = oldhand[i];
		return newhand;
	}

	public static final int handSize(int[] hand){
		return hand[0];
	}

	// カードを抜く
	public static final void removeLastCard(int[] hand){
		if (hand[0] > 0) // カードがないときは何もしない
			hand[0]--;
	}

	public static final boolean addCard(int[] hand, int card){

		// A full hand of seven and the empty marker -1 are both refused.
		if (hand[0] == 7) return false; // 上限
		if (card == -1) return false; // 範囲外
		hand[0]++;
		hand[hand[0]] = card;
		return true;
	}

	public static final void initWipe() {
		// 使う画像
		wipeImage = loadImage(2, 0);
		wipeTimer = 0x0;
		stageLimit = 0x0;
		wipeSkipTicks = 2;

		// The wipe image rests in the vertical centre; wipeOffsetX is where its slide starts.
		wipeBaseY = (screenHeight - wipeImage.getHeight()) >> 1;
		wipeOffsetX = (screenWidth + wipeImage.getWidth()) >> 1;
	}

	public static final void clearWipe() {
		wipeImage = null;
	}

	public static final void setStageLimit(int limit) {
		stageLimit = limit;
	}

	public static final void advanceStage(int inc) {
		// The first two frames are skipped, so the first long tick after loading does not jump the
		// animation.
		if(wipeSkipTicks > 0x0) {
			wipeSkipTicks--;

			return;
		}

		wipeTimer += inc;
		if(wipeTimer > stageLimit)
			wipeTimer = stageLimit;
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
		boolean restoreClip = false;
		// After 2250 ms the image is drawn whole. Up to 2750 ms, imageHeight rows above it are
		// also filled with lines in the colour last set.
		if(wipeTimer > 2250) {
			g.drawImage(wipeImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
			if(wipeTimer < 2750) {
				for(int i = 0; i < imageHeight; i++)
					g.drawLine(drawX, drawY - i, drawX + imageWidth, drawY - i);
			}
		} else
		if(wipeTimer > 1500) {
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			// From 1500 to 2250 ms the image is revealed through a clip that widens in steps: 59,
			// then 78 after 1750 ms, then 132 after 2000 ms.
			g.setClip(drawX, drawY, wipeTimer <= 2000 ? wipeTimer <= 1750 ? 59 : 78 : 132, imageHeight);
			restoreClip = true;
			g.drawImage(wipeImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		} else
		{
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			// 放物線で跳ねながら右から入ってくる
			int periodTick = wipeTimer % 500;
			int fromPeak = periodTick - 250;
			// 62500 is 250 squared, so each 500-tick period traces a parabola: bounceHeight is 0 at the
			// start of the period and wipeBaseY at tick 250, three bounces before tick 1500. At
			// tick 250 the image top reaches y = 0.
			int bounceHeight = (wipeBaseY - (wipeBaseY * (fromPeak * fromPeak) / 62500));
			// The slide offset shrinks from wipeOffsetX to 0 over the first 1500 ms.
			int slideOffset = wipeOffsetX * (1500 - wipeTimer) / 1500;
			int slideX = drawX + slideOffset;
			g.setClip(slideX, drawY - bounceHeight, 59, imageHeight);
			restoreClip = true;
			g.drawImage(wipeImage, slideX, drawY - bounceHeight, Graphics.TOP | Graphics.LEFT);
		}
		if(restoreClip)
			g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	// アクション初期化
	public static final void resetRound() {
		// Resets a whole game's betting state, including the button and the blind level.
		activePlayer = 0;
		playersInHand = 0;
		buttonSeat = -1;
		currentBet = 0;
		streetBetCount = 1;
		street = 0;
		potSize = 0;
		betMode = 0;
		blindLevel = 0;
		seatBusted = false;
		remainingBet = 0;
		boardCards[0] = 0; // 初期化
	}

	// アクション初期化。
	public static final void beginRound() {
		playersInHand = 0;

		// The participant count is kept in dealer (see occupiedCount), not a seat number. All eight
		// seats must exist.
		for(int i = 0; i < 8; i++)
			if(!players[i].sittingOut)
				playersInHand++;

		// After a seat busts, the button goes to the old small-blind seat if it still plays.
		// Otherwise it moves forward when two are left, and back when more are.
		if(seatBusted) {
			startSeat = smallBlindSeat % 8;
			if(!players[startSeat].sittingOut)
				buttonSeat = startSeat;
			else if(playersInHand == 2)
				buttonSeat = nextSeat(startSeat);
			else
				buttonSeat = prevSeat(startSeat);
		} else
		if((buttonSeat == bigBlindSeat) && (playersInHand == 2))
			startSeat = buttonSeat;
		else
			startSeat = buttonSeat = nextSeat(buttonSeat);
		activePlayer = startSeat;
		currentBet = 0;
		potSize = 0;
		street = 0;
		streetBetCount = 1;
		for(int i = 0; i < 8; i++)
			players[i].reset();
		actionsLeft = playersInHand;
		boardCards[0] = 0; // 初期化
		winnerNames.clear();
		boardPairRanks = null;
		// The first raise must be at least a big blind.
		lastRaiseSize = bigBlind;
		// Antes go into the pot before the blinds.
		collectAntes();
	}

	public static final void setSeatLabel(String name, int seatNumber) {
		if(players[seatNumber] == null)
			players[seatNumber] = new PokerPlayer(name, seatNumber);
		else
			players[seatNumber].setIdentity(name, seatNumber);
		// The human's icons use the avatar index directly; opponents' indexes go through
		// PokerPlayer.wrapIndex first.
		if(seatNumber == humanSeat) {
			players[seatNumber].icons = avatarImages[players[seatNumber].avatarIndex];
			return;
		}
		players[seatNumber].icons = avatarImages[PokerPlayer.wrapIndex(players[seatNumber].avatarIndex)];
	}

	public static final int getButtonSeat() {
		return buttonSeat;
	}

	public static final void setButtonSeat(int seat) {
		GameMIDletWSOP.buttonSeat = seat;
	}

	public static final void setBlinds(int smallBlind, int bigBlind) {
		GameMIDletWSOP.smallBlind = smallBlind;
		GameMIDletWSOP.bigBlind = bigBlind;
	}


	public static final void setBetMode(int canvasHeightVariance) {
		betMode = canvasHeightVariance;
	}

	public static final int getBetMode() {
		return betMode;
	}

	public static final void setGameType(int newGameType, int buyIn) {
		gameType = newGameType;
		// Scaled by tableSettings[3]+1; e.g. 10 with tableSettings[3] = 2 becomes 30. resetGame uses the
		// same factor for finishPosition.
		buyIn *= tableSettings[3]+1;
		prizeUnit = buyIn;
	}

	public static final int getGameType() {
		return gameType;
	}

	public static final int getSmallBlindAmount() {
		return smallBlind;
	}

	public static final int getBigBlindAmount() {
		return bigBlind;
	}

	public static final int getStreet() {
		return street;
	}

	public static final int getPotSize() {
		return potSize;
	}

	// 参加中のプレイヤーの数
	public static final int occupiedCount() {
		return playersInHand;
	}

	public static final int getStreetBetCount() {
		return streetBetCount;
	}

	public static final int[] getBoardCards() {
		return boardCards;
	}

	public static final void moveTo(int currentSeat) {
		GameMIDletWSOP.activePlayer = currentSeat;
	}

	public static final int moveToNextActor() {
		activePlayer = nextActiveSeat(activePlayer);
		// チップのないプレイヤーは飛ばす
		while(players[activePlayer].hasNoChips() && (actionsLeft > 0)) {
			actionsLeft--;
			activePlayer = nextActiveSeat(activePlayer);
		}

		if(activePlayer == humanSeat && players[humanSeat].menuState == 0)
			players[humanSeat].setMenuState(0);
		followActiveSeat = true;
		// Every turn change points the cursor at the new seat.
		moveCursorToSelected();
		return activePlayer;
	}

	public static final int prevSeat(int seat) {
		// Steps to the previous seat, wrapping from 0 to 7 and skipping seats that sit out. At
		// least one seat must still play, or the recursion never ends.
		if(--seat == -1)
			seat = 7;
		if(players[seat].sittingOut)
			seat = prevSeat(seat);
		return seat;
	}

	public static final int nextSeat(int seat) {
		// Same as prevSeat in the other direction, from 7 back to 0.
		if(++seat > 7)
			seat = 0;
		if(players[seat].sittingOut)
			seat = nextSeat(seat);
		return seat;
	}

	// 次の席を探し、途中のフォールド済みの席は終了処理する
	public static final int nextActiveSeat(int seat) {
		// Folded seats passed on the way are finished.
		for(seat = nextSeat(seat); players[seat].actionType == 2; seat = nextSeat(seat))
			players[seat].finish();

		return seat;
	}

	public static final boolean isSeatActive(int seat) {
		if (players[seat].actionType != 2) return true;
		return false;
	}

	// オールイン、ターンカウントダウン
	public static final int goAllIn() {
		// The all-in amount goes into the pot.
		int betValue = players[activePlayer].betAllIn();
		potSize += betValue;
		// A bet above currentBet, or a raise already recorded by betOrRaise (reraised),
		// reopens the action so every other live seat must act again.
		if((players[activePlayer].roundBet > currentBet) || reraised) {
			if(!reraised) {
				// レイズ分
				int previousBet = currentBet;
				currentBet = players[activePlayer].roundBet;
				lastRaiseSize = currentBet - previousBet;
			}
			streetBetCount++;
			actionsLeft = playersInHand - 1;
			reraised = false;
		} else
		{
			actionsLeft--;
			// Heads-up, an all-in call leaves the other seat nothing to answer.
			if((playersInHand == 2) && (actionsLeft == 1))
				actionsLeft = 0;
		}
		players[activePlayer].raiseAmount = currentBet;
		return betValue;
	}

	// ターンカウントダウン
	public static final boolean foldCurrent() {
		PokerPlayer player = players[activePlayer];
		if(player.actionType == 2)
			return false;
		player.fold();
		playersInHand--;
		actionsLeft--;
		// True when only one seat is left in the hand.
		return playersInHand == 1;
	}

	public static final void postSmallBlind() {
		// After a bust, the small blind comes from the button heads-up, and from the seat that had
		// the big blind otherwise.
		if(seatBusted)
			if(playersInHand == 2)
				activePlayer = buttonSeat;
			else
				activePlayer = bigBlindSeat;
		smallBlindSeat = activePlayer;
		// A sitting-out seat posts nothing, and seatBusted then stays set. button is still moved to
		// it.
		if(players[activePlayer].sittingOut)
			return;
		currentBet = smallBlind;
		potSize += players[activePlayer].placeBet(currentBet);
		players[activePlayer].postSmallBlind();
		seatBusted = false;
	}

	public static final void postBigBlind() {
		currentBet = bigBlind;
		potSize += players[activePlayer].placeBet(currentBet);
		players[activePlayer].postBigBlind();
		bigBlindSeat = activePlayer;
	}

	public static final int callCurrentBet() {
		// A call that needs the whole stack or more goes all-in instead.
		if((currentBet - players[activePlayer].roundBet) >=
				players[activePlayer].chips)
			return goAllIn();
		int betValue = players[activePlayer].callTo(currentBet);
		potSize += betValue;
		actionsLeft--;
		return betValue;
	}

	public static final boolean betOrRaise() {
		
		int previousBet = currentBet;
		// A raise target at or below currentBet leaves it unchanged, making lastRaiseSize 0.
		if(players[activePlayer].raiseAmount > currentBet)
			currentBet = players[activePlayer].raiseAmount;
		lastRaiseSize = currentBet - previousBet;
		// If the target uses the seat's whole stack it goes through goAllIn as an all-in.
		// reraised tells goAllIn that currentBet and blindLevel are already set.
		if(currentBet >= players[activePlayer].chips + players[activePlayer].roundBet) {
			if(lastRaiseSize > 0)
				reraised = true;
			goAllIn();
		} else
		{
			// streetBetCount 0 means nobody has bet on this street yet, so this is an opening bet
			// rather than a raise.
			if(streetBetCount == 0)
				potSize += players[activePlayer].betTo(currentBet);
			else
				potSize += players[activePlayer].raiseTo(currentBet);
			streetBetCount++;
			actionsLeft = playersInHand - 1;
		}
		// True when this was the first bet of the street.
		return streetBetCount == 1;
	}
	
	
	// ベットする量
	public static final int getMinRaise(int seatNo) {
		int maxStack = (players[seatNo].chips + players[seatNo].roundBet);
		// A seat that cannot cover currentBet has no raise.
		if(currentBet >= maxStack)
			return 0;
		// The raise is the normal size, limited by what the seat has left beyond the current bet.
		int betValue = Math.min(maxStack - currentBet, getRaiseAmount());
		// In betMode 0 each call changes remainingBet, so every call, drawing included, affects
		// the next result. For example, with a 20 raise size and 15 left, it returns 15 and keeps
		// 5; the next call with 15 left returns 5.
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

	public static final int getMaxBet(int seatNo) {
		switch(betMode) {
		// For example, in betMode 1 with pot 100, current bet 20 and 20 to call, the limit is 140,
		// or the stack if that is smaller.
		case 1:
			return Math.min(potSize + currentBet + getAmountToCall(seatNo),
					players[seatNo].chips - getAmountToCall(seatNo) + currentBet);

		case 2:
			return Math.max(0, players[seatNo].chips - getAmountToCall(seatNo) + currentBet);
		}
		// betMode 0 has no maximum here.
		return 0;
	}

	public static final void addBoardCard(int card) {
		addCard(boardCards, card);
	}

	public static final void finishRound() {
		// Starts from the first in-hand seat after seat 7, and visits each in-hand seat once.
		int seatNo = nextActiveSeat(-1);
		for (int i=0; i<occupiedCount(); i++){
			players[seatNo].clearAction();
			seatNo = nextActiveSeat(seatNo);
		}
		streetBetCount = 0;
		players[humanSeat].setMenuState(0);
		// 次のターンはnextPlayerの隣
		activePlayer = nextActiveSeat(buttonSeat);
		actionsLeft = playersInHand;
		while (players[activePlayer].hasNoChips() && (actionsLeft > 0)){
			// チップのないプレイヤーは飛ばす
			actionsLeft--;
			activePlayer = nextActiveSeat(activePlayer);
		}
	}

	public static final void refreshOdds() {
			// Once betting is over, the old table is kept.
			if (!bettingOver){
				boardPairRanks = buildPairRankTable(getBoardCards());
			}
		System.currentTimeMillis();
	}

	public static final void enterShowdown() {
		if(occupiedCount() > 1)
			street = 4;
	}

	// フラグテーブルにデータ挿入
	public static final void markWinner(int seat, String name) {
		// Seat numbers are wrapped as Integer keys.
		winnerNames.put(new Integer(seat), name);
	}

	// フラグテーブルに特定のIDがあるかのチェック
	public static final boolean isWinner(int seat) {
		return winnerNames.containsKey(new Integer(seat));
	}

	// 支払うべき量
	public static final int getAmountToCall(int seatNo) {
		return players[seatNo].amountOwed(currentBet);
	}

	public static final int getCurrentBet() {
		return currentBet;
	}

	// ベット額
	public static final int getRaiseAmount() {
		// In betMode 0, the raise size is the big blind on the first two streets and twice it from
		// the turn on; for example, 20 becomes 40.
		if(betMode == 0) {
			// street 2 or more doubles the unit; e.g. bigBlind 20 becomes 40.
			// promoteRaiseLevel sets 4 for this.
			if(street < 2)
				return bigBlind;
			else
				return bigBlind << 1;
		} else
		if (streetBetCount == 0) 
			return bigBlind;
		else
		        return lastRaiseSize;
	}

	public static final String getSeatName(int seatNo) {
		return players[seatNo].playerName;
	}

	public static final String activePlayerName() {
		return players[activePlayer].playerName;
	}

	public static final int getHumanChips() {
		return players[humanSeat].chips;
	}

	// A seat's action menu changed; the game loop repaints it on the next frame.
	public static final void onMenuChanged() {
	}

	// 価格をポットに加える。
	public static final void collectAntes() {
		// Every seat is asked for its ante at the current level.
		for(int i = 0; i < 8; i++) {
			int antePaid = players[i].payAnte(blindLevel);
			potSize += antePaid;
		}
	}

	public static final boolean canGoAllIn() {
		int seat = activePlayer;
		// In betMode 2 going all-in is always allowed. In betMode 1 it is allowed only when the
		// stack is within the pot limit, and never in betMode 0.
		if(betMode == 2)
			return true;
		return ((betMode == 1) && (players[seat].chips <= getMaxBet(seat)));
	}

	// ポップアップ画面の種類
	public static final int getPopupKind() {
		boolean flag = false;
		// A winner in seat 3, 4 or 5 makes the table scroll to view 3, otherwise view 0.
		flag = winnerNames.containsKey(new Integer(3)) || winnerNames.containsKey(new Integer(4)) || winnerNames.containsKey(new Integer(5));
		return flag ? 3 : 0;
	}

	// 文字列テーブルロード
	public static final void loadStrings(DataInputStream reader) throws Exception {
		// The file holds a string count and then that many UTF strings.
		strings = new String[reader.readInt()];
		for(int i = 0; i < strings.length; i++)
			strings[i] = reader.readUTF();

		// Without vibration the options screen has only the sound row.
		if(disableVibration) {
			optionLabelsOn = (new String[] {
				getString(75)
			});
			optionLabelsOff = (new String[] {
				getString(74)
			});
		} else {
			optionLabelsOn = (new String[] {
				getString(75), getString(77)
			});
			optionLabelsOff = (new String[] {
				getString(74), getString(76)
			});
		}
		gameModeNames = new String[] {
			getString(39), screenWidth > 120 ? getString(40) : getString(449)
		};
		stakeNames = new String[] {
			getString(45) + getString(46), getString(45) + getString(47), getString(45) + getString(48)
		};
		gameTypeNames = new String[] {
			getString(42), getString(43), getString(44)
		};

		gameMenuItems = (new String[] {
				getString(99), getString(34), getString(35), getString(100)
		});

		quitMenuItems = new String[] { getString(27),
				getString(26) };

		headerText = getString(3);

		helpIntroText = (new StringBuffer()).append(getString(80)).append(getString(81)).append(getString(199)).append("\n\n").append(getString(84)).append("\n").toString();
		helpMenuItems = new String[] { getString(79), getString(85), getString(87),
				getString(89), getString(94) };

		loadingText = getString(4);

		opponentNames = new String[] { getString(213), getString(214), getString(215), getString(216), getString(217), getString(218), getString(219), getString(220), getString(221), getString(222) };

		avatarDescriptions = new String[] { getString(203),	getString(206)};

		initLabels();
		loadNames();
	}

	// 文字列インデックスから、文字列を引く
	public static final String getString(int id) {
		// id must lie inside the table; a null entry gives "".
		if(strings[id] == null)
			return "";
		else
			return strings[id];
	}

	public static final String formatString(int id, String params[]) {
		String text = getString(id);
		// Each parameter replaces the next %U, so the order of params must match the text.
		for(int i = 0; i < params.length; i++)
			text = replaceFirst(text, "%U", params[i]);

		return text;
	}

	public static final String formatString(int id, String param) {
		String params[] = new String[1];
		params[0] = param;
		return formatString(id, params);
	}

	public static final String replaceFirst(String text, String target, String replacement) {
		// Replaces the first match only, as plain text and not as a pattern.
		int index = text.indexOf(target);
		String result = null;
		if (index != -1) {
			result = text.substring(0, index)+replacement+text.substring(index+target.length());
		} else {
			result = text;
		}
		return result;
	}

	public static final void resetGame() {
		resetRound();
		// The human starts in last place at a table of tableSettings[3] + 1 players.
		finishPosition = tableSettings[3] + 1;
		finishPrize = 0;
		blindLevel = 0;
		deck.reset();
		tournamentHands = 0;
		popupShown = false;
		stageTicks = 0;
		awaitingHuman = false;
		// Hand arrays are created once and reused across hands.
		for(int i = 0; i < 8; i++)
			if(seatHands[i] == null)
				seatHands[i] = newHand();
	}

  public static final void initRoundTables() {
    // Nine pot slots allow one more pot than there are seats.
    showdownRanks = new int[8];
    remainingStakes = new int[8];
    seatPayouts = new int[8];
    pots = new int[9];
    potContenders = new Vector[9];
    seatHands = new int[8][];
    deck = new CardDeck();
  }

  public static final boolean settleBustedSeats() {
    // Mode 0 ends only when the human is broke. The game ends with place -1 and no prize.
    if (getGameType() == 0) {
      // With getGameType() at 0, a broke human gets the popup with no prize and position -1.
      if (players[humanSeat].chips <= 0) {
        popupShown = true;
        endGame(0, -1);
      }
    }
    else {
      int seatsWithChips = 0;
      boolean humanOut = false;
      for (int i = 0; i < 8; i++) {
        // Broke seats are made to sit out from now on.
        if (players[i].chips <= 0 || players[i].sittingOut) {
          players[i].sittingOut = true;
          if (players[i].lastTotal > 0) {
            seatBusted = true;
          }
          if (i == humanSeat) {
            humanOut = true;
          }
          if (i == buttonSeat) {
            buttonBusted = true;
          }
        }
        else {
          seatsWithChips++;
        }
      }
      // The human is the last seat with chips: first place, the prize, a win in playerStats[4],
      // and total prizes in playerStats[9].
      if (!humanOut && seatsWithChips == 1) {
        finishPosition = 1;
        finishPrize = prizeForPlace(finishPosition);
        playerStats[4]++;
        playerStats[9] += finishPrize;
        players[humanSeat].chips = finishPrize;
        popupShown = true;
        endGame(finishPrize, finishPosition);
        return popupShown;
      }
      // lastRaiseSize still holds the value from the previous call and is lowered from there,
      // once per busted seat whose rank number is at least the human's. For example, 4 left last
      // hand plus one such seat gives 3.
      if (humanOut) {
        // finishing place drops for every already-eliminated player ranked at or above the human
        for (int j = 0; j < 8; ++j) {
          if (showdownRanks[j] != 0 && showdownRanks[humanSeat] <= showdownRanks[j] &&
              j != humanSeat && players[j].sittingOut) {
            --finishPosition;
          }
        }
      }
      else {
        // While the human still plays, their place is the number of seats left.
        finishPosition = seatsWithChips;
      }
      finishPrize = prizeForPlace(finishPosition);
      if (humanOut) {
        popupShown = true;
        players[humanSeat].chips = finishPrize;
        endGame(finishPrize, finishPosition);
        return popupShown;
      }
    }
    return popupShown;
  }

  public static final void updateStatistics() {
    // Only hands the human held to phase 4 count toward playerStats 12 and 13. Index 8 is their
    // win percentage, truncated, so 3 wins in 12 gives 25.
    if (getStreet() == 4 && isSeatActive(humanSeat)) {
      playerStats[12]++;
      if (isWinner(humanSeat)) {
        playerStats[13]++;
      }
      playerStats[8] = playerStats[12] == 0 ? 0 : playerStats[13] * 100 / playerStats[12];
      boolean newBest = false;
      if (bestHand[0] == -1) {
        newBest = true;
      }
      else {
        final int bestRank = rankHand(bestHand);
        // A better showdown hand replaces bestHand, copying all eight slots of the seat's hand.
        if (rankHand(seatHands[humanSeat]) > bestRank) {
          newBest = true;
        }
      }
      if (newBest) {
        for (int j = 0; j < seatHands[humanSeat].length; ++j) {
          bestHand[j] = seatHands[humanSeat][j];
        }
      }
    }
    if (isWinner(humanSeat)) {
      playerStats[11]++;
      // playerStats[6] keeps the largest pot the human won.
      playerStats[6] = Math.max(playerStats[6], getPotSize());
    }
    // playerStats[10] counts hands started in updateState, so index 7 is the overall win
    // percentage.
    playerStats[7] = playerStats[10] == 0 ? 0 : playerStats[11] * 100 / playerStats[10];
    saveProgress();
  }

  // prize for a finishing place, scaled by the number of opponents
  public static final int prizeForPlace(int place) {
    int prize;
    int opponents = tableSettings[3];
    // This also stores prizeUnit. With buyIn 100 and 6 opponents, prizeUnit is 700 and places 1 to 3 get
    // 350, 210 and 140. With 4 they get 350, 150 and 0. With 3, first place takes all 400.
    prizeUnit = buyIn * (opponents + 1);
    // Prizes depend on the opponent count: more than five pays three places (50, 30, 20 percent),
    // four or five pays two (70 and 30), and fewer pays the whole pool to first.
    switch (place) {
      case 1:
        if (opponents > 5) {
          prize = prizeUnit >> 1;
        } else if (opponents > 3) {
          prize = prizeUnit * 7 / 10;
        } else {
          prize = prizeUnit;
        }
        break;
      case 2:
        prize = (opponents > 3) ? prizeUnit * 3 / 10 : 0;
        break;
      case 3:
        prize = (opponents > 5) ? prizeUnit * 2 / 10 : 0;
        break;
      default:
        prize = 0;
        break;
    }
    return prize;
  }

  public static final void clearHands() {
    for (int i = 0; i < 8; ++i) {
      // Only the counts are reset; the arrays are kept.
      if (seatHands[i] != null) {
        seatHands[i][0] = 0;
      }
    }
  }

  public static final void shuffleDeck() {
    // Shuffles three times.
    deck.shuffle();
    deck.shuffle();
    deck.shuffle();
  }

  public static final boolean isTableHidden() {
    // True on every screen except play.
    return currentScreen != 16;
  }

  public static final boolean allHoleCardsDealt() {
    for (int i = 0; i < 8; ++i) {
      // Every seat still playing must hold exactly two cards.
      if (!players[i % 8].sittingOut && seatHands[i][0] != 2) {
        return false;
      }
    }
    return true;
  }

  // deals one card to the next seat after the dealer that still needs one
  public static final void dealHoleCard() {
    bettingOver = false;
    // Dealing starts with the seat after the button.
    int firstSeat = (getButtonSeat() + 1) % 8;
    // Each call deals at most one card, and only while currentScreen is 16. The first pass gives
    // every seat one card before the second pass deals anyone a second.
    for (int i = firstSeat; i < firstSeat + 8; ++i) {
      if (!players[i % 8].sittingOut && seatHands[i % 8][0] < 1 && !isTableHidden()) {
        addCard(seatHands[i % 8], deck.nextCard());
        return;
      }
    }
    for (int j = firstSeat; j < firstSeat + 8; ++j) {
      if (!players[j % 8].sittingOut && seatHands[j % 8][0] < 2 && !isTableHidden()) {
        addCard(seatHands[j % 8], deck.nextCard());
        return;
      }
    }
  }

  public static final int drawBoardCard() {
    // optionFlags[0] switches sound effects, both here and in updateState.
    if (optionFlags[0]) {
      // Each board card plays a sound when sound is on.
      playSoundSlot(2);
    }
    return deck.nextCard();
  }

  public static final void showActionHint() {
    final int currentSeat = GameMIDletWSOP.activePlayer;
    PokerPlayer player = players[GameMIDletWSOP.activePlayer];
    // Hints appear only on the human's turn, before they have acted and while the ticker is free.
    if (currentSeat != humanSeat || player.actionReady || currentMessage != null) {
      return;
    }
    final int owed = getAmountToCall(humanSeat);
    // In raise states 3 and 4, the hint depends on whether a call is owed. Otherwise it shows the
    // amount owed, or a check hint when nothing is owed or the menu is open.
    if (player.menuState == 4 || player.menuState == 3) {
      if (owed == 0 && player.actionType != 4) {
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
    showMessage(formatString(189, String.valueOf(owed)));
  }

  public static final void updateState(int ticks) {
    // Fast-forward adds 5000 ms to every step, so timed stages pass at once.
    if (turnAnnounced) {
      ticks += 5000;
    }
    switch (handStage) {
      // Stage 1 runs once when a hand starts and then waits 2 seconds.
      case 1:
        if (stageTicks == 0) {
          players[humanSeat].setMenuState(0);
          chipsInFlight = false;
          collectingChips = false;
          if (getGameType() == 0) {
            // In mode 0, broke opponents are replaced by new ones with a new avatar, name and
            // random stack.
            for (int i = 0; i < 8; i++) {
              PokerPlayer player;
              if ((player = players[i]).chips <= 0 && !player.sittingOut &&
                  player.seat != humanSeat) {
                player.avatarIndex = (byte) PokerPlayer.drawUniqueAvatar(i);
                player.playerName = opponentNames[player.avatarIndex];
                player.icons = avatarImages[PokerPlayer.wrapIndex(player.avatarIndex)];
                player.chips = randomRange(opponentMinChips, opponentMaxChips);
              }
            }
          }
          else if (getGameType() == 1) {
            ++tournamentHands;
            // This runs on calls 1, 11, 21 and so on, reading blindLevels[0], [1] and [2], so
            // blindLevels needs an entry for every tenth call. The second value passed is twice the
            // first.
            if (tournamentHands % 10 == 1) {
              final int level = tournamentHands / 10;
              int smallBlind;
              setBlinds(smallBlind = blindLevels[level], smallBlind * 2);
              blindLevel = level;
            }
          }
          // beginRound picks the button, collects antes and resets the seats; playerStats[10]
          // counts the hands started.
          beginRound();
          playerStats[10]++;
          tableScrollX = getTableScroll(GameMIDletWSOP.activePlayer);
        }
        stageTicks += ticks;
        if (stageTicks > 2000) {
          handStage = 2;
          stageTicks = 0;
          return;
        }
        break;
      case 2:
        // Stage 2 posts the blinds and waits 2 seconds.
        if (stageTicks == 0) {
          // With more than two players, the small blind is the seat after the button. Heads-up,
          // the button itself posts it.
          if (actionsLeft > 2 || buttonBusted) {
            moveTo(nextSeat(getButtonSeat()));
            if (buttonBusted) {
              buttonBusted = false;
            }
          }
          postSmallBlind();
          moveTo(nextSeat(smallBlindSeat));
          postBigBlind();
          players[humanSeat].setMenuState(0);
          // The cursor goes back to the button while the cards are dealt.
          GameMIDletWSOP.activePlayer = buttonSeat;
          moveCursorToSelected();
          clearMessage();
        }
        stageTicks += ticks;
        if (stageTicks > 2000) {
          // The deck is shuffled only after the blinds, just before the deal.
          shuffleDeck();
          handStage = 3;
          showMessage(getString(183));
          stageTicks = 0;
          return;
        }
        break;
      case 3:
        // Stage 3 deals one hole card every 150 ms until every seat has two.
        stageTicks += ticks;
        if (stageTicks < 150) {
          return;
        }
        stageTicks = 0;
        dealHoleCard();
        if (allHoleCardsDealt()) {
          handStage = 5;
          street = 0;
          clearMessage();
          // moveToNextActor runs once, then again for smallBlindSeat and bigBlind, but only while those
          // seats still have chips.
          if (actionsLeft > 2) {
            moveToNextActor();
            if (!players[smallBlindSeat].sittingOut &&
                !players[smallBlindSeat].hasNoChips()) {
              moveToNextActor();
            }
            if (!players[bigBlindSeat].hasNoChips()) {
              moveToNextActor();
            }
          }
          // Heads-up with one blind all-in, no betting is needed.
          if (playersInHand == 2 &&
              (players[smallBlindSeat].hasNoChips() ||
               players[bigBlindSeat].hasNoChips())) {
            actionsLeft = 0;
          }
          stageTicks = 0;
          return;
        }
        break;
      case 4:
        // Stage 4 closes a street and hands over to the betting stage stored in nextHandStage.
        finishRound();
        handStage = nextHandStage;
        clearMessage();
        return;
      case 5:
        // Stage 5 opens preflop betting, or goes straight to the flop when betting is over.
        PokerPlayer.selectedItem = 0;
        if (!bettingOver) {
          handStage = 6;
          return;
        }
        handStage = 7;
        street = 1;
        return;
      case 6:
      case 8:
      case 10:
      case 12:
        // Betting stages act only while stageTicks is 0. Each pass handles one action, then waits
        // up to 1400 ms before the next.
        awaitingHuman = false;
        if (stageTicks == 0) {
          final int currentSeat = GameMIDletWSOP.activePlayer;
          PokerPlayer player = players[GameMIDletWSOP.activePlayer];
          // After an opponent acts, or after the human has acted, the turn passes only once the
          // ticker message is done.
          if ((currentSeat != humanSeat ||
               currentSeat == humanSeat && player.actionReady) &&
              currentMessage != null) {
            if (!isMessageDone()) {
              break;
            }
            if (actionsLeft > 0) {
              moveToNextActor();
            }
            clearMessage();
          }
          // Nothing happens until the cursor reaches the acting seat.
          if (!isCursorAtTarget()) {
            return;
          }
          showActionHint();
          // only one player left in the hand: award the pot
          if (playersInHand == 1) {
            moveToNextActor();
            players[GameMIDletWSOP.activePlayer].addChips(getPotSize());
            markWinner(GameMIDletWSOP.activePlayer, activePlayerName());
            popupText = new StringBuffer().append(activePlayerName()).append(getString(178)).append(getPotSize()).append(".  ")
                .append(formatString(21, headerText)).toString();
            enterShowdown();
            moveCursorToSelected();
            handStage = 14;
            return;
          }

          // When at most one seat still has chips to bet and nobody owes a call, the rest is dealt
          // without betting.
          if (!bettingOver) {
            int ableToBet = 0;
            for (int l = 0; l < 8; ++l) {
              final PokerPlayer bettor;
              if ((bettor = players[l]).actionType != 2 &&
                  !bettor.sittingOut && bettor.chips > 0) {
                ++ableToBet;
              }
            }
            if (ableToBet <= 1) {
              boolean nobodyOwes = true;
              for (int k = 0; k < 8; ++k) {
                if (players[k].actionType != 2 && !players[k].sittingOut &&
                    players[k].chips > 0 && getAmountToCall(k) > 0) {
                  nobodyOwes = false;
                }
              }
              // With at most one such seat and nobody owing a call, bettingOver makes the board
              // stages deal without betting rounds.
              if (nobodyOwes) {
                bettingOver = nobodyOwes;
                showMessage(getString(187));
                return;
              }
            }
          }
          // Actions are asked until none are owed. Then the chips are collected, and once they
          // arrive the next street begins.
          if (actionsLeft > 0) {
            if (processPlayerAction()) {
              return;
            }
          }
          else if (!chipsInFlight && !collectingChips) {
            startCollectingChips();
          }
          else if (!chipsInFlight || !collectingChips) {
            refreshOdds();
            collectingChips = false;
            moveCursorToSelected();
            clearMessage();
            turnAnnounced = false;

            // betting round done: go on to the next card phase
            switch (handStage) {
              case 6:
                handStage = 7;
                street = 1;
                break;
              case 8:
                handStage = 9;
                street = 2;
                break;
              case 10:
                handStage = 11;
                street = 3;
                break;
              // After river betting, the board joins every hand and the pots are split.
              case 12:
                addBoardToHands();
                handStage = 13;
                street = 4;
                popupText = buildResultText();
                break;
              default:
                break;
            }
          }
        }
        if (!awaitingHuman) {
          stageTicks += ticks;
          if (stageTicks > 1400) {
            stageTicks = 0;
            return;
          }
        }
        break;
      case 7:
        // Stage 7 shows the flop message, waits for it, then deals three cards 150 ms apart.
        if (currentMessage == null) {
          showMessage(getString(184));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        stageTicks += ticks;
        if (stageTicks < 150) {
          return;
        }
        stageTicks = 0;
        if (getBoardCards()[0] < 3) {
          addBoardCard(drawBoardCard());
          return;
        }
        PokerPlayer.selectedItem = 0;
        clearMessage();
        // Without bettingOver, mode 4 finishes the round and then returns to betting mode 8. With
        // bettingOver, the next card stage follows at once.
        if (!bettingOver) {
          handStage = 4;
          nextHandStage = 8;
          return;
        }
        handStage = 9;
        street = 2;
        return;
      case 9:
        // Stage 9 deals the turn as soon as its message is done.
        if (currentMessage == null) {
          showMessage(getString(185));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        if (getBoardCards()[0] < 4) {
          addBoardCard(drawBoardCard());
          return;
        }
        PokerPlayer.selectedItem = 0;
        clearMessage();
        if (!bettingOver) {
          handStage = 4;
          nextHandStage = 10;
          return;
        }
        handStage = 11;
        street = 3;
        return;
      case 11:
        // Stage 11 deals the river, then either bets or goes straight to the showdown.
        if (currentMessage == null) {
          showMessage(getString(186));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        if (getBoardCards()[0] < 5) {
          addBoardCard(drawBoardCard());
          return;
        }
        PokerPlayer.selectedItem = 0;
        clearMessage();
        if (!bettingOver) {
          handStage = 4;
          nextHandStage = 12;
          return;
        }
        addBoardToHands();
        handStage = 13;
        street = 4;
        popupText = buildResultText();
        return;
      case 13:
        // Stage 13 holds the showdown message, then updates the odds and scrolls the table toward
        // the winners.
        if (currentMessage == null && !bettingOver) {
          showMessage(getString(187));
          return;
        }
        if (!isMessageDone()) {
          return;
        }
        turnAnnounced = false;
        enterShowdown();
        for (int k = 0; k < 8; ++k) {
          players[k].updateOdds();
        }
        followActiveSeat = false;
        scrollTargetSeat = getPopupKind();
        handStage = 14;
        return;
      case 14:
        // Stage 14 plays the win sound for the human, shows the result and saves the stats, then
        // idles at 15.
        if (isWinner(humanSeat) && optionFlags[0]) {
          playSoundSlot(7);
        }
        showStackMessage();
        turnAnnounced = false;
        showMessage(popupText);
        updateStatistics();
        bettingOver = false;
        // No case handles mode 15, so updateState does nothing more until handStage is changed
        // elsewhere.
        handStage = 15;
        break;
      default:
        break;
    }
  }

  /**
   * This returns true only when a case-2 decision still needsAction(), which makes updateState
   * return before settling bets. While bettingOver is set, no decision is asked and each call just
   * places one pending action.
   */
  public static final boolean processPlayerAction() {
    if (bettingOver) {
      moveToNextActor();
      --actionsLeft;
    }
    else {
      switch (players[activePlayer].decideAction()) {
        // decideAction returns 0 for call, 1 for bet or raise, 2 for fold, 5 for all-in, and 6
        // while a decision is still pending.
        case 0:
          playCall();
          showLastAction();
          break;
        case 1:
          // In betMode 0 a raise after four bets on the street becomes a call.
          if (getBetMode() == 0 && getStreetBetCount() >= 4) {
            playCall();
          }
          else {
            playBetOrRaise();
          }
          showLastAction();
          break;
        case 2: {
          boolean handOver = foldCurrent();
          showLastAction();
          if (handOver) {
            return true;
          }
          break;
        }
        case 5:
          playAllIn();
          showLastAction();
          break;
        case 6:
          return false;
        default:
          break;
      }
    }
    return false;
  }

  public static final void playCall() {
    final int betSize = callCurrentBet();
    // The human's stack message appears only when chips actually moved.
    if (activePlayer == humanSeat && betSize > 0) {
      showStackMessage();
    }
  }

  public static final void playBetOrRaise() {
    betOrRaise();
    if (activePlayer == humanSeat) {
      showStackMessage();
    }
  }

  public static final void playAllIn() {
    goAllIn();
    if (activePlayer == humanSeat) {
      showStackMessage();
    }
  }

  // splits every pot among its best-ranked players and builds the summary text
  public static final String buildResultText() {
    seatCount = 8;
    // There is one more pot slot than occupied seats, which is why pots and potContenders hold 9
    // entries for eight seats.
    potCount = occupiedCount() + 1;
    int lonePot = -1;
    int loneWinner = -1;
    for (int i = 0; i < seatCount; ++i) {
      // Each seat's stake includes its ante.
      remainingStakes[i] = players[i].roundBet + players[i].antePaid;
      seatPayouts[i] = 0;
      showdownRanks[i] = 0;
      pots[i] = 0;
      if (potContenders[i] == null) {
        potContenders[i] = new Vector();
      }
      else {
        potContenders[i].removeAllElements();
      }
    }
    // Ranks first; buildPots needs them to know who can win each pot.
    rankHands();
    buildPots();
    String summary = "";
    for (int j = 0; j < seatCount; ++j) {
      if (showdownRanks[j] > 0) {
        for (int k = 0; k < potCount; ++k) {
          if (pots[k] > 0) {
            final Vector contenders;
            // lonePot and loneWinner keep the last pot that only one seat in the showdown shares.
            // They are not reset between seats.
            if ((contenders = potContenders[k]).size() == 1) {
              lonePot = pots[k];
              loneWinner = ((Integer) contenders.lastElement()).intValue();
            }
            // tiedCount counts the listed seats tied with j. A better-ranked seat in the pot resets it to
            // 0, so j gets nothing from this pot.
            int tiedCount = 0;
            boolean inPot = false;
            for (int l = 0; l < contenders.size(); ++l) {
              final int contender;
              if ((contender = ((Integer) contenders.elementAt(l)).intValue()) == j) {
                inPot = true;
              }
              if (showdownRanks[contender] < showdownRanks[j]) {
                tiedCount = 0;
                break;
              }
              if (showdownRanks[contender] == showdownRanks[j]) {
                ++tiedCount;
              }
            }
            // A pot of 101 between two tied seats gives each 50, and the seat chosen by
            // takesOddChip also takes the remaining 1.
            if (tiedCount != 0 && inPot) {
              seatPayouts[j] += pots[k] / tiedCount;
              if (tiedCount > 1 && takesOddChip(j, contenders)) {
                seatPayouts[j] += pots[k] % tiedCount;
              }
            }
          }
        }
        // The winnings go onto the seat's stack before the text is built.
        players[j].addChips(seatPayouts[j]);
        if (seatPayouts[j] > 0) {
          if (summary.length() > 1) {
            summary = new StringBuffer().append(summary).append(".      ").toString();
          }
          // A share no larger than a single-contributor pot of the same seat is reported with
          // strings 180 and 181, without markWinner or the hand description.
          if (j == loneWinner && seatPayouts[j] <= lonePot) {
            summary = new StringBuffer().append(summary).append(getString(180)).append(seatPayouts[j])
                .append(getString(181)).append(getSeatName(j)).toString();
          }
          else {
            markWinner(j, getSeatName(j));
            summary = new StringBuffer().append(summary).append(getSeatName(j)).append(getString(178))
                .append(seatPayouts[j]).append(getString(179)).append(describeHand(seatHands[j])).toString();
          }
        }
      }
    }
    // The text ends with the next-hand prompt from string 21.
    return new StringBuffer().append(summary).append(".  ").append(formatString(21, headerText)).toString();
  }

  // adds the five board cards to every occupied seat's hand
  public static final void addBoardToHands() {
    int seat = nextActiveSeat(-1);
    // Each in-hand seat gets all five board cards after its two hole cards. This must happen once
    // per hand, because addCard stops at seven cards.
    for (int i = 0; i < occupiedCount(); ++i) {
      for (int j = 1; j <= 5; ++j) {
        addCard(seatHands[seat], boardCards[j]);
      }
      seat = nextActiveSeat(seat);
    }
  }

  // rank 1 is the best hand; equal hands share a rank
  public static final void rankHands() {
    int seat = nextActiveSeat(-1);
    // Every seat is compared with every other in-hand seat, calling rankHand twice per pair.
    for (int i = 0; i < occupiedCount(); ++i) {
      int other = nextActiveSeat(-1);
      int betterCount = 0;
      for (int j = 0; j < occupiedCount(); ++j) {
        // Only strictly higher hands are counted, so rankHand values 900, 900 and 500 give ranks
        // 1, 1 and 3. Seats not visited keep rank 0, which buildPots treats as out of the
        // showdown.
        if (rankHand(seatHands[other]) > rankHand(seatHands[seat])) {
          ++betterCount;
        }
        other = nextActiveSeat(other);
      }
      showdownRanks[seat] = betterCount + 1;
      seat = nextActiveSeat(seat);
    }
  }

  // builds the main pot and side pots from each seat's contribution
  public static final void buildPots() {
    // Each pass builds one pot. Every seat puts in up to the smallest positive stake left of the
    // seats still in the showdown, and a seat with rank 0 does so without joining that pot's
    // winners. Stakes of 100, 300 and 300 give pot 0 300 and pot 1 400, the latter from the last
    // two seats; a folded 150 beside them adds 100 to pot 0 and 50 to pot 1.
    int pot = 0;
    int layer;
    do {
      // Each pass takes the smallest stake still open among the showdown seats, so every pot holds
      // equal shares from its contenders.
      layer = 0;
      // layer ends as the smallest positive entry of remaining among the seats in the showdown, or 0
      // once their stakes are spent, which stops the loop.
      for (int i = 0; i < seatCount; ++i) {
        if (showdownRanks[i] == 0) {
          continue;
        }
        if (layer > 0 && remainingStakes[i] > 0) {
          layer = Math.min(remainingStakes[i], layer);
        }
        else {
          layer = Math.max(remainingStakes[i], layer);
        }
      }
      for (int j = 0; j < seatCount; ++j) {
        if (remainingStakes[j] != 0) {
          if (remainingStakes[j] <= layer) {
            pots[pot] += remainingStakes[j];
            remainingStakes[j] = 0;
          }
          else {
            pots[pot] += layer;
            remainingStakes[j] -= layer;
          }
          if (showdownRanks[j] != 0) {
            potContenders[pot].addElement(new Integer(j));
          }
        }
      }
      ++pot;
    }
    while (layer > 0 && pot < potCount);
  }

  // decides which of the tied winners gets the odd chip
  public static final boolean takesOddChip(int seat, Vector contenders) {
    // The odd chip goes to the first listed seat numbered above getButtonSeat() whose rank is at
    // least as good. If there is none, the search wraps round to the lowest-numbered such seat.
    // buildPots lists seats in ascending order.
    int found = -1;
    // The search runs over the list twice: the first round looks above the button, the second
    // wraps round.
    for (int i = 0; i < contenders.size() * 2; ++i) {
      final int listed;
      if (((listed = ((Integer) contenders.elementAt(i % contenders.size())).intValue()) > getButtonSeat() ||
          i >= contenders.size()) && showdownRanks[listed] <= showdownRanks[seat]) {
        found = i % contenders.size();
        break;
      }
    }
    return ((Integer) contenders.elementAt(found)).intValue() == seat;
  }

  private static void showStackMessage() {
    // Only mode 0 shows the stack after a bet.
    if (getGameType() == 0) {
      showMessage(saveStackText());
    }
  }

  // The human's stack, as the ticker shows it. The cash bankroll follows it: addScore sets it to
  // what the buy-in left (bankrollLeft) plus the stack, and saves.
  private static String saveStackText() {
    addScore(getHumanChips());
    return getString(193) + getHumanChips();
  }

  public static final int getCardRank(int card) {
    // Cards run from 0 to 51: rank is the card modulo 13 and suit the card divided by 13. Card 25
    // is rank 12, suit 1.
    return card % 13;
  }

  public static final int getCardSuit(int card) {
    return card / 13;
  }

  public static final String cardToString(int card) {
    final char[] chars = new char[2];
    chars[0] = rankToChar(getCardRank(card));
    // Suits 0 to 3 print as d, c, h and s, so card 25 prints as "Ac".
    switch (getCardSuit(card)) {
      case 0:
        chars[1] = 'd';
        break;
      case 1:
        chars[1] = 'c';
        break;
      case 2:
        chars[1] = 'h';
        break;
      case 3:
        chars[1] = 's';
        break;
      default:
        break;
    }
    return new String(chars);
  }

  // rank 0 is a deuce, rank 12 an ace
  public static final char rankToChar(int rank) {
    char c;
    // Ranks 8 to 12 print as the letters T, J, Q, K and A.
    switch (rank) {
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
        // Ranks 0 to 7 map to '2' to '9'. Ranks 8 and 9 are handled above because rank + 2 would need
        // two digits.
        c = String.valueOf(rank + 2).charAt(0);
        break;
    }
    return c;
  }
}
