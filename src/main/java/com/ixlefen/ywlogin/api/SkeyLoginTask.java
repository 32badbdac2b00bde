/*
 * Runnable that posts an skey login. It adds skey, uin and keytype to the parameters from
 * sdk.createParams(), posts them to the skey login URL and passes the NetResult to
 * CallbackDispatcher.dispatch.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.pay.core.network.NetResult;
import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

class SkeyLoginTask implements Runnable {
	final LoginRequest sdk;
	final String uin;
	final String skey;
	final int keyType;
	final Handler handler;
	final LoginCallback callback;

	/**
	 * skey comes before uin here, the reverse of the field order.
	 */
	SkeyLoginTask(LoginRequest sdk, String skey, String uin, int keyType,
			Handler handler, LoginCallback callback) {
		this.sdk = sdk;
		this.skey = skey;
		this.uin = uin;
		this.keyType = keyType;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		ContentValues params = sdk.createParams();
		params.put("skey", skey);
		params.put("uin", uin);
		// Sent as a decimal string, so a keyType of 2 becomes "2".
		params.put("keytype", String.valueOf(keyType));
		ApiRequester requester = new ApiRequester();
		NetResult result = requester.post(ApiUrls.getSkeyLoginUrl(), params);
		CallbackDispatcher.dispatch(result, handler, callback);
	}

}
