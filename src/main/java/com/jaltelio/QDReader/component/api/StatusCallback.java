/*
 * Reports a boolean status together with a JSON object through one listener method.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public abstract interface StatusCallback {
	
    public abstract void onResult(boolean status, JSONObject object);
}
