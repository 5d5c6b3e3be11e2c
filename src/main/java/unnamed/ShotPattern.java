package unnamed;

import java.util.Vector;

/**
 * One firing pattern: bullets spawned from a centre point, plus timed slots that apply changes
 * while their window is open.
 */
public final class ShotPattern {

    public int type, rate, interval, count, angle, radius, bulletType, angleStep, speed;
    int centerX, centerY;
    private int tick = 0;
    boolean active = false;
    public Vector slots;
    private int offsetX, offsetY;
    private float timeScale = 1.0f;

    public ShotPattern() {
        slots = new Vector();
        tick = 0;
    }

    public final void setOffsetX(int x) { offsetX = x; }
    public final void setOffsetY(int y) { offsetY = y; }
    public final void setActive(boolean active) { this.active = active; }
    /**
     * Offsets are added before truncating, so set them before calling this.
     */
    public final void setCenter(float x, float y) {
        centerX = (int)(x + offsetX);
        centerY = (int)(y + offsetY);
    }

    // ===== Fire methods =====
    public final void fireAlly() {
        // Steps run in this order: tick the slots, spawn, then advance the tick. Spawn sees tick 0
        // on the first call and fires at once.
        if (!active) return;
        tickSlots();
        spawn(0);
        advanceSlots();
    }

    public final void fireEnemy() {
        if (!active) return;
        tickSlots();
        spawn(1);
        advanceSlots();
    }

    /** Every rate ticks, restarts idle slots and refreshes the time scale */
    private void advanceSlots() {
        // A rate of 0 turns this off. scaled(rate) must stay above 0 or the modulo throws.
        if (rate == 0) return;
        tick++;
        // With rate 10 and timeScale 1.5 this passes every 15 ticks. The tick resets only when an
        // idle slot is found.
        if (tick % scaled(rate) != 0) return;

        for (int i = 0; i < slots.size(); i++) {
            ValueAnimator s = (ValueAnimator) slots.elementAt(i);
            if (!s.running) {
                s.tick = 0;
                s.speedScale = GameSpeed.getInstance().inverseSpeed(1);
                timeScale = GameSpeed.getInstance().inverseSpeed(1);
                tick = 0;
            }
        }
        if (slots.size() == 0) {
            timeScale = GameSpeed.getInstance().inverseSpeed(1);
        }
    }

    // ===== Slot timing =====
    private void tickSlots() {
        for (int i = 0; i < slots.size(); i++) {
            ValueAnimator s = (ValueAnimator) slots.elementAt(i);
            // A slot with neither window bound set stays idle and does not tick
            boolean hasSeq = (s.windowStart != 0 || s.windowEnd != 0);
            boolean can = false;
            if (hasSeq) {
                // The window runs from scaledPeriod(windowStart) up to scaledPeriod(windowEnd). The tick
                // keeps rising after it, so the window does not reopen.
                if (s.tick < s.scaledPeriod(s.windowStart)) {
                    s.tick++;                                  // before the active window
                } else if (s.tick < s.scaledPeriod(s.windowEnd)) {
                    can = true;
                    s.tick++;                                  // inside the active window
                } else {
                    s.tick++;                                  // past the active window
                }
            }

            if (can) {
                s.applyIfReady(0);
                s.applyIfReady(1);
                s.applyIfReady(2);
                s.applyIfReady(3);
                s.applyIfReady(4);
                s.applyIfReady(5);
            }
        }
    }

    /**
     * Truncates toward zero: 5 ticks at scale 0.5 gives 2.
     */
    private int scaled(int baseTicks){
        return (int)(baseTicks *timeScale);
    }

    private void spawn(int ownerType) {
        // An interval of 0 disables spawning.
        if (interval == 0) return;
        if (tick % scaled(interval) != 0) return;

        Bullet b;
        // Java's % keeps a negative angle negative, which is why 360 is added below.
        angle = angle % 360;
        int base = angle;

        switch (type) {
            case 1:
                // Fan: start half the total spread before the angle
                base = (base - (count - 1) * angleStep / 2 + 360) % 360;
                break;
            case 2:
                int toPlayer = GameUtil.atan2Deg(centerX, centerY);
                base = (540 - toPlayer) % 360;
                break;
        }
        base = (base + 360) % 360;

        if(type != 1){
            // Sine and cosine come scaled by 10000, hence the divisions. The bullets are spaced
            // evenly across spread and centred on the centre point.
            int spread = (count - 1) * speed;

            for (int n = 0; n < count; n++) {
                b = BulletManager.getInstance().spawn(bulletType, ownerType);
                b.spawnBullet();
                if(ownerType == 0) {
                    b.ownerType = 0;
                }else{
                    b.ownerType = 1;
                }

                if (b.moveMode == 1) {
                    // Offset by the bullet's own radius
                    int bx = centerX  + b.radius * GameUtil.cosDeg(base) / 10000;
                    b.setX(bx);
                    b.setY(centerY - b.radius * GameUtil.sinDeg(base) / 10000);
                } else {
                    int dx = spread * GameUtil.sinDeg(base);
                    int dy = spread * GameUtil.cosDeg(base);
                    // When count is 1 the spread is 0, which also keeps count - 1 from being used
                    // as a divisor.
                    if(spread != 0) {
                        b.setX(centerX  - (dx / 2 - dx * n / (count - 1)) / 10000);
                        b.setY(centerY  - (dy / 2 - dy * n / (count - 1)) / 10000);
                    }else{
                        b.setX(centerX);
                        b.setY(centerY);
                    }
                }
                b.setAngle(base);
                if (ownerType == 1) b.updateTarget();
                // Type 12 bullets of owner 0 look up a target while the hero's mode is 0
                if (ownerType == 0 && b.bulletType == 12 && HeroPlane.getInstance().getMode() == HeroPlane.MODE_NORMAL) {
                    b.acquireTarget();
                }
                b.steer();
            }
        }else {
            // Fan: each bullet is turned a further angleStep from the base angle
            for (int n = 0; n < count; n++) {
                b = BulletManager.getInstance().spawn(bulletType, ownerType);
                b.spawnBullet();
                if(ownerType == 0) {
                    b.ownerType = 0;
                }else{
                    b.ownerType = 1;
                }

                int shotAngle = base + angleStep * n;
                if (b.moveMode == 1) {
                    // Offset by the bullet's own radius
                    b.setX(centerX + b.radius * GameUtil.cosDeg(shotAngle) / 10000);
                    // Y is subtracted because screen y grows downward, so larger angles move the
                    // shot up.
                    b.setY(centerY - b.radius * GameUtil.sinDeg(shotAngle) / 10000);
                    b.setAngle(shotAngle);
                } else {
                    // Offset by the pattern's radius
                    b.setX(centerX + radius * GameUtil.cosDeg(shotAngle) / 10000);
                    b.setY(centerY - radius * GameUtil.sinDeg(shotAngle) / 10000);
                    b.setAngle(shotAngle);
                }
                if (ownerType == 1) b.updateTarget();
                // Type 12 bullets of owner 0 look up a target while the hero's mode is 0
                if (ownerType == 0 && b.bulletType == 12 && HeroPlane.getInstance().getMode() == HeroPlane.MODE_NORMAL) {
                    b.acquireTarget();
                }
                b.steer();
            }
        }
    }

    /** Return the last shot slot */
    public final ValueAnimator lastSlot() {
        // Throws if there are no slots.
        return (ValueAnimator) slots.elementAt(slots.size() - 1);
    }
}
