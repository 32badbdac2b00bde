package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class BookShelfDownloadCallback extends QDBookDownloadCallback
{

    final BookShelfActivity activity;

    BookShelfDownloadCallback(BookShelfActivity bookshelfactivity)
    {
        activity = bookshelfactivity;
    }

    @Override
    protected void onChapterUpdated(long l, int i)
    {
        activity.refreshItem(l);
    }

    @Override
    protected void onDownloadError(long l, int i, String s)
    {
        // Only error code -10004 is handled: its message is shown and the list is redrawn. Other
        // errors are ignored.
        if (i == -10004)
        {
            QDToast.show(activity, s, false, ToastHelper.getToastTag(activity));
            activity.refreshAdapter();
        }
    }

    @Override
    protected void onDownloadFinished(long l)
    {
        activity.refreshItem(l);
        activity.updateDownloadStatus();
        activity.updateEditButtons();
        // The shelf reloads only after the last queued task ends, not after each book.
        if (!QDBookDownloadManager.getInstance().hasTasks() && activity.presenter != null)
        {
            activity.presenter.refreshShelf(activity.categoryId, 1, false);
        }
    }

    @Override
    protected void onDownloadProgress(long l, int i)
    {
        activity.refreshItem(l);
    }

    @Override
    protected void onDownloadStarted(long l)
    {
        activity.refreshItem(l);
        activity.updateDownloadStatus();
        activity.updateEditButtons();
    }
}
