package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The font the dialogs and the table draw their text with. No glyph data ships with the game,
 * so it draws with the device's small system font, in white, whatever data it is loaded with.
 */
public class GameFont {
    private final Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Image image;
    public int height = systemFont.getHeight();
    public int lineHeight = height;
    public int lineSpacing = 1;

    public void load(byte[] data) {
    }

    public int width(String s) {
        return s == null ? 0 : systemFont.stringWidth(s);
    }

    public int width(char c) {
        return systemFont.charWidth(c);
    }

    public int charWidth(char c) {
        return width(c);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.setFont(systemFont);
        g.setColor(0xffffff);
        g.drawString(s, x, y, anchor);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
