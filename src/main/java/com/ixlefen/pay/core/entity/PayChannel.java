package com.ixlefen.pay.core.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A way to pay, as the pay server lists it. channelId picks the detail rows (10 PayPal, 12 phone
 * card, 13/14/15 the carriers); payType picks the icon and groups channels of one kind.
 */
public class PayChannel {
	private int channelId;
	private int channelCode;
	private int payType;
	private String name;
	private String promotionName;
	private String promotionText;
	private String promotionInfo;
	private String extraInfo;
	private String currencySymbol;
	private boolean isPromotion;
	private boolean isFirstRecharge;
	private boolean isDefault;
	private boolean rechargeMode;
	private boolean customAmount;
	private double exchangeRate;
	private ArrayList<PayAmountItem> amounts;

	static PayChannel parse(JSONObject json) {
		PayChannel channel = new PayChannel();
		channel.channelId = json.optInt("channelId");
		channel.channelCode = json.optInt("channelCode");
		channel.payType = json.optInt("payType");
		channel.name = json.optString("name");
		channel.promotionName = json.optString("promotionName");
		channel.promotionText = json.optString("promotionText");
		channel.promotionInfo = json.optString("promotionInfo");
		channel.extraInfo = json.optString("extraInfo");
		channel.currencySymbol = json.optString("currencySymbol", "¥");
		channel.isPromotion = json.optBoolean("isPromotion");
		channel.isFirstRecharge = json.optBoolean("isFirstRecharge");
		channel.isDefault = json.optBoolean("isDefault");
		channel.rechargeMode = json.optBoolean("rechargeMode");
		channel.customAmount = json.optBoolean("customAmount");
		channel.exchangeRate = json.optDouble("exchangeRate", 1);
		JSONArray list = json.optJSONArray("amounts");
		if (list != null) {
			channel.amounts = new ArrayList<PayAmountItem>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					channel.amounts.add(PayAmountItem.parse(item));
				}
			}
		}
		return channel;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getChannelCode() {
		return channelCode;
	}

	public int getPayType() {
		return payType;
	}

	public boolean hasRechargeMode() {
		return rechargeMode;
	}

	public String getName() {
		return name;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public String getPromotionText() {
		return promotionText;
	}

	public String getPromotionInfo() {
		return promotionInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	/** Whether the user may type an amount of his own. */
	public boolean isCustomAmountEnabled() {
		return customAmount;
	}

	/** Account units per unit of the channel's currency; 1 when the server gives none. */
	public double getExchangeRate() {
		return exchangeRate;
	}

	public boolean isPromotion() {
		return isPromotion;
	}

	public boolean isFirstRecharge() {
		return isFirstRecharge;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/** Null when the channel lists no fixed amounts. */
	public ArrayList<PayAmountItem> getAmounts() {
		return amounts;
	}
}
