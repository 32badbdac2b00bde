// Stand-in for the Alipay share SDK api (com.alipay.share.sdk.openapi.IAPApi), not served by any registry.
package com.alipay.share.sdk.openapi;

/**
 * The app's link to Alipay for sharing; sendReq answers whether the request went out.
 */
public interface IAPApi {
    boolean isZFBAppInstalled();

    boolean isZFBSupportAPI();

    boolean sendReq(SendMessageToZFB.Req req);
}
