package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * View contract for book comments: posting, replies, likes, detail JSON, toasts, the done button
 * and login.
 */
public interface BookCommentView extends BaseView<BookCommentPresenter> {

    /**
     * The page and currentPage values are passed separately, alongside totals and page size.
     */
    void showCommentPage(int page, int totalPages, int totalComments, int currentPage, int pageSize);

    void showCommentResult(QDHttpResp response);

    void showError(String message);

    void postComment(String url, String json, String tag, String extra, int type);

    void showCommentJson(JSONObject jsonData, String url);

    void showReplies(JSONObject jsonData, String commentId);

    void showToast(String message);

    void showLikes(JSONObject jsonData, String url);

    void showDetail(JSONObject jsonData, String url);

    void onEmptyInput();

    void enableDoneButton();

    void startLoginActivity();
}
