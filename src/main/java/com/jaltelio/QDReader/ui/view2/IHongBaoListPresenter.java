package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.HongBaoDetail;

import java.util.List;

/**
 * Presenter for the user's hongbao lists. loadHongBaos can append to the current list.
 */
public interface IHongBaoListPresenter {

    void detachView();

    void loadHongBaos(int page, int pageSize, boolean refresh, List<HongBaoDetail> items);
}
