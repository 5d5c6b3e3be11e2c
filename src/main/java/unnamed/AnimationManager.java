package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Looping frame animations cut from image strips, kept by key. Each play draws the current frame
 * and moves on once it has been shown delay + 1 times.
 */
public final class AnimationManager {
    private static AnimationManager instance = null;
    private Hashtable images = new Hashtable();
    /** key -> {frameWidth, frameHeight, delay, loopsLeft, frame, shown} */
    private Hashtable states = new Hashtable();

    private AnimationManager() {
    }

    public static AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    /**
     * Adding a key again replaces it. loops -1 plays forever.
     */
    public final void addAnimation(String key, Image strip, int frameWidth, int frameHeight,
            int delay, int loops, int startFrame) {
        images.put(key, strip);
        states.put(key, new int[]{frameWidth, frameHeight, delay, loops, startFrame, 0});
    }

    public final void playAnimation(String key, int x, int y, Graphics g, int anchor) {
        int[] s = (int[]) states.get(key);
        if (s == null || s[3] == 0) {
            return;
        }
        Image strip = (Image) images.get(key);
        int columns = strip.getWidth() / s[0];
        int frameCount = columns * (strip.getHeight() / s[1]);
        g.drawRegion(strip, s[4] % columns * s[0], s[4] / columns * s[1], s[0], s[1], 0, x, y, anchor);
        if (++s[5] > s[2]) {
            s[5] = 0;
            if (++s[4] >= frameCount) {
                s[4] = 0;
                if (s[3] > 0) {
                    s[3]--;
                }
            }
        }
    }

    public final void removeAnimation(String key) {
        images.remove(key);
        states.remove(key);
    }

    public final void clearAnimations() {
        images.clear();
        states.clear();
    }
}
