package com.jaltelio.QDReader.component.entity.book2;

/** An Alipay SDK result (see PayResult) as the recharge callback reads it: code and message. */
public class AlipayResult {
    public String resultCode;
    public String message;

    public AlipayResult(String raw) {
        PayResult result = new PayResult(raw);
        resultCode = result.resultStatus;
        message = result.message;
    }
}
