package unnamed;

/**
 * A node of a movement path, in screen pixels.
 */
public final class PathPoint {
    public int x;
    public int y;
}
