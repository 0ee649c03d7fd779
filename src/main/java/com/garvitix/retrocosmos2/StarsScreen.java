package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Screen that only draws the star field, for example behind menus.
 */
public class StarsScreen extends Screen {

    public StarsScreen(Context context, SurfaceHolder surfaceHolder) {
        super(context, surfaceHolder);
    }

	@Override
	public void init() throws IOException {
		// rien a charger
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return false;
	}
	
	private void draw(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawStars(mContext, canvas);
	}

	@Override
	public boolean run() {
		// on affiche les etoiles tant qu'on n'est pas en pause
		while (true) {
            // tant qu'on doit attendre, on attend
            while (needsToWait()) {
            	try { synchronized(this) { wait(); } } catch (InterruptedException e) {}
            }
            
            // on affiche tant qu'il n'y a pas d'arret
            Canvas canvas = null;
            try {
                // on recupere le canvas
                if ((canvas = mSurfaceHolder.lockCanvas()) == null) {
                	// Unlike StageCompletedScreen, a missing canvas makes it retry instead of
                	// stopping.
                	continue;
                }
    	        
                // et on peut dessiner
                synchronized (mSurfaceHolder) {
                	draw(canvas);
                }
            } finally {
                if (canvas != null) {
                    // et on lache le Canvas pour qu'il puisse s'afficher
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
		}
	}
}
