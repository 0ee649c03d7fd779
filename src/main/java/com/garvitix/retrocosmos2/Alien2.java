/*
 * Diving alien that falls from above the screen, swaying sideways with a widening cosine swing,
 * then re-enters at the top in a random column after passing the bottom. Its position depends on
 * the time elapsed since startTime, which the constructor takes from timeOffset so that several
 * instances can be staggered. reinitPos pushes startTime back so the next move lands in the
 * respawn branch. It drops straight shots through Alien1Shoot and plays a sound when suppressed.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.Random;

class Alien2 extends Alien{

	private static SpriteData alien2Data;
	private static SpriteData alien2DeathData;
	private static SpriteData alien2ShootData;
	
	private int xOffset; ///< x offset around which it oscillate
	
	public Alien2(Context context, int axOffset, long timeOffset){
		super();
	    //load resources
	    SoundMgr.preload(R.raw.alien2broom);
	    xOffset = axOffset;
		if (alien2Data == null){
			alien2Data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien2),33);
			alien2DeathData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien2mort),33);
			alien2ShootData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien2shoot),11);
		}

		canBeHit = true;
		mustBeKilled = true;
		setSpriteData(alien2Data);
		deathSpriteData = alien2DeathData;
		setAverageShootPeriod(8000);
		animated = true;
		random = new Random();
		setFrame(random.nextInt(4));
		nbLife = 1;
		setPos(xOffset,-50);
		startTime = timeOffset;
	}
	
	public void move(long t){
		// Falls 1 px per 16 ms, starting from y=-100; for example, 1600 ms after startTime, newY =
		// 0.
		int newY = (int)((t-startTime)/16-100);
		// The sway amplitude grows with |newY|/5, so at newY=200 it swings up to 40 px on either
		// side of xOffset.
		int newX = (int)(xOffset+Math.abs(newY/5)*Math.cos(0.05f*newY+100));
		if (newY>LevelScreen.screenHeight){
			// A random delay of up to 3 s before re-entry; the new xOffset lies in
			// 30..screenWidth-31.
			startTime = t+random.nextInt(3000);
			newY = -100;
			xOffset = random.nextInt(LevelScreen.screenWidth-60)+30;
		}
		setPos(newX,newY);
		if (getNextShootTime()<t) {
    		Sprite sp = new Alien1Shoot(alien2ShootData,x()+width()/2-alien2ShootData.elemWidth/2,y()+height(),0.1f);
			this.scene.addSprite(sp);
			updateNextShootTime();
    	}
	}

	/**
	 * re initialize the sprite (when a new level begins)
	 */
	public void reinitPos(){
    	// Moves startTime 20 s back, so the next move computes y = 20000/16-100 = 1150, which is
    	// past the bottom on screens shorter than that and triggers the respawn.
    	startTime = LevelScreen.elapsedMs()-20000;
    	setPos(xOffset,LevelScreen.screenHeight+1000);
	}

	@Override
	public void onSuppress() {
		super.onSuppress();
		SoundMgr.playSound(R.raw.alien2broom, 1f, 1f, 0, 0, 1f);
	}
}
