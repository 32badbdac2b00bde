/*
 * Holds the text of a popup message and a numeric result, read from a JSON object with capitalized
 * keys.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class PopupMessage {
	private String title;
	private String giftMsg;
	private String btnText;
	private String actionUrl;
	private String message;
	private int result;

	/**
	 * json must be non-null. The fields are set through the setters, so a missing key gives an
	 * empty string, or 0 for Result.
	 */
	public PopupMessage(JSONObject json) {
		setTitle(json.optString("Title"));
		setMessage(json.optString("Message"));
		setBtnText(json.optString("BtnText"));
		setActionUrl(json.optString("ActionUrl"));
		setGiftMsg(json.optString("GiftMsg"));
		setResult(json.optInt("Result"));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGiftMsg(String giftMsg) {
		this.giftMsg = giftMsg;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	/**
	 * Result has a setter but no getter.
	 */
	public void setResult(int result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getGiftMsg() {
		return giftMsg;
	}

	public String getBtnText() {
		return btnText;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public String getMessage() {
		return message;
	}

}
