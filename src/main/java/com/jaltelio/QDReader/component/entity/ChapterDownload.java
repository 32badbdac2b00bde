/*
 * A record of one chapter download's tag, priority, retry count, progress, state, file path,
 * timestamps, bitrate and quality. Every field is public and starts at zero or null.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class ChapterDownload {

	public String tag;
	public int priority;
	public int retryCount;
	public int progress;
	public int state;
	public String filePath;
	public long lastUpdate;
	public long downloadTime;

	public int bitrate;
	public int quality;

	public ChapterDownload() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

}
