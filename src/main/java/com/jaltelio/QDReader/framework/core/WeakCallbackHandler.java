package com.jaltelio.QDReader.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback weakly, so a pending message does not keep an Activity or
 * View alive. handleMessage passes each message to the callback while it is reachable and drops
 * it once the callback is gone; subclasses built with a null callback override handleMessage.
 */
public class WeakCallbackHandler extends Handler {

    private final WeakReference<Handler.Callback> callbackRef;

    public WeakCallbackHandler(Handler.Callback callback) {
        super();
        callbackRef = new WeakReference<Handler.Callback>(callback);
    }

    public WeakCallbackHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        callbackRef = new WeakReference<Handler.Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
