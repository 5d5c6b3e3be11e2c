/*
 * Builds the about text once in load from the application descriptor, and paint draws it inside
 * the shared frame each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * About page: the name, version and vendor from the application descriptor.
 */
public final class AboutScreen extends FramedScreen {
    /**
     * Stays null until load runs, so load must come before the first paint.
     */
    private String[] aboutLines;

    public final void paint(Graphics g) {
        int top = paintFrame(g, 3);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < this.aboutLines.length; i++) {
            // Anchor 20 is TOP | LEFT; each line sits one lineHeight lower, so the third line is
            // drawn at top + 2 * lineHeight.
            g.drawString(this.aboutLines[i], 25, top + GameConfig.lineHeight * i, 20);
        }
    }

    public final void load() {
        super.load();
        GameMIDlet midlet = GameMIDlet.instance;
        // The three values are joined with '$', the break character handed to wrapText, with 190
        // as the width.
        this.aboutLines = GameUtil.wrapText(midlet.getAppProperty("MIDlet-Name")
                + "$版本：" + midlet.getAppProperty("MIDlet-Version")
                + "$" + midlet.getAppProperty("MIDlet-Vendor"), GameConfig.font, new char[]{'$'}, 190);
    }
}
