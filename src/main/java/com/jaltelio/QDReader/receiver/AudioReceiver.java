/*
 * Handles the cancel actions sent from the audio player's and the audio downloader's
 * notifications. The first clears notification 1 and stops playback through the bound service; the
 * second cancels all downloads and clears notification 2. A null or unrecognised action is
 * ignored.
 */
package com.jaltelio.QDReader.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.bll.helper.AudioDownloadManager;

public class AudioReceiver extends BroadcastReceiver {
    public AudioReceiver() {
        // Never executed; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            if (action.equals("ACTION_CANCEL_PLAY_NOTIFICATION")) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(1);
                // The service is only reachable while it is bound; when it is null the
                // notification is still removed.
                if (ServiceBinder.service != null) {
                    try {
                        ServiceBinder.service.stop();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("ACTION_CANCEL_DOWNLOAD_NOTIFICATION")) {
                AudioDownloadManager manager = new AudioDownloadManager(context.getApplicationContext());
                manager.cancelAll();
                NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                systemService.cancel(2);
            }
        }
    }
}
