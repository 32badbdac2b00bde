/*
 * On a retry request, marks the ReaderView ready and sends it event 108.
 */
package com.jaltelio.QDReader.readerengine.view;

class PageFlipHandler implements com.jaltelio.QDReader.readerengine.callback.PageFlipListener {
	final ReaderView view;

	PageFlipHandler(final ReaderView view) {
		this.view = view;
	}

	@Override
	public void onRetry() {
		this.view.isReady = true;
		this.view.sendEvent(108);
	}
}
