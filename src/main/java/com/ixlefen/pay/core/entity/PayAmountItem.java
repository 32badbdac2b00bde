package com.ixlefen.pay.core.entity;

import org.json.JSONObject;

/** One amount a channel offers: amount is what the account gets, price the money paid as text. */
public class PayAmountItem {
	private long amount;
	private String price;
	private String promotionText;
	private boolean isDefault;

	static PayAmountItem parse(JSONObject json) {
		PayAmountItem item = new PayAmountItem();
		item.amount = json.optLong("amount");
		item.price = json.optString("price");
		item.promotionText = json.optString("promotionText");
		item.isDefault = json.optBoolean("isDefault");
		return item;
	}

	public long getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}

	public String getPromotionText() {
		return promotionText;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
