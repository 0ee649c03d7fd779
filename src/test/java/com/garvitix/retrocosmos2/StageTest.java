/*
 * Plays stages end to end. Each test opens the menu, clicks a stage button and starts
 * StageActivity with the intent this produces. It then drives the game in three ways: frames()
 * lets the drawing thread draw, later() advances the main looper's clock, and touch() or tap()
 * dispatch events on the stage view. startStage can replace the shipped levels with small JSON, so
 * a test decides which aliens appear. Results are read from the last frame's texts and drawable
 * names, static state on LevelScreen and StarShip, the activity's finish and result code, and the
 * media, sound-pool and vibrator shadows.
 */
package com.garvitix.retrocosmos2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import display.ShadowDisplaySurfaceView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
    ActivityController<RetroCosmos> menu;
    ActivityController<StageActivity> stage;
    View view;
    ShadowDisplaySurfaceView display;
    /**
     * Canvas holding the last drawn frame; frames() sets it, and texts() and drawn() read it.
     */
    Canvas frame;

    /**
     * Shadows of every MediaPlayer created during a test, in creation order, filled by the create
     * listener.
     */
    List<ShadowMediaPlayer> players = new ArrayList<>();

    static DataSource music(int id) {
        // Builds the android.resource URI for a raw id, which test 511 expects to equal the
        // player's data source, so the registered media info applies to it.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://com.garvitix.retrocosmos2/" + id));
    }

    @Before
    public void registerMusic() {
        // The device's part: the music resources can be played.
        for (int id : new int[] {R.raw.music_1, R.raw.music_intro, R.raw.music_2})
            ShadowMediaPlayer.addMediaInfo(music(id), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Starts a stage from its menu button; levels, when given, replace the shipped levels.json. */
    void startStage(int stageNb, String levels) {
        // The stage intent comes from the menu's own button, so stage number and levels pass
        // through the menu's code.
        menu = MenuTest.startMenu();
        menu.get().findViewById(MenuTest.STAGE_BUTTONS[stageNb]).performClick();
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        // The menu is paused as it would be behind the stage; test 470 resumes it later.
        menu.pause();
        // Replacing only this extra keeps the rest of the menu's intent, such as stageNb.
        if (levels != null)
            intent.putExtra("jsonLevelsData", levels);
        stage = Robolectric.buildActivity(StageActivity.class, intent).setup();
        view = stage.get().findViewById(R.id.stageview);
        display = Shadow.extract(view);
        // One frame is drawn so the level title is on the canvas before tests read it.
        frames(1);
    }

    void frames(int n) {
        frame = display.frames(n);
    }

    List<String> texts() {
        List<String> texts = new ArrayList<>();
        // The history covers only the last frame, because the display resets it on each
        // lockCanvas.
        for (int i = 0; i < shadowOf(frame).getTextHistoryCount(); i++)
            texts.add(shadowOf(frame).getDrawnTextEvent(i).text);
        return texts;
    }

    int drawn(String drawable) {
        // The trailing space keeps a name such as alienv from also counting alienvmort.
        return shadowOf(frame).getDescription().split("drawable/" + drawable + " ").length - 1;
    }

    void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; coordinates are view pixels on the 320x480
        // surface.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap() {
        // A point in the lower screen, outside the top 100 px band where taps are ignored.
        touch(MotionEvent.ACTION_DOWN, 160, 300);
        touch(MotionEvent.ACTION_UP, 160, 300);
    }

    static void later(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due in that span, such as the
        // one-second guard before a tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws frames until the condition holds; fails after max frames. */
    void playUntil(BooleanSupplier condition, int max) {
        // The condition is checked before each frame, so no frame is drawn if it already holds,
        // and at most max frames are drawn.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("not reached in " + max + " frames", i < max);
            frames(1);
        }
    }

    /** The same levels for all three stages. */
    static String levels(String... levels) {
        // Every stage uses the same background, menu image and level list; each level is a JSON
        // object such as {"alienv": ["1"]}.
        String stage = "{\"backgroundImage\": \"earthnolines\", \"menuImage\": \"earth\", \"levels\": [" + String.join(",", levels) + "]}";
        return "{\"stages\": [" + stage + "," + stage + "," + stage + "]}";
    }

    @Test
    public void levelScreenShowsAndTapSpawnsTheShippedLevel() {
        startStage(0, null);
        // With the shipped levels.json, stage 1 has ten levels.
        assertTrue(texts().toString(), texts().contains("Stage 1 - level 1/10"));
        touch(MotionEvent.ACTION_UP, 160, 300); // within the first second: ignored
        later(1100);
        touch(MotionEvent.ACTION_UP, 160, 50); // in the top 100 px: ignored
        frames(1);
        assertEquals(0, drawn("alien1"));
        touch(MotionEvent.ACTION_UP, 160, 300);
        // Two frames after the accepted tap, the first shipped level shows 8 alien1 sprites and
        // the ship.
        frames(2);
        assertEquals(8, drawn("alien1"));
        assertEquals(1, drawn("vaisseau"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widestLevelTitleFitsTheScreenInTheStageFont() {
        RetroCosmos menu = MenuTest.startMenu().get();
        menu.findViewById(R.id.buttonstage1).performClick();
        Robolectric.buildActivity(StageActivity.class, shadowOf(menu).getNextStartedActivity()).setup(); // loads the font; no frame: the display stand-in draws in legacy mode only
        Paint paint = new Paint();
        paint.setTextSize(28); // as LevelScreen draws it
        paint.setTypeface(StageActivity.vtFont);
        // The widest case is formatted, stage 3 level 10 of 10, and it must fit the 320 px surface
        // width.
        float width = paint.measureText(menu.getString(R.string.stage_x_level_y, 3, 10, 10));
        assertTrue("" + width, width <= 320);
    }

    @Test
    public void dragMovesAndFiresShotKillsAndAlienHitCostsALife() {
        startStage(0, levels("{\"alienv\": [\"1.\", \".1\"]}"));
        later(1100);
        tap();
        frames(1);
        touch(MotionEvent.ACTION_DOWN, 160, 398);
        touch(MotionEvent.ACTION_MOVE, 170, 400);
        // Moving while pressed drags the ship, and its position is read at once, before any frame.
        assertEquals(152, LevelScreen.starShip.x());
        assertEquals(320, LevelScreen.starShip.y());
        // Keeping the finger down fires, so one shot is drawn after two frames.
        frames(2);
        assertEquals(1, drawn("shoot1"));
        // Frames run until the death animation of a killed alien appears.
        playUntil(() -> drawn("alienvmort") == 1, 100);
        touch(MotionEvent.ACTION_UP, 170, 400);
        // The kill costs no life; three remain.
        assertEquals(3, StarShip.nbLife);
        // After 3 s the other alien has reached the ship, which stands still, destroying it and
        // costing one life.
        later(3000);
        playUntil(() -> LevelScreen.starShip == null, 100);
        assertEquals(2, StarShip.nbLife);
    }

    @Test
    public void minesNeedNotBeKilledToCompleteALevel() {
        // '#' gives a balise sprite, and the level completes in the same two frames while it is
        // still on screen.
        startStage(0, levels("{\"alienv\": [\"#\"]}"));
        later(1100);
        tap();
        frames(2);
        assertEquals(1, drawn("balise"));
        assertTrue(texts().contains("Level completed"));
    }

    /** Plays until the falling aliens have destroyed the ship that stands still. */
    void dieOnce() {
        int lives = StarShip.nbLife;
        // Three seconds let the aliens fall, and up to 200 frames are allowed for the ship to be
        // destroyed.
        later(3000);
        playUntil(() -> LevelScreen.starShip == null, 200);
        assertEquals(lives - 1, StarShip.nbLife);
    }

    @Test
    public void tapRespawnsAfterDeathAndGameOverEndsTheStage() {
        startStage(0, levels("{\"alienv\": [\"1\", \"1\", \"1\", \"1\"]}"));
        later(1100);
        tap();
        // After deaths 1 and 2 the ship stays gone until a tap, at least 1.1 s later, respawns it.
        for (int death = 1; death < 3; death++) {
            dieOnce();
            frames(1);
            assertNull(LevelScreen.starShip);
            later(1100);
            tap();
            assertNotNull(LevelScreen.starShip);
        }
        // The third death uses the last of the three lives, so the game over screen follows.
        dieOnce();
        frames(1);
        assertTrue(texts().contains("Game over"));
        later(1100);
        tap();
        // Lets the finish triggered by the tap run before it is checked.
        later(100);
        frames(1);
        assertTrue(stage.get().isFinishing());
        // Result code 0 after game over, compared with 1 after a completed stage in completeStage.
        assertEquals(0, shadowOf(stage.get()).getResultCode());
    }

    void completeStage(int stageNb) {
        String empty = "{}";
        // Ten empty levels, so each completes as soon as it is spawned.
        startStage(stageNb, levels(empty, empty, empty, empty, empty, empty, empty, empty, empty, empty));
        for (int level = 1; level <= 10; level++) {
            assertTrue(texts().contains("Stage " + (stageNb + 1) + " - level " + level + "/10"));
            later(1100);
            tap();
            frames(2);
            assertTrue(texts().contains("Level completed"));
            // After 3.1 s the next level's screen is shown; after the tenth level, the stage end
            // screen is.
            later(3100);
            frames(2);
        }
        assertTrue(texts().toString(), texts().contains("Stage " + (stageNb + 1) + " completed"));
        // The stage end screen draws the stage's menuImage, earth.
        assertEquals(1, drawn("earth"));
        later(1100);
        tap();
        frames(1);
        assertTrue(stage.get().isFinishing());
        assertEquals(1, shadowOf(stage.get()).getResultCode());
    }

    int savedStage() {
        // -1 when no stage has been saved.
        return menu.get().getSharedPreferences("RetroCosmos", 0).getInt("completedStage", -1);
    }

    @Test
    public void clearingTenLevelsCompletesTheStageAndUnlocksTheNext() {
        completeStage(0);
        // Completing stage 1 saves index 0.
        assertEquals(0, savedStage());
        // The paused menu is resumed before checking, so two buttons must now be enabled.
        menu.resume();
        MenuTest.assertUnlocked(menu.get(), 2);

        MenuTest.saveCompletedStage(2);
        completeStage(0);
        // With stage 3 saved, replaying stage 1 must leave the stored value at 2.
        assertEquals("never lowered", 2, savedStage());
    }

    @Test
    public void pauseFreezesGameTimeUntilATapIsReleased() {
        startStage(0, levels("{\"alienv\": [\"1\"]}"));
        later(1100);
        tap();
        frames(2);
        // Five seconds of looper time pass while the activity is paused.
        stage.pause();
        long paused = Screen.elapsedMs();
        later(5000);
        stage.resume();
        frames(2);
        assertTrue(texts().contains("Game paused"));
        assertTrue(texts().contains("Touch to continue"));
        // After resuming, the pause screen shows and game time is still frozen.
        assertEquals(paused, Screen.elapsedMs());
        // Touching down alone does not continue the game; only the release does.
        touch(MotionEvent.ACTION_DOWN, 160, 300);
        assertEquals(paused, Screen.elapsedMs());
        touch(MotionEvent.ACTION_UP, 160, 300);
        frames(2);
        assertFalse(texts().contains("Game paused"));
        long played = Screen.elapsedMs() - paused;
        // Only the few milliseconds of the last two frames are counted, not the 5 s spent paused.
        assertTrue("" + played, played > 0 && played < 100);
    }

    /**
     * Reads SoundMgr's private static soundPool by reflection; test 528 expects null when sound
     * effects are off.
     */
    static SoundPool soundPool() throws ReflectiveOperationException {
        Field field = SoundMgr.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(null);
    }

    @Test
    public void effectsMusicAndVibrationPlayWhileTheirPreferencesAreOn() throws Exception {
        int[] music = {R.raw.music_1, R.raw.music_intro, R.raw.music_2};
        // Stages 1 and 2 are saved as done, so all three stage buttons are enabled.
        MenuTest.saveCompletedStage(1);
        for (int stageNb = 0; stageNb < 3; stageNb++) {
            startStage(stageNb, levels("{\"alienv\": [\"1\", \"1\"]}"));
            // force is played as soon as the stage opens, before any tap.
            assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.force));
            later(1100);
            tap();
            // Music starts with the tap, one new player per stage in stage order: music_1,
            // music_intro, then music_2.
            assertEquals(music(music[stageNb]), players.get(stageNb).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(stageNb).getState());
        }
        dieOnce();
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.explose));
        // A death vibrates for 150 ms.
        assertEquals(150, shadowOf(stage.get().getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void nothingPlaysWhilePreferencesAreOff() throws Exception {
        // All three preferences are turned off before the menu starts.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("RetroCosmos", 0).edit();
        for (String key : new String[] {"soundEffects", "music", "vibration"})
            editor.putBoolean(key, false);
        editor.commit();
        startStage(0, levels("{\"alienv\": [\"1\", \"1\"]}"));
        later(1100);
        tap();
        dieOnce();
        // With sound effects off the pool is never created, with music off no player is created,
        // and with vibration off the vibrator is never run.
        assertNull(soundPool());
        assertTrue(players.isEmpty());
        assertEquals(0, shadowOf(stage.get().getSystemService(Vibrator.class)).getMilliseconds());
    }
}
