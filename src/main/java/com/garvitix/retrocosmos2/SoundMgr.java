/*
 * Wraps a SoundPool and the vibrator behind static methods. Each feature is turned off by leaving
 * its field null when its preference in "RetroCosmos" is false. Resource ids map to pool sample
 * ids, which are loaded on first use or through preload.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

public class SoundMgr {

    private static HashMap<Integer,Integer> res2soundId;
    private static Context mContext;
    private static SoundPool soundPool = null;
    private static Vibrator vibrator;

    public static boolean hasMusic;
    
    /**
     * May be called again: the previous pool is released and the id map recreated, since sample
     * ids belong to the pool that loaded them.
     */
    public static void init(Context context) {
        if (soundPool != null)
            soundPool.release();
        res2soundId = new HashMap<Integer,Integer>();
        mContext = context;

        SharedPreferences settings = mContext.getSharedPreferences("RetroCosmos",Context.MODE_PRIVATE);
        if (settings.getBoolean("soundEffects",true))
            soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        else
            soundPool = null;
        // Only stored here for callers; nothing in this class plays music.
        hasMusic = settings.getBoolean("music",true);
        if (settings.getBoolean("vibration",true))
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        else
            vibrator = null;
    }
    
    public static void vibrate(long duration) {
        if (vibrator != null)
            vibrator.vibrate(duration);
    }
    
    /**
     * SoundPool.play returns 0 when it cannot play, for example while a sample is still loading.
     * This method retries every 2 ms, up to 100 times or about 200 ms, and returns the stream id
     * or 0.
     */
    private static int play(int soundId, float leftVolume, float rightVolume,int priority, int loop, float rate) {
        int rc = 0;
        int attempts = 0;
        while ( rc == 0 && attempts < 100 ) {
            rc = soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
            if (rc == 0) {
                try { Thread.sleep(2); } catch (InterruptedException e) { }
            }
            attempts++;
        }
        return rc;
    }

    public static void preload(int resId) {
        if (soundPool != null && !res2soundId.containsKey(resId)) {
            int soundId = soundPool.load(mContext, resId, 1);
            res2soundId.put(resId, soundId);
        }
    }
    
    public static void playSound(int resId, float leftVolume, float rightVolume,int priority, int loop, float rate) {
        if (soundPool != null) {
            if (!res2soundId.containsKey(resId)) {
                int soundId = soundPool.load(mContext, resId, 1);
                res2soundId.put(resId, soundId);
            }
            // Tries only once; playSoundSync uses the retry loop for samples that may still be
            // loading.
            soundPool.play(res2soundId.get(resId), leftVolume, rightVolume, priority, loop, rate);
        }
    }

    public static void playSoundSync(int resId, float leftVolume, float rightVolume,int priority, int loop, float rate) {
        if (soundPool != null) {
            if (!res2soundId.containsKey(resId)) {
                int soundId = soundPool.load(mContext, resId, 1);
                res2soundId.put(resId, soundId);
            }
            play(res2soundId.get(resId), leftVolume, rightVolume,priority,loop,rate);
        }
    }
    
}
