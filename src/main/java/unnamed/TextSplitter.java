/*
 * Breaks text into lines at each '#' and wherever the next char would make the line reach maxWidth
 * in the given font; empty text gives null. With a wide limit, "ab#cd" emits "ab" at the '#', then
 * "cd" at the end.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextSplitter implements Splitter {
    public static String[] split(String text, Font font, char breakChar, int maxWidth) {
        Vector lines = new Vector();
        int lineStart = 0;
        int currentIndex = 1;

        while (currentIndex <= text.length()) {
            if (text.charAt(currentIndex - 1) == '#' && lineStart <= currentIndex - 1) {
                lines.addElement(text.substring(lineStart, currentIndex - 1));
                lineStart = currentIndex;
                ++currentIndex;
            } else if (font.stringWidth(text.substring(lineStart, currentIndex)) < maxWidth) {
                if (currentIndex == text.length()) {
                    lines.addElement(text.substring(lineStart, currentIndex));
                }

                ++currentIndex;
            } else {
                // Ends the line before the char that made it too wide, and that char starts the
                // next line.
                --currentIndex;
                lines.addElement(text.substring(lineStart, currentIndex));
                lineStart = currentIndex;
            }
        }

        if (lines.size() > 0) {
            String[] returnValues = new String[lines.size()];

            for(int i = 0; i < returnValues.length; ++i) {
                returnValues[i] = (String)lines.elementAt(i);
            }

            return returnValues;
        } else {
            return null;
        }
    }
}
