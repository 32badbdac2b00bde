/*
 * Singleton that sends three asynchronous form POSTs about book update notices: fetching the
 * notice for one book, and adding or removing books given as one bookIds string. Each method
 * builds a ContentValues body and posts it through a freshly built HTTP client, passing
 * context.toString() as the first argument. A per-request callback object then forwards the reply
 * to the caller's BookRequestListener.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

public class BookInfoManager {
    private static BookInfoManager instance = null;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized BookInfoManager getInstance() {
        if (instance == null)
            instance = new BookInfoManager();
        return instance;
    }

    private BookInfoManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * This is the only request here built with cookies enabled. The book id goes both into the URL
     * and, as a string, into the bookId form field.
     */
    public void fetchUpdateNotice(Context context, long bookId, final BookRequestListener requestListener) {
        String url = Urls.getUpdateNoticeUrl(bookId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookId", String.valueOf(bookId));
        new HttpClientBuilder()
                .setCookieEnabled(true)
                .build()
                .postAsyncWithValues(context.toString(), url, contentValues,
                        new BookInfoCallback(this, requestListener));
    }

    /**
     * bookIds is sent unchanged as a single form field, so its format is up to the caller.
     */
    public void addBooks(Context context, String bookIds, BookRequestListener requestListener) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookIds", bookIds);

        new HttpClientBuilder()
                .build()
                .postAsyncWithValues(context.toString(), Urls.getAddUpdateNoticeUrl(), contentValues,
                        new AddBooksCallback(this, requestListener));
    }

    public void removeBooks(Context context, String bookIds, BookRequestListener requestListener) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookIds", bookIds);

        new HttpClientBuilder()
                .build()
                .postAsyncWithValues(context.toString(), Urls.getDelUpdateNoticeUrl(), contentValues,
                        new RemoveBooksCallback(this, requestListener));
    }
}
