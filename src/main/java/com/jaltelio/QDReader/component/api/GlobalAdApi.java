package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

/** The app-wide advertisement positions ("Data": entries with a "PositionMark"). */
public class GlobalAdApi {

    private GlobalAdApi() {
    }

    /** useCache lets the client answer from its cache. */
    public static void requestGlobalAd(Context context, boolean useCache, HttpCallback callback) {
        new HttpClientBuilder().setCookieEnabled(true).setDebug(useCache).build().sendAsync(context.toString(),
                Urls.getGlobalAdUrl(), callback);
    }
}
