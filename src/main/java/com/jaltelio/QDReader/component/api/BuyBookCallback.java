/*
 * Turns the full-book purchase reply into BuyListener calls. Each outcome is reported with its
 * elapsed time to ChannelMapper under "DEV_BuyChapter", and a success stat is tracked when the
 * server's Result is 0.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class BuyBookCallback extends HttpCallback {
	final BuyListener listener;
	final long startTime;
	final long bookId;
	/**
	 * Holds the partName passed in by BuyApi.fetchBuyInfo, not chapter ids, and is sent with the
	 * success stat.
	 */
	final String chapterIds;

	BuyBookCallback(final BuyListener listener, final long start, final long bookId, final String chapterIds) {
		this.listener = listener;
		this.startTime = start;
		this.bookId = bookId;
		this.chapterIds = chapterIds;
	}

	@Override
	public void onFailure(QDHttpResp resp) {
		listener.onError(resp.getCode(), resp.getErrorMessage());
		ChannelMapper.reportAction(false, System.currentTimeMillis() - startTime, -1L, String.valueOf(resp.getCode()), "DEV_BuyChapter");
	}

	@Override
	public void onSuccess(QDHttpResp resp) {
		// A null response or a null JSON body ends here, with no listener call and no report.
		if (resp == null) {
			return;
		}
		final JSONObject json = resp.getJson();
		if (json == null) {
			return;
		}
		// A missing "Result" defaults to -1 and takes the error path, with the server's "Message"
		// as the text.
		int result = json.optInt("Result", -1);
		if (result != 0) {
			String errMsg = resp.getJson().optString("Message");
			ChannelMapper.reportAction(false, System.currentTimeMillis() - startTime, -1L, errMsg, "DEV_BuyChapter");
			listener.onError(result, errMsg);
		} else {
			// The listener is told before the stats are sent.
			listener.onSuccess(resp.getJson().toString());
			StatsReporter.track("qd_BuyChapterSuccess", false,
					new ParamEntry(20161017, String.valueOf(bookId)),
					new ParamEntry(20161024, chapterIds),
					new ParamEntry(20162012, String.valueOf(0)));
			ChannelMapper.reportAction(true, System.currentTimeMillis() - startTime, -1L, "", "DEV_BuyChapter");
		}
	}
}
