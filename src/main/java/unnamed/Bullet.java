/*
 * Moves one projectile a frame at a time and flags it when a bounded bullet leaves the 240 by 320
 * area. Setters store angle, speed and acceleration and mark cached values dirty. Each update()
 * call ticks the child TweenAnimators, then steer() recomputes heading, snap values and cached
 * velocity, and then the position advances by moveMode. In mode 0 acceleration is added to a
 * straight velocity, mode 1 orbits a center point, and modes 2 and 3 home on a target while speed
 * grows. spawnBullet registers an animation for some types and releaseEffect removes it under the
 * same key.
 */
package unnamed;

import controller.AppScreenManager;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Bullet extends Entity {

    public int bulletId;
    public int bulletType;

    public int     angle;
    public float   speed;
    public float   accel;
    public int     accelAngle;
    public float   velocityX;
    public float   velocityY;
    /**
     * Per-frame velocity change derived from accel and accelAngle in steer(); only moveMode 0 adds
     * it to the velocity.
     */
    private float   accelX;
    private float   accelY;
    /**
     * Orbit center for moveMode 1; setX and setY reset it to the position, and the first orbit
     * step in steer() moves it one radius away.
     */
    public int     centerX;
    public int     centerY;
    public int     radius;
    public int     radiusSpeed;
    public int     angularSpeed;
    /**
     * Orbit offset in degrees scaled by 10000, as is angularSpeed; update() wraps it by a full
     * turn once orbitAngle / 10000 passes 360 either way, for example at 3610000.
     */
    public int     orbitAngle;
    public int     speedLevel;

    public int lifeTime;

    public Image image;

    public boolean running;
    public boolean headingStrip;
    public boolean bounded;

    private boolean hasTarget;
    /**
     * Counts down once per update(), after steer(); homing turns only once it reaches 0, so with
     * the start value 1 the first frame flies straight and the second already turns.
     */
    private int     homingDelay = 1;

    public int     width;
    public int     height;
    /**
     * Stays true until an orbit step in steer() sees a nonzero angularSpeed; until then the orbit
     * setup in steer() runs again each frame.
     */
    private boolean firstStep = true;

    /**
     * Set by setSpeed, setAngle, a homing turn and every frame of modes 2 and 3; steer() then
     * rebuilds velocityX and velocityY and clears it.
     */
    private boolean speedDirty = true;
    private boolean accelDirty = true;

    public boolean  outOfBounds;
    public int      moveMode;
    public int      frameCount;
    public int      ownerType;

    public Vector children = null;

    /**
     * Snap values are refreshed by steer() only in mode 0 for types 10, 11, 12 and 23, and in
     * modes 2 and 3.
     */
    public int snapAngle = 90;

    public int snapIndex;

    public int bulletCount;


    private Enemy   targetEnemy;
    private int     targetX;
    private int     targetY;
    private int     targetAngle;


    /**
     * -1 in bulletId and bulletType marks an unset bullet, which hasType() reports as false.
     */
    public Bullet() {
        bulletId   = -1;
        bulletType = -1;
        children = new Vector();
        homingDelay = 1;
    }

    /**
     * Vector.elementAt throws when children is empty, so an animator has to be added first.
     */
    public final TweenAnimator getLastChild() {
        return (TweenAnimator) children.elementAt(children.size() - 1);
    }

    /**
     * Also loads the image and the width and height for the type through applyType.
     */
    public final void setType(int type) {
        bulletType = type;
        applyType(bulletType);
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
        speedDirty = true;
    }

    /**
     * Only types 6, 7, 8, 9 and 22 register an animation. It is keyed "bullet<type>_<id>" (e.g.
     * "bullet8_5"), the same key releaseEffect() builds. image is cleared for every type once
     * frameCount exceeds 1.
     */
    public final void spawnBullet() {
        if (frameCount <= 1) {
            return;
        }

        image = null;

        switch (bulletType) {
            case 8:
                AnimationManager.getInstance().addAnimation(
                	"bullet" + "8_" + this.bulletId, 
                	imageForType(this.bulletType), 
                	13, 15, 0, -1, 0);
                break;

            case 9:
                AnimationManager.getInstance().addAnimation(
                	"bullet" + "9_" + this.bulletId, 
                	imageForType(this.bulletType), 
                	10, 10, 0, -1, 0);
                break;

            case 22:
                AnimationManager.getInstance().addAnimation(
                	"bullet" + "22_" + this.bulletId, 
                	imageForType(this.bulletType), 
                	9, 70, 0, -1, 0);
                break;

            case 7:
                AnimationManager.getInstance().addAnimation(
                	"bullet" + "7_" + this.bulletId, 
                	imageForType(this.bulletType), 
                	11, 11, 0, -1, 0);
                break;

            case 6:
                AnimationManager.getInstance().addAnimation(
                	"bullet" + "6_" + this.bulletId, 
                	imageForType(this.bulletType), 
                	14, 14, 0, -1, 0);
                break;

            default:
                break;
        }
    }

    public final void setAccel(float accel) {
        this.accel = accel;
        accelDirty = true;
    }

    public final void setAccelAngle(int accelAngle) {
        this.accelAngle = accelAngle;
        accelDirty = true;
    }

    public final boolean hasType() {
        return bulletType == -1 ? false : true;
    }

    public final void setAngle(int angle) {
        this.angle = angle;
        speedDirty = true;
    }

    /**
     * Moving the bullet also moves the orbit center to the truncated coordinate.
     */
    public final void setX(float x) {
        super.x = x;
        centerX = (int) x;
    }

    public final void setY(float y) {
        super.y = y;
        centerY = (int) y;
    }

    /**
     * Writes the normalized value back into angle. Ranges overlap and the first match wins: 0-2
     * gives 5, 3-92 gives 0, 93-182 gives 6, 183-272 gives 3 and 273-359 gives 5, so every
     * normalized angle is covered.
     */
    private int computeSnapIndex() {
        angle = normalizeAngle(angle);

        if (angle <= 92 && angle > 2) {
            return 0;
        }

        if (angle <= 182 && angle > 90) {
            return 6;
        }

        if (angle <= 272 && angle > 180) {
            return 3;
        }

        if (angle <= 360 && angle > 270 || angle >= 0 && angle <= 2) {
            return 5;
        }

        throw new RuntimeException("绝对不能这样的");
    }

    /**
     * Takes the angle within its quarter turn and rounds it to the nearest multiple of 5, with 0-2
     * mapped to 90: angle 127 gives rem 37 and returns 35, angle 128 gives 40 and angle 181 gives
     * 90.
     */
    private int computeSnapAngle() {
        int rem = normalizeAngle(angle) % 90;

        if (rem >= 0 && rem <= 2) {
            return 90;
        }

        if (rem % 5 == 0) {
            return rem;
        }

        if (rem % 5 < 3) {
            return rem - rem % 5;
        }

        return rem - rem % 5 + 5;
    }

    /**
     * steer() does not call this, unlike acquireTarget; with the hero dead, homing stops but
     * targetX and targetY keep their last values.
     */
    public final void updateTarget() {
        if (!HeroPlane.getInstance().isAlive()) {
            hasTarget = false;
            return;
        } else {
            hasTarget = true;
            targetX = (int) HeroPlane.getInstance().x;
            targetY = (int) HeroPlane.getInstance().y;
            return;
        }
    }

    /**
     * Takes whatever EntityManager.findAlive returns and copies its position; when it returns
     * null, homing is off for this frame.
     */
    public final void acquireTarget() {
        targetEnemy = EntityManager.getInstance().findAlive();
        if (targetEnemy == null) {
            hasTarget = false;
            return;
        }

        targetX = (int) targetEnemy.x;
        targetY = (int) targetEnemy.y;
        hasTarget = true;
    }

    /**
     * steer() runs before the mode step, so in modes 2 and 3 this frame's velocity comes from
     * speed as it stood before this frame's accel is added.
     */
    public final void update() {
        if (!running) {
            return;
        }

        for (int ai = 0; ai < children.size(); ++ai) {
            TweenAnimator animIt = (TweenAnimator) children.elementAt(ai);
            animIt.tick();
        }


        steer();

        switch (moveMode) {
            case 0: {
                velocityX += accelX;
                velocityY += accelY;
                break;
            }

            case 1: {
                orbitAngle += angularSpeed;
                if (orbitAngle / 10000 > 360) {
                    orbitAngle -= 360 * 10000;
                }

                if (orbitAngle / 10000 < -360) {
                    orbitAngle += 360 * 10000;
                }

                // Radius and speed change every frame and angularSpeed follows them: speed 2 at
                // radius 40 gives 500, that is 0.05 degree per frame.
                radius += radiusSpeed;
                speed += accel;
                angularSpeed = (int) (speed * 10000 / radius);
                break;
            }

            case 2:
            case 3: {
                speed += accel;
                speedDirty = true;
            }
        }

        if (moveMode == 1) {
            // orbit angles and trig values are fixed-point, scaled by 10000
            int eff = (angle + orbitAngle / 10000 + 360) % 360;
            // Dividing by 10000 turns the scaled trig back into pixels, so a trig value of 10000
            // at radius 20 gives an offset of 20.
            x = centerX + radius * GameUtil.cosDeg(450 - eff) / 10000;
            y = centerY + radius * GameUtil.sinDeg(450 - eff) / 10000;
        } else {
            x += velocityX;
            y += velocityY;
        }

        // outOfBounds is only ever set here and is never cleared by this class.
        if (bounded && (x < 0 || x > 240.0F || y < 0 || y > 320.0F)) {
            outOfBounds = true;
        }

        --homingDelay;
    }

    public final void releaseEffect() {
        AnimationManager.getInstance().removeAnimation(
        	"bullet" + bulletType + "_" + bulletId);
    }

    protected final void steer() {
        switch (moveMode) {
            case 0: {
                // Only these types use snap values in straight flight.
                if (bulletType == 10 || bulletType == 11 || bulletType == 12 || bulletType == 23) {
                    snapAngle = computeSnapAngle();
                    snapIndex = computeSnapIndex();
                }
                break;
            }

            case 1: {
                if (!firstStep) {
                    return;
                }

                if (angularSpeed != 0) {
                    firstStep = false;
                    break;
                }

                // Turns the heading a quarter turn toward the side of rotation and puts the center
                // one radius back from the bullet, so the bullet starts on the circle; a negative
                // speed turns the other way and places the center on the opposite side.
                if (speed > 0) {
                    angle = (angle + 90) % 360;
                    centerX = (int) (x - radius * GameUtil.cosDeg(450 - angle) / 10000);
                    centerY = (int) (y - radius * GameUtil.sinDeg(450 - angle) / 10000);
                } else {
                    angle = (angle - 90 + 360) % 360;
                    centerX = (int) (x + radius * GameUtil.cosDeg(450 - angle) / 10000);
                    centerY = (int) (y + radius * GameUtil.sinDeg(450 - angle) / 10000);
                }

                // Speed 2 and radius 40 give 500; a result of 0 leaves firstStep set, so this
                // setup repeats on the next frame.
                angularSpeed = (int) (speed * 10000 / radius);
                break;
            }

            case 2:
            case 3: {
                // With ownerType 0 the target is re-picked from EntityManager every frame.
                if (ownerType == 0) {
                    acquireTarget();
                }

                // Until homingDelay runs out, or while there is no target, only the snap values
                // change.
                if (!hasTarget || homingDelay > 0) {
                    snapAngle = computeSnapAngle();
                    snapIndex = computeSnapIndex();
                    break;
                }

                targetAngle = GameUtil.angleBetween((int) x, (int) y, targetX, targetY);
                int prevAngle = angle;

                snapAngle = computeSnapAngle();
                snapIndex = computeSnapIndex();

                // The snap values above use the angle from before this turn. With the cap, a 120
                // degree gap to a target that stays put closes over three frames: 45, 45, then 30.
                if (angle != targetAngle) {
                    // turn towards the target by at most 45 degrees per step
                    if (GameUtil.backwardAngleDelta(prevAngle, targetAngle)
                        > GameUtil.forwardAngleDelta(prevAngle, targetAngle)) {
                        int diff = GameUtil.forwardAngleDelta(prevAngle, targetAngle);

                        if (diff > 45) {
                            diff = 45;
                        }

                        angle = normalizeAngle(angle - diff);
                    } else {
                        int diff = GameUtil.backwardAngleDelta(prevAngle, targetAngle);

                        if (diff > 45) {
                            diff = 45;
                        }

                        angle = normalizeAngle(angle + diff);
                    }

                    speedDirty = true;
                }
            }
        }

        // accelAngle gives the direction of the acceleration. accel 0.5 at accelAngle 90 yields accelX 0
        // and accelY -0.5 per frame.
        if (accelDirty) {
            accelX = accel * GameUtil.cosDeg(normalizeAngle(accelAngle)) / 10000.0F;
            accelY = -accel * GameUtil.sinDeg(normalizeAngle(accelAngle)) / 10000.0F;
            accelDirty = false;
        }

        // Recomputed only after setSpeed, setAngle or a homing step. Speed 3 at angle 0 gives
        // velocityX 3 and velocityY 0.
        if (speedDirty) {
            velocityX = speed * GameUtil.cosDeg(normalizeAngle(angle)) / 10000.0F;
            velocityY = -speed * GameUtil.sinDeg(normalizeAngle(angle)) / 10000.0F;
            speedDirty = false;
        }
    }

    /**
     * -450 becomes 270 and 725 becomes 5; the result always lies in 0-359.
     */
    private static int normalizeAngle(int angle) {
        while (angle < 0) {
            angle += 360;
        }

        return angle % 360;
    }

    /**
     * Types without a case, such as 5, fall back to the first image, the same one type 1 gets.
     */
    private static Image imageForType(int type) {
        switch (type) {
            case 1: return AppScreenManager.bulletImages[0];
            case 2: return AppScreenManager.bulletImages[1];
            case 3: return AppScreenManager.bulletImages[2];
            case 4: return AppScreenManager.bulletImages[3];
            case 6: return AppScreenManager.bulletImages[4];
            case 7: return AppScreenManager.bulletImages[5];
            case 8: return AppScreenManager.bulletImages[6];
            case 9: return AppScreenManager.bulletImages[7];
            case 10: return AppScreenManager.bulletImages[8];
            case 11: return AppScreenManager.bulletImages[9];
            case 12: return AppScreenManager.bulletImages[10];
            case 22: return AppScreenManager.bulletImages[11];
            case 23: return AppScreenManager.bulletImages[12];
            default: return AppScreenManager.bulletImages[0];
        }
    }

    /**
     * Types 10, 12 and 23 keep one eighteenth of the image width; type 11 is not divided.
     */
    protected final void applyType(int type) {
        image = imageForType(type);
        width  = image.getWidth();
        height = image.getHeight();
        if (type == 10 || type == 12 || type == 23) {
            width /= 18;
        }
    }
}
