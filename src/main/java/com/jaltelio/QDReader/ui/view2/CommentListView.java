package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.HongBaoDetail;

import java.util.List;

/**
 * Shows comments with a total count and an empty-state flag, or an error or loading state.
 */
public interface CommentListView extends BaseView<CommentListPresenter> {

    void showComments(List<HongBaoDetail> comments, boolean showEmpty, int totalCount);

    void showError(String message);

    void showLoading();
}
