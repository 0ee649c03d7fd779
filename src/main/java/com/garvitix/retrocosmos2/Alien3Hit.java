/*
 * Remains of a hit Alien3, drifting in a straight line from where it was struck, which can be shot
 * once more for a random bonus. Its position is startPos plus dir times the elapsed time counted
 * in 150 ms steps, where dir is the displacement Alien3 predicted over 50 ms. It finishes when it
 * leaves the screen or when a new level starts.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.Random;

class Alien3Hit extends Alien{
	Context mContext;

	/// position at start
	private int startPosX, startPosY;
	/// speed direction (note that it's actually speed times a constant 150 (time size)
	private float dirX, dirY;
	private static SpriteData data;
	
	public Alien3Hit(Context context, int astartPosX,int astartPosY,float adirX,float adirY){
		mContext = context;
		startPosX = astartPosX;
		startPosY = astartPosY;
		dirX = adirX;
		dirY = adirY;
		if (data == null){
			data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien3mort),40);
		}
	    SoundMgr.preload(R.raw.bonus);

		canBeHit = true;
		mustBeKilled = true;
		setSpriteData(data);
		animated = true;
		loopAnimation = true;
		setFrame(0);
		nbLife = 1;

		//just to update its position
		this.move(LevelScreen.elapsedMs());
	}
    public void move(long t){
    	// The division is between longs, so tt advances in whole steps; for example, 449 ms gives
    	// tt=2 and a jump of 2*dir.
    	float tt = (t-startTime)/150;
    	int newX = startPosX+(int)(dirX*tt);
    	int newY = startPosY+(int)(dirY*tt);
    	// The bounds let the sprite go fully past the left or top edge before it finishes.
    	if ((newX<-width())||(newX>LevelScreen.screenWidth)
    			||(newY<-height())||(newY>LevelScreen.screenHeight)){
    		finished = true;
    	}
		setPos(newX,newY);
    }
    
    /**
	 * re initialize the sprite (when a new level begins)
	 */
	public void reinitPos(){
		finished = true;
	}
	
    @Override
    public void hit() {
    	super.hit();
    	// Alien.hit sets finished once the single life is gone, so the bonus comes with the
    	// killing hit.
    	if (finished){
            SoundMgr.playSound(R.raw.explose, 0.7f, 0.7f, 0, 0, 1f);
            Random rand = new Random();
    		// The bonus type is drawn from 0..2 and placed near the sprite's horizontal centre.
    		Sprite sp = new Bonus(mContext,rand.nextInt(3),x()+width()/2-15,y());
			this.scene.addSprite(sp);
            SoundMgr.playSound(R.raw.bonus, 1f, 1f, 0, 0, 1f);

    	}
    }



}
