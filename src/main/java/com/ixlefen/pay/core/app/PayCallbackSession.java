package com.ixlefen.pay.core.app;

import android.util.SparseArray;

import com.ixlefen.pay.core.entity.PayRequest;

/**
 * The payment handed to an outside pay app, kept per pay type until its callback screen reads
 * it. open returns an empty session when none was saved; close forgets the saved one.
 */
public class PayCallbackSession {
	private static final SparseArray<PayCallbackSession> SESSIONS = new SparseArray<PayCallbackSession>();

	private final int payType;
	private final String orderId;
	private final PayRequest payInfo;
	private final String appId;

	private PayCallbackSession(int payType, String orderId, PayRequest payInfo, String appId) {
		this.payType = payType;
		this.orderId = orderId;
		this.payInfo = payInfo;
		this.appId = appId;
	}

	public static void save(int payType, String orderId, PayRequest payInfo, String appId) {
		synchronized (SESSIONS) {
			SESSIONS.put(payType, new PayCallbackSession(payType, orderId, payInfo, appId));
		}
	}

	public static PayCallbackSession open(int payType) {
		synchronized (SESSIONS) {
			PayCallbackSession session = SESSIONS.get(payType);
			return session != null ? session : new PayCallbackSession(payType, null, null, null);
		}
	}

	public String orderId() {
		return orderId;
	}

	public PayRequest payInfo() {
		return payInfo;
	}

	public String appId() {
		return appId;
	}

	public void close() {
		synchronized (SESSIONS) {
			SESSIONS.remove(payType);
		}
	}
}
