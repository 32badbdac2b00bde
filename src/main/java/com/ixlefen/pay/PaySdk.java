package com.ixlefen.pay;

import android.app.Application;
import android.content.Context;

import com.ixlefen.pay.core.app.AppContext;
import com.ixlefen.pay.core.network.SessionCookies;

/**
 * Entry of the pay module: init once with the app's identity, then setAccount with the signed-in
 * account before paying. host is the pay server every request goes to.
 */
public class PaySdk {
	private static String host = "https://pay.novel.example/";
	private static int appId;
	private static String imei = "";
	private static String channelName = "";
	private static int channelType;

	public static void init(Context context, int appId, int channelId, String imei, String channelName, int channelType) {
		AppContext.setApplication((Application) context.getApplicationContext());
		AppContext.channelId = String.valueOf(channelId);
		PaySdk.appId = appId;
		PaySdk.imei = imei == null ? "" : imei;
		PaySdk.channelName = channelName == null ? "" : channelName;
		PaySdk.channelType = channelType;
	}

	public static void setAccount(String ywKey, String ywGuid) {
		SessionCookies.getInstance().setAccount(ywKey, ywGuid);
	}

	/** Points the module at the app's pay server (Urls.initUrls); the URL ends with "/". */
	public static void setHost(String url) {
		host = url;
	}

	/** The pay server URL of path, with the app's identity as query parameters. */
	public static String url(String path) {
		return host + path + (path.indexOf('?') < 0 ? "?" : "&") + "appid=" + appId + "&channelid="
				+ AppContext.channelId + "&channeltype=" + channelType + "&imei=" + android.net.Uri.encode(imei)
				+ "&channel=" + android.net.Uri.encode(channelName);
	}
}
