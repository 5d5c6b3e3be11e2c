package unnamed;

final class ShowSecondPanelThread extends Thread
{
  private DualPanelScreen owner;

  ShowSecondPanelThread(DualPanelScreen panel)
  {
    this.owner = panel;
  }

  public final void run()
  {
    // Data loads before either panel is removed, so the old panel stays in place during the load.
    DualPanelScreen.loadSecondPanelData(this.owner);

    ((ItemContainer)this.owner).children.removeElement(this.owner.firstPanel);
    ((ItemContainer)this.owner).children.removeElement(this.owner.secondPanel);

    this.owner.buildSecondPanel();

    this.owner.addItem(this.owner.secondPanel);
    this.owner.secondPanel.active = true;

    // firstPanel may still be null here.
    if (this.owner.firstPanel != null) {
      this.owner.firstPanel.active = false;
    }
    this.owner.secondPanel.reset();

    // The loading indicator is hidden only after the new panel is installed and reset.
    ConfigLoader.hideLoading();
  }
}
