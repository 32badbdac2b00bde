/*
 * Reacts to two broadcasts, an audio-becoming-noisy intent and a headset hook key event, by
 * driving the player service held in ServiceBinder.service. Nothing happens when no service is
 * bound, and for the hook button only the key release is acted on. The service's getBufferPercent
 * result is compared with fixed values to choose between resetting shuffle and repeat, pausing,
 * and going to the previous track.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.jaltelio.QDReader.audiobook.constants.PlayerState;

/**
 * Receive the ACTION_MEDIA_BUTTON and audio becoming noisy intents.
 * Stops the track when the audio output becomes noisy, and handles
 * the headset hook button when it is released.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
    private static final String TAG = MediaButtonIntentReceiver.class.getSimpleName();
    private static long mLastClickTime = 0;
    private static boolean mDown = false;
    private static boolean mLaunched = false;
    private boolean mLongPressed = false;

    public MediaButtonIntentReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String intentAction = intent.getAction();
        Log.i(TAG, intent.getPackage() + "," + intent.getAction() + "," + intent.getDataString());
        // Read before the action check; it is null for the noisy broadcast, which returns before
        // the event is used.
        final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
            // stop the song while it is playing
            if (ServiceBinder.service != null) {
                try {
                    // The service is stopped only when getBufferPercent reports 0; any other value
                    // leaves playback running.
                    if (ServiceBinder.service.getBufferPercent() == 0) {
                        ServiceBinder.service.stop();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }


        if (event != null) {
            final int keycode = event.getKeyCode();
            final int action = event.getAction();
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    try {
                        if (action == KeyEvent.ACTION_UP) {
                            if (ServiceBinder.service != null) {
                                // Checked in order: playing, or a value of 4 or 5, turns shuffle
                                // off and sets repeat mode 0; otherwise 1 or 6 pauses; any other
                                // value calls previous.
                                if (ServiceBinder.service.isPlaying() || ServiceBinder.service.getBufferPercent() == 4
                                        || ServiceBinder.service.getBufferPercent() == 5) {
                                    ServiceBinder.service.setShuffle(false);
                                    PlayerState.repeatMode = 0;
                                } else if (ServiceBinder.service.getBufferPercent() == 1
                                        || ServiceBinder.service.getBufferPercent() == 6) {
                                    ServiceBinder.service.pause();
                                } else {
                                    ServiceBinder.service.previous();
                                }
                            }
                        }
                    } catch (RemoteException e) {

                    }

                    break;
            }
        }
    }
}
