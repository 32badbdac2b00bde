package com.jaltelio.QDReader.component.api;

import android.os.Bundle;

/** Answer of an audio chapter request: the chapter's file and duration, a purchase result, or an error. */
public interface ChapterInfoListener {
    void onEvent(String filePath, int duration);

    void onResult(Bundle result);

    void onError(String message);
}
