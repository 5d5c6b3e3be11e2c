/*
 * Drives a multi-stage boss enemy. setBossType picks one of six sprite sets and fills a grid of
 * shot patterns, one row per stage. Each frame, update moves the boss, re-centres the current
 * row's patterns on it and fires them. takeDamage counts hp down; at zero it either refills hp and
 * moves to the next row or, on the last row, starts a ten-stage explosion. The explosion and the
 * final removal run through timed EventBus events sent back to onMessage, which advances the
 * explosion stage, switches to the destroy sprite and finally marks the boss removed and adds
 * score. The step and explosionIndex fields carry this progress between update, takeDamage and
 * onMessage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Boss敌机类
 * 支持6种不同类型的Boss,多阶段战斗
 */
public final class BossPlane extends Enemy implements MessageReceiver {
    
    // 每种Boss的阶段数
    private static final int[] STEP_COUNTS = {
        2,  // Boss1: 2个阶段
        3,  // Boss2: 3个阶段
        2,  // Boss3: 2个阶段
        2,  // Boss4: 2个阶段
        3,  // Boss5: 3个阶段
        4   // Boss6: 4个阶段
    };
    
    // 子弹偏移配置（每个子弹的 x, y 位置偏移）
    private static final int[] SLOT_OFFSETS = {
        -45, 0,    // boss1
        45, 0,     // boss1
        0, 29,     // boss1
        0, 0,      // boss1
        -43, -7,   // boss2
        43, -7,    // boss2
        -24, 18,   // boss2
        24, 18,    // boss2
        -11, -35,  // boss3
        11, -35,   // boss3
        0, 35,     // boss3
        -42, -13,  // boss4
        42, -13,   // boss4
        0, 30,     // boss4
        -19, 7,    // boss5
        19, 7,     // boss5
        0, 1,      // boss5
        -11, -5,   // boss6
        11, -5,    // boss6
        -2, 0      // boss6
    };
    
    // 每阶段的子弹数量
    private static final int[] BULLET_COUNTS_A = {3, 2, 0, 0};
    /**
     * Each BULLET_COUNTS row is indexed by step and gives how many slots of bullets[step] are
     * filled for one boss. Entries past that boss's stage count are 0 and are not reached, because
     * takeDamage raises step only while it is below maxSteps - 1.
     */
    private static final int[] BULLET_COUNTS_B = {2, 2, 2, 0};
    private static final int[] BULLET_COUNTS_C = {1, 2, 0, 0};
    private static final int[] BULLET_COUNTS_D = {2, 1, 0, 0};
    private static final int[] BULLET_COUNTS_E = {2, 1, 3, 0};
    private static final int[] BULLET_COUNTS_F = {2, 2, 3, 3};
    
    /**
     * Shot patterns are indexed as [step][slot], four stages by four slots. initBullets fills only
     * the slots counted in bulletCounts; the rest stay null.
     */
    private ShotPattern[][] bullets;
    /**
     * The current stage runs from 0 up to maxSteps - 1. takeDamage is the only method that raises
     * it, and it indexes both bullets and bulletCounts.
     */
    private int step = 0;
    /**
     * Points at one of the shared BULLET_COUNTS arrays, chosen by type. It stays null until
     * initBullets runs with one of the six known type ids.
     */
    private int[] bulletCounts;
    /**
     * Stage count for this boss, copied from STEP_COUNTS. takeDamage compares step with maxSteps -
     * 1 to choose between the next stage and the final explosion.
     */
    private int maxSteps = 0;
    
    /**
     * Set from the final hp loss until the tenth bossExplosive event. While it is set, update only
     * stages explosions and takeDamage ignores hits.
     */
    private boolean exploding;
    /**
     * The four explosion sprites are reused in turn by the ten explosion stages. Each one plays on
     * its own, and render draws whichever are still playing.
     */
    private AnimatedSprite explosionTopLeft;
    private AnimatedSprite explosionTopRight;
    private AnimatedSprite explosionBottomLeft;
    private AnimatedSprite explosionBottomRight;
    /**
     * Explosion stage runs from 0 to 9. onMessage advances it on each bossExplosive event, and the
     * sequence ends when it reaches 10.
     */
    private int explosionIndex = 0;
    /**
     * Per-type half extents, set in initBullets. In this class they only scale the explosion
     * offsets around the boss centre.
     */
    private int halfWidth;
    private int halfHeight;
    
