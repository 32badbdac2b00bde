package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.HongBaoDetail;

import java.util.List;

/**
 * Presenter for comment lists. refreshComments can append to the current list.
 */
public interface CommentListPresenter {

    void detachView();

    void refreshComments(int index, int totalPages, boolean isAppend, List<HongBaoDetail> comments);
}
