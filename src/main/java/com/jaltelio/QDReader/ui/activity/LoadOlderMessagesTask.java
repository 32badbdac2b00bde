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

    LoadOlderMessagesTask(MsgActivity msgactivity)
    {
        activity = msgactivity;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return fetchAndMarkRead(Arrays.copyOf(aobj, aobj.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        applyResults((Integer)obj);
    }

    protected Integer fetchAndMarkRead(Integer... ainteger)
    {
        if (activity.messages.size() == 0)
        {
            messages = activity.msgService.loadMessages(activity.sender.senderId, QDUserManager.getInstance().getUserId(), -1L, 10);
        } else
        {
            messages = activity.msgService.loadMessages(activity.sender.senderId, QDUserManager.getInstance().getUserId(), ((MessageItem)activity.messages.get(0)).time, 10);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++)
        {
            MessageItem messageitem = messages.get(i);
            if (messageitem != null && messageitem.state == 2 && messageitem.report == 1)
            {
                builder.append(messageitem.msgId).append(",");
            }
        }

        String s = builder.toString();
        if (s.length() > 0 && s.endsWith(","))
        {
            String ids = s.substring(0, s.length() - 1);
            if (ids.length() > 0)
            {
                UserApi.addReceiveMsg(activity, ids);
            }
        }
        activity.msgService.markDiscussRead(QDUserManager.getInstance().getUserId(), activity.sender.senderId);
        return null;
    }

    protected void applyResults(Integer integer)
    {
        super.onPostExecute(integer);
        boolean flag;
        if (activity.messages.size() == 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (messages != null && messages.size() > 0)
        {
            if (activity.msgAdapter != null)
            {
                activity.msgAdapter.clearTimeHeaders();
            }
            for (int i = 0; i < messages.size(); i++)
            {
                MessageItem messageitem = messages.get(i);
                if (!activity.messages.contains(messageitem))
                {
                    activity.messages.add(messageitem);
                }
            }

            Collections.sort(activity.messages, new MessageTimeComparator(this));
            if (flag)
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
        public int compare(Object obj, Object obj1)
        {
            return compare((MessageItem)obj, (MessageItem)obj1);
        }

        public int compare(MessageItem messageitem, MessageItem messageitem1)
        {
            if (messageitem != null && messageitem1 != null)
            {
                return messageitem.time < messageitem1.time ? -1 : (messageitem.time == messageitem1.time ? 0 : 1);
            } else
            {
                return 0;
            }
        }

        MessageTimeComparator(LoadOlderMessagesTask loadoldermessagestask)
        {
            task = loadoldermessagestask;
        }
    }
}
