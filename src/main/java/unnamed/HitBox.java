package unnamed;

/**
 * A collision box given as an offset from an entity position plus a size.
 */
public final class HitBox {
    public int x;
    public int y;
    public int width;
    public int height;

    public HitBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
