/*
 * Form for starting a challenge. It offers a duration picked from four hour values and, when
 * ConfigLoader.levelSelectEnabled is set, a level picked from the static levelList, followed by OK
 * and Cancel buttons. The arrow labels and buttons are appended to menuPanel.entries in a fixed
 * order, so onCallback can tell which one fired from selectedIndex: 0 to 5 with levels, 0 to 3
 * without. Arrows step an index within its list's bounds. OK is accepted at most once per second;
 * it shows loading and starts a worker thread that sends the request using durationField's text
 * and playerName.
 */
package unnamed;

import java.util.Vector;

import app.game.GameCanvas;

public final class ChallengeMenu extends MenuScreen
{
  /**
   * Screen id that Cancel and onCancel switch to; callers set it before opening the menu.
   */
  public static int returnScreen = 0;
  public static String playerName = null;
  private MenuList menuPanel;

  public ValueRow durationField;
  /**
   * Must be non-null when level select is on, because the constructor calls equals on it.
   */
  public static String lastLevelId;
  private ValueRow levelField;
  /**
   * Loaded once and then reused by every later instance, since the constructor only loads it while
   * it is null.
   */
  public static Vector levelList = null;
  /**
   * Hour values; durationIndex points into this array, and the text at that index is what gets
   * sent.
   */
  private final String[] durationOptions = { "6", "12", "24", "48" };
  private int durationIndex = 0;
  public int levelIndex = 0;
  /**
   * Passed unchanged as the first argument of ConfigLoader.requestChallenge by both worker
   * threads.
   */
  int loadedFlag = 1;
  /**
   * Time of the last accepted OK, used to drop repeat presses within 1000 ms.
   */
  private long lastActionTime = 0L;
  public ChallengeMenu()
  {
    this.title = "发起挑战";

    this.state = 2;

    this.levelIndex = 0;

    if ((levelList == null) && (ConfigLoader.levelSelectEnabled)) {
      levelList = ConfigLoader.loadLevelList();

      System.out.println("++++++=======" + levelList.size());
    }

    this.menuPanel = new MenuList();
    this.menuPanel.layout(this.panelX, this.panelY, this.panelWidth, this.panelHeight);

    this.menuPanel.showFrame = false;
    this.menuPanel.spacing = 6;

    this.menuPanel.rowSpacing = 8;

    this.font = UiStyle.smallFont;
    // Four fifths of the panel width, for example 200 gives 160; the duration field gets a quarter
    // of that, 40.
    int itemWidth = (this.menuPanel.width << 2) / 5;

    Drawable durationLabel = new Drawable(0, "持续时间：", UiStyle.smallFont);
    this.menuPanel.addRow(durationLabel);

    this.menuPanel.addLabel("＜", 5876190, UiStyle.smallFont);
    // Registering the left arrow in entries gives it selectedIndex 0; the right arrow that follows
    // becomes 1.
    this.menuPanel.entries.addElement(this.menuPanel.items.lastElement());

    this.durationField = new ValueRow(null, this.font, itemWidth >> 2);
    this.durationField.text = this.durationOptions[this.durationIndex];
    this.menuPanel.addToRow(this.durationField);

    this.menuPanel.appendLabel("＞", UiStyle.smallFont);
    this.menuPanel.entries.addElement(this.menuPanel.items.lastElement());

    this.menuPanel.addLabel("小时", 0, UiStyle.smallFont);

    if (ConfigLoader.levelSelectEnabled)
    {
      Drawable levelLabel = new Drawable(0, "选择关卡：", UiStyle.smallFont);
      this.menuPanel.addRow(levelLabel);

      this.menuPanel.addLabel("＜", 5876190, UiStyle.smallFont);
      this.menuPanel.entries.addElement(this.menuPanel.items.lastElement());

      System.out.println("+++++++++++" + lastLevelId);
      // If several levels match, the last one wins; if none matches, levelIndex stays 0.
      for (int i = 0; i < levelList.size(); i++) {
        if (lastLevelId.equals(((LevelInfo)levelList.elementAt(i)).id)) {
          this.levelIndex = i;
        }
      }

      // Needs at least one level in levelList.
      String levelName = ((LevelInfo)levelList.elementAt(this.levelIndex)).name;

      // The field is sized to the name shown at start; stepping to another level keeps this width.
      this.levelField = new ValueRow(null, UiStyle.smallFont, UiStyle.smallFont.stringWidth(levelName));

      this.levelField.setWidth(UiStyle.smallFont.stringWidth(levelName));

      this.levelField.text = levelName;

      this.menuPanel.addToRow(this.levelField);

      this.menuPanel.appendLabel("＞", UiStyle.smallFont);
      this.menuPanel.entries.addElement(this.menuPanel.items.lastElement());
    }

    Drawable okButton = new Drawable(5876190, "确定", this.menuPanel.font);
    this.menuPanel.addRow(okButton);
    this.menuPanel.entries.addElement(this.menuPanel.items.lastElement());

    Drawable cancelButton = new Drawable(5876190, "取消", this.menuPanel.font);
    this.menuPanel.addToRow(cancelButton);
    cancelButton.offsetX += 10;
    this.menuPanel.entries.addElement(this.menuPanel.items.lastElement());

    addItem(this.menuPanel);
    this.menuPanel.setFocusIndex(0);

    addItem(this.menuPanel);

    this.menuPanel.active = true;
  }

