// Stand-in for the old WeChat SDK response base (com.tencent.mm.sdk.modelbase.BaseResp); no artifact serves this package.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode is one of {@link ErrCode}, errStr an optional text.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    /** The result codes of a response. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
