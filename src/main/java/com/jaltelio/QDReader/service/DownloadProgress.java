/*
 * Holds the latest progress step for one download; the service stores it by game id and replaces
 * it on each update.
 */
package com.jaltelio.QDReader.service;

import com.android.internal.util.Predicate;

public class DownloadProgress {
	public int downloadId;
	public int taskId;
	public int progress;
	final WallOfferGameDownLoadService service;

	public DownloadProgress(WallOfferGameDownLoadService service) {
		this.service = service;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
