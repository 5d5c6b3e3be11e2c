package unnamed;

import javax.microedition.lcdui.Font;

/** One line of text in a MenuList (add(String)). */
public class Label extends Drawable {
  public Label(int color, String text, Font font) {
    super(color, text, font);
  }
}
