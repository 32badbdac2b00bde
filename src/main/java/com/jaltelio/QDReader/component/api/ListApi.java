/*
 * Posts honor queries for a book and routes the replies through IntResultCallback or
 * ListResultCallback, which parse the JSON and call the caller's listener. parseItemList is the
 * shared step that turns the Data array into Honor objects.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Honor;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书籍荣誉Api
 */
public class ListApi {

    public ListApi() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 获取书籍荣誉数量
     *
     * @param resultListener
     */
    public static void fetchHonorCount(Context context, long bookId, boolean debug, IntResultListener resultListener) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();

        String url = Urls.getBookHonorCountUrl();

        ContentValues param = new ContentValues();

        param.put("bookid", String.valueOf(bookId));

        // IntResultCallback reads the reply's Data field as the count.
        IntResultCallback resultCallback = new IntResultCallback(resultListener);

        client.postAsyncWithValues(context.toString(), url, param, resultCallback);
    }

    /**
     * 获取书籍荣誉列表
     *
     * @param resultListener
     */
    public static void fetchCommonHonors(Context context, long bookId, boolean debug, int page, int count, ListResultListener resultListener) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();

        String url = Urls.getBookCommonHonorsUrl();

        ContentValues param = new ContentValues();

        param.put("bookid", String.valueOf(bookId));
        // page and count are sent as pageIndex and pageSize exactly as given; no range is checked
        // here.
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", String.valueOf(count));

        ListResultCallback resultCallback =
                new ListResultCallback(resultListener);

        client.postAsyncWithValues(context.toString(), url, param, resultCallback);
    }

    /**
     * 荣誉列表解析
     */
    static List<Honor> parseItemList(JSONArray array) {
        List<Honor> list = new ArrayList<Honor>();

        // A null or empty array gives an empty list, never null.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // Each array slot yields one Honor, in array order. An element that is not a JSON
                // object reaches the Honor constructor as null.
                JSONObject json = array.optJSONObject(i);
                Honor info = new Honor(json);
                list.add(info);
            }
        }
        return list;
    }
}
