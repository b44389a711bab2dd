package com.ixvovio.game;

import com.sprintpcs.media.Clip;
import com.sprintpcs.media.Player;
import com.sprintpcs.media.Vibrator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import unnamed.GameCanvas;
import unnamed.GameFont;

public class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {

    public static int mode = 0;

    public static boolean doubleBuffer;

    public static boolean gameRunning;

    public static int frameDelay;

    public static boolean musicEnabled;

    public static boolean effectsOn;

    public static int cooldown;

    public static String statusText;
    public static String infoText;
    public static String demoExpireText;
    public static String demoExpireTitle;
    public static String demoUpgradeMenuItem;
    public static String demoUpgradeTitle;
    public static String demoOnlineText;

    public static int currentScreen;

    public static GameMIDletWSOP instance;

    public static GameCanvas mainCanvas;

    public static String aboutText;

    public static Command backCommand;

    public static byte recordBuffer[];

    public static String message;
    public static String messageTitle;
    public static String gamePopupMessage;

    public static boolean flags[];
    public static int counters[];

    public static int baseValue;
    public static int menuId;

    public static String playerName;

    public static StringBuffer logBuffer;

    private static Random random;

    private static Hashtable resourceCache;

    private static boolean paintPending;
    private static boolean inMenu;

    public static final String suffixes[];
    private static Object menuTable[][];
    private static int chipCounts2[];
    private static byte resourceFlags[];
    private static int resourceOffsets[][];
    private static byte dataBlocks[][];
    private static InputStream resourceStream;
    private static DataInputStream dataInput;
    private static int currentFileId;
    private static int cardIndexes[];
    private static int loadedCount;
    private static Object loadLock;
    private static boolean loadingBusy;
    private static GameMIDletWSOP instance2;
    private static Class classRef;

    public static Thread gameThread;
    public static boolean inputLocked;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int currentLevel;
    public static int scrollOffset;
    public static int animFrame3;
    public static boolean debugTiming;
    public static int[][] clipRect;

    public static GameCanvas canvas;

    public static int fontHeight;
    public static int cellHeight;

    public static Image backgroundImage;

    public static int iconHeight;

    public static Command leftCommand;
    public static Command rightCommand;

    public static Image offscreenImage;
    public static Graphics graphicsContext;

    public static String errorPrefix;

    public static int selectedTile;
    public static int animFrame;
    public static int cursorIndex;
    public static boolean busy;
    public static int clickCount;
    public static int bottomMargin;
    public static int commandCount;

    public static GameFont currentFont;

    public static long lastTickTime;
    public static int animFrame2;

    public static GameCanvas canvasListener;

    public static int continueLevel;

    public static int hitCount;
    public static int keyPressed;
    public static int keyReleased;

    public static int stats[];

    public static final int defaultCounts[];
    public static final byte defaultFlags[];

    public static int stageTimer;
    public static int gameMode;
    public static int resultCode;

    /**
     * While counters[0] is 0, the score restarts from baseValue. With baseValue 100, adding 5
     * gives 105. stats[5] keeps the highest score reached.
     */
    public static final void addScore(int amount) {
        if (counters[0] == 0) {
            stats[0] = baseValue + amount;
        } else {
            stats[0] = stats[0] + amount;
        }
        stats[5] = Math.max(stats[5], stats[0]);
        commitStats();
    }

    /**
     * Both ends are inclusive, in either order. randomRange(5, 2) returns 2 + randomInt(4), which
     * is 2..5.
     */
    public static final int randomRange(int from, int to) {
        return Math.min(from, to) + randomInt(1 + Math.abs(to - from));
    }

    /**
     * bound must be positive; 0 throws ArithmeticException from the modulo.
     */
    public static final int randomInt(int bound) {
        if (random == null)
            random = new Random(System.currentTimeMillis());
        return Math.abs(random.nextInt()) % bound;
    }

