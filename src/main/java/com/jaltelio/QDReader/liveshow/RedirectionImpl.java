/*
 * Routes URLs from the live-show module to app pages: recharge URLs open the charge page for
 * logged-in users and the login page otherwise, go_login opens login, and all others are dropped.
 */
package com.jaltelio.QDReader.liveshow;

import android.app.Activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.helper.Navigator;
import com.qq.reader.liveshow.inject.IRedirection;
import com.qq.reader.liveshow.utils.SxbLog;

/**
 * 实现页面跳转
 * (1)充值页面
 * (2)登录页面
 **/
public class RedirectionImpl implements IRedirection {
    public RedirectionImpl() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void doExecute(Activity activity,  String aExecuteUrl) {
        SxbLog.i("RedirectionImpl", aExecuteUrl);
        // Substring checks run in this order, so a URL containing both liveshow and recharge is
        // ignored; a URL matching no branch is also ignored, and aExecuteUrl must be non-null.
        if (aExecuteUrl.contains("dialogshare") || aExecuteUrl.contains("http://") || aExecuteUrl.contains("liveshow")) {
            // 这些链接不做跳转
        } else if (aExecuteUrl.contains("recharge")) {
            if (!QDUserManager.getInstance().isLoggedIn()) {
                Navigator.getInstance().openLogin(activity);
            } else {
                Navigator.getInstance().openChargeDetail(activity);
            }
        } else if (aExecuteUrl.contains("go_login")) {
            Navigator.getInstance().openLogin(activity);
        }
    }
}
