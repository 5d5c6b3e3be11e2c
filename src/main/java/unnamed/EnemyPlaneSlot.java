/*
 * A spawn record is filled through setters, and then createPlane or createBoss builds the entity
 * at (spawnX, progress). The caller advances progress with addProgress and polls checkDone. The
 * first time progress exceeds limit, checkDone registers the entity with EntityManager and
 * activates its bullets. movePlane shifts an already built plane one tile sideways and down.
 */
package unnamed;

/**
 * Holds one enemy's spawn data. It builds either a plane (createPlane) or a BossPlane
 * (createBoss) and hands it to EntityManager in checkDone.
 */
public final class EnemyPlaneSlot {

	private int row;
	private int column;

	private int type;

	private int pathId;
	private int bulletId;

	private int angle;

	private int limit;

	private boolean boss;

	private boolean done;

	private int spawnX;

	/**
	 * Advanced by addProgress; it is the y given to the entity when it is built and the count that
	 * checkDone compares with limit.
	 */
	private int progress;

	private EnemyPlane sprite;

	private BossPlane bossPlane;

	/**
	 * Shared by planes and bosses, so no id is handed out twice across both.
	 */
	private static int nextId = 0;

	public final int getRow() {
		return row;
	}

	public final void setRow(int row) {
		this.row = row;
	}

	public final int getColumn() {
		return column;
	}

	public final void setColumn(int column) {
		this.column = column;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setPathId(int pathId) {
		this.pathId = pathId;
	}

	public final void setBulletId(int bulletId) {
		this.bulletId = bulletId;
	}

	public final void setAngle(int angle) {
		this.angle = angle;
	}

	public final int getLimit() {
		return limit;
	}

	/**
	 * Needs createPlane first. A plane at x 0 shifts left one tile and any other plane right; both
	 * drop by limit plus a tile height, and originX and originY move with them.
	 */
	public final void movePlane() {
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

	public final boolean isBoss() {
		return boss;
	}

	public final void setBoss(boolean boss) {
		this.boss = boss;
	}

	public final void setSpawnX(int spawnX) {
		this.spawnX = spawnX;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final void addProgress(int progress) {
		this.progress += progress;
	}

	public final void createBoss() {
		bossPlane = new BossPlane(nextId++);
		bossPlane.setBossType(type);
		bossPlane.setPath(DataLoader.getInstance().getString(pathId));

		// progress is used as y.
		bossPlane.setX(spawnX);
		bossPlane.setY(progress);
		bossPlane.setAngle(angle);
	}

	public final void createPlane() {
		sprite = new EnemyPlane(nextId++);
		sprite.type = type;

		// Types without a case, such as 4, keep -1 and so request the sprite named "-1".
		int f = -1;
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

		sprite.planeSprite = new AnimatedSprite("/enemyplane", f + "", true);

		sprite.destroySprite = new AnimatedSprite("/animation", "boom_air", true);
		// The explosion animation plays once.
		sprite.destroySprite.repeatsLeft = 1;

		// A null pattern is allowed, since checkDone activates only a pattern that is present.
		sprite.pattern = BulletLoader.getInstance().loadBullet(bulletId);
		sprite.setPath(DataLoader.getInstance().getString(pathId));

		sprite.setX(spawnX);
		sprite.setY(progress);
		sprite.setAngle(angle);
	}

	public final void checkDone() {
		// Runs once, since done latches once progress first exceeds limit. The branch taken needs
		// its createBoss or createPlane call beforehand.
		if (!done && progress > limit) {
			done = true;

			if (boss) {
				EntityManager.getInstance().addEntity(bossPlane);
				bossPlane.activateBullets();
			} else {
				EntityManager.getInstance().addEntity(sprite);
				if (sprite.pattern != null) {
					sprite.pattern.active = true;
				}
			}
		}
	}
}
