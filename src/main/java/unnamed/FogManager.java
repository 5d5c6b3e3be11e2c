package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton that drifts up to three fog puffs sideways across the screen. load must run first,
 * because it creates the puff list and images. After that, update moves, retires and spawns puffs
 * each frame, paint draws them, and shiftPuffs moves them all vertically by a given amount.
 */
public final class FogManager {

    private static FogManager instance = null;
    // 并行雾的数量
    private int maxFogs = 3;
    // 雾粒子素材
    private Image fog0Image;
    private Image fog1Image;
    private Vector puffs;

    private FogManager() {
    }

    public static FogManager getInstance() {
        if (instance == null) {
            instance = new FogManager();
        }
        return instance;
    }

    public final void paint(final Graphics g) {
        for (int i = 0; i < puffs.size(); i++) {
            FogPuff puff = (FogPuff) puffs.elementAt(i);

            // 选fog粒图像
            g.drawImage(puff.imageIndex == 0 ? puff.owner.fog0Image : puff.owner.fog1Image,
                    puff.x, puff.y, 20);
        }
    }

    public final void update() {
        // 移动雾块，删掉移出屏幕的雾块
        for (int i = 0; i < puffs.size(); i++) {
            FogPuff puff = (FogPuff) puffs.elementAt(i);
            puff.x += puff.speed;
            // A puff is marked visible while -160 < x < 240 and y < 320. Only after that can
            // leaving this band mark it removed, so puffs spawned off screen aren't culled before
            // they enter.
            if (puff.x > -160 && puff.x < 240 && puff.y < 320) {
                // 标记已进入屏幕
                puff.visible = true;
            } else if (puff.visible == true) {
                // 标记消失
                puff.removed = true;
            }

            if (((FogPuff) puffs.elementAt(i)).removed) {
                puffs.removeElementAt(i);
                // Step back so that the element shifted into slot i is not skipped.
                i--;
            }
        }


        // 添加雾块
        if (puffs.size() < maxFogs) {
            // 有机率出现雾块
            if (GameUtil.randomRange(0, 100) >= 100 - 20) {
                // 生成雾块
                FogPuff puff = null;
                // When fewer than maxFogs puffs exist, a new one spawns if the random value in
                // 0..100 is at least 80. Side 0 starts at x -80..80 and moves right by 1 to 3 px
                // per frame; side 1 starts at x 160..320 and moves left.
                int side = GameUtil.randomRange(0, 1);
                // 向右
                if (side == 0) {
                    puff = new FogPuff(FogManager.this, GameUtil.randomRange(0, 1),
                            GameUtil.randomRange(0, 160) - 80, -100, GameUtil.randomRange(1, 3));
                } else {
                    // 向左
                    puff = new FogPuff(FogManager.this, GameUtil.randomRange(0, 1),
                            GameUtil.randomRange(80, 240) + 80, -100, -GameUtil.randomRange(1, 3));
                }
                puffs.addElement(puff);
            }
        }
    }

    public final void shiftPuffs(final int offsetY) {
        for (int i = 0; i < puffs.size(); i++) {
            FogPuff puff = (FogPuff) puffs.elementAt(i);
            // Only this changes y, so a puff that has entered the screen is dropped once y reaches
            // 320.
            puff.y += offsetY;
        }
    }

    public final void load() {
        puffs = new Vector();

        // 加载雾图像资源
        try {
            fog0Image = GameUtil.orLoadImage(fog0Image, "/map/fog0.png");
            fog1Image = GameUtil.orLoadImage(fog1Image, "/map/fog1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the puff list; load replaces it with an empty one.
     */
    public final void release() {
        fog0Image = null;
        fog1Image = null;
    }
}
