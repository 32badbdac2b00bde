package com.jaltelio.QDReader.component.share;

/** Shares to WeChat: the item goes as text to the WeChat app. */
public class WeChatShare extends ShareBase {

    public WeChatShare() {
        super("com.tencent.mm");
    }
}
