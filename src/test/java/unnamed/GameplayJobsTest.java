/*
 * Plays the shooter frame by frame through GameplayRig. Each test picks a stage and difficulty
 * with play, waits with flyIn until the hero can be steered, then presses keys with hold and tap.
 * It then checks the hero, enemies, bullets, score and pixels of the painted frame. All tests
 * drive the same static game singletons in the one JVM booted by start, so a test calls seed,
 * resets the save or sets the difficulty itself wherever its numbers depend on them. Runs are
 * counted in frames, not milliseconds, so each frame limit passed to hold and until bounds how far
 * the game advances.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GameplayRig.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The player's jobs of the shooter, each played from a stage file with keys pressed on the
 * canvas and frames advanced as the main loop does.
 */
class GameplayJobsTest {
    /**
     * MIDP Canvas reports the number keys as their character codes, so 50, 56, 52, 54 and 53 are
     * keys 2, 8, 4, 6 and 5, and 49, 51, 55 and 57 used below are keys 1, 3, 7 and 9; the negative
     * codes are the emulated device's own key codes.
     */
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, SLOW = 53, OK = -5, PAUSE = -7, YES = -6;

    /**
     * boot starts the MIDlet only once; later play calls reuse it and its state.
     */
    @BeforeAll
    static void start() {
        boot();
    }

    /**
     * Copies the hero's position into a new array, so frames that run later leave this snapshot
     * unchanged.
     */
    static float[] at() {
        return new float[] {hero().x, hero().y};
    }

    /**
     * Holds the key for two frames and checks only the sign of the change on each axis, so any
     * speed passes; for example key 49 must give sx -1 and sy -1 (up and left), and a 0 means that
     * axis must not move at all.
     */
    static void moves(int key, int sx, int sy) {
        float[] p = at();
        hold(key, 2);
        assertEquals(sx, (int) Math.signum(hero().x - p[0]), "x after key " + key);
        assertEquals(sy, (int) Math.signum(hero().y - p[1]), "y after key " + key);
    }

    /**
     * Returns the first enemy in entity order that is not destroyed and lies within range pixels
     * of the hero, measured by GameUtil.distance on truncated coordinates, or null when there is
     * none.
     */
    static Enemy near(int range) {
        for (int i = 0; i < enemies().size(); i++) {
            Enemy e = (Enemy) enemies().elementAt(i);
            if (!e.destroyed && GameUtil.distance((int) e.x, (int) e.y, (int) hero().x, (int) hero().y) <= range) {
                return e;
            }
        }
        return null;
    }

    /**
     * Waits up to 800 frames for the boss, then deals its whole hp again and again; one call is
     * not enough because emptying a phase starts the next one with hp refilled, as
     * GameplayRulesTest shows.
     */
    static void killBoss() {
        until(() -> boss() != null, 800);
        BossPlane boss = boss();
        while (!boss.isExploding()) {
            boss.takeDamage(boss.hp);
        }
    }

    @Test
    void theHeroFliesInMovesEightWaysStaysOnScreenAndFires() {
        // The hero starts below the 320-pixel screen at y 340, and LEFT held during the fly-in
        // leaves x at its start of 120.
        seed(1);
        play(0, false);
        assertEquals(340, (int) hero().y);
        hold(LEFT, 3);
        assertEquals(120, (int) hero().x, "no control while flying in");
        flyIn();
        assertTrue(hero().y < 260);
        // Fire needs no key: hero bullets (ownerType 0) appear within five frames after the
        // fly-in.
        until(() -> bullets(0) > 0, 5);

        moves(UP, 0, -1);
        moves(DOWN, 0, 1);
        moves(LEFT, -1, 0);
        moves(RIGHT, 1, 0);
        moves(49, -1, -1);
        moves(51, 1, -1);
        moves(55, -1, 1);
        moves(57, 1, 1);

        // Each hold is long enough to reach an edge, so the asserts read the clamp limits: x stays
        // within 15..225 and y within 20..270.
        hold(LEFT, 20);
        assertEquals(15, (int) hero().x);
        hold(DOWN, 20);
        assertEquals(270, (int) hero().y);
        hold(RIGHT, 25);
        assertEquals(225, (int) hero().x);
        hold(UP, 30);
        assertEquals(20, (int) hero().y);
    }

