package unnamed;

/**
 * One pending key in KeyInput's queue.
 */
public final class KeyEvent {
    public int code;
    public int age;
    public boolean consumed;
    public boolean acknowledged;
    public boolean releaseRequested;

    public KeyEvent(KeyInput owner, int code) {
        this.code = code;
    }
}
