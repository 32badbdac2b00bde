/*
 * A single callback that receives a chapter id as a long.
 */
package com.jaltelio.QDReader.ui.view;

public interface ChapterSelectListener {

    public void onChapterSelect(long id);
}
