/*
 * Receives requestCategories outcomes: two category id lists on success, or auth, network or
 * message errors.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

public interface ReadingPreferenceListener {
    void onAuthFailed();
    void onSuccess(ArrayList<Long> maleIds, ArrayList<Long> femaleIds);
    void onNetworkError(QDHttpResp error);
    void onError(String message);
}
