package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the book discussion area (chat, admins, fans levels, reports) and of red packets.
 * Every request is tagged with the context, so it can be cancelled with it.
 */
public class DiscussAreaApi {

    private DiscussAreaApi() {
    }

    private static QDHttpClient client() {
        return new HttpClientBuilder().setCookieEnabled(true).build();
    }

    /** Fetches a full address. */
    public static void fetchByUrl(Context context, String url, HttpCallback callback) {
        client().sendAsync(context.toString(), url, callback);
    }

    /** Checks an SMS code against the session it was sent for. */
    public static void checkSmsCode(Context context, String code, String sessionKey, HttpCallback callback) {
        client().sendAsync(context.toString(), Urls.getCheckSmsCodeGlobalUrl(code, sessionKey), callback);
    }

    /** One page of a book's discussion messages older than timeSpan (0: the newest). */
    public static void requestChatList(Context context, long bookId, int type, int pageIndex, int pageSize,
                                        long timeSpan, JsonCallback callback) {
        String url = Urls.getHongBaoChatListUrl(String.valueOf(bookId), String.valueOf(type),
                String.valueOf(pageIndex), String.valueOf(pageSize), String.valueOf(timeSpan));
        client().sendAsync(context.toString(), url, wrap(callback));
    }

    /** One red packet of the discussion area. */
    public static void requestHongBaoDetail(Context context, long hongBaoId, JsonCallback callback) {
        ContentValues values = new ContentValues();
        values.put("hongBaoId", String.valueOf(hongBaoId));
        client().postAsyncWithValues(context.toString(), Urls.getHongBaoByIdUrl(), values, wrap(callback));
    }

    public static void requestBookDetail(Context context, long bookId, HttpCallback callback) {
        client().sendAsync(context.toString(), Urls.getBookInfoUrl(bookId), callback);
    }

    /** A fresh unique id for the red packet about to be sent in a book (its Data.UniqueID). */
    public static void requestHongBaoUniqueId(Context context, long bookId, HttpCallback callback) {
        client().sendAsync(context.toString(), Urls.getHongBaoUuidUrl(), callback);
    }

    /** The discussion area's settings for the user, changed since lastUpdate. */
    public static void requestChatConfig(Context context, long bookId, long lastUpdate, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("lastUpdate", String.valueOf(lastUpdate));
        client().postAsyncWithValues(context.toString(), Urls.getHongBaoChatConfUrl(), values, callback);
    }

    /** The red packet rules (amounts, counts, fee) for sending one in a book's chapter. */
    public static void requestHongBaoRule(Context context, long bookId, int chapterId, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("chapterId", String.valueOf(chapterId));
        client().postAsyncWithValues(context.toString(), Urls.getHongBaoConfInfoUrl(), values, callback);
    }

    /** Makes a user an admin of the area (type 1) or takes the role away (type 0). */
    public static void setAdmin(Context context, long bookId, long userId, int type, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("userId", String.valueOf(userId));
        values.put("type", String.valueOf(type));
        client().postAsyncWithValues(context.toString(), Urls.getSetDiscussAreaAdminUrl(), values, callback);
    }

    /** The fans levels that may be chosen for the area. */
    public static void requestFansLevels(Context context, HttpCallback callback) {
        client().sendAsync(context.toString(), Urls.getDiscussAreaFansListUrl(), callback);
    }

    /** The admins of a book's area. */
    public static void requestAdminList(Context context, long bookId, HttpCallback callback) {
        client().sendAsync(context.toString(), Urls.getDiscussAreaAdminListUrl(String.valueOf(bookId)), callback);
    }

    /** Sets the lowest fans level that may speak in a book's area. */
    public static void setFansLevel(Context context, long bookId, int level, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("level", String.valueOf(level));
        client().postAsyncWithValues(context.toString(), Urls.getSetDiscussAreaFansLevelUrl(), values, callback);
    }

    /** Sends a red packet; uniqueId keeps a repeated submit from paying twice. */
    public static void sendHongBao(Context context, HongBaoItem hongBao, String uniqueId, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(hongBao.bookId));
        values.put("type", String.valueOf(hongBao.ruleType));
        values.put("totalMoney", String.valueOf(hongBao.totalMoney));
        values.put("count", String.valueOf(hongBao.leftCount));
        values.put("grabCount", String.valueOf(hongBao.grabCount));
        values.put("message", hongBao.extraText == null ? "" : hongBao.extraText);
        values.put("uniqueId", uniqueId);
        client().postAsyncWithValues(context.toString(), Urls.getSendHongBaoUrl(), values, callback);
    }

    /** Reports a message (or silences its writer for silenceTime with the chosen option). */
    public static void submitReport(Context context, int reportType, int silenceTime, int silenceOption,
                                    RedPacketInfo message, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("type", String.valueOf(reportType));
        values.put("silenceTime", String.valueOf(silenceTime));
        values.put("option", String.valueOf(silenceOption));
        if (message != null) {
            values.put("bookId", String.valueOf(message.bookId));
            values.put("itemId", String.valueOf(message.itemId));
            values.put("hongBaoId", String.valueOf(message.hongBaoId));
        }
        client().postAsyncWithValues(context.toString(), Urls.getHongBaoReportUrl(), values, callback);
    }

    /** The reasons a message may be reported for. */
    public static void requestReportReasons(Context context, int type, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("type", String.valueOf(type));
        client().postAsyncWithValues(context.toString(), Urls.getReportReasonUrl(), values, callback);
    }

    /** Whether a chapter has red packets newer than timeStamp. */
    public static void checkChapterHongBao(Context context, long bookId, long chapterId, String timeStamp,
                                                   int type, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("timeStamp", timeStamp);
        values.put("type", String.valueOf(type));
        client().postAsyncWithValues(context.toString(), Urls.getCheckIsHaveHongBaoUrl(), values, callback);
    }

    /**
     * Turns a response into JsonCallback calls: a failed request goes to onResponse, a body
     * without JSON to onError, a Result other than 0 to onFailed(Message). With Result 0 the
     * list (a "Data" array, or the "DataList" of a "Data" object) goes to onArrayLoaded, then
     * the whole answer to onObjectLoaded.
     */
    static HttpCallback wrap(final JsonCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp == null ? null : resp.getJson();
                if (json == null) {
                    callback.onError(resp == null ? "" : resp.getErrorMessage());
                    return;
                }
                if (json.optInt("Result", -1) != 0) {
                    callback.onFailed(json.optString("Message"));
                    return;
                }
                JSONObject data = json.optJSONObject("Data");
                JSONArray list = data != null ? data.optJSONArray("DataList") : json.optJSONArray("Data");
                callback.onArrayLoaded(list);
                callback.onObjectLoaded(json);
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                callback.onResponse(resp);
            }
        };
    }
}
