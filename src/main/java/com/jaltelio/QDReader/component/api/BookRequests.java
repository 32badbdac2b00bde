/*
 * Fires one asynchronous HTTP request per call and reports the outcome through the caller's
 * HttpCallback. Each method builds a fresh QDHttpClient from HttpClientBuilder and gets its URL
 * from Urls, so no state is shared between calls. Only fetchWithFlag and requestPagedList enable
 * cookies and take a debug flag.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

public class BookRequests {
    public BookRequests() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Posts the caller's contentValues as they are to the URL built for "addreview". The context
     * is used only through its toString() value, which goes in as the client's first argument.
     */
    public static void postReview(Context context, ContentValues contentValues, HttpCallback callback) {
        QDHttpClient qdHttpClient = new HttpClientBuilder().setCookieEnabled(false).build();
        String url = Urls.getSubmitFeedBackUrl("addreview");
        qdHttpClient.postAsyncWithValues(context.toString(), url, contentValues, callback);
    }

    /**
     * The four strings go into the URL unchanged. This is the only method here that uses sendAsync
     * instead of posting a body.
     */
    public static void getWithParams(Context context, HttpCallback callback, String pageIndex, String sort, String rating, String pageSize) {
        QDHttpClient qdHttpClient = new HttpClientBuilder().setCookieEnabled(false).build();
        String url = Urls.getSubmitFeedBackHistoryUrl(pageIndex, sort, rating, pageSize);
        qdHttpClient.sendAsync(context.toString(), url, callback);
    }

    public static void fetchWithFlag(Context context, boolean debug, HttpCallback callback) {
        QDHttpClient qdHttpClient = new HttpClientBuilder().setCookieEnabled(true).setDebug(debug).build();
        String url = Urls.getAutoBuyUrl();
        qdHttpClient.postAsyncWithValues(context.toString(), url, null, callback);
    }

    /**
     * isDing picks the set URL when true and the cancel URL when false. The id goes into the body
     * as text, so 1024 becomes "1024".
     */
    public static void requestBookUpdates(Context context, long id, boolean isDing, HttpCallback callback) {
        QDHttpClient qdHttpClient = new HttpClientBuilder().setCookieEnabled(false).build();
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookId", "" + id);
        String url = isDing ? Urls.getChapterSetUrl() : Urls.getChapterCancelUrl();
        qdHttpClient.postAsyncWithValues(context.toString(), url, contentValues, callback);
    }

    public static void requestPagedList(Context context, boolean debug, HttpCallback callback, int pageIndex, int pageSize) {
        // A zero or negative page index or size returns before any client is built, so the
        // callback is never invoked. For example, pageIndex 0 with pageSize 20 sends nothing.
        if (pageIndex <= 0 || pageSize <= 0) {
            return;
        } else {
            QDHttpClient qdHttpClient = new HttpClientBuilder().setCookieEnabled(true).setDebug(debug).build();
            String url = Urls.getUpDateListUrl();
            ContentValues contentValues = new ContentValues();
            contentValues.put("pageIndex", String.valueOf(pageIndex));
            contentValues.put("pageSize", String.valueOf(pageSize));
            qdHttpClient.postAsyncWithValues(context.toString(), url, contentValues, callback);
        }
    }

}
