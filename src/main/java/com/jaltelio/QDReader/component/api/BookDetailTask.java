/*
 * Runs on a pool thread and sends two synchronous requests in order: first the book ID with the
 * saved site type, then the book ID alone. It then posts BookDetailSuccess or BookDetailFailure to
 * the Handler, so the listener runs on the Handler's thread.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * 内容：发送有性别信息的书籍详情请求
 */
final class BookDetailTask implements Runnable {
	final long bookId;
	final BookDetailListener callback;
	final Handler handler;

	BookDetailTask(long bookId, Handler handler, BookDetailListener callback) {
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
		ContentValues param;
		QDHttpClient client;
		QDHttpResp resp;

		param = new ContentValues();
		String siteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
		param.put("bookid", String.valueOf(bookId));
		param.put("gender", siteTypeId);
		client = new HttpClientBuilder()
				.setCookieEnabled(true)
				.build();
		String url = Urls.getEditBookInfoUrl();
		resp = client.postSync(url, param);

		param = new ContentValues();
		param.put("bookid", String.valueOf(bookId));
		client = new HttpClientBuilder()
				.setCookieEnabled(true)
				.build();
		url = Urls.getNonAnonyUrl();
		// This second request is sent even when the first one failed; its result is used only when
		// both succeed.
		QDHttpResp response = client.postSync(url, param);

		// Success needs both responses to succeed. On failure the response of the request that
		// failed is passed on.
		if (resp != null && resp.isSuccess() && response != null
				&& response.isSuccess()) {
			handler.post(new BookDetailSuccess(this, resp, response));
			 
		} else {
			// If the first request succeeded but the second returned null, null is passed on, and
			// BookDetailFailure reports it with -10001's message.
			handler.post(new BookDetailFailure(this,
					(resp != null && resp.isSuccess()) ? response : resp));
		}
	}
}
