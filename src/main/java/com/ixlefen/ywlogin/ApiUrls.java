package com.ixlefen.ywlogin;

/**
 * Addresses of the login server. setTestEnvironment switches every URL between the online host
 * and the test host; nothing is cached, so a switch applies to the next request.
 */
public class ApiUrls {
	private static final String ONLINE_HOST = "https://ptlogin.novel.example";
	private static final String TEST_HOST = "https://ptlogintest.novel.example";

	private static boolean testEnvironment = false;
	/** Set by setHost; replaces both hosts while not null. */
	private static String host;

	public static void setTestEnvironment(boolean test) {
		testEnvironment = test;
	}

	/** Points every URL at the app's account server (Urls.initUrls), e.g. "http://localhost:8080"; null goes back to the built-in hosts. */
	public static void setHost(String url) {
		host = url;
	}

	private static String base() {
		if (host != null) {
			return host;
		}
		return testEnvironment ? TEST_HOST : ONLINE_HOST;
	}

	/** Page URLs for the browser; the caller appends LoginRequest.getUrlSuffix(). */
	private static String page(String path, int platform, int action) {
		return base() + path + "?platform=" + platform + "&action=" + action;
	}

	public static String getLoginUrl(int platform, int action) {
		return page("/login/third", platform, action);
	}

	public static String getBindUrl(int platform, int action) {
		return page("/login/bind", platform, action);
	}

	public static String getUnbindUrl(int platform, int action) {
		return page("/login/unbind", platform, action);
	}

	public static String getAccountQueryUrl(int platform, int action) {
		return page("/login/account", platform, action);
	}

	/** Password login, renew and the check whether an image code is needed. */
	public static String getUrl() {
		return base() + "/sdk/login";
	}

	public static String getVerifyUrl() {
		return base() + "/sdk/sendphonecode";
	}

	public static String getPhoneLoginUrl() {
		return base() + "/sdk/phonelogin";
	}

	public static String getSkeyLoginUrl() {
		return base() + "/sdk/skeylogin";
	}

	public static String getTokenLoginUrl() {
		return base() + "/sdk/tokenlogin";
	}

	public static String getAccountCheckUrl() {
		return base() + "/sdk/checkaccount";
	}

	public static String getRegisterUrl() {
		return base() + "/sdk/register";
	}

	public static String getEmailVerifyUrl() {
		return base() + "/sdk/sendemail";
	}

	public static String getConfigUrl() {
		return base() + "/sdk/config";
	}
}
