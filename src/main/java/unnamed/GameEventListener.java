package unnamed;

/**
 * Told how a platform dialog ended: confirmed (a game is to start) or cancelled.
 */
public interface GameEventListener {
    void onConfirmed();

    void onCancelled();
}
