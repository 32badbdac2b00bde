/*
 * Builds a URL from a book id and chapter id, then does a GET through a fresh client with cookies
 * and debug off. The caller receives the QDHttpResp directly rather than through a callback.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;

import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

public class ChapterAuthorInfoApi {

    public static QDHttpResp getAuthorInfo(long bookId, long chapterId) {

        String url = Urls.getChapterPwdHongBaoUrl(bookId, chapterId);

        ContentValues value = new ContentValues();
        value.put("bookId", String.valueOf(bookId));
        value.put("chapterId", String.valueOf(chapterId));

        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        return client.getSync(url);
    }

}
