/*
 * Runs one generic API call off the caller's thread. It builds form parameters from the
 * LoginRequest and posts them to the main API URL. It then passes the HTTP result, the handler and
 * the callback to CallbackDispatcher.dispatchResult.
 */
package com.ixlefen.ywlogin.api;

import android.content.ContentValues;
import android.os.Handler;

import com.ixlefen.ywlogin.ApiUrls;
import com.ixlefen.ywlogin.http.ApiRequester;

/**
 * 通用网络请求任务
 */
class PostRequestTask implements Runnable{

    final LoginRequest request;
    final Handler handler;
    final LoginCallback callback;

    PostRequestTask(LoginRequest request, Handler handler, LoginCallback callback) {
        this.request = request;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues params = request.buildParams();
        ApiRequester requester = new ApiRequester();
        CallbackDispatcher.dispatchResult(requester.post(ApiUrls.getUrl(), params), handler, callback);
    }
}
