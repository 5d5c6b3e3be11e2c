/*
 * An animator is set up through its setters, or copied with copyInto, which rescales its frame
 * counts by the game speed. tick then runs once per frame with a target set. Each tick advances
 * frameCounter and checks the window. Inside it, tick sets the bullet's move mode, does any
 * pending type swap and calls applyStep for every slot. The static scaleFactor is shared by all
 * animators: copyInto multiplies frame counts by it, and applyStep divides speed and acceleration
 * deltas by it.
 */
package unnamed;

/**
 * Drives a Bullet frame by frame. Inside the start to end window it swaps the bullet type once and
 * applies up to four periodic steps: speed, angle, acceleration and acceleration angle.
 */
public final class TweenAnimator {

    /**
     * -1 means no swap is pending. Both constructors leave it 0, so type 0 is applied on the first
     * active frame unless setActiveId(-1) is called.
     */
    private int activeId;
    private int repeatMode;
    private int offsetX;
    private int offsetY;
    private boolean autoApply;
    private int startFrame;
    private int endFrame;
    /**
     * Slots are 0 speed, 1 angle, 2 acceleration and 3 acceleration angle. frameTotals holds each slot's
     * period, and frameCounters counts up to it.
     */
    private int[] stepDeltas;
    private int[] frameTotals;
    private int[] frameCounters;
    private Bullet target;
    /**
     * Counts ticks from zero and is never reset, so the window is fixed in absolute frames.
     */
    private int frameCounter;
    private static float scaleFactor = 1.0F;

    public TweenAnimator(Bullet target) {
        this.stepDeltas = new int[4];
        this.frameTotals = new int[4];
        this.frameCounters = new int[4];
        this.target = target;
        this.frameCounter = 0;
    }

    public TweenAnimator() {
        this.stepDeltas = new int[4];
        this.frameTotals = new int[4];
        this.frameCounters = new int[4];
        this.frameCounter = 0;
    }

    public final void setActiveId(int id) {
        this.activeId = id;
    }

    public final void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    public final void setOffsetX(int offset) {
        this.offsetX = offset;
    }

    public final void setOffsetY(int offset) {
        this.offsetY = offset;
    }

    public final void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    public final void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public final void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public final void setTarget(Bullet target) {
        this.target = target;
    }

    public final void setStepX(int value) {
        this.stepDeltas[0] = value;
    }

    public final void setStepY(int value) {
        this.stepDeltas[1] = value;
    }

    public final void setStepZ(int value) {
        this.stepDeltas[2] = value;
    }

    public final void setStepW(int value) {
        this.stepDeltas[3] = value;
    }

    /**
     * Setting the counter equal to the period makes the slot fire on its first active frame.
     */
    public final void setTotalX(int value) {
        int[] n = this.frameTotals;
        this.frameCounters[0] = value;
        n[0] = value;
    }

    public final void setTotalY(int value) {
        int[] n = this.frameTotals;
        this.frameCounters[1] = value;
        n[1] = value;
    }

    public final void setTotalZ(int value) {
        int[] n = this.frameTotals;
        this.frameCounters[2] = value;
        n[2] = value;
    }

    public final void setTotalW(int value) {
        int[] n = this.frameTotals;
        this.frameCounters[3] = value;
        n[3] = value;
    }

    // Frame counts are scaled by the current game speed factor.
    public final TweenAnimator copyInto(TweenAnimator clone) {
        // With factor 2.0, endFrame 30 becomes 60 and a period of 3 becomes 6. frameCounter and
        // stepDeltas copy unchanged, and the clone keeps its own target.
        scaleFactor = GameSpeed.getInstance().inverseSpeed(1);
        clone.endFrame = (int)(this.endFrame * scaleFactor);
        clone.offsetX = this.offsetX;
        clone.frameCounter = this.frameCounter;
        clone.offsetY = this.offsetY;
        clone.autoApply = this.autoApply;
        clone.repeatMode = this.repeatMode;
        clone.activeId = this.activeId;
        clone.startFrame = (int)(this.startFrame * scaleFactor);
        for (int i = 0; i < 4; i++) {
            clone.frameTotals[i] = (int)(this.frameTotals[i] * scaleFactor);
            clone.stepDeltas[i] = this.stepDeltas[i];
            clone.frameCounters[i] = (int)(this.frameCounters[i] * scaleFactor);
        }
        return clone;
    }

    protected final void tick() {
        boolean isActive;
        // With both frames at 0 there is no window: the counter does not advance and nothing is
        // applied.
        if (this.startFrame == 0 && this.endFrame == 0) {
            isActive = false;
        } else {
            ++this.frameCounter;
            // Start 10 and end 20 make ticks 10 to 19 active. On tick 20, modes 2 and 3 reset the
            // bullet's moveMode to 0, and later ticks do nothing.
            if (this.frameCounter >= this.startFrame && this.frameCounter < this.endFrame) {
                isActive = true;
            } else if (this.frameCounter == this.endFrame && (this.repeatMode == 2 || this.repeatMode == 3)) {
                this.target.moveMode = 0;
                isActive = false;
            } else {
                isActive = false;
            }
        }

        if (isActive) {
            int moveMode;
            // Mode 0 leaves moveMode alone. Modes 2 and 3 swap to 3 and 2, and 1 or any other
            // value sets 0.
            if (this.repeatMode != 0) {
                switch (this.repeatMode) {
                    case 1:
                        moveMode = 0;
                        break;
                    case 2:
                        moveMode = 3;
                        break;
                    case 3:
                        moveMode = 2;
                        break;
                    default:
                        moveMode = 0;
                }
                this.target.moveMode = moveMode;
            }
            // The swap runs once, because activeId is cleared to -1 afterwards. The offsets and
            // autoApply are copied onto the bullet with it.
            if (this.activeId != -1) {
                this.target.setType(this.activeId);
                this.target.applyType(this.activeId);
                this.target.frameCount = this.offsetX;
                this.target.bulletCount = this.offsetY;
                this.target.headingStrip = this.autoApply;
                this.activeId = -1;
            }
            this.applyStep(0);
            this.applyStep(1);
            this.applyStep(2);
            this.applyStep(3);
            if (this.autoApply) {
                this.target.updateTarget();
                return;
            }
        }
    }

    private void applyStep(int index) {
        if (this.frameTotals[index] == 0) {
            return;
        }
        // The counter climbs to the period, fires and restarts at 0. So a period of 3 fires on the
        // first active frame and then on every fourth one.
        if (this.frameTotals[index] == this.frameCounters[index]) {
            switch (index) {
                case 0:
                    // In move mode 1 a negative speed step turns the bullet around: (angle + 540)
                    // % 360 is angle + 180 wrapped, so 90 becomes 270.
                    if (this.target.moveMode == 1 && this.stepDeltas[index] < 0) {
                        this.target.setAngle((this.target.angle + 540) % 360);
                    }
                    this.target.setSpeed(this.target.speed + this.stepDeltas[index] / scaleFactor);
                    break;
                case 1:
                    // Adding 360 before the modulo keeps small negative results in range: angle 10
                    // with step -30 gives 340.
                    int angle =  (this.target.angle + this.stepDeltas[index] + 360) % 360;
                    this.target.setAngle(angle);
                    break;
                case 2:
                    this.target.setAccel(this.stepDeltas[index] / scaleFactor);
                    break;
                case 3:
                    // The acceleration angle is set outright, not added to the current one.
                    this.target.setAccelAngle(this.stepDeltas[index]);
                    break;
                default:

            }
            this.frameCounters[index] = 0;
            return;
        }
        this.frameCounters[index]++;
    }
}
