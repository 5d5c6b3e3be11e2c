package unnamed;

import java.util.Vector;

/**
 * Frame timer. An event scheduled with n frames reaches its receiver on the n-th dispatch after it
 * (n of 0 or less on the next one). While an event of the same name and receiver is pending, a new
 * one is dropped.
 */
public final class EventBus {
    private static EventBus instance = null;
    private Vector names = new Vector();
    private Vector receivers = new Vector();
    private Vector frames = new Vector();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public final void schedule(int delay, String name, MessageReceiver receiver) {
        for (int i = 0; i < names.size(); i++) {
            if (receivers.elementAt(i) == receiver && names.elementAt(i).equals(name)) {
                return;
            }
        }
        names.addElement(name);
        receivers.addElement(receiver);
        frames.addElement(new Integer(delay));
    }

    /**
     * Counts every pending event down by one, takes the due ones off the queue, then delivers them
     * in the order they were scheduled. Events the receivers schedule meanwhile wait for the next
     * dispatch.
     */
    public final void dispatch() {
        Vector dueNames = new Vector();
        Vector dueReceivers = new Vector();
        for (int i = 0; i < names.size(); i++) {
            int left = ((Integer) frames.elementAt(i)).intValue() - 1;
            if (left > 0) {
                frames.setElementAt(new Integer(left), i);
            } else {
                dueNames.addElement(names.elementAt(i));
                dueReceivers.addElement(receivers.elementAt(i));
                names.removeElementAt(i);
                receivers.removeElementAt(i);
                frames.removeElementAt(i);
                i--;
            }
        }
        for (int i = 0; i < dueNames.size(); i++) {
            ((MessageReceiver) dueReceivers.elementAt(i)).onMessage((String) dueNames.elementAt(i));
        }
    }

    public final void clear() {
        names.removeAllElements();
        receivers.removeAllElements();
        frames.removeAllElements();
    }
}
