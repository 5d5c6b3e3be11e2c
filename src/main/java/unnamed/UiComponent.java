package unnamed;

import javax.microedition.lcdui.Graphics;

/** Anything a screen holds in its components. */
public abstract class UiComponent {
  /** Hears this component's events; MenuScreen.addItem sets it. */
  public ValueListener parent;
  /** Held down. */
  public boolean pressed;

  /** True when the last tap lies on this component. */
  public abstract boolean isTapped();

  /** Focus reached this component by key. */
  public abstract void enter();

  /** A tap landed on this component. */
  public abstract void onTap();

  public abstract void paint(Graphics g);
}
