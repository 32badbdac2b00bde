package com.jaltelio.QDReader.ui.adapter;

class TimeWindow2 {
	public long start;
	private long end;

	final MessageAdapter2 owner;

	public TimeWindow2(MessageAdapter2 adapter2, long startedMs) {
		owner = adapter2;
		this.start = startedMs;
		this.end = startedMs + 5 * 60 * 1000;
	}

	/**
	 * Both bounds are exclusive, so a time equal to start or to end counts as outside.
	 */
	public boolean isWithin(long time) {
		return time < end && time > start;
	}
}
