package unnamed;

import java.util.Vector;

/**
 * Holds the enemy slots of the loaded stage. Scrolling moves them towards their start, and update
 * hands each to EntityManager once it is due.
 */
public final class SpriteManager {
    private static SpriteManager instance = null;
    private Vector slots = new Vector();

    private SpriteManager() {
    }

    public static SpriteManager getInstance() {
        if (instance == null) {
            instance = new SpriteManager();
        }
        return instance;
    }

    public final void reset() {
        slots.removeAllElements();
    }

    public final EnemyPlaneSlot acquireSlot() {
        EnemyPlaneSlot slot = new EnemyPlaneSlot();
        slots.addElement(slot);
        return slot;
    }

    public final void scrollBy(int pixels) {
        for (int i = 0; i < slots.size(); i++) {
            ((EnemyPlaneSlot) slots.elementAt(i)).addProgress(pixels);
        }
    }

    public final void update() {
        for (int i = 0; i < slots.size(); i++) {
            ((EnemyPlaneSlot) slots.elementAt(i)).checkDone();
        }
    }

    public static void release() {
        instance = null;
    }
}
