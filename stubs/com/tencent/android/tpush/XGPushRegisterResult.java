// Stand-in for the XG push SDK register result (com.tencent.android.tpush.XGPushRegisterResult), not served by any registry.
package com.tencent.android.tpush;

/**
 * The device token and the account a registration was made under.
 */
public class XGPushRegisterResult {
    private final String token;
    private final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
