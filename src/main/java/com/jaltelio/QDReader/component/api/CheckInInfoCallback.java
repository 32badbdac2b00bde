/*
 * Signals a finished status refresh, or supplies an error text.
 */
package com.jaltelio.QDReader.component.api;

/**
 * 签到信息
 */
public interface CheckInInfoCallback {
    void onSuccess();

    void onError(String error);
}
