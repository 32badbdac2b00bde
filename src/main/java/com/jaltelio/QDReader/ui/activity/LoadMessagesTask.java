package com.jaltelio.QDReader.ui.activity;

import android.os.AsyncTask;

import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.Arrays;

class LoadMessagesTask extends AsyncTask
{

    final MsgActivity activity;

    LoadMessagesTask(MsgActivity msgActivity)
    {
        activity = msgActivity;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchMessages(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyMessages((ArrayList)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected ArrayList<MessageItem> fetchMessages(Integer... args)
    {
        long lastId = 0L;
        if (activity.messages != null)
        {
            int count = activity.messages.size();
            lastId = 0L;
            if (count > 0)
            {
                lastId = activity.messages.get(activity.messages.size() - 1).id;
            }
        }
        if (activity.msgService != null && activity.sender != null)
        {
            return activity.msgService.loadDiscussMessages(activity.sender.senderId, QDUserManager.getInstance().getUserId(), lastId);
        } else
        {
            return new ArrayList<MessageItem>();
        }
    }

    protected void applyMessages(ArrayList<MessageItem> newMessages)
    {
        super.onPostExecute(newMessages);
        boolean firstLoad;
        if (activity.messages.size() == 0)
        {
            firstLoad = true;
        } else
        {
            firstLoad = false;
        }
        activity.messages.addAll(newMessages);
        if (firstLoad)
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
