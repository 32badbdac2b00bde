package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnComment;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * View contract for a column's comments: the loaded list, added, deleted and reported comments,
 * report reasons and errors.
 */
public interface ColumnCommentsView extends BaseView<IColumnCommentPresenter> {

    void showLoadError(QDHttpResp response, String message);

    void onCommentAdded(String message);

    void showReportReasons(List<IdNamePair> reasons, List<String> reasonNames, int commentPosition);

    void onCommentsLoaded(List<ColumnComment> comments, boolean hasNext);

    /**
     * Failures arrive as the raw response plus the server message, or null.
     */
    void showRequestError(QDHttpResp response, String message);

    void showAddError(QDHttpResp response, String message);

    /**
     * Deletes and reports carry the server message and the comment's position.
     */
    void onCommentDeleted(String message, int commentPosition);

    void onCommentReported(String message, int commentPosition);
}
