package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list row holding one MenuList of cells. */
public class ItemRow extends Drawable {
  /** The row's list. */
  public MenuList content;
  public int margin, padding;

  /** Sets the row's list and sizes it to the row's width less the margins. */
  public void setContent(MenuList list) {
    this.content = list;
    list.setWidth(this.width - 2 * (this.margin + this.padding));
  }

  /** Puts the list inside the margins at the row's place and fits the row's height to it. */
  void place() {
    int inset = this.margin + this.padding;
    this.content.setBounds(this.x + inset, this.y + inset, this.width - 2 * inset, this.content.scrollRange);
    this.height = this.content.height + 2 * inset;
  }

  /** A light band behind the selected row and a rule under every row. */
  public void paintOverlay(Graphics g, int state) {
    if (highlighted()) {
      g.setColor(0xC1D5E0);
      g.fillRect(this.x, this.y, this.width, this.height);
    }
    g.setColor(0xC8C8C8);
    g.drawLine(this.x, this.y + this.height - 1, this.x + this.width - 1, this.y + this.height - 1);
  }

  public void paintItem(Graphics g) {
    this.content.paint(g);
  }
}
