/*
 * Groups user and message requests: a blocking fetch of system messages, a message receipt whose
 * result is ignored, a throttled and cached lookup of the push host, author book lists, message
 * type info, and a scan statistics event. Apart from getPushHost and reportScan, the methods
 * return the response or pass it to the caller's callback without reading it.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class UserApi {

    // 同步获取系统消息
    public static QDHttpResp getMsgList(String ug) {
        QDHttpClient client = new HttpClientBuilder()
                .setDebug(false)
                .setCookieEnabled(false)
                .build();

        // 获取完整地址
        String url = Urls.getMsgListUrl(ug);
        // getSync returns the reply as this method's result with no status check; the caller
        // parses it.
        QDHttpResp resp = client.getSync(url);

        return resp;
    }

    // 向服务器发送发消息的回执
    public static void addReceiveMsg(Context ctx, String requestID) {
        QDHttpClient client = new HttpClientBuilder().build();
        ContentValues cvParam = new ContentValues();
        // The request id is sent under "au"; both callback methods are empty, so the caller learns
        // nothing of the outcome.
        cvParam.put("au", requestID);

        // 获取完整地址
        String url = Urls.getAddReceiveMsgUrl();

        // 发送请求，结果不做处理
        client.postAsyncWithValues(ctx.toString(), url, cvParam,
                new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {

                    }
                });
    }

    public static String getPushHost() {
        String pushHost = null;

        // While the throttle says no new request is due, the last cached host is returned, which
        // is null if none was ever saved.
        if (!RequestThrottle.shouldRequestPushHost()) {
            pushHost = QDConfig.getInstance().GetSetting("SettingLastGetPushHostContent", null);
        } else {
            QDHttpClient client = new HttpClientBuilder().build();

            QDHttpResp resp = client.getSync(Urls.getPushHostUrl());

            if (resp != null) {
                JSONObject json = resp.getJson();
                // Only Result 0 updates the host, the throttle time and the cache. Any other reply
                // or a null response returns null, even if a cached host exists, and does not
                // reset the throttle time.
                if (json != null && json.optInt("Result", -1) == 0) {
                    pushHost = json.optString("Data");

                    // 更新请求时间
                    RequestThrottle.resetPushHostRequestTime();

                    // 保存内容到本地
                    QDConfig.getInstance().SetSetting("SettingLastGetPushHostContent", pushHost);
                }
            }
        }

        return pushHost;
    }

    /**
     * Same request as loadAuthorBooks: a GET to the author books URL with a default-built client.
     */
    public static void getAuthorBooks(Context ctx, long authorId, final HttpCallback callback) {
        HttpClientBuilder builder = new HttpClientBuilder();
        QDHttpClient client = builder.build();

        client.sendAsync(ctx.toString(), Urls.getAuthorBooksUrl(authorId), callback);
    }

    /**
     * 获取作者图书数据
     */
    public static void loadAuthorBooks(Context ctx,long authorId,final HttpCallback callback){
        HttpClientBuilder builder = new HttpClientBuilder();
        QDHttpClient client = builder.build();

        client.sendAsync(ctx.toString(), Urls.getAuthorBooksUrl(authorId), callback);
    }

    public static void getMessageTypeInfo(Context context, HttpCallback callback) {
        // This client turns on both cookies and debug output.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(true)
                .build();
        client.sendAsync(context.toString(), Urls.getMessageTypeInfoUrl(), callback);
    }

    /** Records that a scanned code opened the app, with the scanned link as the click URL. */
    public static void reportScan(Context ctx, String uri) {
        com.jaltelio.QDReader.component.stats.StatsReporter.track("qd_scancode", false,
                new com.jaltelio.QDReader.component.stats.ParamEntry(
                        com.jaltelio.QDReader.component.stats.ParamNames.PARAM_CLI_URL, uri));
    }
}
