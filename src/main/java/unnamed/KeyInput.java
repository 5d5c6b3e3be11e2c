/*
 * Keeps one shared list of pending key events. Press and release calls fill the list, and screens
 * read it once per frame. releaseKey either flags an unread event for removal on its next read or
 * drops it at once. updateKeys ages the list, so an event nobody acknowledges is discarded on its
 * second pass.
 */
package unnamed;

import java.util.Vector;

public final class KeyInput {
    private static KeyInput instance = null;
    private Vector pendingKeys;
    private boolean enabled = true;

    private KeyInput() {
        this.pendingKeys = new Vector();
    }

    public static KeyInput getInstance() {
        if (KeyInput.instance == null) {
            KeyInput.instance = new KeyInput();
        }
        return KeyInput.instance;
    }

    public final void enable() {
        this.enabled = true;
    }

    /**
     * A code that is already pending is ignored, so holding a key never queues duplicates.
     */
    public final synchronized void pressKey(int code) {
        for (int i = 0; i < this.pendingKeys.size(); ++i) {
            if (((KeyEvent)this.pendingKeys.elementAt(i)).code == code) {
                return;
            }
        }
        this.pendingKeys.addElement(new KeyEvent(this, code));
    }

    public final synchronized void releaseKey(int code) {
        for (int i = 0; i < this.pendingKeys.size(); ++i) {
            if (((KeyEvent)this.pendingKeys.elementAt(i)).code == code) {
                // Releasing an event that has not been consumed keeps it but flags it, so a quick
                // tap can still be read once; otherwise the event is removed.
                if (this.enabled && !((KeyEvent)this.pendingKeys.elementAt(i)).consumed) {
                    ((KeyEvent)this.pendingKeys.elementAt(i)).releaseRequested = true;
                    return;
                }
                this.pendingKeys.removeElementAt(i);
                return;
            }
        }
    }

    public final boolean consumeKey(int code) {
        synchronized (this) {
            for (int i = 0; i < this.pendingKeys.size(); ++i) {
                KeyEvent evt = (KeyEvent)this.pendingKeys.elementAt(i);
                if (evt.code == code) {
                    // A released key leaves the list on this read; a held key stays and is marked
                    // acknowledged, so updateKeys keeps it.
                    if (evt.releaseRequested) {
                        this.pendingKeys.removeElementAt(i);
                        return true;
                    }
                    evt.consumed = true;
                    evt.acknowledged = true;
                    return true;
                }
            }
            return false;
        }
    }

    public final synchronized boolean removeKey(int code) {
        for (int i = 0; i < this.pendingKeys.size(); ++i) {
            if (((KeyEvent)this.pendingKeys.elementAt(i)).code == code) {
                this.pendingKeys.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when nothing is pending.
     */
    public final synchronized int pollKey() {
        if (this.pendingKeys.size() == 0) {
            return 0;
        }
        int code = ((KeyEvent)this.pendingKeys.elementAt(0)).code;
        this.pendingKeys.removeAllElements();
        return code;
    }

    public final synchronized void updateKeys() {
        for (int i = 0; i < this.pendingKeys.size(); ++i) {
            KeyEvent evt = (KeyEvent)this.pendingKeys.elementAt(i);
            // The first pass sets age to 1. An event still unacknowledged on the next pass is
            // dropped, and i steps back because the Vector shifts left.
            if (evt.age == 1 && !evt.acknowledged) {
                this.pendingKeys.removeElementAt(i);
                --i;
                continue;
            }
            evt.age = 1;
        }
    }

    public final void clearKeys() {
        if (this.pendingKeys.size() != 0) {
            this.pendingKeys.removeAllElements();
        }
    }
}
