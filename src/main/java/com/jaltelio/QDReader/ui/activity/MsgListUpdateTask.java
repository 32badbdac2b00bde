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

    private MsgListUpdateTask(MsgListActivity listActivity)
    {
        activity = listActivity;
        operation = 0;
        refreshType = 0;
    }

    MsgListUpdateTask(MsgListActivity listActivity, Object marker)
    {
        this(listActivity);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return performUpdate(Arrays.copyOf(params, params.length, Integer[].class));
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onUpdateResult((Integer)result);
    }

    protected Integer performUpdate(Integer... args)
    {
        operation = args[0];
        refreshType = args[1];
        if (activity.msgService != null)
        {
            activity.msgService.setDiscussState(QDUserManager.getInstance().getUserId(), operation);
            if (operation == 0)
            {
                ArrayList<Conversation> list = activity.msgService.getChatItems(QDUserManager.getInstance().getUserId());
                int i = 0;
                while (i < list.size()) 
                {
                    activity.msgService.saveChatItem(list.get(i));
                    i++;
                }
            }
        }
        return Integer.valueOf(operation);
    }

    protected void onUpdateResult(Integer operationResult)
    {
        super.onPostExecute(operationResult);
        if (refreshType == 1)
        {
            if (operationResult.intValue() == 0)
            {
                activity.unreadSystemCount.setVisibility(View.GONE);
                activity.unreadSystemCount.setText("");
                if (activity.currentPage == 1)
                {
                    activity.systemMsgView.updateEmptyView();
                }
            } else
            if (operationResult.intValue() == 99)
            {
                activity.unreadSocialCount.setText("");
                activity.unreadSocialCount.setVisibility(View.GONE);
            }
        }
    }
}
