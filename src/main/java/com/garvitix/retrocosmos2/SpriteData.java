package com.garvitix.retrocosmos2;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A horizontal strip of equally wide frames in one bitmap. Frame n starts at x = n*elemWidth.
 */
public class SpriteData {

    Bitmap pixmap;
    public int elemWidth ; // width of a single element of the sprite, in pixels.  
    
    Rect rect ; // used for finding subrects in pixmap for animations 

    public SpriteData(Bitmap pixmap, int elemWidth) {
        this.elemWidth = elemWidth;
        this.pixmap = pixmap;
        rect = new Rect();
    }

    /**
     * Returns one shared Rect that the next call overwrites. Callers must use it right away and
     * not keep it.
     */
    public Rect getRectForFrame(int frameNb) {
        rect.set(elemWidth*frameNb,0,elemWidth*frameNb+elemWidth,pixmap.getHeight());
        return rect;
    }
    
    public int getNbFrames() {
        // Integer division ignores a partial frame at the right edge. Example: a 100 px strip with
        // elemWidth 30 gives 3 frames.
        return pixmap.getWidth()/elemWidth;
    }
    
}
