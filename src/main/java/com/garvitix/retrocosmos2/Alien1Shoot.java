package com.garvitix.retrocosmos2;

/**
 * straight downward shoot, used by aliens 1, 2 and 5
 *
 */
class Alien1Shoot extends Alien{
	private float speed; ///< shoot speed, in pixel per millisecond
	private int yStart; ///< y value for starting
	public Alien1Shoot(SpriteData data, int xStart,int ayStart,float aspeed){
		yStart = ayStart;
		speed = aspeed;
		setSpriteData(data);
		//just to update its position
		setPos(xStart,0);
		this.move(LevelScreen.elapsedMs());
	}
    public void move(long t){
    	// Falls at a constant speed from when the sprite started, not from the last frame.
    	setPos(x(),(int)(yStart+(t-startTime)* speed));
    	// The 5 px margin lets the sprite leave the screen fully before removal.
    	if (y()>LevelScreen.screenHeight+5){
    		finished = true;
    	}
    }
}
