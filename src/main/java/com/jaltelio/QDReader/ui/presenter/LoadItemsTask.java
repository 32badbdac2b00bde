/*
 * Runs on a pool thread. It loads the shelf items for a group and display type, starts the
 * item-type report unless silent, then posts the items to the main thread.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.component.bll.manager.BookShelfHelper;
import com.jaltelio.QDReader.component.entity.BookShelfItem;

import android.os.Handler;

import java.util.ArrayList;

class LoadItemsTask implements Runnable {

    final int mode;
    final boolean silent;
    final int groupId;
    final int displayType;
    final ShelfItemPresenter presenter;

    LoadItemsTask(ShelfItemPresenter presenter, int groupId, int displayType, boolean silent, int mode) {
        super();
        this.presenter = presenter;
        this.groupId = groupId;
        this.displayType = displayType;
        this.silent = silent;
        this.mode = mode;
    }

    @Override
    public void run() {
        final ArrayList<BookShelfItem> items = BookShelfHelper.loadBookShelfByType(groupId, displayType, silent);
        if (!silent) {
            presenter.reportItemTypes(mode, items);
        }
        // The handler is read once into a local. A null handler means detachView has run, and then
        // nothing is posted.
        final Handler handler = presenter.handler;
        if (handler != null) {
            handler.post(new NotifyItemsRunnable(this, items));
        }
    }
}
