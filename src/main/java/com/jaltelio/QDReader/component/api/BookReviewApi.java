/*
 * Sends report requests for book comments, chapters and audio-chapter comments, and fetches the
 * list of report reasons. Each method builds its own client with debug off and issues one
 * sendAsync call. Reason text is URL-encoded into the URL, so every request carries its data in
 * the query rather than a form body.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

import java.net.URLEncoder;

//书评接口
public class BookReviewApi {
    /**
     * Holds no state. The guarded line never runs, because Boolean.FALSE unboxes to false.
     */
    public BookReviewApi() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * bookId is an int here, unlike the long ids in the report methods.
     */
    public static void fetchReportReasons(Context context,int bookId, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getCommentReportReasonsUrl(bookId);
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * The reason is URL-encoded before Urls builds the URL, so a null reason throws before
     * anything is sent.
     */
    public static void reportComment(Context context,long bookId, long commentId, String reason, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getCommentReportUrl(bookId, commentId, URLEncoder.encode(reason));
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    public static void reportChapter(Context context,long bookId, long eventId, String reason, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        // Same as reportComment, but sent to the chapter report URL with an event id.
        String url = Urls.getChapterReportUrl(bookId, eventId, URLEncoder.encode(reason));
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }

    /**
     * The two ids here are a comment id and a reply id rather than a book id.
     */
    public static void reportAudioChapter(Context context,long commentId, long replyId, String reason, JsonHttpCallback httpNotify) {
        QDHttpClient httpClient = new HttpClientBuilder()
                .setDebug(false)
                .build();
        String url = Urls.getAudioChapterReportUrl(commentId, replyId, URLEncoder.encode(reason));
        httpClient.sendAsync(context.toString(), url, httpNotify);
    }
}
