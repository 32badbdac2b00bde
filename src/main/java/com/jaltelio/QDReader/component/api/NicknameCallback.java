package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class NicknameCallback extends HttpCallback
{
    final NicknameListener listener;

    NicknameCallback(NicknameListener resultlistener2)
    {
        listener = resultlistener2;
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
            listener.onFailure(qdhttpresp.getJson());
        }
    }

    /**
     * On any rejection the listener gets the raw JSON and reads Result and Message itself.
     */
    @Override
    public void onSuccess(QDHttpResp qdhttpresp)
    {
        if (qdhttpresp != null && qdhttpresp.isSuccess())
        {
            JSONObject jsonobject = qdhttpresp.getJson();
            if (jsonobject == null)
            {
                if (listener != null)
                {
                    // The JSON is null here, so onFailure can receive null.
                    listener.onFailure(jsonobject);
                }
                return;
            }
            int i = jsonobject.optInt("Result");
            String s = jsonobject.optString("Message");
            if (i == 0)
            {
                if (listener != null)
                {
                    listener.onSuccess(s);
                    return;
                }
            } else
            {
                if (listener != null)
                {
                    listener.onFailure(jsonobject);
                    return;
                }
            }
        } else
        {
            if (listener != null)
            {
                // A response not marked successful still goes to onFailure with its JSON body.
                listener.onFailure(qdhttpresp.getJson());
                return;
            }
        }
    }
}
