// Stand-in for the old WeChat SDK pay response (com.tencent.mm.sdk.modelpay.PayResp); no artifact serves this
// package. Only a test makes one (see WXAPIFactory.setTestResp): nothing here pays.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat's answer to a pay request (type 5).
 */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
