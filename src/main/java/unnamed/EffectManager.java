/*
 * Forwards effect requests for a Bullet and an effect type to the Dispatcher singleton; the lazily
 * created instance holds no state.
 */
package unnamed;

/**
 * 游戏效果管理器类
 * 单例模式，将效果播放请求转交给 Dispatcher
 */
public final class EffectManager {
    private static EffectManager instance = null;
    
    private EffectManager() {
    }
    
    public static EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }
    
    /**
     * 播放效果
     * 
     * @param effect 要播放效果的对象
     * @param effectType 效果类型
     */
    public static void playEffect(Bullet effect, int effectType) {
        // playEffect is static, so callers need no getInstance call to use it.
        Dispatcher.getInstance().play(effect, effectType);
    }
}
