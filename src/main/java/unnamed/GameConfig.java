package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The shooter's text metrics, all taken from the one font its screens draw with.
 */
public final class GameConfig {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight = font.getHeight();
    // Height of a text line in scrolling text.
    public static int lineHeight = fontHeight + 2;
    // Height of the text on a menu bar; the screens centre it on the bar.
    public static int itemHeight = fontHeight;
    // Distance of the two pause lines from the screen centre.
    public static int lineSpacing = fontHeight;
    // Width of one Chinese character; the glyphs are square.
    public static int unit = fontHeight;
    public static int stageInfoHeight = fontHeight + 2;
    public static int screenHeight = 320;
}
