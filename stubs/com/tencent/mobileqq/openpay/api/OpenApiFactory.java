// Stand-in for the QQ wallet SDK factory (com.tencent.mobileqq.openpay.api.OpenApiFactory), not served by any
// registry. Mobile QQ is not installed here: no request goes out, so nothing is paid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Makes the wallet api. Mobile QQ is never installed, so execApi fails and no response comes back,
 * except one a test sets with {@link #setTestResponse} (app code never calls it).
 */
public final class OpenApiFactory {
    private static BaseResponse testResponse;

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return false;
            }

            @Override
            public boolean execApi(BaseApi api) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                BaseResponse response = takeTestResponse();
                if (response == null || listener == null) {
                    return false;
                }
                listener.onOpenResponse(response);
                return true;
            }
        };
    }

    /** For tests only: the next handleIntent delivers this response, once. */
    public static synchronized void setTestResponse(BaseResponse response) {
        testResponse = response;
    }

    private static synchronized BaseResponse takeTestResponse() {
        BaseResponse response = testResponse;
        testResponse = null;
        return response;
    }
}
