/*
 * Keeps the dropped props, held as BombProp objects, in one singleton list. spawnFor() turns a
 * killed enemy's type into bursts of props through spawnParticles(), each sent off at a random
 * angle. On each update() a prop moves by its state: 0 moves straight by dx/dy, 1 falls by speed,
 * and 2 homes on the hero. A prop is flagged removed once it leaves the play area or is picked up,
 * and a second pass drops the flagged entries. homeAll() and activateAll() change every prop's
 * state in bulk.
 */
package unnamed;

import controller.AppScreenManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Singleton pool-manager for all dropped props. */
public final class ParticleManager {
  private static ParticleManager instance = null;
  private Vector particles;
  /**
   * Gives each spawned prop the next number. clear() resets it to 0.
   */
  private int nextId = 0;

  private ParticleManager() {
    particles = new Vector();
  }

  public static ParticleManager getInstance() {
    if (instance == null) instance = new ParticleManager();
    return instance;
  }

  public final void clear() {
    particles.removeAllElements();
    nextId = 0;
  }

  public final void update() {
    int i;
    for (i = 0; i < particles.size(); i++) {
      BombProp p = (BombProp) particles.elementAt(i);
      switch (p.state) {
        case 0:
          p.x += p.dx;
          p.y += p.dy;
          break;
        case 1:
          p.y += p.speed;
          break;
        case 2:
          // The angle toward the hero is recomputed every frame before updateVelocity(), so a
          // homing prop follows a moving hero.
          p.angle = GameUtil.angleBetween((int) p.x, (int) p.y, (int) HeroPlane.getInstance().x, (int) HeroPlane.getInstance().y);
          p.updateVelocity();
          p.x += p.dx;
          p.y += p.dy;
          break;
      }
      // Leaving the area x -15..255, y -30..320 sets removed to true, which marks the prop for
      // removal in the cleanup pass.
      if (p.x < -15.0F || p.x > 255.0F || p.y < -30.0F || p.y > 320.0F) {
        p.removed = true;
      }
      // While the hero is not alive, every prop is activated each frame and no pickup check is
      // made.
      if (!HeroPlane.getInstance().isAlive()) {
        p.activate();
      } else if (CollisionChecker.getInstance().collides(p)) {
        HeroPlane.getInstance().onPickup(p);
        p.removed = true;
      }
    }
    // cleanup: remove all entries flagged removed=true
    for (i = 0; i < particles.size(); i++) {
      BombProp p = (BombProp) particles.elementAt(i);
      if (p.removed) {
        particles.removeElementAt(i);
        // Stepping back keeps the element that shifted into slot i from being skipped.
        i--;
      }
    }
  }

  public final void render(Graphics g) {
    for (int i = 0; i < particles.size(); i++) {
      BombProp p = (BombProp) particles.elementAt(i);
      // Each prop image is centred on the prop's position.
      g.drawImage(p.image, (int) p.x, (int) p.y, (Graphics.HCENTER | Graphics.VCENTER));
    }
  }

  /**
   * A count of 0 adds nothing. kind also indexes AppScreenManager.propImages, so it must be a
   * valid index there.
   */
  public final void spawnParticles(int kind, int x, int y, int count) {
    for (int i = 0; i < count; i++) {
      BombProp p = new BombProp(nextId++);
      p.setX(x);
      p.setY(y);
      p.kind = kind;
      p.image = AppScreenManager.propImages[kind];
      // The angle is random in 0..359 and is set before updateVelocity() is called.
      p.angle = GameUtil.randomRange(0, 359);
      p.updateVelocity();
      particles.addElement(p);
    }
  }

  public final void homeAll() {
    int i;
    for (i = 0; i < particles.size(); i++) {
      BombProp p = (BombProp) particles.elementAt(i);
      // Props in state 0 keep moving in a straight line. All others switch to homing at speed 10.
      if (p.state != 0) {
        p.state = 2;
        p.speed = 10.0F;
      }
    }
  }

  public final void activateAll() {
    for (int i = 0; i < particles.size(); i++) {
      BombProp p = (BombProp) particles.elementAt(i);
      p.activate();
    }
  }

  public final void spawnFor(Enemy v) {
    // Enemy types 4 and 10 to 13 always drop 10 kind-0 props, 5 kind-1 props and one each of kinds
    // 3 and 4. Types 5 and 6 drop a kind-3 prop only when randomRange(0, 100) returns less than
    // 10. Any type not listed drops nothing.
    switch (v.type) {
      case 0:
        spawnParticles(0, (int) v.x, (int) v.y, GameUtil.randomRange(0, 2));
        break;
      case 1:
      case 2:
      case 3:
        spawnParticles(0, (int) v.x, (int) v.y, GameUtil.randomRange(0, 3));
        spawnParticles(1, (int) v.x, (int) v.y, GameUtil.randomRange(0, 1));
        break;
      case 4:
      case 10:
      case 11:
      case 12:
      case 13:
        spawnParticles(0, (int) v.x, (int) v.y, 10);
        spawnParticles(1, (int) v.x, (int) v.y, 5);
        spawnParticles(3, (int) v.x, (int) v.y, 1);
        spawnParticles(4, (int) v.x, (int) v.y, 1);
        break;
      case 5:
        spawnParticles(0, (int) v.x, (int) v.y, GameUtil.randomRange(0, 3));
        spawnParticles(1, (int) v.x, (int) v.y, GameUtil.randomRange(0, 1));
        if (GameUtil.randomRange(0, 100) < 10)
          spawnParticles(3, (int) v.x, (int) v.y, 1);
        break;
      case 6:
        spawnParticles(0, (int) v.x, (int) v.y, GameUtil.randomRange(0, 5));
        spawnParticles(1, (int) v.x, (int) v.y, 1);
        if (GameUtil.randomRange(0, 100) < 10)
          spawnParticles(3, (int) v.x, (int) v.y, 1);
        break;
      case 9:
        spawnParticles(1, (int) v.x, (int) v.y, 5);
        spawnParticles(3, (int) v.x, (int) v.y, 1);
        spawnParticles(4, (int) v.x, (int) v.y, 1);
        break;
      case 7:
      case 8:
        spawnParticles(0, (int) v.x, (int) v.y, GameUtil.randomRange(0, 2));
        break;
    }
  }

  /**
   * Drops the singleton, so the next getInstance() builds an empty manager with nextId back at 0.
   */
  public static void resetInstance() {
    instance = null;
  }
}
