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

    private MsgListLoadTask(MsgListActivity msglistactivity)
    {
        activity = msglistactivity;
        lastMsgId = -1L;
        isRefreshing = false;
    }

    MsgListLoadTask(MsgListActivity msglistactivity, Object marker)
    {
        this(msglistactivity);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return fetchList(Arrays.copyOf(aobj, aobj.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        applyList((ArrayList)obj);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected ArrayList<Conversation> fetchList(Integer... ainteger)
    {
        if (activity.msgService == null)
        {
            return new ArrayList<Conversation>();
        }
        if (ainteger[0].intValue() == 1)
        {
            activity.msgService.deleteChatItem(lastMsgId, QDUserManager.getInstance().getUserId());
        } else
        if (ainteger[0].intValue() == 2)
        {
            activity.msgService.clearChat(QDUserManager.getInstance().getUserId());
        }
        return activity.msgService.getChatItems(QDUserManager.getInstance().getUserId());
    }

    protected void applyList(ArrayList<Conversation> arraylist)
    {
        super.onPostExecute(arraylist);
        activity.handler.sendEmptyMessage(0);
        activity.systemMsgView.updateEmptyView();
    }
}
