/*
 * Converts the task-list reply into TaskListListener calls. A nonzero Result sends the server
 * Message to onError. Otherwise onSuccess gets the Data array parsed by ReaderApi.parseTasks.
 * Failure responses pass their error message to onError.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

final class TaskListCallback extends HttpCallback
{
    final TaskListListener listener;

    TaskListCallback(TaskListListener listener)
    {
        this.listener = listener;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(QDHttpResp resp)
    {
        if (resp != null && listener != null)
        {
            listener.onError(resp.getErrorMessage());
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp)
    {
        // A null or unsuccessful response here produces no listener callback.
        if (resp != null && resp.isSuccess())
        {
            JSONObject json = resp.getJson();
            int result = json.optInt("Result");
            String message = json.optString("Message");
            if (result != 0)
            {
                if (listener != null)
                {
                    listener.onError(message);
                }
            } else
            {
                // A missing Data array still leads to onSuccess, with an empty list, because
                // parseTasks accepts null.
                JSONArray data = json.optJSONArray("Data");
                if (listener != null)
                {
                    listener.onSuccess(ReaderApi.parseTasks(data));
                    return;
                }
            }
        }
    }
}
