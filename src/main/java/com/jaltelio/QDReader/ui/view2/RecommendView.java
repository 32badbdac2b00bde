package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * Shows a recommend response, or one item flagged when it is appended.
 */
public interface RecommendView extends BaseView<RecommendPresenter> {

    void showRecommendResult(QDHttpResp response);

    void showRecommendItem(FreeReadInfo freeRead, boolean isLoadMore);
}
