/*
 * Posts the author id as a string form value to the author-info URL and hands the outcome to the
 * caller's HttpCallback. It uses a freshly built client with cookies and debug enabled, and passes
 * the context's toString() as the request's first argument.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

public class AuthorApi {

    public static void requestAuthor(Context ctx, long authorId, HttpCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(true).build();

        ContentValues values = new ContentValues();
        values.put("authorId", String.valueOf(authorId));

        String url = Urls.getAuthorInfoUrl();
        client.postAsyncWithValues(ctx.toString(), url, values, callback);
    }
}
