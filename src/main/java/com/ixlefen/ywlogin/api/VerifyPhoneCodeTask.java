/*
 * Runs in the background for CodeRequesterImpl.requestLogin. It posts the owner's request
 * parameters to the verify URL, together with the request's phone and type and the caller's
 * session key and entered code. It then dispatches the result along with that session key.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

class VerifyPhoneCodeTask implements Runnable {

    final CodeRequesterImpl owner;
    final String sessionKey;
    final String code;
    final Handler handler;
    final LoginCallback callback;

    VerifyPhoneCodeTask(CodeRequesterImpl owner,String sessionKey,String code, Handler handler, LoginCallback callback) {
        this.owner = owner;
        this.sessionKey = sessionKey;
        this.code = code;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues params = owner.request.buildParams();
        ApiRequester requester = new ApiRequester();
        // These fields are added after buildParams, so a key of the same name from buildParams is
        // overwritten by ContentValues.put.
        params.put("phone", owner.request.phone);
        params.put("type", owner.request.type);
        params.put("sessionkey",sessionKey);
        params.put("code",code);
        CallbackDispatcher.dispatchSessionResult(requester.post(ApiUrls.getVerifyUrl(), params), sessionKey, handler, callback);
    }
}
