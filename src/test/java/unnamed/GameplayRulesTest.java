/*
 * Checks the rules under the gameplay on the running MIDlet, driving the singletons directly.
 * Stage files are parsed field by field with ByteReader2 and must be consumed exactly, and each
 * launcher is loaded and fired once. EventBus delivery is stepped one dispatch at a time.
 * Collision, damage, boss phases, bullet motion, the image cache and the saved stage are also
 * checked. Some tests advance frames through GameplayRig while others call methods with no frame
 * at all, and all of them share the static state that boot starts once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GameplayRig.*;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the gameplay rests on: the stage and launcher readers, the frame timer, collision
 * boxes, hit points, boss phases and the saved unlock.
 */
class GameplayRulesTest {
    @BeforeAll
    static void start() {
        boot();
    }

    @Test
    void everyStageFileReadsToItsEnd() throws Exception {
        int[] bosses = {9, 10, 11, 4, 12, 13};
        for (int n = 1; n <= 6; n++) {
            // The buffer is sized from available(), so readFully only gets the whole file when the
            // resource stream reports its full length.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/stage/" + n + ".stage"));
            byte[] data = new byte[in.available()];
            in.readFully(data);
            // the order LevelManager.loadStage reads in
            ByteReader2 r = new ByteReader2(data);
            // The fields before and between the loaders are read only to move the reader forward;
            // the one value checked is the byte after DataLoader's block, which must be 1.
            r.readLittleEndian(4);
            r.readUnsignedByte();
            r.readString();
            r.readString();
            r.readUnsignedShort();
            r.readUnsignedShort();
            DataLoader.getInstance().read(r);
            assertEquals(1, r.readUnsignedByte());
            r.readString();
            r.readUnsignedByte();
            r.readUnsignedByte();
            r.readUnsignedByte();
            StageMap.getInstance().load(r);
            // remaining() of 0 proves the map loader consumed exactly the last byte; reading too
            // little or with wrong widths would leave bytes over or run past the end.
            assertEquals(0, r.remaining(), "stage " + n);

            // Tile size 24x32 and DataLoader string 0 "down" must be the same for every stage.
            assertEquals(24, StageMap.tileWidth);
            assertEquals(32, StageMap.tileHeight);
            assertEquals("down", DataLoader.getInstance().getString(0));
            // Of the sprite slots loaded with the stage, exactly one must be flagged boss, with
            // that stage's boss type, and there must be more than six slots in all.
            Vector slots = (Vector) get(SpriteManager.getInstance(), "slots");
            int bossSlots = 0;
            for (int i = 0; i < slots.size(); i++) {
                if ((Boolean) get(slots.elementAt(i), "boss")) {
                    bossSlots++;
                    assertEquals(bosses[n - 1], get(slots.elementAt(i), "type"));
                }
            }
            assertEquals(1, bossSlots);
            assertTrue(slots.size() > 6);
        }
    }

    @Test
    void everyLauncherTheCodeLoadsFiresItsBullets() {
        int[] ids = {511, 512, 513, 514, 611, 612, 613, 614, 711, 712, 713, 714, 811, 812, 813, 814,
            911, 912, 921, 2, 5, 6, 9, 21, 22, 23, 32, 33, 34, 41, 42, 100, 101, 102};
        // Each launcher fires once at the screen centre (120, 160) into an emptied bullet list, so
        // the list holds exactly one volley: count bullets, the first of the pattern's bulletType,
        // moving and bounded.
        for (int i = 0; i < ids.length; i++) {
            ShotPattern p = BulletLoader.getInstance().loadBullet(ids[i]);
            assertTrue(p.interval > 0, "launcher " + ids[i]);
            BulletManager.getInstance().clearBullets();
            p.setActive(true);
            p.setCenter(120, 160);
            p.fireEnemy();
            Vector v = bullets();
            assertEquals(p.count, v.size(), "launcher " + ids[i]);
            Bullet b = (Bullet) v.elementAt(0);
            assertEquals(p.bulletType, b.bulletType);
            assertTrue(b.speed > 0 && b.bounded);
        }
        // Launcher 22 is a type 1 pattern starting at angle 270 with angleStep 15.
        ShotPattern fan = BulletLoader.getInstance().loadBullet(22);
        assertEquals(1, fan.type);
        assertEquals(270, fan.angle);
        assertEquals(15, fan.angleStep);
        // Launcher 34 has one animator slot, with values[4] 10 and periods[4] 4, not yet running
        // after loading.
        ShotPattern spiral = BulletLoader.getInstance().loadBullet(34);
        assertEquals(1, spiral.slots.size());
        ValueAnimator turn = spiral.lastSlot();
        assertEquals(10, turn.values[4]);
        assertEquals(4, turn.periods[4]);
        assertFalse(turn.running);

        // a launcher without a file never fires
        ShotPattern none = BulletLoader.getInstance().loadBullet(7);
        BulletManager.getInstance().clearBullets();
        none.setActive(true);
        none.fireEnemy();
        assertEquals(0, bullets().size());
    }

