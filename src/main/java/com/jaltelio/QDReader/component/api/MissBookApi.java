/*
 * Fetches this week's recommended list over GET and keeps the first book's name and the list size
 * in settings, so a later failed request can still report the last known values.
 * loadLocalNotifyInfo only builds a URL and hands the raw response to the caller's callback.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.component.bll.callback.MissBookCallback;
import com.jaltelio.QDReader.component.entity.BookInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissBookApi {
    // 获取本周错过的神作信息
    public static void loadMissBookInfo(Context ctx, final MissBookCallback callback) {
        // Each call builds its own client with cookies on and debug output off. The global id and
        // site type come from settings with "0" as the default, and a stored site type that is not
        // an integer makes Integer.valueOf throw before any request is sent.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(false).build();

        // 获取完整地址
        String url = Urls.getWeeklyRecommendUrl(
                String.valueOf(QDConfig.getInstance().GetSetting("SettingUedasGlobalId", "0")),
                Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")));

        // 发送请求
        client.sendAsync(ctx.toString(), url, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                // Failure reports the name and count saved by the last successful fetch, or empty
                // strings if none was ever saved.
                String cachedBookName = QDConfig.getInstance().GetSetting("SettingMissBookWeekNotifyBookName", "");
                String cachedBookNumber = QDConfig.getInstance().GetSetting("SettingMissBookWeekNotifyBookNumber", "");
                callback.onError(cachedBookName, cachedBookNumber);
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp != null) {
                    JSONObject jsonObject = resp.getJson();
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("Result");

                        // A negative Result is handled like a failed request, so the caller again
                        // gets the cached values; zero and positive codes go on to parse Data.
                        if (code < 0) {
                            onFailure(resp);
                        } else {
                            JSONArray dataArray = jsonObject.optJSONArray("Data");

                            if (dataArray != null) {
                                try {
                                    // An empty or absent Data array calls neither callback method
                                    // and leaves the saved values as they were.
                                    if (dataArray.length() > 0) {
                                        JSONObject item = dataArray.getJSONObject(0);
                                        BookInfo info = new BookInfo(item);
                                        // Only the first entry is parsed, but the count sent is
                                        // the length of the whole array; for example, three
                                        // entries give the first book's name and "3".
                                        callback.onSuccess(info.bookName, String.valueOf(dataArray.length()));

                                        // Settings are written after the callback, so the cache
                                        // changes only once onSuccess returns normally; anything
                                        // thrown by BookInfo, the callback or these writes is
                                        // logged and dropped.
                                        QDConfig.getInstance().SetSetting("SettingMissBookWeekNotifyBookName", info.bookName);
                                        // 保存最新的书籍数量
                                        QDConfig.getInstance().SetSetting("SettingMissBookWeekNotifyBookNumber", String.valueOf(dataArray.length()));
                                    }
                                } catch (Exception e) {
                                    Logger.exception(e);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // 获取当地和群组的消息
    public static void loadLocalNotifyInfo(Context ctx, String ugid, String userId,
                                           HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(false).build();

        // 获取完整地址
        String url = Urls.getLocalNotifyInfoUrl(ugid, userId);
        // The caller's callback receives the response unparsed.
        client.sendAsync(ctx.toString(), url, callback);
    }
}
