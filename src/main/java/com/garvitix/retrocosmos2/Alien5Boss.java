/*
 * Boss version of Alien5 with eight lives, a larger sprite and its own death animation. When
 * killed it drops a random bonus and plays a slower death sound. Movement and shooting come
 * unchanged from Alien5.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien5Boss extends Alien5{

	private Context mContext;
	private static SpriteData alien5BossData; ///< Boss
	private static SpriteData alien5BossDeathData; ///< Boss death
 

	public Alien5Boss(Context context, int aamplitude, int aoffset, int ayPos) {
		super(context, aamplitude, aoffset, ayPos);
		mContext = context;
		if (alien5BossData == null){
			alien5BossData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien5boss),72);
			alien5BossDeathData = new SpriteData(BitmapFactory.decodeResource(context.getResources(),R.drawable.alien5bossmort),6*20);
		}
		// Assigned after super, so it replaces Alien5's two lives; each hit lowers it by one in
		// Alien.hit.
		nbLife = 8;
		setSpriteData(alien5BossData);
		deathSpriteData = alien5BossDeathData;
	}
	
	@Override
	public void hit() {
		super.hit();
		// finished becomes true on the eighth hit, so the bonus and sound happen once.
		if (finished) {
            SoundMgr.playSound(R.raw.sh101rand2, 0.9f, 0.9f, 0, 0, 0.5f);
    		Sprite sp = new Bonus(mContext,random.nextInt(3),x()+width()/2-15,y());
			this.scene.addSprite(sp);

    	}
	}
}
