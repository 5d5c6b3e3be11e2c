/*
 * Applies stored values to a ShotPattern's fields on a schedule. Each property index has its own
 * value, enable flag and period, and applyIfReady writes one property when tick is a multiple of
 * its period scaled by speedScale.
 */
package unnamed;

/**
 * 发射器属性动画器，用于按规则修改发射器参数。
 */
public final class ValueAnimator {
    // 关联的发射模式
    private ShotPattern target;

    // 参数列表
    private static final int PROPERTY_COUNT = 10;

    public int[] values = new int[PROPERTY_COUNT];

    public int[] enabled = new int[PROPERTY_COUNT];

    public int[] periods = new int[PROPERTY_COUNT];

    public int windowStart;
    public int windowEnd;

    // 是否正在执行
    public boolean running;

    // 当前生命周期
    int tick;

    // 周期缩放系数
    float speedScale = 1.0F;

    /**
     * 创建发射器属性动画器。
     *
     * @param target 被动画驱动的发射模式
     */
    public ValueAnimator(final ShotPattern target) {
        this.target = target;

        tick = 0;
    }

    /**
     * 在条件满足时对目标属性施加一次动画变更。
     *
     * @param property 动画属性索引
     */
    void applyIfReady(final int property) {
        // A zero flag leaves the property untouched.
        if (enabled[property] == 0) {
            return;
        }

        // Period 10 with speedScale 1.5 scales to 15, so the write happens at ticks 0, 15 and 30.
        // The scaled period must be at least 1, or % throws ArithmeticException. Indexes 6 to 9
        // match no case.
        if (tick % scaledPeriod(periods[property]) == 0) {
            switch (property) {
                case 0:
                    target.type = values[0];
                    break;
                case 1:
                    target.interval = values[1];
                    break;
                case 2:
                    target.count = values[2];
                    break;
                case 3:
                    target.radius = values[3];
                    break;
                case 4:
                    // Angle is the only relative property: the value is added and the sum
                    // normalised, so repeated firings keep turning it.
                    target.angle = GameUtil.normalizeDeg(
                            target.angle + values[4]);
                    break;
                case 5:
                    target.angleStep = values[5];
                    break;
            }
        }
    }

    /**
     * 按当前时间缩放系数计算属性变更周期。
     *
     * @param period 原始周期
     * @return 缩放后的周期
     */
    int scaledPeriod(final int period) {
        // The cast truncates, so period 3 at scale 0.5 gives 1.
        return (int) (period * speedScale);
    }
}
