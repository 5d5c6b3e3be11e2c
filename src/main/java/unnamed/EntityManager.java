/*
 * Keeps every live enemy in one shared, lazily created singleton list. update() advances each
 * enemy that is not destroyed and checks it against the hero. It then sweeps out the entries
 * flagged removed, calling release() on each one. render() draws the list in insertion order.
 * damageNear() and killNonBosses() apply damage in bulk, and resetInstance() drops the singleton
 * so the next getInstance() starts with an empty list.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Manages all spawned enemies. */
public final class EntityManager {
  private static EntityManager instance = null;
  private Vector entities = new Vector();

  private EntityManager() {
    new Random();
  }

  public static EntityManager getInstance() {
    if (instance == null) instance = new EntityManager();
    return instance;
  }

  public final void clearEntities() {
    this.entities.removeAllElements();
  }

  public final void clear() {
    entities.removeAllElements();
  }

  public final void addEntity(Enemy unit) {
    entities.addElement(unit);
  }

  public final void render(Graphics g) {
    for (int i = 0; i < entities.size(); i++) {
      Enemy v = (Enemy) entities.elementAt(i);
      v.render(g);
    }
  }

  /**
   * Uses a fixed reach of 90 and a fixed damage of 2. Each enemy whose GameUtil.distance from the
   * given point is 90 or less is hit.
   */
  public final void damageNear(int playerX, int playerY, int radius, int damage) {
    for (int i = 0; i < entities.size(); i++) {
      Enemy v = (Enemy) entities.elementAt(i);
      if (GameUtil.distance((int) v.x, (int) v.y, playerX, playerY) <= 90) v.takeDamage(2);
    }
  }

  public final void killNonBosses() {
    for (int i = 0; i < entities.size(); i++) {
      Enemy v = (Enemy) entities.elementAt(i);
      // 9999 damage is applied to every enemy except BossPlane instances.
      if (!(v instanceof BossPlane)) v.takeDamage(9999);
    }
  }

  public final void update() {
    // update all entities that are not dying
    for (int i = 0; i < entities.size(); i++) {
      Enemy v = (Enemy) entities.elementAt(i);
      if (!v.destroyed) {
        v.update();
        // The collision check runs after update(), so it uses the enemy's new position. An
        // exploding boss no longer hurts the hero.
        if (!((v instanceof BossPlane) && ((BossPlane) v).isExploding()) && CollisionChecker.getInstance().collides(v))
          HeroPlane.getInstance().takeHit();
      }
    }
    // sweep removed entities
    for (int i = 0; i < entities.size(); i++) {
      Enemy v = (Enemy) entities.elementAt(i);
      if (v.removed) {
        v.release();
        entities.removeElementAt(i);
        // Stepping i back re-checks the element that shifted into slot i, so two removed
        // neighbours are both swept.
        i--;
      }
    }
  }

  /** Returns the first entity that is neither dying nor removed, or null if none. */
  public final Enemy findAlive() {
    for (int i = 0; i < entities.size(); i++) {
      Enemy v = (Enemy) entities.elementAt(i);
      if (!v.destroyed && !v.removed) return v;
    }
    return null;
  }

  /**
   * Returns the live list, so changes a caller makes to it change the manager's contents.
   */
  public final Vector getEntities() {
    return entities;
  }

  public static void resetInstance() {
    instance = null;
  }
}
