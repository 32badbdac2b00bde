package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the pay server offers an account: its channels, the banner and the pact. Parcelled as the
 * JSON it was read from, so a copy in an intent reads back the same.
 */
public class PayInfo implements Parcelable {
	private final JSONObject json;
	private final ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
	private final AdData adData;

	public PayInfo(JSONObject json) {
		this.json = json;
		JSONArray list = json.optJSONArray("channels");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject channel = list.optJSONObject(i);
				if (channel != null) {
					channels.add(PayChannel.parse(channel));
				}
			}
		}
		adData = AdData.parse(json.optJSONObject("ad"));
	}

	/** Never null; empty when the server listed no channel. */
	public ArrayList<PayChannel> getChannels() {
		return channels;
	}

	public AdData getAdData() {
		return adData;
	}

	public String getPactText() {
		return json.optString("pactText");
	}

	public String getPactUrl() {
		return json.optString("pactUrl");
	}

	public String getPaypalUserInfo() {
		return json.optString("paypalUserInfo");
	}

	public String getAmountUnit() {
		return json.optString("amountUnit");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());
	}

	public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
		@Override
		public PayInfo createFromParcel(Parcel source) {
			try {
				return new PayInfo(new JSONObject(source.readString()));
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
	};
}
