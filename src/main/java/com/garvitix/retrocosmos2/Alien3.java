/*
 * Alien that falls while sweeping left and right on a sine wave, wrapping back to the top at a
 * random column, and fires accelerating Alien3Shoot projectiles. A single hit removes it at once.
 * It is replaced by an Alien3Hit sprite that keeps moving in the direction the alien would have
 * taken 50 ms later, and that sprite must be hit again. The context is kept so these spawned
 * sprites can load their bitmaps.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien3 extends Alien{

	private Context mContext;	
	private int xOffset;
	private static SpriteData alien3Data;

	
	public Alien3(Context context){
		super();
	    SoundMgr.preload(R.raw.tir2);

        mContext = context;
		if (alien3Data == null){
			alien3Data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien3),38);
		}

        // The horizontal centre of the sweep, in 30..screenWidth-31.
        xOffset = random.nextInt(LevelScreen.screenWidth-60)+30;
		canBeHit = true;
		mustBeKilled = true;
		setSpriteData(alien3Data);
		setAverageShootPeriod(4000);
		animated = true;
		setFrame(random.nextInt(4));
		nbLife = 1;
		// Shifts the inherited startTime by up to 3 s, which delays its entry.
		startTime += random.nextInt(3000);
		setPos(160,-50);

	}
	
	public void move(long t){
		// A base fall of 1 px per 16 ms from -100, plus a ±100 px sine bob with a period of about
		// 6.3 s. The x sine below shares that phase, with a ±200 px swing.
		int newY = (int)((t-startTime)/16-100+100*Math.sin((float)(t-startTime)*0.001f));
		int newX = (int)(200*Math.sin((float)(t-startTime)*0.001f)+xOffset);
		if (newY>LevelScreen.screenHeight){
			startTime = t+random.nextInt(300);
			newY = -100;
			xOffset = random.nextInt(LevelScreen.screenWidth-60)+30;
		}
		setPos(newX,newY);
		if (getNextShootTime()<t) {
            SoundMgr.playSound(R.raw.tir2, 1f, 1f, 0, 0, 1f);

    		Sprite sp = new Alien3Shoot(mContext,x()+width()/2-15/2,y()+height());
			this.scene.addSprite(sp);
			updateNextShootTime();
    	}
	}

    @Override
    public void hit() {
    	SoundMgr.vibrate(30);
        //computes where the alien would be a little later, to get its direction of movement
    	long t = LevelScreen.elapsedMs()+50;    	
    	// The same formulas as move, evaluated 50 ms ahead; the difference from the current
    	// position becomes the direction handed to Alien3Hit.
    	float newY = (float)(-100+(t-startTime)/16+100*Math.sin((float)(t-startTime)*0.001f));
		float newX = (float)(200*Math.sin((float)(t-startTime)*0.001f)+xOffset);
		
        SoundMgr.playSound(R.raw.explose, 0.5f, 0.7f, 0, 0, 1f);
        // super.hit is not called, so no life count is used and the alien ends on its first hit.
        finished = true; 
        //create a sprite continuing the alien's movement
        Sprite s = new Alien3Hit(mContext, x(), y(), newX-x(), newY-y());
        scene.addSprite(s);
    }

    /**
	 * re initialize the sprite (when a new level begins)
	 */
	public void reinitPos(){
    	// Same trick as Alien2: startTime 20 s in the past puts the next computed y well below,
    	// which forces a respawn at the top.
    	startTime = LevelScreen.elapsedMs()-20000;
    	setPos(x(),LevelScreen.screenHeight+1000);
	}
}
