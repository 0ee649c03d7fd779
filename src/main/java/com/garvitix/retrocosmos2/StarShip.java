/*
 * The player's ship sprite. The first construction loads four bitmaps into shared static
 * SpriteData, and the ship starts near the bottom centre of a 320x480 area. update moves the ship
 * through Sprite, fires while setShoot(true) is in effect according to the current weapon, and
 * counts down the timed weapons. The static nbShoots, weapon timers and nbLife are shared with
 * other classes: StarshipShoot decrements nbShoots when a shot is removed, and StageActivity
 * resets nbLife.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

public class StarShip extends Sprite {

	enum Weapon { WeaponNormal, WeaponDoubleShoot, WeaponMachineGun };

	static SpriteData starShipSpriteData;
	static SpriteData shootData;
	static SpriteData doubleShootData;
	static SpriteData machineGunShootData;
	public static int nbShoots = 0;
	public static long timeDoubleShoot = 0;
	public static long timeMachineGun = 0;
	public static int nbLife = 3;
	private boolean starShipShoot = false;
	public Weapon currentWeapon = Weapon.WeaponNormal;
	private long oldT;
	private long lastShootTime;
	
	public StarShip(Context context) {
		super();
		
		SoundMgr.preload(R.raw.tir1);
		SoundMgr.preload(R.raw.explose);

		// Bitmaps are decoded only on the first construction and are reused by later ships.
		if (starShipSpriteData == null) {
			starShipSpriteData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.vaisseau), 36);
			shootData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.shoot1), 4);
			doubleShootData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.shootdouble), 6);
			machineGunShootData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.shootmachinegun), 3);
		}
	
		setSpriteData(starShipSpriteData);
		setFrame(3);
		
		reinit();
		oldT = LevelScreen.elapsedMs();
		lastShootTime = oldT;
		
		// Centres x on 160 and puts the bottom edge 100 pixels above y = 480.
		setPos(160 - width() / 2, 480 - height() - 100);
	}

	public void reinit() {
		nbShoots = 0;
		oldT = LevelScreen.elapsedMs();
	}
	
	public void update(long t) {

		// On fait bouger le vaisseau
		super.update(t);

		if (starShipShoot)
		{
			// The normal weapon fires only when no shot is live; nbShoots returns to 0 through
			// StarshipShoot.onSuppress.
			if (currentWeapon == Weapon.WeaponNormal && nbShoots <= 0) {
				Sprite s = new StarshipShoot(shootData, x(), y());
				scene.addSprite(s);
				nbShoots++;
				lastShootTime = t;
				SoundMgr.playSound(R.raw.tir1, 1, 1, 0, 0, 1);
			}
			// Fires two shots 5 pixels either side, which raises nbShoots by 2, so no new pair is
			// fired until both are gone.
			if (currentWeapon == Weapon.WeaponDoubleShoot && nbShoots <= 0) {
				Sprite s = new StarshipShoot(doubleShootData, x() - 5, y());
				scene.addSprite(s);
				nbShoots++;
				s = new StarshipShoot(doubleShootData, x() + 5, y());
				scene.addSprite(s);
				nbShoots++;
				lastShootTime = t;
				SoundMgr.playSound(R.raw.tir1, 1, 1, 0, 0, .55f);
			}
			// The machine gun ignores nbShoots and is limited to one shot per 250 ms, at most 4
			// per second.
			if (currentWeapon == Weapon.WeaponMachineGun && t - lastShootTime >= 250) {
				Sprite s = new StarshipShoot(machineGunShootData, x(), y());
				scene.addSprite(s);
				nbShoots++;
				lastShootTime = t;
				SoundMgr.playSound(R.raw.tir1, 1, 1, 0, 0, 1.5f);
			}
		}

		if (currentWeapon == Weapon.WeaponDoubleShoot) {
			// Subtracts the time since the last update; for example 5000 ms left and an update 40
			// ms later leaves 4960. On expiry it falls back to the machine gun if that still has
			// time.
			timeDoubleShoot -= t - oldT;
			if (timeDoubleShoot <= 0) {
				currentWeapon = (timeMachineGun > 0) ? Weapon.WeaponMachineGun : Weapon.WeaponNormal;
			}
		}
		if (currentWeapon == Weapon.WeaponMachineGun) {
			timeMachineGun -= t - oldT;
			if (timeMachineGun <= 0) {
				currentWeapon = (timeDoubleShoot > 0) ? Weapon.WeaponDoubleShoot : Weapon.WeaponNormal;
			}
		}
		
		// Updated on every call so that each countdown covers only the newest interval.
		oldT = t;
	}
	
	public void setShoot(boolean b) {
		starShipShoot = b;
	}
	
	public long remainingWeaponTime() {
		// A normal weapon has no time limit, so a large constant is returned.
		return (currentWeapon == Weapon.WeaponDoubleShoot) ? timeDoubleShoot :
			(currentWeapon == Weapon.WeaponMachineGun) ? timeMachineGun : 1000000L;
	}
}
