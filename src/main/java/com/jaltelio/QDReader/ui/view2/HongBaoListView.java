package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.HongBaoDetail;

import java.util.List;

/**
 * Shows the user's hongbaos with a total count and a refresh flag, or an error or empty state.
 */
public interface HongBaoListView extends BaseView<IHongBaoListPresenter> {

    void showHongBaos(List<HongBaoDetail> hongBaos, boolean refresh, int totalCount);

    void showError(String message);

    void showEmpty();
}
