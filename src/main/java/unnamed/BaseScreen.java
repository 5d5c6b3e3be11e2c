package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of AppScreenManager: loaded before it shows, updated and painted once a frame,
 * released when left.
 */
public abstract class BaseScreen {
    public abstract void paint(Graphics g);

    public abstract void load();

    public abstract void update();

    public abstract void release();

    public abstract void setReturnTarget(int target);
}
