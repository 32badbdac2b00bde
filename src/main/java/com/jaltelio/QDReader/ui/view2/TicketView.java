package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * Shows ticket results and the ticket list, optionally scrolling it automatically.
 */
public interface TicketView extends BaseView<TicketPresenter> {

    void showTicketResult(QDHttpResp response, String message);

    void showTicketList(List<ColumnInfo> chapters, boolean autoScroll);
}
