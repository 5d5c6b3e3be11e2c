/*
 * A DialogListener subtype that declares no methods of its own.
 */
package unnamed;

public interface OptionListener extends DialogListener {
}
