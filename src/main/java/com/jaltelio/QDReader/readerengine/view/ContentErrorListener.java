package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.callback.ContentListener;

/**
 * Shows content error text to the reader as it comes, without checking it.
 */
class ContentErrorListener implements ContentListener {
	final ReaderView view;

	ContentErrorListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void onContentError(String errorInfo) {
		this.view.showToast(errorInfo);
	}
}
