package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.callback.ContentListener;

/**
 * Passes content error text straight to ReaderView.reportContentError without checking it.
 */
class ContentErrorListener implements ContentListener {
	final ReaderView view;

	ContentErrorListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void onContentError(String errorInfo) {
		ReaderView.reportContentError(this.view, errorInfo);
	}
}
