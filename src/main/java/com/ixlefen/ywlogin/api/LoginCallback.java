/*
 * Callback with one method per result shape: a string, a pair, a pair with a flag, a JSON array, a
 * JSON object or a boolean. It also covers errors with or without JSON extras, user name and id,
 * and a verification step that hands back a LoginApi.
 */
package com.ixlefen.ywlogin.api;

import org.json.JSONArray;
import org.json.JSONObject;

public interface LoginCallback {
	public void onStringResult(String value);

	public void onStringPairResult(String key, String val);

	public void onStringFlagResult(String key, String val, boolean flag);

	public void onArrayResult(JSONArray val);

	public void onObjectResult(JSONObject val);

	public void onBooleanResult(boolean value);

	public void onErrorWithData(int errorCode, String desc, JSONObject extraInfo);

	public void onError(int errorCode, String desc);

	public void onUserInfo(String name,String id);

	public void onVerifyRequired(LoginApi api, String verifyurl, String loginuin);

}
