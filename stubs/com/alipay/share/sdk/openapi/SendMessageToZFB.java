// Stand-in for the Alipay share SDK message request (com.alipay.share.sdk.openapi.SendMessageToZFB), not served
// by any registry.
package com.alipay.share.sdk.openapi;

/**
 * A share to Alipay: the message and a transaction id the answer would carry back.
 */
public final class SendMessageToZFB {
    private SendMessageToZFB() {
    }

    public static class Req {
        public APMediaMessage message;
        public String transaction;
    }
}
