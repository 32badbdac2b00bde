/*
 * Result callbacks for OfflineStateLoader: a chapter list, or no chapters.
 */
package com.jaltelio.QDReader.bll.helper;

import com.jaltelio.QDReader.component.entity.ChapterInfo;

import java.util.ArrayList;

public interface LoadCallback {
    void onLoaded(ArrayList<ChapterInfo> allChapters);
    void onEmpty();
}
