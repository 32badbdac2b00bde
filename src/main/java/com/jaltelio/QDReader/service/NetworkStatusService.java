package com.jaltelio.QDReader.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.internal.util.Predicate;

/**
 * Watches connectivity only while this service runs. Registering in onCreate and unregistering in
 * onDestroy must stay paired.
 */
public class NetworkStatusService extends Service {
    private IntentFilter connectivityFilter;
    private NetworkStatusService$NetworkChangeBroadcastReceiver changeReceiver;

    public NetworkStatusService() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void onCreate() {
        super.onCreate();
        this.connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.changeReceiver = new NetworkStatusService$NetworkChangeBroadcastReceiver(this);
        registerReceiver(this.changeReceiver, this.connectivityFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.changeReceiver);
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}
