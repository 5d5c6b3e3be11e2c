/*
 * Another DialogListener subtype, with nothing added to it.
 */
package unnamed;

public interface OptionMenuListener extends DialogListener {
}
