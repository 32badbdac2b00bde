/*
 * Web view screen that passes the stored token and ids to the site as cookies built from QDConfig
 * and AppConfig values. onCreate sets up CookieSyncManager and the user agent before the base
 * onCreate runs. applyCookies splits buildCookieString's output into separate cookies on the site
 * domain and syncs them. A successful result for request 100 applies the cookies again.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.webview.QDBrowserActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class GameBrowserActivity extends QDBrowserActivity {

	public GameBrowserActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both run before super.onCreate, so the sync manager and the user agent are in place
		// before any base-class setup.
		CookieSyncManager.createInstance(this);
		AppConfig.getInstance().setUserAgent("Mozilla/mobile");
		
		setActionPending(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void applyCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (webView != null) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		String cookieString = buildCookieString();
		// Each "; "-separated name=value pair becomes its own cookie with the domain attribute
		// appended, and the domain pair itself is skipped. Example: "cmfuToken=t; domain=…;
		// ywguid=g; ywkey=k; appId=1; areaId=2" gives five setCookie calls. With no token the
		// string is empty, split returns one empty element, and one call carries only the domain
		// attribute.
		for (String cookiePair : cookieString.split("; ")) {
			if (!cookiePair.startsWith("domain=")) {
				cookieManager.setCookie(".reader.example", cookiePair + "; domain=.reader.example");
			}
		}
		// Sync happens before the base applyCookies runs.
		CookieSyncManager.getInstance().sync();
		super.applyCookies();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike applyCookies, this uses webView without a null check, so webView must be set by
		// the time of resume.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Initializes QDConfig first if needed. The result is empty unless a non-empty cmfuToken is
	 * stored. With a token it always holds all six pairs, and a missing ywguid or ywkey setting
	 * yields an empty value such as "ywguid=".
	 */
	private String buildCookieString() {
		if (!QDConfig.isInitialized()) {
			QDConfig.getInstance().init();
		}

		String mCMFUToken = QDConfig.getInstance().GetSetting(
				"SettingCmfuToken", "");

		StringBuffer sBuffer = new StringBuffer();
		if (mCMFUToken != null && mCMFUToken.length() > 0) {
			sBuffer.append("cmfuToken=" + mCMFUToken);
			sBuffer.append("; domain=.reader.example");
			sBuffer.append("; ywguid="
					+ QDConfig.getInstance()
							.GetSetting("SettingYWGuid", ""));
			sBuffer.append("; ywkey="
					+ QDConfig.getInstance()
							.GetSetting("SettingYWKey", ""));
			sBuffer.append("; appId=" + AppConfig.getInstance().getAppId());
			sBuffer.append("; areaId=" + AppConfig.getInstance().getAreaId());
		}

		return sBuffer.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 with RESULT_OK reapplies the cookies before the base handling runs.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK){
			applyCookies();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
