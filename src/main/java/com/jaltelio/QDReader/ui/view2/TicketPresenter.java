package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnHelpInfo;

/**
 * Presenter for ticket use. getTicketInfo exposes the current ticket data.
 */
public interface TicketPresenter {

    void detachView();

    void useTicket(boolean refresh, boolean isLoadMore);

    ColumnHelpInfo getTicketInfo();
}
