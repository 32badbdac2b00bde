package com.jaltelio.QDReader.ui.view;

import android.os.AsyncTask;

import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.user.QDUserManager;

/**
 * Counts the user's unread system messages off the UI thread, then hands the count to the view's
 * unread listener, if one is set.
 */
class AccountCountTask extends AsyncTask<Integer, Void, Integer> {

    final QDUserCenterAccountView accountView;

    AccountCountTask(QDUserCenterAccountView accountView) {
        this.accountView = accountView;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Type 0, from time 0, unread only: the same query the message center counts.
        return accountView.countUnread(MessageRecordDao.listByType(0, QDUserManager.getInstance().getUserId(), 0L, 0, false, true));
    }

    @Override
    protected void onPostExecute(Integer count) {
        if (accountView.unreadMsgCountListener != null) {
            accountView.unreadMsgCountListener.onCountChanged(count);
        }
    }
}
