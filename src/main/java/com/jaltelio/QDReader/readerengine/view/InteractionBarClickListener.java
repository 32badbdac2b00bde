package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.readerengine.listener.ContentListener;

/**
 * Clicks on the interaction bar ("pj", "yp", "tj", "ds", "hb") go to the reader screen as event
 * 113 with the item's tag.
 */
class InteractionBarClickListener implements ContentListener {
	final ReaderView view;

	InteractionBarClickListener(final ReaderView readerView) {
		this.view = readerView;
	}

	@Override
	public void onItemClick(String tag) {
		this.view.sendEventWithArgs(113, new Object[] { tag });
	}
}
