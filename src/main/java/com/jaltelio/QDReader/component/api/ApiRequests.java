/*
 * Static helpers that send book-list, ranking, comment and collection requests to URLs built by
 * Urls. Each method builds a fresh QDHttpClient for its own call, so no client or state is shared
 * between requests. Methods that take an HttpCallback hand it straight to sendAsync, and the
 * caller parses the raw response. The others wrap a JsonHttpCallback that reads the response's
 * Result and Message fields and maps them onto a ResultListener, MessageListener or
 * AuthAwareListener. Comment and collect actions send form values through postAsyncWithValues; the
 * rest use sendAsync with the URL alone.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ApiRequests {

    public ApiRequests() {
        // never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Forwards the caller's callback unchanged, so interpreting the response is left entirely to
     * the caller; cookies are enabled and no debug setting is made.
     */
    public static void requestRecomBookList(Context context, int categoryId, int pageNo, boolean includeRecommended,
            HttpCallback callback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        final String url = Urls.getRecomBookListUrl(categoryId, pageNo, includeRecommended);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void requestRecomAction(Context context, long bookId, int pageIndex, int categoryId, HttpCallback callback) {
        // Unlike requestRecomBookList, debug is always turned on here.
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(true).build();
        final String url = Urls.getRecomActionUrl(bookId, pageIndex, categoryId);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * All four ints go to Urls.getRecomTop100Url unchanged and in the same order; nothing here
     * checks their ranges.
     */
    public static void requestRecomTop100(Context context, int topN, int m_pageNo, int m_pageSize, int bookListSortType, HttpCallback callback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        final String url = Urls.getRecomTop100Url(topN, m_pageNo, m_pageSize, bookListSortType);
        client.sendAsync(context.toString(), url, callback);
    }

    public static void requestRecomAds(Context context, int bookListId, HttpCallback callback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(false).build();
        final String url = Urls.getRecomAdsUrl(bookListId);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * isReward only selects the client's debug setting; the URL depends on bookListId alone and is
     * written through Logger.e before sending.
     */
    public static void requestRankListDetail(Context context, boolean isReward, int bookListId, HttpCallback callback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(isReward).build();
        final String url = Urls.getRankListDetailUrl(bookListId);
        Logger.e(url);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * Same pattern as requestRankListDetail: isReward sets debug, the URL is logged, then sent
     * with the caller's callback.
     */
    public static void requestLabelAndBookListCount(Context context, boolean isReward, int bookListId, HttpCallback callback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(isReward).build();
        final String url = Urls.getLabelAndBookListCountUrl(bookListId);
        Logger.e(url);
        client.sendAsync(context.toString(), url, callback);
    }

    /**
     * Result 0 and -2 both count as success and pass the whole JSON object on; any other Result
     * goes to onError with that value as the code, e.g. {"Result":5,"Message":"x"} gives
     * onError("x", 5). A missing Result reads as 0 through optInt and is treated as success.
     */
    public static void requestMineCreatedBookLists(Context context, final ResultListener listener) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        client.sendAsync(context.toString(), Urls.getRecomMineCreatedBookListUrl(), new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0 || result == -2) {
                    listener.onSuccess(message, json);
                } else {
                    listener.onError(message, result);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    listener.onError(error.getErrorMessage(), error.getCode());
                } else {
                    // With no error object there is no code or message to report, so a localized
                    // failure string and the fixed code -10001 are sent instead.
                    listener.onError(context.getString(ResStrings.failure), -10001);
                }
            }
        });
    }

    /**
     * Uses the same result mapping as requestMineCreatedBookLists: 0 and -2 both succeed.
     */
    public static void requestShowBookList(Context context, long bookId, final ResultListener listener) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        final String url = Urls.getShowBookListUrl(bookId);
        client.sendAsync(context.toString(), url, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0 || result == -2) {
                    listener.onSuccess(message, json);
                } else {
                    listener.onError(message, result);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    listener.onError(error.getErrorMessage(), error.getCode());
                } else {
                    listener.onError(context.getString(ResStrings.failure), -10001);
                }
            }
        });
    }

    /**
     * Unlike the two methods above, only Result 0 succeeds here; -2 reaches onError with code -2.
     */
    public static void requestRecomCollect(Context context, int pageIndex, int pageSize, final ResultListener listener) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        client.sendAsync(context.toString(), Urls.getRecomCollectUrl(pageIndex, pageSize), new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0) {
                    listener.onSuccess(message, json);
                } else {
                    listener.onError(message, result);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    listener.onError(error.getErrorMessage(), error.getCode());
                } else {
                    listener.onError(context.getString(ResStrings.failure), -10001);
                }
            }
        });
    }

    /**
     * This client does not enable cookies, unlike the ResultListener-based requests.
     * MessageListener.onError takes only a message, so the Result value is dropped on error.
     */
    public static void requestCommentList(Context context, long bookListId, int pageIndex, int pageSize, int hot, final MessageListener listener) {
        final QDHttpClient client = new HttpClientBuilder().setDebug(false).build();
        client.sendAsync(context.toString(), Urls.getRecomBookCommentsUrl(bookListId, pageIndex, pageSize, hot), new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0) {
                    listener.onSuccess(message, json);
                } else {
                    listener.onError(message);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    listener.onError(error.getErrorMessage());
                } else {
                    listener.onError(context.getString(ResStrings.failure));
                }
            }
        });
    }

    /**
     * Result 0 reports success with a null JSON object, so callers get only the message; both
     * Result -2 and an HTTP 401 failure route to onAuthFailed instead of onError.
     */
    public static void postComment(Context context, long commentId, long bookListId, String content, final AuthAwareListener listener) {
        final QDHttpClient client = new HttpClientBuilder().build();
        ContentValues values = new ContentValues();
        values.put("bookListId", Long.toString(bookListId));
        // The field is added only for a positive id, so 0 or a negative id omits it entirely;
        // unlike bookListId it is stored as a Long rather than a string.
        if (commentId > 0)
            values.put("commentId", commentId);
        // The single-argument URLEncoder.encode uses the platform default charset; e.g. "a b&c"
        // becomes "a+b%26c" before being put in the form.
        values.put("content", String.valueOf(URLEncoder.encode(content)));

        client.postAsyncWithValues(context.toString(), Urls.getRecomPostCommentUrl(), values, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0) {
                    listener.onSuccess(message, null);
                } else if (result == -2) {
                    listener.onAuthFailed();
                } else {
                    listener.onError(message);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    if (error.getCode() == 401) {
                        listener.onAuthFailed();
                    } else {
                        listener.onError(error.getErrorMessage());
                    }
                } else {
                    listener.onError(context.getString(ResStrings.failure));
                }
            }

            @Override
            protected boolean shouldRetryOnLogin() {
                // Reports the auth failure to the listener, then answers true to the base
                // callback.
                listener.onAuthFailed();
                return true;
            }
        });
    }

    /**
     * Posts only the comment id, as a string; success passes a null JSON, and no Result value, -2
     * included, is routed to an auth callback here.
     */
    public static void deleteComment(Context context, long commentId, final MessageListener listener) {
        final QDHttpClient client = new HttpClientBuilder().build();
        ContentValues values = new ContentValues();
        values.put("commentId", Long.toString(commentId));

        client.postAsyncWithValues(context.toString(), Urls.getRecomDeleteCommentUrl(), values, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0) {
                    listener.onSuccess(message, null);
                } else {
                    listener.onError(message);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    listener.onError(error.getErrorMessage());
                } else {
                    listener.onError(context.getString(ResStrings.failure));
                }
            }
        });
    }

    /**
     * voteListType is widened to long only to reuse Long.toString, e.g. type 2 is posted as "2".
     */
    public static void collectBookList(Context context, long voteId, int voteListType, final AuthAwareListener listener) {
        final QDHttpClient client = new HttpClientBuilder().build();
        ContentValues values = new ContentValues();
        values.put("id", Long.toString(voteId));
        values.put("type", Long.toString(voteListType));

        client.postAsyncWithValues(context.toString(), Urls.getRecomToCollectUrl(), values, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            protected boolean shouldRetryOnLogin() {
                // With a null listener, no callback is made and false is returned.
                if (listener != null) {
                    listener.onAuthFailed();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onJsonSuccess(JSONObject json, String url, int errCode) {
                int result = json.optInt("Result");
                String message = json.optString("Message");
                if (result == 0) {
                    // Only the Data sub-object is passed on; it is null when the response has no
                    // Data object.
                    listener.onSuccess(message, json.optJSONObject("Data"));
                } else if (result == -2) {
                    listener.onAuthFailed();
                } else {
                    listener.onError(message);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String url) {
                if (error != null) {
                    listener.onError(error.getErrorMessage());
                } else {
                    listener.onError(context.getString(ResStrings.failure));
                }
            }
        });
    }

    /**
     * isReward only sets the client's debug flag; the URL is logged and then sent with the
     * caller's callback.
     */
    public static void requestCategoryRecomLabel(Context context, boolean isReward, int panelId, long bookId, HttpCallback httpCallback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(isReward).build();
        String url = Urls.getCategoryRecomLabelUrl(panelId, bookId);
        Logger.e(url);
        client.sendAsync(context.toString(), url, httpCallback);
    }

    /**
     * Argument order differs from requestCategoryRecomLabel: isReward comes after the ids here.
     */
    public static void requestAuthorFansList(Context context, int panelId, int categoryId, long bookId, boolean isReward, HttpCallback httpCallback) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(isReward).build();
        String url = Urls.getAuthorFansListUrl(panelId, categoryId, bookId);
        Logger.e(url);
        client.sendAsync(context.toString(), url, httpCallback);
    }

}
