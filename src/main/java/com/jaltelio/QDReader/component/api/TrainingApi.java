/*
 * Calls the new-user training endpoints: querying training status, claiming the whole reading,
 * listing categories, claiming one category and claiming reading for bookshelf books.
 * queryTraining, acquireWholeTraining and acquireCategoryReading route replies through
 * TrainingResultCallback, which checks Result, stores a next-day flag and hands Data to a
 * JsonHttpCallback. getCategories and acquireBookShelfReading parse their replies inline and
 * report to their own listener types. In those two, a reply with code 401 goes to the listener's
 * onUnauthorized.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.component.entity.CategoryTag;
import com.jaltelio.QDReader.component.parser.JsonUtils;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:    新手训练相关接口
 */

public class TrainingApi {

    /**
     * 查询新手训练情况
     * @param ctx             上下文对象
     * @param callback        回调函数
     */
    public static void queryTraining(Context ctx, final JsonHttpCallback callback) {
        Logger.d("NewUserTraining", "[REQUEST : query]");

        // No form values are sent; retryOnLogin is false here but true for acquireWholeTraining
        // and acquireCategoryReading.
        QDHttpClient client = new HttpClientBuilder().setDebug(false).build();

        // 获取完整地址
        String url = Urls.getNewUserTrainingQueryUrl();

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, null,
                new TrainingResultCallback(callback, false));
    }

    /**
     * 获取新手训练完整阅读
     * @param ctx             上下文对象
     * @param callback        回调函数
     */
    public static void acquireWholeTraining(Context ctx, final JsonHttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setDebug(false).build();

        // 获取完整地址
        String url = Urls.getNewUserTrainingAcquireWholeUrl();

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, null,
                new TrainingResultCallback(callback, true));
    }

    /**
     * 读取新手训练分类列表
     * @param ctx             上下文对象
     * @param callback        回调函数
     */
    public static void getCategories(final Context ctx, final CategoryListener callback) {
        Logger.d("NewUserTraining", "[REQUEST : get categories]");

        // Cookies are disabled here, while the two requests above leave the cookie setting
        // untouched.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();

        // 获取完整地址
        String url = Urls.getNewUserTrainingCategoriesUrl();

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, null, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject json, String message, int subCode) {
                JSONArray data = JsonUtils.optJsonArray(json, "Data");
                // A non-empty Data array counts as success even if every entry is skipped; an
                // empty one is turned into an error.
                if (data.length() > 0) {
                    ArrayList<CategoryTag> categories = new ArrayList<CategoryTag>();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject catJson = data.optJSONObject(i);

                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than Data.
                        if (catJson != null) {
                            categories.add(new CategoryTag(catJson));
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess(categories);
                    }
                } else {
                    // The server's Message is used when present, otherwise the localized failure
                    // string.
                    String errorMessage =
                            json.optString("Message", ctx.getString(ResStrings.failure));

                    if (callback != null) {
                        callback.onError(errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                if (callback != null) {
                    // Only a response with code 401 goes to onUnauthorized; a null response or any
                    // other code is a plain error.
                    if (resp != null && resp.getCode() == 401) {
                        callback.onUnauthorized(message);
                    } else {
                        callback.onError(message);
                    }
                }
            }
        });
    }

    /**
     * 领取新手训练分类阅读
     * @param ctx             上下文对象
     * @param categoryId      分类ID
     * @param callback        回调函数
     */
    public static void acquireCategoryReading(Context ctx, long categoryId,
                                              final JsonHttpCallback callback) {
        Logger.d("NewUserTraining", "[REQUEST : acquire category reading]");
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();

        // 获取完整地址
        String url = Urls.getNewUserTrainingAcquireCategoriesUrl();

        ContentValues values = new ContentValues();
        // The single category id is sent as a decimal string under the plural key "cateIds".
        values.put("cateIds", String.valueOf(categoryId));

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, values,
                new TrainingResultCallback(callback, true));
    }

    // 获取书架阅读
    public static void acquireBookShelfReading(final Context context, String bookIds,
                                               final TrainingCallback callback) {
        Logger.d("NewUserTraining", "[REQUEST : acquire book shelf reading]");
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).build();

        String url = Urls.getNewUserTrainingAcquireBooksUrl();
        ContentValues cvParam = new ContentValues();
        cvParam.put("bookIds", String.valueOf(bookIds));

        client.postAsyncWithValues(context.toString(), url, cvParam, new HttpCallback() {
            // Holds the parsed reply so onFailure can read its Message when the failure came from
            // a non-zero Result or missing Data.
            JSONObject result;

            @Override
            public void onSuccess(QDHttpResp resp) {
                boolean succeeded = false;
                if (resp != null) {
                    result = resp.getJson();

                    if (result != null) {
                        int code = result.optInt("Result", -1);
                        // Success needs Result equal to 0, a Data object and a non-null callback;
                        // a missing Result counts as -1.
                        if (code == 0 && callback != null) {
                            JSONObject jsonData = result.optJSONObject("Data");
                            if (jsonData != null) {
                                succeeded = true;
                                callback.onSuccess(jsonData);
                            }
                        }
                    }
                }

                // Every other outcome, including a null response or body, is routed to onFailure
                // so the caller still gets an error.
                if (!succeeded) {
                    onFailure(resp);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (callback != null) {
                    // A 401 reply calls onUnauthorized and then also falls through to onError.
                    if (resp != null && resp.getCode() == 401) {
                        callback.onUnauthorized();
                    }

                    // The message starts as the localized failure text. It is replaced by the
                    // reply's Message when a body was parsed, keeping the default if Message is
                    // absent, and otherwise by the response's own error message. For example,
                    // Result 2 with Message "x" yields onError(resp, "x").
                    String message = context.getString(ResStrings.failure);

                    if (result != null) {
                        message = result.optString("Message", message);
                    } else if (resp != null) {
                        message = resp.getErrorMessage();
                    }

                    callback.onError(resp, message);
                }
            }
        });
    }
}
