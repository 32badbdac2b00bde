package com.jaltelio.QDReader.component.api;

import android.os.Bundle;

/**
 * Separate callbacks for an error message, a format/size event and a result Bundle.
 */
public interface AudioChapterListener {
    void onError(String error);

    void onEvent(String format, int size);

    void onResult(Bundle response);
}
