package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

final class TaskListCallback extends HttpCallback
{
    final TaskListListener listener;

    TaskListCallback(TaskListListener tasklistlistener)
    {
        listener = tasklistlistener;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(QDHttpResp qdhttpresp)
    {
        if (qdhttpresp != null && listener != null)
        {
            listener.onError(qdhttpresp.getErrorMessage());
        }
    }

    /**
     * A null response or one not marked successful ends with no callback.
     */
    @Override
    public void onSuccess(QDHttpResp qdhttpresp)
    {
        if (qdhttpresp != null && qdhttpresp.isSuccess())
        {
            JSONObject jsonobject = qdhttpresp.getJson();
            int i = jsonobject.optInt("Result");
            String s = jsonobject.optString("Message");
            if (i != 0)
            {
                if (listener != null)
                {
                    listener.onError(s);
                }
            } else
            {
                // A missing Data array still reports success, with an empty list.
                JSONArray jsonarray = jsonobject.optJSONArray("Data");
                if (listener != null)
                {
                    listener.onSuccess(ReaderApi.parseTasks(jsonarray));
                    return;
                }
            }
        }
    }
}
