/*
 * Callback for a request: loading hooks, a JSONObject result, or an error.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

public interface ViewCallback
{
    public abstract void showLoading();
    public abstract void onResult(JSONObject result);
    public abstract void dismissLoading();
    public abstract void onError();
}
