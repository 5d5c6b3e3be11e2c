/*
 * Base screen for the game's menus. It paints one of three frames, each with a white background,
 * coloured header and footer bands, and a white content area. It then draws two soft key labels
 * taken from menuItems through leftIndex and rightIndex. Key presses go to onSelect() and taps to
 * updateFocus(), which sends footer taps to handleTouch(). Both routes either open a MenuPopup in
 * ConfigLoader.screens[1] or go back or cancel. Subclasses add PickerField, Panel2 and ListCell
 * components with addItem() or addRow(). moveFocusUp(), updateFocus() and focusFirst() manage
 * which of these is open or focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

/** Menu screen with title, header/footer bars, and soft key labels. */
public class MenuScreen extends ScreenPanel implements ValueListener {
  /** Soft key labels [left, right]. */
  public String[] menuItems = {"菜单", "上一级"};

  /** Paint state: 2=titled header, 3=no header, otherwise icon header. */
  public byte state;
  /** Header title text. */
  public String title = "";

  public MenuScreen() {
    System.out.println("..........father init");
    this.contentX = 4;
    this.contentY = 28;
    // Leaves a 4-pixel margin on each side of the content area.
    this.contentWidth = this.width - 4 - 4;
    // Takes away the 25-pixel header and footer and a 3-pixel gap under and above each. contentY
    // of 28 is likewise 25 + 3.
    this.contentHeight = this.height - 25 - 25 - 3 - 3;
    this.leftIndex = 0;
    // Indexes into menuItems: the left soft key shows entry 0 and the right shows entry 1.
    this.rightIndex = 1;
  }

