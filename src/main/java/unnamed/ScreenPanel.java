package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/** A whole screen: its geometry, soft key labels and components. */
public abstract class ScreenPanel extends ItemContainer {
  /** The screen; left, top, areaWidth, areaHeight and screen* start as the same. */
  public int x, y, width, height, left, top, areaWidth, areaHeight;
  /** The dialog box (see setDialogBox). */
  public int screenX, screenY, screenWidth, screenHeight;
  /** The white content area between the header and footer bars; panel* start as the same. */
  public int contentX, contentY, contentWidth, contentHeight, contentLeft;
  public int panelX, panelY, panelWidth, panelHeight;
  public int scrollTop;
  /** Which menuItems label each soft key shows. */
  public int leftIndex, rightIndex;
  public Font font = UiStyle.smallFont;

  public ScreenPanel() {
    this.x = this.left = this.screenX = 0;
    this.y = this.top = this.screenY = 0;
    this.width = this.areaWidth = this.screenWidth = GameCanvas.width;
    this.height = this.areaHeight = this.screenHeight = GameCanvas.height;
    this.contentX = this.contentLeft = this.panelX = 4;
    this.contentY = this.panelY = 28;
    this.contentWidth = this.panelWidth = this.width - 8;
    this.contentHeight = this.panelHeight = this.height - 56;
  }

  /** Sets the dialog box: two thirds of the width, centred, high enough for lines lines of text and a button row. */
  public void setDialogBox(byte lines) {
    this.screenWidth = this.width * 2 / 3;
    this.screenX = (this.width - this.screenWidth) / 2;
    this.screenHeight = (lines + 3) * (UiStyle.smallFont.getHeight() + 4);
    this.screenY = (this.height - this.screenHeight) / 2;
  }

  public abstract void paint(Graphics g);

  /** Paints the screen, then its components. */
  public void draw(Graphics g) {
    paint(g);
    for (int i = 0; i < this.components.size(); i++) {
      ((UiComponent) this.components.elementAt(i)).paint(g);
    }
  }

  /** Per-frame key hook; the base reads no keys. */
  public void onSelect() {
  }
}
