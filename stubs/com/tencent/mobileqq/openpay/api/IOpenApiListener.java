// Stand-in for the QQ wallet SDK listener (com.tencent.mobileqq.openpay.api.IOpenApiListener), not served by any registry.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Receives the response {@link IOpenApi#handleIntent} finds in an intent from QQ.
 */
public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
