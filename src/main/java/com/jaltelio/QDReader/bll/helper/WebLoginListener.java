/*
 * Receives the ywGuid value from onUserInfo and the errors of type 1 logins from
 * ThirdPartyLoginCallback.
 */
package com.jaltelio.QDReader.bll.helper;

public interface WebLoginListener {
	void onError(String errorMsg);

	void onSuccess(String token);
}
