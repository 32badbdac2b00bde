/*
 * Static entry points for the login library. Each request call forwards to the shared LoginRequest
 * instance and passes its LoginCallback on unchanged. startLogin initialises that instance with
 * the app's server, library, domain, key and path settings and sets the test-environment switch in
 * ApiUrls. login instead builds a web URL and opens it in YWBrowserActivity.
 */
package com.ixlefen.ywlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.ywlogin.api.LoginCallback;
import com.ixlefen.ywlogin.api.LoginRequest;
import com.ixlefen.ywlogin.api.RequestInterceptor;

/**
 * 登录sdk 入口
 * 
 */
public class YwLoginSdk {

	public static void startLogin(Context context, int serverId, int libraryId, String domain, String secretKey,
			String callback, String platform, int cpId, int readerId, String hostname, String apiPath,
			boolean useTestEnvironment) {
		// Initialises the shared request object first, then sets the environment flag, so both are
		// set when this returns.
		LoginRequest.getInstance().init(context, serverId, libraryId, domain, secretKey, callback, cpId, readerId,
				platform, hostname, apiPath, 0);
		ApiUrls.setTestEnvironment(useTestEnvironment);
	}

	public static void startLoginWithDefaults(Context context, int serverId, int libraryId, String domain,
			String secretKey, String callback, String platform, String hostname, String apiPath,
			boolean useTestHostname) {
		// Same as startLogin, with cpId fixed to 1 and readerId fixed to 30.
		startLogin(context, serverId, libraryId, domain, secretKey, callback, platform, 1, 30, hostname, apiPath,
				useTestHostname);
	}

	public static void loginByPassword(String token, String type, LoginCallback loginCallback) {
		// token and type fill the first two arguments of loginWithValidateCode, and the session
		// key and code are passed as null.
		LoginRequest.getInstance().loginWithValidateCode(token, type, null, null, loginCallback);
	}

	public static void loginBySmsCode(String phoneKey, String phoneCode, String phone, LoginCallback loginCallback) {
		LoginRequest.getInstance().loginBySmsCode(phoneKey, phoneCode, phone, loginCallback);
	}

	public static void loginWithValidateCode(String account, String password, String sessionKey, String code,
			LoginCallback loginCallback) {
		LoginRequest.getInstance().loginWithValidateCode(account, password, sessionKey, code, loginCallback);
	}

	/**
	 * 通过webview打开链接
	 * 
	 * @param activity
	 * @param flag
	 *            0-3 选择要打开的链接
	 */
	public static void login(Activity activity, int flag, int platform, int action) {

		String url = null;
		// flag 0 selects the login URL, 1 bind, 2 unbind and 3 account query; platform and action
		// are passed to each URL builder.
		if (flag == 0) {
			url = ApiUrls.getLoginUrl(platform, action);
		} else if (flag == 1) {
			url = ApiUrls.getBindUrl(platform, action);
		} else if (flag == 2) {
			url = ApiUrls.getUnbindUrl(platform, action);
		} else if (flag == 3) {
			url = ApiUrls.getAccountQueryUrl(platform, action);
		}
		// The suffix from LoginRequest is appended to whichever URL was chosen.
		String preUrl = LoginRequest.getInstance().getUrlSuffix();
		url += preUrl;
		Intent intent = new Intent();
		intent.setClass(activity, YWBrowserActivity.class);
		// The browser activity receives the address under the key "Url".
		intent.putExtra("Url", url);

		// Started for a result with request code 1000, so the outcome arrives in the caller's
		// onActivityResult under that code.
		activity.startActivityForResult(intent, 1000);
	}

	public static void queryStatus(String token, int statusFlag, LoginCallback loginCallback) {
		LoginRequest.getInstance().queryStatus(token, statusFlag, loginCallback);
	}

	public static void sendPhoneCode(String token, int statusFlag, LoginCallback loginCallback) {
		LoginRequest.getInstance().sendPhoneCode(token, statusFlag, loginCallback);
	}

	public static void registerByPhone(String token, int statusFlag, String dataType, String info, String isSynced,
			String ext, String orderList, LoginCallback loginCallback) {
		LoginRequest.getInstance().registerByPhone(token, statusFlag, dataType, info, isSynced, ext, orderList,
				loginCallback);
	}

	public static void sendValidateEmail(String token, LoginCallback loginCallback) {
		LoginRequest.getInstance().sendValidateEmail(token, loginCallback);
	}

	public static void loginByPhoneCode(String token, String check, int flag, LoginCallback loginCallback) {
		LoginRequest.getInstance().loginByPhoneCode(token, check, flag, loginCallback);
	}

	public static void registerListener(RequestInterceptor listener) {
		LoginRequest.getInstance().registerListener(listener);
	}

	public static void getCountryCodes(LoginCallback loginCallback) {
		LoginRequest.getInstance().getCountryCodes(loginCallback);
	}

	public static void renewLogin(long userId,String token, LoginCallback loginCallback) {
		LoginRequest.getInstance().renewLogin(userId,token, loginCallback);
	}

	/**
	 * Overload of registerByPhone that takes only a token and a check value and forwards them to
	 * the matching LoginRequest method.
	 */
	public static void registerByPhone(String token, String check, LoginCallback loginCallback) {
		LoginRequest.getInstance().registerByPhone(token, check, loginCallback);
	}

	/**
	 * Cancellation is keyed by the callback object that was passed to the request.
	 */
	public static void cancelRequest(LoginCallback callback) {
		LoginRequest.getInstance().cancelRequest(callback);
	}

}
