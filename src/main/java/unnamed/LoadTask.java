package unnamed;

final class LoadTask extends Thread
{
  private AchievementScreen owner;

  LoadTask(AchievementScreen screen)
  {
    this.owner = screen;
  }

  public final void run()
  {
    // Data loads before either panel is removed, so the old panel stays in place during the load.
    AchievementScreen.loadRankingPage();

    this.owner.components.removeElement(this.owner.listPanel);
    this.owner.components.removeElement(this.owner.detailPanel);

    AchievementScreen.refreshDetail(this.owner);

    this.owner.addItem(this.owner.detailPanel);
    this.owner.detailPanel.active = true;

    // listPanel may still be null here.
    if (this.owner.listPanel != null) {
      this.owner.listPanel.active = false;
    }
    this.owner.detailPanel.activate();

    // The loading indicator is hidden only after the new panel is installed and activated.
    ConfigLoader.hideLoading();
  }
}
