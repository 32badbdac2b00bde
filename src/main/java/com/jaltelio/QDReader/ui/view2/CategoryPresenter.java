package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for a category's books. loadCategoryBooks loads the featured and recommended books of
 * one category.
 */
public interface CategoryPresenter {
    void detachView();
    void loadCategoryBooks(int categoryId);
}
