package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.OrderResult;

/** Hears an order request; called on the main thread. */
public interface OrderCallback {
	void onOrderResult(int code, OrderResult result);

	void onOrderError(int errorCode, String errorMsg);
}
