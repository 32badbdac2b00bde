/*
 * Runs an account login against the self-login validation endpoint on a pool thread and hands
 * outcomes back to the main looper through a Handler. loginAccount builds form values, posts them,
 * checks the Result code and both tokens, stores the credentials, then queues a second pool task
 * that reloads the shelf, tags, sync and cloud config. It then re-registers push under the user
 * id, broadcasts completion and posts the result. handleAuthResponse parses a token response into
 * token and openid, or into an error for postResult. Failure paths report the attempt to
 * QDLoginManager with the time elapsed since its last login time.
 */
package com.jaltelio.QDReader.component.user;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DeviceInfoUploader;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookshelfSyncManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.SettingListener;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.WebCookieManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

public class LoginHelper {
    public LoginHelper() {
        // Boolean.FALSE unboxes to false, so the print never runs and the constructor has no
        // runtime effect.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Overload with no message, so the callback receives only onError(code, data).
     */
    static void postResult(final int code, final String data, final Handler handler,
                           final LoginCallback callback) {
        postResult(code, data, handler, null, callback);
    }

    /**
     * With a non-null message the callback gets onSuccess(message) and then still onError(code,
     * data); the success post at the end of loginAccount therefore also delivers onError(0, ""). A
     * null or empty data becomes "". handler must not be null, since post is called on it
     * unconditionally.
     */
    static void postResult(final int code, final String data, final Handler handler, final String message,
                           final LoginCallback callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (message != null) {
                        callback.onSuccess(message);
                    }
                    callback.onError(code, TextUtils.isEmpty(data) ? "" : data);
                }
            }
        };
        handler.post(runnable);
    }


    /**
     * resp must not be null. errorCode is used only when reading the body throws; an HTTP-level
     * failure reports resp's own code instead.
     */
    public static void handleAuthResponse(QDHttpResp resp, final Handler handler, final ExtendedLoginCallback cb, final int errorCode) {
        if (resp.isSuccess()) {
            try {
                JSONObject tokenInfo = resp.getJson();
                final String token = tokenInfo.optString("access_token");
                final String openID = tokenInfo.optString("openid");

                // The token is masked in the log while openid is written in plain text.
                Logger.d("--access_token--:" + (TextUtils.isEmpty(token) ? "" : "******") + "  ;openid:" + openID);

                // Both values are required; otherwise errcode and errmsg come from the same body,
                // and optInt yields 0 when errcode is absent.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openID)) {
                    // 获取token失败
                    int errcode = tokenInfo.optInt("errcode");
                    String errmsg = tokenInfo.optString("errmsg");
                    QDLoginManager.getInstance().reportDevLogin(false, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                        -1, String.valueOf(errcode));
                    postResult(errcode, errmsg, handler, cb);
                    return;

                } else {
                    // On success nothing is delivered when handler is null, and cb may be null as
                    // well.
                    if (handler != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != cb)
                                    cb.onTokenReceived(token, openID);
                            }
                        });
                }
            } catch (final Exception e) {
                // Logs the cause's message when there is a cause, else the exception's own
                // message.
                Logger.d("Exception", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
                QDLoginManager.getInstance().reportDevLogin(false, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                        -1, String.valueOf(errorCode));
                postResult(errorCode, ErrorCode.getResultMessage(errorCode), handler, cb);
            }

        } else {
            // A non-success response is passed on as is, with no reportDevLogin call on this path.
            postResult(resp.getCode(), resp.getErrorMessage(), handler, cb);
        }
    }

    /**
     * 登录
     */
    public static void loginAccount(final String ywKey, final long ywGuid, final String ticket,
                                    final LoginCallback cb) {
        // Callbacks sent through postResult run on the UI thread. onResult and onStart below are
        // called directly on the pool thread instead.
        final Handler handler = new Handler(Looper.getMainLooper());


        final Runnable loginTask = new Runnable() {

            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();

                    values.put("appId", AppConfig.getInstance().getAppId() + "");
                    values.put("areaId", AppConfig.getInstance().getAreaId() + "");

                    // A non-empty ticket takes precedence and then ywguid and ywkey are not sent.
                    // A null or "" ticket sends the guid and key instead, for example ywguid
                    // "12345".
                    if (!TextUtils.isEmpty(ticket)) {
                        values.put("ticket", ticket);
                    } else {
                        values.put("ywguid", String.valueOf(ywGuid));
                        values.put("ywkey", ywKey);
                    }

                    values.put("loginfrom", AppConfig.getInstance().getAppId() + "");
                    values.put("fromSource", AppConfig.getInstance().getChannelId());
                    // The stored flag is sent as a string, defaulting to "false".
                    values.put("isFirstRegister", QDConfig.getInstance().GetSetting("registState", "false"));

                    QDHttpResp response = new HttpClientBuilder().build().post(Urls.getSelfLoginValidateUrl(), values);
                    // A null response or a body that yields no JSON both end as -20028.
                    final JSONObject jsonObject = response == null ? null : response.getJson();
                    if (jsonObject == null) {
                        QDLoginManager.getInstance().reportDevLogin(false, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                            -1, String.valueOf(-20028));
                        postResult(-20028, ErrorCode.getResultMessage(-20028), handler,
                                cb);
                        return;
                    }

                    // A missing Result defaults to -1 and so counts as a failure, with the
                    // server's Message forwarded.
                    int ret = jsonObject.optInt("Result", -1);
                    if (ret != 0) {
                        QDLoginManager.getInstance().reportDevLogin(false, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                                -1, String.valueOf(ret));
                        postResult(ret, jsonObject.optString("Message"), handler, cb);
                        return;
                    }

                    // Success is reported here, before the tokens are checked. An empty token
                    // later therefore also reports a failure for the same attempt.
                    QDLoginManager.getInstance().reportDevLogin(true, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                    -1, null);

                    // When Data is absent, data is null and the next call throws, which the outer
                    // catch turns into -20028.
                    JSONObject data = jsonObject.optJSONObject("Data");
                    final String cmfuToken = data.optString("CmfuToken");
                    final String userToken = data.optString("UserInfo");
                    // 是否为新用户
                    final boolean isNewUser = jsonObject.optInt("isNewUser", 0) == 1;

                    // optString returns "" rather than null for a missing key, so the length
                    // checks decide.
                    if (cmfuToken != null && cmfuToken.length() > 0 && userToken != null
                            && userToken.length() > 0) {
                        // The key and guid are stored as passed, also on the ticket path, where
                        // the guid may be just 0.
                        QDConfig.getInstance().SetSetting("SettingYWKey", ywKey);
                        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(ywGuid));
                        WebCookieManager.getInstance().setCmfuToken(cmfuToken);

                        QDUserManager.getInstance().setUserToken(userToken);
                        RequestThrottle.setR1RequestTime(true);
                        DeviceInfoUploader.uploadDeviceInfo();

                        if (cb != null) {
                            // Called synchronously on the pool thread, before any background
                            // reload starts.
                            cb.onResult(isNewUser);
                        }

                        // Cached shelf data is reset here, before postLoginTask reloads it.
                        BookShelfManager.getInstance().resetCachedData();

                        // Steps run in order: folder migration, book reload, tag reload, shelf
                        // sync, then the cloud config fetch.
                        final Runnable postLoginTask = new Runnable() {

                            @Override
                            public void run() {
                                BookShelfManager.getInstance().migrateCacheFolder();
                                BookShelfManager.getInstance().reloadBooks();
                                TagManager.getInstance().reload();
                                BookshelfSyncManager.getInstance().performSync();
                                RequestThrottle.setConfigRequestTime(true);
                                // 登录成功后拉云端配置
                                CloudConfig.getInstance().updateFromServer(AppHolder.getApplication(), new SettingListener() {
                                    @Override
                                    public void onSettingChanged(boolean result) {
                                        // Broadcast only when the update reports true. This intent
                                        // has no package set, unlike the login-complete one.
                                        if (result) {
                                            // 云端配置更新完成后发送广播
                                            Intent intent = new Intent("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");
                                            AppHolder.getApplication().getApplicationContext().sendBroadcast(intent);
                                        }
                                    }
                                });
                            }
                        };

                        // Queued without waiting, so the push registration and the broadcast below
                        // may finish before the reload does.
                        ThreadPool.getInstance(0).submit(postLoginTask);

                        // 告诉推送登录了
                        try {
                            // Unregisters and then registers under the current user id. A failure
                            // is only logged and does not stop the login.
                            XGPushManager.unregisterPush(AppHolder.getApplication());
                            XGPushManager.registerPush(
                                    AppHolder.getApplication(),
                                    String.valueOf(QDUserManager.getInstance().getUserId()));
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                        RequestThrottle.setPushHostRequestTime(true);

                        if (cb != null) {
                            // onStart is called after the login work is done, on the pool thread.
                            cb.onStart();
                        }
                        QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginSuccess");
                        Intent intent = new Intent("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
                        // Restricts delivery to this app's own package.
                        intent.setPackage(AppHolder.getApplication().getApplicationContext().getPackageName());
                        // The extra carries getCookie(), not the cmfuToken local.
                        intent.putExtra("CmfuToken", WebCookieManager.getInstance().getCookie());
                        AppHolder.getApplication().getApplicationContext().sendBroadcast(intent);

                        // Code 0 plus the response data as the message, so postResult calls
                        // onSuccess(data) followed by onError(0, "").
                        postResult(0, null, handler, response.getData(), cb);
                    } else {
                        // One of the tokens is empty; the failure is reported even though success
                        // was already reported above.
                        QDLoginManager.getInstance().reportDevLogin(false, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                            -1, String.valueOf(-20028));
                        postResult(-20028,
                                ErrorCode.getResultMessage(-20028), handler,
                                cb);
                    }
                } catch (Exception e) {
                    // 登陆失败
                    QDLoginManager.getInstance().reportDevLogin(false, System.currentTimeMillis() - QDLoginManager.getInstance().getLastLoginTime(),
                        -1, String.valueOf(-20028));
                    postResult(-20028,
                            ErrorCode.getResultMessage(-20028), handler, cb);
                }
            }
        };

        // Pool index 0 is the same pool that later receives postLoginTask.
        ThreadPool.getInstance(0).submit(loginTask);
    }
}
