/*
 * A sprite that cannot be hit and moves in a straight line from its start point. Its speeds are
 * constant, in pixels per millisecond, and canKill is passed through to the inherited flag.
 */
package com.garvitix.retrocosmos2;

class MovingHit extends Alien
{
   private int startX, startY;
   private float speedX, speedY;
   
   public MovingHit(int startX, int startY, float speedX, float speedY, boolean canKill)
   {
      this.startX = startX;
      this.startY = startY;
      this.speedX = speedX;
      this.speedY = speedY;
      
      move(startTime);     
      
      canBeHit = false;
      mustBeKilled = false;
      this.canKill = canKill;
   }
   
   @Override
   public void move(long now)
   {
      float tt = (now - startTime); 
      int x = startX + (int)(speedX * tt);
      int y = startY + (int)(speedY * tt);
      
      setPos(x, y);
   }
}
