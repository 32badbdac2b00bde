/*
 * Sends a phone check code using up to two posts. The first post sends the request's parameters to
 * the main API URL and asks whether a validation code is needed. If it is, the image source and
 * session key go to the verify-required dispatch. If not, the same parameters, extended with the
 * phone, type and returned session key, are posted to the verify URL, and that result is
 * dispatched with the session key. Server error codes go to the error dispatch, and transport
 * failures are dispatched as a session result without a key.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;
import com.ixlefen.ywlogin.http.HttpResult;

import org.json.JSONObject;

class SendPhoneCheckCodeTask implements Runnable {

    final LoginRequest request;
    final Handler handler;
    final LoginCallback callback;
    final String phone;
    final int type;

    SendPhoneCheckCodeTask(LoginRequest request, Handler handler, LoginCallback callback, String phone, int type) {
        this.request = request;
        this.handler = handler;
        this.callback = callback;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public void run() {
        ContentValues params = request.buildParams();
        ApiRequester requester = new ApiRequester();
        HttpResult result = requester.post(ApiUrls.getUrl(), params);
        // A null or unsuccessful result, or a null JSON body, is reported as an error through the callback.
        if (result != null && result.isSuccess()) {
            JSONObject json = result.getJson();
            if (json != null ) {
                int code = json.optInt("code");
                String error = json.optString("message");
                if(code==0) {
                    JSONObject object = json.optJSONObject("data");
                    String sessionKey = object.optString("sessionKey");
                    String imgSrc = object.optString("imgSrc");
                    boolean needValidateCode = object.optBoolean("needValidateCode");
                    Log.e("YWLoginSDK","Method of sendPhoneCheckCode :  needValidateCode="+needValidateCode);
                    if (needValidateCode){
                        CallbackDispatcher.dispatchVerifyRequired(handler, request.loginApi, imgSrc, sessionKey, callback);
                    }else{
                        Log.e("YWLoginSDK","Method of sendPhoneCheckCode :  do not need validate");
                        // The phone is URI-encoded before it is added. Because params is reused,
                        // this second post also carries every field of the first.
                        params.put("phone", Uri.encode(phone));
                        params.put("type", type);
                        params.put("sessionkey", sessionKey);
                        CallbackDispatcher.dispatchSessionResult(requester.post(ApiUrls.getVerifyUrl(), params), sessionKey, handler, callback);
                    }
                }else{
                    CallbackDispatcher.dispatchError(code,error,handler,callback);
                    Log.e("YWLoginSDK","Method of sendPhoneCheckCode :  Error="+error);
                }
                return;
            }
        }
        // Reaching here means the first post failed or had no JSON body, so the result is
        // dispatched as it is, with no session key.
        CallbackDispatcher.dispatchSessionResult(result, null, handler, callback);
    }
}
