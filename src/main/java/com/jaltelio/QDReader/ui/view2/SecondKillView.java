package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * View contract for the flash-sale sessions: the sessions, the page title, and response or message
 * errors.
 */
public interface SecondKillView extends BaseView<ISecondKillPresenter> {

    void showResponseError(QDHttpResp response);

    void showError(String message);

    void showSessions(List<SessionInfo> sessions);

    void showTitle(String title);
}
