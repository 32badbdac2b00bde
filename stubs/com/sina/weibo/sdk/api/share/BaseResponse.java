// Stand-in for the Weibo share SDK response (com.sina.weibo.sdk.api.share.BaseResponse), not served by any registry.
package com.sina.weibo.sdk.api.share;

/**
 * The outcome of a share: errCode 0 sent, 1 cancelled, 2 failed (errMsg says why).
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
