// Stand-in for the old WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory); no artifact serves this
// package. WeChat is not installed here: nothing registers or sends, so nothing is paid, shared or signed in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the WeChat api. WeChat is never installed, so every request fails and no response comes
 * back, except one a test sets with {@link #setTestResp} (app code never calls it).
 */
public final class WXAPIFactory {
    private static BaseResp testResp;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi();
    }

    /** For tests only: the next handleIntent delivers this response, once. */
    public static synchronized void setTestResp(BaseResp resp) {
        testResp = resp;
    }

    static synchronized BaseResp takeTestResp() {
        BaseResp resp = testResp;
        testResp = null;
        return resp;
    }

    /** The api when WeChat is not installed. */
    private static final class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean openWXApp() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        /** No intent comes from WeChat; only a test's response is delivered. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp = takeTestResp();
            if (resp == null || handler == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
