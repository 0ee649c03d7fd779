/*
 * Tests game rules on sprites and a Scene directly, without an activity: bonus weapon timers,
 * firing rates, alien lives with their hit and death effects, and one-shot animations. Before each
 * test, startGameClock restarts the shared game clock and records its time as t. Every update then
 * receives an explicit time t plus an offset in milliseconds, so each outcome depends only on the
 * offsets chosen in the test.
 */
package com.garvitix.retrocosmos2;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    Context context = RuntimeEnvironment.getApplication();
    Scene scene = new Scene();
    /**
     * Game time at the start of each test; every update call passes t plus an offset in ms.
     */
    long t;

    @Before
    public void startGameClock() {
        new StarsScreen(context, null); // a new screen restarts the shared game clock
        SoundMgr.init(context);
        t = Screen.elapsedMs();
    }

    /**
     * Counts the sprites in the scene that are of kind or a subclass of it, using isInstance.
     */
    int count(Class<?> kind) {
        int n = 0;
        for (Sprite sprite : scene.getAllSprites())
            if (kind.isInstance(sprite)) n++;
        return n;
    }

    @Test
    public void bonusWeaponRunsOutToTheOtherBonusWeaponThenToNormal() {
        StarShip ship = new StarShip(context);
        // The timers are static and so apply to every StarShip: 1000 ms of double shot, then 500
        // ms of machine gun.
        StarShip.timeDoubleShoot = 1000;
        StarShip.timeMachineGun = 500;
        ship.currentWeapon = StarShip.Weapon.WeaponDoubleShoot;
        // At 999 ms double shot holds and at 1000 it switches. The machine gun's 500 ms count from
        // that switch, so it is still on at 1400 and normal at 1600.
        ship.update(t + 999);
        assertEquals(StarShip.Weapon.WeaponDoubleShoot, ship.currentWeapon);
        ship.update(t + 1000);
        assertEquals(StarShip.Weapon.WeaponMachineGun, ship.currentWeapon);
        ship.update(t + 1400);
        assertEquals(StarShip.Weapon.WeaponMachineGun, ship.currentWeapon);
        ship.update(t + 1600);
        assertEquals(StarShip.Weapon.WeaponNormal, ship.currentWeapon);
    }

    @Test
    public void normalWeaponKeepsOneShotInFlightAndMachineGunFiresEvery250ms() {
        StarShip ship = new StarShip(context);
        scene.addSprite(ship);
        scene.update(t);
        ship.setShoot(true);
        // Two frames 16 ms apart give only one shot, because the normal weapon waits until its
        // previous shot is gone.
        scene.update(t + 16);
        scene.update(t + 32);
        assertEquals(1, count(StarshipShoot.class));
        // Index 1 is the shot, since the ship was added first; marking it finished lets the next
        // update remove it.
        scene.getAllSprites().get(1).finished = true;
        scene.update(t + 48);
        assertEquals(0, count(StarshipShoot.class));
        scene.update(t + 64);
        assertEquals(1, count(StarshipShoot.class));

        // A long machine-gun time keeps the weapon from running out during the rest of the test.
        StarShip.timeMachineGun = 10000;
        ship.currentWeapon = StarShip.Weapon.WeaponMachineGun;
        // The last shot was fired at t+64 and is still in flight. At t+313, 249 ms later, no shot
        // is added; at t+314, 250 ms later, a second one is.
        scene.update(t + 313);
        assertEquals(1, count(StarshipShoot.class));
        scene.update(t + 314);
        assertEquals(2, count(StarshipShoot.class));
    }

    @Test
    public void hitsTakeLivesShowingHitThenDeathAnimationAndTheLastDropsABonus() {
        Alien4 alien = new Alien4(context);
        scene.addSprite(alien);
        scene.update(t);
        // Alien4 takes four hits: the first three leave it alive.
        for (int hit = 1; hit < 4; hit++) {
            alien.hit();
            assertFalse(alien.finished);
        }
        alien.hit();
        assertTrue(alien.finished);
        // The next scene update adds the effect sprites the hits created and removes the finished
        // alien.
        scene.update(t);
        int hits = 0, deaths = 0;
        for (Sprite sprite : scene.getAllSprites()) {
            if (sprite.getSpriteData() == alien.hitSpriteData) hits++;
            if (sprite.getSpriteData() == alien.deathSpriteData) deaths++;
        }
        // Each of the three non-lethal hits adds a hit animation, the fatal one adds one death
        // animation, and it also drops one Bonus.
        assertEquals(3, hits);
        assertEquals(1, deaths);
        assertEquals(1, count(Bonus.class));
        assertFalse(scene.getAllSprites().contains(alien));

        // An alien shot is also an Alien, but hit() leaves it unfinished.
        Alien shot = new Alien1Shoot(alien.hitSpriteData, 0, 0, 0.1f);
        shot.hit();
        assertFalse("shots cannot be hit", shot.finished);
    }

    @Test
    public void deathAnimationEndsOnItsLastFrame() {
        Sprite explosion = new Sprite();
        // A 40 px wide bitmap split into 10 px frames gives four frames, 0 to 3.
        explosion.setSpriteData(new SpriteData(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888), 10));
        explosion.animated = true;
        explosion.loopAnimation = false;
        // At 80 ms per frame the four frames span 320 ms. At 319 ms the last frame shows and the
        // sprite lives on; at 320 it stays on frame 3 instead of wrapping, and is finished.
        explosion.animationPeriod = 80;
        explosion.update(t + 319);
        assertEquals(3, explosion.getFrame());
        assertFalse(explosion.finished);
        explosion.update(t + 320);
        assertEquals(3, explosion.getFrame());
        assertTrue(explosion.finished);
    }
}
