package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import android.os.AsyncTask;

import com.jaltelio.QDReader.component.dao.MessageSenderDao;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.Arrays;

class UnreadCountTask extends AsyncTask
{

    int unreadCount;
    int unreadNotices;
    final MsgListActivity activity;

    private UnreadCountTask(MsgListActivity activity)
    {
        this.activity = activity;
    }

    UnreadCountTask(MsgListActivity activity, Object marker)
    {
        this(activity);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return queryUnreadCounts(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showUnreadCounts((Integer)result);
    }

    protected Integer queryUnreadCounts(Integer... params)
    {
        unreadCount = MessageSenderDao.sumUnread(QDUserManager.getInstance().getUserId(), 99);
        if (activity.msgService != null)
        {
            ArrayList<MessageItem> list = activity.msgService.queryMessages(0, QDUserManager.getInstance().getUserId(), 0L, 0, false, true);
            unreadNotices = MsgListActivity.countUnreadNotices(list);
        }
        return Integer.valueOf(unreadCount);
    }

    protected void showUnreadCounts(Integer result)
    {
        super.onPostExecute(result);
        if (unreadCount > 0)
        {
            if (unreadCount > 99)
            {
                activity.unreadSocialCount.setText("99");
            } else
            {
                activity.unreadSocialCount.setText(String.valueOf(unreadCount));
            }
            activity.unreadSocialCount.setVisibility(View.VISIBLE);
        } else
        {
            activity.unreadSocialCount.setVisibility(View.GONE);
        }
        if (unreadNotices > 0)
        {
            if (unreadNotices > 99)
            {
                activity.unreadSystemCount.setText("99");
            } else
            {
                activity.unreadSystemCount.setText(String.valueOf(unreadNotices));
            }
            activity.unreadSystemCount.setVisibility(View.VISIBLE);
            return;
        } else
        {
            activity.unreadSystemCount.setVisibility(View.GONE);
            return;
        }
    }
}
