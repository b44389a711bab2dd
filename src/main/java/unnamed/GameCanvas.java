package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import com.ixvovio.game.GameMIDletWSOP;

/**
 * The full-screen canvas the MIDlet shows. It hands painting, keys, visibility and the game
 * thread to the MIDlet; the soft-key commands are kept and drawn by the game itself.
 */
public class GameCanvas extends Canvas implements Runnable {

    public GameCanvas() {
        GameMIDletWSOP.setCanvas(this);
    }

    protected void paint(Graphics g) {
        if (GameMIDletWSOP.doubleBuffer && GameMIDletWSOP.graphicsContext != null) {
            GameMIDletWSOP.paintFrame(GameMIDletWSOP.graphicsContext);
            g.drawImage(GameMIDletWSOP.offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            GameMIDletWSOP.paintFrame(g);
        }
    }

    protected void keyPressed(int keyCode) {
        GameMIDletWSOP.onKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        GameMIDletWSOP.onKeyReleased(keyCode);
    }

    protected void hideNotify() {
        GameMIDletWSOP.pauseGame();
    }

    protected void showNotify() {
        GameMIDletWSOP.resumeGame();
    }

    public void run() {
        GameMIDletWSOP.runGameLoop();
    }

    public void addCommand(Command command) {
        GameMIDletWSOP.registerCommand(command);
    }

    public void removeCommand(Command command) {
        GameMIDletWSOP.removeCommand(command);
    }
}
