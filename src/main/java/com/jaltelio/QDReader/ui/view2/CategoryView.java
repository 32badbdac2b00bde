package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * Shows the category list or the raw category response.
 */
public interface CategoryView extends BaseView<CategoryPresenter> {

    void showCategories(List<BookDetail> categories);

    void showCategoryResult(QDHttpResp response);
}
