/*
 * Turns the nickname-change reply into NicknameListener calls. onSuccess gets the server Message
 * only when the HTTP call succeeded and Result is 0. In the other handled cases onFailure gets the
 * reply JSON, which may be null. All calls are skipped when listener is null.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class NicknameCallback extends HttpCallback
{
    final NicknameListener listener;

    NicknameCallback(NicknameListener listener)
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
        // A null response on failure gives the listener no callback at all.
        if (resp != null && listener != null)
        {
            listener.onFailure(resp.getJson());
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp)
    {
        if (resp != null && resp.isSuccess())
        {
            JSONObject json = resp.getJson();
            // A successful response whose JSON is null still counts as a failure, and the listener
            // receives null.
            if (json == null)
            {
                if (listener != null)
                {
                    listener.onFailure(json);
                }
                return;
            }
            int result = json.optInt("Result");
            String message = json.optString("Message");
            // Result defaults to 0 when absent, so a reply without the field is treated as
            // success.
            if (result == 0)
            {
                if (listener != null)
                {
                    listener.onSuccess(message);
                    return;
                }
            } else
            {
                if (listener != null)
                {
                    listener.onFailure(json);
                    return;
                }
            }
        } else
        {
            if (listener != null)
            {
                listener.onFailure(resp.getJson());
                return;
            }
        }
    }
}
