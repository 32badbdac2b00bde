package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * onErrorData gets a load error shown while the list keeps its items;
 * onErrorViewVisibilityChanged tells when the error view is shown or hidden.
 */
public interface QDErrorDataViewCallBack {

    void onErrorData(String message);

    void onErrorViewVisibilityChanged(boolean visible);
}
