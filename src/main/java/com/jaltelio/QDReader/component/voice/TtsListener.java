/*
 * Defines the callbacks a speech engine wrapper uses to report its state.
 */
package com.jaltelio.QDReader.component.voice;

public interface TtsListener {

    void onServiceUnavailable();

    void onStatusChanged(int status);

    void onReady();

    void onFinished();


}