    public BossPlane(int id) {
        // Only id is set here. type and all sprites wait for setBossType, so that call must come
        // before update or render.
        this.id = id;
        
        // The grid is sized for the largest case, boss6, with four stages and at most three shots
        // per stage. The nested loop makes each slot's null start explicit.
        bullets = new ShotPattern[4][4]; // 最多4步，每步4个子弹
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                bullets[i][j] = null;
            }
        }
    }
    
    /**
     * 设置Boss类型并加载对应精灵和子弹
     * @param bossType Boss类型编号（9/10/11/4/12/13 分别对应 boss1/boss2/boss3/boss4/boss5/boss6）
     */
    public void setBossType(int bossType) {
        // type drives both the sprite key chosen below and the branch taken in initBullets, so the
        // two switches list the same six ids.
        this.type = bossType;
        
        // 根据类型加载对应精灵动画
        String animKey;
        // Type ids 9, 10, 11, 4, 12 and 13 map to boss1 through boss6. Any other id loads the
        // "error" key and gets no shots.
        switch (type) {
            case 9:
                animKey = "boss1";
                break;
            case 10:
                animKey = "boss2";
                break;
            case 11:
                animKey = "boss3";
                break;
            case 4:
                animKey = "boss4";
                break;
            case 12:
                animKey = "boss5";
                break;
            case 13:
                animKey = "boss6";
                break;
            default:
                animKey = "error";
                break;
        }
        
        planeSprite = new AnimatedSprite("/enemyplane", animKey, true);
        
        // 初始化爆炸动画
        explosionTopLeft = new AnimatedSprite("/animation", "boom_air", true);
        explosionTopRight = new AnimatedSprite("/animation", "boom_air", true);
        explosionBottomLeft = new AnimatedSprite("/animation", "boom_air", true);
        explosionBottomRight = new AnimatedSprite("/animation", "boom_air", true);
        
        // The destroy sprite plays once. Its frame count also sets the number sent with
        // bossCrashing in onMessage.
        destroySprite = new AnimatedSprite("/myplane", "hero_destory", true);
        destroySprite.setRepeatsLeft(1);
        
        // initBullets runs last because it sets halfWidth, halfHeight, bulletCounts and maxSteps,
        // which the rest of the class reads.
        initBullets();
    }
    
    /**
     * 初始化子弹配置
     */
    private void initBullets() {
        // Each case sets the explosion half sizes, the per-stage shot counts and the stage count.
        // It then loads each shot pattern by id from BulletLoader and gives it an offset pair from
        // SLOT_OFFSETS. The setCenter calls use whatever x and y hold at this point, but update
        // re-centres the current stage every frame. An id outside the six cases fills nothing.
        switch (type) {
            case 9: { // boss1
                halfWidth = 130;
                halfHeight = 70;
                bulletCounts = BULLET_COUNTS_A; // {3, 2, 0, 0}
                // STEP_COUNTS is indexed 0 to 5 in boss1-to-boss6 order, not by type id, so type 9
                // reads index 0 and gets 2 stages.
                maxSteps = STEP_COUNTS[0];    // 2
                
                // Step 0: 3个子弹
                bullets[0][0] = new ShotPattern();
                        bullets[0][0] = BulletLoader.getInstance().loadBullet(22);
                        // SLOT_OFFSETS holds flat x, y pairs, so pair k sits at indices 2k and 2k
                        // + 1. Here indices 4 and 5 give an offset of (0, 29) from the boss
                        // centre.
                        bullets[0][0].setOffsetX(SLOT_OFFSETS[4]);
                        bullets[0][0].setOffsetY(SLOT_OFFSETS[5]);
                        bullets[0][0].setCenter(x, y);
;
                
                bullets[0][1] = new ShotPattern();
                        bullets[0][1] = BulletLoader.getInstance().loadBullet(32);
                        bullets[0][1].setOffsetX(SLOT_OFFSETS[0]);
                        bullets[0][1].setOffsetY(SLOT_OFFSETS[1]);
                        bullets[0][1].setCenter(x, y);
;
                
                bullets[0][2] = new ShotPattern();
                        bullets[0][2] = BulletLoader.getInstance().loadBullet(32);
                        bullets[0][2].setOffsetX(SLOT_OFFSETS[2]);
                        bullets[0][2].setOffsetY(SLOT_OFFSETS[3]);
                        bullets[0][2].setCenter(x, y);
;
                
                // Step 1: 2个子弹
                bullets[1][0] = new ShotPattern();
                        bullets[1][0] = BulletLoader.getInstance().loadBullet(21);
                        bullets[1][0].setOffsetX(SLOT_OFFSETS[6]);
                        bullets[1][0].setOffsetY(SLOT_OFFSETS[7]);
                        bullets[1][0].setCenter(x, y);
;
                
                bullets[1][1] = new ShotPattern();
                        // Both stage-1 shots take the pair at indices 6 and 7, which is (0, 0).
                        // They start from the boss centre and differ only in the loaded pattern
                        // id, 21 versus 41.
                        bullets[1][1] = BulletLoader.getInstance().loadBullet(41);
                        bullets[1][1].setOffsetX(SLOT_OFFSETS[6]);
                        bullets[1][1].setOffsetY(SLOT_OFFSETS[7]);
                        bullets[1][1].setCenter(x, y);
;
                
                break;
            }
                
            case 10: { // boss2
                // boss2 has three stages of two shots. Stage 0 sits at (-43, -7) and (43, -7), and
                // stages 1 and 2 share (-24, 18) and (24, 18).
                halfWidth = 170;
                halfHeight = 84;
                bulletCounts = BULLET_COUNTS_B; // {2, 2, 2, 0}
                maxSteps = STEP_COUNTS[1];    // 3
                
                // Step 0: 2个子弹
                bullets[0][0] = new ShotPattern();
                        bullets[0][0] = BulletLoader.getInstance().loadBullet(5);
                        bullets[0][0].setOffsetX(SLOT_OFFSETS[8]);
                        bullets[0][0].setOffsetY(SLOT_OFFSETS[9]);
                        bullets[0][0].setCenter(x, y);
;
                
                bullets[0][1] = new ShotPattern();
                        bullets[0][1] = BulletLoader.getInstance().loadBullet(5);
                        bullets[0][1].setOffsetX(SLOT_OFFSETS[10]);
                        bullets[0][1].setOffsetY(SLOT_OFFSETS[11]);
                        bullets[0][1].setCenter(x, y);
;
                
                // Step 1: 2个子弹
                bullets[1][0] = new ShotPattern();
                        bullets[1][0] = BulletLoader.getInstance().loadBullet(33);
                        bullets[1][0].setOffsetX(SLOT_OFFSETS[12]);
                        bullets[1][0].setOffsetY(SLOT_OFFSETS[13]);
                        bullets[1][0].setCenter(x, y);
;
                
                bullets[1][1] = new ShotPattern();
                        bullets[1][1] = BulletLoader.getInstance().loadBullet(33);
                        bullets[1][1].setOffsetX(SLOT_OFFSETS[14]);
                        bullets[1][1].setOffsetY(SLOT_OFFSETS[15]);
                        bullets[1][1].setCenter(x, y);
;
                
                // Step 2: 2个子弹
                bullets[2][0] = new ShotPattern();
                        // Stage 2 reuses the stage-1 offsets and only swaps pattern 33 for 34.
                        bullets[2][0] = BulletLoader.getInstance().loadBullet(34);
                        bullets[2][0].setOffsetX(SLOT_OFFSETS[12]);
                        bullets[2][0].setOffsetY(SLOT_OFFSETS[13]);
                        bullets[2][0].setCenter(x, y);
;
                
                bullets[2][1] = new ShotPattern();
                        bullets[2][1] = BulletLoader.getInstance().loadBullet(34);
                        bullets[2][1].setOffsetX(SLOT_OFFSETS[14]);
                        bullets[2][1].setOffsetY(SLOT_OFFSETS[15]);
                        bullets[2][1].setCenter(x, y);
;
                
                break;
            }
                
            case 11: { // boss3
                halfWidth = 110;
                halfHeight = 100;
                bulletCounts = BULLET_COUNTS_C; // {1, 2, 0, 0}
                maxSteps = STEP_COUNTS[2];    // 2
                
                // Step 0: 1个子弹
                bullets[0][0] = new ShotPattern();
                        // boss3's single stage-0 shot uses pair 20 and 21, which is (0, 35), below
                        // the centre. Stage 1 then fires from above it at (-11, -35) and (11,
                        // -35).
                        bullets[0][0] = BulletLoader.getInstance().loadBullet(33);
                        bullets[0][0].setOffsetX(SLOT_OFFSETS[20]);
                        bullets[0][0].setOffsetY(SLOT_OFFSETS[21]);
                        bullets[0][0].setCenter(x, y);
;
                
                // Step 1: 2个子弹
                bullets[1][0] = new ShotPattern();
                        bullets[1][0] = BulletLoader.getInstance().loadBullet(42);
                        bullets[1][0].setOffsetX(SLOT_OFFSETS[16]);
                        bullets[1][0].setOffsetY(SLOT_OFFSETS[17]);
                        bullets[1][0].setCenter(x, y);
;
                
                bullets[1][1] = new ShotPattern();
                        bullets[1][1] = BulletLoader.getInstance().loadBullet(42);
                        bullets[1][1].setOffsetX(SLOT_OFFSETS[18]);
                        bullets[1][1].setOffsetY(SLOT_OFFSETS[19]);
                        bullets[1][1].setCenter(x, y);
;
                
                break;
            }
                
            case 4: { // boss4
                halfWidth = 140;
                halfHeight = 80;
                bulletCounts = BULLET_COUNTS_D; // {2, 1, 0, 0}
                maxSteps = STEP_COUNTS[3];    // 2
                
                // Step 0: 2个子弹
                bullets[0][0] = new ShotPattern();
                        // boss4 fires from (-42, -13) and (42, -13) in stage 0, then from a single
                        // point at (0, 30) in stage 1.
                        bullets[0][0] = BulletLoader.getInstance().loadBullet(32);
                        bullets[0][0].setOffsetX(SLOT_OFFSETS[22]);
                        bullets[0][0].setOffsetY(SLOT_OFFSETS[23]);
                        bullets[0][0].setCenter(x, y);
;
                
                bullets[0][1] = new ShotPattern();
                        bullets[0][1] = BulletLoader.getInstance().loadBullet(32);
                        bullets[0][1].setOffsetX(SLOT_OFFSETS[24]);
                        bullets[0][1].setOffsetY(SLOT_OFFSETS[25]);
                        bullets[0][1].setCenter(x, y);
;
                
                // Step 1: 1个子弹
                bullets[1][0] = new ShotPattern();
                        bullets[1][0] = BulletLoader.getInstance().loadBullet(34);
                        bullets[1][0].setOffsetX(SLOT_OFFSETS[26]);
                        bullets[1][0].setOffsetY(SLOT_OFFSETS[27]);
                        bullets[1][0].setCenter(x, y);
;
                
                break;
            }
                
            case 12: { // boss5
                halfWidth = 160;
                halfHeight = 80;
                bulletCounts = BULLET_COUNTS_E; // {2, 1, 3, 0}
                maxSteps = STEP_COUNTS[4];    // 3
                
                // Step 0: 2个子弹
                bullets[0][0] = new ShotPattern();
                        bullets[0][0] = BulletLoader.getInstance().loadBullet(2);
                        bullets[0][0].setOffsetX(SLOT_OFFSETS[28]);
                        bullets[0][0].setOffsetY(SLOT_OFFSETS[29]);
                        bullets[0][0].setCenter(x, y);
;
                
                bullets[0][1] = new ShotPattern();
                        bullets[0][1] = BulletLoader.getInstance().loadBullet(2);
                        bullets[0][1].setOffsetX(SLOT_OFFSETS[30]);
                        bullets[0][1].setOffsetY(SLOT_OFFSETS[31]);
                        bullets[0][1].setCenter(x, y);
;
                
                // Step 1: 1个子弹
                bullets[1][0] = new ShotPattern();
                        bullets[1][0] = BulletLoader.getInstance().loadBullet(21);
                        bullets[1][0].setOffsetX(SLOT_OFFSETS[32]);
                        bullets[1][0].setOffsetY(SLOT_OFFSETS[33]);
                        bullets[1][0].setCenter(x, y);
;
                
                // Step 2: 3个子弹
                bullets[2][0] = new ShotPattern();
                        // Stage 2 combines both earlier stages. It has the two pattern-2 shots at
                        // (-19, 7) and (19, 7) plus the pattern-21 shot at (0, 1), which is why
                        // its count is 3.
                        bullets[2][0] = BulletLoader.getInstance().loadBullet(2);
                        bullets[2][0].setOffsetX(SLOT_OFFSETS[28]);
                        bullets[2][0].setOffsetY(SLOT_OFFSETS[29]);
                        bullets[2][0].setCenter(x, y);
;
                
                bullets[2][1] = new ShotPattern();
                        bullets[2][1] = BulletLoader.getInstance().loadBullet(2);
                        bullets[2][1].setOffsetX(SLOT_OFFSETS[30]);
                        bullets[2][1].setOffsetY(SLOT_OFFSETS[31]);
                        bullets[2][1].setCenter(x, y);
;
                
                bullets[2][2] = new ShotPattern();
                        bullets[2][2] = BulletLoader.getInstance().loadBullet(21);
                        bullets[2][2].setOffsetX(SLOT_OFFSETS[32]);
                        bullets[2][2].setOffsetY(SLOT_OFFSETS[33]);
                        bullets[2][2].setCenter(x, y);
;
                
                break;
            }
                
            case 13: { // boss6
                // boss6 has the smallest half sizes, so its explosion offsets are the tightest.
                // With integer division, stage 0 sits at (x - 10, y - 13).
                halfWidth = 40;
                halfHeight = 54;
                bulletCounts = BULLET_COUNTS_F; // {2, 2, 3, 3}
                maxSteps = STEP_COUNTS[5];    // 4
                
                // Step 0: 2个子弹
                bullets[0][0] = new ShotPattern();
                        // Every boss6 stage keeps a pair of shots at (-11, -5) and (11, -5).
                        // Stages 2 and 3 add a third at (-2, 0), with pattern 23 in stage 2 and
                        // pattern 42 in stage 3.
                        bullets[0][0] = BulletLoader.getInstance().loadBullet(6);
                        bullets[0][0].setOffsetX(SLOT_OFFSETS[34]);
                        bullets[0][0].setOffsetY(SLOT_OFFSETS[35]);
                        bullets[0][0].setCenter(x, y);
;
                
                bullets[0][1] = new ShotPattern();
                        bullets[0][1] = BulletLoader.getInstance().loadBullet(6);
                        bullets[0][1].setOffsetX(SLOT_OFFSETS[36]);
                        bullets[0][1].setOffsetY(SLOT_OFFSETS[37]);
                        bullets[0][1].setCenter(x, y);
;
                
                // Step 1: 2个子弹
                bullets[1][0] = new ShotPattern();
                        bullets[1][0] = BulletLoader.getInstance().loadBullet(9);
                        bullets[1][0].setOffsetX(SLOT_OFFSETS[34]);
                        bullets[1][0].setOffsetY(SLOT_OFFSETS[35]);
                        bullets[1][0].setCenter(x, y);
;
                
                bullets[1][1] = new ShotPattern();
                        bullets[1][1] = BulletLoader.getInstance().loadBullet(9);
                        bullets[1][1].setOffsetX(SLOT_OFFSETS[36]);
                        bullets[1][1].setOffsetY(SLOT_OFFSETS[37]);
                        bullets[1][1].setCenter(x, y);
;
                
                // Step 2: 3个子弹
                bullets[2][0] = new ShotPattern();
                        bullets[2][0] = BulletLoader.getInstance().loadBullet(6);
                        bullets[2][0].setOffsetX(SLOT_OFFSETS[34]);
                        bullets[2][0].setOffsetY(SLOT_OFFSETS[35]);
                        bullets[2][0].setCenter(x, y);
;
                
                bullets[2][1] = new ShotPattern();
                        bullets[2][1] = BulletLoader.getInstance().loadBullet(6);
                        bullets[2][1].setOffsetX(SLOT_OFFSETS[36]);
                        bullets[2][1].setOffsetY(SLOT_OFFSETS[37]);
                        bullets[2][1].setCenter(x, y);
;
                
                bullets[2][2] = new ShotPattern();
                        bullets[2][2] = BulletLoader.getInstance().loadBullet(23);
                        bullets[2][2].setOffsetX(SLOT_OFFSETS[38]);
                        bullets[2][2].setOffsetY(SLOT_OFFSETS[39]);
                        bullets[2][2].setCenter(x, y);
;
                
                // Step 3: 3个子弹
                bullets[3][0] = new ShotPattern();
                        bullets[3][0] = BulletLoader.getInstance().loadBullet(6);
                        bullets[3][0].setOffsetX(SLOT_OFFSETS[34]);
                        bullets[3][0].setOffsetY(SLOT_OFFSETS[35]);
                        bullets[3][0].setCenter(x, y);
;
                
                bullets[3][1] = new ShotPattern();
                        bullets[3][1] = BulletLoader.getInstance().loadBullet(6);
                        bullets[3][1].setOffsetX(SLOT_OFFSETS[36]);
                        bullets[3][1].setOffsetY(SLOT_OFFSETS[37]);
                        bullets[3][1].setCenter(x, y);
;
                
                bullets[3][2] = new ShotPattern();
                        bullets[3][2] = BulletLoader.getInstance().loadBullet(42);
                        bullets[3][2].setOffsetX(SLOT_OFFSETS[38]);
                        bullets[3][2].setOffsetY(SLOT_OFFSETS[39]);
                        bullets[3][2].setCenter(x, y);
;
                
                break;
            }
        }
    }
    
    public void setX(float x) {
        // x is mirrored into body.x and body.originX, so the body's current and origin x both
        // change whenever the boss is placed.
        this.x = x;
        body.x = x;
        body.originX = x;
    }
    
    public void setY(float y) {
        // Unlike setX, this sets the body's y and originY to -10.0 whatever y is passed; only the
        // boss's own y takes the argument.
        this.y = y;
        body.y = -10.0f;
        body.originY = -10.0f;
    }
    
    /**
     * 激活当前步的子弹
     */
    public void activateBullets() {
        // takeDamage calls this right after raising step, so it switches on the new stage's shots.
        if (bullets == null) {
            return;
        }
        if (bullets[step] != null) {
            // Only slots 0 to bulletCounts[step] - 1 are touched, matching the slots initBullets
            // filled for this stage.
            for (int i = 0; i < bulletCounts[step]; i++) {
                bullets[step][i].setActive(true);
            }
        }
    }
    
    public boolean isExploding() {
        return exploding;
    }
    
    /**
     * 更新Boss位置、子弹和爆炸效果
     */
    public void update() {
        // While exploding, the boss neither moves nor fires. Only the explosion stage is handled,
        // and the early return also skips updateState.
        if (exploding) {
            
            // Stages 0 to 9 rotate through four sprites. Each stage gives one sprite two repeats
            // and places it around the centre. It then sends bossExplosive with a number derived
            // from that sprite's frame count, and onMessage advances the stage. For boss1, halfWidth
            // / 4 = 32 and halfHeight / 4 = 17 with integer division, so stage 0 lands at (x - 32,
            // y - 17).
            switch (explosionIndex) {
                case 0:
                    explosionTopLeft.setRepeatsLeft(2);
                    explosionTopLeft.setPosX((int) x - halfWidth / 4);
                    explosionTopLeft.setPosY((int) y - halfHeight / 4);
                    EventBus.getInstance().schedule(explosionTopLeft.getFrameCount() - 2, "bossExplosive", this);
                    break;
                    
                case 1:
                    explosionTopRight.setRepeatsLeft(2);
                    explosionTopRight.setPosX((int) x + halfWidth / 4);
                    explosionTopRight.setPosY((int) y - halfHeight / 4);
                    EventBus.getInstance().schedule(explosionTopRight.getFrameCount() + 1, "bossExplosive", this);
                    break;
                    
                case 2:
                    explosionBottomLeft.setRepeatsLeft(2);
                    explosionBottomLeft.setPosX((int) x - halfWidth / 4);
                    explosionBottomLeft.setPosY((int) y + halfHeight / 4);
                    EventBus.getInstance().schedule(explosionBottomLeft.getFrameCount() - 1, "bossExplosive", this);
                    break;
                    
                case 3:
                    explosionBottomRight.setRepeatsLeft(2);
                    explosionBottomRight.setPosX((int) x + halfWidth / 4);
                    explosionBottomRight.setPosY((int) y + halfHeight / 4);
                    EventBus.getInstance().schedule(explosionBottomRight.getFrameCount(), "bossExplosive", this);
                    break;
                    
                case 4:
                    explosionTopLeft.setRepeatsLeft(2);
                    // Stages 4 to 9 reuse the same sprites with other fractions. For boss1,
                    // halfWidth / 6 = 21 and halfHeight / 6 = 11, so this burst lands at (x + 21,
                    // y + 11).
                    explosionTopLeft.setPosX((int) x + halfWidth / 6);
                    explosionTopLeft.setPosY((int) y + halfHeight / 6);
                    EventBus.getInstance().schedule(explosionTopLeft.getFrameCount() - 2, "bossExplosive", this);
                    break;
                    
                case 5:
                    explosionTopRight.setRepeatsLeft(2);
                    explosionTopRight.setPosX((int) x + halfWidth / 5);
                    explosionTopRight.setPosY((int) y - halfHeight / 4);
                    EventBus.getInstance().schedule(explosionTopRight.getFrameCount() + 1, "bossExplosive", this);
                    break;
                    
                case 6:
                    explosionBottomLeft.setRepeatsLeft(2);
                    explosionBottomLeft.setPosX((int) x - halfWidth / 4);
                    explosionBottomLeft.setPosY((int) y + halfHeight / 7);
                    EventBus.getInstance().schedule(explosionBottomLeft.getFrameCount() - 1, "bossExplosive", this);
                    break;
                    
                case 7:
                    explosionBottomRight.setRepeatsLeft(2);
                    // For boss1, 130 / 5 = 26 and 70 / 5 = 14, so this burst lands at (x - 26, y -
                    // 14).
                    explosionBottomRight.setPosX((int) x - halfWidth / 5);
                    explosionBottomRight.setPosY((int) y - halfHeight / 5);
                    EventBus.getInstance().schedule(explosionBottomRight.getFrameCount() - 3, "bossExplosive", this);
                    break;
                    
                case 8:
                    explosionTopLeft.setRepeatsLeft(2);
                    // Stage 8 uses a fixed offset of (5, -6) whatever the boss size.
                    explosionTopLeft.setPosX((int) x + 5);
                    explosionTopLeft.setPosY((int) y - 6);
                    EventBus.getInstance().schedule(explosionTopLeft.getFrameCount() - 2, "bossExplosive", this);
                    break;
                    
                case 9:
                    // The last stage gives its sprite one repeat instead of two and plays at the
                    // exact centre. Its bossExplosive event takes explosionIndex to 10, which ends
                    // the sequence in onMessage.
                    explosionTopRight.setRepeatsLeft(1);
                    explosionTopRight.setPosX((int) x);
                    explosionTopRight.setPosY((int) y);
                    EventBus.getInstance().schedule(explosionTopRight.getFrameCount(), "bossExplosive", this);
                    break;
            }
            
            return;
        }
        
        // 更新移动
        body.updateByType();
        
        // 更新当前步子弹
        if (bullets != null && bullets[step] != null) {
            // Shots are re-centred on the boss each frame before they fire, so they follow it as
            // it moves. Only the current stage's slots are touched.
            for (int i = 0; i < bulletCounts[step]; i++) {
                bullets[step][i].setCenter(x, y);
            }
        }
        
        // 发射子弹
        if (bullets != null && bullets[step] != null) {
            for (int i = 0; i < bulletCounts[step]; i++) {
                bullets[step][i].fireEnemy();
            }
        }
        
        updateState();
    }
    
    /**
     * 渲染Boss和爆炸效果
     */
    public void render(Graphics g) {
        // Once destroyed, only the destroy sprite is drawn at the boss position. Before that, the
        // plane stays visible with any explosion sprites drawn on top of it.
        if (destroyed) {
            destroySprite.drawFrame(g, (int) x, (int) y);
        } else {
            planeSprite.drawFrame(g, (int) x, (int) y);
            
            if (exploding) {
                // Each explosion sprite is drawn at the position update gave it, and only while
                // its animation is still running, so finished bursts disappear.
                if (explosionTopLeft.isPlaying()) {
                    explosionTopLeft.draw(g);
                }
                if (explosionTopRight.isPlaying()) {
                    explosionTopRight.draw(g);
                }
                if (explosionBottomLeft.isPlaying()) {
                    explosionBottomLeft.draw(g);
                }
                if (explosionBottomRight.isPlaying()) {
                    explosionBottomRight.draw(g);
                }
            }
        }
    }
    
    public void reset() {
    }
    
    /**
     * Boss受伤逻辑 - 支持多阶段
     */
    public void takeDamage(int power) {
        // Hits count only while the boss is not destroyed, not exploding and above 0 hp, so damage
        // during the explosion or after destruction is dropped.
        if (!destroyed && !exploding && hp > 0) {
            hp -= power;
            
            // Example: boss2 has maxSteps 3. The first two times hp falls to 0, it refills and
            // step goes from 0 to 1, then from 1 to 2. The third time, the explosion starts.
            if (hp <= 0) {
                // 检查是否是最后一步
                System.out.println("step "+step+"  max "+maxSteps);
                if (step == maxSteps - 1) {
                    // 最终爆炸
                    explosionIndex = 0;
                    exploding = true;
                    EntityManager.getInstance().killNonBosses();
                    HeroPlane.getInstance().pause();
                    System.out.println("BOSS击毁中");
                } else {
                    // 进入下一阶段
                    hp = maxHp;
                    step++;
                    activateBullets();
                }
            } else {
                // This gives hit feedback. The bossHitTime event sent with 2 later resets the
                // plane sprite to frame 0 in onMessage.
                onHit();
                // 广播命中时间
                EventBus.getInstance().schedule(2, "bossHitTime", this);
            }
        }
    }
    
    /**
     * 事件处理
     */
    public void onMessage(String event) {
        // Events arrive from the EventBus schedules in this class. Names are compared with equals,
        // and any other name is ignored.
        if (event.equals("bossHitTime")) {
            planeSprite.setFrame(0);
        } else if (event.equals("bossCrashing")) {
            // The boss is marked for removal, particles are spawned, heroEscaping is sent to the
            // hero and a bonus is added. The bonus is 200 × (stage + 1), doubled when getDifficulty()
            // returns 1; stage 2 gives 600, or 1200 doubled.
            this.removed = true;
            System.out.println("BOSS已被击落");
            ParticleManager.getInstance().spawnFor(this);
            
            EventBus.getInstance().schedule(50, "heroEscaping", HeroPlane.getInstance());
            
            // 增加分数
            GameScreen.addScore(200 * (LevelManager.getInstance().getCurrentStage() + 1) * (LevelManager.getInstance().getDifficulty() == 1 ? 2 : 1));
        } else if (event.equals("bossExplosive")) {
            // Each bossExplosive raises the stage that update reads on its next exploding frame.
            explosionIndex++;
            if (explosionIndex >= 10) {
                // At stage 10, exploding clears and destroyed is set, so render switches to the
                // destroy sprite and takeDamage stays closed. bossCrashing is scheduled with that
                // sprite's frame count plus 1.
                exploding = false;
                destroyed = true;
                EventBus.getInstance().schedule(destroySprite.getFrameCount() + 1, "bossCrashing", this);
            }
        }
    }
}
