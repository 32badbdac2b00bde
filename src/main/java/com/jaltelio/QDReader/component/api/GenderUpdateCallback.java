package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.HttpCacheManager;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class GenderUpdateCallback extends HttpCallback
{
    final UserLoginListener listener;
    final Context context;

    GenderUpdateCallback(UserLoginListener userloginlistener, Context context1)
    {
        listener = userloginlistener;
        context = context1;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(QDHttpResp qdhttpresp)
    {
        if (listener != null)
        {
            listener.onError(qdhttpresp.getErrorMessage());
        }
    }

    /**
     * A null response ends silently without calling any listener method.
     */
    @Override
    public void onSuccess(QDHttpResp qdhttpresp)
    {
        JSONObject jsonresp;
        String s;
        if (qdhttpresp != null)
        {
            jsonresp = qdhttpresp.getJson();
            int i = jsonresp.optInt("Result");
            s = jsonresp.optString("Message");
            if (i != 0)
            {
                if (listener != null)
                {
                    // Errors read as Message followed by the code, e.g. "busy(3)".
                    listener.onError((new StringBuilder()).append(s).append("(").append(i).append(")").toString());
                }
                return;
            }
        } else
        {
            return;
        }
        // The whole response is cached under the user-center URL before Data is checked, so a
        // reply with no Data still replaces the cache.
        HttpCacheManager.getInstance().clearCache(Urls.getUserCenterUrl());
        HttpCacheManager.getInstance().saveCache(Urls.getUserCenterUrl(), jsonresp.toString());
        JSONObject jsonobject = jsonresp.optJSONObject("Data");
        if (jsonobject == null)
        {
            if (listener != null)
            {
                // Data is missing, so a localized failure text is reported with the fixed code
                // -10006 appended.
                listener.onError((new StringBuilder()).append(context.getResources().getString(ResStrings.user_center_toast_huoqushibai)).append("(").append(-10006).append(")").toString());
            }
            return;
        }
        String loginOutSetting = QDConfig.getInstance().GetSetting("SettingLoginOut", "0");
        if (jsonobject.optInt("UserId", 0) == 0)
        {
            // no user id: distinguish a previous failed login from an anonymous user
            if (loginOutSetting.equals("LoginFailed") && qdhttpresp.getSubCode() != 1)
            {
                if (listener != null)
                {
                    listener.onLoginFailed(jsonobject);
                }
            } else
            if (listener != null)
            {
                listener.onEmptyUser(jsonobject);
                return;
            }
        } else
        if (listener != null)
        {
            listener.onLoginSuccess(jsonobject);
            return;
        }
    }

    @Override
    public void onFinish()
    {
        if (listener != null)
        {
            listener.onFinish();
        }
    }
}
