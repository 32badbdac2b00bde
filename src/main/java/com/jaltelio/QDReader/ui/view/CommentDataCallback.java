package com.jaltelio.QDReader.ui.view;

/**
 * Events of ParagraphCommentPopWin. All methods are empty, so subclasses override only the events
 * they need.
 */
public class CommentDataCallback {

    public void onReplyComment(long commentId, String userName, String refContent) {
    }

    public void onSendClicked() {
    }

    public void onCommentRemoved(int position) {
    }

    public void onSortChanged(int sort) {
    }

    public void onDataLoaded() {
    }

}
