/*
 * Controls the single player plane. The move methods shift x and y by moveStep and count
 * horizontal direction in moveDelta; updateFrame turns that count into a banking frame once per
 * tick, clears it, and then handles hp regeneration, the fly-away exit, the entry climb, auto-fire
 * from each ShotPattern in guns, and bomb damage. The gun list comes from mode, planeStyle and
 * powerLevel, and pickups raise score, which sets powerLevel to score / 100 + 1. Timed states
 * begin by scheduling named EventBus events and end in onMessage. restart creates the sprites, so
 * it must run before updateFrame, draw or dropBomb.
 */
package unnamed;

import controller.AppScreenManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 玩家可操纵的主角飞机实体类：负责管理英雄飞机的移动、射击、血量、模式切换与闪屏
public final class HeroPlane extends Entity implements GameEventListener,
		MessageReceiver {

	//	区分形态
	public static final int MODE_NORMAL = 0;
	/**
	 * Focus mode halves game speed, cuts the step from 12 to 7, moves the side guns and draws
	 * crashImage over the ship.
	 */
	public static final int MODE_FOCUS = 1;

	//	默认生命值数设定为100
	private int hp = 100;
	//	普通模式下一步长的设定
	private int moveStep = 12;

	// 机身类型
	private int mode = MODE_NORMAL;

	// 当前机身帧(1/3/5)
	private int shipFrame = 1;

	/**
	 * Net horizontal moves since the last updateFrame; only -1, 0 and 1 change the frame, so two
	 * moves the same way in one tick keep the previous frame.
	 */
	private int moveDelta = 0;

	/**
	 * Style 1 selects one set of gun ids and any other value the second set; restart also builds
	 * the ship sprite name from it.
	 */
	private int planeStyle = 1;

	/** 玩家战机分值 */
	private int score = 0;

	// 级别 1-4
	private int powerLevel = 1;
	// 动画雪碧
	private AnimatedSprite shipSprite;
	private AnimatedSprite destroySprite;
	private AnimatedSprite bombSprite;

	private Vector guns;

	private boolean destroyed = false;

	private boolean alive = true;

	private boolean paused = false;
	private boolean bombing = false;

	private Image shadowImage;

	private Image crashImage;
	private int shadowW, shadowH;

	/**
	 * Capped at 9 by pickups and reset to 3 at restart and after each lost life.
	 */
	private int bombs;

	private int lives;
	/**
	 * -1 means no regeneration. takeHit sets it to 0, and updateFrame then adds 1 hp every second
	 * tick until it reaches 20, so a 40-point hit is followed by up to 20 hp regained over 40
	 * ticks.
	 */
	private int regenTimer = -1;

	// 无敌状态
	private boolean invincible = false;

	/** 标记 飞机出现状态 */
	private boolean appearing = false;
	/**
	 * Above this y, props home on the hero; at or below it, they are only activated.
	 */
	private int landingY = 220;
	private boolean flyingAway;
	private boolean controllable = true;
	private static HeroPlane instance = null;
	private float flyAwaySpeed = 1;
	/**
	 * Frame counter; while invincible, the ship is skipped on odd ticks so it blinks.
	 */
	private int tick=0;
	private boolean dirty = false;

	public static HeroPlane getInstance() {
		if (instance == null) {
			instance = new HeroPlane();
		}
		return instance;
	}

	private HeroPlane() {
		guns = new Vector();
		bombs = 3;
		loadImages();
	}

	private void loadImages() {
		try {
			Image source = GameUtil.loadImage("/myplane/smallplane.png");
			// Both animations use the same image; draw plays the first for the gun at index 1 and
			// the second for the gun at index 2.
			AnimationManager.getInstance().addAnimation("smallPlane1",
					source, 12, 30, 1, -1, 0);

			AnimationManager.getInstance().addAnimation("smallPlane2",
					source, 12, 30, 1, -1, 0);

			shadowImage = GameUtil.orLoadImage(shadowImage, "/myplane/shadow.png");
			// The shadow image holds three frames side by side. shipFrame 1 draws the middle frame,
			// 3 the right one, and 5 the left one.
			shadowW = shadowImage.getWidth() / 3;
			shadowH = shadowImage.getHeight();

			crashImage = GameUtil.orLoadImage(crashImage,
					"/myplane/crash_area.png");

			ProgressScreen.addProgress(5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setPlaneStyle(int planeStyle) {
		this.planeStyle = planeStyle;
	}

	public final int getLives() {
		return lives;
	}

	public final int getBombs() {
		return bombs;
	}

	public final int getPowerLevel() {
		return powerLevel;
	}

	private void resetShipFrame() {
		shipSprite.setFrame(1);
		shipFrame = 1;
	}

	public final int getMode() {
		return mode;
	}

	public final int getHp() {
		return hp;
	}

	public final void pause() {
		paused = true;
	}

	public final int getScore() {
		return score;
	}

	// 布置枪械位置
	private void layoutGuns() {
		for (int i = 0; i < guns.size(); i++) {
			ShotPattern pat = (ShotPattern) guns.elementAt(i);
			switch (i) {
			case 0:
				pat.centerX = (int) x;
				pat.centerY = (int) y;
				break;
			case 1:
				if (mode == MODE_NORMAL) {
					pat.centerX = (int) (x - 15 - 6);
					pat.centerY = (int) y;
				} else {
					pat.centerX = (int) (x - 15);
					pat.centerY = (int) y - 23;
				}
				break;
			case 2:
				if (mode == MODE_NORMAL) {
					pat.centerX = (int) (x + 15 + 6);
					pat.centerY = (int) y;
				} else {
					pat.centerX = (int) (x + 15);
					pat.centerY = (int) y - 23;
				}
				break;
			}
		}
	}

	/**
	 * Puts the ship at y 340, below the 270 clamp limit; while appearing is set, updateFrame skips
	 * clamping and lifts the ship 10 per tick until the "appearence" event, scheduled 300 / 30 =
	 * 10 later, clears the flag. Invincibility is scheduled to last 15.
	 */
	private void reset() {
		rebuildGuns();
		resetGunFlags();

		hp = 100;
		alive = true;
		this.setX(120);

		y = 340;
		appearing = true;
		controllable = true;
		startInvincibleTimer();
		EventBus.getInstance().schedule(300 / 30, "appearence", this);
	}

	private void startInvincibleTimer() {
		invincible = true;
		EventBus.getInstance().schedule(15, "noEnemyTime", this);
	}

	public final void moveLeft() {
		if (isControlLocked()) {
			return;
		}
		moveDelta--;
		x -= moveStep;
	}

	public final void moveRight() {
		if (isControlLocked()) {
			return;
		}
		moveDelta++;
		x += moveStep;
	}

	public final void moveUp() {
		if (isControlLocked()) {
			return;
		}
		y -= moveStep;
	}

	public final void moveDown() {
		if (isControlLocked()) {
			return;
		}
		y += moveStep;
	}

	public final void moveUpLeft() {
		if (isControlLocked()) {
			return;
		}
		moveDelta--;
		// Each diagonal axis moves moveStep times GameUtil.sinDeg(45), divided by 10000 to undo
		// that value's scale.
		y -= (GameUtil.sinDeg(45) * moveStep / 10000);
		x -= (GameUtil.sinDeg(45) * moveStep / 10000);
	}

	public final void moveDownLeft() {
		if (isControlLocked()) {
			return;
		}
		moveDelta--;
		y += (GameUtil.sinDeg(45) * moveStep / 10000);
		x -= GameUtil.sinDeg(45) * moveStep / 10000;
	}

	public final void moveUpRight() {
		if (isControlLocked()) {
			return;
		}
		moveDelta++;
		y -= (GameUtil.sinDeg(45) * moveStep / 10000);
		x += GameUtil.sinDeg(45) * moveStep / 10000;
	}

	public final void moveDownRight() {
		if (isControlLocked()) {
			return;
		}
		moveDelta++;
		y += (GameUtil.sinDeg(45) * moveStep / 10000);
		x += GameUtil.sinDeg(45) * moveStep / 10000;
	}

	private boolean isControlLocked() {
		return !alive || appearing || flyingAway;
	}

	/**
	 * Keeps the ship centre within x 15 to 225 and y 20 to 270.
	 */
	private void clampPosition() {
		if (x < 15)
			x = 15;
		if (x > 225)
			x = 225;
		if (y < 20)
			y = 20;
		if (y > 270)
			y = 270;
	}

	/**
	 * Kinds 0 to 2 add different amounts to the plane's own score and to GameScreen's score; kinds
	 * 3 and 4 add a bomb or a life, each capped at 9.
	 */
	public final void onPickup(BombProp r) {
		switch (r.kind) {
		case 0:
			score++;
			GameScreen.addScore(1);
			break;
		case 1:
			score += 6;
			GameScreen.addScore(5);
			break;
		case 2:
			score += 300;
			GameScreen.addScore(50);
			break;
		case 3:
			bombs = bombs >= 9 ? 9 : bombs + 1;
			break;
		case 4:
			lives = lives >= 9 ? 9 : lives + 1;
			break;
		}
		// Capping score at 300 caps the target level at 300 / 100 + 1 = 4. For example, score 195
		// plus 6 becomes 201, target 3, so addPower runs once from level 2. The loop only ever
		// raises the level.
		score = score > 300 ? 300 : score;
		if (score / 100 + 1 == powerLevel) {
			return;
		}
		int targetLevel = score / 100 + 1;
		for (; powerLevel < targetLevel;) {
			addPower();
		}
	}

	/**
	 * Keeps guns in the layout that rebuildGuns would produce for the new level, swapping the main
	 * gun at index 0 in place.
	 */
	private void addPower() {
		if (powerLevel == 4) {
			System.out.println("火力到顶级啦");
			return;
		}
		int mainGunBase, sideGunId;
		if (mode == MODE_NORMAL) {
			if (planeStyle == 1) {
				mainGunBase = 510;
				sideGunId = 911;
			} else {
				mainGunBase = 710;
				sideGunId = 921;
			}
		} else {
			if (planeStyle == 1) {
				mainGunBase = 610;
				sideGunId = 912;
			} else {
				mainGunBase = 810;
				sideGunId = 921;
			}
		}
		// Pre-increment: going from level 2 to 3 loads mainGunBase + 3, e.g. 513. Side guns are added on
		// reaching levels 2 and 4. This must stay in step with rebuildGuns.
		guns.setElementAt(
				BulletLoader.getInstance().loadBullet(mainGunBase + (++powerLevel)), 0);
		// 添加左右两边扩展子弹武器
		if (powerLevel == 2) {
			guns.addElement(BulletLoader.getInstance().loadBullet(sideGunId));
		} else if (powerLevel == 4) {
			guns.addElement(BulletLoader.getInstance().loadBullet(sideGunId));
		}
		resetGunFlags();
	}

	public final boolean isAlive() {
		return alive;
	}

	/**
	 * While destroyed, only the explosion is drawn. Otherwise the shadow frame follows shipFrame
	 * and is drawn 30 pixels below the ship, and the bomb sprite is drawn on top even when the
	 * plane is not alive.
	 */
	public final void draw(Graphics g) {
		if (destroyed) {
			destroySprite.drawFrame(g, (int) x, (int) y);
		} else {
			if (alive) {
				// 阴影绘制
				switch (shipFrame) {
				case 3:
					GameUtil.drawSpriteFrame(g, shadowImage,
							shadowW << 1, 0, shadowW,
							shadowH, 0, (int) x,
							(int) y + 30, 3);
					break;
				case 1:
					GameUtil.drawSpriteFrame(g, shadowImage, shadowW, 0,
							shadowW, shadowH, 0, (int) x,
							(int) y + 30, 3);
					break;
				case 5:
					GameUtil.drawSpriteFrame(g, shadowImage, 0, 0, shadowW,
							shadowH, 0, (int) x,
							(int) y + 30, 3);
					break;
				}

				// 无敌时隔帧闪烁
				if (invincible && tick % 2 != 0) {

				} else {
					g.setClip(0, 0, 240, 320);
					// 两侧小飞机
					for (int i = 1; i < guns.size(); i++) {
						ShotPattern pat = (ShotPattern) guns.elementAt(i);
						AnimationManager.getInstance().playAnimation(
								i == 1 ? "smallPlane1"
										: "smallPlane2",
								pat.centerX, pat.centerY, g, 17);
					}
					shipSprite.drawFrame(g, (int) x, (int) y);
				}
				if (mode == MODE_FOCUS) {
					g.drawImage(crashImage, (int) x, (int) y, 3);
				}

			}
			if (bombing) {
				bombSprite.drawFrame(g, (int) x, (int) y);

			}
		}

	}

	/**
	 * Unlike restart, keeps lives, bombs, mode and powerLevel, and only returns the plane to its
	 * entry state.
	 */
	public final void respawn() {
		paused = false;
		appearing = true;
		flyingAway = false;
		// 复活
		alive = true;
		invincible = false;
		reset();
	}

	public final boolean isControllable() {
		return controllable;
	}

	private void resetGunFlags() {
		for (int i = 0; i < guns.size(); i++) {
			ShotPattern pat = (ShotPattern) guns.elementAt(i);
			pat.active = true;
		}
	}

	/**
	 * From stage 1 on, the plane starts at level 2 with score 100, the lowest score that maps to
	 * that level, so the next level needs another 100.
	 */
	public final void restart() {

		guns.removeAllElements();
		loadImages();
		lives = 3;
		bombs = 3;
		// The ship sprite follows the plane style picked for this game; the others are created once.
		shipSprite = new AnimatedSprite("/myplane", "ziji"
				+ planeStyle, true);
		if (destroySprite == null) {
			destroySprite = new AnimatedSprite("/myplane",
					"hero_destory", true);
		}
		if (bombSprite == null) {
			bombSprite = new AnimatedSprite("/animation",
					"baoxian", true);
		}
		paused = false;
		appearing = true;
		flyingAway = false;
		// 复活
		alive = true;
		invincible = false;
		mode = MODE_NORMAL;
		GameSpeed.getInstance().setSpeedRate(1f);
		// 普通模式/移动步长
		moveStep = 12;
		if (LevelManager.getInstance().getCurrentStage() >= 1) {
			powerLevel = 2;
			score = 100;
		} else {
			powerLevel = 1;
			score = 0;
		}

		reset();

		controllable = true;
		GameScreen.score = 0;
	}

	/**
	 * Called once per tick; the frame is chosen from moveDelta before it is cleared, so moves made
	 * since the last tick decide the bank.
	 */
	public final void updateFrame() {
		tick++;
		switch (moveDelta) {
		case -1:

			shipSprite.setFrame(3);
			shipFrame = 3;
			break;
		case 0:
			resetShipFrame();
			break;
		case 1:
			shipSprite.setFrame(5);
			shipFrame = 5;
			break;
		}
		moveDelta = 0;

		if (tick % 2 == 0) {
			if (regenTimer >= 0 && regenTimer < 20) {
				regenTimer++;

				hp++;
			} else {
				regenTimer = -1;
			}

		}

		// Each tick the speed becomes s + s / 1.5 then times 3/4, i.e. 1.25 times s: 1, 1.25,
		// 1.5625 and so on. Once y is above -150, the score is passed to the dialog controller and
		// the transition is shown.
		if (flyingAway) {
			flyAwaySpeed += flyAwaySpeed / 1.5;
			flyAwaySpeed = flyAwaySpeed * 3 / 4;
			y -= flyAwaySpeed;
			layoutGuns();
			resetShipFrame();
			if (y < -150) {
				GameDialogController.getInstance().setScore(GameScreen.score);
				GameDialogController.getInstance().showTransition(this);
			}
			return;
		}
		if (alive) {
			if (!appearing) {
				clampPosition();
			}
			layoutGuns();
			updateEffects();
		}
		if (!alive || paused) {
			return;
		}

		// 无敌，出现状态时
		if (appearing) {
			setY(this.y - 10);
			return;
		}

		this.clampPosition();

		layoutGuns();

		// 枪械自动发射
		for (int i = 0; i < guns.size(); i++) {
			((ShotPattern) guns.elementAt(i)).fireAlly();
		}

		// While bombing, every tick removes bullets within 90 pixels and deals 2 damage to
		// entities within 90 pixels.
		if (bombing) {
			BulletManager.getInstance().destroyNear((int) x, (int) y, 90);
			EntityManager.getInstance().damageNear((int) x,
					(int) y, 90, 2);
		}
		CollisionChecker.getInstance().clearBodyBoxes();
		updateEffects();
	}

	/**
	 * Above landingY, particles home on the plane; at or below it, they are only activated.
	 */
	private void updateEffects() {
		if (y < landingY) {
			ParticleManager.getInstance().homeAll();
		} else {
			ParticleManager.getInstance().activateAll();
		}
	}

	/**
	 * Mode alternates between 0 and 1, and the guns are rebuilt at the current power level using
	 * the new mode's ids.
	 */
	public final void toggleMode() {
		// Toggle mode visually and affect speed
		mode = (mode + 1) % 2;
		GameSpeed.getInstance().setSpeedRate(
				mode == MODE_NORMAL ? 1f : 0.5f);
		moveStep = mode == MODE_NORMAL ? 12 : 7;
		rebuildGuns();
	}

	// 武器选取
	private void rebuildGuns() {
		guns.removeAllElements();

		int mainGunBase, sideGunId;
		if (mode == MODE_NORMAL) {
			if (planeStyle == 1) {
				mainGunBase = 510;
				sideGunId = 911;
			} else {
				mainGunBase = 710;
				sideGunId = 921;
			}
		} else {
			if (planeStyle == 1) {
				mainGunBase = 610;
				sideGunId = 912;
			} else {
				mainGunBase = 810;
				sideGunId = 921;
			}
		}

		guns.addElement(BulletLoader.getInstance().loadBullet(mainGunBase
				+ powerLevel));
		if (powerLevel >= 2) {
			guns.addElement(BulletLoader.getInstance().loadBullet(sideGunId));
		}
		if (powerLevel == 4) {
			guns.addElement(BulletLoader.getInstance().loadBullet(sideGunId));
		}
		resetGunFlags();
	}

	/**
	 * bombing stays set for the sprite's frame count plus 2, after which the "bombTime" event
	 * clears it; a bomb cannot start while another is active.
	 */
	public final void dropBomb() {
		if (!alive || bombing) {
			return;
		}
		if (bombs == 0) {
			System.out.println("没有炸弹了");
			return;
		}
		bombs--;
		bombSprite.repeatsLeft = 1;
		bombing = true;
		EventBus.getInstance().schedule(bombSprite.getFrameCount() + 2,
				"bombTime", this);
	}

	// 被击，生命值 计算
	public final void takeHit() {
		if (invincible) {
			return;
		}
		if (!alive) {
			return;// 0 血不可再 掉;
		}
		regenTimer = 0;
		hp -= 40;
		hp = hp < 0 ? 0 : hp;
		if (hp == 0) {
			invincible = false;
			destroyed = true;
			alive = false;
			guns.removeAllElements();

			int time = (destroySprite.getFrameCount() + 2);
			EventBus.getInstance().schedule(time, "explosiveFrame",

			this);
			destroySprite.repeatsLeft = 1;
			this.regenTimer = -1;
		} else {
			startInvincibleTimer();
		}
	}

	// 返回武器等级
	public final int getWeaponLevel() {

		if (mode == MODE_NORMAL) {
			if (planeStyle == 1) {
				return 1;
			}
			if (powerLevel > 1) {
				return 3;
			}
			return 2;
		} else {
			if (planeStyle == 1) {
				return 2;
			}
			if (powerLevel > 2) {
				return 4;
			}
			return 3;
		}
	}

	public final void onMessage(String eventName) {
		if (eventName.equals("explosiveFrame")) {

			destroyed = false;
			lives--;
			// When the last life is lost, the game-over event is scheduled on screen 1 and the
			// plane is not reset.
			if (lives == 0) {// 生命值为零，游戏结束

				EventBus.getInstance().schedule(1, "gameOver",
						(GameScreen) (AppScreenManager
								.getInstance().getScreen(
										1)));
				return;
			}
			// The particle count is min(score, 100) / 6, e.g. 16 at full value. Dying drops one
			// power level (never below 1) and resets score to that level's floor, e.g. level 3
			// becomes 2 with score 100.
			int cappedScore = score < 100 ? score : 100;
			ParticleManager.getInstance().spawnParticles(1, (int) this.x,
					(int) this.y, cappedScore / 6);
			powerLevel--;
			if (powerLevel < 1) {
				powerLevel = 1;
			}
			if (powerLevel > 4) {
				powerLevel = 4;
			}
			score = (powerLevel - 1) * 100;

			reset();
			bombs = 3;
		} else if (eventName.equals("bombTime")) {
			bombing = false;
		} else if (eventName.equals("noEnemyTime")) {
			invincible = false;
		} else if (eventName.equals("appearence")) {
			appearing = false;
		} else if (eventName.equals("heroEscaping")) {

			getInstance().flyingAway = true;
		}
	}

	public final void onConfirmed() {

	}

	/**
	 * Resets the fly-away speed for the next exit, blocks control and advances to the next stage.
	 */
	public final void onCancelled() {
		flyAwaySpeed = 1;
		controllable = false;
		LevelManager.getInstance().advanceStage();
	}

}
