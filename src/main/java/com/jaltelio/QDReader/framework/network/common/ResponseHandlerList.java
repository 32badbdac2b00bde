package com.jaltelio.QDReader.framework.network.common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered ResponseHandlers; each response body is handed to all of them in the order
 * they were added.
 */
public class ResponseHandlerList {

    private final CopyOnWriteArrayList<ResponseHandler> handlers = new CopyOnWriteArrayList<ResponseHandler>();

    public void addResponseHandler(ResponseHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void removeResponseHandler(ResponseHandler handler) {
        handlers.remove(handler);
    }

    public boolean hasHandlers() {
        return !handlers.isEmpty();
    }

    public void onResponse(String response) {
        for (ResponseHandler handler : handlers) {
            handler.onResponse(response);
        }
    }
}
