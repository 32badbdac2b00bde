/*
 * Callbacks of a voice download: progress text, an error message, then completion.
 */
package com.jaltelio.QDReader.component.voice;

public interface VoiceDownloadListener {

    void onProgress(String progress);

    void onError(String errorMessage);

    void onComplete();

}
