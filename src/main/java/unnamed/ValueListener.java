package unnamed;

/** Hears a component's event: sender is the component, value its index or event code. */
public interface ValueListener {
  void onCallback(Object sender, int value);
}
