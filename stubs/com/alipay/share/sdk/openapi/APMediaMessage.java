// Stand-in for the Alipay share SDK message (com.alipay.share.sdk.openapi.APMediaMessage), not served by any registry.
package com.alipay.share.sdk.openapi;

/**
 * What is shared: a title, a description, a thumbnail url and the media (e.g. a web page).
 */
public class APMediaMessage {
    public String title;
    public String description;
    public String thumbUrl;
    public APWebPageObject mediaObject;
}
