/*
 * Implements LoginApi by submitting network tasks to the shared thread pool, and each task reads
 * this object's LoginRequest. Each method creates its Handler on the calling thread, so that
 * thread needs a Looper, and the tasks pass the Handler on when dispatching results.
 */
package com.ixlefen.ywlogin.api;

import android.os.Handler;

import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

class CodeRequesterImpl implements LoginApi {

    final LoginRequest request;

    CodeRequesterImpl(LoginRequest request) {
        this.request = request;
    }

    @Override
    public void requestLogin(String sessionkey, String code, LoginCallback callback) {
        Handler handler = new Handler();
        ThreadPool.getInstance(0).submit(new VerifyPhoneCodeTask(this, sessionkey, code, handler, callback));
    }

    @Override
    public void requestAuth(LoginCallback callback) {
        Handler handler = new Handler();
        ThreadPool.getInstance(0).submit(new CheckCodeTask(this,handler, callback));
    }
}
