/*
 * Receives saveCategories outcomes; onNetworkError may receive null when no response exists.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

public interface CategoryUpdateListener {
    void onSuccess();

    void onNetworkError(QDHttpResp error);

    void onError(String message);

    void onAuthFailed();
}
