package com.jaltelio.QDReader.ui.activity;

import android.os.AsyncTask;

import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.Arrays;

class MsgListLoadTask extends AsyncTask
{

    final MsgListActivity activity;
    public boolean isRefreshing;
    long lastMsgId;

    private MsgListLoadTask(MsgListActivity listActivity)
    {
        activity = listActivity;
        lastMsgId = -1L;
        isRefreshing = false;
    }

    MsgListLoadTask(MsgListActivity listActivity, Object marker)
    {
        this(listActivity);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchList(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyList((ArrayList)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected ArrayList<Conversation> fetchList(Integer... args)
    {
        if (activity.msgService == null)
        {
            return new ArrayList<Conversation>();
        }
        if (args[0].intValue() == 1)
        {
            activity.msgService.deleteChatItem(lastMsgId, QDUserManager.getInstance().getUserId());
        } else
        if (args[0].intValue() == 2)
        {
            activity.msgService.clearChat(QDUserManager.getInstance().getUserId());
        }
        return activity.msgService.getChatItems(QDUserManager.getInstance().getUserId());
    }

    protected void applyList(ArrayList<Conversation> conversations)
    {
        super.onPostExecute(conversations);
        activity.handler.sendEmptyMessage(0);
        activity.systemMsgView.updateEmptyView();
    }
}
