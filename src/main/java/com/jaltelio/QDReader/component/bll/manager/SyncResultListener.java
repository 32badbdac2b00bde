package com.jaltelio.QDReader.component.bll.manager;

/**
 * Receives performSync's three strings as code, book count and message.
 */
public interface SyncResultListener {
    void onResult(int resultCode, int bookIdCount, String message);
}
