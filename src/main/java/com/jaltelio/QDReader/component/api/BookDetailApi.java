/*
 * Loads a book's detail from the server and hands it to callers in several shapes: a listener, a
 * BookCallback, or a shelf record. The BookCallback path chooses by websocket status. One option
 * is a single asynchronous detail request. The other is a worker-thread pair of synchronous
 * requests for detail and discount, whose answers come back to the calling thread through a
 * Handler. The detail loads time their requests and report success or failure through
 * reportShowBook. Separate methods fetch only the discount data or the recommendation text, and
 * getBookInfo builds on getBookDetail.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * Holds no state: each method builds its own client or clients per call, so requests share
 * nothing.
 */
public class BookDetailApi {
    /**
     * Fetches a book's detail for the reader menus: the answer's Result, Message and Data go to
     * onDataFinish, a failed or unreadable answer to onConnectionError. force skips the cache (the
     * builder keeps that flag as "cookie enabled").
     */
    public static void getBookDetail(Context context, long bookId, boolean isDebug, boolean force,
            final com.jaltelio.QDReader.readerengine.view.menu.QDOuterRequestListener listener) {
        // Asks for the detail with type 0. The listener must not be null, since both branches call
        // it without a check.
        new HttpClientBuilder().setCookieEnabled(force).setDebug(isDebug).build().sendAsync(context.toString(),
                Urls.getBookDetailUrl(bookId, 1, 0), new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // A missing answer, or a body that is not JSON, becomes a connection error
                        // carrying the response's message, or an empty one when resp is null.
                        JSONObject json = resp == null ? null : resp.getJson();
                        if (json == null) {
                            listener.onConnectionError(new Exception(resp == null ? "" : resp.getErrorMessage()));
                        } else {
                            // A missing Result reads as -1, so a body without Result is never
                            // mistaken for code 0. Data may still be null.
                            listener.onDataFinish(json.optInt("Result", -1), json.optString("Message"), json.optJSONObject("Data"));
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        listener.onConnectionError(new Exception(resp == null ? "" : resp.getErrorMessage()));
                    }
                });
    }

    public static void loadBookDetail(final Context context, final long bookId, boolean isDebug, int websocketStatus,
            final BookCallback callback) {
        // Type 0 asks for the plain detail; other callers pass their own type straight into the
        // URL.
        loadBookDetailByType(context, 0, bookId, isDebug, websocketStatus, callback);
    }

    public static void loadBookDetailByType(final Context context,final int type, final long bookId, boolean isDebug, int websocketStatus,
            final BookCallback callback) {
        // Status 0 takes the single asynchronous request, which never supplies freeData. Any other
        // status also fetches the discount answer and passes it as freeData. Both paths send with
        // cookies enabled.
        if (websocketStatus == 0) {
            loadBookDetailFromNet(context,type, bookId, true, isDebug, callback);
        } else {
            loadBookDetailMerged(context,type, bookId, true, isDebug, callback);
        }
    }

    public static void loadBookDetailFromNet(final Context context, final int type,final long bookId,
            final boolean activeCookie, boolean isDebug,
            final BookCallback callback) {
        // Start time for the cost passed to reportShowBook. The cost is taken inside the callback,
        // so it covers the whole wait for the answer.
        final long startTime = System.currentTimeMillis();
        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(activeCookie)
                .setDebug(isDebug)
                .build();

        httpClient.sendAsync(context.toString(), Urls.getBookDetailUrl(bookId, 1, type), new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                // Transport failures with a response are reported, with the HTTP code as the error code.
                if (resp != null) {
                    reportShowBook(false, System.currentTimeMillis() - startTime, resp.getTimestamp(),
                            String.valueOf(resp.getCode()));
                }
                // A null response has no message of its own, so the generic text for error code
                // -10001 is used instead.
                if (resp != null) {
                    if (callback != null) {
                        callback.onError(resp.getErrorMessage());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ErrorCode.getResultMessage(-10001));
                    }
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                if(resp != null){
                    // Success is reported only when the sub code is 2. A successful answer with
                    // any other sub code reports nothing.
                    if(resp.isSuccess() && resp.getSubCode() == 2){
                        reportShowBook(true, System.currentTimeMillis() - startTime, resp.getTimestamp(), null);
                    }
                    // Unsuccessful answers are reported with their HTTP code as the error code,
                    // then reach onError below.
                    if(!resp.isSuccess()){
                        reportShowBook(false, System.currentTimeMillis() - startTime, resp.getTimestamp(),String.valueOf(resp.getCode()));
                    }
                }

                if (resp != null && resp.isSuccess() && resp.getJson() != null) {
                    JSONObject json = resp.getJson();
                    // Result defaults to -1, so a body without Result goes to onError with its
                    // Message, which is an empty string when absent.
                    int result = json.optInt("Result", -1);
                    String message = json.optString("Message");
                    if (result == 0) {
                        JSONObject  data = json.optJSONObject("Data");
                        if (callback != null) {
                            // freeData is null on this path; only the merged path fills it.
                            callback.onSuccess(data, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } else {
                    if (callback != null) {
                        // Covers answers that are unsuccessful or carry no JSON.
                        callback.onError(resp == null ? ErrorCode.getResultMessage(-10001) : resp.getErrorMessage());
                    }
                }
            }
        });
    }

    // Loads book detail and discount info on a worker thread, then delivers the result through the handler.
    public static void loadBookDetailMerged(final Context context,final int  type,final long bookId,
            final boolean activeCookie, final boolean isDebug,
            final BookCallback callback) {
        // Created on the calling thread, so results are posted back to that thread's Looper. The
        // caller must therefore run on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(activeCookie).setDebug(isDebug).build();
                // Both requests run one after the other on this worker thread. The discount
                // request is sent even when the detail request has failed.
                final QDHttpResp resp = httpClient.getSync(Urls.getBookDetailUrl(bookId, 1, type));

                QDHttpClient httpClient2 = new HttpClientBuilder().setCookieEnabled(activeCookie).setDebug(isDebug).build();

                ContentValues contentValues = new ContentValues();
                contentValues.put("bookId", bookId+"");
                // isFreeUser is sent as "1" or "0", read from the cloud config at the time of the
                // call.
                contentValues.put("isFreeUser", CloudConfig.getInstance().isFreeReadingUser() ? "1" : "0");
                final QDHttpResp resp2 = httpClient2.postSync(Urls.getBookDiscountUrl(), contentValues);

                // Detail failure is checked first, so when both requests fail only the detail's
                // error reaches the callback.
                if (!resp.isSuccess()) {
                    reportShowBook(false, System.currentTimeMillis() - start, resp.getTimestamp(),
                            String.valueOf(resp.getCode()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(resp.getErrorMessage());
                            }
                        }
                    });
                } else if (!resp2.isSuccess()) {
                    reportShowBook(false, System.currentTimeMillis() - start, resp2.getTimestamp(),
                            String.valueOf(resp2.getCode()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(resp2.getErrorMessage());
                            }
                        }
                    });
                } else {
                    // Success is reported only when both sub codes are 2, with the two response
                    // timestamps added together; for example, 120 and 80 give 200.
                    if(resp.getSubCode() == 2 && resp2.getSubCode() == 2){
                        reportShowBook(true, System.currentTimeMillis() - start, resp.getTimestamp()+resp2.getTimestamp(), null);
                    }
                    final JSONObject json = resp.getJson();
                    final JSONObject json2 = resp2.getJson();

                    if (json != null) {
                        // Unlike the single-request path, Result defaults to 0 here, so a detail
                        // body without Result passes this check.
                        int result = json.optInt("Result");
                        final String message = json.optString("Message");
                        final JSONObject  data = json.optJSONObject("Data");
                        if (result != 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(message);
                                    }
                                }
                            });

                            // Returns so the discount answer is not delivered after the detail
                            // error.
                            return;
                        }
                    }
                    if (json2 != null) {
                        int result2 = json2.optInt("Result");
                        final String message2 = json2.optString("Message");
                        // freeData is the whole discount body, not its Data field, while the
                        // detail argument is the Data field of the detail body.
                        if (result2 == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null && json != null) {
                                        callback.onSuccess(json.optJSONObject("Data"), json2);
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(message2);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * The detail loads report under the action name DEV_ShowBook; errCode is null on success and
     * an HTTP code as text on failure.
     */
    static void reportShowBook(boolean success, long costTime, long timestamp, String errCode) {
        ChannelMapper.reportAction(success,costTime,timestamp,errCode,"DEV_ShowBook");
    }




    /**
     * Fetches only the discount information, sending the same form as the merged path. The
     * callback's data argument is always null.
     */
    public static void loadBookFreeInfo(Context context, long bookId,
                                        boolean activeCookie, boolean isDebug, final BookCallback callback) {
        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(activeCookie)
                .setDebug(isDebug)
                .build();

        ContentValues contentValues = new ContentValues();
        contentValues.put("bookId", bookId+"");
        contentValues.put("isFreeUser", CloudConfig.getInstance().isFreeReadingUser() ? "1" : "0");

        httpClient.postAsyncWithValues(context.toString(), Urls.getBookDiscountUrl(), contentValues, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                if (callback != null) {
                    callback.onError(resp.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                // An unsuccessful answer is still delivered to onSuccess with both arguments null,
                // so callers see null freeData rather than an error.
                if (resp.isSuccess()) {
                    JSONObject json = resp.getJson();
                    if (callback != null) {
                        callback.onSuccess(null, json);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null, null);
                    }
                }
            }
        });
    }

    /**
     * Debug is off and the cookie setting is the builder default. The form key is lowercase
     * bookid, unlike the bookId used by the discount request.
     */
    public static void loadBookRecommendation(Context context, final long bookId, final DetailCallback callback){
        QDHttpClient client = new HttpClientBuilder().setDebug(false).build();

        ContentValues contentValues = new ContentValues();
        contentValues.put("bookid", String.valueOf(bookId));

        client.postAsyncWithValues(context.toString(), Urls.getBookRecommendationUrl(), contentValues, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Only successful answers are handled in this branch; others produce no callback.
                if(resp.isSuccess()){

                    JSONObject json = resp.getJson();
                    if(callback != null && json == null){
                        callback.onError(resp.getErrorMessage());
                    } else if(callback != null){
                        // optString gives Data as text. An object or array comes back as its JSON
                        // string, and a missing Data comes back as an empty string.
                        callback.onSuccess(json.optString("Data"));
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if(callback != null){
                    callback.onError(resp.getErrorMessage());
                }
            }
        });
    }

    /** Answer of getBookInfo: the book, or null when it could not be loaded. */
    public interface Callback {
        void onResult(com.jaltelio.QDReader.component.entity.ShelfBookItem bookInfo);
    }

    /** Loads a book's detail and hands it over as a shelf record. */
    public static void getBookInfo(Context context, long bookId, boolean isDebug, boolean force, final Callback callback) {
        getBookDetail(context, bookId, isDebug, force, new com.jaltelio.QDReader.readerengine.view.menu.QDOuterRequestListener() {
            @Override
            public void onConnectionError(Exception e) {
                // Connection errors and unreadable answers both end as a null book.
                callback.onResult(null);
            }

            @Override
            public void onDataFinish(int resultCode, String resultMessage, JSONObject result) {
                // A book is built only for result code 0 with a Data object; any other outcome
                // gives null.
                callback.onResult(resultCode == 0 && result != null ? new com.jaltelio.QDReader.component.entity.ShelfBookItem(result) : null);
            }
        });
    }
}
