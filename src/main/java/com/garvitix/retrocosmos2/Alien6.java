/*
 * An alien that falls one pixel per 16 ms with a sideways wave of up to 10 px, comes back in at
 * the top at a random x once it passes the bottom, fires shots on its inherited shoot timer and
 * dies on the third hit. The first instance decodes the four sprite sheets, and all instances
 * share them through the static fields. hit() adds a hit or death animation that drifts down
 * through the scene.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Alien6 extends Alien
{
   private static SpriteData alien6Data;
   private static SpriteData alien6DeathData;
   private static SpriteData alien6ShootData;
   private static SpriteData touchData;
   private int xOffset;

   public Alien6(Context context, int xOffset, long now)
   {  
      SoundMgr.preload(R.raw.sh101sinmod);

      this.xOffset = xOffset;

      if(alien6Data == null)
      {
         alien6Data = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.alien6), 30);
         alien6DeathData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.alien6mort), 60);
         alien6ShootData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.alien6shoot), 11);
         touchData = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.alien6touche), 30);
      }

      canBeHit = true;
      mustBeKilled = true;
      setSpriteData(alien6Data);
      deathSpriteData = alien6DeathData;
      hitSpriteData = touchData;

      setAverageShootPeriod(8000);

      animated = true;
      // The random start frame, 0 to 6, keeps several of these aliens from animating in step.
      frameOffset = random.nextInt(7);
      nbLife = 3;

      setPos(this.xOffset, -50);

      // Backdating by 100000 ms makes the first move() compute y = 100000/16 - 100 = 6150. On any
      // screen shorter than that, the alien goes straight to the respawn branch.
      startTime = now-100000;
   }

   @Override
   public void move(long now)
   {        
      int y = ((int)((now-startTime)/16))-100;
      int x = xOffset + (int)(10*Math.cos(0.05f*y + 100));

      // Once below the screen, come back from the top at a random horizontal position
      if(y > LevelScreen.screenHeight)
      {
         // The random 0 to 3000 ms delay puts startTime in the future, so y starts below -100 and
         // the alien waits above the screen. The new x is drawn from 30 to screenWidth - 31.
         startTime = now + random.nextInt(3000);
         y = -100;
         xOffset = random.nextInt(LevelScreen.screenWidth - 60) + 30;
      }
      
      setPos(x, y);

      if(getNextShootTime() < now)
      {
         Sprite sp = new Alien1Shoot(alien6ShootData, x() + width()/2 - alien6ShootData.elemWidth/2, y() + height()-5, 0.1f);
         sp.animated = true;
         sp.loopAnimation = true;
         scene.addSprite(sp);

         updateNextShootTime();
      }
   }

   @Override
   public void reinitPos()
   {
      // On the next move(), y comes out as 20000/16 - 100 = 1150. On screens under 1150 px tall,
      // that respawns the alien at the top.
      startTime = LevelScreen.elapsedMs() -20000;
      setPos(xOffset, LevelScreen.screenHeight + 1000);
   }

   @Override
   public void hit()
   {
      nbLife--;
      
      if(nbLife == 0)
      {
         SoundMgr.playSound(R.raw.sh101sinmod, 1.0f, 1.0f, 0   , 0, 0.5f);
         finished = true;
      }
      else
      {
         SoundMgr.playSound(R.raw.sh101sinmod, 1.0f, 1.0f, 0   , 0, 1.0f);        
      }

      SoundMgr.vibrate(30);

      SpriteData spriteData = null;
      if(nbLife == 0)
      {
         spriteData = deathSpriteData; 
      }
      else
      {
         spriteData = hitSpriteData;
      }

      if(spriteData == null)
         spriteData = deathSpriteData;

      if(spriteData != null)
      {
         Sprite s = new MovingHit(x() + width()/2 - spriteData.elemWidth/2, y() + height()/2 - spriteData.pixmap.getHeight()/2, 0,1f/16, false);
         s.setSpriteData(spriteData);         
         s.animated = true;
         s.loopAnimation = false;
         s.animationPeriod = (spriteData == hitSpriteData ? 120 : 80);
         scene.addSprite(s);
      }
   }
}
