// Stand-in for the QQ wallet SDK pay response (com.tencent.mobileqq.openpay.data.pay.PayResponse), not served by
// any registry. Only a test makes one (see OpenApiFactory.setTestResponse): nothing here pays.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * The answer to a pay request; totalFee is in fen (hundredths).
 */
public class PayResponse extends BaseResponse {
    public String transactionId;
    public String payTime;
    public String totalFee;
    public String callbackUrl;
    public String spData;
    public boolean payByWeChat;

    public boolean isPayByWeChat() {
        return payByWeChat;
    }
}
