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
		LoginRequest.getInstance().init(context, serverId, libraryId, domain, secretKey, callback, cpId, readerId,
				platform, hostname, apiPath, 0);
		ApiUrls.setTestEnvironment(useTestEnvironment);
	}

	public static void startLoginWithDefaults(Context context, int serverId, int libraryId, String domain,
			String secretKey, String callback, String platform, String hostname, String apiPath,
			boolean useTestHostname) {
		startLogin(context, serverId, libraryId, domain, secretKey, callback, platform, 1, 30, hostname, apiPath,
				useTestHostname);
	}

	public static void requestCode(String token, String type, LoginCallback loginCallback) {
		LoginRequest.getInstance().requestCode(token, type, loginCallback);
	}

	public static void verifyAccount(String token, String type, String code, LoginCallback loginCallback) {
		LoginRequest.getInstance().verifyAccount(token, type, code, loginCallback);
	}

	public static void verifyAccountExtended(String token, String type, String code, String text2,
			LoginCallback loginCallback) {
		LoginRequest.getInstance().verifyAccountExtended(token, type, code, text2, loginCallback);
	}

	/**
	 * 通过webview打开链接
	 * 
	 * @param activity
	 * @param flag
	 *            0-3 选择要打开的链接
	 */
	public static void openBrowser(Activity activity, int flag, int platform, int action) {

		String url = null;
		if (flag == 0) {
			url = ApiUrls.getLoginUrl(platform, action);
		} else if (flag == 1) {
			url = ApiUrls.getBindUrl(platform, action);
		} else if (flag == 2) {
			url = ApiUrls.getUnbindUrl(platform, action);
		} else if (flag == 3) {
			url = ApiUrls.getAccountQueryUrl(platform, action);
		}
		String preUrl = LoginRequest.getInstance().getUrlSuffix();
		url += preUrl;
		Intent intent = new Intent();
		intent.setClass(activity, YWBrowserActivity.class);
		intent.putExtra("Url", url);

		activity.startActivityForResult(intent, 1000);
	}

	public static void queryStatus(String token, int statusFlag, LoginCallback loginCallback) {
		LoginRequest.getInstance().queryStatus(token, statusFlag, loginCallback);
	}

	public static void updateStatus(String token, int statusFlag, LoginCallback loginCallback) {
		LoginRequest.getInstance().updateStatus(token, statusFlag, loginCallback);
	}

	public static void submitForm(String token, int statusFlag, String dataType, String info, String isSynced,
			String ext, String orderList, LoginCallback loginCallback) {
		LoginRequest.getInstance().submitForm(token, statusFlag, dataType, info, isSynced, ext, orderList,
				loginCallback);
	}

	public static void checkToken(String token, LoginCallback loginCallback) {
		LoginRequest.getInstance().checkToken(token, loginCallback);
	}

	public static void bindAccount(String token, String check, int flag, LoginCallback loginCallback) {
		LoginRequest.getInstance().bindAccount(token, check, flag, loginCallback);
	}

	public static void registerListener(RequestInterceptor listener) {
		LoginRequest.getInstance().registerListener(listener);
	}

	public static void queryAccount(LoginCallback loginCallback) {
		LoginRequest.getInstance().queryAccount(loginCallback);
	}

	public static void queryByUserId(long userId,String token, LoginCallback loginCallback) {
		LoginRequest.getInstance().queryByUserId(userId,token, loginCallback);
	}

	public static void unbindAccount(String token, String check, LoginCallback loginCallback) {
		LoginRequest.getInstance().unbindAccount(token, check, loginCallback);
	}

	public static void cancelRequest(LoginCallback callback) {
		LoginRequest.getInstance().cancelRequest(callback);
	}

}
