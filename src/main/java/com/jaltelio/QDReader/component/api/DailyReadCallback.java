/*
 * Handles the daily-reading HTTP reply for DailyReadManager. onResponse saves a successful body to
 * the daily-read file and resets the request throttle. onSuccess gives the listener a freshly
 * parsed list, the cached list or a reload from file.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

class DailyReadCallback extends HttpCallback {
	/**
	 * Gives access to the manager's cached items and its file and parse paths.
	 */
	final DailyReadManager owner;
	final DailyReadListener listener;

	DailyReadCallback(final DailyReadManager owner, final DailyReadListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onFailure(QDHttpResp resp) {
		if (listener != null) {
			listener.onError(resp.getCode(), resp.getErrorMessage());
		}
	}

	@Override
	public void onResponse(QDHttpResp resp) {
		// Only a body with Result 0 is saved, so an error reply is not written to the file. optInt
		// returns 0 when "Result" is missing, so that case is saved as well.
		if (resp.isSuccess()) {
			try {
				JSONObject json = new JSONObject(resp.getData());
				int result = json.optInt("Result");
				if (result == 0) {
					File file = new File(PathConfig.getDailyReadPath());
					FileUtil.writeFile(file, resp.getData());
					// After a save, the throttle time is reset and the current site type id is
					// recorded.
					RequestThrottle.resetDailyReadingRequestTime();
					RequestThrottle.setDailyReadingSid(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
					QDConfig.getInstance().SetSetting("SettingReOpenApp", "false");
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	}

	@Override
	public void onSuccess(QDHttpResp resp) {
		if (resp.isSuccess()) {
			JSONObject json = null;
			try {
				// If the body is not valid JSON, the constructor throws, json stays null and the
				// list is reloaded from file.
				json = new JSONObject(resp.getData());
				if (json.optInt("Result") != 0) {
					if (listener != null) {
						listener.onError(json.optInt("Result"), json.optString("Message"));
					}
					return;
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
			if (json != null) {
				// When there is no "Data" array, the cached items are reused, or the file is read
				// if nothing is cached.
				JSONArray dataArray = json.optJSONArray("Data");
				if (dataArray == null) {
					if (owner.items != null) {
						if (listener != null) {
							listener.onLoaded(owner.items);
						}
					} else {
						owner.loadFromFile(listener);
					}
				} else {
					owner.parseResponse(json, listener);
				}
			} else {
				owner.loadFromFile(listener);
			}
		}
	}
}
