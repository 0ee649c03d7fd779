/*
 * Holds the sprites of one scene and updates and draws them in list order. Sprites passed to
 * addSprite wait in a pending list and join the live list only at the end of update. Sprites that
 * finish during update are collected and removed after the loop, so the live list never changes
 * while update iterates over it.
 */
package com.garvitix.retrocosmos2;

import android.graphics.Canvas;

import java.util.ArrayList;

public class Scene {

    private ArrayList<Sprite> sprites = new ArrayList<Sprite>();

    private ArrayList<Sprite> addedSprites = new ArrayList<Sprite>();

    private ArrayList<Sprite> suppressedSprites = new ArrayList<Sprite>();

    public ArrayList<Sprite> getAllSprites() {
        return sprites;
    }

    /**
     * The sprite goes live at the end of the next update call, so it is drawn once before its own
     * first update.
     */
    public void addSprite(Sprite sprite) {
        sprite.scene = this;
        addedSprites.add(sprite);
    }

    public void removeSprite(Sprite sprite) {
        sprites.remove(sprite);
        addedSprites.remove(sprite);
        sprite.onSuppress();
    }
    
    public void update(long t) {
        for (Sprite sprite : sprites) {
            sprite.update(t);
            if (sprite.finished) {
                // Each finished sprite gets onSuppress in the same pass that finds it finished.
                suppressedSprites.add(sprite);
                sprite.onSuppress();
            }
        }
        sprites.removeAll(suppressedSprites);
        suppressedSprites.clear();

        sprites.addAll(addedSprites);
        addedSprites.clear();
    }
    
    public void draw(Canvas canvas) {
        for (Sprite sprite : sprites) {
            if (sprite.visible)
                sprite.draw(canvas);
        }
    }

    /**
     * Returns a list of sprites that are touching the specified sprite
     */
    public ArrayList<Sprite> collidingSprites(Sprite sprite, Class<?> c) {
        ArrayList<Sprite> res = new ArrayList<Sprite>();
        int len = sprites.size();
        for (int i = 0; i < len; i++) {
            Sprite other = sprites.get(i);
            if (c.isInstance(other) && other.visible && sprite.intersects(other)) {
                res.add(other);
            }
        }
        return res;
    }

}
