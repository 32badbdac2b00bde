/*
 * Runs on a pool thread, fetches book info with one synchronous GET with cookies enabled, and
 * posts the outcome to the Handler. BookDetailListener therefore always runs on the Handler's
 * thread, never on the pool thread.
 */
package com.jaltelio.QDReader.component.api;

import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * 书籍信息任务
 */
final class BookInfoTask implements Runnable {
    final long bookId;
    final Handler handler;
    final BookDetailListener callback;

    BookInfoTask(long bookId, Handler handler, BookDetailListener callback) {
        this.bookId = bookId;
        this.handler = handler;
        this.callback = callback;
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        QDHttpClient client = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        QDHttpResp response = client.getSync(Urls.getBookInfoUrl(bookId));

        // A null or failed response reaches the listener's onError.
        if (response != null && response.isSuccess()) {
            handler.post(new BookInfoDelivery(this, response));
        } else {
            // This Runnable reads response and callback after run has returned. A null response
            // reports -10001's message, and a failed one reports its own error message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(response == null ? ErrorCode.getResultMessage(-10001) : response.getErrorMessage());
                    }
                }
            });
        }
    }
}
