package com.jaltelio.QDReader.framework.webview;

/**
 * Told of each scroll of a CustomWebView: the new and the previous scroll offsets.
 */
public interface CustomScrollChangeListener {

    void onScrollChanged(int l, int t, int oldL, int oldT);
}
