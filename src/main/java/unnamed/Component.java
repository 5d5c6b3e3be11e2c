package unnamed;

import javax.microedition.lcdui.Font;

/** A text item a MenuList line starts with (addTitle). */
public class Component extends Drawable {
  public Component(int color, String text, Font font) {
    super(color, text, font);
  }
}
