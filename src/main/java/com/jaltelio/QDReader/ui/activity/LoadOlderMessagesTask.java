package com.jaltelio.QDReader.ui.activity;

import android.os.AsyncTask;

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

class LoadOlderMessagesTask extends AsyncTask
{

    ArrayList<MessageItem> messages;
    final MsgActivity activity;

    LoadOlderMessagesTask(MsgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchAndMarkRead(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyResults((Integer)result);
    }

    protected Integer fetchAndMarkRead(Integer... params)
    {
        if (activity.messages.size() == 0)
        {
            messages = activity.msgService.loadMessages(activity.sender.senderId, QDUserManager.getInstance().getUserId(), -1L, 10);
        } else
        {
            messages = activity.msgService.loadMessages(activity.sender.senderId, QDUserManager.getInstance().getUserId(), activity.messages.get(0).time, 10);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++)
        {
            MessageItem message = messages.get(i);
            if (message != null && message.state == 2 && message.report == 1)
            {
                builder.append(message.msgId).append(",");
            }
        }

        String idList = builder.toString();
        if (idList.length() > 0 && idList.endsWith(","))
        {
            String ids = idList.substring(0, idList.length() - 1);
            if (ids.length() > 0)
            {
                UserApi.addReceiveMsg(activity, ids);
            }
        }
        activity.msgService.markDiscussRead(QDUserManager.getInstance().getUserId(), activity.sender.senderId);
        return null;
    }

    protected void applyResults(Integer result)
    {
        super.onPostExecute(result);
        boolean firstLoad;
        if (activity.messages.size() == 0)
        {
            firstLoad = true;
        } else
        {
            firstLoad = false;
        }
        if (messages != null && messages.size() > 0)
        {
            if (activity.msgAdapter != null)
            {
                activity.msgAdapter.clearTimeHeaders();
            }
            for (int i = 0; i < messages.size(); i++)
            {
                MessageItem message = messages.get(i);
                if (!activity.messages.contains(message))
                {
                    activity.messages.add(message);
                }
            }

            Collections.sort(activity.messages, new MessageTimeComparator(this));
            if (firstLoad)
            {
                if (activity.msgAdapter != null)
                {
                    activity.msgAdapter.buildTimeHeaders();
                }
                activity.listView.scrollToPosition(-1 + messages.size());
            }
            if (activity.msgAdapter == null)
            {
                activity.msgAdapter = new MessageAdapter(activity, activity.messages);
                activity.listView.setAdapter(activity.msgAdapter);
            } else
            {
                activity.msgAdapter.notifyDataSetChanged();
            }
        }
        activity.listView.setRefreshing(false);
    }

    static class MessageTimeComparator
        implements Comparator
    {

        final LoadOlderMessagesTask task;

        @Override
        public int compare(Object first, Object second)
        {
            return compare((MessageItem)first, (MessageItem)second);
        }

        public int compare(MessageItem first, MessageItem second)
        {
            if (first != null && second != null)
            {
                return first.time < second.time ? -1 : (first.time == second.time ? 0 : 1);
            } else
            {
                return 0;
            }
        }

        MessageTimeComparator(LoadOlderMessagesTask task)
        {
            this.task = task;
        }
    }
}
