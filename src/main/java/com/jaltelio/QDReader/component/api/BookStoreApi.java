/*
 * Static helpers for book store data. Each builds a QDHttpClient with cookies enabled, turns its
 * arguments into a URL or POST fields, and sends one asynchronous request whose result goes
 * straight to the caller's HttpCallback. The debug flag goes to the builder where a method takes
 * one; fetchSearchTops and fetchRecommendList keep the builder's default. No response is parsed in
 * this class.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

/**
 * 书城相关Api
 */
public class BookStoreApi {

    public BookStoreApi() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void fetchRankingList(Context context, int position, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();

        String url = Urls.getBookStoreRankingListUrl(position);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchRankingBooks(Context context, int position, int page, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        String url = Urls.getBookStoreRankingBookUrl(position, page);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchBookAd(Context context, long bookId, String keyword, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        String url = Urls.getBookAdUrl(bookId, keyword);
        // The full ad URL, including bookId and keyword, is written to the error log on every
        // call.
        Logger.e(url);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchSanJiangList(Context context, int position, int page, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        // position 0 becomes 5 and any other position becomes 15 before the URL is built; page is
        // passed unchanged.
        String url = Urls.getBookStoreSanJiangListUrl(position == 0 ? 5 : 15, page);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchSpecialTopicList(Context context, int type, int page, int count, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        // The argument order differs: Urls takes page, count, type, while this method receives
        // type, page, count.
        String url = Urls.getBookStoreSpecialTopicListUrl(page, count, type);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchLastPage(Context context, long bookId, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();

        String url = Urls.getBookLastpageUrl(bookId);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void submitBookId(Context context, long bookId, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        ContentValues param = new ContentValues();
        param.put("bookId", String.valueOf(bookId));
        // Posts to the same URL as BookDetailTask's second request, but asynchronously and under
        // the key "bookId" rather than "bookid".
        String url = Urls.getNonAnonyUrl();
        client.postAsyncWithValues(context.toString(), url, param, callback);
    }

    public static void fetchTypedBookList(Context context, int type, long id, boolean debug, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();
        String url = Urls.getLastpageShuHuangThreeUrl(type, id);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchSearchTops(Context context, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();
        String url = Urls.getSearchTopsUrl();
        client.sendAsync(context.toString(), url, callback);
    }

    public static void fetchRecommendList(Context context, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();
        String url = Urls.getIntellRecommendUrl();
        client.sendAsync(context.toString(), url, callback);
    }
}
