package com.jaltelio.QDReader.component.msg;

import android.net.NetworkInfo;

/** The connection the message socket last saw: its type and whether it is connected. */
public class NetworkState {

    private int type = -1;
    private boolean available;

    /** A null info means no connection. */
    public NetworkState(NetworkInfo info) {
        if (info != null) {
            type = info.getType();
            available = info.isConnected();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSameAs(NetworkState other) {
        return other != null && other.type == type && other.available == available;
    }

    public void update(NetworkState other) {
        type = other.type;
        available = other.available;
    }
}
