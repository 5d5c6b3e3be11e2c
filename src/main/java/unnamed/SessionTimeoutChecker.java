/*
 * Stores the last activity time, shared by all instances. refreshTimestamp updates it and starts
 * an IdleWaiter thread, while isExpired also sets GameDialogController.requestFailed whenever it
 * returns true.
 */
package unnamed;

public final class SessionTimeoutChecker implements Splitter {

    private static long lastActivityTime = 0L;

    public final void refreshTimestamp(long timestamp) {
        SessionTimeoutChecker.lastActivityTime = timestamp;
        IdleWaiter waiter = new IdleWaiter(this);
        new Thread(waiter).start();
    }

    // Expired once 30 seconds have passed since the stored timestamp.
    public static boolean isExpired() {
        if (System.currentTimeMillis() - lastActivityTime < 30000L) {
            return false;
        }
        GameDialogController.requestFailed = true;
        return true;
    }
}
