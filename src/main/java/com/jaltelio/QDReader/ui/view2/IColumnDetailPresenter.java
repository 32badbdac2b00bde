package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnShareInfo;

/**
 * Presenter for a column's detail: loading, liking, deleting and reporting the column, and the
 * report reasons.
 */
public interface IColumnDetailPresenter {

    void detachView();

    void loadColumnDetail(long columnId);

    void likeColumn(long columnId, int liked);

    void reportColumn(long columnId, int reasonId, String reason);

    ColumnShareInfo getColumnInfo();

    void deleteColumn(long columnId);

    void loadReportReasons();
}
