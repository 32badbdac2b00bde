/*
 * Account hooks: returns the current user's info as string pairs, and starts login.
 */
package com.qq.reader.liveshow.inject;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface IAccount {
    /**
     * 获取自己的信息
     */
    Map<String,String > getSelfInfo(Context context);

    /**
     * 调用登录
     */
    void doLogin(Activity activity);
}
