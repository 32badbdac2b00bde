package com.ixlefen.ywlogin.api;

import android.os.Handler;

import com.ixlefen.pay.core.network.NetResult;
import com.ixlefen.ywlogin.http.ErrorMessages;
import com.ixlefen.ywlogin.http.HttpResult;

import org.json.JSONObject;

/**
 * Turns the answers of the login tasks into LoginCallback calls, posted to the caller's handler.
 * A server answer is JSON with "code" (0 is success), "message" and "data"; a request that got no
 * answer reports its -200xx code with the text of ErrorMessages. A cancelled callback hears nothing.
 */
final class CallbackDispatcher {

	private static void post(Handler handler, LoginCallback callback, Runnable task) {
		if (callback != null && !LoginRequest.getInstance().isCancelled(callback)) {
			handler.post(task);
		}
	}

	/** The parsed answer, or null after reporting the failure to the callback. */
	private static JSONObject answer(NetResult result, Handler handler, LoginCallback callback) {
		JSONObject json = result != null && result.isSuccess() ? result.toJson() : null;
		if (json == null) {
			int code = result == null ? -20001 : result.getCode();
			dispatchError(code, ErrorMessages.getErrorMessage(code), handler, callback);
		}
		return json;
	}

	private static JSONObject answer(String body, Handler handler, LoginCallback callback) {
		int code = -20001;
		try {
			if (body != null) {
				return new JSONObject(body);
			}
		} catch (Exception e) {
			code = -20006;
		}
		dispatchError(code, ErrorMessages.getErrorMessage(code), handler, callback);
		return null;
	}

	/**
	 * True when the answer's code is 0. Otherwise reports it (nothing more for a missing answer):
	 * the image code to show where the flow asks one (imageCode), else the server's error, first
	 * through onErrorWithData where withData.
	 */
	private static boolean succeeded(JSONObject json, boolean imageCode, boolean withData, Handler handler,
			LoginCallback callback) {
		if (json == null) {
			return false;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			return true;
		}
		JSONObject data = json.optJSONObject("data");
		if (imageCode && data != null && data.optBoolean("needValidateCode")) {
			post(handler, callback, new SessionCallbackTask(callback, json));
		} else {
			if (withData) {
				post(handler, callback, new ErrorCallbackTask(callback, code, json.optString("message")));
			}
			dispatchError(code, json.optString("message"), handler, callback);
		}
		return false;
	}

	/** Logins: the whole answer on success, the image code to show, or the server's error. */
	static void dispatch(NetResult result, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (succeeded(json, true, false, handler, callback)) {
			post(handler, callback, new JsonCallbackTask(callback, json));
		}
	}

	/** Password login and renew: success goes both as the object and as code 0 with data. */
	static void dispatchResult(HttpResult result, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (succeeded(json, true, true, handler, callback)) {
			post(handler, callback, new ResultCallbackTask(callback, json));
			post(handler, callback, new SuccessCallbackTask(callback, json));
		}
	}

	/** Phone code sent: the phone key of the answer's data together with the session key. */
	static void dispatchSessionResult(HttpResult result, String sessionKey, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (succeeded(json, false, false, handler, callback)) {
			JSONObject data = json.optJSONObject("data");
			post(handler, callback, new PhoneKeyCallbackTask(callback, data != null ? data : new JSONObject(), sessionKey));
		}
	}

	/** Account check: whether the account exists. */
	static void dispatchCheck(NetResult result, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (succeeded(json, false, false, handler, callback)) {
			JSONObject data = json.optJSONObject("data");
			post(handler, callback, new ExistingCallbackTask(callback, data != null ? data : new JSONObject()));
		}
	}

	static void dispatchRegister(String body, Handler handler, LoginCallback callback) {
		JSONObject json = answer(body, handler, callback);
		if (succeeded(json, true, false, handler, callback)) {
			post(handler, callback, new ResultCallbackTask(callback, json));
		}
	}

	static void dispatchEmailVerify(String body, Handler handler, LoginCallback callback) {
		JSONObject json = answer(body, handler, callback);
		if (succeeded(json, false, false, handler, callback)) {
			post(handler, callback, new DataCallbackTask(callback, json));
		}
	}

	/** Config: the list in data (the country codes). */
	static void dispatchConfig(String body, Handler handler, LoginCallback callback) {
		JSONObject json = answer(body, handler, callback);
		if (succeeded(json, false, false, handler, callback)) {
			post(handler, callback, new ArrayCallbackTask(callback, json.optJSONArray("data")));
		}
	}

	static void dispatchVerifyRequired(Handler handler, LoginApi api, String imgSrc, String sessionKey,
			LoginCallback callback) {
		post(handler, callback, new ClientCallbackTask(callback, api, imgSrc, sessionKey));
	}

	static void dispatchError(int code, String message, Handler handler, LoginCallback callback) {
		post(handler, callback, new FailureCallbackTask(callback, code, message));
	}
}
