package unnamed;

/**
 * Receives the named timer events that EventBus delivers.
 */
public interface MessageReceiver {
    void onMessage(String name);
}
