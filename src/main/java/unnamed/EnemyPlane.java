package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An ordinary enemy plane: flies its body's path and fires its pattern; once destroyed it shows
 * its explosion and is removed when that has played.
 */
public final class EnemyPlane extends Enemy {
    public ShotPattern pattern;

    public EnemyPlane(int id) {
        this.id = id;
    }

    public void setX(float x) {
        this.x = x;
        body.x = x;
        body.originX = x;
    }

    /**
     * Like BossPlane, the body starts at y -10 whatever is passed.
     */
    public void setY(float y) {
        this.y = y;
        body.y = -10.0f;
        body.originY = -10.0f;
    }

    public void update() {
        body.updateByType();
        updateState();
        if (pattern != null) {
            pattern.setCenter(x, y);
            pattern.fireEnemy();
        }
    }

    public void render(Graphics g) {
        if (destroyed) {
            destroySprite.drawFrame(g, (int) x, (int) y);
            if (!destroySprite.isPlaying()) {
                removed = true;
            }
        } else {
            planeSprite.drawFrame(g, (int) x, (int) y);
        }
    }
}
