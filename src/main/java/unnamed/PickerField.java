package unnamed;

/** An input field a screen can focus. */
public class PickerField extends Drawable {
  public boolean focused;
}
