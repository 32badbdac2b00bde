package com.jaltelio.QDReader.ui.activity;

import android.os.AsyncTask;

import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.Arrays;

class LoadMessagesTask extends AsyncTask
{

    final MsgActivity activity;

    LoadMessagesTask(MsgActivity msgactivity)
    {
        activity = msgactivity;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return fetchMessages(Arrays.copyOf(aobj, aobj.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        applyMessages((ArrayList)obj);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected ArrayList<MessageItem> fetchMessages(Integer... ainteger)
    {
        long l = 0L;
        if (activity.messages != null)
        {
            int i = activity.messages.size();
            l = 0L;
            if (i > 0)
            {
                l = ((MessageItem)activity.messages.get(activity.messages.size() - 1)).id;
            }
        }
        if (activity.msgService != null && activity.sender != null)
        {
            return activity.msgService.loadDiscussMessages(activity.sender.senderId, QDUserManager.getInstance().getUserId(), l);
        } else
        {
            return new ArrayList<MessageItem>();
        }
    }

    protected void applyMessages(ArrayList<MessageItem> arraylist)
    {
        super.onPostExecute(arraylist);
        boolean flag;
        if (activity.messages.size() == 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        activity.messages.addAll(arraylist);
        if (flag)
        {
            activity.msgAdapter.buildTimeHeaders();
        }
        activity.msgAdapter.notifyDataSetChanged();
        if (activity.listView.getLastVisiblePosition() == activity.messages.size())
        {
            activity.listView.scrollToPosition(-1 + activity.messages.size());
        }
    }
}
