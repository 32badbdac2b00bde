/*
 * Reports a failed request through onErrorWithData with the given code and message and null data.
 * SuccessCallbackTask uses the same method with code 0 and its JSON.
 */
package com.ixlefen.ywlogin.api;

/**
 * 获取请求错误信息
 */
final class ErrorCallbackTask implements Runnable {

    final LoginCallback callback;
    final int code;
    final String message;

    ErrorCallbackTask(LoginCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onErrorWithData(code, message, null);
        }
    }
}
