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
			post(handler, callback, new FailureCallbackTask(callback, code, ErrorMessages.getErrorMessage(code)));
		}
		return json;
	}

	private static JSONObject answer(String body, Handler handler, LoginCallback callback) {
		try {
			if (body != null) {
				return new JSONObject(body);
			}
		} catch (Exception e) {
			post(handler, callback, new FailureCallbackTask(callback, -20006, ErrorMessages.getErrorMessage(-20006)));
			return null;
		}
		post(handler, callback, new FailureCallbackTask(callback, -20001, ErrorMessages.getErrorMessage(-20001)));
		return null;
	}

	private static boolean needsImageCode(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		return data != null && data.optBoolean("needValidateCode");
	}

	/** Logins: the whole answer on success, the image code to show, or the server's error. */
	static void dispatch(NetResult result, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			post(handler, callback, new JsonCallbackTask(callback, json));
		} else if (needsImageCode(json)) {
			post(handler, callback, new SessionCallbackTask(callback, json));
		} else {
			dispatchError(code, json.optString("message"), handler, callback);
		}
	}

	/** Password login and renew: success goes both as the object and as code 0 with data. */
	static void dispatchResult(HttpResult result, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			post(handler, callback, new ResultCallbackTask(callback, json));
			post(handler, callback, new SuccessCallbackTask(callback, json));
		} else if (needsImageCode(json)) {
			post(handler, callback, new SessionCallbackTask(callback, json));
		} else {
			post(handler, callback, new ErrorCallbackTask(callback, code, json.optString("message")));
			dispatchError(code, json.optString("message"), handler, callback);
		}
	}

	/** Phone code sent: the phone key of the answer's data together with the session key. */
	static void dispatchSessionResult(HttpResult result, String sessionKey, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			JSONObject data = json.optJSONObject("data");
			post(handler, callback, new PhoneKeyCallbackTask(callback, data != null ? data : new JSONObject(), sessionKey));
		} else {
			dispatchError(code, json.optString("message"), handler, callback);
		}
	}

	/** Account check: whether the account exists. */
	static void dispatchCheck(NetResult result, Handler handler, LoginCallback callback) {
		JSONObject json = answer(result, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			JSONObject data = json.optJSONObject("data");
			post(handler, callback, new ExistingCallbackTask(callback, data != null ? data : new JSONObject()));
		} else {
			dispatchError(code, json.optString("message"), handler, callback);
		}
	}

	static void dispatchRegister(String body, Handler handler, LoginCallback callback) {
		JSONObject json = answer(body, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			post(handler, callback, new ResultCallbackTask(callback, json));
		} else if (needsImageCode(json)) {
			post(handler, callback, new SessionCallbackTask(callback, json));
		} else {
			dispatchError(code, json.optString("message"), handler, callback);
		}
	}

	static void dispatchEmailVerify(String body, Handler handler, LoginCallback callback) {
		JSONObject json = answer(body, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			post(handler, callback, new DataCallbackTask(callback, json));
		} else {
			dispatchError(code, json.optString("message"), handler, callback);
		}
	}

	/** Config: the list in data (the country codes). */
	static void dispatchConfig(String body, Handler handler, LoginCallback callback) {
		JSONObject json = answer(body, handler, callback);
		if (json == null) {
			return;
		}
		int code = json.optInt("code", -1);
		if (code == 0) {
			post(handler, callback, new ArrayCallbackTask(callback, json.optJSONArray("data")));
		} else {
			dispatchError(code, json.optString("message"), handler, callback);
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
