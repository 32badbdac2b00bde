package com.ixlefen.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.widget.PayToast;

import org.json.JSONObject;

/**
 * Hears the orders PayLauncher creates for YWPayDetailActivity: keeps the order id, then goes on
 * as the server's answer says (SMS to send, a pay page to open, or WeChat already asked). The
 * order is queried when the screen comes back. A failed order clears the pay button.
 */
class OrderListener extends BroadcastReceiver {
	final YWPayDetailActivity activity;

	OrderListener(YWPayDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = intent.getIntExtra(PayLauncher.EXTRA_CODE, -1);
		if (code != 0) {
			activity.adapter.onPayResumed();
			PayToast.show(activity, intent.getStringExtra(PayLauncher.EXTRA_MESSAGE), Toast.LENGTH_SHORT);
			return;
		}
		activity.orderId = intent.getStringExtra(PayLauncher.EXTRA_ORDER_ID);
		String data = intent.getStringExtra(PayLauncher.EXTRA_DATA);
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
			return;
		}
		if (json.optString("sendTo").length() > 0) {
			activity.showSmsDialog(data);
		} else if (json.optString("payUrl").length() > 0) {
			// the order is queried when the pay page closes (YWPayDetailActivity.onActivityResult)
			Intent browser = new Intent(activity, YWPayBrowserActivity.class);
			browser.putExtra("Url", json.optString("payUrl"));
			activity.startActivityForResult(browser, 998);
		} else if (json.has("prepayId")) {
			// handed to WeChat by PayLauncher: the order is queried when the screen comes back
			activity.smsSent = true;
		}
	}
}
