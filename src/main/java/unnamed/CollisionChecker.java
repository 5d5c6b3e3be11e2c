/*
 * Checks whether an attacking shape overlaps a receiving shape, with each shape held as a flat int
 * array of x, y, width, height groups. A single shared instance keeps a table of box offsets that
 * initBoxes fills. Bullets and enemies read their boxes from that table by type, while bomb props
 * and the hero plane use boxes built inline. collides tests one entity against the hero, and
 * hitsEnemy tests one bullet against the live enemies. Both fill attackBoxes and bodyBoxes before
 * overlaps compares them, so initBoxes must run before either check.
 */
package unnamed;

import java.util.Vector;

/**
 * 碰撞检测器
 *
 *
 */
public final class CollisionChecker
{
    /**
     * The position of each entry is its lookup key: indices 0 to 5 serve bullets and 6 to 39 serve
     * enemies, each enemy type taking a contiguous run.
     */
    private Vector boxes = new Vector();//碰撞盒信息组
    /**
     * Four ints per box (x, y, width, height) in world coordinates; null after initBoxes or
     * clearAttackBoxes.
     */
    private int[] attackBoxes;//攻击方碰撞盒
    /**
     * Same layout as attackBoxes, holding the side that receives the hit.
     */
    private int[] bodyBoxes;//受击方碰撞盒

    private CollisionChecker()
    {
    }

    public final void initBoxes()
    {
        // Emptying first keeps the table at exactly these 40 entries, so the indices used by
        // buildAttackBoxes and buildEnemyBoxes stay valid when this is called again.
        boxes.removeAllElements();
        // Each entry is an offset from the entity position plus a size; for example, entry 0 on a
        // bullet at (100, 50) spans x 97 to 103 and y 47 to 53.
        boxes.addElement(new HitBox(-3, -3, 6, 6));
        boxes.addElement(new HitBox(-4, -4, 8, 8));
        boxes.addElement(new HitBox(-5, -5, 10, 10));
        boxes.addElement(new HitBox(-3, -15, 6, 30));
        boxes.addElement(new HitBox(-2, -2, 4, 4));
        boxes.addElement(new HitBox(-4, -35, 8, 13));
        boxes.addElement(new HitBox(-12, -3, 25, 10));
        boxes.addElement(new HitBox(-4, -20, 10, 38));
        boxes.addElement(new HitBox(-11, -15, 29, 20));
        boxes.addElement(new HitBox(-2, -22, 11, 41));
        boxes.addElement(new HitBox(-18, -40, 36, 79));
        boxes.addElement(new HitBox(-64, -17, 127, 17));
        boxes.addElement(new HitBox(-50, 0, 100, 9));
        boxes.addElement(new HitBox(-22, 17, 44, 7));
        boxes.addElement(new HitBox(-14, 24, 30, 5));
        boxes.addElement(new HitBox(-25, -33, 8, 16));
        boxes.addElement(new HitBox(25, -33, 8, 16));
        boxes.addElement(new HitBox(-81, -17, 162, 20));
        boxes.addElement(new HitBox(-51, 3, 102, 10));
        boxes.addElement(new HitBox(-37, -35, 74, 57));
        boxes.addElement(new HitBox(-9, 24, 17, 15));
        boxes.addElement(new HitBox(-54, -39, 108, 19));
        boxes.addElement(new HitBox(-41, -21, 82, 19));
        boxes.addElement(new HitBox(-20, 0, 40, 15));
        boxes.addElement(new HitBox(-8, -48, 18, 81));
        boxes.addElement(new HitBox(-69, -36, 139, 14));
        boxes.addElement(new HitBox(-55, -22, 111, 11));
        boxes.addElement(new HitBox(-42, -12, 85, 12));
        boxes.addElement(new HitBox(-30, 0, 61, 9));
        boxes.addElement(new HitBox(-19, 9, 39, 9));
        boxes.addElement(new HitBox(-13, 18, 27, 7));
        boxes.addElement(new HitBox(-4, 25, 9, 9));
        boxes.addElement(new HitBox(-79, -20, 158, 21));
        boxes.addElement(new HitBox(-63, 0, 126, 17));
        boxes.addElement(new HitBox(-37, 17, 72, 23));
        boxes.addElement(new HitBox(-6, -34, 12, 13));
        boxes.addElement(new HitBox(-19, -11, 38, 6));
        boxes.addElement(new HitBox(-14, -19, 27, 7));
        boxes.addElement(new HitBox(-7, -27, 13, 34));
        boxes.addElement(new HitBox(-3, 7, 5, 18));

        attackBoxes = null;
        bodyBoxes = null;
    }



