/*
 * Runnable that asks the server whether an account exists. It takes base parameters from
 * sdk.createParams(), adds the URL-encoded account and its type, and posts them with ApiRequester
 * to the account-check URL. It hands the NetResult to CallbackDispatcher.dispatchCheck together
 * with the handler and callback.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;

import com.ixlefen.pay.core.network.NetResult;
import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class AccountCheckTask implements Runnable {
	final LoginRequest sdk;
	final String account;
	final int accountType;
	final Handler handler;
	final LoginCallback callback;

	AccountCheckTask(LoginRequest sdk, String account, int accountType,
			Handler handler, LoginCallback callback) {
		this.sdk = sdk;
		this.account = account;
		this.accountType = accountType;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		NetResult result;
		ContentValues params = this.sdk.createParams();
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			params.put("account", URLEncoder.encode(this.account, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("YWLoginSDK",
					"The method of checkAccount UnsupportedEncodingException");
		}
		// Stored as an Integer, not a String like the other values.
		params.put("accounttype", Integer.valueOf(this.accountType));

		ApiRequester requester = new ApiRequester();
		result = requester.post(ApiUrls.getAccountCheckUrl(), params);

		// Uses dispatchCheck where the login tasks use dispatch.
		CallbackDispatcher.dispatchCheck(result, handler, callback);
	}
}
