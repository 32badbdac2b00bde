/*
 * Three outcomes: a count, a message for a nonzero Result, or a transport error message.
 */
package com.jaltelio.QDReader.component.api;

/**
 * 整数结果监听
 */
public interface IntResultListener {
    void onSuccess(int value);
    void onError(String result);
    void onFailure(String result);
}
