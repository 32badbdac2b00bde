/*
 * Fetches a book's fans data over a cookie-enabled client and turns the JSON into entities for a
 * FansDataCallback. Each public loader builds its URL and hands load a DataHandler. load checks
 * the response and calls the handler only when Result is 0, so a handler can assume a parsed,
 * successful body. The shared instance keeps no state between calls, and each request is tagged
 * with context.toString().
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.FameUserInfo;
import com.jaltelio.QDReader.component.entity.FansRankInfo;
import com.jaltelio.QDReader.component.entity.RankUser;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a book's fans data: its hall of fame, a page of its fans ranking, and one user's fans
 * standing. Answers with Result 0 go to the matching FansDataCallback method, other Results to
 * onFailed(Message), failed requests to onError.
 */
public class FansDataLoader {

    private static FansDataLoader instance;

    private FansDataLoader() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized FansDataLoader getInstance() {
        if (instance == null) {
            instance = new FansDataLoader();
        }
        return instance;
    }

    /**
     * This is the Result-0 branch of load. It receives the whole answer, not just Data, and must
     * call the callback itself.
     */
    private interface DataHandler {
        void handle(JSONObject json);
    }

    private static void load(Context context, String url, boolean useCache, final FansDataCallback callback, final DataHandler handler) {
        // useCache goes straight into setDebug, and each caller decides its sense: loadFameList
        // passes !forceRefresh, loadRankPage passes its own useCache, and loadUserFansInfo passes
        // firstLoad.
        new HttpClientBuilder().setCookieEnabled(true).setDebug(useCache).build().sendAsync(context.toString(), url,
                new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        JSONObject json = resp == null ? null : resp.getJson();
                        if (json == null) {
                            callback.onError(resp == null ? "" : resp.getErrorMessage());
                        } else if (json.optInt("Result", -1) != 0) {
                            callback.onFailed(json.optString("Message"));
                        } else {
                            handler.handle(json);
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        // Transport failures also go to onError, so callers cannot tell them apart
                        // from a body without JSON.
                        callback.onError(resp == null ? "" : resp.getErrorMessage());
                    }
                });
    }

    /** The book's hall of fame ("Data" array). forceRefresh skips the cache. */
    public void loadFameList(Context context, long bookId, boolean forceRefresh, final FansDataCallback callback) {
        load(context, Urls.getBookFansFamesUrl(bookId), !forceRefresh, callback, new DataHandler() {
            @Override
            public void handle(JSONObject json) {
                List<FameUserInfo> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("Data");
                // A missing or non-array Data leaves the list empty, and onFameList is still
                // called.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new FameUserInfo(array.optJSONObject(i)));
                }
                callback.onFameList(list);
            }
        });
    }

    /** One page of the fans ranking ("Data": {"TotalCount", "DataList"}). */
    public void loadRankPage(Context context, int pageIndex, long bookId, int pageSize, boolean useCache,
                             final FansDataCallback callback) {
        load(context, Urls.getFansListUrl(pageIndex, bookId, pageSize), useCache, callback, new DataHandler() {
            @Override
            public void handle(JSONObject json) {
                JSONObject data = json.optJSONObject("Data");
                List<RankUser> list = new ArrayList<>();
                JSONArray array = data == null ? null : data.optJSONArray("DataList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new RankUser(array.optJSONObject(i)));
                }
                // Example: Data {TotalCount: 25, DataList of 2 entries} yields two RankUsers and a
                // total of 25. Without a Data object, the page is empty with a total of 0.
                callback.onRankPage(list, data == null ? 0 : data.optLong("TotalCount"));
            }
        });
    }

    /** The user's fans value and rank in the book ("Data" object). */
    public void loadUserFansInfo(Context context, long userId, long bookId, boolean firstLoad, final FansDataCallback callback) {
        load(context, Urls.getUserBookFansValueUrl(userId, bookId), firstLoad, callback, new DataHandler() {
            @Override
            public void handle(JSONObject json) {
                // Data is passed as it is, so a missing Data object reaches FansRankInfo as null.
                callback.onDetail(new FansRankInfo(json.optJSONObject("Data")));
            }
        });
    }
}
