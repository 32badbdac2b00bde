/*
 * Runs an audio sleep timer. startTimer sends an intent, and onHandleIntent reads the delay and
 * schedules a stop. When the stop fires, the stored stop settings reset to 0 and playing audio
 * pauses.
 */
package com.jaltelio.QDReader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.core.config.QDConfig;

/**
 * Stops audio playback after a given delay.
 */
public class AudioTimerIntentService extends IntentService {

    /**
     * Created along with the service instance, so it posts to the looper of the constructing
     * thread rather than the short-lived IntentService worker.
     */
    private Handler handler = new Handler();

    /**
     * Handler holding the stop that is still pending, kept across service instances.
     */
    private static Handler pendingHandler;

    public AudioTimerIntentService() {
        super("AudioTimerIntentService");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The delay is in milliseconds. Every call posts its own stop and removes the earlier pending one.
     */
    public static void startTimer(Context context, long time) {
        Intent intent = new Intent(context, AudioTimerIntentService.class);
        intent.setAction(ACTION_TIMER);
        intent.putExtra(EXTRA_TIME, time);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (ACTION_TIMER.equals(intent.getAction())) {
                // A missing extra yields 0, which posts the stop with no delay.
                final long time = intent.getLongExtra(EXTRA_TIME, 0);
                this.scheduleStop(time);
            }
        }
    }

    private void scheduleStop(long time) {
        // Removing with a null token clears every callback and message on the earlier handler.
        // Example: startTimer(ctx, 60000) and then startTimer(ctx, 30000) ten seconds later leaves
        // only the second stop, which fires 40 s after the first call.
        if (pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
        }
        pendingHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QDConfig.getInstance().SetSetting("SettingAudioStopTime", String.valueOf(0));
                QDConfig.getInstance().SetSetting("SettingAudioTimeType", String.valueOf(0));
                // Playback pauses only when the audio service is connected and playing; a
                // RemoteException from it is printed, and the settings stay reset.
                if (ServiceBinder.service != null) {
                    try {
                        if (ServiceBinder.service.isPlaying()) {
                            ServiceBinder.service.pause();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, time);
    }

    private static final String ACTION_TIMER = "com.jaltelio.QDReader.service.action.audio.TIMER";

    private static final String EXTRA_TIME = "com.jaltelio.QDReader.service.extra.time";
}
