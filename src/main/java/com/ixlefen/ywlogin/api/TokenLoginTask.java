/*
 * Runnable that posts a token login. It adds token and openid to the parameters from
 * sdk.createParams(), posts them to the token login URL and passes the NetResult to
 * CallbackDispatcher.dispatch with the given handler and callback. Every value is fixed at
 * construction.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.pay.core.network.NetResult;
import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

class TokenLoginTask implements Runnable {
	final LoginRequest sdk;
	final String token;
	final String openId;
	final Handler handler;
	final LoginCallback callback;

	TokenLoginTask(LoginRequest sdk, String token, String openId,
			Handler handler, LoginCallback callback) {
		this.sdk = sdk;
		this.token = token;
		this.openId = openId;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		ContentValues params = sdk.createParams();
		params.put("token", token);
		params.put("openid", openId);
		ApiRequester requester = new ApiRequester();
		NetResult result = requester.post(ApiUrls.getTokenLoginUrl(),
				params);
		CallbackDispatcher.dispatch(result, handler, callback);
	}

}
