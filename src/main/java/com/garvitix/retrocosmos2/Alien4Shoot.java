/*
 * Homing shot that steers toward the player's ship by 0.4 px on each move call, moving only
 * downward, and bursts into a one-shot animation after 10 s. Its position is tracked in the floats
 * xf and yf so that sub-pixel steps add up. The overridden setPos seeds them from the first real
 * position it is given, replacing the -2000 markers, after which move writes them back as
 * truncated ints.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

class Alien4Shoot extends Alien{
	
	private float xf, yf; ///< position as float to improve accuracy
	private static SpriteData data;
	private static SpriteData alien4shootdeath;

	public Alien4Shoot(Context context){
		xf = -2000;
		yf = -2000;
		if (data == null){
			data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien4shoot),13);
			alien4shootdeath = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien4shootend),25);
		}
		setSpriteData(data);
		mustBeKilled = true;
	}
	
	public void setPos(int x, int y){
		super.setPos(x, y);
		// Only the first call with real coordinates seeds the floats; later calls leave them
		// alone.
		if (xf < -1000) xf = x;
		if (yf < -1000) yf = y;
	}
	
    public void move(long t){ 
    	// A lifetime of 10 s counted from startTime.
    	if (t>startTime+10000){
    		//die, create a sprite
    		Sprite s = new Sprite();
    		s.setSpriteData(alien4shootdeath);
			s.animated = true;
			s.loopAnimation = false;
			s.animationPeriod = 80;
			s.setPos(x()+width()/2-s.width()/2,y()+height()/2-s.height()/2);
			scene.addSprite(s);
    		finished = true;
    	}
    	else{
	        if (LevelScreen.starShip!= null){
	    	    // The vector from the ship to the shot, normalised to unit length; subtracting it
	    	    // moves the shot toward the ship.
	    	    PointF direction = new PointF(xf-LevelScreen.starShip.x(), yf-LevelScreen.starShip.y());
	    	    float ln = direction.length();
	    	    direction.set(direction.x/ln, direction.y/ln);
	    	    float newY = yf - direction.y*0.4f; ///< only downward movement is allowed
	    	    // If the ship is above, y is held, so the shot only slides sideways.
	    	    if (newY < yf) newY = yf;
	    	    xf -= direction.x * 0.4f;
	    	    yf = newY;
	    	    setPos((int)xf,(int)yf); 
	    	}
    	}
    }
    
    @Override
    public void reinitPos(){
    	// Shots do not carry over into a new level.
    	finished = true;
    }
}
