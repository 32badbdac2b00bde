// Stand-in for the Weibo share SDK factory (com.sina.weibo.sdk.api.share.WeiboShareSDK), not served by any
// registry. Weibo is not installed here: nothing is sent and no answer comes back.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the Weibo share api for an app key.
 */
public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            /** Weibo is not installed, so the app cannot be registered with it. */
            @Override
            public boolean registerApp() {
                return false;
            }

            /** Weibo never sends an answer, so no intent holds one. */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
