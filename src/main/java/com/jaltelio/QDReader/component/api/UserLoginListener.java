/*
 * Receives GenderUpdateCallback's outcome: the user-center Data object for a logged-in,
 * failed-login or empty user, an error message, and onFinish.
 */
package com.jaltelio.QDReader.component.api;

import org.json.JSONObject;

public interface UserLoginListener
{

    public abstract void onEmptyUser(JSONObject data);

    public abstract void onError(String message);

    public abstract void onFinish();

    public abstract void onLoginFailed(JSONObject data);

    public abstract void onLoginSuccess(JSONObject data);
}