  /**
   * The frame is painted first so the labels land on top of it. Each label is 9 pixels in from its
   * screen edge and vertically centred in the 25-pixel footer.
   */
  public void paint(Graphics g) {
    paintByState(g);
    int footerY = this.height - 25;
    g.setColor(16777215);
    g.drawString(this.menuItems[this.leftIndex], 9, footerY + (25 - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    g.drawString(this.menuItems[this.rightIndex], this.width - 9, footerY + (25 - g.getFont().getHeight() >> 1), Graphics.RIGHT | Graphics.TOP);
    g.setColor(16777215);
    g.drawString(this.menuItems[this.leftIndex], 9, footerY + (25 - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    paintRightItem(g);
  }

  protected final void paintRightItem(Graphics g) {
    int footerY = this.height - 25;
    g.setColor(16777215);
    g.drawString(this.menuItems[this.rightIndex], this.width - 9, footerY + (25 - g.getFont().getHeight() >> 1), Graphics.RIGHT | Graphics.TOP);
  }

  /**
   * States 1 and 0 (and any other value) draw the icon header, state 2 draws the title header, and
   * state 3 draws no header.
   */
  protected final void paintByState(Graphics g) {
    switch (this.state) {
      case 1:
        paintDefault(g);
        break;
      case 2:
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(16777215);
        g.fillRect(this.x, this.y, this.width, this.height);
        // header bar
        int headerY = this.y;
        g.setColor(5876190);
        // The header is two bands, 12 and 11 pixels tall, which together cover the top 23 pixels.
        g.fillRect(this.x, headerY, this.width, 12);
        headerY += 12;
        g.setColor(3315412);
        g.fillRect(this.x, headerY, this.width, 11);
        // title
        g.setFont(UiStyle.smallFont);
        g.setColor(16777215);
        if (this.title == null) this.title = "";
        // The title is centred horizontally. Because - binds before >>, its y is (25 - font
        // height) / 2 measured from 0, not from this.y. A 12-pixel font gives y = 6.
        g.drawString(this.title, this.width / 2, 25 - g.getFont().getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
        // footer bar
        int footerY = this.y + this.height - 11;
        g.setColor(3315412);
        g.fillRect(this.x, footerY, this.width, 11);
        // The footer mirrors the header: an 11-pixel band at the bottom with a 12-pixel band above
        // it.
        footerY -= 12;
        g.setColor(5876190);
        g.fillRect(this.x, footerY, this.width, 12);

        g.setColor(12703200);
        // Fills the band between the header and footer, starting at y 23 with height - 46 (23
        // pixels at each end). The content area is painted over it next.
        g.fillRect(this.x, 23, this.width, this.height - 46);
        // content white area
        g.setColor(16777215);
        g.fillRect(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        break;
      case 3:
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(16777215);
        g.fillRect(this.x, this.y, this.width, this.height);
        // footer
        footerY = this.y + this.height - 11;
        g.setColor(3315412);
        g.fillRect(this.x, footerY, this.width, 11);
        footerY -= 12;
        g.setColor(5876190);
        g.fillRect(this.x, footerY, this.width, 12);

        g.setColor(12703200);
        g.fillRect(this.x, 23, this.width, this.height - 46);
        // content white area
        g.setColor(16777215);
        // With no header, the content area starts at this.y and reaches down to 28 pixels above
        // the bottom.
        g.fillRect(this.contentX, this.y, this.contentWidth, this.height - 25 - 3);
        break;
      default:
        paintDefault(g);
        break;
    }
  }

  private void paintDefault(Graphics g) {
    g.setClip(this.x, this.y, this.width, this.height);
    g.setColor(16777215);
    g.fillRect(this.x, this.y, this.width, this.height);
    // header bar
    int headerY = this.y;
    g.setColor(5876190);
    g.fillRect(this.x, headerY, this.width, 12);
    headerY += 12;
    g.setColor(3315412);
    g.fillRect(this.x, headerY, this.width, 11);
    // The icon is vertically centred in the 25-pixel header, 2 pixels in from the left.
    g.drawImage(ConfigLoader.icon, 2 , 25 - ConfigLoader.icon.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);

    // footer bar
    int footerY = this.y + this.height - 11;
    g.setColor(3315412);
    g.fillRect(this.x, footerY, this.width, 11);
    footerY -= 12;
    g.setColor(5876190);
    g.fillRect(this.x, footerY, this.width, 12);

    g.setColor(12703200);
    g.fillRect(this.x, 23, this.width, this.height - 46);
    // content white area
    g.setColor(16777215);
    g.fillRect(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
  }


  /** Key-activated selection at the current focus. */
  public void onSelect() {
    // Action 99 opens the popup menu unless the left label is empty. Action 98 either returns to
    // the previous screen, when the right label is the return-to-game text, or calls the
    // onCancel() hook.
    super.onSelect();
    if (GameCanvas.instance.pressedAction == 99) {
      if (!this.menuItems[0].equals("")) {
        ConfigLoader.screens[1] = new MenuPopup();
      }
    } else if (GameCanvas.instance.pressedAction == 98) {
      // the right soft key
      if ("返回游戏".equals(this.menuItems[1])) {
        ConfigLoader.goBack();
      } else {
        this.onCancel();
      }
    }
  }

  /** Callback stub for value changes (overridden by subclasses). */
  public void onCallback(Object sender, int value) {
  }

  public final void addItem(UiComponent item) {
    // Setting parent lets child components call back into this screen, for example NumberPicker
    // calling onCallback().
    item.parent = this;
    this.components.addElement(item);
  }

  /** Adds a labeled row via Panel2 and NumberPicker, selecting it. */
  public final Panel2 addRow(String left, String right, int x, int y, int width, int height, int leftWidth) {
    // A NumberPicker is used so that left and right actions step the row's value and report it
    // through onCallback().
    Panel2 grid = new NumberPicker();
    grid.font = UiStyle.mediumFont;
    grid.setBounds(x, y, width, height);
    grid.showScrollBar = false;
    Drawable leftLabel = new MenuLabelLeft(this, left, this.font);
    // Each label takes half the screen minus the left inset. A width of 240 gives 120 - 4 - 2 =
    // 114.
    leftLabel.width = this.width / 2 - this.width / 50 - 2;
    leftLabel.height = height;
    leftLabel.y = y;

    grid.addItem(leftLabel);
    // The left label's x is assigned after addItem(), so leftWidth is its final x.
    leftLabel.x = leftWidth;

    Drawable rightLabel = new MenuLabelRight(this, right, this.font);
    rightLabel.width = this.width / 2 - this.width / 50 - 2;
    rightLabel.height = height;
    rightLabel.y = y;

    grid.add(rightLabel);
    // The right label's x is shifted 4 pixels from whatever value it holds after add().
    rightLabel.x += 4;

    grid.open = true;
    // The row starts open with its left label selected, so it is drawn highlighted as soon as it
    // is added.
    grid.setFocusIndex(0);
    this.addItem(grid);
    return grid;
  }

  public void moveFocusUp() {
    // Two passes are used. The first closes every picker, panel, selected row content and list
    // cell. The second reopens only the first tapped component in list order and calls its
    // enter().
    int size = this.components.size();
    int i;
    UiComponent comp;
    for (i = 0; i < size; i++) {
      // collapse all components and their selected cells
      comp = (UiComponent) this.components.elementAt(i);
      if (comp instanceof PickerField) {
        PickerField picker = (PickerField) comp;
        picker.focused = false;
      } else if (comp instanceof Panel2) {
        Panel2 grid = (Panel2) comp;
        grid.open = false;
        Drawable cell = grid.getSelected();
        if (cell != null) {
          if (cell instanceof ItemRow) {
            ItemRow row = (ItemRow) cell;
            row.content.open = false;
          } else if (cell instanceof ListCell) {
            ListCell listCell = (ListCell) cell;
            listCell.content.open = false;
          }
        }
      } else if (comp instanceof ListCell) {
        ListCell listCell = (ListCell) comp;
        listCell.content.open = false;
      }
    }
    for (i = 0; i < size; i++) {
      comp = (UiComponent) this.components.elementAt(i);
      if (comp.isTapped()) {
        if (comp instanceof PickerField) {
          PickerField picker = (PickerField) comp;
          picker.focused = true;
        }
        if (comp instanceof Panel2) {
          Panel2 grid = (Panel2) comp;
          grid.open = true;
        }
        if (comp instanceof ListCell) {
          ListCell listCell = (ListCell) comp;
          listCell.content.open = true;
        }
        comp.enter();
        return;
      }
    }
  }

  /** Focuses the first focusable component, or handles a touch in the footer zone. */
  public void updateFocus() {
    // touch in footer zone is handled by handleTouch
    if (GameCanvas.instance.anchorY > GameCanvas.instance.height - 25) {
      handleTouch();
      return;
    }

    int size = this.components.size();
    int i;
    UiComponent comp;
    for (i = 0; i < size; i++) {
      comp = (UiComponent) this.components.elementAt(i);
      if (comp instanceof PickerField) {
        PickerField picker = (PickerField) comp;
        // Pickers are unfocused as the loop passes them, until the first tapped component is
        // found. That component is focused or opened and gets onTap().
        picker.focused = false;
      }
      if (comp.isTapped()) {
        if (comp instanceof PickerField) {
          PickerField picker = (PickerField) comp;
          picker.focused = true;
        }
        if (comp instanceof Panel2) {
          Panel2 grid = (Panel2) comp;
          grid.open = true;
        }
        System.out.println("-------------------------is in " + comp);
        comp.onTap();
        return;
      }
    }
  }

  /** Handles touch on footer labels via pixel hit testing. */
  public void handleTouch() {
    // check if touch hit left label
    if (Painter.hitTest(GameCanvas.instance.anchorX, GameCanvas.instance.anchorY, 0, GameCanvas.instance.height - 25, UiStyle.smallFont.stringWidth("菜单") + 20, 30)) {
      if (!this.menuItems[0].equals("")) {
        ConfigLoader.screens[1] = new MenuPopup();
      }
    } else if (Painter.hitTest(GameCanvas.instance.anchorX, GameCanvas.instance.anchorY, GameCanvas.instance.width - UiStyle.smallFont.stringWidth("返回游戏") - 9, GameCanvas.instance.height - 25,
        UiStyle.smallFont.stringWidth("返回游戏") + 10, 30)) {
      // the right soft key
      if ("返回游戏".equals(this.menuItems[1])) {
        ConfigLoader.goBack();
      } else {
        this.onCancel();
      }
    }
  }

  /** Fires the right softkey action (override). */
  public void onCancel() {
  }

  /** Focuses the first picker or panel; no-op if a component is already focused or open. */
  public final void focusFirst() {
    // The first pass stops as soon as it finds a focused picker, an open list cell content or an
    // open panel, and then the method does nothing. Otherwise the second pass focuses the first
    // picker, or opens the first panel and calls onOpen(), whichever comes first. List cells are
    // passed over in the second pass.
    int size = this.components.size();
    boolean anyFocused = false;
    UiComponent comp;
    int i;
    for (i = 0; i < size; i++) {
      comp = (UiComponent) this.components.elementAt(i);
      if (comp instanceof PickerField) {
        PickerField picker = (PickerField) comp;
        if (picker.focused) {
          anyFocused = true;
          break;
        }
      } else if (comp instanceof ListCell) {
        ListCell cell = (ListCell) comp;
        if (cell.content != null && cell.content.open) {
          anyFocused = true;
          break;
        }
      } else if (comp instanceof Panel2) {
        Panel2 grid = (Panel2) comp;
        if (grid.open) {
          anyFocused = true;
          break;
        }
      }
    }
    if (anyFocused) return;
    // This picks the first PickerField or Panel2 without checking isTapped.
    for (i = 0; i < size; i++) {
      comp = (UiComponent) this.components.elementAt(i);
      if (comp instanceof PickerField) {
        PickerField picker = (PickerField) comp;
        picker.focused = true;
        break;
      }
      if (comp instanceof Panel2) {
        Panel2 grid = (Panel2) comp;
        grid.open = true;
        grid.onOpen();
        break;
      }
    }
  }
}