    public static final boolean writeRecord(String name, int id, byte data[]) {
        boolean ok = true;
        try {
            // RMS record ids start at 1 and setRecord needs an existing id. Writing id 3 to an
            // empty store adds records 1 to 3, then overwrites 3. Any failure returns false.
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte filler[] = {0};
            // pad the store with placeholder records up to the wanted id
            while (store.getNumRecords() < id) {
                store.addRecord(filler, 0, filler.length);
            }
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Returns null if the store or record cannot be read.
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
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public static final DataInputStream openRecord(String name, int id) {
        DataInputStream stream = null;
        byte data[] = readRecord(name, id);
        if (data != null)
            stream = new DataInputStream(new ByteArrayInputStream(data));
        return stream;
    }

    /**
     * The store is not created here, so a missing store or id gives -1.
     */
    public static final int getRecordSize(String name, int id) {
        int size = -1;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            size = store.getRecordSize(id);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * The flag set here is the one playClip checks before playing anything.
     */
    public static final void setSoundEnabled(boolean b) {
        paintPending = b;
    }

    /**
     * The flag set here is the one vibrate checks.
     */
    public static final void setVibrationEnabled(boolean b) {
        inMenu = b;
    }

    /**
     * For clips the high 16 bits are the resource type and the low 16 bits the resource id.
     * 0x000B0003 is type 11, id 3. The raw bytes are released after the Clip is built, so only the
     * Clip stays in memory.
     */
    public static final void preloadClip(int id) {
        if (resourceCache == null)
            resourceCache = new Hashtable();
        Integer id2 = new Integer(id);
        if (resourceCache.get(id2) == null) {
            Clip clip = createClip(id);
            releaseResource(highWord(id), lowWord(id));
            resourceCache.put(id2, clip);
        }
    }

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

    private static String getMediaType(int li) {
        if (li == 11)
            return "audio/vnd.qcelp";
        return "audio/midi";
    }

    public static final void playSound(int id) {
        playClip(id, 0);
    }

    /**
     * An id of -1 means no sound. A clip not in the cache is rebuilt on every call, and whatever
     * is playing is stopped first.
     */
    public static final void playClip(int id, int loopMillis) {
        if (id == -1 || !paintPending)
            return;
        Clip clip = null;
        if (resourceCache != null) {
            Integer id2 = new Integer(id);
            clip = (Clip) resourceCache.get(id2);
        }
        if (clip == null)
            clip = createClip(id);
        Player.stop();
        Player.play(clip, loopMillis);
    }

    public static final void stopSound() {
        Player.stop();
    }

    public static final void vibrate(int vibeMillis) {
        if (!inMenu)
            return;
        Vibrator.vibrate(vibeMillis);
    }

    private static int lowWord(int i) {
        return i & 0xffff;
    }

    private static int highWord(int i) {
        return i >> 16;
    }

    /**
     * Builds one slot row per resource type and the start offset of each type in the flat
     * resourceFlags array. Type 0 is skipped. With counts {_, 3, 0, 2}, cardIndexes becomes [5, 0,
     * 3, 3], and type 2 gets a null row.
     */
    public static final void init(GameMIDletWSOP midlet) {
        instance2 = midlet;
        classRef = ((Object) (midlet)).getClass();
        chipCounts2 = defaultCounts;
        resourceFlags = defaultFlags;
        int exout = 0;
        int type_intoin = 0;
        int i = 0;
        int max = chipCounts2.length;
        menuTable = new Object[max][];
        cardIndexes = new int[max];
        for (type_intoin = 1; type_intoin < max; type_intoin++) {
            if ((exout = chipCounts2[type_intoin]) > 0) {
                menuTable[type_intoin] = new Object[exout];
            }
            cardIndexes[type_intoin] = i;
            i += exout;
        }

        // total number of resources
        cardIndexes[0] = i;
    }

    /**
     * Walks resourceFlags in the same order that init laid out cardIndexes. Only items with bit 4
     * are loaded here, and bit 2 wins over bit 64. Items with flags 0 or already loaded are
     * counted without a progress update.
     */
    private static int loadResources() throws IOException, RecordStoreException {

        try {
            int max = chipCounts2.length;
            int type_intoin = 1;

            int currentCardIndex = 0;
            int exout = 0;

            for (int j = 1; j < max; j++) {
                if ((exout = chipCounts2[j]) < 1) {
                    continue;
                }
                for (type_intoin = 0; type_intoin < exout; type_intoin++) {
                    int i = 0;
                    waitWhileLoading();
                    i = resourceFlags[currentCardIndex + type_intoin];
                    if (i == 0 || (i & 8) != 0) {
                        loadedCount++;
                    } else {

                        if ((i & 4) != 0) {

                            if ((i & 2) != 0) {
                                loadResourceItem(j, type_intoin);
                            } else if ((i & 64) != 0)
                                loadResourceFile(j, type_intoin);

                        }
                        setProgress(++loadedCount, cardIndexes[0]);
                        Thread.yield();
                    }
                }

                currentCardIndex += exout;
            }

        } finally {
            // The shared data stream and index are dropped even on failure, so a later load
            // reopens them from scratch.
            closeResources(null);
        }
        return 0;
    }

    /**
     * The lock is held only for the check, so setLoadingBusy is never blocked during the 100 ms
     * sleep.
     */
    private static void waitWhileLoading() {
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
        resourceStream = null;
        dataInput = null;
        resourceOffsets = (int[][]) null;
        dataBlocks = (byte[][]) null;
    }

    /**
     * The low word is the image id and the high word is the palette key. 0x00020005 gives image 5
     * with key 2, which is the reverse of the packing used for clips.
     */
    public static final Image getImage(int i) {
        if (i == -1)
            return null;
        return loadImage(lowWord(i), highWord(i));
    }

    public static final Image loadImage(int type, int key) {
        Image image = null;

        Object obj = null;

        if (type == -1)
            return null;
        if (menuTable[1][type] == null)
            loadResourceItem(1, type);
        // Bit 32 keeps a type-1 item as raw bytes, decoded on every call. Without it the slot
        // already holds a decoded Image.
        if ((resourceFlags[cardIndexes[1] + type] & 32) == 0) {
            image = (Image) menuTable[1][type];
        } else {
            // raw image bytes; a non-zero key swaps in another palette at offset 41 while decoding
            byte imageData[] = (byte[]) menuTable[1][type];
            byte temp[] = null;
            int templen = 0;
            if (key != 0) {
                byte key_bytes[] = getBytes(6, key);
                templen = key_bytes.length;
                temp = new byte[templen];
                System.arraycopy(imageData, 41, temp, 0, templen);
                System.arraycopy(key_bytes, 0, imageData, 41, templen);
            }
            try {
                image = Image.createImage(imageData, 0, imageData.length);
            } catch (Exception e) {
                throw new RuntimeException((String) null);
            }

            // Put the original bytes back so the cached raw data always decodes with the default
            // palette on the next call.
            if (key != 0) {
                System.arraycopy(temp, 0, imageData, 41, templen);
            }
        }
        return image;
    }

    /**
     * Loads on first use. Returns null if the load failed.
     */
    public static final byte[] getBytes(int resourcetype, int resid) {
        if (menuTable[resourcetype][resid] == null)
            loadResourceItem(resourcetype, resid);
        return (byte[]) menuTable[resourcetype][resid];
    }

    /**
     * Index layout for each type 1..n: an int count, then count pairs of an int offset and a byte
     * data-file id. Slot 0 of each row is left unused.
     */
    public static final void readResourceIndex() throws IOException {
        InputStream is = classRef.getResourceAsStream("/1.rpk");
        DataInputStream dis = new DataInputStream(is);
        int amount = 0;
        resourceOffsets = new int[chipCounts2.length][];
        dataBlocks = new byte[chipCounts2.length][];
        for (int i = 1; i < chipCounts2.length; i++) {
            amount = dis.readInt();
            resourceOffsets[i] = new int[amount + 1];
            dataBlocks[i] = new byte[amount + 1];

            for (int j = 1; j <= amount; j++) {
                resourceOffsets[i][j] = dis.readInt();
                dataBlocks[i][j] = dis.readByte();
            }
        }

        dis.close();
    }

    public static final void loadResourceFile(int type, int id) {
        try {
            int item_id_offset = cardIndexes[type];
            int flags = resourceFlags[item_id_offset + id];

            if ((flags & 8) != 0) // if already_loaded
            {
                return;
            }
            if ((flags & 64) != 0) // f_resource_from_another_file
            {
                if (resourceOffsets == null) {
                    readResourceIndex();
                }
                int startOffset = resourceOffsets[type][id];
                int subtractOut = 0;
                int endOffset = resourceOffsets[type][id + 1];
                // The stream is read in sequence and never skipped or rewound. Items sharing a
                // data file must therefore be loaded in their stored order. A different file id
                // closes the stream and opens "/<id>.rpk" from its start.
                if (resourceStream == null
                        || currentFileId != (int) dataBlocks[type][id]) {
                    if (resourceStream != null) {
                        resourceStream.close();
                        resourceStream = null;
                    }

                    resourceStream = (classRef.getResourceAsStream("/"
                            + dataBlocks[type][id] + ".rpk"));
                    dataInput = new DataInputStream(resourceStream);
                }

                currentFileId = dataBlocks[type][id];
                int size_in_file = 0;
                // The sign of an offset encodes the item's size. A negative end offset gives -end
                // bytes. A negative start gives end bytes. Otherwise the size is end - start, so
                // start 100 and end 250 read 150 bytes.
                if (endOffset < (size_in_file = 0)) {
                    size_in_file = -endOffset;
                } else if (startOffset < 0) {
                    size_in_file = endOffset;
                } else {
                    size_in_file = endOffset - startOffset;
                }

                byte b[] = null;
                b = new byte[size_in_file];
                dataInput.read(b, 0, b.length);

                int originalType = type;
                if ((flags & 32) != 0) {
                    type = 0;
                }
                switch (type) {

                    case 1:
                        menuTable[type][id] = Image.createImage(b, 0, b.length);
                        break;

                    default:

                        menuTable[originalType][id] = b;
                        break;
                }
            }
            // Bit 8 is set even when neither bit 64 nor a load happened, so the item is not tried
            // again until releaseResource clears it.
            resourceFlags[item_id_offset + id] |= 8;
        } catch (Exception e) {
            Object obj = null;
            // Any failure here is turned into a RuntimeException. loadResourceItem swallows it, so
            // the caller just sees a null slot.
            throw new RuntimeException((String) null);
        }

    }

    public static final void loadResourceItem(int type, int id) {
        try {
            int item_id_offset = cardIndexes[type];
            int flags = resourceFlags[item_id_offset + id];
            if ((flags & 8) != 0) // if already_loaded
            {
                return;
            }
            if ((flags & 2) != 0) // f_IndividualResourceFile
            {
                StringBuffer sb = new StringBuffer(8);
                sb.append("/");
                sb.append(id);
                sb.append(suffixes[type]);
                int originalType = type;
                if ((flags & 32) != 0) {
                    type = 0;
                }
                switch (type) {

                    case 1:
                        menuTable[1][id] = Image.createImage(sb.toString());
                        break;

                    default:

                        menuTable[originalType][id] = readAllBytes(sb.toString());
                        break;
                }

            } else if ((flags & 64) != 0) // f_resource_from_another_file
            {
                loadResourceFile(type, id);
            }
            // This is only reached without an exception. A failed load leaves bit 8 clear, so the
            // next access retries it.
            resourceFlags[item_id_offset + id] |= 8;
        } catch (Exception _ex) {
        }
    }

    /**
     * Reads in 5120-byte chunks until read returns 0 or less.
     */
    public static final byte[] readAllBytes(String name) throws IOException {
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
        if (menuTable[type][id] != null) {
            int item_id_offset = cardIndexes[type];
            menuTable[type][id] = null;
            // -9 is ~8, so only the loaded bit is cleared and the next getBytes or loadImage
            // reloads the item.
            resourceFlags[item_id_offset + id] &= -9;
            return true;
        } else {
            return false;
        }
    }

    /**
     * A normal load reports 0. Store-full is caught before its superclass so it gets its own code,
     * 4. Other store errors give 3, and anything else gives 2.
     */
    public static final void preloadResources() {
        try {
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

    public static final void setLoadingBusy(boolean busy) {
        synchronized (loadLock) {
            loadingBusy = busy;
        }
    }

    public static final void setCanvas(GameCanvas canvas) {
        GameMIDletWSOP.canvas = canvas;
        GameMIDletWSOP.canvas.setFullScreenMode(true);
        screenWidth = ((Displayable) GameMIDletWSOP.canvas).getWidth();
        // mode is added to the reported canvas height.
        screenHeight = ((Displayable) GameMIDletWSOP.canvas).getHeight() + mode;

        centerX = screenWidth >> 1;

        // Width above 130 gives 6, 121..130 gives 3, and 120 or less gives 2.
        animFrame = screenWidth > 130 ? 6 : screenWidth > 120 ? 3 : 2;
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
        if (inputLocked) {
            return;
        }

        lastTickTime = System.currentTimeMillis();
        Thread curth = Thread.currentThread();
        try {
            // The loop ends when gameThread is set to null or replaced, so stopGameThread stops it
            // after the current frame.
            while (curth == gameThread) {
                long currentTimeMillis = 0;
                int tick = (int) ((currentTimeMillis = System
                        .currentTimeMillis()) - lastTickTime);
                lastTickTime = currentTimeMillis;
                // Ticks are at least 10 ms. The time read before the sleep becomes the next base,
                // so the sleep is counted in the next tick. With frameDelay 50 and tick 20, it
                // sleeps 30 ms.
                tick = Math.max(10, tick);
                if (tick < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - tick);
                    } catch (InterruptedException _ex) {
                    }
                }
                animFrame2++;
                if (currentLevel == 3) {
                    advanceBy(tick);
                    checkTickLimit(tick);
                } else if (currentLevel == 6) {
                    updateIntro(tick);
                    if (stageTimer == 3250) {
                        finishIntro();
                        enterLevel(1, 2500);
                    }
                } else if (currentLevel == 1 || currentLevel == 2) {
                    // Level 1 counts down to level 2, which runs another 2500 ms before initMenu.
                    selectedTile -= tick;
                    if (selectedTile <= 0) {
                        if (currentLevel == 2) {
                            selectedTile = 0;
                            initMenu();
                        } else {
                            selectedTile = 2500;
                            currentLevel = 2;
                        }
                    }
                } else if (advanceFade(tick)) {
                    stopGameThread();
                }
                ((Canvas) (canvas)).repaint();
                if (currentLevel == 3)
                    checkTickLimit(tick);
            }
        } catch (Exception e) {
            // Any exception ends the loop and is shown as message 21.
            showMessage(21, new StringBuffer().append(errorPrefix).append(e)
                    .toString(), "EXCEPTION");
        }
    }

    /**
     * Keeps the largest tick for the debug overlay. A tick longer than a positive animFrame3 opens
     * screen 17.
     */
    private static void checkTickLimit(int tick) {
        if (debugTiming)
            scrollOffset = Math.max(tick, scrollOffset);
        if (animFrame3 > 0 && tick > animFrame3)
            showScreen(17);
    }

    /**
     * While busy, clickCount drops by 5 per frame, not per millisecond. It returns true only when
     * not busy and not on screen 15, which stops the game thread.
     */
    public static final boolean advanceFade(int tick) {
        if (busy) {
            clickCount -= 5;
            if (clickCount <= 0) {
                clickCount = 0;
                setBusy(false);
            }
            return false;
        }
        if (currentScreen == 15)
            return false;
        return true;
    }

    /**
     * inputLocked marks a stopped thread, so resumeGameThread can restart it and runGameLoop
     * returns at once until then.
     */
    public static final void stopGameThread() {
        hitCount = 0;
        keyPressed = 0;
        keyReleased = 0;
        if (gameThread != null) {
            gameThread = null;
            inputLocked = true;
        }
    }

    public static final void resumeGameThread() {
        if (inputLocked)
            startGameThread();
    }

    /**
     * lastTickTime is reset so the first tick does not include the time spent stopped.
     */
    public static final void startGameThread() {
        if (gameThread == null) {
            inputLocked = false;
            lastTickTime = System.currentTimeMillis();
            gameThread = new Thread(canvasListener);
            gameThread.start();
        }
    }

    public static final void paintFrame(Graphics graphics) {
        try {
            if (currentLevel == 3) {
                paintGame(graphics);
                if (debugTiming) {
                    graphics.setColor(0xffffff);
                    graphics.drawString(new StringBuffer().append(
                            "max tick: ").append(scrollOffset).toString(), 3, 3, 20);
                }
            } else if (currentLevel == 1 || currentLevel == 2) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawBackground(graphics);
                if (currentLevel == 2) {
                    Image selectedMenuIcon = getImage(8);
                    graphics.drawImage(selectedMenuIcon, screenWidth >> 1,
                            screenHeight - selectedMenuIcon.getHeight() - 10,
                            17);

                }
            } else if (currentLevel == 5) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                Image splash = getImage(2);
                if (splash != null) {
                    int w = splash.getWidth();
                    int h = splash.getHeight();
                    // Centers the splash plus a 10 px gap, a 10 px bar and a text line. Height
                    // 208, image 100 and font 15 give (208-100-10-10-15-5)>>1 = 34, so the bar
                    // sits at y 144.
                    int cy = (screenHeight - h - 10 - 10 - graphics.getFont().getHeight() - 5) >> 1;
                    drawSprite(graphics, splash, clipRect, centerX - (w >> 1),
                            cy, w, h, 0, 0, 0);
                    drawProgressBar(graphics, 10, cy + h + 10, screenWidth - 20,
                            10);
                }
            } else if (currentLevel == 4) {
                drawScene(graphics);
            } else if (currentLevel == 6) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                paintIntro(graphics);
            }
            // These levels fill the whole screen and draw no soft key bar.
            if (currentLevel == 5 || currentLevel == 1 || currentLevel == 2
                    || currentLevel == 6) {
                return;
            }
            // soft key bar at the bottom of the screen
            graphics.setClip(0, 0, screenWidth, screenHeight);
            int width = screenWidth;
            int y = screenHeight - bottomMargin;
            // On screen 16, after 20 frames the bar slides down 1 px per frame and stops drawing
            // once it is off screen.
            if (currentScreen == 16) {
                y = screenHeight - bottomMargin;
                if (commandCount > 20)
                    y += commandCount - 20;
                if (y > screenHeight)
                    return;
                commandCount++;
            }
            graphics.setClip(0, y, width, bottomMargin);
            String addtext = null;
            String otext = null;
            if (leftCommand != null)
                otext = leftCommand.getLabel();
            if (rightCommand != null)
                addtext = rightCommand.getLabel();
            int fontstyle = 0;
            setRenderer(currentFont);
            if (currentScreen == 1 || currentScreen == 16) {
                drawSeparator(graphics, y);
            }

            // Labels are centered vertically in the bar and horizontally 39 px from each edge
            // (anchor 17 is HCENTER|TOP).
            y += ((bottomMargin - fontHeight) >> 1);
            if (otext != null)
                drawText(graphics, otext, 39, y, 17, fontstyle);
            if (addtext != null)
                drawText(graphics, addtext, width - 39, y, 17, fontstyle);
        } catch (Exception _ex) {
        }

    }

    public static final void drawSprite(Graphics g, Image resource,
            int clipRect[][], int drawAtX, int drawAtY, int w, int h, int fx,
            int fy, int flip) {
        // Anchor 20 is TOP|LEFT, and flip is passed as the region transform.
        g.drawRegion(resource, fx, fy, w, h, flip, drawAtX, drawAtY, 20);
    }

    public static final void restartLevel() {
        continueLevel = -1;
        gameMode = 15;
        currentLevel = 4;
        System.gc();
    }

    public static final void pauseGame() {
        // The app is paused only when gameRunning is false.
        if (!gameRunning)
            instance.pauseApp();
    }

    public static final void resumeGame() {
        if (!gameRunning)
            instance.startApp();
    }

}
