/*
 * Delivers BookDetailTask's two successful responses on the Handler's thread: the first request's
 * JSON fills the first slot, the second request's JSON fills the third, and the middle slot is
 * null.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

class BookDetailSuccess implements Runnable {
	final BookDetailTask owner;
	final QDHttpResp siteResponse;
	final QDHttpResp bookResponse;

	BookDetailSuccess(BookDetailTask owner, QDHttpResp siteResponse, QDHttpResp bookResponse) {
		this.owner = owner;
		this.siteResponse = siteResponse;
		this.bookResponse = bookResponse;
		// Never runs; only keeps a reference to Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		if (owner.callback != null) {
			owner.callback.onSuccess(siteResponse.getJson(), null, bookResponse.getJson());
		}
	}
}
