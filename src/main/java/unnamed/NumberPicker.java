package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/** Row whose value is decremented or incremented on left/right actions. */
final class NumberPicker extends Panel2 {
  protected final void updateInput() {
    // The select listener fires on every call, before the action is checked.
    if (this.selectListener != null) this.selectListener.onSelect();
    int gamePressedAction = GameCanvas.instance.pressedAction;
    // While the key is held, the repeat action replaces the single press.
    if (this.pressed) gamePressedAction = GameCanvas.instance.repeatAction;
    // Only LEFT (decrement) and RIGHT (increment) change the value, within the labels.
    if (gamePressedAction != Canvas.LEFT && gamePressedAction != Canvas.RIGHT) return;
    if (gamePressedAction == Canvas.LEFT) {
      this.value--;
    } else {
      this.value++;
    }
    if (this.value < 0 || this.value >= this.items.size()) {
      this.value = this.selectedIndex;
      return;
    }
    this.refresh();
    this.parent.onCallback(this, this.value);
  }

  public final void paint(Graphics g) {
    g.setColor(5876190);
    g.fillRect(this.x, this.y, this.width, this.height);
    super.paint(g);
  }

  public final void enter() {
  }

  /** A tap that picks the other label changes the value as a key does. */
  public final void onSelectChanged() {
    this.parent.onCallback(this, this.value);
  }
}
