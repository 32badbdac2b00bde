package com.jaltelio.QDReader.readerengine.view;

class LayoutHandler implements com.jaltelio.QDReader.readerengine.callback.LayoutListener {
	final ReaderView view;

	LayoutHandler(final ReaderView view2) {
		this.view = view2;
	}

	@Override
	public void onMarkLinesLoaded() {
		// Loaded mark lines are turned into spans.
		this.view.loadMarkSpans();
	}
}
