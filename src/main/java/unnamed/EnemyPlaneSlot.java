package unnamed;

/**
 * Holds one enemy's spawn data. It builds either a plane (createSprite) or a BossPlane
 * (createEffect) and hands it to EntityManager in checkDone.
 */
public final class EnemyPlaneSlot {

	private int posX;
	private int posY;

	private int type;

	private int imageId;
	private int animId;

	private int fireDelay;

	private int limit;

	private boolean exploding;

	private boolean done;

	private int sizeW;

	private int progress;

	private EnemyPlane sprite;

	private BossPlane effect;

	/**
	 * Shared by sprites and effects, so no id is handed out twice across both.
	 */
	private static int nextId = 0;

	public final int getPosX() {
		return posX;
	}

	public final void setPosX(int posX) {
		this.posX = posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final void setPosY(int posY) {
		this.posY = posY;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public final void setAnimId(int animId) {
		this.animId = animId;
	}

	public final void setFireDelay(int fireDelay) {
		this.fireDelay = fireDelay;
	}

	public final int getLimit() {
		return limit;
	}

	public final void moveSprite() {
		// Only an x of exactly 0 shifts left; any other x shifts right. The origin moves with the
		// body so the two stay equal.
		if (sprite.x == 0) {
			sprite.body.x = sprite.body.x - StageMap.tileWidth;
			sprite.body.originX = sprite.body.x;
		} else {
			sprite.body.x = sprite.body.x + StageMap.tileWidth;
			sprite.body.originX = sprite.body.x;
		}

		sprite.body.y = sprite.body.y + limit + StageMap.tileHeight;
		sprite.body.originY = sprite.body.y;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final boolean isExploding() {
		return exploding;
	}

	public final void setExploding(boolean exploding) {
		this.exploding = exploding;
	}

	public final void setSizeW(int sizeW) {
		this.sizeW = sizeW;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void addProgress(int progress) {
		this.progress += progress;
	}

	public final void createEffect() {
		effect = new BossPlane(nextId++);
		effect.setBossType(type);
		effect.setPath(DataLoader.getInstance().getString(imageId));

		// sizeW is used as x, progress as y and fireDelay as the angle.
		effect.setX((float) sizeW);
		effect.setY(progress);
		effect.setAngle(fireDelay);
	}

	public final void createSprite() {
		sprite = new EnemyPlane(nextId++);
		sprite.type = type;

		int f = -1;
		// Type 4 and any unlisted type keep f at -1, giving the resource name "-1".
		switch (type) {
			case 0:
				f = 3;
				break;
			case 1:
				f = 4;
				break;
			case 2:
				f = 5;
				break;
			case 3:
				f = 6;
				break;
			case 5:
				f = 7;
				break;
			case 6:
				f = 8;
				break;
			case 7:
				f = 1;
				break;
			case 8:
				f = 2;
				break;
		}

		sprite.planeSprite = new AnimatedSprite("/enemyplane", new StringBuffer().append(f).append("").toString(), true);

		sprite.destroySprite = new AnimatedSprite("/animation", "boom_air", true);
		sprite.destroySprite.repeatsLeft = 1;

		sprite.pattern = BulletLoader.getInstance().loadBullet(animId);
		sprite.setPath(DataLoader.getInstance().getString(imageId));

		sprite.setX((float) sizeW);
		sprite.setY(progress);
		sprite.setAngle(fireDelay);
	}

	public final void checkDone() {
		// Runs once, since done latches once progress first exceeds limit. The branch taken needs
		// its createEffect or createSprite call beforehand.
		if (!done && progress > limit) {
			done = true;

			if (exploding) {
				EntityManager.getInstance().addEntity(effect);
				effect.activateBullets();
			} else {
				EntityManager.getInstance().addEntity(sprite);
				// pattern is null when loadBullet returned null.
				if (sprite.pattern != null) {
					sprite.pattern.active = true;
				}
			}
		}
	}
}
