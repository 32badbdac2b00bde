/*
 * Wraps the chapter-review and sentence-comment endpoints as static calls that keep no state
 * between calls. Each method builds a new QDHttpClient and a ContentValues form of ids and
 * options, then posts it to an endpoint from Urls. The reply goes to the caller's HttpCallback.
 * getEssenceReview and getReviewSwitch instead block for the reply and return the QDHttpResp.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.net.URLEncoder;

public class ChapterReviewApi {

    /**
     * tabId picks the sort field: 0 sends "agreeOrder", 1 sends "timeOrder", and any other value
     * sends neither. reviewType and guid are put into the form as numbers rather than strings, and
     * guid is sent as "reviewId".
     */
    public static void requestReviewList(Context context, long bookId, long chapterId, int reviewType, int tabId, long guid, int pageIndex, int pageSize, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        // Form keys are case-sensitive. This method and getEssenceReview use "bookid", while the
        // other methods use "bookId".
        values.put("bookid", String.valueOf(bookId));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("pageIndex", String.valueOf(pageIndex));
        values.put("pageSize", String.valueOf(pageSize));
        values.put("reviewtype", reviewType);
        values.put("reviewId", guid);
        if (tabId == 0) {
            values.put("agreeOrder", 0);
        } else if (tabId == 1) {
            values.put("timeOrder", 0);
        }
        String url = Urls.getChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * Blocks for the reply and returns it. The form carries only the book and chapter ids.
     */
    public static QDHttpResp getEssenceReview(long bookId, long chapterId) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("bookid", String.valueOf(bookId));
        values.put("chapterId", String.valueOf(chapterId));
        String url = Urls.getEssenceReviewUrl();
        return client.postSync(url, values);
    }

    public static void postChapterComment(Context context, long bookId, long chapterId, String content, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("bookid", String.valueOf(bookId));
        values.put("chapterId", String.valueOf(chapterId));
        // The one-argument URLEncoder.encode uses the platform default charset and throws
        // NullPointerException for null content.
        values.put("content", URLEncoder.encode(content));
        String url = Urls.getAddChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * Posts an empty form, and the list of reasons comes back through the callback.
     */
    public static void fetchReportReasons(Context context, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        ContentValues values = new ContentValues();
        String url = Urls.getChapterReviewReportReasonUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * guid names the review being reported. authorId is sent as "beReportYwGuid" and userId as
     * "beReportUserId".
     */
    public static void reportReview(Context context, long bookId, long chapterId, long guid, int reportReason, long authorId, long userId, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("reviewId", String.valueOf(guid));
        values.put("reportReason", String.valueOf(reportReason));
        values.put("beReportYwGuid", String.valueOf(authorId));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("beReportUserId", String.valueOf(userId));
        String url = Urls.getReportChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * The review is identified by guid together with the chapter and book ids.
     */
    public static void deleteReview(Context context, long bookId, long chapterId, long guid, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("reviewId", String.valueOf(guid));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("bookId", String.valueOf(bookId));
        String url = Urls.getDeleteChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * Like fetchReportReasons, this posts an empty form, but to the forbidden-reason endpoint.
     */
    public static void fetchForbiddenReasons(Context context, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();
        ContentValues values = new ContentValues();
        String url = Urls.getChapterReviewForbiddenReasonUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * Acts on a book and a user, not on a chapter or a review.
     */
    public static void forbidUser(Context context, long bookId, long userId, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("userId", String.valueOf(userId));
        String url = Urls.getForbiddenChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * The caller's resolve value is sent as text under the "operation" key.
     */
    public static void operateReview(Context context, long bookId, long chapterId, long guid, int resolve, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("reviewId", String.valueOf(guid));
        values.put("operation", String.valueOf(resolve));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("bookId", String.valueOf(bookId));
        String url = Urls.getInteractChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * GET with the book id in the URL. Synchronous, like getEssenceReview.
     */
    public static QDHttpResp getReviewSwitch(long bookId) {
        // Urls puts the book id into the URL, so no form is built.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        return client.getSync(Urls.getBookChapterReviewSwitchUrl(bookId));
    }

    public static void replyReview(Context context, long bookId, long chapterId, String content, long guid, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("bookId", String.valueOf(bookId));
        values.put("chapterId", String.valueOf(chapterId));
        // Follows the same encoding rule as postChapterComment. guid is sent as a number under
        // "reviewId" to name the review being answered.
        values.put("content", URLEncoder.encode(content));
        values.put("reviewId", guid);
        String url = Urls.getReplyChapterReviewUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * stampStatus is sent as text, and the review is identified by guid, chapter and book.
     */
    public static void setStampStatus(Context context, long bookId, long chapterId, long guid, int stampStatus, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("reviewId", String.valueOf(guid));
        values.put("stampStatus", String.valueOf(stampStatus));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("bookId", String.valueOf(bookId));
        String url = Urls.getStampCommentUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }

    /**
     * Uses the same form as deleteReview but posts to the sentence-comment delete URL.
     */
    public static void deleteSentenceComment(Context context, long bookId, long chapterId, long guid, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues values = new ContentValues();
        values.put("reviewId", String.valueOf(guid));
        values.put("chapterId", String.valueOf(chapterId));
        values.put("bookId", String.valueOf(bookId));
        String url = Urls.getDeleteSentenceCommentUrl();
        client.postAsyncWithValues(context.toString(), url, values, callback);
    }
}
