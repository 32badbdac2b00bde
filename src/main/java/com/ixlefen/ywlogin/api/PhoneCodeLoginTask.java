/*
 * Runnable that posts a phone-code login. It adds phonekey, phonecode and phone to the parameters
 * from sdk.createParams(), posts them to the phone login URL and passes the NetResult to
 * CallbackDispatcher.dispatch. All inputs are fixed at construction, so each run sends the same
 * values.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.pay.core.network.NetResult;
import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

class PhoneCodeLoginTask implements Runnable {
	final LoginRequest sdk;
	final String phone;
	final String phoneKey;
	final String phoneCode;
	final Handler handler;
	final LoginCallback callback;

	/**
	 * Arguments come as key, code, phone, which differs from the field order, so swapping them
	 * sends values under the wrong names.
	 */
	PhoneCodeLoginTask(LoginRequest sdk, String phoneKey, String phoneCode,
			String phone, Handler handler, LoginCallback callback) {
		this.sdk = sdk;
		this.phoneKey = phoneKey;
		this.phoneCode = phoneCode;
		this.phone = phone;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		ContentValues params = sdk.createParams();
		params.put("phonekey", phoneKey);
		params.put("phonecode", phoneCode);
		params.put("phone", phone);
		ApiRequester requester = new ApiRequester();
		NetResult result = requester.post(ApiUrls.getPhoneLoginUrl(),
				params);

		CallbackDispatcher.dispatch(result, handler, callback);
	}

}
