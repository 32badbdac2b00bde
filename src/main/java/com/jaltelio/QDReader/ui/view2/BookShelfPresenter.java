/*
 * Bookshelf presenter contract, with a paged shelf refresh and a detach step.
 */
package com.jaltelio.QDReader.ui.view2;

public interface BookShelfPresenter {

    void detachView();

    void refreshShelf(int pageSize, int updateTime, boolean isRefresh);
}
