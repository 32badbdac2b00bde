package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter contract for RecommendView: it loads a page by index and can append it.
 */
public interface RecommendPresenter {

    void detachView();

    void loadRecommendPage(int index, boolean isLoadMore);
}