    private static CollisionChecker instance = null;



    /**
     * 获取实例
     *
     * @return 实例
     */
    public static CollisionChecker getInstance()
    {
        // Created lazily on first use; after reset the next call builds a new instance whose table
        // stays empty until initBoxes runs.
        if (instance == null)
        {
            instance = new CollisionChecker();
        }
        return instance;
    }

    /**
     * 碰撞检测方法
     *
     * @param entity 实体对象
     * @return true 碰撞 ,false 未碰撞
     */
    public final boolean collides(Entity entity)
    {
        // For an entity of any other type, attackBoxes keeps whatever an earlier call left in it.
        if (entity instanceof Bullet)
        {
            buildAttackBoxes((Bullet) entity);
        } else if (entity instanceof Enemy)
        {
            // Passing 1 puts the enemy's boxes on the attacking side, so here the enemy is what
            // strikes the hero.
            buildEnemyBoxes((Enemy) entity, 1);
        }
        else if (entity instanceof BombProp)
        {
            // One 20 by 20 square centred on the prop.
            this.attackBoxes = new int[4];
            putBox((int) entity.x - 10, (int) entity.y - 10, 20, 20, 0,
                    this.attackBoxes);
        }

        int x = (int) (HeroPlane.getInstance()).x;
        int y = (int) (HeroPlane.getInstance()).y;
        // Enemies, bomb props, and every entity while the hero is in mode 0 test against a two-box
        // hero body; for a hero at (120, 200) these are x 116 to 124, y 192 to 219 and x 113 to
        // 127, y 205 to 214.
        if (HeroPlane.getInstance().getMode() == 0 || entity instanceof Enemy ||
                entity instanceof BombProp)
        {
            this.bodyBoxes = new int[8];
            putBox(x - 4, y - 8, 8, 27, 0, this.bodyBoxes);
            putBox(x - 7, y + 5, 14, 9, 1, this.bodyBoxes);
        } else
        {
            // In other modes a bullet only hits a 6 by 6 square at the hero's centre.
            this.bodyBoxes = new int[4];
            putBox(x - 3, y - 3, 6, 6, 0, this.bodyBoxes);
        }
        return overlaps();
    }

    /**
     * 碰撞检测方法
     *
     * @param bullet 子弹对象
     * @return true 子弹命中敌机, false 子弹未与敌机碰撞
     */
    public final boolean hitsEnemy(Bullet bullet)
    {
        // The bullet's box is built once and reused for every enemy in the loop.
        buildAttackBoxes(bullet);
        Vector enemys = EntityManager.getInstance().getEntities();
        for (int i = 0; i < enemys.size(); i++)
        {
            Enemy enemy = (Enemy) enemys.elementAt(i);
            // Destroyed or invincible enemies cannot be hit, so they are skipped.
            if (enemy.destroyed || enemy.invincible)
            {
                continue;
            }
            // Passing 2 overwrites bodyBoxes with this enemy's boxes on each pass.
            buildEnemyBoxes(enemy, 2);
            if (overlaps())
            {
                // Damage equals the hero's weapon level, and the return stops the loop, so one
                // bullet damages at most one enemy per call.
                enemy.takeDamage(
                        HeroPlane.getInstance().getWeaponLevel());
                return true;
            }
        }
        return false;
    }

    public final void clearAttackBoxes()
    {
        attackBoxes = null;
    }

