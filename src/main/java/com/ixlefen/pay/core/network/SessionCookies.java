package com.ixlefen.pay.core.network;

/** The account cookie sent to the pay server; empty until PaySdk.setAccount. */
public class SessionCookies {
	private static final SessionCookies INSTANCE = new SessionCookies();
	private volatile String cookie = "";

	public static SessionCookies getInstance() {
		return INSTANCE;
	}

	public void setAccount(String ywKey, String ywGuid) {
		cookie = "ywkey=" + (ywKey == null ? "" : ywKey) + "; ywguid=" + (ywGuid == null ? "" : ywGuid);
	}

	public String getCookie() {
		return cookie;
	}
}
