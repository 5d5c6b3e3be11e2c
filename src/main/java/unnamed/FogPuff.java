/*
 * Plain data for one fog puff: image choice, position, signed horizontal speed and visibility
 * flags, which FogManager reads and updates; every puff starts at y -100.
 */
package unnamed;

/**
 * 单个雾粒子。
 *
 * 职责：
 * 1. 记录雾粒子的图片、坐标与速度。
 * 2. 标记该粒子是否被剔除，方便批量回收。
 */
final class FogPuff {
    int imageIndex;
    int x;
    int y;
    int speed;

    /**
     * 是否已进入屏幕。
     */
    boolean visible;
    /**
     * 是否已被剔除。
     */
    boolean removed;
    final FogManager owner;

    public FogPuff(final FogManager owner, final int imageIndex, final int x, final int y, final int speed) {
        this.owner = owner;
        this.imageIndex = imageIndex;
        this.x = x;
        this.y = -100;
        this.speed = speed;
    }

}
