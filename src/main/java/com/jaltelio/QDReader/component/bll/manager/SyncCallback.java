package com.jaltelio.QDReader.component.bll.manager;

/**
 * Both methods are called back to back after logout, onPrepared first.
 */
public interface SyncCallback {
    void onPrepared();

    void onCompleted();
}
