/*
 * Runs the main menu. It sets up a fullscreen window, loads the shared VT323 typeface and the
 * levels.json text, and wires three stage buttons and a store button to onClick. A stage button
 * starts StageActivity with the JSON text and the chosen stage index as extras. A MainLoopStars
 * thread builds and runs a StarsScreen that draws on the StarsView surface, and UI-thread
 * lifecycle and surface callbacks reach it through the volatile level field once it is published.
 * The options menu opens an info dialog and a preferences dialog whose toggles are stored in the
 * "RetroCosmos" shared preferences that SoundMgr.init reads.
 */
package com.garvitix.retrocosmos2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RetroCosmos extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Static so other classes can use the typeface loaded in onCreate; it stays null until the
     * first onCreate runs.
     */
    public static Typeface vtFont;

    private StarsView starsView;
    /**
     * Written by the loop thread and read by UI-thread callbacks, hence volatile. It is null
     * before publication, after the screen's run returns, and after onDestroy.
     */
    private volatile StarsScreen level;
    private MainLoopStars mainLoopStars;
    /**
     * When true, onKeyDown swallows the Back key.
     */
    private boolean currentlyShowAds = false;

    /**
     * Index 0 to 2 of the stage to launch, set by onClick just before startStage.
     */
    private int stageToStart = 0;
    private String jsonLevelsData;

    /**
     * Tracks the surface state from the UI thread, because the surface can be created before
     * MainLoopStars has built the level. Without it, that first surfaceCreated call would be lost.
     * It is read and written under this activity's lock, with the level's publication.
     */
    private boolean hasSurface = false;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        // Lets the hardware volume keys change the music stream, which SoundMgr also plays on,
        // while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        vtFont = Typeface.createFromAsset(getAssets(), "VT323.ttf");

        setContentView(R.layout.main);
        
        starsView = (StarsView) findViewById(R.id.starsviewbackground);
        // Registers this activity for the surface's lifecycle; surfaceCreated, surfaceChanged and
        // surfaceDestroyed pass these events on to level.
        starsView.getHolder().addCallback(this);

        // The level file ships in assets, so a failure to open it is treated as fatal and rethrown
        // as an Error.
        try {
            InputStream is = getAssets().open("levels.json");
            jsonLevelsData = readTextFile(is);
        } catch (IOException e) {
            throw new Error(e);
        }
        
        Button button;
        
        button = (Button) findViewById(R.id.buttonstage1);
        button.setTypeface(vtFont);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.buttonstage2);
        button.setTypeface(vtFont);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.buttonstage3);
        button.setTypeface(vtFont);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.buttonGetVoxelInvaders);
        button.setTypeface(vtFont);
        button.setOnClickListener(this);

        // Reads the sound, music and vibration preferences once; toggles made later in the
        // preferences dialog reach SoundMgr only when init runs again.
        SoundMgr.init(this);
        
        // Started after starsView is assigned, because run reads its holder.
        mainLoopStars = new MainLoopStars();
        mainLoopStars.start();
    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1, then decodes the
     * bytes with the platform default charset.
     */
    private String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }

    /**
     * Sends a market: URI with ACTION_VIEW, so the system hands it to whichever app handles store
     * links.
     */
    private void getVoxelInvaders() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.garvitix.voxelinvaders"));
        startActivity(intent);
    }
    
    /**
     * Views are matched by identity against the layout's buttons; stage buttons 1, 2 and 3 map to
     * indices 0, 1 and 2.
     */
    public void onClick(View v) {
        if (v == findViewById(R.id.buttonGetVoxelInvaders)) {
            getVoxelInvaders();
        } else {
            if (v == findViewById(R.id.buttonstage1))
                stageToStart = 0;
            if (v == findViewById(R.id.buttonstage2))
                stageToStart = 1;
            if (v == findViewById(R.id.buttonstage3))
                stageToStart = 2;
            startStage();
        }
    }

    /**
     * The index travels as a decimal string, so stage 3 becomes "2", along with the whole levels
     * JSON text.
     */
    private void startStage() {
        Bundle b = new Bundle();
        b.putString("jsonLevelsData", jsonLevelsData);
        b.putString("stageNb", String.valueOf(stageToStart));
        Intent i = new Intent(this, StageActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    private void updateStageButtons() {
        // The stored value is the last completed stage index, with -1 as the default, and adding 1
        // gives the highest unlocked index. With nothing stored the result is 0, so only stage 1
        // is enabled; a stored 1 gives 2 and enables all three.
        int completedStage = getSharedPreferences("RetroCosmos", MODE_PRIVATE).getInt("completedStage",-1)+1;

        findViewById(R.id.buttonstage1).setEnabled(completedStage >= 0);

        findViewById(R.id.buttonstage2).setEnabled(completedStage >= 1);
        ((Button) findViewById(R.id.buttonstage2)).getCompoundDrawables()[0].setAlpha(completedStage >= 1 ? 255 : 80);

        findViewById(R.id.buttonstage3).setEnabled(completedStage >= 2);
        ((Button) findViewById(R.id.buttonstage3)).getCompoundDrawables()[0].setAlpha(completedStage >= 2 ? 255 : 80);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is consumed; repeats fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && currentlyShowAds)
            return true;
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // level is null until the loop thread has built and initialised it, and again after its run
        // loop returns. In those windows, pause and resume are simply not passed on.
        if (level != null)
            level.resume();
        updateStageButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (level != null)
            level.pause();
    }

    @Override
    protected void onDestroy() {
        // Lets the screen release its resources through deinit, then clears level so later
        // callbacks no longer reach it.
        super.onDestroy();
        if (level != null)
            level.deinit();
        level = null;
    }

    /**
     * Screen.surfaceChanged reads the size from the holder's frame, not from these parameters.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (level != null)
            level.surfaceChanged(width, height);
    }

    /**
     * Synchronized with the publication block in MainLoopStars.run, so for one surface creation
     * exactly one of the two passes it to the screen.
     */
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (level != null)
            level.surfaceCreated();
    }

    /**
     * Clearing the flag under the lock stops a screen published afterwards from acting as if a
     * surface exists.
     */
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        if (level != null)
            level.surfaceDestroyed();
    }

    
    
    // --------------------------------------------------------------------------------------------------
    // Menu & Dialogs

    static final int DIALOG_INFO_ID = 0;
    static final int DIALOG_PREFERENCES_ID = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_about:
                showDialog(DIALOG_INFO_ID);
                handled = true;
                break;
            case R.id.menu_preferences:
                showDialog(DIALOG_PREFERENCES_ID);
                handled = true;
                break;
        }
        return handled;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case DIALOG_INFO_ID:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.info_dialog);
                String app_ver;
                try {
                    // "?" is shown if the package lookup fails.
                    app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e1) {
                    app_ver = "?";
                }
                dialog.setTitle(getString(R.string.info_dialog_title, app_ver));
                TextView text = (TextView) dialog.findViewById(R.id.text);
                text.setText(getString(R.string.info_dialog_content));
                ImageView image = (ImageView) dialog.findViewById(R.id.image);
                image.setImageResource(R.drawable.ic_launcher);
                break;
            case DIALOG_PREFERENCES_ID:
                // The item order matches indices 0, 1 and 2, used both for the initial checks
                // below and in the click listener.
                final CharSequence[] items = {getString(R.string.menu_sound_effects),getString(R.string.menu_music),getString(R.string.menu_vibrations)};
                boolean[] bChecked = new boolean[3];
                SharedPreferences settings = getSharedPreferences("RetroCosmos", MODE_PRIVATE);
                bChecked[0] = settings.getBoolean("soundEffects",true);
                bChecked[1] = settings.getBoolean("music",true);
                bChecked[2] = settings.getBoolean("vibration",true);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.menu_preferences));
                // Each toggle is written and committed as soon as it is clicked, so there is no OK
                // or Cancel step.
                builder.setMultiChoiceItems(items, bChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item, boolean isChecked) {
                        SharedPreferences settings = getSharedPreferences("RetroCosmos", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        switch (item) {
                            case 0: editor.putBoolean("soundEffects", isChecked); break;
                            case 1: editor.putBoolean("music", isChecked); break;
                            case 2: editor.putBoolean("vibration", isChecked); break;
                        }
                        editor.commit();
                    }
                });
                dialog = builder.create();
            break;
            default:
                dialog = null;
        }
        return dialog;
    }

    // --------------------------------------------------------------------------------------------------
    // Main Menu Loop

    class MainLoopStars extends Thread {

        @Override
        public void run() {
            // Built on this thread so its init work stays off the UI thread.
            StarsScreen screen = new StarsScreen(RetroCosmos.this, starsView.getHolder());
            try {
                screen.init();
                // Published once initialised, under the lock that surfaceCreated takes, so a
                // surface created before level existed is passed on exactly once.
                synchronized (RetroCosmos.this) {
                    level = screen;
                    if (hasSurface)
                        screen.surfaceCreated();
                }
            } catch (IOException e) {
                // If init fails, it is rethrown as an Error, which ends this thread without ever
                // publishing level.
                throw new Error(e);
            }
            // Blocks this thread until the StarsScreen's run returns.
            screen.run();
            // Clears the field so UI callbacks that arrive after the loop ends are no longer
            // forwarded.
            level = null;
        }
    }

}
