/*
 * Runs one level of a vertical shooter. It builds a scene from the level's entry in the stage
 * JSON, then loops to update and draw it, taking at least 16 ms per frame, and returns whether the
 * level was won. A GameMode state machine drives the flow. A tap in ModeWaitToPlay calls
 * restart(), which fills the scene and switches to ModePlay. A collision in update() calls die(),
 * which moves to ModeWaitToRestartAfterDeath or ModeWaitToGameOver, and a later tap calls
 * restartAfterDeath(). update(), draw() and onTouch() all lock this object, so the touch thread
 * and the loop thread never touch the scene at the same time. Bitmaps and HUD weapon icons are
 * static, so instances share them and each is loaded once.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * init() only resets static counters and counts the levels. The scene is built in restart(), after
 * the first valid tap, so scene and starShip stay null until then.
 */
public class LevelScreen extends Screen
{
	/**
	 * update() moves fadeOpacity by 0.05 per update. FadeIn lowers the black overlay toward 0, and
	 * FadeOut raises it toward 1.
	 */
	private enum FadeMode {FadeOut, FadeIn, FadeNone};
	/**
	 * ModeWaitToPlay shows the stage title, ModePlay runs the game, and the two death modes wait
	 * for a tap or for the end timer.
	 */
	public enum GameMode { ModePlay, ModeWaitToPlay, ModeWaitToRestartAfterDeath, ModeWaitToGameOver };
	private FadeMode fadeMode;
	/**
	 * Opacity of the black overlay, from 0 to 1. It is drawn only when above 0.05.
	 */
	private float fadeOpacity;
	private Scene scene;
	/**
	 * -1 means no pointer is steering the ship.
	 */
	private int currentTouchId;
	private static String backgroundImageName;
	/**
	 * Static, so the decoded background survives across instances and levels.
	 */
	private static Bitmap backgroundImagePixmap; 
	private static Bitmap linePixmap;
	private static Bitmap lifePixmap;
	private Paint whitePaint;
	private Paint textPaint;
	/**
	 * Null while the ship is dead, between die() and restartAfterDeath(), and before restart()
	 * first runs.
	 */
	public static StarShip starShip;
	/**
	 * Reference time for the background scroll in draw().
	 */
	public static long stageStartTime;
	/**
	 * Once isOver is set, run() keeps looping until elapsedMs() passes this time.
	 */
	private long timeToStopWhenOver;
	/**
	 * HUD weapon icons, created once in restart() and re-added to each new scene. update() toggles
	 * which one is visible.
	 */
	private static Sprite spriteWeaponNormal;
	private static Sprite spriteWeaponDoubleShoot;
	private static Sprite spriteWeaponMachineGun;
	private static Sprite spriteWeaponFrame;
	private int stageNb;
	private int levelNb;
	private JSONObject stageData;
	private int nbLevels;
	private boolean hasWon;
	private boolean isOver;
	private GameMode gameMode;
	private long timeLastGameModeChange;
	private MediaPlayer player;
	/**
	 * White flash shown after a death. It starts at 1 and drops 0.01 per update, so it takes about
	 * 95 updates to fall under the 0.05 draw threshold.
	 */
	private float flashOpacity;

	/**
	 * Height in pixels of the bottom HUD strip. HUD items and the ship's lower bound are measured
	 * from screenHeight minus this value.
	 */
	public final static int starShipYMargin = 34;

	/**
	 * Stores the arguments and prepares the paints. No scene exists yet.
	 */
	public LevelScreen(Context context, SurfaceHolder surfaceHolder,
			int stageNb, int levelNb, JSONObject stageData) 
	{
		super(context, surfaceHolder);
		fadeMode = FadeMode.FadeNone;
		hasWon = false;
		isOver = false;
		gameMode = GameMode.ModeWaitToPlay;
		player=null;
		flashOpacity = 0;
		this.stageNb = stageNb;
		this.levelNb = levelNb;
		this.stageData = stageData;

		whitePaint = new Paint();
		whitePaint.setColor(0xFFFFFFFF);

		textPaint = new Paint();
		// The colour value has a zero alpha byte, so setAlpha(255) is needed to make the text
		// visible.
		textPaint.setColor(0x1C449E);
		textPaint.setAlpha(255);
		textPaint.setTextSize(28);
		textPaint.setTypeface(StageActivity.vtFont);
	}

