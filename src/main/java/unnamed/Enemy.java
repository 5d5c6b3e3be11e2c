package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy plane or boss. body moves it; updateState copies body's position to x, y.
 */
public abstract class Enemy extends Entity {
    public int id;
    /** 0-3 and 5-8 are planes, 4 and 9-13 bosses. */
    public int type;
    public AnimatedSprite planeSprite;
    public AnimatedSprite destroySprite;
    public MovingEntity body = new MovingEntity();
    public boolean destroyed;
    public boolean removed;
    public boolean invincible;
    public int hp;
    public int maxHp;

    public abstract void update();

    public abstract void render(Graphics g);

    /**
     * Takes the movement template of that name into a fresh body, with its hit points.
     */
    public void setPath(String name) {
        int index = DataLoader.getInstance().indexOf(name);
        MovingEntity template = (MovingEntity) DataLoader.getInstance().paths.elementAt(index);
        body = new MovingEntity();
        body.name = template.name;
        body.type = template.type;
        body.speed = template.speed;
        body.travelDistance = template.travelDistance;
        body.stayFrames = template.stayFrames;
        body.path = template.path;
        hp = DataLoader.getInstance().hitPoints[index];
        maxHp = hp;
    }

    public void setAngle(int angle) {
        body.angle = angle;
    }

    /**
     * Follows the body and drops the enemy once it is well off screen.
     */
    public void updateState() {
        x = body.x;
        y = body.y;
        if (x < -60 || x > 300 || y < -60 || y > 380) {
            removed = true;
        }
    }

    public void onHit() {
        planeSprite.setFrame(1);
    }

    /**
     * A plane loses power hit points; at 0 it is destroyed and drops its props.
     */
    public void takeDamage(int power) {
        if (destroyed) {
            return;
        }
        hp -= power;
        if (hp <= 0) {
            destroyed = true;
            ParticleManager.getInstance().spawnFor(this);
        }
    }

    public void release() {
        planeSprite.release();
        destroySprite.release();
    }
}
