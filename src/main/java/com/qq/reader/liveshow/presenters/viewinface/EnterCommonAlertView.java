/*
 * Callbacks for the network type, with an int for device networks, and permission-request results.
 */
package com.qq.reader.liveshow.presenters.viewinface;

public interface EnterCommonAlertView extends MvpView {
    void onWifiNet();

    void onNoNet();

    void onDeviceNet(int type);

    void onRequestPermissionSuccess();

    void onRequestPermissionFail(String[] permissions);
}