  public final void onCallback(Object source, int param)
  {
    super.onCallback(source, param);
    if (ConfigLoader.levelSelectEnabled)
    {
      if (source == this.menuPanel)
      {
        // Index layout with level select: 0 and 1 are the duration arrows, 2 and 3 the level
        // arrows, 4 is OK and 5 is Cancel.
        int idx;
        if (this.menuPanel.selectedIndex == 0)
        {
          idx = this.durationIndex - 1;
          if (idx >= 0) {
            this.durationIndex -= 1;
            this.durationField.text = this.durationOptions[idx]; } 
        } else if (this.menuPanel.selectedIndex == 1)
        {
          idx = this.durationIndex + 1;
          if (idx <= this.durationOptions.length - 1) {
            this.durationIndex += 1;
            this.durationField.text = this.durationOptions[idx]; } 
        } else if (this.menuPanel.selectedIndex == 2)
        {
          idx = this.levelIndex - 1;
          if (idx >= 0) {
            this.levelIndex -= 1;
            this.levelField.text = ((LevelInfo)levelList.elementAt(idx)).name; } 
        } else if (this.menuPanel.selectedIndex == 3)
        {
          idx = this.levelIndex + 1;
          if (idx <= levelList.size() - 1) {
            this.levelIndex += 1;
            this.levelField.text = ((LevelInfo)levelList.elementAt(idx)).name;
          }
        }
        else if (this.menuPanel.selectedIndex == 4)
        {
          // ignore repeated confirms within one second
          if (System.currentTimeMillis() - this.lastActionTime < 1000L) {
            return;
          }

          this.lastActionTime = System.currentTimeMillis();
          ConfigLoader.showLoading();
          // The request runs off the UI thread; the worker hides the loading indicator when the
          // request returns.
          new StartSelectedLevelThread(this).start();
          return;
        }

        // Also checked after the arrow branches, which do not return, but only index 5 changes the
        // screen.
        if (this.menuPanel.selectedIndex == 5) {
          ConfigLoader.settings.screenId = returnScreen;
        }
      }
    }
    else if (source == this.menuPanel)
    {
      // Index layout without level select: 0 and 1 are the duration arrows, 2 is OK and 3 is
      // Cancel.
      int idx;
      if (this.menuPanel.selectedIndex == 0)
      {
        idx = this.durationIndex - 1;
        if (idx >= 0) {
          this.durationIndex -= 1;
          this.durationField.text = this.durationOptions[idx]; } 
      } else if (this.menuPanel.selectedIndex == 1)
      {
        idx = this.durationIndex + 1;
        if (idx <= this.durationOptions.length - 1) {
          this.durationIndex += 1;
          this.durationField.text = this.durationOptions[idx]; } 
      }
      else if (this.menuPanel.selectedIndex == 2)
      {
        if (System.currentTimeMillis() - this.lastActionTime < 1000L) {
          return;
        }

        this.lastActionTime = System.currentTimeMillis();
        ConfigLoader.showLoading();
        new StartDefaultLevelThread(this).start();
        return;
      }

      if (this.menuPanel.selectedIndex == 3)
        ConfigLoader.settings.screenId = returnScreen;
    }
  }

  public final void onSelect()
  {
    super.onSelect();
    // Redirects focus between rows by index before handling the key. Without level select, rows 2
    // and 3 are OK and cancel, so DOWN there stays.
    if ((this.menuPanel.selectedIndex <= 1) && (GameCanvas.instance.pressedAction == 6))
      this.menuPanel.setFocusIndex(2);
    else if ((this.menuPanel.selectedIndex > 1) && (this.menuPanel.selectedIndex <= 3) && (GameCanvas.instance.pressedAction == 1))
      this.menuPanel.setFocusIndex(0);
    else if ((this.menuPanel.selectedIndex > 1) && (this.menuPanel.selectedIndex <= 3) && (GameCanvas.instance.pressedAction == 6) && ConfigLoader.levelSelectEnabled)
      this.menuPanel.setFocusIndex(4);
    else if ((this.menuPanel.selectedIndex > 3) && (this.menuPanel.selectedIndex <= 5) && (GameCanvas.instance.pressedAction == 1)) {
      // Moving up from OK or Cancel returns focus to index 2, which is the left level arrow in
      // this layout.
      this.menuPanel.setFocusIndex(2);
    }
    this.menuPanel.handleKey();
  }

  public final void moveFocusUp()
  {
    super.moveFocusUp();
  }

  public final void updateFocus()
  {
    super.updateFocus();
  }

  public final void onCancel()
  {
    ConfigLoader.settings.screenId = returnScreen;
  }

  /**
   * Ignores menu and builds a ResultDialog with view and back labels, placing it in dialog slot 1
   * where it is shown. Confirming it switches to screen 3.
   */
  static void showLevelDetail(ChallengeMenu menu, String note)
  {
    ResultDialog newChallengeDialog = new ResultDialog();
    newChallengeDialog.confirmText = "查看";
    newChallengeDialog.cancelText = "返回";
    newChallengeDialog.showMessage(note);
    ConfigLoader.dialogs[1] = newChallengeDialog;
  }
}
