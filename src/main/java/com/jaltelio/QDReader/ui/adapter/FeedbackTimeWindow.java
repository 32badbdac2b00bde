/*
 * Holds a five-minute span from a start time; FeedbackMessageAdapter.bindTime uses it to hide
 * repeated time labels, with both bounds exclusive.
 */
package com.jaltelio.QDReader.ui.adapter;

class FeedbackTimeWindow {
	public long start;
	private long end;

	final FeedbackMessageAdapter owner;

	public FeedbackTimeWindow(FeedbackMessageAdapter adapter, long startedMs) {
		owner = adapter;
		this.start = startedMs;
		this.end = startedMs + 5 * 60 * 1000;
	}

	public boolean isWithin(long time) {
		return time < end && time > start;
	}
}
