// Stand-in for the Weibo share SDK handler (com.sina.weibo.sdk.api.share.IWeiboHandler), not served by any registry.
package com.sina.weibo.sdk.api.share;

/**
 * Receivers of what Weibo sends back.
 */
public interface IWeiboHandler {
    /** Told the outcome of a share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
