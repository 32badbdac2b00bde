/*
 * Single-method callback that receives an assembled result of type T.
 */
package com.qq.reader.liveshow.inject;

/**
 * 组装结果回调
 */
public interface FillDataCallback<T> {
    void onComplete(T t);
}
