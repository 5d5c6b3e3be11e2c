/*
 * Keeps one shared pool of bullets in a Vector: spawn reuses or adds a slot and hands it to
 * EffectManager with the type, update or updateCollisions advance each typed bullet every frame,
 * and draw renders the running ones. A bullet flagged outOfBounds is swapped for a fresh Bullet
 * with the same id on the next update pass. Slots leave the Vector only through spawn,
 * clearBullets and reset. resetInstance drops the singleton so the next getInstance builds an
 * empty pool.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BulletManager {

	private static BulletManager  instance = null;
	/**
	 * Counter for ids of newly created slots; a recycled slot keeps its old id.
	 */
	private int nextId = 0;
	private Vector bullets;
	
	private BulletManager() {
		this.bullets = new Vector();
	}

	
	public static BulletManager getInstance(){
		if(BulletManager.instance  == null){
			BulletManager.instance = new BulletManager();
		}
		
		return BulletManager.instance;
	}
	
	public final void clearBullets() {
		this.bullets.removeAllElements();
	}
	
	public final void draw(Graphics g) {
		Bullet bullet;
		
		for(int i=0;i<this.bullets.size();i++){
			bullet = (Bullet)this.bullets.elementAt(i);
			
			// Only update passes set running, so a bullet is not drawn until it has been updated
			// at least once.
			if(bullet.running != true) continue;
			
			if(bullet.headingStrip == true && bullet.bulletType != 22) {
				// The strip holds one frame per 5 degrees, starting from 90: a snapAngle of 45
				// gives (90 - 45) / 5 = 9, so the source x is 9 * width.
				GameUtil.drawRegionRaw(
						g, 
						bullet.image, 
						(((90 - bullet.snapAngle) / 5) * bullet.width),
						0, 
						bullet.width, 
						bullet.height, 
						bullet.snapIndex, 
						(int)bullet.x, 
						(int)bullet.y, 
						Graphics.HCENTER|Graphics.VCENTER,
						true
				);
			}
			else if(bullet.bulletType == 10){

	
				GameUtil.drawRegionRaw(
						g, 
						bullet.image, 
						0,
						0, 
						bullet.width, 
						bullet.height, 
						0, 
						(int)bullet.x, 
						(int)bullet.y, 
						Graphics.HCENTER|Graphics.VCENTER,
						true
				);
			}
			else{
				
				if(bullet.frameCount == 1) {

					g.drawImage(bullet.image, (int)bullet.x, (int)bullet.y, Graphics.HCENTER|Graphics.VCENTER);
					
				}
				else {
					
		
					
					// The animation key joins type and id, so type 3 with id 7 plays "bullet3_7".
					AnimationManager.getInstance().playAnimation("bullet" + bullet.bulletType + "_" + bullet.bulletId, (int)bullet.x, (int)bullet.y, g, Graphics.HCENTER|Graphics.VCENTER);
				}
			}
		}
	}
	
	public final void reset() {
		//delete all bullets
		this.bullets.removeAllElements();
	}
	
	public final void update() {
		Bullet bullet;
		for(int i=0;i<this.bullets.size();i++){
			bullet = (Bullet)this.bullets.elementAt(i);
			
			if(bullet.hasType() != true) continue;
			
			if(bullet.outOfBounds == true){
				// Recycling replaces the object rather than clearing it, keeping only bulletId, so
				// no state from the old shot carries into the slot.
				bullet.releaseEffect();
				
				//reset this bullet
				int id = bullet.bulletId;
				bullet = new Bullet();
				this.bullets.setElementAt(bullet, i);
				bullet.bulletId = id;
				bullet.setType(-1);
				continue;
			}
			
			bullet.running = true;
			bullet.update();
		}
	}
	
	public final void updateCollisions() {
		Bullet bullet;
		for(int i=0;i<this.bullets.size();i++){
			bullet = (Bullet)this.bullets.elementAt(i);
			
			if(bullet.hasType() != true) continue;
			
			if(bullet.outOfBounds == true){
				bullet.releaseEffect();
				//reset this bullet
				int id = bullet.bulletId;
				bullet = new Bullet();
				this.bullets.setElementAt(bullet, i);
				bullet.bulletId = id;
				bullet.setType(-1);
				continue;
			}
			
			bullet.running = true;
			// Collisions are tested after moving, against the bullet's new position.
			bullet.update();
			
			//check collision
			if(HeroPlane.getInstance().isAlive() == true  && bullet.ownerType == 1){
				//can collide
				if(CollisionChecker.getInstance().collides(bullet) == true){
					HeroPlane.getInstance().takeHit();
					
					bullet.outOfBounds = true;
				}
			}
			// Hero shots (ownerType 0) are tested against enemies.
			if(bullet.ownerType == 0){
				if(CollisionChecker.getInstance().hitsEnemy(bullet)) {
					bullet.outOfBounds = true;
				}
			}
		}
	}
	
	/**
	 * Reuses the first bullet without a type. For ownerType 0 that slot is removed instead and a fresh
	 * bullet is inserted at index 0, so ownerType 0 bullets sit ahead of the others in every pass. A
	 * new bullet takes the next id.
	 */
	public final Bullet spawn(int type, int ownerType) {
		Bullet bullet = null;
		
		for(int i=0; i<this.bullets.size();i++){
			bullet = (Bullet)this.bullets.elementAt(i);
			
			//find available bullet object
			if(bullet.hasType() != true) {
				//ownerType 0 bullets are not reused but recreated at the front
				if(ownerType == 0){
					this.bullets.removeElementAt(i);
					bullet = null;
				}
				break;
			}
			
			// Clearing the variable here means that, when no untyped slot exists, the loop ends
			// with null and a new slot is created.
			bullet = null;
		}
		
		if(bullet == null){
			bullet = new Bullet();
		
			bullet.bulletId = nextId++;
			if(ownerType == 0)
				this.bullets.insertElementAt(bullet, 0);
			else
				this.bullets.addElement(bullet);
		}
		
		EffectManager.getInstance().playEffect(bullet, type);
		
		return bullet;
	}
	
	/**
	 * Flags bullets not of ownerType 0 within distance 90 of (x, y); they are recycled on the next update
	 * pass.
	 */
	public final void destroyNear(int x, int y, int range) {
		for(int i=0; i<this.bullets.size();i++){
			Bullet bullet = (Bullet)this.bullets.elementAt(i);
			if(bullet.ownerType != 0){
				if(GameUtil.distance((int)bullet.x, (int)bullet.y, x, y) <= 90 ){
					bullet.outOfBounds = true;
				}
			}
		}
	}
	
	public static void resetInstance(){
		instance  = null;
	}
}