    @Test
    void eventBusCountsFramesAndDropsAPendingDuplicate() {
        EventBus bus = EventBus.getInstance();
        bus.clear();
        Vector got = new Vector();
        MessageReceiver a = name -> got.addElement("a:" + name);
        MessageReceiver c = name -> got.addElement("c:" + name);
        // a receiver may schedule while the bus delivers
        MessageReceiver b = name -> {
            got.addElement("b:" + name);
            bus.schedule(1, name, c);
        };
        // Delays count dispatches: 1 or less is delivered on the next dispatch, 3 on the third and
        // 5 on the fifth, in scheduling order within a dispatch. a/"dup" at delay 1 is dropped
        // because a/"dup" is still pending at 5, while b/"dup" names another receiver and is kept.
        bus.schedule(3, "three", a);
        bus.schedule(0, "zero", a);
        bus.schedule(-2, "late", a);
        bus.schedule(5, "dup", a);
        bus.schedule(1, "dup", a);
        bus.schedule(1, "dup", b);
        bus.schedule(1, "again", b);

        bus.dispatch();
        // b's schedules of c with delay 1, made while b runs, are not delivered in that dispatch
        // but on the next.
        assertEquals("[a:zero, a:late, b:dup, b:again]", got.toString());
        got.removeAllElements();
        bus.dispatch();
        assertEquals("[c:dup, c:again]", got.toString());
        got.removeAllElements();
        bus.dispatch();
        assertEquals("[a:three]", got.toString());
        got.removeAllElements();
        bus.dispatch();
        bus.dispatch();
        assertEquals("[a:dup]", got.toString());

        // clear discards a pending entry, so the next dispatch delivers nothing.
        bus.schedule(1, "gone", a);
        bus.clear();
        got.removeAllElements();
        bus.dispatch();
        assertEquals(0, got.size());
    }

    @Test
    void collisionBoxesFollowTheHeroModeAndTheEnemyType() {
        CollisionChecker cc = CollisionChecker.getInstance();
        cc.initBoxes();
        HeroPlane hero = hero();
        // Hero at (120, 200) in mode 0: a type 2 bullet at (126, 208) hits and one at (140, 208)
        // misses.
        hero.x = 120;
        hero.y = 200;
        Bullet shot = new Bullet();
        shot.setType(2);
        shot.setX(126);
        shot.setY(208);
        assertEquals(0, hero.getMode());
        assertTrue(cc.collides(shot));
        shot.setX(140);
        assertFalse(cc.collides(shot));

        // In mode 1 the bullet at (126, 208) misses and one at (121, 201) hits; toggling back
        // leaves the shared hero in mode 0 for later tests.
        hero.toggleMode();
        shot.setX(126);
        assertFalse(cc.collides(shot), "focus mode leaves only a 6x6 core");
        shot.setX(121);
        shot.setY(201);
        assertTrue(cc.collides(shot));
        hero.toggleMode();

        // A lone type 0 plane with 3 hp at (100, 100): a hero bullet (type 1) at (103, 130)
        // misses, at (103, 95) hits and costs 1 hp, 3 to 2.
        EnemyPlane plane = new EnemyPlane(0);
        plane.type = 0;
        plane.hp = 3;
        plane.x = 100;
        plane.y = 100;
        EntityManager.getInstance().clear();
        EntityManager.getInstance().addEntity(plane);
        Bullet own = new Bullet();
        own.setType(1);
        own.setX(103);
        own.setY(130);
        assertFalse(cc.hitsEnemy(own));
        own.setY(95);
        assertTrue(cc.hitsEnemy(own));
        assertEquals(2, plane.hp);
    }

