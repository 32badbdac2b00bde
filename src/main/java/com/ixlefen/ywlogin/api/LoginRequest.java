package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The login module's state: the app identity given to init (sent with every request), the
 * request interceptor, and the fields of the flow in progress. Each request runs on a worker
 * thread and answers on the looper of the thread that started it.
 */
public class LoginRequest {
	private static final LoginRequest INSTANCE = new LoginRequest();

	private Context context;
	private int appId;
	private int areaId;
	private String source;
	private String imei;
	private String qimei;
	private int cpId;
	private int readerId;
	private String version;
	private String deviceName;
	private String userAgent;
	private int loginType;
	private RequestInterceptor interceptor;
	private final Set<LoginCallback> cancelled = Collections.synchronizedSet(
			Collections.newSetFromMap(new WeakHashMap<LoginCallback, Boolean>()));
	/** Fields of the current password login or renew, added by buildParams. */
	private final ContentValues flowParams = new ContentValues();

	final LoginApi loginApi = new CodeRequesterImpl(this);
	/** Phone and code type of the last sendPhoneCode, reused when the image code is answered. */
	String phone;
	int type;

	public static LoginRequest getInstance() {
		return INSTANCE;
	}

	public void init(Context context, int appId, int areaId, String source, String imei, String qimei, int cpId,
			int readerId, String version, String deviceName, String userAgent, int loginType) {
		this.context = context == null ? null : context.getApplicationContext();
		this.appId = appId;
		this.areaId = areaId;
		this.source = source;
		this.imei = imei;
		this.qimei = qimei;
		this.cpId = cpId;
		this.readerId = readerId;
		this.version = version;
		this.deviceName = deviceName;
		this.userAgent = userAgent;
		this.loginType = loginType;
	}

	public void registerListener(RequestInterceptor listener) {
		interceptor = listener;
	}

	public RequestInterceptor getRequestInterceptor() {
		return interceptor;
	}

	public boolean isSimplifiedChinese() {
		Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
		return !"TW".equals(locale.getCountry()) && !"HK".equals(locale.getCountry());
	}

	/** The app identity sent with every request; values the caller adds are URL-encoded first. */
	ContentValues createParams() {
		ContentValues params = new ContentValues();
		params.put("appid", appId);
		params.put("areaid", areaId);
		params.put("source", encode(source));
		params.put("imei", encode(imei));
		params.put("qimei", encode(qimei));
		params.put("cpid", cpId);
		params.put("readerid", readerId);
		params.put("version", encode(version));
		params.put("devicename", encode(deviceName));
		params.put("devicetype", encode(userAgent));
		params.put("logintype", loginType);
		return params;
	}

	/** URL-encoded, "" for null: the form sender takes values as they are and none may be null. */
	static String encode(String value) {
		return value == null ? "" : Uri.encode(value);
	}

	/** The common params plus the fields of the flow in progress. */
	ContentValues buildParams() {
		ContentValues params = createParams();
		synchronized (flowParams) {
			params.putAll(flowParams);
		}
		return params;
	}

	/** Query string of the common params for the pages opened in the browser. */
	public String getUrlSuffix() {
		StringBuilder sb = new StringBuilder();
		ContentValues params = createParams();
		for (String key : params.keySet()) {
			sb.append('&').append(key).append('=').append(params.get(key));
		}
		return sb.toString();
	}

	private void startFlow(ContentValues fields, LoginCallback callback) {
		synchronized (flowParams) {
			flowParams.clear();
			flowParams.putAll(fields);
		}
		run(new PostRequestTask(this, new Handler(), callback), callback);
	}

	private void run(Runnable task, LoginCallback callback) {
		if (callback != null) {
			cancelled.remove(callback);
		}
		ThreadPool.getInstance(0).submit(task);
	}

	/** A password login that answers the image code of session sessionKey. */
	public void loginWithValidateCode(String account, String password, String sessionKey, String code,
			LoginCallback callback) {
		ContentValues fields = new ContentValues();
		fields.put("username", encode(account));
		fields.put("password", encode(password));
		if (sessionKey != null) {
			fields.put("sessionkey", encode(sessionKey));
			fields.put("validatecode", encode(code));
		}
		startFlow(fields, callback);
	}

	public void renewLogin(long ywGuid, String ywKey, LoginCallback callback) {
		ContentValues fields = new ContentValues();
		fields.put("ywguid", ywGuid);
		fields.put("ywkey", encode(ywKey));
		startFlow(fields, callback);
	}

	public void loginBySmsCode(String phoneKey, String phoneCode, String phone, LoginCallback callback) {
		run(new PhoneCodeLoginTask(this, phoneKey, phoneCode, phone, new Handler(), callback), callback);
	}

	public void loginByPhoneCode(String key, String uin, int keyType, LoginCallback callback) {
		run(new SkeyLoginTask(this, key, uin, keyType, new Handler(), callback), callback);
	}

	/** Asks for a phone code; the server may first ask for an image code (onVerifyRequired). */
	public void sendPhoneCode(String phone, int type, LoginCallback callback) {
		this.phone = encode(phone);
		this.type = type;
		synchronized (flowParams) {
			flowParams.clear();
		}
		run(new SendPhoneCheckCodeTask(this, new Handler(), callback, phone, type), callback);
	}

	public void queryStatus(String account, int accountType, LoginCallback callback) {
		run(new AccountCheckTask(this, account, accountType, new Handler(), callback), callback);
	}

	public void registerByPhone(String account, int accountType, String password, String phoneCode, String phoneKey,
			String sessionKey, String validateCode, LoginCallback callback) {
		run(new RegisterTask(this, account, password, accountType, phoneCode, phoneKey, sessionKey, validateCode,
				new Handler(), callback), callback);
	}

	/** Registers an account with a password only (no phone code). */
	public void registerByPhone(String account, String password, LoginCallback callback) {
		registerByPhone(account, 0, password, null, null, "", null, callback);
	}

	public void sendValidateEmail(String email, LoginCallback callback) {
		run(new EmailVerifyTask(this, email, new Handler(), callback), callback);
	}

	public void getCountryCodes(LoginCallback callback) {
		run(new ConfigTask(this, new Handler(), callback), callback);
	}

	/** Answers of requests already started for this callback are dropped. */
	public void cancelRequest(LoginCallback callback) {
		if (callback != null) {
			cancelled.add(callback);
		}
	}

	boolean isCancelled(LoginCallback callback) {
		return cancelled.contains(callback);
	}
}
