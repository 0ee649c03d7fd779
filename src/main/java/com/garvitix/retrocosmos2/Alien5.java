/*
 * Alien1 variant with two lives, its own sprites and a faster straight shot at 0.13 px/ms. It
 * keeps Alien1's back-and-forth swing but overrides move so that it fires its own shot sprite. hit
 * adds a sound on hits it survives and a death sound only for exact Alien5 instances, which leaves
 * Alien5Boss its own.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien5 extends Alien1{	

	private static SpriteData alien5Data;
	private static SpriteData alien5DeathData;

	private static SpriteData alien5ShootData;

	public Alien5(Context context, int aamplitude, int aoffset, int ayPos) {
		super(context, aamplitude, aoffset, ayPos);
		if (alien5Data == null){
			alien5Data= new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien5),36);
			alien5DeathData= new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien5mort),60);
			alien5ShootData= new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien5shoot),5);
		}
		SoundMgr.preload(R.raw.sh101rand2);
		SoundMgr.preload(R.raw.alien5dong);
		// Assigned after super, replacing Alien1's single life.
		nbLife = 2;
		setSpriteData(alien5Data);
		deathSpriteData = alien5DeathData;
	}

	public void move(long t){
		// The same triangle wave as Alien1: the position folds back at amplitude, so the alien
		// oscillates between offset and offset+amplitude.
		int newX = (int)(t/20%(amplitude*2));
		if (newX > amplitude) newX = amplitude*2 - newX;
		setPos(offset+newX,y());
		if (getNextShootTime()<t) {
			Sprite sp = new Alien1Shoot(alien5ShootData,x()+width()/2-alien5ShootData.elemWidth/2,y()+height(),0.13f);
			this.scene.addSprite(sp);
			updateNextShootTime();

        }
	}
	
    @Override
	public void hit() {
		super.hit();
		// Alien.hit has already decremented nbLife, so a non-zero value means the alien survived
		// this hit.
		if (this.nbLife!= 0) {
            SoundMgr.playSound(R.raw.alien5dong, 0.3f, 0.1f, 0, 0, 1.5f);
        }
		else {
            //spawn a sound
            if (this.getClass() == Alien5.class){ //to avoid playing it with Alien5Boss
            	SoundMgr.playSound(R.raw.sh101rand2, 1.0f, 1.0f, 0, 0, 1f);
            }
        }
	}
}
