/*
 * Carries the outcome of one request: a success flag, a numeric code that ErrorMessages maps to
 * text, and the body, type, timestamp and OkHttp Response filled in by whoever builds it. The
 * network tasks call isValid to decide whether onBackgroundResult runs.
 */
package com.ixlefen.pay.core.network;

import android.graphics.Bitmap;

import okhttp3.Response;

import org.json.JSONObject;

import com.ixlefen.pay.core.app.AppLogger;

public class NetResult {
	/**
	 * Stays -1 unless the five-argument constructor sets it.
	 */
	public long timestamp = -1L;
	public Response response = null;
	private Bitmap bitmap;
	public int code;
	private String body;
	private boolean success;
	private int type;

	public NetResult() {
	}

	public NetResult(boolean success, int code) {
		this.success = success;
		this.code = code;
	}

	public NetResult(boolean success, int code, int type, String body, long timestamp) {
		this.success = success;
		this.code = code;
		this.body = body;
		this.type = type;
		this.timestamp = timestamp;
	}

	public boolean isValid() {
		// Success alone is not enough. An empty body with no usable bitmap counts as invalid.
		return (this.success) && (((this.body != null) && (this.body.length() > 0)) || ((this.bitmap != null) && (!this.bitmap.isRecycled())));
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * A null or malformed body yields null, sets success to false and sets code to -20006, so
	 * isValid is false afterwards.
	 */
	public JSONObject toJson() {
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (Exception e) {
			AppLogger.log(e);
			this.success = false;
			this.code = -20006;
			json = null;
		}
		return json;
	}

	public boolean isSuccess() {
		return this.success;
	}

	public String getBody() {
		return this.body;
	}

	public int getType() {
		return this.type;
	}

	public String getMessage() {
		return ErrorMessages.message(code);
	}
}
