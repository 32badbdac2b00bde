package com.jaltelio.QDReader.framework.core.util;

/**
 * Run by ViewHelper.runWhenReady.
 */
public interface ReadyCallback {

    void onReady();
}
