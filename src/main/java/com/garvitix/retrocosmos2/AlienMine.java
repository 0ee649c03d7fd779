/*
 * A mine with 20 lives that does not have to be killed. It scrolls down one pixel per 12 ms, wraps
 * every modY pixels and vibrates on each hit.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class AlienMine extends Alien
{
   private static SpriteData data;
   
   private int startPosX, startPosY;
   private int modY;

   public AlienMine(Context context, int xPos, int yPos, int phase, int modY)
   {        
      this.startPosX = xPos;
      this.startPosY = yPos;
      this.modY = modY;

      if(data == null)
      {
         data = new SpriteData(BitmapFactory.decodeResource(context.getResources(), R.drawable.balise), 30);
      }
      
      setSpriteData(data);

      canBeHit = true;
      mustBeKilled = false;

      animated = true;
      loopAnimation = true;
      animationPeriod = 100;
      frameOffset = phase % 6;

      nbLife = 20;
      
      startTime = LevelScreen.elapsedMs();

      move( startTime );
   }

   @Override
   public void move(long now)
   {        
      // The modulo covers startPosY plus the offset, so y runs from -30 to modY - 31. With
      // startPosY 0 and modY 500, after 6000 ms it is back at -30. The mine only finishes if modY
      // exceeds screenHeight + 131.
      setPos(startPosX, (int)( (startPosY + ((now-startTime) / 12L)) % modY) - 30);
      
      if(y() > LevelScreen.screenHeight + 100)
         finished = true;
   }

   @Override
   public void reinitPos()
   {
      startTime = LevelScreen.elapsedMs();
   }

   @Override
   public void hit()
   {
      nbLife--;

      if(nbLife == 0)
         finished = true;
      
      SoundMgr.vibrate(30);
   }
}
