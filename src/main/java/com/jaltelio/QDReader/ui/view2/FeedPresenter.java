/*
 * Presenter contract for FeedView: it loads feed pages by offset and can be detached.
 */
package com.jaltelio.QDReader.ui.view2;

public interface FeedPresenter {
    void detachView();
    void loadFeedPage(int offset, boolean isRefresh, boolean hasCache);
}
