/*
 * Bookshelf view contract: it shows either every shelf item or only the selected ones, and it
 * takes a BookShelfPresenter.
 */
package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.ArrayList;

public interface BookShelfItemsView extends BaseView<BookShelfPresenter> {

    void showShelfItems(ArrayList<BookShelfItem> items);

    void showSelectedItems(ArrayList<BookShelfItem> items);
}
