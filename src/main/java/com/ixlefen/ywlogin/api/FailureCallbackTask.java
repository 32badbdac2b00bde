/*
 * Delivers an error code and message to the callback's plain onError. ErrorCallbackTask instead
 * goes through onErrorWithData with null data. Nothing happens when the callback is null.
 */
package com.ixlefen.ywlogin.api;

final class FailureCallbackTask implements Runnable {

    final LoginCallback callback;
    final int code;
    final String message;

    FailureCallbackTask(LoginCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
