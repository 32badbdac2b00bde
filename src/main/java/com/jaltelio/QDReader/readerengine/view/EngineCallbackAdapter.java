/*
 * Maps buy-page engine callbacks onto ReaderView: most become numbered events or toasts, and
 * onPageSeek reopens a chapter. Event 127 serves both showWarning and showNotice, and showNotice
 * replaces a null message with an empty string.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;

class EngineCallbackAdapter implements BuyPageCallBack {

	final ReaderView view;

	@Override
	public void onPageSeek(long id) {
		// The window is set full screen using the night-mode flag, the book is put on the shelf if
		// needed, and the shared chapter cache is cleared, all before openChapter(id, true) runs.
		com.jaltelio.QDReader.framework.core.util.AnimationHelper.setFullScreen(
				this.view.activity.getWindow().getDecorView(),
				this.view.activity, this.view.isNightMode());
		this.view.addToBookShelfIfMissing();
		ChapterCacheManager.getInstance().clear();
		this.view.openChapter(id, true);

	}

	@Override
	public void showMessage(final String msg) {
		this.view.sendEventWithArgs(110,
				new Object[] { msg });
	}

	@Override
	public void setLoading(boolean loading) {
		this.view.sendEventWithArgs(117,
				new Object[] { loading });
	}

	@Override
	public void showWarning(String msg) {
		this.view.sendEventWithArgs(127,
				new Object[] { msg });

	}

	@Override
	public void handleErrorCode(final int errorCode) {
		this.view.showToast(com.jaltelio.QDReader.core.constant.ErrorCode.getResultMessage(errorCode));
	}

	@Override
	public void selectPage(int index, boolean showLoading) {
		this.view.showToastResId(index, showLoading);
	}

	@Override
	public void showTip(String tipMessage, boolean success) {
		this.view.showToast(tipMessage, success);

	}

	@Override
	public void showSpinner() {
		this.view.sendEvent(125);

	}

	@Override
	public void hideSpinner() {
		this.view.sendEvent(126);
	}

	@Override
	public void showNotice(final String msg) {
		this.view.sendEventWithArgs(127, new Object[] { (msg == null ? "" : msg) });
	}

	EngineCallbackAdapter(final ReaderView view) {
		this.view = view;
	}
}
