package com.jaltelio.QDReader.component.share;

/** Shares to Weibo: the item goes as text to the Weibo app. */
public class WeiboShare extends ShareBase {

    public WeiboShare() {
        super("com.sina.weibo");
    }
}
