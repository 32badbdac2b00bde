package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * Shows the parsed feed items, or the failed response.
 */
public interface FeedView extends BaseView<FeedPresenter> {

    void showLoadError(QDHttpResp response);

    void showFeedItems(List<BookStoreItem> items);
}
