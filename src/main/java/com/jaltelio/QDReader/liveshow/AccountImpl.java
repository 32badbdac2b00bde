/*
 * Gives the live-show module's IAccount the current user's nickname and avatar, taken from a
 * StringPair2, and sends login requests through the registered redirection. The pair's key holds
 * the nickname and its value the avatar URL; setUserInfo replaces the pair used by later
 * getSelfInfo calls.
 */
package com.jaltelio.QDReader.liveshow;

import android.app.Activity;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.StringPair2;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.qq.reader.liveshow.inject.IAccount;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.utils.ServerUrl;

import java.util.HashMap;
import java.util.Map;

public class AccountImpl implements IAccount {
    private StringPair2 userInfo;

    public void setUserInfo(StringPair2 aUserInfo) {
        userInfo = aUserInfo;
    }

    public AccountImpl(StringPair2 aUserInfo) {
        userInfo = aUserInfo;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void doLogin(Activity activity) {
        // The login URL is handed to the IRedirection registered with QavsdkInitializer, which
        // decides which page to open.
        QavsdkInitializer.getInitalizer().getIRedirection().doExecute(activity,ServerUrl.QURL.getLoginUrl());
    }

    @Override
    public Map<String, String> getSelfInfo(Context context) {
        Map<String, String> userInfos = new HashMap<String, String>();
        if (context != null) {
            Logger.e("AccountImpl userInfo.nickName", userInfo.key);
            Logger.e("AccountImpl userInfo.avatarUrl", userInfo.value);
            userInfos.put("user_nick", userInfo.key);
            userInfos.put("user_avatar", userInfo.value);
            userInfos.put("user_id", "loginid");
            userInfos.put("user_balance", "300");
        }
        return userInfos;
    }
}
