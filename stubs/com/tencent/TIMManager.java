// Stand-in for the IM SDK (com.tencent.TIMManager), not served by any registry: an in-process IM with no
// server. Messages sent in a group reach this process's message listeners; nothing leaves the device.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM entry: sign-in, conversations and message listeners. All callbacks and deliveries come on
 * the main looper.
 */
public final class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Signs in locally as the identifier; succeeds for any non-empty one. */
    public void login(String identifier, final TIMCallBack callBack) {
        if (identifier == null || identifier.length() == 0) {
            post(callBack, 6017, "empty identifier");
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        post(callBack, 0, null);
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = null;
        }
        TIMGroupManager.getInstance().quitAll();
        post(callBack, 0, null);
    }

    /** The signed-in identifier, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Hands the messages to the listeners in the order added, until one answers true. */
    void deliver(List<TIMMessage> messages) {
        List<TIMMessageListener> copy;
        synchronized (this) {
            copy = new ArrayList<TIMMessageListener>(listeners);
        }
        for (TIMMessageListener listener : copy) {
            if (listener.onNewMessages(messages)) {
                break;
            }
        }
    }

    /** Posts onSuccess (code 0) or onError to the callback on the main looper. */
    void post(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }
}
