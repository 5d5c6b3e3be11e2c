/*
 * Singleton text popup. open wraps the text at '$' or at 155 pixels, sizes a box around y = 160
 * and makes it visible; open must come before update or paint, because it sets the lines and the
 * listener. update polls KeyInput and reports 0 for key -6 (only while selectedIndex is 0) or 1
 * for key -7 to the listener, then hides the popup. paint tiles a 185-pixel-wide box at x = 27,
 * draws its edge images, the text lines and the soft-key graphics.
 */
package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenu
{
  private static OptionMenu instance = null;
  private DialogListener callback;
  private int callbackId = 0;
  private int selectedIndex = 0;
  private String[] lines;
  private boolean visible = false;
  private Image blockImage;
  private Image hSelectImage;
  private Image vSelectImage;
  private Image bottomBarImage;
  private int menuHeight = 80;
  /**
   * Initially 160 - 40 = 120; open recomputes it.
   */
  private int menuTop = 160 - this.menuHeight / 2;
  private int columnCount = 5;
  private int rowCount = 0;

  private OptionMenu()
  {
    try {
      this.blockImage = GameUtil.orLoadImage(this.blockImage, "/game_menu/dialog_block.png");
      this.hSelectImage = GameUtil.orLoadImage(this.hSelectImage, "/main_menu/select_h.png");
      this.vSelectImage = GameUtil.orLoadImage(this.vSelectImage, "/main_menu/select_v.png");
      this.bottomBarImage = GameUtil.orLoadImage(this.bottomBarImage, "/pictures/bottombar.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static OptionMenu getInstance()
  {
    if (instance == null) {
      // Created lazily on first use, and the images are loaded only then.
      instance = new OptionMenu();
    }
    return instance;
  }

  public final void open(int id, int soundFlag, String text, DialogListener listener)
  {
    this.callback = listener;
    this.callbackId = id;
    this.selectedIndex = 0;

    // Each line takes fontHeight + 2 pixels, plus 20 pixels of padding. For example, 3 lines at
    // fontHeight 14 give 68, so menuTop = 160 - 34 = 126; rounding then gives (68 / 37 + 1) * 37 =
    // 74. An exact multiple such as 74 still grows, to 111.
    this.lines = GameUtil.wrapText(text, GameConfig.font, new char[] { '$' }, 155);

    this.menuHeight = (this.lines.length * (GameConfig.fontHeight + 2) + 20);
    // menuTop is taken from the unrounded height, so the box extends further below 160 than above
    // it.
    this.menuTop = (160 - this.menuHeight / 2);
    this.visible = true;

    // round the height up to whole border tiles
    this.menuHeight = ((this.menuHeight / 37 + 1) * 37);
  }

  public final void update()
  {
    if (!this.visible) {
      return;
    }
    if ((KeyInput.getInstance().removeKey(-6)) && (this.selectedIndex == 0)) {
      this.callback.onCommand(this.callbackId, 0);
      this.visible = false;
    }
    if (KeyInput.getInstance().removeKey(-7)) {
      if (this.callback != null) {
        this.callback.onCommand(this.callbackId, 1);
      }
      this.visible = false;
    }
  }

  public final boolean isVisible()
  {
    return this.visible;
  }

  public final void paint(Graphics g)
  {
    if (!this.visible) {
      return;
    }
    // Number of 37-pixel side tiles for the rounded height.
    this.rowCount = (this.menuHeight / 37);

    GameUtil.drawBackground(g);

    g.setClip(27, this.menuTop, 185, this.menuHeight);
    // One extra tile per direction covers any remainder, and the clip trims the overflow.
    for (int i = 0; i < 185 / this.blockImage.getWidth() + 1; i++) {
      for (int n = 0; n < this.menuHeight / this.blockImage.getHeight() + 1; n++) {
        g.drawImage(this.blockImage, 27 + i * this.blockImage.getWidth(), this.menuTop + n * this.blockImage.getHeight(), 20);
      }
    }

    g.setClip(0, 0, 240, 320);
    // Five 37-pixel tiles span the 185-pixel box; anchor 20 is TOP|LEFT and 36 is BOTTOM|LEFT in
    // MIDP Graphics.
    for (int i = 0; i < this.columnCount; i++) {
      g.drawImage(this.hSelectImage, 27 + i * 37, this.menuTop, 20);

      g.drawImage(this.hSelectImage, 27 + i * 37, this.menuTop + this.menuHeight, 36);
    }

    for (int i = 0; i < this.rowCount; i++) {
      g.drawImage(this.vSelectImage, 27, this.menuTop + i * 37, 20);
      // 212 = 27 + 185, the right edge, drawn with anchor 24, TOP|RIGHT.
      g.drawImage(this.vSelectImage, 212, this.menuTop + i * 37, 24);
    }

    g.drawImage(this.bottomBarImage, 0, 320, 36);

    g.setColor(16777215);
    for (int i = 0; i < this.lines.length; i++) {
      g.drawString(this.lines[i], 42, this.menuTop + 10 + i * (GameConfig.fontHeight + 2), 20);
    }

    // The left soft-key graphic is hidden when selectedIndex is 1, which also matches update
    // ignoring key -6 then.
    if (this.selectedIndex != 1) GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 0, 45, 24, 0, 3, 317, 36);
    GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 24, 45, 24, 0, 237, 317, 40);
  }
}
