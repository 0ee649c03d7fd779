/*
 * Alien1 variant with its own sprite and two lives; a hit that does not kill it plays an extra
 * sound on top of the base hit handling.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien11 extends Alien1{
	private static SpriteData alien11Data;
	
	public Alien11(Context context, int amplitude, int offset, int yPos){
		super(context,amplitude,offset, yPos);
		SoundMgr.preload(R.raw.ennemi11dong);
		if (alien11Data == null){
			alien11Data = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien11),37);
		}
		// Set after super(), so it replaces the single life Alien1 assigns.
		nbLife = 2;
		setSpriteData(alien11Data);
	}
	
	public void hit(){
		super.hit();
		if (this.nbLife!= 0) SoundMgr.playSound(R.raw.ennemi11dong, 0.2f, 0.2f, 0, 0, 1f);
	}
}
