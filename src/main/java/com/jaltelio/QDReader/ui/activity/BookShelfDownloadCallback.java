/*
 * Relays download manager events for one shelf activity into its screen. Progress and chapter
 * updates redraw only the affected book's row. Start and finish also recompute the status bar and
 * edit buttons, and a finish that leaves no queued task anywhere asks the presenter, if attached,
 * to reload the shelf. An error with code -10004 shows the manager's message and redraws every
 * row; other codes are ignored.
 */
package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class BookShelfDownloadCallback extends QDBookDownloadCallback
{

    final BookShelfActivity activity;

    BookShelfDownloadCallback(BookShelfActivity shelfActivity)
    {
        activity = shelfActivity;
    }

    @Override
    protected void onChapterUpdated(long bookId, int updateChapterReturn)
    {
        activity.refreshItem(bookId);
    }

    @Override
    protected void onDownloadError(long bookId, int code, String msg)
    {
        if (code == -10004)
        {
            QDToast.show(activity, msg, false, ToastHelper.getToastTag(activity));
            activity.refreshAdapter();
        }
    }

    @Override
    protected void onDownloadFinished(long bookId)
    {
        activity.refreshItem(bookId);
        activity.updateDownloadStatus();
        activity.updateEditButtons();
        if (!QDBookDownloadManager.getInstance().hasTasks() && activity.presenter != null)
        {
            activity.presenter.refreshShelf(activity.categoryId, 1, false);
        }
    }

    @Override
    protected void onDownloadProgress(long bookId, int progress)
    {
        activity.refreshItem(bookId);
    }

    @Override
    protected void onDownloadStarted(long bookId)
    {
        activity.refreshItem(bookId);
        activity.updateDownloadStatus();
        activity.updateEditButtons();
    }
}
