// Stand-in for the old WeChat SDK request base (com.tencent.mm.sdk.modelbase.BaseReq); no artifact serves this package.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat; the type tells which kind.
 */
public abstract class BaseReq {
    public abstract int getType();
}
