package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.HongBaoActionInfo;
import com.jaltelio.QDReader.component.entity.HongBaoBookInfo;
import com.jaltelio.QDReader.component.entity.HongBaoMessageList;

import java.util.List;

/**
 * View contract for the hongbao square: hot tags, action items, a page of hongbao books with their
 * total count, an empty state and errors.
 */
public interface HongBaoSquareView extends BaseView<IHongBaoSquarePresenter> {

    void showHotTags(HongBaoMessageList messages);

    void showError(String message);

    void showActions(List<HongBaoActionInfo> items);

    void showHongBaoBooks(List<HongBaoBookInfo> books, int totalCount);

    void showEmpty();
}
