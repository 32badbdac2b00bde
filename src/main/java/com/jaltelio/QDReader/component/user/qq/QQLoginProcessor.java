/*
 * Drives a QQ quick login through WtloginHelper and turns its listener answers into
 * QQLoginCallBack calls. sendLoginRequest stores the callback, builds the helper once with the
 * listener, and starts quickLogin. The activity result is handed to loginByQQ, which passes the
 * intent data to the helper. The callback is a shared field read when the listener answers;
 * onDestroy clears it, so later answers reach no one.
 */
package com.jaltelio.QDReader.component.user.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.IQQLoginProcess;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

public class QQLoginProcessor implements IQQLoginProcess {
    /**
     * 快速登录使用的appid（占位值）
     **/
    private static final long QQ_APP_ID = 0L;
    /**
     * 登录抽象参数
     **/
    private WtloginHelper helper;
    /**
     * 登录过程回调
     **/
    private WtloginListener listener;
    /**
     * Replaced by each sendLoginRequest or loginByQQ call; the listener reads whatever is stored
     * when it answers.
     */
    QDLoginManager.QQLoginCallBack callback;

    public QQLoginProcessor() {
        listener = new WtloginListener() {

            // Kept on the listener between answers but overwritten on every answer.
            String ticket;

            @Override
            public void onQuickLogin(String sAppName, WtloginHelper.QuickLoginParam retParam, int nRet, ErrMsg errMsg) {
                // 快速登录接口返回
                WUserSigInfo userSigInfo = retParam.userSigInfo;
                // On failure the callback gets onError twice: first with errMsg and nRet, then
                // with "" and -40003, because ticket is null. With nRet 0 but an empty ticket,
                // only the -40003 call happens.
                if (nRet == 0) {
                    ticket = extractTicket(userSigInfo, sAppName);
                } else // 快速登录失败
                {
                    ticket = null;
                    if (callback != null) {
                        callback.onError(errMsg.getMessage(), nRet);
                    }
                }

                if (!TextUtils.isEmpty(ticket)) {
                    // 登录成功
                    if (callback != null) {
                        callback.onSuccess(userSigInfo.uin, ticket);
                    }
                } else {
                    // 登录失败
                    Logger.e("GetTicketSig is null" + nRet);
                    if (callback != null) {
                        callback.onError("", -40003);
                    }
                }
            }
        };
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * onStart goes to the passed callback before it is stored. The activity also serves as the
     * helper's context on the first call.
     */
    @Override
    public void sendLoginRequest(Activity activity, String account, QDLoginManager.QQLoginCallBack callback) {
        // 开始调用登录
        if (callback != null) {
            callback.onStart();
        }
        // 保存callback对象
        this.callback = callback;
        initHelper(activity);
        startQuickLogin(activity, account);
    }

    @Override
    public void loginByQQ(Context context, Intent data, QDLoginManager.QQLoginCallBack callback) {
        this.callback = callback;
        initHelper(context);
        // Only a return of -1001 is accepted; any other value goes straight to the callback as the
        // error code.
        int ret = helper.onQuickLoginActivityResultData(buildQuickLoginParam(), data);
        if (-1001 != ret) {
            Logger.e("onQuickLoginActivityResultData failed " + ret);
            if (this.callback != null) {
                this.callback.onError("", ret);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The helper and listener remain, but any listener answer after this finds no callback.
        if (null != this.callback) {
            this.callback = null;
        }
    }

    private void initHelper(Context context) {
        // Built only once, so the context from the first call is kept and later contexts are
        // ignored.
        if (helper == null) {
            helper = new WtloginHelper(context);
            helper.SetImgType(4);
            helper.SetListener(listener);
        }
    }

    private void startQuickLogin(Activity activity, String account) {
        // initHelper always runs first on the path from sendLoginRequest, so helper is set here.
        if (helper != null) {
            int ret = helper.quickLogin(activity, QQ_APP_ID, 1L, account, null);
            // Any non-zero return is passed to the callback as the error code.
            if (ret != 0) {
                Logger.e("quickLogin failed ret:" + ret);
                // e.g. QQ not installed: the listener never answers, so the caller hears it here
                if (callback != null) {
                    callback.onError("", ret);
                }
            }
        }
    }

    /**
     * Built fresh on each call, with the same appid and the same 4096 sig mask that extractTicket
     * reads.
     */
    private WtloginHelper.QuickLoginParam buildQuickLoginParam() {
        WtloginHelper.QuickLoginParam param = new WtloginHelper.QuickLoginParam();
        param.appid = QQ_APP_ID;
        param.sigMap = 4096;
        param.userSigInfo._domains.add("reader.example");
        return param;
    }

    // 取Ticket
    private String extractTicket(WUserSigInfo loginInfo, String sAppName) {
        // Uses the same 4096 mask as the param. A null result gives a null ticket, which leads to
        // the -40003 error; bytes are decoded with the platform default charset.
        byte[] buf = WtloginHelper.GetTicketSig(loginInfo, 4096);
        return buf == null ? null : new String(buf);
    }

}
