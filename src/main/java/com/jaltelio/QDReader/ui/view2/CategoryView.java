package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * Shows a category's featured and recommended books, or the failed response.
 */
public interface CategoryView extends BaseView<CategoryPresenter> {

    void showBooks(List<BookDetail> books);

    void showLoadError(QDHttpResp response);
}
