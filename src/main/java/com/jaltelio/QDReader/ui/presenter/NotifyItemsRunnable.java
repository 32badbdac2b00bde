/*
 * Delivers freshly loaded items on the main thread, choosing the view method by the task's mode.
 */
package com.jaltelio.QDReader.ui.presenter;

import java.util.ArrayList;

class NotifyItemsRunnable implements Runnable {

    final LoadItemsTask task;
    final ArrayList items;

    NotifyItemsRunnable(LoadItemsTask task, ArrayList items) {
        super();
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        // A null list is dropped. Mode 0 goes to showShelfItems and every other mode to
        // showSelectedItems, each only while attached.
        if (items != null)
            if (task.mode == 0) {
                if (task.presenter.isViewAttached()) {
                    task.presenter.getView().showShelfItems(items);
                }
            } else if (task.presenter.isViewAttached()) {
                task.presenter.getView().showSelectedItems(items);
            }
    }
}
