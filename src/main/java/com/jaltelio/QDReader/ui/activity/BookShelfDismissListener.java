/*
 * Finishes the shelf activity when one of its dialogs is dismissed, setting RESULT_OK first only
 * when the pending action is move (1) or download (0).
 */
package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.ui.view.Dismissable;

class BookShelfDismissListener
    implements Dismissable
{

    final BookShelfActivity activity;

    BookShelfDismissListener(BookShelfActivity shelfActivity)
    {
        activity = shelfActivity;
    }

    @Override
    public void onDismiss()
    {
        if (activity.pendingAction == 1 || activity.pendingAction == 0)
        {
            activity.setResult(BaseActivity.RESULT_OK);
        }
        activity.finish();
    }
}
