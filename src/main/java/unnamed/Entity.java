package unnamed;

/**
 * A thing on the playfield. x and y are its centre in screen pixels.
 */
public abstract class Entity {
    public float x;
    public float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
