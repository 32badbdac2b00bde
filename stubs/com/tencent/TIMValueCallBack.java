// Stand-in for the IM SDK value callback (com.tencent.TIMValueCallBack), not served by any registry.
package com.tencent;

/**
 * The outcome of an IM call that gives a value: onSuccess with it, or onError with a code and text.
 */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