    private boolean overlaps()
    {
        // Every attack box is paired with every body box and the first overlapping pair returns
        // true; both arrays must be non-null.
        for (int i = 0; i < attackBoxes.length / 4; i++)
        {
            for (int j = 0; j < bodyBoxes.length / 4; j++)
            {
                int attackX = attackBoxes[i * 4];
                int attackY = attackBoxes[i * 4 + 1];
                int attackW = attackBoxes[i * 4 + 2];
                int attackH = attackBoxes[i * 4 + 3];
                int bodyX = bodyBoxes[j * 4];
                int bodyY = bodyBoxes[j * 4 + 1];
                int bodyW = bodyBoxes[j * 4 + 2];
                int bodyH = bodyBoxes[j * 4 + 3];
                // 中心点距离小于半宽/半高之和即为重叠
                int dx = Math.abs(attackX + attackW / 2 - (bodyX + bodyW / 2));
                int dy = Math.abs(attackY + attackH / 2 - (bodyY + bodyH / 2));
                // The comparison is strict and uses integer halves, so boxes that only touch do
                // not count: attack x 0 width 6 (centre 3) and body x 6 width 6 (centre 9) give dx
                // 6, which is not below (6 + 6) / 2 = 6.
                if (dx < (attackW + bodyW) / 2 && dy < (attackH + bodyH) / 2)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 子弹碰撞盒
     *
     * @param bullet 子弹对象
     */
    private void buildAttackBoxes(Bullet bullet)
    {
        HitBox info = null;
        attackBoxes = new int[4];
        // Bullet types share table entries: 1 and 2 use entry 0, 3, 9 and 10 use entry 1, and 4,
        // 6, 7 and 8 use entry 2.
        switch (bullet.bulletType)
        {
            case 1:
            case 2:
                info = (HitBox) boxes.elementAt(0);
                break;
            case 3:
            case 9:
            case 10:
                info = (HitBox) boxes.elementAt(1);
                break;
            case 4:
            case 6:
            case 7:
            case 8:
                info = (HitBox) boxes.elementAt(2);
                break;
            case 11:
                info = (HitBox) boxes.elementAt(3);
                break;
            case 12:
            case 23:
                info = (HitBox) boxes.elementAt(4);
                break;
            case 22:
                info = (HitBox) boxes.elementAt(5);
                break;
        }
        // A bullet always has one box, written at slot 0.
        writeBox(info, 0, bullet, attackBoxes);

    }

    /**
     * 敌机碰撞盒
     *
     * @param enemy 敌机对象
     * @param type  1 写入攻击方碰撞盒, 其他写入受击方碰撞盒
     */
    private void buildEnemyBoxes(Enemy enemy, int type)
    {
        int[] enemyBoxes = null;
        // Each case picks a starting table index and a count; type 4, for example, uses seven
        // entries from index 25, giving a 28-int array.
        switch (enemy.type)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                enemyBoxes = buildBoxes(8, 2, enemy);
                break;
            case 4:
                enemyBoxes = buildBoxes(25, 7, enemy);
                break;
            case 6:
                enemyBoxes = buildBoxes(10, 1, enemy);
                break;
            case 7:
            case 8:
                enemyBoxes = buildBoxes(6, 2, enemy);
                break;
            case 12:
                enemyBoxes = buildBoxes(32, 4, enemy);
                break;
            case 13:
                enemyBoxes = buildBoxes(36, 4, enemy);
                break;
            case 10:
                enemyBoxes = buildBoxes(17, 4, enemy);
                break;
            case 11:
                enemyBoxes = buildBoxes(21, 4, enemy);
                break;
            case 9:
                enemyBoxes = buildBoxes(11, 6, enemy);
                break;
        }
        // 1 makes the enemy the attacker, as in collides; any other value makes it the target, as
        // in hitsEnemy.
        if (type == 1)
        {
            this.attackBoxes = enemyBoxes;
        } else
        {
            this.bodyBoxes = enemyBoxes;
        }
    }

    /**
     * 构建碰撞盒
     *
     * @param begin  第一个碰撞盒
     * @param len    碰撞盒组内碰撞盒个数
      * @param entity 实体对象
     * @return int[] 碰撞盒
     */
    private int[] buildBoxes(int begin, int len, Entity entity)
    {
        // Shifting left by 2 multiplies by four, which leaves room for four ints per box.
        int[] boxes = new int[len << 2];
        int index = begin;
        for (int i = 0; i < len; i++)
        {
            // index walks forward through the table, while i is the slot in the output array.
            writeBox((HitBox) this.boxes.elementAt(index++), i, entity, boxes);
        }
        return boxes;
    }

    private void writeBox(HitBox info, int index, Entity entity, int[] dest)
    {
        // The entity position is truncated to int before the offset is added.
        putBox((int) entity.x + info.x, (int) entity.y +  info.y, info.width, info.height,
                index, dest);
    }

    private static void putBox(int x, int y, int w, int h, int index, int[] dest)
    {
        // index << 2 is the first int of the slot, so slot 1 fills positions 4 to 7.
        dest[(index << 2)] = x;
        dest[(index << 2) + 1] = y;
        dest[(index << 2) + 2] = w;
        dest[(index << 2) + 3] = h;
    }

    public final void clearBodyBoxes()
    {
        bodyBoxes = null;
    }

    public static void reset()
    {
        // Drops the shared instance, along with its table and box arrays.
        instance = null;
    }

}
