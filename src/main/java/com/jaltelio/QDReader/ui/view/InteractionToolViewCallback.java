/*
 * Callbacks a presenter uses to drive the interaction tool view: spinner and loading state, donate
 * info, ticket list pages, errors, page requests and teardown.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.TicketItem;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

public interface InteractionToolViewCallback {

    public void setRefreshing(boolean b);

    public void showLoading();

    public void dismissLoading();

    public void onLoadFinished();

    public void onDestroy();

    public void showInfo(DonateInfo donateInfo);

    public void showError(QDHttpResp error);

    public void loadPage(int pageIndex, int pageSize);

    void showList(TicketItem page);
}
