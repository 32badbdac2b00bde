package com.jaltelio.QDReader.ui.view2;

public interface ChapterListPresenter {
    void detachView();
    /**
     * Loads one page of chapters. The flags tell a refresh from a load-more.
     */
    void loadChapterPage(int pageIndex, boolean isRefresh, boolean isLoadMore);
}
