/*
 * A boss projectile that stays where it is placed. Once 6000 ms have passed since it was created,
 * it bursts into ten MovingHit shots that can kill, spaced evenly around a circle, and then ends
 * itself through hit(). On reinitPos() it is discarded rather than moved.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class AlienVBossShoot extends Alien
{
   private static SpriteData data;
   private static SpriteData deathData;
   private static SpriteData touchData;
   private static SpriteData shootData;

   public AlienVBossShoot(Context context)
   {

      if (data == null)
      {
         data = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvbossshoot), 30);
         deathData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvbossshootmort), 60);
         touchData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvbossshoottouche), 30);
         shootData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvbossshootshoot), 10);
      }

      canBeHit = true;
      mustBeKilled = true;

      animated = true;
      loopAnimation = true;

      startTime = LevelScreen.elapsedMs();

      setSpriteData(data);
      deathSpriteData = deathData;
      hitSpriteData = touchData;

      animationPeriod = 100;

      nbLife = 1;
   }

   @Override
   public void move(long now)
   {
      // After 6 seconds, burst into 10 shots spread in a circle
      if (now - startTime > 6000)
      {
         for (int i = 0; i < 10; i++)
         {
            // Shot i leaves at i × 36 degrees at 0.07 px per ms, so i = 0 moves right and i = 5
            // moves left. After one second, each shot is about 70 px from its start point, which
            // is 5 px up and left of the centre.
            MovingHit sp = new MovingHit(x() + width() / 2 - 5, y() + height() / 2
                  - 5, (float) (Math.cos(2 * Math.PI * i * 0.1f) * 0.07f),
                  (float) (Math.sin(2 * Math.PI * i * 0.1f) * 0.07f), true);
            sp.setSpriteData(shootData);
            scene.addSprite(sp);
         }

         // nbLife is set back to 1 before hit(), so that call starts from a single remaining life.
         nbLife = 1;
         hit();
      }
   }

   @Override
   public void reinitPos()
   {
      finished = true;
   }
}
