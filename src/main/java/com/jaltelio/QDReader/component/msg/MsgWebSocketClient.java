/*
 * WebSocket client for the message long connection that hands its events to a MsgSocketManager.
 * onOpen reports the handshake, and non-empty text frames reach the manager's onReceive through
 * onTextMessage. sendText wraps send so callers get a boolean instead of an exception, and
 * setHeaders changes the handshake headers the base client holds.
 */
package com.jaltelio.QDReader.component.msg;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.net.URI;

/**
 * 消息长连接的websocket client
 */
public class MsgWebSocketClient extends org.java_websocket.client.WebSocketClient {
    private MsgSocketManager connection;
    /** The handshake headers; the base client reads this same map when it connects. */
    private final java.util.HashMap<String, String> headerMap;

    public MsgWebSocketClient(URI serverUri, MsgSocketManager connection) {
        this(serverUri, connection, new java.util.HashMap<String, String>());
    }

    /**
     * A field cannot be set before super runs, so the public constructor creates the map and
     * passes it in here; the field and the base client then hold the same map.
     */
    private MsgWebSocketClient(URI serverUri, MsgSocketManager connection, java.util.HashMap<String, String> headers) {
        super(serverUri, headers);
        this.headerMap = headers;
        this.connection = connection;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean isRemote) {

    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        connection.onSocketOpen(handshake);
    }

    @Override
    public void onMessage(String message) {
        // Empty or null frames are only logged and never reach the manager.
        if (TextUtils.isEmpty(message)) {
            Logger.d("client  onMessage is null");
        } else {
            Logger.d("client  onMessage:" + message);
            onTextMessage(message);
        }

    }

    @Override
    public void onError(Exception exception) {

    }

    public boolean sendText(String sendMsg) {
        boolean isSuccess = false;
        // Returns false for an empty message or when send throws, for example when the socket is
        // not open. True only means the frame was handed to the library.
        if (TextUtils.isEmpty(sendMsg)) {
            Logger.d("client  sendMsg is null");
        } else {
            try {
                send(sendMsg);
                isSuccess = true;
            } catch (Exception e) {
                Logger.d("send error:" + e.getMessage());
            }
        }
        return isSuccess;
    }

    public void onTextMessage(String message) {
        if (connection != null) {
            connection.onReceive(message);
        }
    }


    /** Sends these headers with the opening handshake. */
    public void setHeaders(java.util.HashMap<String, String> headers) {
        // Clearing and refilling the shared map in place, rather than replacing it, keeps the base
        // client's reference valid.
        headerMap.clear();
        headerMap.putAll(headers);
    }
}
