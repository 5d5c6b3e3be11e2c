/*
 * Moves a bomb prop that stays idle in state 0 until a message carrying its id arrives. The
 * message switches it to state 1, heading 270 at speed 3. updateVelocity then turns angle and
 * speed into per-step dx and dy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BombProp extends Entity implements MessageReceiver {
    private int propId;
    public int angle;
    public float speed = 6.0F;
    public float dx;
    public float dy;
    public int kind;
    public int state = 0;
    public Image image;
    public boolean removed;

    public BombProp(int propId) {
        this.propId = propId;
        this.state = 0;
        EventBus eventBus = EventBus.getInstance();
        eventBus.schedule(6, "propBomb" + propId, this);
    }

    public final void activate() {
        if (!(this.state == 0)) {
            this.state = 1;
            this.angle = 270;
            this.speed = 3.0F;
        }
    }

    public void updateVelocity() {
        // The trig helpers return values scaled by 10000, hence the divide. At angle 270 and speed
        // 3, cos is 0 and sin is -10000, so dx is 0 and dy is 3.
        this.dx = this.speed * GameUtil.cosDeg(normalizeAngle(this.angle)) / 10000.0F;
        this.dy = this.speed * -(float)GameUtil.sinDeg(normalizeAngle(this.angle)) / 10000.0F;
    }

    private static int normalizeAngle(int angle) {
        while(angle < 0) {
            angle += 360;
        }

        return angle % 360;
    }

    public final void onMessage(String message) {
        if (message.equals("propBomb" + this.propId)) {
            this.angle = 270;
            this.speed = 3.0F;
            this.state = 1;
        }

    }
}
