package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Boss variant with 10 lives that fires homing-less burst projectiles and always drops a bonus on
 * death.
 */
class AlienVBoss extends AlienV
{
   private static SpriteData data;
   private static SpriteData deathData;
   private static SpriteData touchData;

   private Context mContext;

   public AlienVBoss(Context context, int startPosX, int startPosY, int modY)
   {
      // The base constructor loads the plain AlienV bitmaps and sets 1 life; everything below
      // overrides those values.
      super(context, startPosX, startPosY, modY);
      mContext = context;

      if (data == null)
      {
         data = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvboss), 49);
         deathData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvbossmort), 49);
         touchData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvbosstouche), 49);
      }

      setSpriteData(data);
      deathSpriteData = deathData;
      hitSpriteData = touchData;

      SoundMgr.preload(R.raw.sh101pulse);

      animationPeriod = 200;

      setAverageShootPeriod(3000);

      nbLife = 10;
   }

   @Override
   public void move(long now)
   {
      super.move(now);

      // If shooting is skipped near the edges, the next shot time is not advanced, so it fires as
      // soon as it leaves that zone.
      // No shot before the boss is in a scene: the base constructor already calls move().
      if (scene != null && getNextShootTime() < now)
      {
         if (y() > 10) // Only shoot when not too close to the top
                       // or the bottom of the screen
         {
            if (LevelScreen.screenHeight - y() > 100)
            {
               Sprite sp = new AlienVBossShoot(mContext);
               sp.setPos(x() + width() / 2 - 15, y() - 15);
               scene.addSprite(sp);
               updateNextShootTime();
            }
         }
      }
   }

   @Override
   public void hit()
   {
      // The base hit() decrements lives and sets finished on death, which is tested right after.
      super.hit();

      if (finished) // If dead :
      {
         SoundMgr.playSound(R.raw.sh101pulse, 0.9f, 0.9f, 0, 0, 0.5f);

         // Bonus type 0..2 at random, centred under the boss (bonus sprite assumed 30 px wide).
         Sprite sp = new Bonus(mContext, random.nextInt(3), x()
               + width() / 2 - 15, y());
         scene.addSprite(sp);
      }
      else
      {
         SoundMgr.playSound(R.raw.sh101pulse, 0.9f, 0.9f, 0, 0, 1.0f);
      }
   }
}
