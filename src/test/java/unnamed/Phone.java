package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.io.Writer;

import com.ixvovio.game.GameMIDletWSOP;

/**
 * Test helper: starts the game in MicroEmulator inside the test JVM, with the repository's
 * game.jad and any extra JAD lines, and sends key presses to the game's canvas. Each test class
 * runs in a JVM of its own, so every class sees a fresh start.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public interface Condition {
        boolean holds();
    }

    public static void start(String... jadLines) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Writer out = new FileWriter(jad);
        BufferedReader in = new BufferedReader(new FileReader("game.jad"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            out.write(line + "\n");
        }
        in.close();
        for (String line : jadLines) {
            out.write(line + "\n");
        }
        out.close();
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system",
                "--propertiesjad", jad.getAbsolutePath(), "com.ixvovio.game.GameMIDletWSOP"});
        waitFor("the sound question", new Condition() {
            public boolean holds() { return GameMIDletWSOP.currentScreen == 15; }
        });
    }

    /** A key as the phone delivers it: on the display's event thread, in turn with painting. */
    public static void press(final int keyCode) {
        onEventThread(new Runnable() {
            public void run() {
                GameMIDletWSOP.gameCanvas.keyPressed(keyCode);
                GameMIDletWSOP.gameCanvas.keyReleased(keyCode);
            }
        });
    }

    /** Runs r on the display's event thread, as the host runs the MIDlet's calls, and waits for it. */
    public static void onEventThread(final Runnable r) {
        final boolean[] done = {false};
        GameMIDletWSOP.display.callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    done[0] = true;
                }
            }
        });
        waitFor("the event thread", new Condition() {
            public boolean holds() { return done[0]; }
        });
    }

    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForScreen(final int screen) {
        waitFor("screen " + screen, new Condition() {
            public boolean holds() { return GameMIDletWSOP.currentScreen == screen && GameMIDletWSOP.gameState == 4; }
        });
    }
}
