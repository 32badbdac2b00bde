/*
 * Forwards a verification-required event: when run, it passes the LoginApi and two strings to
 * onVerifyRequired. It does nothing if the callback is null.
 */
package com.ixlefen.ywlogin.api;

final class ClientCallbackTask implements Runnable {

    final LoginCallback callback;
    final LoginApi requester;
    final String firstValue;
    final String secondValue;

    ClientCallbackTask(LoginCallback callback, LoginApi requester, String firstValue, String secondValue) {
        this.callback = callback;
        this.requester = requester;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onVerifyRequired(requester, firstValue, secondValue);
        }
    }
}