	@Override
	public void init()
	{
		// These counters are static and outlive a level, so they are reset before the level
		// starts.
		StarShip.nbShoots = 0;
		StarShip.timeDoubleShoot = 0;
		StarShip.timeMachineGun = 0;

		setGameMode(GameMode.ModeWaitToPlay);
		try 
		{
			// A missing or malformed "levels" array is turned into an Error rather than being
			// handled.
			nbLevels = stageData.getJSONArray("levels").length();
		} catch (Exception e) 
		{
			throw new Error(e);
		}
	}

	@Override
	public void deinit()
	{
		synchronized (this) 
		{
			if (player!=null) 
			{
				player.stop();
				player.release();
				player=null;
			}
		}
	}

	/**
	 * Builds a fresh scene for the current level. The screen starts fully black, and FadeIn clears
	 * it over 20 updates.
	 */
	private void restart()
	{
		fadeOpacity = 1;
		fadeMode = FadeMode.FadeIn;
		scene = new Scene();
		starShip = new StarShip(mContext);
		scene.addSprite(starShip);

		// The icons are created only on first use. Their positions use the screenHeight seen at
		// that moment, 30 px above the bottom edge.
		if (spriteWeaponNormal==null) 
		{
			spriteWeaponNormal = new Sprite();
			spriteWeaponNormal.setSpriteData(new SpriteData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iconshoot1), 30));
			spriteWeaponNormal.setPos(5, screenHeight-starShipYMargin+4);
			spriteWeaponNormal.setFrame(0);
	
