/*
 * Handles the reply to the gender update, which posts to the user-center URL and gets user-center
 * data back. A nonzero Result reaches onError as "Message(Result)". Otherwise the whole reply
 * replaces the cached user-center entry, and the Data object is routed by its UserId to
 * onLoginSuccess, onLoginFailed or onEmptyUser. Each listener call is skipped when listener is
 * null.
 */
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

    GenderUpdateCallback(UserLoginListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(QDHttpResp resp)
    {
        if (listener != null)
        {
            listener.onError(resp.getErrorMessage());
        }
    }

    @Override
    public void onSuccess(QDHttpResp resp)
    {
        JSONObject json;
        String message;
        if (resp != null)
        {
            json = resp.getJson();
            int result = json.optInt("Result");
            message = json.optString("Message");
            if (result != 0)
            {
                if (listener != null)
                {
                    listener.onError((new StringBuilder()).append(message).append("(").append(result).append(")").toString());
                }
                return;
            }
        } else
        {
            return;
        }
        // Clearing before saving means the cached copy under the user-center URL becomes exactly
        // this reply.
        HttpCacheManager.getInstance().clearCache(Urls.getUserCenterUrl());
        HttpCacheManager.getInstance().saveCache(Urls.getUserCenterUrl(), json.toString());
        JSONObject data = json.optJSONObject("Data");
        if (data == null)
        {
            if (listener != null)
            {
                // If Data is missing even though Result is 0, the listener gets the localized
                // failure text followed by "(-10006)".
                listener.onError((new StringBuilder()).append(context.getResources().getString(ResStrings.user_center_toast_huoqushibai)).append("(").append(-10006).append(")").toString());
            }
            return;
        }
        // The stored SettingLoginOut value defaults to "0" when unset, and "0" never matches
        // "LoginFailed".
        String loginOutSetting = QDConfig.getInstance().GetSetting("SettingLoginOut", "0");
        // Because optInt falls back to its default, an absent UserId counts as 0, the same as an
        // explicit 0.
        if (data.optInt("UserId", 0) == 0)
        {
            // no user id: distinguish a previous failed login from an anonymous user
            if (loginOutSetting.equals("LoginFailed") && resp.getSubCode() != 1)
            {
                if (listener != null)
                {
                    // For example, the setting "LoginFailed" with sub-code 0 lands here. Sub-code
                    // 1, or any other setting, falls through to onEmptyUser.
                    listener.onLoginFailed(data);
                }
            } else
            if (listener != null)
            {
                listener.onEmptyUser(data);
                return;
            }
        } else
        if (listener != null)
        {
            listener.onLoginSuccess(data);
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
