// Stand-in for the IM SDK callback (com.tencent.TIMCallBack), not served by any registry.
package com.tencent;

/**
 * The outcome of an IM call: onSuccess, or onError with a code and text.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
