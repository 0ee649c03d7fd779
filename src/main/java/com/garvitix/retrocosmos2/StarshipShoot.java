/*
 * A player shot that rises from its start y by half a pixel per millisecond since its start time,
 * and decrements the ship's shared shot count when removed.
 */
package com.garvitix.retrocosmos2;

class StarshipShoot extends Alien {
	private int yStart;
	static SpriteData data;
	
	public StarshipShoot(SpriteData sprData, int startX, int startY) {
		super();
		yStart = startY;
		setSpriteData(sprData);
		setPos(startX + 16, 0);
		move(LevelScreen.elapsedMs());
	}	
	
	// On fait monter le tir
	public void move(long t) {
		setPos(x(), (int) (yStart - (t - startTime) / 2 - height()));
		if (y() < -8) finished = true;
	}

	@Override
	public void onSuppress() {
		StarShip.nbShoots--;
		if (StarShip.nbShoots < 0)
			StarShip.nbShoots = 0;
	}	
}
