// Stand-in for the Alipay share SDK factory (com.alipay.share.sdk.openapi.APAPIFactory), not served by any
// registry. Alipay is not installed here: nothing is sent.
package com.alipay.share.sdk.openapi;

import android.content.Context;

/**
 * Makes the Alipay share api; Alipay is never installed, so the api sends nothing.
 */
public final class APAPIFactory {
    private APAPIFactory() {
    }

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                return false;
            }

            @Override
            public boolean isZFBSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToZFB.Req req) {
                return false;
            }
        };
    }
}