			spriteWeaponDoubleShoot = new Sprite();
			spriteWeaponDoubleShoot.setSpriteData(new SpriteData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icondoubleshoot), 30));
			spriteWeaponDoubleShoot.setPos(5, screenHeight-starShipYMargin+4);
			spriteWeaponDoubleShoot.setFrame(0);
			spriteWeaponDoubleShoot.visible = false;
	
			spriteWeaponMachineGun = new Sprite();
			spriteWeaponMachineGun.setSpriteData(new SpriteData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iconmachinegun), 30));
			spriteWeaponMachineGun.setPos(5, screenHeight-starShipYMargin+4);
			spriteWeaponMachineGun.setFrame(0);
			spriteWeaponMachineGun.visible = false;
	
			spriteWeaponFrame = new Sprite();
			spriteWeaponFrame.setSpriteData(new SpriteData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weaponselected), 32));
			spriteWeaponFrame.animationPeriod = 500;
			spriteWeaponFrame.animated = true; 
			spriteWeaponFrame.setPos(4, screenHeight-starShipYMargin+4);			
			spriteWeaponFrame.visible = false;
		}
		
		scene.addSprite(spriteWeaponNormal);
		scene.addSprite(spriteWeaponDoubleShoot);
		scene.addSprite(spriteWeaponMachineGun);
		scene.addSprite(spriteWeaponFrame);

		try 
		{
			JSONObject levelData = stageData.getJSONArray("levels").getJSONObject(levelNb);
			// Missing keys default to 0, so a level lists only the formations it uses.
			int alien1Cols = levelData.has("alien1Cols") ? levelData.getInt("alien1Cols") : 0;
			int alien1Rows = levelData.has("alien1Rows") ? levelData.getInt("alien1Rows") : 0;
			int alien11Cols = levelData.has("alien11Cols") ? levelData.getInt("alien11Cols") : 0;
			int alien11Rows = levelData.has("alien11Rows") ? levelData.getInt("alien11Rows") : 0;
			int alien5Cols = levelData.has("alien5Cols") ? levelData.getInt("alien5Cols") : 0;
			int alien5Rows = levelData.has("alien5Rows") ? levelData.getInt("alien5Rows") : 0;
			int alien5BossCols = levelData.has("alien5BossCols") ? levelData.getInt("alien5BossCols") : 0;
			int alien5BossRows = levelData.has("alien5BossRows") ? levelData.getInt("alien5BossRows") : 0;
			int alien2Nb = levelData.has("alien2Nb") ? levelData.getInt("alien2Nb") : 0;
			int alien2offset = levelData.has("alien2offset") ? levelData.getInt("alien2offset") : 0;
			int alien6Nb = levelData.has("alien6Nb") ? levelData.getInt("alien6Nb") : 0;
			int alien6offset = levelData.has("alien6offset") ? levelData.getInt("alien6offset") : 0;
			int alien3Nb = levelData.has("alien3Nb") ? levelData.getInt("alien3Nb") : 0;
			int alien4Nb = levelData.has("alien4Nb") ? levelData.getInt("alien4Nb") : 0;

			// The grid formations sway horizontally within the width left by the widest grid, at
			// 40 px per column, minus 10. For example, a 480 px screen with an 8-column widest
			// grid gives 480 - 320 - 10 = 150.
			int alien1Amplitude = screenWidth - Math.max(alien1Cols, Math.max(alien11Cols, alien5Cols)) * 40 - 10;
			// Grids stack downward from y = 10 in 40 px rows: Alien11 rows first, then Alien1,
			// then Alien5.
			for (int i = 0; i < alien11Rows; i++) 
			{
				for (int j = 0; j < alien11Cols; j++)
					scene.addSprite(new Alien11(mContext, alien1Amplitude, 5+j*40, 10+i*40));
			}
			for (int i = 0; i < alien1Rows; i++) 
			{
				for (int j = 0; j < alien1Cols; j++)
					scene.addSprite(new Alien1(mContext, alien1Amplitude, 5+j*40, 10+(i+alien11Rows)*40));
			}
			for (int i = 0; i < alien5Rows; i++) 
			{
				for (int j = 0; j < alien5Cols; j++)
					scene.addSprite(new Alien5(mContext, alien1Amplitude, 5+j*40, 10+(i+alien11Rows+alien1Rows)*40));
			}
			// Boss cells are 80 px. With 1 Alien11 row, 2 Alien1 rows and 0 Alien5 rows, the first
			// boss row sits at y = 10 + 3*40 = 130.
			for (int i = 0; i < alien5BossRows; i++) 
			{
				for (int j = 0; j < alien5BossCols; j++)
					scene.addSprite(new Alien5Boss(mContext, alien1Amplitude, 5+j*80, 10+(alien11Rows+alien1Rows+alien5Rows)*40+i*80));
			}
			// Alien2 and Alien6 instances get start times 700 ms apart, beginning at the current
			// time.
			long t = elapsedMs();
			for (int i = 0; i < alien2Nb; i++)
				scene.addSprite(new Alien2(mContext, alien2offset, t + i*700));
			for (int i = 0; i < alien6Nb; i++)
				scene.addSprite(new Alien6(mContext, alien6offset, t + i*700));
			for (int i = 0; i < alien3Nb; i++)
				scene.addSprite(new Alien3(mContext));
			for (int i = 0; i < alien4Nb; i++)
				scene.addSprite(new Alien4(mContext));
			// Each string in "alienv" is one row, with one 32 px column per character. The
			// characters '1', '2', '3' and '#' pick a type, and any other character leaves the
			// cell empty. The block is centred using the first row's length: on a 480 px screen,
			// 10 characters give xoffset (480 - 320)/2 = 80. Rows start above the screen at -n*28
			// + j*28, so 3 rows begin at y = -84, -56 and -28.
			if (levelData.has("alienv")) 
			{
				JSONArray ll = levelData.getJSONArray("alienv");
				int xoffset = 0;
				if (ll.length()!=0)
					xoffset = (screenWidth - ll.getString(0).length() * 32)/2;
				for (int j = 0; j < ll.length(); j++) 
				{
					String l = ll.getString(j);
					for (int i = 0; i<l.length(); i++) 
					{
						if (l.charAt(i)=='1')
							scene.addSprite(new AlienV(mContext, i*32+xoffset, -ll.length()*28+j*28, screenHeight+ll.length()*28));
						else if (l.charAt(i)=='2')
							scene.addSprite(new AlienVRed(mContext, i*32+xoffset, -ll.length()*28+j*28, screenHeight+ll.length()*28));
						else if (l.charAt(i)=='3')
							scene.addSprite(new AlienVBoss(mContext, i*32+xoffset, -ll.length()*28+j*28, screenHeight+ll.length()*28));
						else if (l.charAt(i)=='#')
							scene.addSprite(new AlienMine(mContext, i*32+xoffset, -ll.length()*28+j*28, j, ll.length()*28));
					}
				}				
			}
		} catch (Exception e) 
		{
			throw new Error(e);
		}
		// Entering ModePlay starts or resumes the music.
		setGameMode(GameMode.ModePlay);
	}

	/**
	 * Draws in this order: clear, stars, background, scene, fade overlay, HUD strip and texts,
	 * then the white flash. The fade overlay therefore leaves the HUD visible, while the flash
	 * covers everything.
	 */
	private void draw(Canvas canvas)
	{
		// Loaded once, the first time a frame is drawn.
		if (LevelScreen.linePixmap==null) 
		{
			LevelScreen.linePixmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.line);
			LevelScreen.lifePixmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.life);
		}
					
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		drawStars(mContext, canvas);

		try 
		{
			// The background name from the stage data is resolved as a drawable identifier in the
			// app package. A missing key raises an Error.
			String tmp = stageData.getString("backgroundImage");
			if (backgroundImagePixmap==null || tmp!=backgroundImageName) 
			{
				backgroundImageName = tmp;
				backgroundImagePixmap = BitmapFactory.decodeResource(mContext.getResources(), 
						mContext.getResources().getIdentifier(backgroundImageName, "drawable", "com.garvitix.retrocosmos2"));
			}
		} catch (Exception e) 
		{
			throw new Error(e);
		}

		assert(LevelScreen.backgroundImagePixmap!=null);

		// Integer division moves the background down 1 px every 400 ms, starting at y = -300.
		// After 60 s it sits at y = -150. It is stretched to about 2.5 times its size at 80 alpha.
		float y = -300 + (elapsedMs() - LevelScreen.stageStartTime) / 400;
		Paint bgdPaint = new Paint();
		bgdPaint.setAlpha(80);
		canvas.drawBitmap(LevelScreen.backgroundImagePixmap, new Rect(0, 0, backgroundImagePixmap.getWidth(), backgroundImagePixmap.getHeight()), 
				new RectF(100, y, 150+2.5f*backgroundImagePixmap.getWidth(), 2.5f*backgroundImagePixmap.getHeight()+y), 
				bgdPaint);

		if (scene!=null) 
		{
			scene.draw(canvas);
		}

        if (fadeOpacity > 0.05f)
            canvas.drawARGB((int)(fadeOpacity * 255), 0, 0, 0);

        canvas.drawBitmap(linePixmap, 0, screenHeight - starShipYMargin, whitePaint);
        // The life icon sits 50 px from the right edge, and the life count 27 px from the right
        // edge.
        canvas.drawBitmap(lifePixmap, screenWidth - 57  + 7, screenHeight - starShipYMargin + 11, whitePaint);
        canvas.drawText(String.valueOf(StarShip.nbLife), screenWidth- 57 + 30, screenHeight-6, textPaint);
        // Stage and level are stored 0-based but shown 1-based.
        canvas.drawText(String.valueOf(stageNb+1) + "-" + (levelNb+1), screenWidth / 2 - 20, screenHeight - 6, textPaint);
        // breakText writes the measured text width into tl[0], which each message below uses to
        // centre itself.
        float[] tl = new float[1];
        if (starShip!=null && starShip.currentWeapon!=StarShip.Weapon.WeaponNormal) {
            // Shows the seconds left on a bonus weapon.
            canvas.drawText(String.valueOf(starShip.remainingWeaponTime()/1000), 40, screenHeight-6, textPaint);
        }

        if (gamePaused) 
        {
        	String s = mContext.getString(R.string.game_paused);
        	textPaint.breakText(s, true, screenHeight, tl);
        	canvas.drawText(s, screenWidth / 2 - tl[0] / 2, screenHeight / 2 - 45, textPaint);
        }
        // Shown during the 3 s that checkLevelFinished() allows before run() exits.
        if (gameMode == GameMode.ModePlay && isOver && hasWon)
        {
        	String s = mContext.getString(R.string.level_completed);
        	textPaint.breakText(s, true, screenHeight, tl);
        	canvas.drawText(s, screenWidth / 2 - tl[0] / 2, screenHeight / 2, textPaint);
        }
        if (gameMode==GameMode.ModeWaitToGameOver) 
        {
        	String s = mContext.getString(R.string.game_over);
        	textPaint.breakText(s, true, screenHeight, tl);
        	canvas.drawText(s, screenWidth / 2 - tl[0] / 2, screenHeight / 2, textPaint);        	
        }
        long lastEventAge = (elapsedMs() - timeLastGameModeChange);
        // After a 1 s delay, the prompt blinks: visible for 700 ms of every 1000. At lastEventAge
        // 1500 the remainder is 500 and it shows; at 1800 the remainder is 800 and it is hidden.
        if (gamePaused || (gameMode == GameMode.ModeWaitToRestartAfterDeath && lastEventAge > 1000 && ((lastEventAge-1000)%1000) < 700)) 
        {
        	String s = mContext.getString(R.string.press_to_continue);
        	textPaint.breakText(s, true, screenHeight, tl);
        	canvas.drawText(s, screenWidth / 2 - tl[0] / 2, screenHeight / 2, textPaint);        	
        }
        if (gameMode==GameMode.ModeWaitToPlay) 
        {
        	String s = mContext.getString(R.string.stage_x_level_y, stageNb+1, levelNb+1, nbLevels);
        	textPaint.breakText(s, true, screenHeight, tl);
        	canvas.drawText(s, screenWidth / 2 - tl[0] / 2, screenHeight / 2 - 20, textPaint);
        	if (lastEventAge > 1000 && ((lastEventAge-1000) % 1000) < 700) 
        	{
             	s = mContext.getString(R.string.press_to_start);
            	textPaint.breakText(s, true, screenHeight, tl);
    	        canvas.drawText(s, screenWidth / 2 - tl[0] / 2, screenHeight / 2 + 30, textPaint);
        	}
        }

        if (flashOpacity > 0.05f)
            canvas.drawARGB((int)(flashOpacity * 255), 255, 255, 255);
    }
	
	/**
	 * elapsed is the absolute time from elapsedMs(), passed straight to scene.update().
	 */
	private void update(long elapsed)
	{
		if (fadeMode != FadeMode.FadeNone) {
            fadeOpacity += fadeMode == FadeMode.FadeIn ? -0.05f : 0.05f;
            if (fadeOpacity > 1.0f)
                fadeOpacity = 1.0f;
            if (fadeOpacity < 0) {
                fadeOpacity = 0;
            }
        }

		// flashOpacity can end slightly below zero, which is harmless because draw() checks it
		// against 0.05.
		if (flashOpacity >= 0)
			flashOpacity -= 0.01f;

        // Skipped while waiting to start, because before restart() the scene is still null.
        if (gameMode != GameMode.ModeWaitToPlay)
        {
        	if (starShip!=null) 
        	{
	            spriteWeaponDoubleShoot.visible = starShip.currentWeapon == StarShip.Weapon.WeaponDoubleShoot;
	        	spriteWeaponMachineGun.visible = starShip.currentWeapon == StarShip.Weapon.WeaponMachineGun;
	        	spriteWeaponNormal.visible = starShip.currentWeapon == StarShip.Weapon.WeaponNormal;
        	}
        	// The frame around the weapon icon appears while remainingWeaponTime() is under 3000
        	// ms.
        	if (starShip!=null && starShip.remainingWeaponTime()<3000) 
        	{
	        	spriteWeaponFrame.visible = true;
        	} 
        	else 
        	{
	        	spriteWeaponFrame.visible = false;
        	}
        	scene.update(elapsed);
        	
            // Bonuses are Aliens too. The ship's own shots are excluded, and only aliens with
            // canKill count.
            if (starShip!=null && starShip.visible) 
            {
            	// only the first alien able to kill is handled
            	for (Sprite s : scene.collidingSprites(starShip, Alien.class)) 
            	{
            		Alien sp = (Alien)s;
            		if (sp.canKill && !(sp instanceof StarshipShoot)) 
            		{
            			if (sp instanceof Bonus) 
            			{
            				final Bonus bonus = (Bonus)sp;
            				switch (bonus.type) 
            				{
								// Type 0 gives an extra life. Type 1 adds 10 s of double shot and
								// type 2 adds 10 s of machine gun, each switching the weapon. Any
								// other type is just consumed.
								case 0:
		    						StarShip.nbLife++;
		    	            		SoundMgr.playSound(R.raw.bipdroit, 1, 1, 0, 0, 1);
								break;
								case 1:
		            				SoundMgr.playSound(R.raw.bipgauche, 1, 1, 0, 0, 1);
		    						StarShip.timeDoubleShoot += 10000;
								starShip.currentWeapon = StarShip.Weapon.WeaponDoubleShoot;
		    						break;
								case 2:
		            				SoundMgr.playSound(R.raw.bipgauche, 1, 1, 0, 0, 1);
		    						StarShip.timeMachineGun += 10000;
		    						starShip.currentWeapon = StarShip.Weapon.WeaponMachineGun;
		    						break;
								default:
									break;
							}
            				bonus.finished = true;
            			}
            			else
            			{
	            			// die() sets starShip to null, so the break that follows also stops
	            			// the loop from using the ship again.
	            			sp.hit();
	            			sp.finished = true;
	            			die();
            			}
            			break;
            		}
            	}
            }            
            // collision between starshipshoot and aliens
            for (Sprite s : scene.getAllSprites()) 
            {
            	if (s instanceof StarshipShoot)
            	{
	            	for (Sprite item : scene.collidingSprites(s, Alien.class)) 
	            	{
	            		Alien sp = (Alien)item;
	            		if (sp.canBeHit && !s.finished && !sp.finished) 
	            		{
	            			sp.hit();
	            			s.finished = true;
	            			break;
	            		}
	            	}
            	}
            }
    		checkLevelFinished();
        }
    }

    /**
     * Removes the ship, triggers the flash and takes a life. On the last life, the game-over text
     * stays for up to 10 s, unless a tap shortens it.
     */
    private void die()
    {
    	assert starShip!=null;

		SoundMgr.playSound(R.raw.explose, 1, 1, 0, 0, 0.6f);
		SoundMgr.vibrate(150);
		scene.removeSprite(starShip);
		starShip = null;
		flashOpacity = 1;
		StarShip.nbLife--;
		if (StarShip.nbLife<=0) 
		{
			hasWon = false;
	        isOver = true;
			setGameMode(GameMode.ModeWaitToGameOver);
	        timeToStopWhenOver = elapsedMs() + 10000;
		}
		else 
		{
			setGameMode(GameMode.ModeWaitToRestartAfterDeath);
		}
    }
    
	/**
	 * Sends every alien back to its starting position before the new ship appears. It then checks
	 * for completion, because the alien that killed the ship was marked finished and may have been
	 * the last required one.
	 */
	private void restartAfterDeath()
	{
		for (Sprite s : scene.getAllSprites()) 
		{
        	if (s instanceof Alien)
        		((Alien)s).reinitPos();
        }

		assert(starShip==null);
		starShip = new StarShip(mContext);
		scene.addSprite(starShip);
        setGameMode(GameMode.ModePlay);
        checkLevelFinished();
	}

	/**
	 * The level is won once no Alien with mustBeKilled remains. The early return keeps a game over
	 * from becoming a win, and the isOver guard keeps the first deadline.
	 */
	private void checkLevelFinished()
	{
		if (StarShip.nbLife<=0) return;

		for (Sprite item : scene.getAllSprites()) 
    	{
        	if (item instanceof Alien) 
        	{
        		Alien s = (Alien)item;
        		if (s.mustBeKilled) 
        		{
        			return;
        		}
        	}
        }
    	if (!isOver) 
    	{
	        hasWon = true;
	        isOver = true;
	        // Leaves 3 s for the completion message before run() stops.
	        timeToStopWhenOver = elapsedMs() + 3000;
    	}
	}
	
    /**
     * Waiting modes pause the music and rewind it. ModePlay creates the player on first use when
     * music is enabled, picks the track by stageNb, and starts it. The timestamp feeds the 1 s tap
     * lockout and the blinking prompts.
     */
    private void setGameMode(GameMode mode)
    {
        switch (mode) 
        {
    		case ModeWaitToPlay:
    		case ModeWaitToGameOver:
    		case ModeWaitToRestartAfterDeath:
                if (player!=null) 
                {
                	player.pause();
                	player.seekTo(0);
                }
    			break;
    		case ModePlay:
                if (SoundMgr.hasMusic && player==null) 
                {
                	player = new MediaPlayer(); 
					int musicId = R.raw.music_1;
					try 
					{
						if (stageNb==1) musicId = R.raw.music_intro;
						if (stageNb==2) musicId = R.raw.music_2;
                		// Builds an android.resource URI from the raw resource id.
                		player.setDataSource(mContext,Uri.parse("android.resource://com.garvitix.retrocosmos2/" + musicId));
                		player.prepare();
						player.setVolume(0.5f, 0.5f);
					} 
					catch (IOException e) 
					{
						throw new Error(e);
					}
					player.setLooping(true);
                }
                if (player!=null)
                	player.start();
        }
        timeLastGameModeChange = elapsedMs();
        gameMode = mode;
    }

    /**
     * Runs the frame loop on the calling thread. It returns hasWon, or false at once if
     * lockCanvas() yields no canvas.
     */
    @Override
    public boolean run()
    {
    	long elapsed = elapsedMs();
    	boolean isPaused = false;
    	while (!isOver || elapsed <= timeToStopWhenOver)
    	{
            Canvas canvas = null;

            // Blocks on this object's monitor while the screen must wait, pausing the music and
            // resuming it afterwards.
            while (needsToWait()) 
            {
            	isPaused = true;
            	if (player!=null) player.pause();
                try 
                {
                	synchronized (this) 
                	{
                		wait();
                	}
                } catch(InterruptedException e) {}
            }
            if (isPaused && player!=null) 
            {
            	player.start();
            	isPaused = false;
            }
            // Locked like onTouch(), so touch handling cannot change the scene in the middle of an
            // update or draw.
            synchronized(this)
            {
            	update(elapsed);
            }
            
            try 
            {
                canvas = mSurfaceHolder.lockCanvas();

                if (canvas != null)
                {
                    synchronized (this) 
                    {
                    	draw(canvas);
                    }
                }
                else
                {
                	return false;
                }
            	} finally 
            	{
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (canvas != null) 
                    {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
            	}
            // Frame pacing: a frame that took 10 ms sleeps the remaining 6 ms, while frames of 16
            // ms or more do not sleep.
            long newElapsed = elapsedMs();
            if (newElapsed-elapsed<16)
            	SystemClock.sleep(16-(newElapsed-elapsed));
            elapsed = elapsedMs();
        }
    	
        // Releases the music player once the level ends.
        if (player!=null) 
        {
        	player.stop();
        	player.release();
        	player = null;
        }

    	return hasWon;
    }

	@Override
	public boolean onTouch(MotionEvent e) 
	{
		// Input the base class consumes goes no further.
		boolean ret = super.onTouch(e);
		if (ret) return true;
		
   		synchronized (this) 
   		{
			final long lastEventAge = (elapsedMs() - timeLastGameModeChange);
			
            // Mode changes react only to releases below y = 100, and only more than 1 s after the
            // last mode change, so a tap made just as the mode changes is ignored.
            if (e.getAction() == MotionEvent.ACTION_UP && e.getY()>100) 
            {
            	currentTouchId = -1;
                if (gameMode==GameMode.ModeWaitToRestartAfterDeath && lastEventAge > 1000) 
                {
                	restartAfterDeath();
                    return true;
                }
                if (gameMode==GameMode.ModeWaitToPlay && lastEventAge > 1000) 
                {
                	restart();
                    return true;
                }
                if (gameMode == GameMode.ModeWaitToGameOver && lastEventAge > 1000)
                {
                    // Cuts the 10 s game-over wait short to 50 ms.
                    timeToStopWhenOver = elapsedMs() + 50;
                    return true;
                }
            }

            if (gameMode==GameMode.ModePlay && starShip!=null) 
            {
           		switch (e.getAction()) 
           		{
                	case MotionEvent.ACTION_DOWN:
                		// The ship is grabbed only if the press lands within 100 px of the point
                		// at its horizontal centre, 50 px below its y.
                		if (currentTouchId==-1) 
                		{
                    		currentTouchId = e.getPointerId(0);
							final PointF p = new PointF(e.getX(0)-(starShip.x()+starShip.width()/2),e.getY(0)-(starShip.y()+50));
    						if (p.length()>100) 
    						{
    							currentTouchId = -1;
    						}
                		}
                        break;
                    case MotionEvent.ACTION_UP:
                    	currentTouchId = -1;
                        starShip.setShoot(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	break;
                    default:
                    	return false;
                }
                if (currentTouchId!=-1) 
                {
                	starShip.setShoot(true);
                	// Only pointer 0 is read. The ship follows it with its centre under the finger
                	// and its top 80 px above it, and it fires for as long as it is held.
                	starShip.setPos((int)(e.getX(0)-starShip.width()/2),(int)(e.getY(0)-80));
                }
            }
		}
   		return true;
	}
}
