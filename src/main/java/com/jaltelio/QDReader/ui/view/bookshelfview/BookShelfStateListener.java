/*
 * Callback interface with a setter for the refresh-from-task flag and a data-ready notification.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

interface BookShelfStateListener {
    void setRefreshingFromTask(boolean refreshingFromTask);

    void onDataReady();
}
