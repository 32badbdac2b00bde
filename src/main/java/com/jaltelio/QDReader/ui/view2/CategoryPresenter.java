package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for categories. selectCategory picks one by its index.
 */
public interface CategoryPresenter {
    void detachView();
    void selectCategory(int index);
}
