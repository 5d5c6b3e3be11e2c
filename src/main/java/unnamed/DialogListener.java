package unnamed;

/**
 * Gets the answer of an OptionMenu dialog: result 0 is the left soft key, 1 the right one.
 */
public interface DialogListener {
    void onCommand(int id, int result);
}
