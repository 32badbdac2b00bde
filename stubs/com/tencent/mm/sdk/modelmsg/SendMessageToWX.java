// Stand-in for the old WeChat SDK share messages (com.tencent.mm.sdk.modelmsg.SendMessageToWX); no artifact serves
// this package.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The answer to a share sent to WeChat (type 2).
 */
public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
