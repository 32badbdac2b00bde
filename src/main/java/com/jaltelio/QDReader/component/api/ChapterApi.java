/*
 * Requests audio-book data (book info, chapters, chapter lists, topics, listings and cloud config)
 * and posts chapter purchases. Most methods pass the caller's HttpCallback straight to sendAsync.
 * requestChapterInfo wraps an AudioChapterListener in ChapterBuyResultCallback, and
 * postBuyChapters wraps an ApiCallback in ChapterBuyApiCallback, so those two deliver parsed
 * results instead of raw responses. Every method builds its own client and keeps no state.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

public class ChapterApi {
    /**
     * No state is set up. The guarded line never runs, since Boolean.FALSE unboxes to false.
     */
    public ChapterApi() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void requestAudioBook(Context context, long adid, HttpCallback callback) {
        // Cookies are disabled for this request. requestConfig and requestAudioTopic are the helpers
        // here that enable them.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        client.sendAsync(context.toString(), Urls.getAudioUrl(adid), callback);
    }

    /**
     * Uses the same URL as requestChapter, but ChapterBuyResultCallback reads the Result code. It
     * calls the listener's onEvent for 0, onResult for -11001, and onError otherwise.
     */
    public static void requestChapterInfo(Context context, long adid, long cid, int type, AudioChapterListener callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        client.sendAsync(context.toString(), Urls.getAudioChapterUrl(adid, cid, type), new ChapterBuyResultCallback(callback));
    }

    public static void requestAudioChapterList(Context context, long adid, long cid, String chapterpageindex, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        client.sendAsync(context.toString(), Urls.getAudioChapterListUrl(adid, cid, chapterpageindex), callback);
    }

    /**
     * Despite its name, this sends to the unbought-chapter-list URL for adid.
     */
    public static void requestBookInfo(Context context, long adid, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        client.sendAsync(context.toString(), Urls.getUnBuyAudioChapterListUrl(adid), callback);
    }

    /**
     * Delegates unchanged, so isfull becomes the "type" field of the purchase form.
     */
    public static void buyChapters(Context context, long id, String chapterList, int isfull, ApiCallback callback) {
        postBuyChapters(context, id, chapterList, isfull, callback);
    }

    /**
     * Posts adid and type as strings, chapterList as given, and buyType fixed at 0. Cookies and
     * debug keep the builder's defaults. ChapterBuyApiCallback turns a Result of 0 into onSuccess
     * and any other Result into onError.
     */
    public static void postBuyChapters(Context context, long id, String chapterList, int type, final ApiCallback buyCallback) {

        long currentTime = System.currentTimeMillis();
        ContentValues params = new ContentValues();
        params.put("adid", id+"");
        params.put("type", type+"");
        params.put("chapterList", chapterList);
        params.put("buyType", 0);
        String url = Urls.getBuyVipAudioChapterUrl();
        HttpClientBuilder builder = new HttpClientBuilder();
        QDHttpClient qdHttpClient = builder.build();
        qdHttpClient.postAsyncWithValues(context.toString(), url, params, new ChapterBuyApiCallback(buyCallback));
    }

    /**
     * The Context parameter is named tag and is used only for its toString().
     */
    public static void requestConfig(Context tag, HttpCallback callback) {
        HttpClientBuilder builder = new HttpClientBuilder();
        QDHttpClient client = builder.setCookieEnabled(true).build();
        client.sendAsync(tag.toString(), Urls.getCloudConfigUrl(), callback);
    }

    public static void requestAudioTopic(Context context, long adid, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        String url = Urls.getAudioTopicUrl(adid);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * index, size and count all go into the query URL unchanged.
     */
    public static void requestAllAudio(Context context, int index, int size, int count, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        String url = Urls.getAudioAllUrl(index, size, count);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * adid, chapterIndex and N go into the query URL with cookies off.
     */
    public static void requestSquareAudioList(Context context, long adid, int chapterIndex, int N, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        String url = Urls.getSquareAudioListUrl(adid, chapterIndex, N);
        client.sendAsync(context.toString(), url, callback);
    }


    /** The audio chapter (auto-buying it when type says so), answered as raw JSON. */
    public static void requestChapter(Context context, long adid, long cid, int type, HttpCallback callback) {
        // Unlike requestChapterInfo, the caller's callback receives the raw response, with no
        // Result parsing.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        client.sendAsync(context.toString(), Urls.getAudioChapterUrl(adid, cid, type), callback);
    }
}
