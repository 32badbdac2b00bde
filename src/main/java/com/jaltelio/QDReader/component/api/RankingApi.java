package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

/** The "san jiang" recommendation ranking, page by page. */
public class RankingApi {

    private RankingApi() {
    }

    /** useCache lets the client answer from its cache (the builder keeps it as "debug"). */
    public static void fetchRankingPage(Context context, int groupId, int pageIndex, boolean useCache, HttpCallback callback) {
        new HttpClientBuilder().setCookieEnabled(true).setDebug(useCache).build().sendAsync(context.toString(),
                Urls.getBookStoreSanJiangListUrl(groupId, pageIndex), callback);
    }
}
