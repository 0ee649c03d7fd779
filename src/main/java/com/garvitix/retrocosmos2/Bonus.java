/*
 * A falling pickup whose type, 0 to 2, selects one of three shared sprite sheets. It keeps its x,
 * falls one pixel per 20 ms from yStart and finishes once it passes the bottom of the screen.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class Bonus extends Alien
{
   private int yStart;
   public int type; // 0 = life, 1 = double shot, 2 = machine gun ;
   private static SpriteData bonusLifeData;
   private static SpriteData bonusMachineGunData;
   private static SpriteData bonusDoubleShootData;

   public Bonus(Context context, int type, int posX, int posY)
   {
      SoundMgr.preload(R.raw.bipdroit);
      SoundMgr.preload(R.raw.bipgauche);

      this.type = type;
      this.yStart = posY;

      if (bonusLifeData == null)
      {
         bonusLifeData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.bonuslife), 25);
         bonusMachineGunData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.bonusmachinegun), 30);
         bonusDoubleShootData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.bonusdoubleshoot), 30);
      }

      animated = true;

      // A type outside 0 to 2 sets no sprite data.
      switch (type)
      {
      case 0:
         setSpriteData(bonusLifeData);
         break;
      case 1:
         setSpriteData(bonusDoubleShootData);
         break;
      case 2:
         setSpriteData(bonusMachineGunData);
         break;
      default:
         assert (false);
         break;
      }

      setPos(posX, 0);
      // This positions the bonus at once. move() keeps posX and replaces the 0 with yStart plus
      // the time since startTime divided by 20.
      move(LevelScreen.elapsedMs());
   }

   @Override
   public void move(long now)
   {
      // For example, 2000 ms after startTime, y is yStart + 100.
      setPos(x(), (int) (yStart + (now - startTime) / 20));

      if (y() > LevelScreen.screenHeight)
         finished = true;
   }
}
