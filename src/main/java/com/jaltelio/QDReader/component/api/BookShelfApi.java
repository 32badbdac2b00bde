package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

/** Extra marks of shelf books (updates, gifts, limits) for the books named in a JSON query. */
public class BookShelfApi {

    private BookShelfApi() {
    }

    public static void requestShelfBookExtra(Context context, String params, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("params", params);
        new HttpClientBuilder().setCookieEnabled(true).build().postAsyncWithValues(context.toString(),
                Urls.getShelfBookExtraUrl(), values, callback);
    }
}
