package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * Shows a page of columns, and whether more can load, or a load error.
 */
public interface ColumnListView extends BaseView<IColumnListPresenter> {

    void showLoadError(QDHttpResp response, String message);

    void showColumns(List<ColumnInfo> columns, boolean canLoadMore);
}
