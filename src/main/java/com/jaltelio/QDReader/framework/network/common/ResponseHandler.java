package com.jaltelio.QDReader.framework.network.common;

/**
 * Sees the body text of every text response of the shared client, on the request's thread.
 */
public interface ResponseHandler {

    void onResponse(String response);
}
