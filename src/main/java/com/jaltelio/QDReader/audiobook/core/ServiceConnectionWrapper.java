/*
 * Wraps a caller's ServiceConnection to keep ServiceBinder.service in step with the binding. The
 * interface is set before the caller is told of the connection. On disconnect the caller is told
 * first and the field is cleared afterwards, so the caller sees the field set in both callbacks.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaltelio.QDReader.audiobook.IAudioPlayerService;

class ServiceConnectionWrapper implements ServiceConnection{

    ServiceConnection delegate;

    ServiceConnectionWrapper(ServiceConnection conn){
        delegate = conn;
    }
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder.service = IAudioPlayerService.Stub.asInterface(service);

        if (delegate != null) {
            delegate.onServiceConnected(name, service);
        }

    }


    public void onServiceDisconnected(ComponentName name) {
        if (delegate != null) {
            delegate.onServiceDisconnected(name);
        }
        ServiceBinder.service = null;
    }
}