    @Test
    void keyFiveTogglesTheSlowModeOnEasyOnly() {
        play(0, false);
        flyIn();
        // On easy, key 5 switches to mode 1, halves GameSpeed's scaling (4 becomes 2) and swaps
        // the first gun for one firing bullet type 3.
        tap(SLOW);
        assertEquals(1, hero().getMode());
        assertEquals(2f, GameSpeed.getInstance().scaleSpeed(4f));
        ShotPattern gun = (ShotPattern) ((Vector) get(hero(), "guns")).elementAt(0);
        assertEquals(3, gun.bulletType, "focus guns come from launcher 611");
        float x = hero().x;
        hold(LEFT, 1);
        // One frame of LEFT moves the hero 7 pixels in slow mode and 12 pixels once the mode is
        // toggled back.
        assertEquals(7, (int) (x - hero().x));
        tap(SLOW);
        assertEquals(0, hero().getMode());
        assertEquals(4f, GameSpeed.getInstance().scaleSpeed(4f));
        x = hero().x;
        hold(LEFT, 1);
        assertEquals(12, (int) (x - hero().x));
        // Slow mode goes on again, then the pause menu's second entry is chosen with OK and
        // confirmed with YES; the restarted stage must scale 4 back to 4.
        tap(SLOW);
        tap(PAUSE);
        tap(DOWN);
        tap(OK);
        tap(YES);
        until(() -> current() == game(), 5);
        assertEquals(4f, GameSpeed.getInstance().scaleSpeed(4f), "a restart leaves the slow mode");

        // On hard, key 5 still sets mode 1 but GameSpeed no longer scales the speed.
        play(0, true);
        flyIn();
        tap(SLOW);
        assertEquals(1, hero().getMode());
        assertEquals(4f, GameSpeed.getInstance().scaleSpeed(4f), "hard keeps the speed");
    }

    @Test
    void okDropsOneOfThreeBombsThatClearsBulletsAndHurtsEnemiesNearby() {
        seed(2);
        play(0, false);
        flyIn();
        hold(UP, 6);
        // Waits up to 400 frames for an enemy within 80 pixels, the same radius the bullet check
        // after the bomb uses.
        until(() -> near(80) != null, 400);
        Enemy target = near(80);
        int hp = target.hp;
        // One OK spends one of three bombs; two frames later the target has lost at least 4 hp or
        // is destroyed.
        tap(OK);
        assertEquals(2, hero().getBombs());
        frames(2);
        assertTrue(target.destroyed || target.hp <= hp - 4);
        // Every live enemy bullet (ownerType 1) left after the bomb must be more than 80 pixels
        // from the hero.
        Vector v = bullets();
        for (int i = 0; i < v.size(); i++) {
            Bullet b = (Bullet) v.elementAt(i);
            if (b.hasType() && b.ownerType == 1 && !b.outOfBounds) {
                assertTrue(GameUtil.distance((int) b.x, (int) b.y, (int) hero().x, (int) hero().y) > 80);
            }
        }
        // A further OK only drops a bomb once the bombing flag is false again, so each press waits
        // for it; after three bombs a fourth OK leaves bombing false.
        until(() -> !(Boolean) get(hero(), "bombing"), 20);
        tap(OK);
        until(() -> !(Boolean) get(hero(), "bombing"), 20);
        tap(OK);
        until(() -> !(Boolean) get(hero(), "bombing"), 20);
        assertEquals(0, hero().getBombs());
        tap(OK);
        assertFalse((Boolean) get(hero(), "bombing"));
    }

    @Test
    void everyStageScrollsSpawnsItsEnemiesWhoFlyAndFireAndThenItsBoss() {
        int[] bosses = {9, 10, 11, 4, 12, 13};
        Hashtable types = new Hashtable();
        // For each stage: reseed, play on easy and record curPosRow, so that scrolling shows up as
        // a smaller row later.
        for (int s = 0; s < 6; s++) {
            seed(s);
            play(s, false);
            int row = (Integer) get(StageMap.getInstance(), "curPosRow");
            until(() -> enemies().size() > 0, 5);
            Enemy first = (Enemy) enemies().elementAt(0);
            float x = first.x, y = first.y;
            // The first enemy's position is sampled before any enemy bullet exists, so a different
            // position once one appears proves the plane moved.
            until(() -> bullets(1) > 0, 100);
            assertTrue(first.x != x || first.y != y, "stage " + (s + 1) + " planes fly");
            // While waiting up to 800 frames for the boss, each enemy type seen is put as a key;
            // the Hashtable keeps one entry per type, so its size counts distinct types over all
            // six stages.
            until(() -> {
                for (int i = 0; i < enemies().size(); i++) {
                    types.put(Integer.valueOf(((Enemy) enemies().elementAt(i)).type), "");
                }
                return boss() != null;
            }, 800);
            assertTrue((Integer) get(StageMap.getInstance(), "curPosRow") < row, "the map scrolls");
            assertEquals(bosses[s], boss().type);
            // Over 20 frames the boss's y must grow, that is it moves down into the screen, and
            // the fog manager must hold at least one puff.
            float by = boss().y;
            frames(20);
            assertTrue(boss().y > by, "the boss comes in");
            assertTrue(((Vector) get(FogManager.getInstance(), "puffs")).size() > 0, "fog");
        }
        assertEquals(14, types.size(), "plane types 0-3 and 5-8, boss types 4 and 9-13: " + types);
    }

