package com.jaltelio.QDReader.component.voice;

public interface DownloadListener2 {

    void onProgress(String progress);

    void onError(String errorMessage);

    void onComplete();

}
