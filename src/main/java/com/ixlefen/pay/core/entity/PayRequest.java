package com.ixlefen.pay.core.entity;

import android.content.ContentValues;
import android.net.Uri;

/**
 * One payment to order: the account (ywKey, ywGuid), the channel, the amount the account gets
 * and the money paid. Phone number and card are sent only when set.
 */
public class PayRequest {
	private final String ywKey;
	private final String ywGuid;
	private final int channelId;
	private final int channelCode;
	private final long ywAmount;
	private final float payAmount;
	private String mobileNum;
	private String cardNum;
	private String cardPassword;

	public PayRequest(String ywKey, String ywGuid, int channelId, int channelCode, long ywAmount, float payAmount) {
		this.ywKey = ywKey;
		this.ywGuid = ywGuid;
		this.channelId = channelId;
		this.channelCode = channelCode;
		this.ywAmount = ywAmount;
		this.payAmount = payAmount;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setCardInfo(String cardNum, String cardPassword) {
		this.cardNum = cardNum;
		this.cardPassword = cardPassword;
	}

	public String getYwKey() {
		return ywKey;
	}

	public String getYwGuid() {
		return ywGuid;
	}

	public int getPayChannel() {
		return channelId;
	}

	public long getYwAmount() {
		return ywAmount;
	}

	public float getPayAmount() {
		return payAmount;
	}

	/** The order form, values URL-encoded as the pay network layer sends them unencoded. */
	public ContentValues toForm() {
		ContentValues form = new ContentValues();
		form.put("ywkey", Uri.encode(ywKey));
		form.put("ywguid", Uri.encode(ywGuid));
		form.put("channelid", channelId);
		form.put("channelcode", channelCode);
		form.put("amount", ywAmount);
		form.put("price", String.valueOf(payAmount));
		if (mobileNum != null && mobileNum.length() > 0) {
			form.put("mobile", Uri.encode(mobileNum));
		}
		if (cardNum != null && cardNum.length() > 0) {
			form.put("cardnum", Uri.encode(cardNum));
			form.put("cardpwd", Uri.encode(cardPassword));
		}
		return form;
	}
}
