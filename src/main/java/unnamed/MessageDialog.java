/*
 * Modal two-button dialog. showMessage wraps the text into a MenuList and adds confirm and cancel
 * buttons labelled from confirmText and cancelText, so set those fields before calling it.
 * Choosing a button sets resultCode to 1 for confirm or 2 for cancel, calls the onConfirmed hook
 * that subclasses override, and clears ConfigLoader.dialogs[1], the slot the dialog lives in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

public class MessageDialog extends MenuScreen
{
  private MenuList dialogPanel;
  /**
   * 0 until a button is chosen, then 1 for the first button and 2 for the second.
   */
  public int resultCode = 0;
  public String confirmText = "确定";
  public String cancelText = "取消";

  public MessageDialog()
  {
    setDialogBox((byte)1);
    this.panelX = this.screenX;
    this.panelY = this.screenY;
    this.panelWidth = this.screenWidth;
    this.panelHeight = this.screenHeight;
    // No "菜单" label, so the left soft key only closes the dialog.
    this.menuItems[0] = "";
    try {
      Thread.sleep(600L);
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public final void showMessage(String msg)
  {
    // Text is wrapped to ten elevenths of the panel width, for example 220 gives 200.
    int textWidth = this.panelWidth * 10 / 11;

    // long text uses a different layout mode
    if (UiStyle.smallFont.stringWidth(msg) > textWidth)
      setDialogBox((byte)4);
    else {
      setDialogBox((byte)1);
    }

    // setDialogBox can change the screen bounds, so the panel is resized to them again afterwards.
    this.panelX = this.screenX;
    this.panelY = this.screenY;
    this.panelWidth = this.screenWidth;
    this.panelHeight = this.screenHeight;

    this.dialogPanel = MenuList.createWrapped(msg, textWidth, UiStyle.smallFont);

    this.dialogPanel.font = UiStyle.smallFont;

    Button okButton = Button.create(this.confirmText, UiStyle.smallFont);
    this.dialogPanel.addRow(okButton);
    this.dialogPanel.entries.addElement(this.dialogPanel.items.lastElement());

    Drawable cancelButton = Button.create(this.cancelText, UiStyle.smallFont);
    this.dialogPanel.addToRow(cancelButton);
    cancelButton.offsetX += 10;
    this.dialogPanel.entries.addElement(this.dialogPanel.items.lastElement());

    this.dialogPanel.active = true;
    this.dialogPanel.selectedIndex = 0;

    addItem(this.dialogPanel);

    // The shift applies to the sum, so x is (panelX + panelWidth) / 4; for example (0 + 240) >> 2
    // gives 60.
    this.dialogPanel.layout(this.panelX + this.panelWidth >> 2, this.panelY + 20, this.panelWidth, this.panelHeight);
  }

  public final void paint(Graphics g)
  {
    g.setClip(this.screenX, this.screenY, this.screenWidth, this.screenHeight);

    // White fill over the whole dialog area, then a one-pixel frame inside it.
    g.setColor(16777215);
    g.fillRect(this.screenX, this.screenY, this.screenWidth, this.screenHeight);

    g.setColor(5876190);
    g.drawRect(this.screenX, this.screenY, this.screenWidth - 1, this.screenHeight - 1);

    g.setColor(0);
  }

  public final void onSelect()
  {
    super.onSelect();
    this.dialogPanel.handleKey();
    // For any of these three repeat-action codes the slot is cleared without setting resultCode or
    // calling onConfirmed.
    if ((GameCanvas.instance.repeatAction == 8) || (GameCanvas.instance.repeatAction == 99) || (GameCanvas.instance.repeatAction == 98))
      ConfigLoader.dialogs[1] = null;
  }

  public final void onCallback(Object sender, int eventCode)
  {
    if (sender == this.dialogPanel)
    {
      // Any index other than 0 counts as the second button.
      if (this.dialogPanel.selectedIndex == 0)
        this.resultCode = 1;
      else {
        this.resultCode = 2;
      }
      onConfirmed();
      ConfigLoader.dialogs[1] = null;
    }
  }

  public void onConfirmed()
  {
  }

  public final void draw(Graphics g) {
    super.draw(g);
  }
}
