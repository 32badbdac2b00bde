/*
 * Runs in the background for CodeRequesterImpl.requestAuth and posts the owner's request
 * parameters to the main API URL. A zero code whose data says a validation code is needed goes to
 * the verify-required dispatch with the image source and session key. A non-zero code goes to the
 * error dispatch with the server's message. Transport failures go to the error dispatch with a
 * message looked up by result code.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;
import com.ixlefen.ywlogin.http.ErrorMessages;
import com.ixlefen.ywlogin.http.HttpResult;

import org.json.JSONObject;

class CheckCodeTask implements Runnable {

    final CodeRequesterImpl owner;
    final Handler handler;
    final LoginCallback callback;

    CheckCodeTask(CodeRequesterImpl owner,Handler handler, LoginCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues params = owner.request.buildParams();
        ApiRequester requester = new ApiRequester();
        HttpResult result = requester.post(ApiUrls.getUrl(), params);
        // Null results, failed requests and a null JSON body are reported as an error.
        if (result != null && result.isSuccess()) {
            JSONObject json = result.getJson();
            if (json != null ) {
                // optInt gives 0 when "code" is absent, so a reply without a code takes the
                // success branch.
                int code = json.optInt("code");
                String error = json.optString("message");
                if(code==0) {
                    JSONObject object = json.optJSONObject("data");
                    String sessionKey = object.optString("sessionKey");
                    String imgSrc = object.optString("imgSrc");
                    boolean needValidateCode = object.optBoolean("needValidateCode");
                    if (needValidateCode){
                        CallbackDispatcher.dispatchVerifyRequired(handler, owner.request.loginApi, imgSrc, sessionKey, callback);
                    }
                }else{
                    CallbackDispatcher.dispatchError(code,error,handler,callback);
                }
                return;
            }
        }
        // A null result has no HTTP code to read, so -20001 is used for both the dispatch and the
        // message lookup.
        int code = result == null ? -20001 : result.getCode();
        CallbackDispatcher.dispatchError(code, ErrorMessages.getErrorMessage(code), handler, callback);
    }
}
