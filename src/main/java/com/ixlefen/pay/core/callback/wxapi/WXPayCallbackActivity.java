/*
 * Receives a payment response through the IWXAPI event handler, turns it into an OrderResult and
 * hands it to PayResultDispatcher before the activity finishes. onCreate reads the order id, the
 * request and the app id from a PayCallbackSession and closes that session once the launching
 * intent has been handled. onNewIntent reuses the same API object for later deliveries.
 */
package com.ixlefen.pay.core.callback.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixlefen.pay.R;
import com.ixlefen.pay.core.app.PayCallbackSession;
import com.ixlefen.pay.core.app.PayResultDispatcher;
import com.ixlefen.pay.core.entity.OrderResult;
import com.ixlefen.pay.core.entity.PayRequest;

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {
	private String orderId;
	private PayRequest payInfo;
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		PayCallbackSession session = PayCallbackSession.open(2);

		orderId = session.orderId();
		payInfo = session.payInfo();
		wxApi = WXAPIFactory.createWXAPI(this, session.appId());
		wxApi.handleIntent(getIntent(), this);
		session.close();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Relies on wxApi having been built in onCreate. setIntent keeps getIntent returning the
		// newest delivery.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == 5) {
			OrderResult result = new OrderResult();
			result.orderId = orderId;
			if (resp.errCode == 0) {
				result.code = 0;
				result.message = getString(R.string.ywpay_pay_success);
				// Amount and channel are copied only when the session supplied a request;
				// otherwise they keep their defaults.
				if (payInfo != null) {
					result.payAmount = payInfo.getPayAmount();
					result.ywAmount = payInfo.getYwAmount();
					result.channelId = payInfo.getPayChannel();
				}
			} else if (resp.errCode == -2) {
				result.code = -2;
				result.message = getString(R.string.ywpay_pay_cancel);
			} else {
				result.code = -1;
				// For example, errCode -1 with errStr "x" gives the fail string followed by
				// "[-1]x". A null errStr appears as "null".
				result.message = (getString(R.string.ywpay_pay_fail) + "[" + resp.errCode + "]" + resp.errStr);
			}
			PayResultDispatcher.dispatch(result);
			finish();
		}
	}
}
