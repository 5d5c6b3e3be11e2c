package unnamed;

/**
 * 游戏速度控制器，用于控制游戏的快慢。
 * <p>
 * 该类以单例模式存在，可以全局控制游戏的速度。
 */
public final class GameSpeed {

    private static GameSpeed instance = null;

    // 游戏真正的速度这里会发生倍率变化
    private float speedRate = 1.0F;

    private GameSpeed() {
    }

    /**
     * 将输入的速度值乘以速度倍率，
     * 如果速度小于1则速度变慢，如果速度大于1则速度变快。
     *
     * @param value 原始速度值
     * @return float 调整后的速度值
     */
    public final float scaleSpeed(float value) {
        // With rate 0.5, a speed of 4.0 becomes 2.0.
        return value * speedRate;
    }

    /**
     * 返回速度倍率的倒数，参数不参与计算。
     *
     * @param value 未使用
     * @return float 1/speedRate
     */
    public final float inverseSpeed(int value) {
        // A rate of 0 gives Infinity rather than an exception (float division).
        return 1.0F / speedRate;
    }

    /**
     * 设置游戏速度值（速度倍率），
     * 如果为小于1则速度变慢，如果大于1则速度变快。
     * 难度不为0时倍率固定为1。
     *
     * @param rate 速度倍率
     */
    public final void setSpeedRate(float rate) {
        // Only difficulty 0 accepts the rate. Any other difficulty forces 1.0, so scaleSpeed
        // returns its input unchanged.
        if (LevelManager.getInstance().getDifficulty() == 0) {
            speedRate = rate;
            System.out.println("\u901f\u5ea6\u503c\u8bbe\u7f6e\u5b8c\u6bd5 " + rate);
        } else {
            System.out.println("\u96be\u5ea6\u4e3a\u56f0\u96be\uff0c\u4e0d\u518d\u51cf\u901f");
            speedRate = 1.0F;
        }
    }

    /**
     * 获取 GameSpeed 类的唯一实例。
     *
     * @return GameSpeed 类的唯一实例
     */
    public static GameSpeed getInstance() {
        if (instance == null) {
            instance = new GameSpeed();
        }
        return instance;
    }
}
