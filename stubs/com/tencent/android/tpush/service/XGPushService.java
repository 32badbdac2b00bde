// Stand-in for the XG push service (com.tencent.android.tpush.service.XGPushService), not served by any registry.
// There is no push server to keep a connection to, so the service has nothing to do and stops.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push connection service; with no server it stops as soon as it is started.
 */
public class XGPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
