package com.ixlefen.pay.core.entity;

import org.json.JSONObject;

/** The banner above the channels: a line of text that opens url when tapped. */
public class AdData {
	private String info;
	private String url;

	/** Null when the object is missing or has no text. */
	static AdData parse(JSONObject json) {
		if (json == null || json.optString("info").length() == 0) {
			return null;
		}
		AdData data = new AdData();
		data.info = json.optString("info");
		data.url = json.optString("url");
		return data;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}
}
