package com.jaltelio.QDReader.component.api;

import android.os.Bundle;

/**
 * Separate callbacks for an error message, the chapter's file path and duration, and a Bundle with
 * the balance and the chapter when it must be bought first.
 */
public interface AudioChapterListener {
    void onError(String error);

    void onEvent(String filePath, int duration);

    void onResult(Bundle response);
}
