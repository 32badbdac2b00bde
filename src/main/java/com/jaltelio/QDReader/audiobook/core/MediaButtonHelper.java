/*
 * Registers and unregisters MediaButtonIntentReceiver with AudioManager as the receiver of media
 * button events. Both calls build its component name from the package name captured at
 * construction, and any failure in either call is swallowed.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * 媒体按键监听
 */

public class MediaButtonHelper {
    private static String TAG = "MediaButtonHelper";
    public static MediaButtonHelper instance = null;
    /**
     * Static, so it records the last register or unregister done by any instance; it changes only
     * when the AudioManager call did not throw.
     */
    private static boolean registered = false;
    private AudioManager  audioManager;
    private final String packageName;

    public MediaButtonHelper(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        packageName = context.getPackageName();
    }

    public void register(){
        try {
            Log.d(TAG, "registerMediaButtonEventReceiver");
            ComponentName mb = new ComponentName(packageName,
                    MediaButtonIntentReceiver.class.getName());
            audioManager.registerMediaButtonEventReceiver(mb);
            registered = true;
        } catch (Exception e) {
            ;
        }

    }

    public void unregister(){
        try {
            Log.d(TAG, "unregisterMediaButtonEventReceiver");
            ComponentName mb = new ComponentName(packageName,
                    MediaButtonIntentReceiver.class.getName());
            audioManager.unregisterMediaButtonEventReceiver(mb);
            registered = false;
        }catch (Exception e){
            ;
        }
    }

}