    @Test
    void heroBulletsDestroyEnemiesWhosePickupsRaiseScoreAndPower() {
        seed(3);
        play(0, false);
        flyIn();
        // Waits up to 200 frames until any enemy is destroyed by the hero's automatic fire, then
        // holds UP for four frames and waits for the static score to rise, which the hero's score
        // must match.
        until(() -> {
            for (int i = 0; i < enemies().size(); i++) {
                if (((Enemy) enemies().elementAt(i)).destroyed) {
                    return true;
                }
            }
            return false;
        }, 200);
        hold(UP, 4);
        until(() -> GameScreen.score > 0, 200);
        assertTrue(hero().getScore() > 0);

        // A particle of type 2 spawned 40 pixels above the hero must raise the power level to 4
        // within 60 frames, and at that level the hero carries three guns.
        ParticleManager.getInstance().spawnParticles(2, (int) hero().x, (int) hero().y - 40, 1);
        until(() -> hero().getPowerLevel() == 4, 60);
        assertEquals(3, ((Vector) get(hero(), "guns")).size());
    }

    @Test
    void enemyBulletsAndRamsCostHealthWithInvulnerableFrames() {
        seed(4);
        play(0, false);
        flyIn();
        // Under seed 4 the first hit within 600 frames takes hp from 100 to 60.
        until(() -> hero().getHp() < 100, 600);
        assertEquals(60, hero().getHp());
        // A bullet placed on the hero during its invulnerable frames costs nothing, and 10 frames
        // at 1 hp per 2 frames give 60 + 5 = 65.
        Bullet shot = BulletManager.getInstance().spawn(2, 1);
        shot.ownerType = 1;
        shot.setX(hero().x);
        shot.setY(hero().y);
        frames(10);
        assertEquals(65, hero().getHp(), "no loss while invulnerable, and 1 hp back every 2 frames");
        until(() -> !(Boolean) get(hero(), "invincible"), 10);
        int hp = hero().getHp();

        // Steps to the first enemy that is not destroyed; if every one were destroyed, elementAt
        // would run past the end and throw.
        Enemy rammer = (Enemy) enemies().elementAt(0);
        for (int i = 0; rammer.destroyed; i++) {
            rammer = (Enemy) enemies().elementAt(i);
        }
        // The enemy's body is moved onto the hero and given type 9, so the next frame counts a
        // ram.
        rammer.body.x = hero().x;
        rammer.body.y = hero().y;
        rammer.body.type = 9;
        frame();
        assertEquals(hp - 40, hero().getHp(), 1, "a ram costs 40 (the same frame may give 1 back)");
    }

    @Test
    void theBossEntersChangesPhaseUnderFireAndExplodesForItsBonus() {
        seed(5);
        play(0, false);
        flyIn();
        // Slow mode is switched on before the fight; the boss then has to reach y 80 before its
        // phase is watched.
        tap(SLOW);
        until(() -> boss() != null, 800);
        BossPlane boss = boss();
        until(() -> boss.y == 80, 100);
        // Up to 1500 frames of automatic fire move the boss to step 1, which must begin with hp
        // above half of maxHp.
        until(() -> (Integer) get(boss, "step") == 1, 1500);
        assertTrue(boss.hp > boss.maxHp / 2, "the next phase starts with full hit points");
        until(boss::isExploding, 1500);
        int before = 0;
        // before holds the score from just ahead of the last frame that ran, so once the boss has
        // left the entity list, score minus before is what that frame paid: 200 on stage 1 on
        // easy.
        for (int i = 0; i < 400 && enemies().contains(boss); i++) {
            before = GameScreen.score;
            frame();
        }
        assertTrue(boss.destroyed && boss.removed);
        assertEquals(200, GameScreen.score - before);
        // Within 60 frames after the boss, the hero's flyingAway flag turns true.
        until(() -> (Boolean) get(hero(), "flyingAway"), 60);
    }

