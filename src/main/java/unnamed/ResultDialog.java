/*
 * Hook for the level detail dialog: choosing the first button switches to screen 3, and the second
 * only pauses 600 ms.
 */
package unnamed;

final class ResultDialog extends MessageDialog
{
  public final void onConfirmed()
  {
    if (this.resultCode == 1) {
      ConfigLoader.settings.screenId = 3;
    } else try {
      Thread.sleep(600L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
