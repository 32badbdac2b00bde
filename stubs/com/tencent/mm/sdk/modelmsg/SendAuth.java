// Stand-in for the old WeChat SDK sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth); no artifact serves
// this package. Nothing answers a sign-in request here, so no one is signed in.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The WeChat sign-in request (type 1) and its response carrying the auth code.
 */
public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
