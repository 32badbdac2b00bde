/*
 * Service that watches connectivity changes while it is alive and refuses binding by returning
 * null. The receiver is registered in onCreate and unregistered in onDestroy, so its lifetime
 * matches the service. When a change broadcast reports a mobile network, audio playing through the
 * audiobook ServiceBinder is paused, unless the mobile playback setting allows it.
 */
package com.jaltelio.QDReader.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.net.ConnectivityManagerCompat;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.core.config.QDConfig;

public class NetworkStatusService extends Service {
    private IntentFilter connectivityFilter;
    private NetworkChangeBroadcastReceiver changeReceiver;

    public NetworkStatusService() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void onCreate() {
        super.onCreate();
        // This action string is the platform's connectivity change broadcast.
        this.connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.changeReceiver = new NetworkChangeBroadcastReceiver(this);
        registerReceiver(this.changeReceiver, this.connectivityFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        // The same receiver instance stored in onCreate must be passed here, or unregistering
        // fails.
        unregisterReceiver(this.changeReceiver);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
        final NetworkStatusService service;

        public NetworkChangeBroadcastReceiver(NetworkStatusService service) {
            this.service = service;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so this check repeats what the filter already
            // ensures.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    // The compat helper reads the network carried by the broadcast. A null result
                    // means no network info, and nothing happens.
                    NetworkInfo networkInfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(connectivityManager, intent);
                    // on mobile data, pause audio playback unless the setting allows it
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // The setting defaults to "0", which means pause on mobile. A non-numeric
                        // stored value throws NumberFormatException, and it is not caught here.
                        int mobilePlayAudio = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0")).intValue();
                        try {
                            // This ServiceBinder is the audiobook core one, not this package's
                            // class. Remote calls can throw RemoteException, which is only
                            // printed.
                            if (ServiceBinder.service != null && ServiceBinder.service.isPlaying() && mobilePlayAudio == 0)
                                ServiceBinder.service.pause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
