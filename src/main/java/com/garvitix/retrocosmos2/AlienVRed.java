/*
 * A two-life AlienV variant. It keeps the parent's scrolling, swaps in its own sprite sheets and
 * fires downward shots about every 5000 ms. On death it may drop a random bonus.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class AlienVRed extends AlienV
{
   private static SpriteData data;
   private static SpriteData deathData;
   private static SpriteData touchData;
   private static SpriteData shootData;

   private Context mContext;

   public AlienVRed(Context context, int startPosX, int startPosY, int modY)
   {
      super(context, startPosX, startPosY, modY);
      mContext = context;

      if (data == null)
      {
         data = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvred), 30);
         deathData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvredmort), 40);
         touchData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvredtouche), 30);
         shootData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvshoot), 5);
      }

      // These calls replace the sprite data the AlienV constructor set. The static fields here
      // shadow the parent's and hold a separate cache.
      setSpriteData(data);
      deathSpriteData = deathData;
      hitSpriteData = touchData;

      setAverageShootPeriod(5000);

      nbLife = 2;
   }

   @Override
   public void move(long now)
   {
      super.move(now);

      // scene is checked because the AlienV constructor calls move() before the sprite is in any
      // scene, and on first construction before shootData is loaded.
      if (scene != null && getNextShootTime() < now)
      {
         Sprite sp = new Alien1Shoot(shootData, x() + width() / 2
               - shootData.elemWidth / 2, y() + height(), 0.15f);
         scene.addSprite(sp);
         updateNextShootTime();
      }
   }

   @Override
   public void hit()
   {
      super.hit();

      // The bonus type is picked at random from 0, 1 or 2. The bonus starts at the alien's top
      // edge, 15 px left of its centre.
      if (finished && random.nextInt(8) == 0) // If dead & 1 chance upon 8 :
      {
         Sprite sp = new Bonus(mContext, random.nextInt(3), x()
               + width() / 2 - 15, y());
         scene.addSprite(sp);
      }
   }
}
