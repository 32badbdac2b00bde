/*
 * Receives the adapter position of a tapped row in LocalDirectoryView.
 */
package com.jaltelio.QDReader.ui.view;

public interface ChapterIndexClickListener {
    void onChapterItemClick(int chapterIndex);
}
