/*
 * Contract for receiving the outcome of a share as a single int status; ShareResultHandler
 * implements it.
 */
package com.jaltelio.QDReader.webview.jsbridge;

public interface ShareResultListener {
    public void onShareResult(int result);
}
