package unnamed;

import java.util.Vector;

/** Holds a screen's components. */
public abstract class ItemContainer {
  public Vector components = new Vector();
}
