/*
 * Hands BookInfoTask's successful response to the listener on the Handler's thread, filling only
 * the middle JSON slot and leaving the first and third null.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

class BookInfoDelivery implements Runnable {
	final BookInfoTask owner;
	final QDHttpResp response;

	BookInfoDelivery(BookInfoTask owner, QDHttpResp response) {
		this.owner = owner;
		this.response = response;
		// Never runs; only keeps a reference to Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		if (owner.callback != null) {
			owner.callback.onSuccess(null, response.getJson(), null);
		}
	}
}
