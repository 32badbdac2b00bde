/*
 * Fetches the login configuration on whichever thread runs it: one request to the config URL,
 * whose raw response string goes to CallbackDispatcher with the stored handler and callback.
 */
package com.ixlefen.ywlogin.api;

import android.os.Handler;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

class ConfigTask implements Runnable {

    final LoginRequest requestBase;
    final Handler handler;
    final LoginCallback callback;

    ConfigTask(LoginRequest lRequest, Handler handler, LoginCallback callback) {
        this.requestBase = lRequest;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String s = new ApiRequester().request(ApiUrls.getConfigUrl());
        CallbackDispatcher.dispatchConfig(s, handler, callback);
    }

}
