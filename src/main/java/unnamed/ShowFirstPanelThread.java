package unnamed;

final class ShowFirstPanelThread extends Thread
{
  private DualPanelScreen owner;

  ShowFirstPanelThread(DualPanelScreen panel)
  {
    this.owner = panel;
  }

  public final void run()
  {
    // Data loads before either panel is removed, so the old panel stays in place during the load.
    DualPanelScreen.loadFirstPanelData(this.owner);

    ((ItemContainer)this.owner).children.removeElement(this.owner.firstPanel);
    ((ItemContainer)this.owner).children.removeElement(this.owner.secondPanel);

    this.owner.buildFirstPanel();

    this.owner.addItem(this.owner.firstPanel);
    this.owner.firstPanel.active = true;

    // secondPanel may still be null here.
    if (this.owner.secondPanel != null) {
      this.owner.secondPanel.active = false;
    }

    this.owner.firstPanel.reset();
    // The loading indicator is hidden only after the new panel is installed and reset.
    ConfigLoader.hideLoading();
  }
}