    @Test
    void theHudShowsHealthScoreLivesAndBombs() {
        play(0, false);
        flyIn();
        FogManager.getInstance().load();
        // Pixels are read from a freshly painted frame; on the health bar row x 150 is red at 100
        // hp and grey at 60 hp, while x 100 stays red.
        assertEquals(0xE61E1E, pixel(150, 6), "full health bar");
        until(() -> !(Boolean) get(hero(), "invincible"), 10);
        hero().takeHit();
        assertEquals(60, hero().getHp());
        assertEquals(0x5A5A5A, pixel(150, 6), "60 hp leaves the bar's end empty");
        assertEquals(0xE61E1E, pixel(100, 6));
        assertEquals(0xFFFFFF, pixel(180, 8), "score digit");
        // x 205 is dark while the score is 0 and turns white once the score 250 is drawn.
        assertTrue((pixel(205, 8) & 0xFF) < 200, "one digit for 0");
        GameScreen.addScore(250);
        assertEquals(0xFFFFFF, pixel(205, 8), "three digits for 250");
        assertEquals(0xFF3C5A, pixel(8, 8), "lives heart");
        assertEquals(0xFFFFFF, pixel(175, 307), "bomb icon");
        assertEquals(0xFFFFFF, pixel(200, 306), "bomb count");
    }

    @Test
    void losingAllHealthCostsALifeAndTheLastIsGameOver() {
        play(0, true);
        flyIn();
        // On hard, OK spends a bomb (3 to 2); each lost life must give back 3 bombs and 100 hp.
        tap(OK);
        assertEquals(2, hero().getBombs());
        // For each target life count 2, 1 and 0, takeHit runs once a frame until lives reaches it;
        // left copies lives because the lambda needs an effectively final value.
        for (int lives = 2; lives >= 0; lives--) {
            int left = lives;
            until(() -> {
                hero().takeHit();
                return hero().getLives() == left;
            }, 300);
            if (lives > 0) {
                assertEquals(3, hero().getBombs());
                assertEquals(100, hero().getHp());
                flyIn();
            }
        }
        // After the last life the game screen's state becomes 2 within five frames, and OK then
        // returns to screen 0.
        until(() -> (Integer) get(game(), "state") == 2, 5);
        tap(OK);
        until(() -> current() == manager().getScreen(0), 5);
        assertEquals(0, LevelManager.getInstance().getDifficulty(), "leaving resets the difficulty");
    }

    @Test
    void clearingAStageShowsTheScoreThenLoadsTheNextAndSavesIt() {
        // The saved byte and max stage start at 0, so a saved 1 after the boss shows the save came
        // from clearing stage 1.
        SaveData.getInstance().saveByte((byte) 0);
        LevelManager.getInstance().setMaxStage(0);
        play(0, false);
        flyIn();
        killBoss();
        // Up to 600 frames for the stage index to become 1 and the game screen to be current
        // again, covering the score screen between stages.
        until(() -> LevelManager.getInstance().getCurrentStage() == 1 && current() == game(), 600);
        assertEquals("patrol", DataLoader.getInstance().getString(2), "stage 2 is loaded");
        assertEquals(1, SaveData.getInstance().loadByte());
        assertTrue(GameScreen.score >= 200, "the score carries on: no restart");
        // The next stage's hero flies in again and ends above y 300.
        flyIn();
        assertTrue(hero().y < 300);
    }

    @Test
    void afterTheSixthStagePlayWrapsToTheFirstOnHard() {
        // Clearing stage index 5 on easy goes back to index 0 with difficulty 1.
        play(5, false);
        flyIn();
        killBoss();
        until(() -> LevelManager.getInstance().getCurrentStage() == 0 && current() == game(), 600);
        assertEquals(1, LevelManager.getInstance().getDifficulty());
        assertEquals("zig", DataLoader.getInstance().getString(1), "stage 1 is loaded");
    }

    @Test
    void leavingThroughThePauseMenuResetsSpeedAndDifficulty() {
        play(0, false);
        flyIn();
        tap(SLOW);
        assertEquals(2f, GameSpeed.getInstance().scaleSpeed(4f));
        tap(PAUSE);
        // Four DOWN presses move the pause menu's selection to the entry whose OK opens the option
        // menu, and YES there leaves to screen 0, which resets GameSpeed's scaling to 4.
        for (int i = 0; i < 4; i++) {
            tap(DOWN);
        }
        tap(OK);
        assertTrue(OptionMenu.getInstance().isVisible());
        tap(YES);
        until(() -> current() == manager().getScreen(0), 5);
        assertEquals(4f, GameSpeed.getInstance().scaleSpeed(4f));

        // The same exit on hard, this time without slow mode, must reset the difficulty to 0.
        play(0, true);
        tap(PAUSE);
        for (int i = 0; i < 4; i++) {
            tap(DOWN);
        }
        tap(OK);
        tap(YES);
        until(() -> current() == manager().getScreen(0), 5);
        assertEquals(0, LevelManager.getInstance().getDifficulty());
    }
}
