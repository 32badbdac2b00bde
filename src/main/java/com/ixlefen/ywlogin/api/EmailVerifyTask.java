/*
 * Checks an email address with the login server on whichever thread runs it. It takes the
 * parameters built by the stored LoginRequest, adds the address under "emailkey" and posts them to
 * the email-verify URL. The raw response string then goes to CallbackDispatcher with the stored
 * handler and callback.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

class EmailVerifyTask implements Runnable {
    final LoginRequest requestBase;
    final String email;

    final Handler handler;
    final LoginCallback callback;

    EmailVerifyTask(LoginRequest lRequest, String email, Handler handler, LoginCallback callback) {
        this.requestBase = lRequest;
        this.email = email;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues params = requestBase.createParams();
        params.put("emailkey", email);
        String s = new ApiRequester().requestWithParams(ApiUrls.getEmailVerifyUrl(), params);
        CallbackDispatcher.dispatchEmailVerify(s, handler, callback);
    }
}
