// Stand-in for the QQ wallet SDK pay request (com.tencent.mobileqq.openpay.data.pay.PayApi), not served by any registry.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

/**
 * Pays the order behind tokenId, signed by the merchant (sig, sigType).
 */
public class PayApi extends BaseApi {
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** The base fields plus token, nonce, time, merchant and signature; the public account may be empty. */
    @Override
    public boolean checkParams() {
        return super.checkParams() && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce) && timeStamp > 0
                && !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
    }
}
