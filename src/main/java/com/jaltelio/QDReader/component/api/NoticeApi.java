package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

/** The new-book zone's notices of coming books ("god books") and their reminders. */
public class NoticeApi {

    private NoticeApi() {
    }

    /** One page of notices of a site (0 boys, 1 girls). */
    public static void requestNoticePage(Context context, int siteType, int pageIndex, int pageSize, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("siteType", String.valueOf(siteType));
        values.put("pageIndex", String.valueOf(pageIndex));
        values.put("pageSize", String.valueOf(pageSize));
        new HttpClientBuilder().setCookieEnabled(true).build().postAsyncWithValues(context.toString(),
                Urls.getNewBookZoneGodNoticePageUrl(), values, callback);
    }

    /** Asks to be reminded when the noticed book comes out. */
    public static void setNoticeRemind(Context context, long noticeId, HttpCallback callback) {
        ContentValues values = new ContentValues();
        values.put("noticeId", String.valueOf(noticeId));
        new HttpClientBuilder().setCookieEnabled(true).build().postAsyncWithValues(context.toString(),
                Urls.getSetUserNoticeRemindUrl(), values, callback);
    }
}
