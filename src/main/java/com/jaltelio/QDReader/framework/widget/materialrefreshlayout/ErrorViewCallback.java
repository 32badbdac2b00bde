package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * onError gets a load error shown while the list keeps its items; onVisibilityChanged tells
 * when the error view is shown or hidden.
 */
public interface ErrorViewCallback {

    void onError(String message);

    void onVisibilityChanged(boolean visible);
}
