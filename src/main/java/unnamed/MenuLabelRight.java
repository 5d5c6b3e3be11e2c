/*
 * Draws the right-hand cell of a MenuScreen.addRow row. Its bar starts at the screen's horizontal
 * centre and its text is centred within its own width. Highlighting follows whether the label is
 * its grid's selection and whether that grid is active.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Label drawn in the right half of a row, highlighted when focused. */
final class MenuLabelRight extends Drawable {
  private MenuScreen owner;

  MenuLabelRight(MenuScreen owner, String text, Font font) {
    super(0, text, font);
    this.owner = owner;
  }

  public final void paintOverlay(Graphics g, int state) {
  }

  public final void paintItem(Graphics g) {
    if (container.getSelected() == this) {
      if (container.active) {
        g.setColor(0x3296D4);
        g.fillRect(this.owner.width / 2, this.y + 1, this.width, this.height - 1);
        g.setColor(0xFFFFFF);
        // The text x is the screen centre plus half the label width. For width 240, addRow gives a
        // label width of 120 - 4 - 2 = 114, so the text x is 120 + 57 = 177.
        g.drawString(this.text, this.owner.width / 2 + this.width / 2, this.y + (this.height - g.getFont().getHeight() >> 1), (Graphics.HCENTER | Graphics.TOP));
        return;
      }
      // Selected but inactive: a white bar, then black text from the shared path below.
      g.setColor(0xFFFFFF);
      g.fillRect(this.owner.width / 2, this.y + 1, this.width, this.height - 1);
    }
    g.setColor(0);
    g.drawString(this.text, this.owner.width / 2 + this.width / 2, this.y + (this.height - g.getFont().getHeight() >> 1), (Graphics.HCENTER | Graphics.TOP));
  }
}
