/*
 * Alien3's shot, which falls a distance that grows with the square of the elapsed time and
 * finishes once it is below the screen.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien3Shoot extends Alien{
	private int yStart; ///< y value for starting
	private static SpriteData data;

	public Alien3Shoot(Context context, int xStart,int ayStart){
		yStart = ayStart;
		if (data == null){
			data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien3shoot),15);
		}
		setSpriteData(data);
		//just to update its position
		setPos(xStart,0);
		this.move(LevelScreen.elapsedMs());
	}
    public void move(long t){ 
    	// For example, 600 ms after the start it has dropped 360000/30000 = 12 px, and at 1200 ms
    	// it has dropped 48 px.
    	setPos(x(),(int)(yStart+(t-startTime)*(t-startTime)/30000));
    	if (y()>LevelScreen.screenHeight+5){
    		finished = true;
    	}
    }
}
