package com.jaltelio.QDReader.ui.view;

/**
 * All methods are empty, so subclasses override only the events they need.
 */
public class CommentDataCallback {

    public void onCommentPosted(long chapId, String cbid, String content) {
    }

    public void onRefresh() {
    }

    public void onPageChanged(int pageIndex) {
    }

    public void onSortChanged(int sort) {
    }

    public void onLoadFinished() {
    }

}