    @Test
    void aPlaneLosesItsHitPointsThenExplodesAndIsRemoved() {
        play(0, false);
        // One frame after play puts the stage's first enemy in the list; 2 plus 1 damage empties
        // its 3 hp and destroys it, and 5 more keeps hp at 0 rather than going negative.
        frame();
        EnemyPlane plane = (EnemyPlane) enemies().elementAt(0);
        assertEquals(3, plane.maxHp);
        assertEquals(3, plane.hp);
        plane.takeDamage(2);
        assertFalse(plane.destroyed);
        plane.takeDamage(1);
        assertTrue(plane.destroyed);
        plane.takeDamage(5);
        assertEquals(0, plane.hp);
        float y = plane.y;
        until(() -> !enemies().contains(plane), 30);
        assertEquals(y, plane.y, "a destroyed plane stops");
        assertTrue(plane.removed);
    }

    @Test
    void aBossGoesThroughItsPhasesThenExplodesOnceForADoubledBonusOnHard() {
        play(0, true);
        until(() -> boss() != null, 600);
        BossPlane boss = boss();
        assertEquals(9, boss.type);
        assertEquals(40, boss.maxHp);
        // Stage 1 on hard: damage down to 1 hp stays in step 0; the last point moves to step 1 and
        // refills hp to maxHp instead of destroying.
        boss.takeDamage(boss.hp - 1);
        assertEquals(0, get(boss, "step"));
        boss.takeDamage(1);
        assertEquals(1, get(boss, "step"));
        assertEquals(boss.maxHp, boss.hp);
        frames(3);
        // In step 1 the same damage starts the explosion, pauses the hero and leaves every other
        // enemy destroyed; further damage keeps hp at 0.
        boss.takeDamage(boss.hp);
        assertTrue(boss.isExploding());
        assertTrue((Boolean) get(hero(), "paused"));
        for (int i = 0; i < enemies().size(); i++) {
            assertTrue(((Enemy) enemies().elementAt(i)).destroyed || enemies().elementAt(i) == boss);
        }
        boss.takeDamage(99);
        assertEquals(0, boss.hp);

        int before = 0;
        for (int i = 0; i < 400 && enemies().contains(boss); i++) {
            before = GameScreen.score;
            frame();
        }
        assertTrue(boss.removed);
        assertEquals(400, GameScreen.score - before, "200 x stage 1, doubled on hard");
        // explosionIndex reaches 10 and stays there for 20 more frames, so the explosion plays
        // once.
        assertEquals(10, get(boss, "explosionIndex"));
        frames(20);
        assertEquals(10, get(boss, "explosionIndex"));
        assertTrue(boss.destroyed);
    }

    @Test
    void aHomingBulletWithNoTargetStillGainsItsAcceleration() {
        // A homing enemy bullet with no target, speed 2, angle 0, accel 1, from x 10: the first
        // update moves it to 12 and the second to 15.
        Bullet b = new Bullet();
        b.running = true;
        b.moveMode = 2;
        b.ownerType = 1;
        b.setSpeed(2);
        b.setAngle(0);
        b.setAccel(1);
        b.setX(10);
        b.update();
        b.update();
        assertEquals(15f, b.x, "steps of 2, then 3");
    }

    @Test
    void theImageCacheTakesMoreThanFiftyNames() throws Exception {
        boot();
        List<String> names;
        // Collects every .png under src/main/resources as a path relative to that folder, the form
        // loadCachedImage is given.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/resources"))) {
            names = files.map(Path::toString).filter(f -> f.endsWith(".png"))
                .map(f -> f.substring("src/main/resources/".length())).collect(Collectors.toList());
        }
        assertTrue(names.size() > 50);
        // All names load before any is released, so the cache must hold over fifty at once; the
        // second pass loads each again, then releases it twice, which must not throw.
        for (String name : names) {
            assertNotNull(GameUtil.loadCachedImage(name), name);
        }
        for (String name : names) {
            assertNotNull(GameUtil.loadCachedImage(name), name);
            GameUtil.releaseImage(name);
            GameUtil.releaseImage(name);
        }
    }

    @Test
    void clearingAStageSavesTheHighestUnlockedOne() {
        boot();
        LevelManager lm = LevelManager.getInstance();
        // Saved byte and max stage start at 0; advancing from index 2 gives 3 and saves 3, while
        // advancing from 0 gives 1 and leaves both the max and the saved byte at 3.
        SaveData.getInstance().saveByte((byte) 0);
        lm.setMaxStage(0);
        lm.setCurrentStage(2);
        lm.advanceStage();
        assertEquals(3, lm.getCurrentStage());
        assertEquals(3, SaveData.getInstance().loadByte());
        lm.setCurrentStage(0);
        lm.advanceStage();
        assertEquals(1, lm.getCurrentStage());
        assertEquals(3, lm.getMaxStage());
        assertEquals(3, SaveData.getInstance().loadByte());
    }
}
