package unnamed;

/**
 * The bullet table: a launcher's bullet type picks a row, and play sets a fresh bullet up from it.
 * Columns: speed in px per frame (scaled by the game speed when the bullet is set up), the frame
 * count of its image (above 1 it is drawn through AnimationManager), and whether it is drawn from
 * an 18-frame strip by heading.
 */
public final class Dispatcher {
    private static Dispatcher instance = null;
    private int[] speeds;
    private int[] frameCounts;
    private boolean[] strips;

    private Dispatcher() {
        refresh();
    }

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public final void refresh() {
        //                 0  1   2  3  4  5  6  7  8  9 10 11 12 ... 22 23
        speeds = new int[]{0, 10, 4, 4, 3, 0, 3, 3, 4, 3, 5, 4, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 4};
        frameCounts = new int[]{0, 1, 1, 1, 1, 0, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1};
        strips = new boolean[24];
        strips[10] = true;
        strips[12] = true;
        strips[23] = true;
    }

    public final void play(Bullet bullet, int bulletType) {
        bullet.setType(bulletType);
        bullet.setSpeed(GameSpeed.getInstance().scaleSpeed(speeds[bulletType]));
        bullet.frameCount = frameCounts[bulletType];
        bullet.headingStrip = strips[bulletType];
        bullet.bounded = true;
    }

    public static void release() {
        instance = null;
    }
}
