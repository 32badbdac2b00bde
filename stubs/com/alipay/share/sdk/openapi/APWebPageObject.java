// Stand-in for the Alipay share SDK web page media (com.alipay.share.sdk.openapi.APWebPageObject), not served by
// any registry.
package com.alipay.share.sdk.openapi;

/**
 * A shared web page, given by its url.
 */
public class APWebPageObject {
    public String webpageUrl;
}
