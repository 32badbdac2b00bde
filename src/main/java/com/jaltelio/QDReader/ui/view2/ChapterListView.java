package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * View contract for chapter lists: raw responses, parsed chapters, errors and toast messages.
 */
public interface ChapterListView extends BaseView<ChapterListPresenter> {

    void showChapterResponse(QDHttpResp response);

    void showError(String message);

    void showChapters(List<SessionInfo> chapters);

    void showToast(String message);
}
