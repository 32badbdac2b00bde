// Stand-in for the QQ wallet SDK request base (com.tencent.mobileqq.openpay.data.base.BaseApi), not served by any registry.
package com.tencent.mobileqq.openpay.data.base;

import android.text.TextUtils;

/**
 * A request to the wallet: the app, a serial number the response carries back, and the scheme QQ
 * calls back on.
 */
public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    /** True when every field the request needs is set. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme);
    }
}
