package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/** A container of items with one selected entry. */
public abstract class Panel2 extends Drawable {
  /** Every child. */
  public Vector items;
  /** What selectedIndex indexes: items itself, except on MenuList. */
  public Vector entries;
  public short selectedIndex;
  /** Follows the selection; NumberPicker steps it. */
  public int value;
  /** The selected entry. */
  public Drawable focused;
  /** Has key focus: the selection is drawn. */
  public boolean active;
  /** Focus flag of MenuScreen's focus moves. */
  public boolean open;
  /** Draws the scroll bar when the items are taller than the panel. */
  public boolean showScrollBar;
  /** Draws the selection. */
  public boolean selectable;
  /** The selection wraps at the ends. */
  public boolean wrap;
  public ValueListener owner, listener;
  public boolean scrollable, scrollUp, scrollDown;
  public int scrollOffset, scrollRange;
  public boolean useBounds, centered;
  public int boundsX, originX, originY;
  /** The same as width. */
  public int areaWidth;
  /** Runs its onSelect before NumberPicker reads the keys. */
  public ScreenPanel selectListener;

  public Panel2() {
    init();
  }

  public void init() {
    this.items = new Vector();
    this.entries = this.items;
    this.selectedIndex = 0;
    this.showScrollBar = true;
    this.selectable = true;
  }

  public void setWidth(int w) {
    this.width = w;
    this.areaWidth = w;
  }

  public void setBounds(int x, int y, int w, int h) {
    this.x = this.originX = x;
    this.y = this.originY = y;
    setWidth(w);
    this.height = h;
    if (this.scrollRange > h) this.scrollable = true;
  }

  public void layout(int x, int y, int w, int h) {
    setBounds(x, y, w, h);
  }

  /** Puts the top at y and fits the height to the items. */
  public void layout(int y) {
    this.y = this.originY = y;
    this.height = this.scrollRange;
  }

  /** Appends d right of the last item. */
  public void add(Drawable d) {
    d.x = this.items.size() == 0 ? 0 : ((Drawable) this.items.lastElement()).x + ((Drawable) this.items.lastElement()).width;
    d.container = this;
    this.items.addElement(d);
  }

  public void addItem(Drawable d) {
    add(d);
  }

  /** Selects entry i (-1 clears); the selected ItemRow's inner list is as active as this. */
  public void setFocusIndex(int i) {
    if (this.focused instanceof ItemRow) ((ItemRow) this.focused).content.active = false;
    this.selectedIndex = (short) i;
    this.value = i;
    this.focused = getSelected();
    if (this.focused instanceof ItemRow) ((ItemRow) this.focused).content.active = this.active;
  }

  public Drawable getSelected() {
    if (this.selectedIndex < 0 || this.selectedIndex >= this.entries.size()) return null;
    return (Drawable) this.entries.elementAt(this.selectedIndex);
  }

  public void clearSelection() {
    setFocusIndex(-1);
  }

  /** Re-applies the selection (value; none becomes the first). */
  public void activate() {
    setFocusIndex(this.value < 0 ? 0 : this.value);
  }

  public void refresh() {
    activate();
  }

  /** activate(), then with fire the selection is reported as FIRE reports it. */
  public void activate(boolean fire) {
    activate();
    if (fire) fire(this.selectedIndex);
  }

  /** Brings a stepped selectedIndex back into entries, wrapping when wrap. */
  public void moveSelection() {
    int n = this.entries.size();
    int i = this.selectedIndex;
    if (i < 0) i = this.wrap ? n - 1 : 0;
    else if (i >= n) i = this.wrap ? 0 : n - 1;
    setFocusIndex(i);
  }

  public void onSelectChanged() {
    activate();
  }

  public void onOpen() {
    activate();
  }

  public void onHide() {
    this.open = false;
  }

  public void onDeactivate() {
    this.active = false;
  }

  /** Reports value to the first set of listener, owner and parent. */
  public final void fire(int value) {
    ValueListener l = this.listener != null ? this.listener : this.owner != null ? this.owner : this.parent;
    if (l != null) l.onCallback(this, value);
  }

  public void handleInput() {
    handleKey();
  }

  public void handleKey() {
    updateInput();
  }

  /** Reads this frame's keys. */
  protected abstract void updateInput();

  /** A tap on an entry selects it; a tap on the selected one fires. */
  public void checkTouch() {
    for (int i = 0; i < this.entries.size(); i++) {
      if (((Drawable) this.entries.elementAt(i)).contains(GameCanvas.pointerX, GameCanvas.pointerY)) {
        boolean changed = this.selectedIndex != i;
        setFocusIndex(i);
        if (changed) onSelectChanged();
        else activate(true);
        return;
      }
    }
  }

  public void onTap() {
    checkTouch();
  }

  public void enter() {
    activate();
  }

  public void paint(Graphics g) {
    paintItems(g);
  }

  /** Paints every item, each shifted by its offsetX; a Panel item shows pressed while selected. */
  protected final void paintItems(Graphics g) {
    if (this.font != null) g.setFont(this.font);
    for (int i = 0; i < this.items.size(); i++) {
      Drawable d = (Drawable) this.items.elementAt(i);
      if (d instanceof Panel) ((Panel) d).focused = d.highlighted();
      g.translate(d.offsetX, 0);
      d.paint(g);
      g.translate(-d.offsetX, 0);
    }
  }

  /** The last line is in view. */
  public boolean isFinished() {
    return this.scrollOffset + this.height >= this.scrollRange;
  }

  /** The items are taller than the panel. */
  public boolean hasMoreLines() {
    return this.scrollRange > this.height;
  }

  /** A bar at the right edge showing the scrolled window. */
  protected final void paintScrollBar(Graphics g) {
    if (!this.showScrollBar || this.scrollRange <= this.height) return;
    g.setColor(0xC8C8C8);
    g.fillRect(this.originX + this.width - 3, this.originY, 3, this.height);
    g.setColor(0x3296D4);
    g.fillRect(this.originX + this.width - 3, this.originY + this.scrollOffset * this.height / this.scrollRange, 3, this.height * this.height / this.scrollRange);
  }
}
