package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import android.os.AsyncTask;

import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.Arrays;

class MsgListUpdateTask extends AsyncTask
{

    final MsgListActivity activity;
    private int operation;
    private int refreshType;

    private MsgListUpdateTask(MsgListActivity msglistactivity)
    {
        activity = msglistactivity;
        operation = 0;
        refreshType = 0;
    }

    MsgListUpdateTask(MsgListActivity msglistactivity, Object marker)
    {
        this(msglistactivity);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return performUpdate(Arrays.copyOf(aobj, aobj.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onUpdateResult((Integer)obj);
    }

    protected Integer performUpdate(Integer... ainteger)
    {
        operation = ainteger[0];
        refreshType = ainteger[1];
        if (activity.msgService != null)
        {
            activity.msgService.setDiscussState(QDUserManager.getInstance().getUserId(), operation);
            if (operation == 0)
            {
                ArrayList<Conversation> list = activity.msgService.getChatItems(QDUserManager.getInstance().getUserId());
                int i = 0;
                while (i < list.size()) 
                {
                    activity.msgService.saveChatItem((Conversation)list.get(i));
                    i++;
                }
            }
        }
        return Integer.valueOf(operation);
    }

    protected void onUpdateResult(Integer integer)
    {
        super.onPostExecute(integer);
        if (refreshType == 1)
        {
            if (integer.intValue() == 0)
            {
                activity.unreadSystemCount.setVisibility(View.GONE);
                activity.unreadSystemCount.setText("");
                if (activity.currentPage == 1)
                {
                    activity.systemMsgView.updateEmptyView();
                }
            } else
            if (integer.intValue() == 99)
            {
                activity.unreadSocialCount.setText("");
                activity.unreadSocialCount.setVisibility(View.GONE);
            }
        }
    }
}
