package com.ixvovio.game;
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
    
	public static int mode = 0;
	public static boolean doubleBuffer = false;
	public static boolean disableVibration = false;
	public static Display display;
	public static Displayable currentDisplayable;
	public static boolean gameRunning = false;
	public static int frameDelay = 100;
	public static boolean musicEnabled;
	public static boolean effectsOn;
	public static int demoMaxActivationCount;
	public static int coinCount = -1;
 	public static int demoMaxHands = -1;
    public static int currentLevel = -1;
	public static String demoUrl;
    public static String demoExpireText;
    public static String demoHandsExpireText;
    public static String demoExpireTitle;
    public static String demoConfirmationText;
    public static String demoConfirmationTitle;
    public static String message;
	public static String demoUpgradeMenuItem;
    public static String demoUpgradeTitle;
 	public static String aboutText;
	public static String demoOnlineText;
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
	public static Command alternateCommand;
	public static Command continueCommand;
	public static Command backCommand2;
	public static Command cancelCommand2;
	public static Command backCommand3;
	public static Command cancelCommand3;
	public static boolean errorShown = true;
	public static byte recordBuffer[] = new byte[50];
	public static boolean hasMoreHands = false;
	private static boolean guardFlag;
	public static String messageTitle;
	public static String infoText;
    public static String baseName;
	public static boolean backPressed = false;
	public static boolean[] flags = {
        false, true
    };
	public static int counters[] = {
        0, 2, 0, 7, 0
    };
	public static int activePlayerCount;
	public static int ante;
	public static int baseValue;
	public static boolean betLocked = false;
	public static int lastAction = 1;
	public static int cooldown;
	public static String playerName = "guest";
	public static final int[] iconResourceIds = {
        44, 45
    };
	public static final int[] iconFrameIndexes = {
        0, 1
    };
	public static int betIndex = -1;
	private static int lastKey;
	private static long blinkStart;
	private static int lastDigit;
	private static long lastAppendTime;
	public static StringBuffer logBuffer = null;
	private static Random random = null;
	private static Hashtable resourceCache;
	private static boolean resourcesReady = false;
	private static boolean isInitialised = true;
	/**
	 * Indexed by resource type code. Codes 0, 3 and 4 have no extension and read as null, so a
	 * lookup there yields null rather than a suffix.
	 */
	public static final String[] fileExtensions = {
        null, ".png", ".mid", null, null, ".dat", ".plt", ".gtf", ".mmf", ".mp3", ".wav", ".qcp", ".ott"
    };
	private static Object[][] menuTable;
	private static int chipCounts2[];
	private static byte resourceFlags[];
	private static int resourceOffsets[][] = (int[][]) null;
	private static byte dataBlocks[][] = (byte[][]) null;
	private static InputStream resourceStream;
	private static DataInputStream dataInput;
	private static int currentFileId = 2;
	private static int cardIndexes[];
	private static int loadedCount = 0;
	private static Object loadLock = new Object();
	private static boolean loadingBusy = false;
	private static GameMIDletWSOP instance2;
	private static Class classRef;
	public static Thread gameThread;
	public static boolean firstRun = true;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int cursor = 0;
	public static int scrollOffset;
	public static int animFrame3;
	public static boolean debugTiming;
	public static int clipRect[][] = new int[2][2];
	public static GameCanvas canvas;
	public static GameFont font;
	public static Font font2;
	public static boolean useCustomFont;
	public static int fontHeight;
	public static Image cardImage;
	public static Image cursorImage2;
	public static Image backImage;
	public static Image buttonImage;
	public static Image buttonImage2;
	public static Image arrowLeftImage;
	public static Image arrowRightImage2;
	public static Image barTopImage;
	public static Image barBottomImage;
	public static Image arrowImage;
	public static Image dimArrowImage;
	public static Image extraImage;
	public static int cellWidth2;
	public static int arrowWidth;
	public static int cellHeight;
	public static int boardTop;
	public static int originX;
	public static int originY;
	public static Image midPanelImage;
	public static Image arrowImage2;
	public static Image logoImage;
	public static int blinkCounter;
	public static int boardY;
	public static int handX;
	public static int handY;
	public static Image bannerImage;
	public static Image cursorImage3;
	public static int cursorHalfWidth;
	public static int cursorHalfHeight;
	public static int idleTicks;
	public static Image backgroundImage;
	public static int overlayWidth;
	public static int overlayHeight;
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
	public static Image bannerLeftImage;
	public static Image bannerRightImage;
	public static int labelHeight = 0;
	public static int bannerTimer = 0;
	public static boolean bannerMovingRight = true;
	public static long lastSaveTime = 0L;
	public static Image headerImage;
	public static Image footerImage;
	public static int bidAmount = 0;
	public static int messageY = 0;
	public static int messageMinX = 0;
	public static String currentMessage = null;
	public static int messageElapsed = 0;
	public static boolean messageScrolls = false;
	public static int messageDuration = 0;
	public static int cellWidth = 0;
	public static int labelMaxWidth;
	public static int handCount;
	public static GameFont fontData;
	public static int betAmount;
	public static int cursorX;
	public static int cursorY;
	public static int chipCount;
	public static int dealerIndex;
	public static int cursorMoveTicks = 0;
	public static Command dispatchingCommand;
	public static Command secondaryCommand;
	public static Command tertiaryCommand;
	public static Image offscreenImage;
	public static Graphics graphicsContext;
	public static final int rowIndices[] = {
        46, 47
    };
	public static final int[] colIndices = {
        0, 3, 2
    };
	/**
	 * Sized from the two tables beside it: rowIndices.length is 2 and colIndices has 3 entries,
	 * giving a 2 by 3 grid. Changing either table's length changes this grid.
	 */
	public static Image cardImages[][] = new Image[rowIndices.length][3];
	public static String errorPrefix = "";
	public static int selectedTile;
	public static String titleCaption;
	public static Image backgroundImages[] = new Image[1];
	public static int lineHeight;
	public static boolean dialogVisible = true;
	public static GameFont slotPanel;
	public static Image dialogImage;
	public static int animFrame;
	public static String stringTable[];
	public static String alternateItems[];
	public static boolean dialogOpen;
	public static boolean dialogModal;
	public static int firstVisibleIndex;
	public static int selectedIndex;
	public static int activeMode;
	public static int visibleRows;
	public static int menuId;
	public static boolean highlightEnabled = false;
	public static int lastTurn = 0;
	public static int stripCount;
	public static boolean busy = false;
	public static int clickCount = 0;
	public static boolean scrollDown;
	public static int bottomMargin = 0;
	public static int commandCount = 0;
	public static GameFont currentFont;
	public static int bottomBarHeight = 52;
	public static String popupText = null;
	public static int chipAnimStage = 0;
	public static int chipBarOffset = 0;
	public static boolean introPlayed = false;
	public static boolean hasChips = false;
	public static boolean chipsAnimating = false;
	public static boolean holdFlag = true;
	public static int chipState = 0;
	public static long lastTickTime;
	public static int animFrame2;
	public static String[] cardNames;
	public static GameCanvas canvasListener;
	public static int dealerSeat = 0;
	public static int humanSeat = 6;
	public static boolean fastForward = false;
	public static int roundCounter;
	public static int roundStage;
	public static String resultText;
	public static int winnerIndex;
	public static int winningAmount;
	public static boolean showdownPending;
	public static int potTotal;
	public static int sidePot;
	public static int currentBet;
	public static int minimumRaise;
	public static int smallBlind;
	public static int bigBlind;
	public static int selectedStack = 2000;
	public static int selectedLimit = 400;
	/**
	 * Eight slots, indexes 0 to 7, the same size as players. humanSeat, 6, has to stay below 8 to
	 * index either array.
	 */
	public static int[] playerStacks = new int[8];
	public static int[] rankCounts = new int[14];
	public static final int[] defaultSettings = {
        0, 56, 10, 0, 0, 3, 4, 0, 0, 0, 0, 0, 0
    };
	public static final byte[] stringAttributes = {
        0, 2, 68, 68, 68, 68, 68, 68, 68, 6, 68, 68, 68, 68, 68, 100, 68, 68, 68, 68, 68, 68, 68, 68,
        68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 68, 100, 100, 68,
        68, 68, 68, 68, 68, 68, 68, 0, 68, 68, 68, 68, 68, 68, 68, 68, 68, 0, 68, 68, 0, 68, 68, 68
    };
	public static String[] playerNames;
	public static final int[] buyInOptions = {
        1500, 5000, 10000
    };
	public static final int[] bankrollOptions = {
        1500, 3000, 5000
    };
	/**
	 * Each entry in limitOptions is a fifth of the stack at the same index: 2000/400, 10000/2000
	 * and 60000/12000. The defaults selectedStack 2000 and selectedLimit 400 match index 0 of both
	 * tables.
	 */
	public static final int[] stackOptions = {
        2000, 10000, 60000
    };
	public static final int[] limitOptions = {
        400, 2000, 12000
    };
	/**
	 * Holds 33 levels, the same count as blindLevels. The first nonzero ante, 25, sits at index 3,
	 * beside a blind of 100.
	 */
	public static final int[] anteLevels = {
        0, 0, 0, 25, 50, 50, 50, 75, 100, 100, 200, 200, 300, 400, 500, 500, 500, 1000, 1000, 1000,
        2000, 2000, 3000, 4000, 5000, 5000, 5000, 10000, 10000, 10000, 20000, 20000, 30000
    };
	public static final int[] blindLevels = {
        25, 50, 100, 100, 150, 200, 250, 300, 400, 500, 600, 800, 1000, 1200, 1500, 2000, 2500, 3000,
        4000, 5000, 6000, 8000, 10000, 12000, 15000, 20000, 25000, 30000, 40000, 50000, 60000, 80000, 100000
    };
	/**
	 * These scratch arrays are static, so one copy is shared by all callers. A caller that keeps a
	 * result must copy it before the next use overwrites it.
	 */
	private static int[] handResult = new int[6];
	private static int[] rankHistogram = new int[13];
	private static int[][] rankGroups = new int[6][2];
	private static int[] suitHistogram = new int[4];
	private static int[] straightHigh = new int[1];
	private static int[] rankCountsScratch = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	private static int[] suitCountsScratch = {
        0, 0, 0, 0
    };
	private static int[] handValueScratch = {
        0, 0, 0, 0, 0, 0
    };
	private static CardDeck evalDeck = new CardDeck();
	private static int deckPosition = 0;
	private static int dealtCount = 0;
	private static int burnCount = 0;
	/**
	 * A 52 by 52 table is 2704 ints allocated at class load. It has one cell for each ordered pair
	 * of indexes 0 to 51.
	 */
	private static int[][] pairTable = new int[52][52];
	private static String[] rankNames;
	private static String[] suitNames;
	private static String[] handNames;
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
	public static Image cachedImage = null;
	public static int tableX;
	public static int tableY;
	public static int tableWidth;
	public static int tableHeight;
	public static int tickCount = 0;
	public static int minDelay = 10;
	public static int maxDelay = 20;
	public static PokerPlayer[] players = new PokerPlayer[8];
	/**
	 * Static initializers run in source order. createPlayerOrder therefore sees every static
	 * declared below this line still at its default: null, 0 or false.
	 */
	public static int[] playerOrder = createPlayerOrder();
	public static int activePlayer = 0;
	public static int dealerPosition = 0;
	public static int actingSeat;
	public static int lastRaiser = -1;
	public static int raiseCount;
	public static Hashtable settingsTable = new Hashtable();
	public static int tournamentLevel = 0;
	public static int handNumber = 1;
	public static int eliminatedCount = 0;
	public static int bustedCount = 0;
	public static int finishPosition;
	public static int[][] payoutTable;
	public static int prizeMoney;
	public static int bettingRound = 0;
	public static int callAmount;
	public static int raiseAmount = 0;
	public static boolean allInPending = false;
	public static boolean foldPending = false;
	public static int timerStart;
	public static int timerLength;
	public static int bonusCount = 0;
	public static boolean tutorialShown = false;
	/**
	 * Nine consecutive keys from 131073 (2 * 65536 + 1) to 131081.
	 */
	public static int[] saveKeys = {
        131073, 131074, 131075, 131076, 131077, 131078, 131079, 131080, 131081
    };
	public static String[] menuItems;
	public static String[] optionItems;
	public static String[] difficultyNames;
	public static String[] speedNames;
	public static String[] tableNames;
	public static String[] statLabels;
	public static String[] helpPages;
	public static String[] tipTexts;
	public static String headerText;
	public static String footerText;
	public static String[] creditLines;
	public static String scoreText;
	public static String[] wrappedLines = null;
	public static String[] pendingLines;
	public static CardDeck deck;
	public static int[][] handHistory;
	public static int historyCount = 0;
	public static boolean historyShown = false;
	public static int scrollIndex = 0;
	public static int pageSize = 8;
	public static int maxEntries = 15;
	public static int entryCount = 0;
	public static boolean listDirty = false;
	public static int listCursor;
	public static boolean listLocked = false;
	public static int[] listValues;
	public static int listTop;
	public static int listBottom;
	public static int[] columnX;
	public static int[] columnWidth;
	public static int[] columnAlign;
	public static Vector[] eventQueues;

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
        int i;
        int j;
        // Swaps two priorities. With musicEnabled, ok, menu, alternate, backCommand2 and
        // cancelCommand3 get 2, while back, cancel, exit, continue and cancelCommand2 get 1;
        // otherwise the reverse. In MIDP the lower number is the more important command, which
        // decides which one the device puts first.
        if(musicEnabled) {
            i = 2;
            j = 1;
        } else {
            i = 1;
            j = 2;
        }
        // Type 1 is Command.SCREEN for every command here; only the priority differs between them.
        backCommand = new Command(getString(37), 1, j);
        okCommand = new Command(getString(25), 1, i);
        cancelCommand = new Command(getString(22), 1, j);
        menuCommand = new Command(getString(6), 1, i);
        cmdExit = new Command(getString(23), 1, j);
        alternateCommand = new Command(" ", 1, i);
        continueCommand = new Command(" ", 1, j);
        backCommand2 = new Command(getString(26), 1, i);
        cancelCommand2 = new Command(getString(27), 1, j);
        cancelCommand3 = new Command(getString(24), 1, i);
    }

	public GameMIDletWSOP() {
        // instance is set first because startGame3 opens lang.dat through instance.getClass().
        // startApp cannot run before this constructor returns.
        instance = this;
		loadConfig();
	}

	public final void startApp() {
		startGame3();
	}
	
	/**
	 * MIDP calls startApp on the first start and again on every resume after pauseApp. A null
	 * display marks the first call, and only the resume branch uses display.
	 */
	public static final void startGame3() {
        if(display == null) {
   			// Reads the MIDlet-Version attribute from the JAD or manifest. statusText is null when
   			// the attribute is absent.
   			statusText = readAppProperty("MIDlet-Version");
			gameCanvas = new GameCanvas();
			// Any failure here is swallowed and startup goes on. That includes a missing
			// /lang.dat, where getResourceAsStream returns null and the first read throws.
			try {
				DataInputStream dis = new DataInputStream(instance.getClass().getResourceAsStream("/lang.dat"));
				loadLanguage(dis);
				dis.close();
			} catch (Exception ex) { 
			}
			// Commands take their labels from getString, so they are built after the language load
			// above. Built earlier, they would read labels before lang.dat is in.
			createCommands();
			startGame2();
        } else {
            // errorShown is initialised to true. While it stays true, a resume only clears the
            // loading flag and the game thread is not resumed.
            if(errorShown) {
                setLoadingBusy(false);
			} else if(gameCanvas != null) {
				resumeGameThread();
			}
			// Re-shows the saved screen only when one was recorded and something else is current,
			// as after a system interruption. A display already showing it is left alone.
			if((currentDisplayable != null) && (display.getCurrent() != currentDisplayable)) {
				display.setCurrent(currentDisplayable);
			}
        }
	}
}
