package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for a column's comments: loading, adding, deleting and reporting them, and the report
 * reasons.
 */
public interface IColumnCommentPresenter {
    void detachView();
    void loadReportReasons(int commentPosition);
    void addComment(long columnId, String content);
    void loadComments(long columnId, boolean isRefresh);
    void deleteComment(long commentId, int commentPosition);
    void reportComment(long id, int reasonId, String reasonText, int commentPosition);
    long getAuthorId();
}
