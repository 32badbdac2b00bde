/*
 * Receives the outcome of a nickname change from NicknameCallback.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public interface NicknameListener
{

    public abstract void onFailure(JSONObject json);

    public abstract void onSuccess(String message);
}
