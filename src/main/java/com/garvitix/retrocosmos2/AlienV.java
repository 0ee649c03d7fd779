/*
 * A one-life alien that scrolls down one pixel per 12 ms and jumps back to startPosY every modY
 * pixels. Subclasses reuse its movement and hit handling, and they replace the sprite data and
 * life count after this constructor returns.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.BitmapFactory;

class AlienV extends Alien
{
   private static SpriteData data;
   private static SpriteData deathData;

   private int startPosX, startPosY;
   private int modY;

   public AlienV(Context context, int xPos, int yPos, int modY)
   {
      startPosX = xPos;
      startPosY = yPos;
      this.modY = modY;

      if (data == null)
      {
         data = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienv), 30);
         deathData = new SpriteData(BitmapFactory.decodeResource(
               context.getResources(), R.drawable.alienvmort), 30);
      }
      SoundMgr.preload(R.raw.sh101pulse2);
      SoundMgr.preload(R.raw.sh101pulse3);

      canBeHit = true;
      mustBeKilled = true;

      setSpriteData(data);
      deathSpriteData = deathData;

      animated = true;
      loopAnimation = true;
      setFrame(0);

      nbLife = 1;

      startTime = LevelScreen.elapsedMs();

      // move() is virtual, so a subclass override runs here before that subclass's constructor
      // body has set its fields.
      move(startTime);
   }

   @Override
   public void move(long now)
   {
      // Only the scrolled offset wraps. With modY 400, after 6000 ms the offset is 500 % 400 =
      // 100, so y is startPosY + 100.
      setPos(startPosX,
            startPosY + (((int) ((now - startTime) / 12L) % modY)));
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

      if (nbLife == 0)
      {
         finished = true;

         // The boss subclass plays its own death sound instead.
         if (!(this instanceof AlienVBoss))
            SoundMgr.playSound(R.raw.sh101pulse2,
                  0.8f, 0.8f, 0, 0, 1.0f);
      }
      else
      {
         SoundMgr.playSound(R.raw.sh101pulse3,
               0.8f, 0.8f, 0, 0, 1.0f);
      }

      SoundMgr.vibrate(30);

      SpriteData sp = null;
      if (nbLife == 0)
         sp = deathSpriteData;
      else
         sp = hitSpriteData;

      // When no hit sprite is set, the death animation is used. This constructor sets none; only
      // subclasses do.
      if (sp == null)
         sp = deathSpriteData;

      if (sp != null)
      {
         Sprite s = new MovingHit(x() + width() / 2 - sp.elemWidth / 2, y() + height()
               / 2 - sp.pixmap.getHeight() / 2, 0, 1f / 12, false);
         s.setSpriteData(sp);
         s.animated = true;
         s.loopAnimation = false;
         s.animationPeriod = sp == hitSpriteData ? 120 : 80;
         scene.addSprite(s);
      }
   }
}
