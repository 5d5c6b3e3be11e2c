/*
 * Builds shared MIDP fonts, color tables and line metrics once, in a static initializer. The
 * initializer reads GameCanvas.instance.height, so that instance must already exist when this
 * class first loads. The two tap checks pass the current pointer position to Painter.hitTest.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import app.game.GameCanvas;

public final class UiStyle {

	private static char fontChar = 0x6ed5;

	/**
	 * Face 0 is the system face and style 0 is plain; sizes 8, 0 and 16 are MIDP small, medium and
	 * large, and style 1 is bold.
	 */
	public static final Font smallFont = Font.getFont(0, 0, 8);

	public static final Font mediumFont = Font.getFont(0, 0, 0);

	public static final Font largeFont = Font.getFont(0, 0, 16);

	public static final Font boldSmallFont = Font.getFont(0, 1, 8);

	public static final Font textFont;

	public static final Font labelFont;

	public static final int[] colorPalette;

	public static final int[] panelColors;

	public static final int[] shadowColors;

	public static byte topMargin;

	public static byte lineSpacing;

	public static final byte lineHeight;

	static {
		Font.getFont(0, 1, 16);
		mediumFont.charWidth(fontChar);
		largeFont.charWidth(fontChar);
		largeFont.getHeight();
		textFont = largeFont;
		labelFont = mediumFont;
		colorPalette = new int[] { 1197672, 2171169, 9157837, 12933246 };
		shadowColors = new int[] { 14086142, 13027014, 14873594, 16573678 };
		int[] borderColors = { 1730198, 5197647, 7325942, 15164039 };
		int[] titleFgColors = { 7390199, 9605778, 12642815, 16485804 };
		int[] accentColors = { 12049393, 16692513, 16773577, 16639983 };
		int[] blinkColors = { 1657708, 2368291, 16309383, 16035017 };
		int[] colors = new int[4];
		colors[0] = 8535;
		colors[2] = 8535;
		colors[3] = 7929894;
		panelColors = colors;
		int[] disabledColors = { 10868211, 10066329, 8535, 7929894 };
		int[] menuColors = { 3113913, 6447714, 2396354, 10168646 };
		// topMargin has to be settled before lineHeight is computed below, which adds it once:
		// with a text font height of 20, a canvas 240 or taller gives 35 and a shorter one gives
		// 27.
		topMargin = 10;
		lineSpacing = 4;
		if (GameCanvas.instance.height < 240) {
			topMargin = 2;
		}
		lineHeight = (byte) ((byte) (5 + textFont.getHeight()) + topMargin);
	}

	public static boolean isTapArea() {
		return Painter.hitTest(GameCanvas.instance.pointerX, GameCanvas.instance.pointerY, 0, 0, 0, 0);
	}

	public static boolean isTapAreaAlt() {
		return Painter.hitTest(GameCanvas.instance.pointerX, GameCanvas.instance.pointerY, 0, 0, 0, 0);
	}
}
