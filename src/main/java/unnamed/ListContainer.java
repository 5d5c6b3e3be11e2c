package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/** Rows stacked from the top, one selected; the selected row is kept in view. */
public class ListContainer extends Panel2 {

  /** An ItemRow is as high as its content and margins; other rows get 3 px above and below. */
  private static int rowHeight(Drawable d) {
    return d instanceof ItemRow ? d.height : d.height + 6;
  }

  /** Places the rows below originY, scrolled, sets scrollRange and scrolls the selected row into view. */
  private void layoutRows() {
    for (int pass = 0; pass < 2; pass++) {
      int top = 0;
      for (int i = 0; i < this.items.size(); i++) {
        Drawable d = (Drawable) this.items.elementAt(i);
        if (d instanceof ItemRow) {
          d.x = this.originX;
          d.y = this.originY + top - this.scrollOffset;
          ((ItemRow) d).place();
        } else {
          d.x = this.originX + 4;
          d.y = this.originY + top + 3 - this.scrollOffset;
        }
        if (i == this.selectedIndex) {
          if (top < this.scrollOffset) this.scrollOffset = top;
          else if (top + rowHeight(d) > this.scrollOffset + this.height) this.scrollOffset = top + rowHeight(d) - this.height;
        }
        top += rowHeight(d);
      }
      this.scrollRange = top;
    }
  }

  /** UP/DOWN move the row, LEFT/RIGHT the cell of the selected row's list, FIRE reports the row. */
  protected void updateInput() {
    int key = GameCanvas.pressedAction;
    if (key == Canvas.UP || key == Canvas.DOWN) {
      this.selectedIndex += key == Canvas.UP ? -1 : 1;
      moveSelection();
    } else if ((key == Canvas.LEFT || key == Canvas.RIGHT) && getSelected() instanceof ItemRow) {
      MenuList cells = ((ItemRow) getSelected()).content;
      cells.selectedIndex += key == Canvas.LEFT ? -1 : 1;
      cells.moveSelection();
    } else if (key == Canvas.FIRE) {
      fire(this.selectedIndex);
    }
  }

  /** A tap selects the row and the cell under it; a tap on the selected row and cell fires. */
  public void checkTouch() {
    layoutRows();
    int px = GameCanvas.pointerX;
    int py = GameCanvas.pointerY;
    if (!Painter.hitTest(px, py, this.originX, this.originY, this.width, this.height)) return;
    int top = this.originY - this.scrollOffset;
    for (int i = 0; i < this.items.size(); i++) {
      Drawable d = (Drawable) this.items.elementAt(i);
      if (py >= top && py < top + rowHeight(d)) {
        boolean same = this.selectedIndex == i;
        if (!same) {
          setFocusIndex(i);
          onSelectChanged();
        }
        if (d instanceof ItemRow) {
          MenuList cells = ((ItemRow) d).content;
          int cell = cells.selectedIndex;
          cells.checkTouch();
          Drawable selectedCell = cells.getSelected();
          // A row with cells fires only on a second tap on the same cell.
          if (cells.selectedIndex != cell || selectedCell != null && !selectedCell.contains(px - cells.originX, py - cells.originY)) return;
        }
        if (same) fire(this.selectedIndex);
        return;
      }
      top += rowHeight(d);
    }
  }

  public void paint(Graphics g) {
    layoutRows();
    Painter.saveClip(g);
    g.clipRect(this.originX, this.originY, this.width, this.height);
    paintItems(g);
    Painter.restoreClip(g);
    paintScrollBar(g);
  }
}
