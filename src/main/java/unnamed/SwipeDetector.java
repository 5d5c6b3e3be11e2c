/*
 * Singleton that detects swipes from touch points. begin records the start, detectSwipe tests each
 * move against it, and end finishes the gesture and clears the flag.
 */
package unnamed;

public final class SwipeDetector {

    private static SwipeDetector instance = new SwipeDetector();
    private int startX;
    private int startY;
    private boolean swiped;

    private SwipeDetector() {
    }

    public static SwipeDetector getInstance() {
        return instance;
    }

    public final void begin(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    public final void detectSwipe(int endX, int endY) {
        int dx = endX - this.startX;
        int dy = endY - this.startY;
        // Only the larger axis is tested, and it must move more than 30; a tie counts as vertical.
        // For example, (10,10) to (50,20) gives dx 40 over dy 10, a swipe, and the start moves to
        // (50,20) for the next one.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 30) {
                this.startX = endX;
                this.startY = endY;
                this.swiped = true;
                return;
            }
            if (dx < -30) {
                this.startX = endX;
                this.startY = endY;
                this.swiped = true;
                return;
            }
        } else if (dy > 30) {
            this.startX = endX;
            this.startY = endY;
            this.swiped = true;
            return;
        } else if (dy < -30) {
            this.startX = endX;
            this.startY = endY;
            this.swiped = true;
            return;
        }
    }

    public final void end(int endX, int endY) {
        // After a swipe the start already sits at the last swipe point, so only a gesture without
        // a swipe resets it here.
        if (!this.swiped) {
            this.startX = endX;
            this.startY = endY;
        }
        this.swiped = false;
    }
}
