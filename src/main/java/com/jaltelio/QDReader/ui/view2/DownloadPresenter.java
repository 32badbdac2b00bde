package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for book and chapter downloads, chapter selection and the auto-buy setting.
 */
public interface DownloadPresenter {
    void detachView();
    void selectChapter(int index);
    void downloadBook(long bookId, String bookName);
    void setAutoBuy(long bookId, boolean autoBuy);
    void downloadChapter(long bookId, int chapterIndex);
    void downloadChapterWithUrl(long bookId, int chapterIndex, String bookName, int totalCount);
    long getBookId();
}
