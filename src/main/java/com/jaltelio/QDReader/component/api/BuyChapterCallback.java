/*
 * Handles the chapter purchase reply by passing the outcome to the BuyListener and reporting it to
 * ChannelMapper and StatsReporter. On success it also updates purchase-related config settings.
 * The beginner free-read flag and the comma-separated chapter list, both captured at request time,
 * decide which settings change.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class BuyChapterCallback extends HttpCallback {
	final BuyListener listener;
	final long startTime;
	final boolean freeRead;
	final String chapterList;
	final long bookId;
	/**
	 * Carries partName from BuyApi, which is sent with the success stat.
	 */
	final String chapterName;

	BuyChapterCallback(final BuyListener listener, final long start, final boolean beginnerFreeRead, final String chapterList, final long bookId, final String mPartName) {
		this.listener = listener;
		this.startTime = start;
		this.freeRead = beginnerFreeRead;
		this.chapterList = chapterList;
		this.bookId = bookId;
		this.chapterName = mPartName;
	}

	@Override
	public void onFailure(QDHttpResp resp) {
		listener.onError(resp.getCode(), resp.getErrorMessage());
		ChannelMapper.reportAction(false, System.currentTimeMillis() - startTime, -1L, String.valueOf(resp.getCode()), "DEV_BuyChapter");
	}

	@Override
	public void onSuccess(QDHttpResp resp) {
		if (resp == null) {
			return;
		}
		final JSONObject json = resp.getJson();
		if (json == null) {
			return;
		}
		int result = json.optInt("Result", -1);
		if (result != 0) {
			// A -405 result during a beginner free read still sets "SettingFreeRead" to "2", as a
			// success does.
			if (result == -405) {
				if (freeRead) {
					QDConfig.getInstance().SetSetting("SettingFreeRead", "2");
				}
			}
			String errMsg = resp.getJson().optString("Message");
			ChannelMapper.reportAction(false, System.currentTimeMillis() - startTime, -1L, errMsg, "DEV_BuyChapter");
			listener.onError(result, errMsg);
		} else {
			if (freeRead) {
				QDConfig.getInstance().SetSetting("SettingFreeRead", "2");
			}
			// Only a paid purchase of exactly one chapter raises the per-book count. String.split
			// also gives one element for an empty string, so "" counts as one chapter here.
			if (!freeRead) {
				if (chapterList != null) {
					String[] array = chapterList.split(",");
					if (array.length == 1) {
						BuyApi.recordBuyBookCount(bookId);
					}
				}
			}
			if (chapterList != null) {
				String[] array = chapterList.split(",");
				// Stores how many chapters were bought, so "101,102,103" gives "3".
				QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + array.length);
			}
			listener.onSuccess(resp.getJson().toString());
			StatsReporter.track("qd_BuyChapterSuccess", false,
					new ParamEntry(20161017, String.valueOf(bookId)),
					new ParamEntry(20161024, chapterName),
					new ParamEntry(20162012, String.valueOf(0)));
			ChannelMapper.reportAction(true, System.currentTimeMillis() - startTime, -1L, "", "DEV_BuyChapter");
		}
	}
}
