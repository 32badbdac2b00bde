/*
 * Receives a buy request's JSON body on success, or a code and message.
 */
package com.jaltelio.QDReader.component.api;

public interface BuyListener {
	public void onSuccess(String data);

	public void onError(int state, String errorMsg);
}
