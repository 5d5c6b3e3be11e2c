/*
 * Moves one entity per updateByType call according to its type code. Most types step in a fixed
 * direction, some stop once travelDistance from their origin, and types 14 to 17 loop through the
 * PathPoint list in path. aimAt both sets the heading and applies one step of speed, scaled by
 * GameSpeed, to x and y. Path types pause at each node for stayFrames when that is not 0, using an
 * EventBus event that comes back through onMessage.
 */
package unnamed;

import java.util.Vector;

public final class MovingEntity implements MessageReceiver {

    public int type;
    public int groupId;
    public int speed;
    public int travelDistance;
    public int radius;
    public String name;
    public int stayFrames;
    public float x;
    public float y;
    public float originX;
    public float originY;
    public int angle;

    // Horizontal heading for type 7: 1 = angle 0, 0 = angle 180
    public int direction = 1;

    public float dx;
    public float dy;
    public Vector path;
    public int pathIndex = 0;

    // Path movement state
    public boolean atNode = true;
    public PathPoint currentNode;
    public PathPoint nextNode;
    public boolean reachedStart = false;
    public boolean paused = false;
    public MessageReceiver listener;

    public MovingEntity() {
        path = new Vector();
    }

    public final void updateByType() {
        switch (type) {
        case 0:
            aimAt(45);
            break;

        case 1:
            aimAt(135);
            break;

        case 2:
        case 18:
            aimAt(270);
            break;

        case 3:
            aimAt(315);
            break;

        case 4:
            aimAt(225);
            break;

        case 5:
        case 11:
            aimAt(0);
            break;

        case 6:
        case 10:
            aimAt(180);
            break;

        case 7:
            // Heads right until travelDistance from the origin, then left for good, since this
            // code never sets direction back to 1. Both branches are followed by aimAt(270), so
            // each call moves one step sideways and then one step down, leaving angle at 270.
            if (direction == 1 && isFarFromOrigin()) {
                direction = 0;
            }
            if (direction == 1) {
                aimAt(0);
            } else {
                aimAt(180);
            }
            aimAt(270);
            break;

        case 8:
            // Types 8, 19 and 20 stop for good once they are travelDistance away from the origin.
            if (!isFarFromOrigin()) aimAt(270);
            break;

        case 9:
        case 12:
        case 13:
            // No movement
            break;

        case 14:
        case 15:
        case 16:
        case 17:
            // Types 14 to 17 need a non-empty path. Until the first node is reached they home in
            // on it. moveTowards snaps to the node when each axis is within the last dx and dy;
            // both are 0 before the first step, so the first call snaps only on an exact match.
            if (paused) break;

            if (!reachedStart) {
                PathPoint startNode = (PathPoint) path.elementAt(0);
                if (moveTowards(startNode.x, startNode.y, dx, dy)) {
                    reachedStart = true;
                } else {
                    aimAt(GameUtil.angleBetween(
                            (int) x, (int) y,
                            startNode.x, startNode.y));
                }
                break;
            }

            // At a node the next target is chosen with wrap-around: with three points, pathIndex 2
            // targets point 0 and resets pathIndex to 0. The heading set here is kept by
            // aimAt(angle) on later calls until moveTowards snaps to the target.
            if (atNode) {
                currentNode = (PathPoint) path.elementAt(pathIndex);
                if (pathIndex == path.size() - 1) {
                    nextNode = (PathPoint) path.elementAt(0);
                    pathIndex = 0;
                } else {
                    nextNode = (PathPoint) path.elementAt(pathIndex + 1);
                    pathIndex++;
                }
                aimAt(GameUtil.angleBetween(
                        currentNode.x, currentNode.y,
                        nextNode.x, nextNode.y));
                atNode = false;
            } else if (moveTowards(nextNode.x, nextNode.y, dx, dy)) {
                atNode = true;
                // While paused, the entity does not move until the stayFrame event clears the
                // flag.
                if (stayFrames != 0) {
                    paused = true;
                    EventBus.getInstance().schedule(
                            stayFrames, "stayFrame", this);
                }
            } else {
                aimAt(angle);
            }
            break;

        case 19:
            if (!isFarFromOrigin()) aimAt(315);
            break;

        case 20:
            if (!isFarFromOrigin()) aimAt(225);
            break;
        }
    }

    /**
     * Integer distance from the origin. A move of 30 by 40 gives isqrt(2500) = 50, which is true
     * for travelDistance 50.
     */
    private boolean isFarFromOrigin() {
        int moveX = (int) (x - originX);
        int moveY = (int) (y - originY);
        int dist = GameUtil.isqrt(moveX * moveX + moveY * moveY);
        return dist >= travelDistance;
    }

    /**
     * Degrees, with 0 right and 90 up; dy is negated for screen y. Trig results are divided by
     * 10000, so at 270 with a scaled speed of 4, dx is 0 and dy is +4.
     */
    private void aimAt(int targetAngle) {
        int scaledSpeed = (int) GameSpeed.getInstance().scaleSpeed(speed);
        angle = targetAngle;
        dx = (float) scaledSpeed * GameUtil.cosDeg(angle) / 10000.0F;
        dy = (float) -scaledSpeed * GameUtil.sinDeg(angle) / 10000.0F;
        x += dx;
        y += dy;
    }

    /**
     * Snaps each axis on its own when it is within one step of the target, and reports arrival
     * only when both axes match.
     */
    private boolean moveTowards(float targetX, float targetY,
                                 float stepX, float stepY) {
        if (Math.abs(x - targetX) <= Math.abs(stepX)) {
            x = targetX;
        }
        if (Math.abs(y - targetY) <= Math.abs(stepY)) {
            y = targetY;
        }
        return x == targetX && y == targetY;
    }

    public final void onMessage(String event) {
        if (event.equals("stayFrame")) {
            paused = false;
        }
    }
}
