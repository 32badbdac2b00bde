/*
 * Turns OkHttp responses and I/O failures into HttpResult values and pulls the data field out of
 * JSON answers. parseResponse must run off the main thread. It reads the body only for 2xx answers
 * and always closes it. It records whether the answer came from cache or network, and for network
 * answers it passes the server clock offset to the RequestInterceptor. parseException picks a
 * negative code by exception type.
 */
package com.ixlefen.ywlogin.http;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.ywlogin.api.LoginRequest;
import com.ixlefen.ywlogin.api.RequestInterceptor;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

/**
 * 将请求的结果记录在对象中
 */

public class HttpResponseParser {

	public static HttpResult parseResponse(Response response) {
		// Reading the body blocks, so a call on the main thread fails at once with a
		// RuntimeException.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException(
					"can not get http body in main thread");
		}
		// 0: 默认, 1: 仅来自缓存, 2: 来自网络
		int queryFromCache = 0;
		boolean isSuccessful = response.isSuccessful();
		String responseBody = null;
		try {
			// Non-2xx answers leave responseBody null, so callers get only the status code.
			if (isSuccessful) {
				responseBody = response.body().string();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Closes the body even when it was not read, so the connection is released. Any
			// failure here is only logged.
			try {
				response.body().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (response.cacheResponse() != null && response.networkResponse() == null) {
			queryFromCache = 1;
		}
		// When both cache and network responses exist, as for a revalidated cache entry, this
		// overrides the value with 2.
		if (response.networkResponse() != null) {
			queryFromCache = 2;
		}
		if (queryFromCache == 2) {
			syncServerTime(response);
		}
		// Success is taken from the status code, not from whether the body could be read.
		return new HttpResult(response.isSuccessful(), response.code(), queryFromCache, responseBody, 0L);
	}
	/**
	 * The "data" of a server answer as text (a nested object as its JSON), or null when the
	 * answer is not JSON or has no data.
	 */
	public static String parse(String json) {
		try {
			// opt gives null when data is absent, so {"data":{"a":1}} yields {"a":1}, {"data":5}
			// yields "5", and a missing key yields null.
			Object data = new org.json.JSONObject(json).opt("data");
			return data == null ? null : data.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static HttpResult parseException(IOException e) {
		Log.e("YWLoginSDK", "exception===" + e.getMessage());
		// Subclasses are tested before their parents: ConnectException, BindException,
		// NoRouteToHostException and PortUnreachableException all extend SocketException. Testing
		// SocketException first would report every one of them as -20060.
		if(e instanceof SSLHandshakeException) {
			return 	new HttpResult(false, -20052);
		} else if (e instanceof SSLKeyException) {
			return 	new HttpResult(false, -20053);
		} else if (e instanceof SSLPeerUnverifiedException) {
			return 	new HttpResult(false, -20054);
		} else if (e instanceof SSLProtocolException) {
			return 	new HttpResult(false, -20055);
		} else if (e instanceof SocketTimeoutException) {
			return 	new HttpResult(false, -20000);
		} else if (e instanceof UnknownHostException){
			return 	new HttpResult(false, -20008);
		} else if (e instanceof ConnectException){
			return 	new HttpResult(false, -20056);
		} else if (e instanceof BindException){
			return 	new HttpResult(false, -20057);
		} else if (e instanceof NoRouteToHostException){
			return 	new HttpResult(false, -20058);
		} else if (e instanceof PortUnreachableException){
			return 	new HttpResult(false, -20059);
		} else if (e instanceof SocketException){
			return 	new HttpResult(false, -20060);
		} else if (e instanceof HttpRetryException){
			return 	new HttpResult(false, -20061);
		} else if (e instanceof ProtocolException){
			return 	new HttpResult(false, -20062);
		} else {
			// Any other IOException gets -20051.
			return 	new HttpResult(false, -20051);
		}
	}
	// 根据服务器返回的Date头计算服务器时间与本地时间的偏差
	private static void syncServerTime(Response response) {
		RequestInterceptor interceptor = LoginRequest.getInstance()
				.getRequestInterceptor();
		// Nothing happens without an interceptor or a Date header, and a parse failure leaves the
		// previous offset in place.
		if (response != null && interceptor != null) {
			String dateString = response.header("Date", "");
			if (!TextUtils.isEmpty(dateString)) {
				// A new formatter on each call, because SimpleDateFormat is not safe to share
				// across threads. The pattern and US locale match the HTTP Date format.
				final SimpleDateFormat serverDataFormat = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
				serverDataFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					Date serverdate = serverDataFormat.parse(dateString);

					long clienttime = System.currentTimeMillis();
					long servertime = serverdate.getTime();
					// A positive offset means the server clock is ahead. A server time of
					// 1,000,005,000 ms against a client time of 1,000,000,000 ms gives 5000. The
					// offset also includes the time between the server stamping the header and
					// this line.
					interceptor.setServerTimeOffset(servertime - clienttime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
