// Stand-in for the QQ wallet SDK response base (com.tencent.mobileqq.openpay.data.base.BaseResponse), not served by
// any registry.
package com.tencent.mobileqq.openpay.data.base;

/**
 * The wallet's answer: retCode 0 is success, -1 a cancel, anything else a failure.
 */
public abstract class BaseResponse {
    public int retCode;
    public String retMsg;
    public String apiName;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
