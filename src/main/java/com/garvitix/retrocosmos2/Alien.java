package com.garvitix.retrocosmos2;

import java.util.Random;

/**
 * Base for enemies and their shots; subclasses override move, hit and reinitPos, and finished
 * marks the sprite for removal.
 */
public class Alien extends Sprite{
	
	protected int nbLife = 1;
	protected boolean canBeHit = false;
	protected
	boolean mustBeKilled = false; ///<should we not end a level before it is killed?
	protected
	boolean canKill = true; ///<is capable to kill star ship
	protected 
	int averageShootPeriod; ///< average shoot period, in milliseconds
	protected Random random = new Random();
	
	protected long nextShootTime;

	protected SpriteData deathSpriteData; ///< sprite to display when its death

	protected SpriteData hitSpriteData; ///< sprite to display when hit but not dead

	
	public Alien(){
		// Shot timing is set once here, so nextShootTime is valid even if a subclass never calls
		// setAverageShootPeriod.
		setAverageShootPeriod(1000);
	}
	
	
    /** updates the sprite data
    * @param t the time at which to compute the sprite
    */
    public void update(long t){
    	super.update(t);
    	move(t);
    }
    
    /**
     * moves the sprite can be overriden 
     * @param t
     */
    public void move(long t){
    	
    }

    /**
     * sets the average shoot period, in milliseconds.<br>
     * Note that the computation of the next shoot time is random between 0 and 2 times the average period. 
     * @param ms the average period
     */
    public void setAverageShootPeriod(int ms){
    	averageShootPeriod = ms;
    	// Rescheduling right away makes a changed period take effect from now rather than after
    	// the old wait.
    	updateNextShootTime();
    }
    
    /**
     * returns the time at which the alien should shoot something.
     * @return the next shoot time value
     */
    public long getNextShootTime(){
    	return nextShootTime;
    }
    
    /**
     * recompte the time at which next shoot should occur
     * 
     */
    public void updateNextShootTime(){
    	// The delay is drawn uniformly in [0, 2*period), so it averages the period; 8000 gives 0
    	// to 15999 ms. Needs a period of at least 1, or nextInt throws.
    	nextShootTime = LevelScreen.elapsedMs() + random.nextInt(averageShootPeriod * 2);
    }
    
    /**
     * the sprite is hit by a bullet
     */
    public void hit() {
    	if (this.canBeHit){
	    	SoundMgr.vibrate(30);
	    	nbLife --;
	    	// Only the exact step to zero finishes the sprite, so nbLife must start at 1 or more.
	    	if (nbLife == 0){
	    		finished = true; 
	    	}
	    	SpriteData d = nbLife==0? deathSpriteData:hitSpriteData;
	    	// Without a hit sprite the death sprite is shown for non-fatal hits too; with neither,
	    	// nothing is spawned.
	    	if (d == null) d = deathSpriteData;
	    	if (d != null){
		    	Sprite s = new Sprite();
				s.setSpriteData(d);
				s.animated = true;
				s.loopAnimation = false;
				// The hit effect plays slower (120 ms per frame) than the death effect (80 ms).
				s.animationPeriod = (d==this.hitSpriteData)?120:80;
				s.setPos(x()+width()/2-s.width()/2,y()+height()/2-s.height()/2);
				scene.addSprite(s);
	    	}
    	}
    }

	/**
	 * re initialize the sprite (when a new level begins)
	 */
	public void reinitPos(){
		// Aliens that must be killed stay on screen across levels; the rest are dropped.
		if (!mustBeKilled) finished = true;
	}
}
