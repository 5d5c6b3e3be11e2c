package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A list row drawn on a background image. */
public class ListCell extends ItemRow {
  /** Frames the row while it is selected. */
  public boolean highlight;
  private Image background;

  public void setBackground(Image image) {
    this.background = image;
  }

  public void paintOverlay(Graphics g, int state) {
    Painter.saveClip(g);
    g.clipRect(this.x, this.y, this.width, this.height);
    g.drawImage(this.background, this.x, this.y, Graphics.LEFT | Graphics.TOP);
    Painter.restoreClip(g);
    if (this.highlight && highlighted()) {
      g.setColor(0x3296D4);
      g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
    }
  }
}
