/*
 * Sends an OrderResult as an ACTION_PAY_RESULT broadcast limited to this app; PayResultReceiver
 * reads it back as a Serializable extra.
 */
package com.ixlefen.pay.core.app;

import android.app.Application;
import android.content.Intent;

import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.entity.OrderResult;

/** Broadcasts the outcome of a payment to the registered PayResultReceivers of this app. */
public class PayResultDispatcher {
	public static void dispatch(OrderResult result) {
		Application app = AppContext.getApplication();
		// The application is set by PaySdk.init. Without it the result is only logged and no
		// receiver hears it.
		if (app == null) {
			AppLogger.info("pay result dropped, PaySdk not initialised: " + result);
			return;
		}
		Intent intent = new Intent(PayResultReceiver.ACTION_PAY_RESULT);
		intent.setPackage(app.getPackageName());
		intent.putExtra(PayResultReceiver.EXTRA_ORDER_RESULT, result);
		app.sendBroadcast(intent);
	}
}
