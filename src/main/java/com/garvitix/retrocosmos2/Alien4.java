/*
 * Tough alien with four lives that creeps down the screen in a single column, surging during part
 * of its animation cycle, and fires homing Alien4Shoot projectiles. Each move adds a distance
 * scaled by the time since the previous call, kept in lastTime, so its speed follows time rather
 * than call rate. It starts far below the screen, so its first move respawns it above the top in a
 * random column. Hits show a hurt sprite, and the killing hit drops a bonus.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien4 extends Alien{

	private Context mContext;	
	private static SpriteData alien4Data;
	private static SpriteData alien4TouchData;
	private static SpriteData alien4DeathData;
	private int xOffset;
	private long lastTime;
	
	public Alien4(Context context){
		super();
		if (alien4Data == null){
			alien4Data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien4),28);
			alien4TouchData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien4touche),31);
			alien4DeathData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien4mort),29);
		}
	    SoundMgr.preload(R.raw.tiralien4);
	    SoundMgr.preload(R.raw.crialien4);
        mContext = context;
		canBeHit = true;
		mustBeKilled = true;
		setSpriteData(alien4Data);
		deathSpriteData = alien4DeathData;
		hitSpriteData = alien4TouchData;
		// -1 marks that no move has happened yet, so the first step covers zero time.
		lastTime = -1;
		setAverageShootPeriod(9000);
		animated = true;
		setFrame(random.nextInt(4));
		nbLife = 4;
		setPos(160,LevelScreen.screenHeight+1000);
		animationPeriod = 150;
	}
	
	public void move(long t){
		if (lastTime <0) lastTime = t; 
		// 0.4 px per 16 ms elapsed; for example, 32 ms since the last call gives 0.8 px.
		float newY = y()+0.4f*(t-lastTime)/16;
		if (y()>LevelScreen.screenHeight+20){
			xOffset = random.nextInt(LevelScreen.screenWidth-60)+30;
			// Re-enters between 300 and 101 px above the top.
			newY = random.nextInt(200)-300;
		}
		
		// Frames 2 to 5 add 1 px per 16 ms, so the descent surges in step with the animation.
		if ((getFrame()>1)&&(getFrame()<6)) newY+=1.0f*(t-lastTime)/16;
		if ((getFrame()>6)&&(getFrame()<1)) newY-=1.0f*(t-lastTime)/16;
		
		setPos(xOffset,(int)newY);
		if (getNextShootTime()<t) {
            SoundMgr.playSound(R.raw.tiralien4, 0.6f, 0.6f, 0, 0, 1f);
			Sprite sp = new Alien4Shoot(mContext);
			// The shot starts just under the alien, near its horizontal centre.
			sp.setPos(x()+width()/2-6, y()+height());
			this.scene.addSprite(sp);
			updateNextShootTime();
    	}
		lastTime = t;
	}

	/**
	 * re initialize the sprite (when a new level begins)
	 */
	public void reinitPos(){
    	setPos(x(),LevelScreen.screenHeight + 1000);
	}
	
	@Override
	public void hit() {
		super.hit();
    	SoundMgr.playSound(R.raw.crialien4, 0.5f, 0.5f, 0, 0, 1f);
		// finished is set by Alien.hit once all four lives are gone, so only the killing hit drops
		// a bonus.
		if (finished) {
    		Sprite sp = new Bonus(mContext,random.nextInt(3),x()+width()/2-15,y());
			this.scene.addSprite(sp);
    	}
	}
}
