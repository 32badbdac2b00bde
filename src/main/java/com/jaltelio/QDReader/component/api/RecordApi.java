/*
 * Queries the user's task list and claims a task award by posting to two server URLs. Each reply
 * arrives in a JsonHttpCallback that turns it into RecordCallback calls. Both read the reply's
 * Result, where a missing value counts as -1, and its Message. Transport failures go to onError
 * with the response's code, or -1 when no response object exists. The two methods differ in how
 * they treat a missing Data object and in their answer to shouldRetryOnLogin.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.TaskItem;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class RecordApi {

    public static void fetchTasks(Context ctx, final RecordCallback callback) {
        String url = Urls.getUserTaskSystemQueryUrl();
        QDHttpClient client = new HttpClientBuilder().setDebug(false).build();
        client.postAsyncWithValues(ctx.toString(), url, null, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject json, String errorMessage, int stringCode) {
                int resultCode = json.optInt("Result", -1);
                String message = json.optString("Message", "");

                if (callback != null) {
                    // Success needs both Result 0 and a Data object, so {"Result":0} with no Data
                    // falls through to onError(0, ...).
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("Data");
                        if (data != null) {
                            callback.onSuccess(resultCode, message, new TaskItem(data));
                            return;
                        }
                    }

                    // An empty Message is replaced by the error text that JsonHttpCallback
                    // supplied.
                    callback.onError(resultCode, StringUtil.isEmpty(message) ? errorMessage : message);
                }
            }

            // Answers false without touching the callback, unlike claimTaskAward.
            @Override
            protected boolean shouldRetryOnLogin() {
                return false;
            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                // With no response object, the code is -1 and the supplied message is used.
                if (callback != null) {
                    if (resp != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    } else {
                        callback.onError(-1, message);
                    }
                }
            }
        });
    }

    public static void claimTaskAward(Context ctx, long recordId, final RecordCallback callback) {
        String url = Urls.getUserTaskAwardUrl();

        ContentValues values = new ContentValues();
        // The record id travels as a string form value named RecordId.
        values.put("RecordId", String.valueOf(recordId));
        QDHttpClient client = new HttpClientBuilder().setDebug(false).build();
        client.postAsyncWithValues(ctx.toString(), url, values, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject json, String errorMessage, int stringCode) {
                int resultCode = json.optInt("Result", -1);
                String message = json.optString("Message", "");

                if (callback != null) {
                    if (resultCode == 0) {
                        JSONObject data = json.optJSONObject("Data");
                        // Unlike fetchTasks, Result 0 counts as success even without Data, and the
                        // item is then null.
                        callback.onSuccess(resultCode, message, data != null ? new TaskItem(data) : null);
                    } else {
                        callback.onError(resultCode, StringUtil.isEmpty(message) ? errorMessage : message);
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                if (callback != null) {
                    if (resp != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    } else {
                        callback.onError(-1, message);
                    }
                }
            }

            // Each call notifies onCancel first and then answers true.
            @Override
            protected boolean shouldRetryOnLogin() {
                if (callback != null) {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

}
