/*
 * Receives check-in days with ad image and action URL, or bare failure.
 */
package com.jaltelio.QDReader.component.api;

import java.util.List;

import com.jaltelio.QDReader.component.entity.ChapterDownload;

public interface CheckInCallback {
    void onSuccess(List<ChapterDownload> list, String adImage, String actionUrl);

    void onFailure();
}
