/*
 * Declares three callbacks: a dismissal, a group cut, and the selection of one bookshelf item.
 */
package com.jaltelio.QDReader.ui.dialog;

import com.jaltelio.QDReader.component.entity.BookShelfItem;

public interface ShelfGroupCallback {

    public abstract void onDismiss();

    public abstract void onGroupCut();

    public abstract void onItemSelected(BookShelfItem item);
}
