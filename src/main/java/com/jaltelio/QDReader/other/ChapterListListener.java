/*
 * Callback that receives either a loaded chapter list or a no-data signal.
 */
package com.jaltelio.QDReader.other;

import com.jaltelio.QDReader.component.entity.ChapterInfo;

import java.util.ArrayList;

public interface ChapterListListener {

    void onDataLoaded(ArrayList<ChapterInfo> result);

    void onNoData();

}
