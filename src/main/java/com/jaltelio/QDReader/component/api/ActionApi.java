/*
 * Sends two asynchronous POST requests with cookies enabled: a safe-phone check and an
 * action-limit check. Each request is tagged with the context's toString(), and the reply goes
 * straight to the caller's HttpCallback.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

public class ActionApi {

    public static void checkSafePhone(Context activity, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        client.postAsync(activity.toString(), Urls.getCheckSafePhoneUrl(), callback);
    }

    public static void validateActionLimit(Context activity, int actionType, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();
        ContentValues params = new ContentValues();
        // actionType is boxed and sent unchanged as the only form value; no range check is made
        // here.
        params.put("actionType", Integer.valueOf(actionType));
        client.postAsyncWithValues(activity.toString(), Urls.getValidateActionLimitUrl(), params, callback);
    }

}
