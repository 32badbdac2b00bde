/*
 * Hides the activity's download status bar; updateDownloadStatus posts it 3000 ms after showing
 * the completion message.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.View;

class HideDownloadBarTask
    implements Runnable
{

    final BookShelfActivity activity;

    HideDownloadBarTask(BookShelfActivity shelfActivity)
    {
        activity = shelfActivity;
    }

    @Override
    public void run()
    {
        activity.downloadStatusView.setVisibility(View.GONE);
    }
}
