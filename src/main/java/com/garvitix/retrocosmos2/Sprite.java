package com.garvitix.retrocosmos2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * represents a sprite (element of a scene, graphically visible)
 *
 */
class Sprite {

    // scene the sprite is currently in
    public Scene scene;

    /**
     * Frame times are in game milliseconds from elapsedMs, so animations freeze while the game is
     * paused.
     */
    public boolean animated = false;
    public boolean loopAnimation = true;
    public int animationPeriod = 100; // holds for how many milliseconds a frame is displayed (and visible)
    public int frameOffset = 0;
    public boolean visible = true;

    // data for the sprite, mostly a bitmap + acceleration structures
    private SpriteData spriteData;

    // true if this sprite must be removed from the current scene
    protected boolean finished = false;

    // current frame of the animation (automatically updated for animated
    // sprites)
    private int frameNb = 0;

    // Game time of sprite creation, used to automatically update frameNb for
    // animated sprites
    protected long startTime = LevelScreen.elapsedMs();

    private Paint paint = new Paint();

    // Bounding rectangle of the sprite, used to detect collisions against other
    // sprites.
    private Rect boundingRect = new Rect(0, 0, 0, 0);

    public Sprite() {
    }

    /**
     * Returns the width of the bounding rectangle for this sprite
     */
    public int width() {
        return boundingRect.width();
    }

    /**
     * Returns the height of the bounding rectangle for this sprite
     */
    public int height() {
        return boundingRect.height();
    }

    /**
     * Returns the x coordinate of the top left point of the bounding rectangle
     * for this sprite
     */
    public int x() {
        return boundingRect.left;
    }

    /**
     * Returns the y coordinate of the top left point of the bounding rectangle
     * for this sprite
     */
    public int y() {
        return boundingRect.top;
    }

    public void onSuppress() {

    }

    /**
     * Returns true if bounding rectangles for the two sprites intersect (do NOT use precise collision detection)
     */
    public boolean intersects(Sprite other) {
        return Rect.intersects(other.boundingRect, this.boundingRect);
    }

    /**
     * Returns the raw data attached to this sprite
     */
    public SpriteData getSpriteData() {
        return spriteData;
    }

    /**
     * Attach raw data to this sprite
     */
    public void setSpriteData(SpriteData spriteData) {
        this.spriteData = spriteData;
        // Keeps the current top-left corner and sizes the box to one frame: elemWidth wide and as
        // tall as the whole bitmap.
        this.boundingRect.set(this.boundingRect.left,this.boundingRect.top,this.boundingRect.left+this.spriteData.elemWidth,this.boundingRect.top+this.spriteData.pixmap.getHeight());
    }
    
    /**
     * Change the position of the bounding rectangle for this sprite
     */
    public void setPos(int x, int y) {
        // Called before setSpriteData, this keeps a zero-size box.
        boundingRect.set(x, y, x+width(), y+height());
    }
    
    /**
     * Draws the sprite on canvas 
     */
    public void draw(Canvas canvas) {
        if (!finished) {
            // Scales the current frame into boundingRect, so the sprite is drawn at the size of
            // its box.
            canvas.drawBitmap(spriteData.pixmap, spriteData.getRectForFrame(frameNb), boundingRect, paint);
        }
    }

    /**
     * Updates the sprite according to current time (only used for animated sprites)
     */
    public void update(long t) {
        if (animated) {
            if (loopAnimation) {
                // Example: 350 ms after start with a 100 ms period, offset 1 and 4 frames, the
                // frame is (3+1)%4 = 0.
                frameNb = (int) ((t - startTime) / animationPeriod + frameOffset) % spriteData.getNbFrames();
            } else {
                // A non-looping animation holds its last frame and then marks itself finished, so
                // Scene.update removes it. frameOffset is ignored here.
                frameNb = (int) (t - startTime) / animationPeriod;
                if (frameNb > spriteData.getNbFrames() - 1) {
                    frameNb = spriteData.getNbFrames() - 1;
                    finished = true;
                }
            }
        }
    }

    /**
     * Explicitely set the current frame of the animation
     */
    public void setFrame(int i) {
        // Adds the difference to frameOffset so that the next looping update continues from
        // frame i instead of jumping back.
        frameOffset += i - frameNb;
        frameNb = i;
    }
    
    /**
     * returns the current frame of the animation
     */
    public int getFrame() {
        return frameNb;
    }

}
