package com.ixlefen.pay.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.pay.core.entity.OrderResult;

/**
 * Receives the outcome of a payment (registered through PayLauncher.registerResultReceiver).
 * Subclasses call super.onReceive first, then read getOrderResult().
 */
public class PayResultReceiver extends BroadcastReceiver {
	public static final String ACTION_PAY_RESULT = "com.ixlefen.pay.action.PAY_RESULT";
	public static final String EXTRA_ORDER_RESULT = "orderResult";

	private OrderResult orderResult;

	@Override
	public void onReceive(Context context, Intent intent) {
		OrderResult result = (OrderResult) intent.getSerializableExtra(EXTRA_ORDER_RESULT);
		orderResult = result != null ? result : new OrderResult();
	}

	/** The result of the last broadcast received; never null after onReceive. */
	public OrderResult getOrderResult() {
		return orderResult;
	}
}
