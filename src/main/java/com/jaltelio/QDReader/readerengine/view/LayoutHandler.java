package com.jaltelio.QDReader.readerengine.view;

class LayoutHandler implements com.jaltelio.QDReader.readerengine.callback.LayoutListener {
	final ReaderView view;

	LayoutHandler(final ReaderView view) {
		this.view = view;
	}

	@Override
	public void onMarkLinesLoaded() {
		// Loaded mark lines are turned into spans.
		this.view.loadMarkSpans();
	}
}
