/*
 * Sends the column and column comment requests: reads go out as GET through sendAsync, writes as
 * form POSTs through postAsyncWithValues. Each method builds a new client, fills the URL or form
 * values, and passes the caller's HttpCallback straight through. Callers therefore parse the raw
 * response themselves. Free-text fields are URL-encoded before they go into the form, while
 * numeric IDs and flags are put in as they are.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

import java.net.URLEncoder;
import java.util.List;

public class CommunityApi {

    /**
     * Uses a client with default builder settings, as do the next three reads.
     */
    public static void loadColumnConfig(Context context, HttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder().build();
        String url = Urls.getColumnConfigUrl();
        httpClient.sendAsync(context.toString(), url, callback);
    }

    public static void loadColumnSquare(Context context, int index, int pageIndex, HttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder().build();
        String url = Urls.getColumnSquareUrl(index, pageIndex);
        httpClient.sendAsync(context.toString(), url, callback);
    }

    public static void loadMyCreatedColumns(Context context, int index, int pageIndex, HttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder().build();
        String url = Urls.getMyCreateColumnUrl(index, pageIndex);
        httpClient.sendAsync(context.toString(), url, callback);
    }

    public static void loadColumnDetail(Context context, long columnId, HttpCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder().build();
        String url = Urls.getColumnDetailUrl(columnId);
        httpClient.sendAsync(context.toString(), url, callback);
    }

    public static void createColumn(Context context, String title, String introduction, List<Long> bookIds,
            int isOriginal, HttpCallback callback) {
        // Write requests use a client with cookies and debug both turned off.
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        // The one-argument URLEncoder.encode uses the platform default charset, and a null title
        // or introduction throws here before any request is sent.
        keyValues.put("title", URLEncoder.encode(title));
        keyValues.put("content", URLEncoder.encode(introduction));
        // A null or empty list leaves out the bookIds key altogether rather than sending an empty
        // value.
        if (bookIds != null && bookIds.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (long bookId : bookIds) {
                buffer.append(bookId).append(",");
            }
            // Drops the trailing comma. For example, ids 12 and 34 build "12,34," and send
            // "12,34", which encodes to "12%2C34". The list is non-empty here, so there is always
            // a comma to drop.
            buffer.deleteCharAt(buffer.length() - 1);

            keyValues.put("bookIds", URLEncoder.encode(buffer.toString()));
        }
        // originalFlag is sent as the given int without any range check.
        keyValues.put("originalFlag", isOriginal);

        String url = Urls.getCreateColumnUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void updateColumn(Context context, long columnId, String title, String introduction, List<Long> bookIds,
            int isOriginal, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        // Same form as createColumn plus columnId, with the same rules for bookIds.
        keyValues.put("columnId", columnId);
        keyValues.put("title", URLEncoder.encode(title));
        keyValues.put("content", URLEncoder.encode(introduction));
        if (bookIds != null && bookIds.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (long bookId : bookIds) {
                buffer.append(bookId).append(",");
            }
            buffer.deleteCharAt(buffer.length() - 1);

            keyValues.put("bookIds", URLEncoder.encode(buffer.toString()));
        }
        keyValues.put("originalFlag", isOriginal);

        String url = Urls.getUpdateColumnUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void likeColumn(Context context, long columnId, int type, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        keyValues.put("columnId", columnId);
        // type is sent as given, with no check here.
        keyValues.put("type", type);

        String url = Urls.getLikeColumnUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void deleteColumn(Context context, long columnId, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        keyValues.put("columnId", columnId);

        String url = Urls.getDeleteColumnUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void loadReportColumnReasons(Context context, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();
        // Report reasons are read with GET, but through the same cookie-off client as the writes.
        String url = Urls.getReportColumnReasonUrl();
        client.sendAsync(context.toString(), url, callback);
    }

    public static void reportColumn(Context context, long columnId, int reasonId, String reason, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        keyValues.put("columnId", columnId);
        keyValues.put("reasonId", reasonId);
        // Only the free-text reason is encoded; reasonId travels as a number alongside it.
        keyValues.put("reason", URLEncoder.encode(reason));

        String url = Urls.getReportColumnUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void loadColumnComments(Context context, long columnId, int pageIndex, int pageSize,
            HttpCallback callback) {
        // Only debug is turned off here; the cookie setting stays at the builder default.
        QDHttpClient client = new HttpClientBuilder().setDebug(false).build();

        String url = Urls.getColumnCommentListUrl(columnId, pageIndex, pageSize);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void addColumnComment(Context context, long columnId, String comment, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        keyValues.put("columnId", columnId);
        // Comment text is URL-encoded like the other free text.
        keyValues.put("content", URLEncoder.encode(comment));

        String url = Urls.getAddColumnCommentUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void deleteColumnComment(Context context, long commentId, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        // Deletion is keyed by commentId alone; no column id is sent.
        keyValues.put("commentId", commentId);

        String url = Urls.getDeleteColumnCommentUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }

    public static void loadColumnCommentReportReasons(Context context, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        String url = Urls.getColumnCommentReportReasonUrl();
        client.sendAsync(context.toString(), url, callback);
    }

    public static void reportColumnComment(Context context, long commentId, int reasonId, String reason, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();

        ContentValues keyValues = new ContentValues();
        keyValues.put("commentId", commentId);
        keyValues.put("reasonId", reasonId);
        // Same form shape as reportColumn, keyed by commentId instead of columnId.
        keyValues.put("reason", URLEncoder.encode(reason));

        String url = Urls.getReportColumnCommentUrl();
        client.postAsyncWithValues(context.toString(), url, keyValues, callback);
    }
}
