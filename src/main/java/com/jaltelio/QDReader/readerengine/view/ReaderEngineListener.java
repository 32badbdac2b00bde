/*
 * Routes buy-view callbacks onto ReaderView events; after a successful purchase it shelves the
 * book if needed, clears the chapter cache and opens the given chapter. Its event numbers 110,
 * 117, 125, 126 and 127 are the same ones EngineCallbackAdapter sends.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.view.buy.BuyCallback;

class ReaderEngineListener implements BuyCallback {
	final ReaderView view;

	ReaderEngineListener(final ReaderView readerView) {
		this.view = readerView;
	}

	// 购买成功的回调
	@Override
	public void onBuySuccess(long newChapterId) {
		this.view.addToBookShelfIfMissing();
		ChapterCacheManager.getInstance().clear();
		this.view.openChapter(newChapterId, true);
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestEnd() {
	}

	@Override
	public void onBuyAction(String message) {

		this.view.sendEventWithArgs(110, new Object[] { message });
	}

	@Override
	public void onLoginRequest(boolean loginOperation) {
		this.view.sendEventWithArgs(117, new Object[] { loginOperation });

	}

	@Override
	public void onMessage(String message) {
		this.view.sendEventWithArgs(127, new Object[] { message });
	}

	@Override
	public void onNoBalanceNotify() {
		this.view.sendEvent(125);
	}

	@Override
	public void onNewUserNotify() {
		this.view.sendEvent(126);
	}

	@Override
	public void onPurchaseResult(String payType) {
		// A null pay type is sent as an empty string in event 139.
		this.view.sendEventWithArgs(139, new Object[] { payType == null ? "" : payType });
	}
}
