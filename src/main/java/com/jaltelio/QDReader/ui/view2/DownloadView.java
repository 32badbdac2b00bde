package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnComment;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * View contract for downloads. It shows download lists and prices with auto-buy state.
 */
public interface DownloadView extends BaseView<DownloadPresenter> {

    void showDownloadResult(QDHttpResp response, String bookName);

    void showError(String message);

    void showDownloadList(List<IdNamePair> items, List<String> names, int selectedIndex);

    void showPriceList(List<ColumnComment> items, boolean autoBuy);

    /**
     * Buy and status outcomes arrive as the raw response plus a text.
     */
    void showBuyResult(QDHttpResp response, String result);

    void showStatusResult(QDHttpResp response, String message);

    /**
     * Progress and completion are reported per book name.
     */
    void showProgress(String bookName, int progress);

    void showCompleted(String bookName, int totalChapters);
}
