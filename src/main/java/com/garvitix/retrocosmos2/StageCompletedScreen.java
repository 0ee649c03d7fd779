/*
 * Shows the end-of-stage screen. The constructor loads the drawable named by the stage's
 * "menuImage" field, and run redraws stars, that image, a "stage completed" line and, after one
 * second, a blinking prompt until a tap ends it. onTouch on the UI thread and draw on the loop
 * thread both hold the surface holder's lock. startTime, set when run begins, gates both the
 * prompt and the tap. run always returns false.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

import org.json.JSONObject;

public class StageCompletedScreen extends Screen {
	private int stageNb;
	private long startTime;
	private boolean isOver = false;
	private Bitmap backgroundImagePixmap;
	private JSONObject stageData;

    public StageCompletedScreen(Context context, SurfaceHolder surfaceHolder, int stageNumber, JSONObject stageInfo) {
        super(context, surfaceHolder);
        stageNb = stageNumber;
        stageData = stageInfo;
        
        // on charge l'image du menu
        try {
			// A missing "menuImage" key throws, and any failure here is rethrown as an Error.
			String tmp = stageData.getString("menuImage");
	        backgroundImagePixmap = BitmapFactory.decodeResource(mContext.getResources(),
	        		mContext.getResources().getIdentifier(tmp, "drawable", "com.garvitix.retrocosmos2"));
		} catch (Exception e) {
			throw new Error(e);
		}
    }
    
    @Override
	public void init() throws IOException {
	}

    @Override
	public boolean onTouch(MotionEvent event) {
    	// Only ACTION_DOWN counts as consumed; every other action returns false.
    	boolean consommated = true;
        synchronized (mSurfaceHolder) {
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		long t = LevelScreen.elapsedMs();
        		// Taps in the first second after run starts are ignored, so they cannot end the
        		// screen.
        		if (t - startTime > 1000) isOver = true;
        	} else consommated = false;
        }
		return consommated;
	}
	
	private void draw(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawStars(mContext, canvas);
    
        // on dessine l'image de fond
        assert(backgroundImagePixmap != null);
        Paint paint = new Paint();
        // The image is drawn at 200/255 opacity, scaled into a 300x300 square at (10, 10).
        paint.setAlpha(200);
        canvas.drawBitmap(
        		backgroundImagePixmap, 
        		new Rect(0, 0, backgroundImagePixmap.getWidth(), backgroundImagePixmap.getHeight()),
        		new RectF(10, 10, 310, 310), paint);
        
        paint = new Paint();
        // This colour value has a zero alpha byte, so the setAlpha(255) that follows is what makes
        // the text visible.
        paint.setColor(0x1C449E); // blue
        paint.setAlpha(255);
        paint.setTextSize(28);
        paint.setTypeface(StageActivity.vtFont);
        String s = mContext.getString(R.string.stage_x_completed,  stageNb + 1);
        float[] d = new float[1];
        // d[0] receives the measured width of the characters that fit in screenHeight; the text is
        // centred at screenWidth/2 - d[0]/2.
        paint.breakText(s, true, screenHeight, d);
        canvas.drawText(s, screenWidth / 2 - d[0] / 2, 350, paint);
        
        // on affiche le message apres 1 secondes d'attente
        long currentTime = LevelScreen.elapsedMs();
        // After the first second the prompt shows for 700 ms out of every 1000 ms: at 2500 ms,
        // (2500-1000)%1000 = 500 shows it; at 2800 ms, 800 hides it.
        if ((currentTime - startTime > 1000) && ((currentTime - startTime - 1000) % 1000 < 700)) {
            s = mContext.getString(R.string.press_to_continue);
            paint.breakText(s, true, screenHeight, d);
            canvas.drawText(s, screenWidth / 2 - d[0] / 2, 410, paint);
        }
	}

	@Override
	public boolean run() {
		boolean gameOver = false;
    	startTime = LevelScreen.elapsedMs();
    	
        while (!isOver) {
            // Blocks on this screen's monitor for as long as gamePaused is set.
            while (gamePaused) {
            	try { synchronized(this) { wait(); } } catch (InterruptedException e) {}
            }

            Canvas ctx = null;
            // If lockCanvas returns null the loop exits, so run can return without a tap.
            try {
                // on recupere le context
                if ((ctx = mSurfaceHolder.lockCanvas(null)) == null) {
                	// Le Canvas s'est terminé pendant qu'on n'a pas regardé ?
                	break;
                }
                
                // et on dessine
                synchronized (mSurfaceHolder) {
                	draw(ctx);
                }
            } finally {
                if (ctx != null) {
                    // et on lache le Canvas pour qu'il puisse s'afficher
                    mSurfaceHolder.unlockCanvasAndPost(ctx);
                }
            }
        }

        // gameOver is never changed, so this is false.
        return gameOver;
	}
}
