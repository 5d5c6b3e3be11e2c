/*
 * Builds a one-page ranking list for the challenge held in the static field challenge. The
 * constructor fetches entries through ConfigLoader and copies the total and current page from it.
 * It then adds one non-selectable two-line row per PlayerProfile to a scrollable panel, followed
 * by either an empty-state view or a pager. Key presses reach the panel only while it is active,
 * and cancel switches the settings screen id to 3.
 */
package unnamed;

import java.util.Vector;

/**
 * Ranking list for challenge.name, with one row per entry showing the rank, name and score.
 */
public final class BattleResultScreen extends MenuScreen
{
  private int pageIndex = 1;
  private int pageSize = 10;
  /**
   * Copied from ConfigLoader after the fetch and passed to the pager.
   */
  private int totalCount;
  private int currentPage;
  private Panel2 listPanel;
  /**
   * Must be set before construction, because the constructor reads challenge.name.
   */
  public static ShopItem challenge;
  private Vector rankEntries;

  public BattleResultScreen()
  {
    this.title = "擂台战况";

    this.state = 2;

    // The fetch uses pageIndex 1 and pageSize 10 before pageIndex is overwritten below.
    this.rankEntries = ConfigLoader.fetchRankList(this.pageIndex, this.pageSize, challenge.name);

    this.totalCount = ConfigLoader.totalCount;

    this.currentPage = ConfigLoader.currentPage;

    // From here on pageIndex holds the page ConfigLoader reports, not the requested page 1.
    this.pageIndex = this.currentPage;

    this.listPanel = new ListContainer();
    this.listPanel.setWidth(this.panelWidth);
    this.listPanel.scrollable = true;

    this.listPanel.layout(this.panelX, this.panelY, this.panelWidth, this.panelHeight);

    int count = this.rankEntries.size();
    for (int i = 0; i < count; i++)
    {
      PlayerProfile player = (PlayerProfile)this.rankEntries.elementAt(i);

      ItemRow row = new ItemRow();
      row.width = this.listPanel.width;

      MenuList column = new MenuList();
      column.marginLeft = 5;
      column.marginTop = 2;
      column.spacing = 2;
      column.font = UiStyle.smallFont;
      column.selectable = false;

      row.setContent(column);

      column.addLine(player.rank + ". " + player.name, 0);
      column.addLine("分数:" + player.score, 0);

      column.active = false;

      column.setFocusIndex(0);

      row.setContent(column);

      this.listPanel.add(row);
      row.setContent(column);
    }

    // An empty result gets a placeholder instead of a pager, so no page controls appear when there
    // is nothing to page through.
    if (this.rankEntries.size() == 0) {
      // The second argument scales with the screen, for example 240 / 40 = 6, cast to byte.
      Drawable empty = Painter.createEmptyView(this.listPanel.width, (byte)(this.screenWidth / 40));
      this.listPanel.add(empty);
    } else {
      Painter.addPager(this.listPanel, this.screenWidth, this.totalCount, this.currentPage);
    }

    addItem(this.listPanel);

    this.listPanel.active = true;
    this.listPanel.activate();
  }

  public final void onSelect()
  {
    super.onSelect();

    if (this.listPanel.active)
      this.listPanel.handleKey();
  }

  public final void onCallback(Object sender, int eventCode)
  {
    super.onCallback(sender, eventCode);
  }

  public final void onCancel()
  {
    // Leaving the ranking always returns to screen 3, whatever screen opened it.
    ConfigLoader.settings.screenId = 3;
  }
}
