/*
 * Runs one stage of the game. onCreate reads the stage number and the stage's JSON from the intent
 * extras, prepares sound and the surface view, then starts a background thread that plays up to
 * ten levels in turn. The `level` field holds the screen that thread is running, and the UI-thread
 * lifecycle, surface and touch callbacks forward to it when it is non-null. The activity's monitor
 * and the hasSurface flag tie surface creation to each newly published screen. Winning all ten
 * levels saves progress, shows a completion screen and finishes with result 1; otherwise it
 * finishes with 0.
 */
package com.garvitix.retrocosmos2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StageActivity extends Activity implements View.OnTouchListener, SurfaceHolder.Callback {
	
    private SurfaceView stageView;
    private MainLoop mainLoop;
    private int stageNb = 0;
    private boolean hasSurface = false;
    /**
     * Volatile because the MainLoop thread writes it while UI-thread callbacks read it.
     */
    private volatile Screen level;
    private JSONObject stageJsonData;
    public static Typeface vtFont;
    
    
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);        

        Bundle extras = getIntent().getExtras();
        // The stage number arrives as a string extra and must parse as an int; it also picks the
        // entry from the stages array below.
        stageNb = Integer.parseInt(extras.getString("stageNb"));
        
        setContentView(R.layout.stage);
        stageView = (SurfaceView) findViewById(R.id.stageview);
        // listen to our SurfaceHolder events
        stageView.getHolder().addCallback(this);
        stageView.setFocusable(true);
        stageView.setOnTouchListener(this);
        vtFont = Typeface.createFromAsset(getAssets(), "VT323.ttf");

        // on recupere nos infos
        String jsonString = extras.getString("jsonLevelsData");
        try {
            stageJsonData = (JSONObject) new JSONTokener(jsonString).nextValue();
	        // Keeps only the selected stage's object; an out-of-range stageNb makes getJSONObject
	        // throw, and that is rethrown as an Error.
	        stageJsonData = stageJsonData.getJSONArray("stages").getJSONObject(stageNb);
        } catch (JSONException e) {
        	throw new Error(e);
        }
        
        // on initialise le gestionnaire des sons
        SoundMgr.init(this);
        SoundMgr.playSoundSync(R.raw.force, 1, 1, 0, 0, 1.0f);

        // on demarre la boucle principale
        mainLoop = new MainLoop();
        mainLoop.start();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		if (level != null) level.pause();
		SoundMgr.init(this); // après avoir fait le pause de la boucle principale !
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// on relance le jeu dans le thread principal
		if (level != null) level.resume();
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		if (level != null) level.deinit();
		level = null;
	}
	
	class MainLoop extends Thread {
		
		public void run() {

        	// remise a zero des variables statiques
        	StarShip.nbLife = 3;
			// Lives and the stage timer are statics shared by all levels, so they are reset once
			// per stage here rather than once per level.
			LevelScreen.stageStartTime = LevelScreen.elapsedMs();

			// pour chaque niveau jusqu'au game over
            int levelNb;
            // A lost level breaks out early, which leaves levelNb below 10.
            for (levelNb = 0 ; levelNb < 10 ; levelNb++) {
	            Screen screen = new LevelScreen(StageActivity.this, stageView.getHolder(), stageNb, levelNb, stageJsonData);
				try {
		            screen.init();
					// If the surface already exists its creation callback has passed, so the new
					// screen is told here, under the lock that surfaceCreated takes, exactly once.
					synchronized (StageActivity.this) {
						level = screen;
						if (hasSurface) screen.surfaceCreated();
					}
				} catch (IOException e) {
					throw new Error(e);
				}
	        	boolean hasWon = screen.run();
	            if (!hasWon) break;
            }
            
            // Losing level 4 breaks with levelNb at 3, so completed is false; winning every level
            // leaves levelNb at exactly 10.
            boolean completed = (levelNb == 10);
            setResult(completed ? 1 : 0);
            
            if (completed) {
                // on enregistre la progression de l'utilisateur
                SharedPreferences settings = getSharedPreferences("RetroCosmos", MODE_PRIVATE);
                // Only raises the stored highest completed stage; the -1 default means none yet,
                // so finishing stage 0 is recorded the first time.
                if (stageNb > settings.getInt("completedStage", -1)) {
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putInt("completedStage", stageNb);
                	editor.commit();
                }
                
                // on lance l'animation de fin
    	        level = new StageCompletedScreen(StageActivity.this, stageView.getHolder(), stageNb, stageJsonData);
    			try {
    	            level.init();
    			} catch (IOException e) {
    				throw new Error(e);
    			}
                // Returns once the player taps after the completion screen's one-second delay; its
                // result is not used.
                level.run();
            }

            // on quite la partie
            level = null;
            finish();
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (level != null) level.surfaceChanged(width, height);
	}

	/**
	 * Shares the activity monitor with the block in MainLoop that publishes a screen, so the flag
	 * and the level field change together.
	 */
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (level != null) level.surfaceCreated();
	}

	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (level != null) level.surfaceDestroyed();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Touches are reported as unhandled when no screen is running.
		return (level != null) ? level.onTouch(event) : false;
	}
}
