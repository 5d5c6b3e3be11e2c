package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/** A painted item with bounds; a plain one draws its text in its colour. */
public class Drawable extends UiComponent {
  public int x, y, width, height;
  /** Shifts the item right when painted and hit-tested. */
  public int offsetX;
  public String text;
  /** The same as text. */
  public String label;
  public Font font;
  public int color;
  /** 0 a data row, 1 a pager row, 2 the empty row. */
  public int actionType;
  /** Handed to paintOverlay. */
  public byte state;
  /** The container holding this item. */
  public Panel2 container;

  public Drawable() {
  }

  public Drawable(int color, String text, Font font) {
    this.color = color;
    this.text = text;
    this.label = text;
    this.font = font;
    this.width = font.stringWidth(text);
    this.height = font.getHeight();
  }

  public void paint(Graphics g) {
    paintOverlay(g, this.state);
    paintItem(g);
  }

  public void paintItem(Graphics g) {
    paintContent(g);
  }

  /** The text, white on the selection box. */
  public void paintContent(Graphics g) {
    if (this.text == null) return;
    if (this.font != null) g.setFont(this.font);
    g.setColor(highlighted() ? 0xFFFFFF : this.color);
    g.drawString(this.text, this.x, this.y, Graphics.LEFT | Graphics.TOP);
  }

  /** The selection box behind a highlighted item. */
  public void paintOverlay(Graphics g, int state) {
    if (highlighted()) {
      g.setColor(0x3296D4);
      g.fillRect(this.x - 2, this.y - 1, this.width + 4, this.height + 2);
    }
  }

  /** Selected in a container that has key focus and shows its selection. */
  public final boolean highlighted() {
    return this.container != null && this.container.active && this.container.selectable && this.container.getSelected() == this;
  }

  public boolean contains(int px, int py) {
    return Painter.hitTest(px, py, this.x + this.offsetX, this.y, this.width, this.height);
  }

  public void setWidth(int w) {
    this.width = w;
  }

  /** Releases the item. */
  public void refresh() {
    this.pressed = false;
  }

  public boolean isTapped() {
    return contains(GameCanvas.anchorX, GameCanvas.anchorY);
  }

  public void enter() {
    refresh();
  }

  public void onTap() {
    enter();
  }
}
