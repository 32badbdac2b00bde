package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.ResultItem;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * View contract for a column's detail: its items, report reasons, load and request errors, and
 * like, delete and report results.
 */
public interface ColumnDetailView extends BaseView<IColumnDetailPresenter> {

    void showDetailItems(List<ResultItem> items);

    /**
     * Reasons and their names arrive as two separate lists.
     */
    void showReportReasons(List<IdNamePair> reasons, List<String> reasonNames);

    void showRequestError(QDHttpResp response, String message);

    void showLoadError(QDHttpResp response, int result, String message);

    void onLikeChanged(String message);

    void onColumnDeleted(String message);

    void onColumnReported(String message);
}
