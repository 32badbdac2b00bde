package com.ixlefen.pay.core.entity;

import java.io.Serializable;

/**
 * The state of one order. code is the outcome handed to the app (0 paid, -1 failed, -2
 * cancelled, -3..-5 errors to show); status is the server's order state (1 waiting, 2 paid,
 * 3 failed); summary is "channel:amount" for the result screen.
 */
public class OrderResult implements Serializable {
	public String orderId;
	public int code = -1;
	public String message;
	public int status;
	public String summary;
	public int channelId;
	public float payAmount;
	public long ywAmount;

	@Override
	public String toString() {
		return "OrderResult{orderId=" + orderId + ", code=" + code + ", message=" + message + ", status=" + status
				+ ", summary=" + summary + ", channelId=" + channelId + ", payAmount=" + payAmount + ", ywAmount="
				+ ywAmount + "}";
	}
}
