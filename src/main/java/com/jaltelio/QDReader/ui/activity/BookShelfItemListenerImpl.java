/*
 * Forwards adapter events to the shelf activity. A selection change rebuilds the edit mode and
 * selected list, a removed book reloads the shelf through the presenter if attached and refreshes
 * the status bar, and a finished refresh recomputes the status bar and buttons. Data-change and
 * group-cut events are ignored.
 */
package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.ui.adapter.BookShelfItemListener;

class BookShelfItemListenerImpl
    implements BookShelfItemListener
{

    final BookShelfActivity activity;

    BookShelfItemListenerImpl(BookShelfActivity shelfActivity)
    {
        activity = shelfActivity;
    }

    @Override
    public void onDataChanged()
    {
    }

    @Override
    public void onBookRemoved(long bookId)
    {
        if (activity.presenter != null)
        {
            activity.presenter.refreshShelf(activity.categoryId, 1, false);
        }
        activity.updateDownloadStatus();
    }

    @Override
    public void onBookSelectChanged(long bookId, boolean selected)
    {
        activity.updateEditMode();
    }

    @Override
    public void onGroupCut()
    {
    }

    @Override
    public void onRefreshComplete()
    {
        activity.updateDownloadStatus();
        activity.updateEditButtons();
    }
}
