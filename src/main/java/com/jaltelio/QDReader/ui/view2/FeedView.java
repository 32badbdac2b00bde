package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * Shows the raw feed response or the parsed feed items.
 */
public interface FeedView extends BaseView<FeedPresenter> {

    void showFeedResult(QDHttpResp response);

    void showFeedItems(List<BookStoreItem> items);
}
