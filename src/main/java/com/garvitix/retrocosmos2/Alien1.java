/*
 * Basic alien that swings back and forth horizontally at a fixed height and now and then drops a
 * straight downward shot. Bitmaps are decoded once, on the first construction, into static sprite
 * data that all later instances share. Subclasses reuse the constructor and move logic, then swap
 * in their own sprites and life counts. The swing is computed from the absolute time t, so
 * instances with the same amplitude share the same phase.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.Random;

class Alien1 extends Alien{
	
	private static SpriteData alien1Data;
	private static SpriteData alien1DeathData;

	private static SpriteData alien1ShootData;
	
	protected int amplitude; ///< amplitude in pixel of the back and forth movement
	protected int offset; ///< horizontal offset of the whole movement
	
	public Alien1(Context context, int aamplitude, int aoffset, int ayPos) {
		super();
		SoundMgr.preload(R.raw.explose);
		this.amplitude = aamplitude;
		this.offset = aoffset;
		// The null check on alien1Data guards all three static fields, which are only loaded
		// together.
		if (alien1Data == null){
			alien1Data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien1),37);
			alien1DeathData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien1explose),73);

			alien1ShootData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien1shoot),4);
		}
		canBeHit = true;
		mustBeKilled = true;
		setSpriteData(alien1Data);
		deathSpriteData = alien1DeathData;
		setAverageShootPeriod(8000);
		animated = true;
		Random rand = new Random();
		// A random starting frame, so neighbouring aliens do not animate in sync.
		setFrame(rand.nextInt(4));
		nbLife = 1;
		setPos(0,ayPos);
	}
	
	public void move(long t){
		// Triangle wave: t/20 wraps in 0..2*amplitude-1, and values past amplitude are folded
		// back. For example, with amplitude 50, t=2400 gives 120%100=20, and t=3600 gives 80,
		// folded to 20. Amplitude must be positive, since zero makes the modulo divide by zero.
		int newX = (int)(t/20%(amplitude*2));
		if (newX > amplitude) newX = amplitude*2 - newX;
		setPos(offset+newX,y());
		// The shot is spawned centred under the alien, then the next shoot time is redrawn so it
		// fires once per random period.
		if (getNextShootTime()<t){
			Sprite sp = new Alien1Shoot(alien1ShootData,x()+width()/2-alien1ShootData.elemWidth/2,y()+height(),0.1f);
			this.scene.addSprite(sp);
			updateNextShootTime();
        }
	}

	@Override
	public void onSuppress() {
		super.onSuppress();
		// The exact class check limits the explosion sound to Alien1 and Alien11, so subclasses
		// such as Alien5 keep their own sounds.
		if ((this.getClass() == Alien1.class)||(this.getClass() == Alien11.class)){
			SoundMgr.playSound(R.raw.explose, 0.8f, 0.5f, 0, 0, 0.8f);
		}
	}
	
}
