/*
 * Draws the left-hand cell of a menu row created by MenuScreen.addRow. When its grid's selected
 * item is this label, it gets a blue bar with white text if the grid is active, or a white bar
 * with black text if not. Otherwise it shows black text only.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Label drawn in the left half of a row, highlighted when focused. */
final class MenuLabelLeft extends Drawable {
  private MenuScreen owner;

  MenuLabelLeft(MenuScreen owner, String text, Font font) {
    super(0, text, font);
    this.owner = owner;
  }

  public final void paintOverlay(Graphics g, int state) {
  }

  public final void paintItem(Graphics g) {
    if (container.getSelected() == this) {
      if (container.active) {
        g.setColor(0x3296D4);
        g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
        g.setColor(0xFFFFFF);
        // The bar starts at owner.width/50 + 2, and the text is centred in the left half after
        // that inset. For owner width 240 the inset is 6 and the text x is 6 + (120 - 6)/2 = 63.
        // Subtraction binds tighter than >>, so the text y centres the font in the row height.
        g.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), (Graphics.HCENTER | Graphics.TOP));
        return;
      }
      // A selected label in an inactive grid gets a white bar and then falls through to the black
      // text below.
      g.setColor(0xFFFFFF);
      g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
    }
    g.setColor(0);
    g.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), (Graphics.HCENTER | Graphics.TOP));
  }
}
