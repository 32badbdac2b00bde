/*
 * Submits a registration to the login server on whichever thread runs it. It starts from the
 * parameters built by the stored LoginRequest, URL-encodes the account and password as UTF-8, and
 * adds the account type and session key. The phone code, phone key and validation code are added
 * only when non-empty. The response string from the register URL goes to CallbackDispatcher with
 * the stored handler and callback, so the caller learns the outcome there rather than from run().
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 注册的task
 */
class RegisterTask implements Runnable {

    final LoginRequest requestBase;
    final String account;
    final String password;
    final int accountType;
    final String phoneCode;
    final String phoneKey;
    final String sessionKey;
    final String validateCode;

    final Handler handler;
    final LoginCallback callback;

    RegisterTask(LoginRequest lRequest, String account, String password, int accountType, String phoneCode,
                 String phoneKey, String sessionKey, String validateCode, Handler handler, LoginCallback callback) {
        this.requestBase = lRequest;
        this.account = account;
        this.password = password;
        this.accountType = accountType;
        this.phoneCode = phoneCode;
        this.phoneKey = phoneKey;
        this.sessionKey = sessionKey;
        this.validateCode = validateCode;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues params = requestBase.createParams();
        // Both encodings share one try, so if the first one throws, neither account nor password
        // is added. Every Java runtime must support UTF-8, so in practice the catch only logs.
        try {
            params.put("account", URLEncoder.encode(account, "utf-8"));
            params.put("password", URLEncoder.encode(password, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("YWLoginSDK", "The method of register UnsupportedEncodingException");
        }
        params.put("accounttype", accountType);
        if (!TextUtils.isEmpty(phoneCode)) {
            params.put("phonecode", phoneCode);
        }
        if (!TextUtils.isEmpty(phoneKey)) {
            params.put("phonekey", phoneKey);
        }
        params.put("sessionkey", sessionKey);
        if (!TextUtils.isEmpty(validateCode)) {
            params.put("validatecode", validateCode);
        }
        String s = new ApiRequester().requestWithParams(ApiUrls.getRegisterUrl(), params);
        CallbackDispatcher.dispatchRegister(s, handler, callback);
    }

}
