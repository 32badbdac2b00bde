package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * Shows one recommend item, flagged when it is appended, or the failed response.
 */
public interface RecommendView extends BaseView<RecommendPresenter> {

    void showLoadError(QDHttpResp response);

    void showRecommendItem(FreeReadInfo freeRead, boolean isLoadMore);
}
