/*
 * Base class for screens run by a loop thread. UI-side callbacks pause, resume and report the
 * surface through synchronized methods that set flags and notify the screen's monitor, and run
 * loops check needsToWait. The static clock elapsedMs stops while the game is paused and is
 * shifted on unpause, so game time skips the pause. Screen size and the scrolling star field are
 * static and shared by every screen.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Manages the life of a single screen (meant to be overriden)
 *
 */
public abstract class Screen {

    public static int screenWidth = 320;
    public static int screenHeight = 480;
    
    /**
     * Static and reset by each constructor, so the newest screen's clock state is the one
     * elapsedMs reports.
     */
    private static long pauseTime = 0;
    private static long elapsedOffset = 0;
    
    protected static boolean gamePaused = false;
    
    private boolean loopPaused = false;
    private boolean hasSurface = false;

    protected Context mContext;
    protected SurfaceHolder mSurfaceHolder;

    public Screen(final Context context, final SurfaceHolder surfaceHolder) {
        mContext = context;
        mSurfaceHolder = surfaceHolder;
        pauseTime = 0;
        elapsedOffset = 0;
        gamePaused = false;
    }
    
    // If the game is paused, it returns the stored pauseTime, else elapsedOffset is subtracted to uptimeMillis
    public static long elapsedMs() {
        return gamePaused ? pauseTime : SystemClock.uptimeMillis()-elapsedOffset;
    }

    public void deinit() {};

    public boolean onTouch(MotionEvent ev) {
        synchronized (this) {
            // While paused, a touch down is consumed and the following touch up unpauses;
            // otherwise this returns false so other handlers see the event.
            if (gamePaused && ev.getAction()==MotionEvent.ACTION_DOWN) {
                return true;
            } else if (gamePaused && ev.getAction()==MotionEvent.ACTION_UP) {
                // Example: paused at game time 10000 and tapped 3000 ms later, elapsedMs now
                // returns 13000, so the offset grows by 3000 and the clock resumes at 10000.
                gamePaused = false;
                // When the game is unpaused, elapsedOffset is modified so a call to elapsedMs() will return the previous value
                elapsedOffset += elapsedMs()-pauseTime;
                return true;
            }
            return false;
        }
    }
    
    /**
     * Reads the size from the holder's frame rather than from the arguments.
     */
    public synchronized void surfaceChanged(int width, int height) {
        screenWidth = mSurfaceHolder.getSurfaceFrame().width();
        screenHeight = mSurfaceHolder.getSurfaceFrame().height();
    }

    protected synchronized boolean needsToWait() {
        return loopPaused || !hasSurface;
    }

    /**
     * Also sets gamePaused, so after resume the loop runs again while game time stays frozen until
     * a tap unpauses it.
     */
    public synchronized void pause() {
        pauseTime = elapsedMs();
        gamePaused = true;
        loopPaused = true;
    }

    /**
     * notify wakes a thread waiting on this screen's monitor so it can check needsToWait again.
     */
    public synchronized void resume() {
        loopPaused = false;
        notify();
    }

    public synchronized void surfaceCreated() {
        hasSurface = true;
        screenWidth = mSurfaceHolder.getSurfaceFrame().width();
        screenHeight = mSurfaceHolder.getSurfaceFrame().height();
        notify();
    }

    public synchronized void surfaceDestroyed() {
        hasSurface = false;
        notify();
    }
    
    // This method is called once to init everything
    public abstract void init() throws IOException;

    public abstract boolean run();


    // --------------------------------------------------------------------
    // Stars background

    static class StarInfo {
        PointF pos;
        Rect subRegion;
        int speed;
    }
    private static Bitmap starsPx;
    private static ArrayList<StarInfo> starsInfo;

    static protected void drawStars(Context context, Canvas canvas) {

        // Built once, on the first call, and sized from that canvas; later screens reuse the same
        // 50 stars.
        if (starsPx == null) {
            starsPx = BitmapFactory.decodeResource(context.getResources(), (R.drawable.stars));
            assert (starsPx != null);
            Random rand = new Random();
            starsInfo = new  ArrayList<StarInfo>();
            for (int i = 0; i < 50; i++) {
                StarInfo starInfo = new StarInfo();
                starInfo.pos = new PointF(rand.nextFloat()*canvas.getWidth(), rand.nextFloat()*canvas.getHeight());
                // Picks one of six 3-pixel-wide cells, at x 0, 3, ... 15, in the stars bitmap.
                final int where = rand.nextInt(6)*3;
                starInfo.subRegion = new Rect(where,0,where+3,3);
                starInfo.speed = rand.nextInt(50);
                starsInfo.add(starInfo);
            }
        }
        
        Paint paint = new Paint();
        RectF dstRect = new RectF();

        float h = canvas.getHeight();
        int l = starsInfo.size();
        for (int i = 0; i < l; i++) {
            final StarInfo starInfo = starsInfo.get(i);
            // A speed of 0 to 49 moves a star 1 to 5.9 pixels per call; once past h+10 it restarts
            // above the top at -10.
            starInfo.pos.y += 1+0.1f*starInfo.speed;
            if (starInfo.pos.y > h+10)
                starInfo.pos.y = -10;
            dstRect.set(starInfo.pos.x, starInfo.pos.y, starInfo.pos.x+3, starInfo.pos.y+3);
            canvas.drawBitmap(starsPx, starInfo.subRegion, dstRect, paint);
        }
        
    }

    
}
