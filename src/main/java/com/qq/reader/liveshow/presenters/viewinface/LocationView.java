/*
 * Single callback carrying an error code, latitude, longitude and message.
 */
package com.qq.reader.liveshow.presenters.viewinface;

/**
 * 定位
 */

public interface LocationView extends MvpView {
    void onLocationChanged(int errorCode, double latitude, double longitude, String msg);
}
