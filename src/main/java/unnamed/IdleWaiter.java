package unnamed;

final class IdleWaiter implements Runnable {
   private final SessionTimeoutChecker engine;

   IdleWaiter(SessionTimeoutChecker engine) {
      this.engine = engine;
   }

   public final void run() {
      // Checks ten times a second until the session expires or the dialog stops showing.
      while(!SessionTimeoutChecker.isExpired() && GameDialogController.dialogShowing) {
         Painter.sleep(100L);
      }

   }
}
